/*
 * Marker reads these package-private fields directly, and there are no getters, unlike the SDK
 * class.
 */
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

/** Stand-in for the Mapbox Android SDK (its native renderer cannot run here); see sustituto.MapaEnMemoria. */
public class MarkerOptions {
    LatLng position;
    String title, snippet;
    Icon icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions setPosition(LatLng position) {
        return position(position);
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions setIcon(Icon icon) {
        this.icon = icon;
        return this;
    }
}
