/*
 * Shows one vehicle's details in a dialog: its name, speed, last GPS time, description, and a
 * place name looked up from its coordinates. A checkbox makes the vehicle the single favourite by
 * storing its device id in shared preferences. A history button opens HistoryActivity with the
 * vehicle's id, type and thresholds as extras. Every value arrives through the constructor and is
 * read only once onCreate has built the views.
 */
package com.cyvedor.gpstracker.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cyvedor.gpstracker.R;
import com.cyvedor.gpstracker.utils.Commons;
import com.cyvedor.gpstracker.utils.UtilsStrings;
import com.cyvedor.gpstracker.view.history.HistoryActivity;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapsInfoClickDialog extends Dialog {

    private Context context;
    private String vehicle_name, speed, gps_time, description;
    private double latitude, longitude;
    private String device_id, type, idleSpeedThreshold, minIdleTime, speedLimit, timeout;
    private CheckBox cb_add_as_favourite;

    /**
     * speed must parse as a number, and description may be the literal text "null". The four
     * threshold strings are only forwarded to the history screen.
     */
    public MapsInfoClickDialog(Context context, String device_id, String vehicle_name, String speed, String
            gps_time, String description, double latitude, double longitude, String type, String idleSpeedThreshold,
                               String minIdleTime, String speedLimit, String timeout) {
        super(context);
        this.context = context;
        this.vehicle_name = vehicle_name;
        this.speed = speed;
        this.gps_time = gps_time;
        this.description = description;
        this.latitude = latitude;
        this.longitude = longitude;
        this.device_id = device_id;
        this.type = type;
        this.idleSpeedThreshold = idleSpeedThreshold;
        this.minIdleTime = minIdleTime;
        this.speedLimit = speedLimit;
        this.timeout = timeout;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, and initializeUi needs the inflated
        // layout to find its views.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.vehicle_details);
        initializeUi();

        // The favourite lives under one key, so at most one device is the favourite at a time. The
        // box starts checked only when that key holds this dialog's device id.
        SharedPreferences sharedPreferences = context.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
        String deviceID = sharedPreferences.getString("device_id", "");
        if (deviceID.equals(device_id)) {
            cb_add_as_favourite.setChecked(true);
        } else {
            cb_add_as_favourite.setChecked(false);
        }

        // The listener is attached after the initial setChecked, so restoring the stored state
        // does not write preferences back.
        cb_add_as_favourite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (cb_add_as_favourite.isChecked()) {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Checking overwrites any earlier favourite with this device.
                    editor.putString("device_id", device_id).apply();
                } else {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Unchecking removes the key whatever it holds. Because the box can only have
                    // been checked for this device, this normally clears this device's favourite.
                    editor.remove("device_id").apply();
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void initializeUi() {
        TextView tvVehicleName = findViewById(R.id.tvVehicleName);
        TextView tvVehicleSpeed = findViewById(R.id.tvVehicleSpeed);
        TextView tvGpsTime = findViewById(R.id.tvGpsTime);
        TextView tvVehicleLocation = findViewById(R.id.tvVehicleLocation);
        TextView tvVehicleDetails = findViewById(R.id.tvVehicleDetails);
        cb_add_as_favourite = findViewById(R.id.cb_add_as_favourite);
        TextView btnCancel = findViewById(R.id.btnCancel);
        TextView btnViewHistory = findViewById(R.id.btnViewHistory);
        tvVehicleName.setText(vehicle_name);
        // The reported speed is multiplied by 1.85 before Commons.getFloatDigit formats it. For
        // example, "10" becomes 18.5. A non-numeric speed makes Double.valueOf throw
        // NumberFormatException here.
        String speedKmHr = String.valueOf(Double.valueOf(speed) * 1.85);
        tvVehicleSpeed.setText(Commons.getFloatDigit(Float.parseFloat(speedKmHr)) + context.getString(R.string.km_hr));
        tvGpsTime.setText(Commons.getTimesAgo(getContext(), gps_time));
        // The description is compared with the word "null", so a value that arrived as that text
        // shows the not-available string.
        if (description.equals("null")) {
            tvVehicleDetails.setText(R.string.not_available);
        } else {
            tvVehicleDetails.setText(description);
        }
        String placeName;
        String cityName;
        // Geocoder uses the device locale and asks for one address only. Without a locality, the
        // place shows as not available even when a feature name exists.
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            // A null or empty result means no address was found for these coordinates.
            if (addresses == null || addresses.isEmpty()) {
                tvVehicleLocation.setText(R.string.not_available);
            } else {
                cityName = addresses.get(0).getLocality();
                placeName = addresses.get(0).getFeatureName();
                if (cityName == null) {
                    tvVehicleLocation.setText(R.string.not_available);
                } else {
                    tvVehicleLocation.setText(cityName + " , " + placeName);
                }
            }
        } catch (IOException e) {
            // When the lookup fails with IOException, the location view keeps whatever text the
            // layout gave it.
            e.printStackTrace();
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The history screen receives the vehicle's id, type and four threshold values under
        // UtilsStrings keys, and this dialog closes once the activity is started.
        btnViewHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, HistoryActivity.class);
                intent.putExtra(UtilsStrings.DEVICE_ID, device_id);
                intent.putExtra(UtilsStrings.TYPE, type);
                intent.putExtra(UtilsStrings.IDLE_SPEED, idleSpeedThreshold);
                intent.putExtra(UtilsStrings.MIN_IDLE, minIdleTime);
                intent.putExtra(UtilsStrings.SPEED_LIMIT, speedLimit);
                intent.putExtra(UtilsStrings.TIMEOUT, timeout);
                context.startActivity(intent);
                dismiss();
            }
        });
    }
}
