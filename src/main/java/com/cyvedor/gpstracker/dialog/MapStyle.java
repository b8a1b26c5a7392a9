/*
 * Shows a radio group of map types for a GoogleMap it is handed. onCreate first checks the button
 * that matches the map's current type. It then listens for a new choice, sets the map to that type
 * and dismisses the dialog. The map object is changed directly, so the new type already shows when
 * the dialog closes.
 */
package com.cyvedor.gpstracker.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioGroup;

import com.google.android.gms.maps.GoogleMap;
import com.cyvedor.gpstracker.R;

/**
 * Lets the user pick the map type (normal, satellite, terrain, hybrid) and applies it to the map.
 */
public class MapStyle extends Dialog {

    private GoogleMap googleMap;

    public MapStyle(Activity activity, GoogleMap googleMap) {
        super(activity);
        this.googleMap = googleMap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_map_style);

        RadioGroup rgMapStyle = findViewById(R.id.rgMapStyle);
        // Types with no button of their own, such as MAP_TYPE_NORMAL or MAP_TYPE_NONE, fall to
        // rbNormal.
        switch (googleMap.getMapType()) {
            case GoogleMap.MAP_TYPE_SATELLITE:
                rgMapStyle.check(R.id.rbSatellite);
                break;
            case GoogleMap.MAP_TYPE_TERRAIN:
                rgMapStyle.check(R.id.rbTerrain);
                break;
            case GoogleMap.MAP_TYPE_HYBRID:
                rgMapStyle.check(R.id.rbHybrid);
                break;
            default:
                rgMapStyle.check(R.id.rbNormal);
                break;
        }
        // Attached only after the initial check, so pre-selecting the current type neither resets
        // the map nor closes the dialog.
        rgMapStyle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbSatellite) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                } else if (checkedId == R.id.rbTerrain) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                } else if (checkedId == R.id.rbHybrid) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                } else {
                    // Any id other than the three named buttons selects the normal map.
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                dismiss();
            }
        });
    }
}
