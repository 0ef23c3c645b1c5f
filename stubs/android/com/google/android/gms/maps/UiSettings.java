package com.google.android.gms.maps;

/** Stand-in for the Google Maps SDK (not served by any registry); see sustituto.MapaEnMemoria. */
public class UiSettings {
    public boolean zoomGestures = true, compass = true, zoomControls = true, mapToolbar = true;

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }
}
