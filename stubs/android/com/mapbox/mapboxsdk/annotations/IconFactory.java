package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.graphics.BitmapFactory;

/** Stand-in for the Mapbox Android SDK (its native renderer cannot run here); see sustituto.MapaEnMemoria. */
public class IconFactory {
    private final Context context;

    private IconFactory(Context context) {
        this.context = context;
    }

    public static IconFactory getInstance(Context context) {
        return new IconFactory(context);
    }

    public Icon fromResource(int recurso) {
        return new Icon(BitmapFactory.decodeResource(context.getResources(), recurso));
    }
}
