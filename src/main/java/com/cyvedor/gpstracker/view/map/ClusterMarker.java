package com.cyvedor.gpstracker.view.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * One device as a cluster item for the admin map.
 */
public class ClusterMarker implements ClusterItem {

    private LatLng position;

    public ClusterMarker(double latitude, double longitude) {
        position = new LatLng(latitude, longitude);
    }

    @Override
    public LatLng getPosition() {
        return position;
    }
}
