/*
 * Stand-in for android-maps-utils' ClusterManager, whose library needs the Google Maps SDK (see
 * GoogleMap). It holds its items and draws nothing.
 */
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener {

    private final List<T> items = new ArrayList<>();

    public ClusterManager(Context context, GoogleMap map) {
    }

    public void addItems(Collection<T> items) {
        this.items.addAll(items);
    }

    public void clearItems() {
        items.clear();
    }

    public List<T> getItems() {
        return new ArrayList<>(items);
    }

    /** The real one re-clusters for the new zoom here; with nothing drawn there is nothing to do. */
    @Override
    public void onCameraIdle() {
    }
}
