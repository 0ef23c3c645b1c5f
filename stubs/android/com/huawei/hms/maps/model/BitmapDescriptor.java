package com.huawei.hms.maps.model;

import android.graphics.Bitmap;

/** Stand-in for the Huawei Map Kit (not served by any registry); see sustituto.MapaEnMemoria. */
public final class BitmapDescriptor {
    public final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
