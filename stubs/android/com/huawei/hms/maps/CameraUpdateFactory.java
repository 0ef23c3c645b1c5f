package com.huawei.hms.maps;

import com.huawei.hms.maps.model.CameraPosition;

/** Stand-in for the Huawei Map Kit (not served by any registry); see sustituto.MapaEnMemoria. */
public final class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(CameraPosition posicion) {
        return new CameraUpdate(posicion);
    }
}
