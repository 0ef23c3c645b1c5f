package com.huawei.hms.maps;

import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.MarkerOptions;
import com.huawei.hms.maps.model.Polyline;
import com.huawei.hms.maps.model.PolylineOptions;

import sustituto.Marca;
import sustituto.MapaEnMemoria;

/** Stand-in for the Huawei Map Kit (not served by any registry); see sustituto.MapaEnMemoria. */
public class HuaweiMap extends MapaEnMemoria {
    private OnMarkerClickListener onMarkerClickListener;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker();
        if (options.getPosition() != null) marker.setPosition(options.getPosition());
        marker.setTitle(options.getTitle());
        marker.setSnippet(options.getSnippet());
        marker.setIcon(options.getIcon());
        return agregar(marker);
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline();
        for (com.huawei.hms.maps.model.LatLng punto : options.getPoints()) {
            polyline.puntos.add(new double[]{punto.latitude, punto.longitude});
        }
        polyline.color = options.getColor();
        polyline.ancho = options.getWidth();
        return agregar(polyline);
    }

    /**
     * Unlike Map Kit, which animates the move, the camera jumps at once and the tilt is dropped.
     */
    public void animateCamera(CameraUpdate update) {
        CameraPosition posicion = update.posicion;
        moverCamara(posicion.target.latitude, posicion.target.longitude, posicion.zoom);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    @Override
    protected void tocar(Marca marca) {
        if (onMarkerClickListener != null) onMarkerClickListener.onMarkerClick((Marker) marca);
    }
}
