package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** Stand-in for the Google Maps SDK (not served by any registry); see sustituto.MapaEnMemoria. */
public final class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(CameraPosition posicion) {
        return new CameraUpdate(posicion);
    }
}
