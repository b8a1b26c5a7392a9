/*
 * Lists the vehicles it is given in a dialog and lets the user filter them by name. Rows are drawn
 * by VehicleListAdapter, whose click moves the map to that vehicle. Every search keystroke
 * rebuilds the filtered list from the full list and installs a fresh adapter. Cancel, Back and any
 * other path through cancel() restart MapsActivity's timer, so the dialog must be built with a
 * MapsActivity.
 */
package com.cyvedor.gpstracker.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;
import com.cyvedor.gpstracker.R;
import com.cyvedor.gpstracker.adapter.VehicleListAdapter;
import com.cyvedor.gpstracker.dtos.DeviceDtos;
import com.cyvedor.gpstracker.view.map.MapsActivity;

import java.util.ArrayList;

public class VehicleList extends Dialog implements View.OnClickListener {
    private Activity activity;
    private ListView lvShowVehicle;
    private EditText etSearch;
    private VehicleListAdapter adapter;
    private GoogleMap googleMap;
    /**
     * The full list from the caller; filtering reads it and never changes it.
     */
    private ArrayList<DeviceDtos> dataLists;
    /**
     * Reused buffer for search results. The adapter built on it holds this same list object, so it
     * is cleared and refilled before each new adapter is set.
     */
    private ArrayList<DeviceDtos> sortDataLists = new ArrayList<>();
    /**
     * Length of the raw search text, including spaces that the match itself trims away.
     */
    private int length = 0;

    public VehicleList(Activity activity, ArrayList<DeviceDtos> dataLists, GoogleMap googleMap) {
        super(activity);
        this.activity = activity;
        this.dataLists = dataLists;
        this.googleMap = googleMap;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.vehicle_list);
        initializeUi();


        lvShowVehicle.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void initializeUi() {
        lvShowVehicle = findViewById(R.id.lvShowVehicle);
        etSearch = findViewById(R.id.etSearch);
        TextView tvCancel = findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);

        try {
            // With no list, no adapter is set and the ListView stays empty; typing then installs
            // an adapter over an empty result.
            if (dataLists != null) {
                adapter = new VehicleListAdapter(dataLists, activity, googleMap, VehicleList.this);
                lvShowVehicle.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                sortDataLists.clear();
                // A name shorter than the raw typed text is skipped before the substring test.
                length = etSearch.getText().length();
                for (int i = 0; dataLists != null && i < dataLists.size(); i++) {
                    if (length <= dataLists.get(i).name.length()) {
                        // Both sides are lower-cased and trimmed, so "  ab" matches a vehicle
                        // named "Cab 12". An empty search keeps every vehicle, since every name
                        // contains the empty string.
                        if (dataLists.get(i).name.toLowerCase().trim().contains(etSearch.getText().toString().toLowerCase().trim())) {
                            sortDataLists.add(dataLists.get(i));
                        }
                    }
                }
                if (sortDataLists != null) {
                    // Setting a new adapter, rather than only notifying, matters because
                    // VehicleListAdapter's view type count follows its row count, and ListView
                    // reads that count only when an adapter is set.
                    adapter = new VehicleListAdapter(sortDataLists, activity, googleMap, VehicleList.this);
                    lvShowVehicle.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Cancel also restarts the activity's timer, as Back and a tap outside do through cancel().
        if (v.getId() == R.id.tvCancel) {
            dismiss();
            ((MapsActivity) activity).startTimer();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back cancels; returning false reports the key as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancel();
        }
        return false;
    }

    @Override
    public void cancel() {
        super.cancel();
        ((MapsActivity) activity).startTimer();
    }
}
