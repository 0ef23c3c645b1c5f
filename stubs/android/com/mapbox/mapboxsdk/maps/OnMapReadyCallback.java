package com.mapbox.mapboxsdk.maps;

/** Stand-in for the Mapbox Android SDK (its native renderer cannot run here); see sustituto.MapaEnMemoria. */
public interface OnMapReadyCallback {
    void onMapReady(MapboxMap mapboxMap);
}
