package com.cyvedor.gpstracker.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.cyvedor.gpstracker.R;
import com.cyvedor.gpstracker.dialog.VehicleList;
import com.cyvedor.gpstracker.dtos.DeviceDtos;
import com.cyvedor.gpstracker.view.map.MapsActivity;

import java.util.ArrayList;

/**
 * Rows of the vehicle picker; tapping one centres the map on that vehicle, closes the picker and
 * hands over to MapsActivity.
 */
public class VehicleListAdapter extends ArrayAdapter<DeviceDtos> {
    private GoogleMap googleMap;
    private Activity activity;
    private VehicleList showVehicle;
    private ArrayList<DeviceDtos> dataSet;

    public VehicleListAdapter(ArrayList<DeviceDtos> dataSet, Activity activity, GoogleMap googleMap,
                              VehicleList showVehicle) {
        super(activity, R.layout.vehicle_list_item, dataSet);
        this.dataSet = dataSet;
        this.activity = activity;
        this.googleMap = googleMap;
        this.showVehicle = showVehicle;
    }

    // get the view:
    @Override
    @NonNull
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        // Captured per row so the click listener always acts on this item.
        final DeviceDtos deviceDtos = dataSet.get(position);
        // Text and listener are set only on a fresh row. A convertView handed back here always
        // belongs to the same position, because each position has its own view type.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.vehicle_list_item, parent, false);
            TextView itemTv = convertView.findViewById(R.id.name);
            itemTv.setText(dataSet.get(position).name);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // latitude and longitude are strings; a non-numeric value throws
                    // NumberFormatException on tap.
                    LatLng position = new LatLng(Double.parseDouble(deviceDtos.latitude),
                            Double.parseDouble(deviceDtos.longitude));
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 16f));
                    // The picker closes before the activity opens the marker's info window and
                    // restarts its timer. activity must be a MapsActivity.
                    showVehicle.dismiss();
                    ((MapsActivity) activity).showMarkerInfoWindow(deviceDtos.name);
                    ((MapsActivity) activity).startTimer();

                }
            });

        }
        return convertView;
    }

    // will return the size of this adapter:
    @Override
    public int getCount() {
        return dataSet.size();
    }

    // will return the view type count:
    @Override
    public int getViewTypeCount() {
        // One view type per item, so ListView never gives a row built for one position to another.
        // ListView reads this only when the adapter is set, and needs at least one type even for no
        // rows.
        return Math.max(getCount(), 1);
    }

    // will return the type of view your are going to display:
    @Override
    public int getItemViewType(int position) {
        // Type equals position, matching the per-item type count above.
        return position;
    }


}
