package com.google.android.gms.maps.model;

import sustituto.Marca;

/** Stand-in for the Google Maps SDK (not served by any registry); see sustituto.MapaEnMemoria. */
public final class Marker extends Marca {
    public void setPosition(LatLng latLng) {
        ubicar(latLng.latitude, latLng.longitude);
    }

    public void setIcon(BitmapDescriptor icon) {
        cambiarIcono(icon);
    }
}
