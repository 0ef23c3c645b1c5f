package com.google.android.gms.maps;

/** Stand-in for the Google Maps SDK (not served by any registry); see sustituto.MapaEnMemoria. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
