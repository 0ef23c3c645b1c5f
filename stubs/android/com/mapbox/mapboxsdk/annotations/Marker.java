package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import sustituto.Marca;

/** Stand-in for the Mapbox Android SDK (its native renderer cannot run here); see sustituto.MapaEnMemoria. */
public class Marker extends Marca {
    public Marker(MarkerOptions options) {
        if (options.position != null) setPosition(options.position);
        setTitle(options.title);
        setSnippet(options.snippet);
        setIcon(options.icon);
    }

    public void setPosition(LatLng latLng) {
        ubicar(latLng.getLatitude(), latLng.getLongitude());
    }

    public void setIcon(Icon icon) {
        cambiarIcono(icon);
    }
}
