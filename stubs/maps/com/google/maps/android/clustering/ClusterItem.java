/* Stand-in for android-maps-utils' ClusterItem, whose library needs the Google Maps SDK (see GoogleMap). */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
}
