/*
 * Keeps markers and polylines in memory instead of drawing them.
 */
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;

import sustituto.Marca;
import sustituto.MapaEnMemoria;

/** Stand-in for the Mapbox Android SDK (its native renderer cannot run here); see sustituto.MapaEnMemoria. */
public class MapboxMap extends MapaEnMemoria {
    private OnMarkerClickListener onMarkerClickListener;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public Marker addMarker(MarkerOptions options) {
        return agregar(new Marker(options));
    }

    public void removeMarker(Marker marker) {
        marker.remove();
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline();
        for (LatLng punto : options.getPoints()) {
            polyline.puntos.add(new double[]{punto.getLatitude(), punto.getLongitude()});
        }
        polyline.color = options.getColor();
        polyline.ancho = options.getWidth();
        return agregar(polyline);
    }

    /**
     * Unlike the SDK, nothing animates: the duration is ignored and the camera jumps straight to
     * the target and zoom.
     */
    public void animateCamera(CameraUpdate update, int duracionMs) {
        CameraPosition posicion = update.getCameraPosition();
        moverCamara(posicion.target.getLatitude(), posicion.target.getLongitude(), posicion.zoom);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    @Override
    protected void tocar(Marca marca) {
        if (onMarkerClickListener != null) onMarkerClickListener.onMarkerClick((Marker) marca);
    }
}
