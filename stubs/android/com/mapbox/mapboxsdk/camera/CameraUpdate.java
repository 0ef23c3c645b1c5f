package com.mapbox.mapboxsdk.camera;

/** Stand-in for the Mapbox Android SDK (its native renderer cannot run here); see sustituto.MapaEnMemoria. */
public class CameraUpdate {
    private final CameraPosition posicion;

    CameraUpdate(CameraPosition posicion) {
        this.posicion = posicion;
    }

    public CameraPosition getCameraPosition() {
        return posicion;
    }
}
