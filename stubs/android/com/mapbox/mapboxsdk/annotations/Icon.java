package com.mapbox.mapboxsdk.annotations;

import android.graphics.Bitmap;

/** Stand-in for the Mapbox Android SDK (its native renderer cannot run here); see sustituto.MapaEnMemoria. */
public class Icon {
    public final Bitmap bitmap;

    Icon(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
