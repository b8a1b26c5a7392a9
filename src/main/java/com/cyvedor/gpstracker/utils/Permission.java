/*
 * Wraps the check and the request for ACCESS_FINE_LOCATION. The constructor keeps no state, so
 * each call works on the activity it is passed.
 */
package com.cyvedor.gpstracker.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and requests the fine location permission that the map's my-location layer needs.
 */
public class Permission {

    public Permission(Activity activity) {
    }

    public boolean checkPermissionForLocation(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void requestLocationPermission(Activity activity) {
        // The user's answer reaches the activity's onRequestPermissionsResult under
        // Constants.LOCATION_PERMISSION_CODE, not this method.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                Constants.LOCATION_PERMISSION_CODE);
    }
}
