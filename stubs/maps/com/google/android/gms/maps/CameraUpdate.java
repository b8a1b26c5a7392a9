/* Stand-in for the Google Maps SDK's CameraUpdate (see GoogleMap): a move from one camera position to another. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    abstract CameraPosition apply(CameraPosition current);
}
