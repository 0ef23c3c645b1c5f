package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the Mapbox Android SDK (its native renderer cannot run here); see sustituto.MapaEnMemoria. */
public class MapView extends FrameLayout {
    private final MapboxMap mapboxMap = new MapboxMap();

    public MapView(Context context) {
        super(context);
        addView(mapboxMap.crearVista(context));
    }

    /** The map is handed over on the main thread once the view exists, as the SDK does. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        post(() -> callback.onMapReady(mapboxMap));
    }
}
