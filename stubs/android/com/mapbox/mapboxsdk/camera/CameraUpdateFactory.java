package com.mapbox.mapboxsdk.camera;

/** Stand-in for the Mapbox Android SDK (its native renderer cannot run here); see sustituto.MapaEnMemoria. */
public final class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(CameraPosition posicion) {
        return new CameraUpdate(posicion);
    }
}
