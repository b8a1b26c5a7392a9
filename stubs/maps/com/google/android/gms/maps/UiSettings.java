/* Stand-in for the Google Maps SDK's UiSettings (see GoogleMap): keeps the setting only. */
package com.google.android.gms.maps;

public class UiSettings {

    private boolean mapToolbarEnabled = true;

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
