/*
 * Draws and clears overlays on a Huawei map. The overlays are the taxi marker, markers for pending
 * requests, the client, parcel pickup, destinations, a possible-requests spot and a panic alert,
 * plus the routes between them. Routes come from the Mapbox Directions API. getRoute and
 * getRoutePanico send an asynchronous request, and its callback passes the first route to a
 * trazarRuta* method, which adds a colored polyline. Each single marker or line is kept in its own
 * field, and that field is null when nothing is shown. The draw methods read that field to decide
 * whether to reuse, skip or replace the overlay. The map is passed into each call and never
 * stored; only the Context is kept, for decoding icons and strings.
 */
package com.solnevel.conductor.mapagestion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.util.Log;

import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.model.BitmapDescriptorFactory;
import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.MarkerOptions;
import com.huawei.hms.maps.model.Polyline;
import com.huawei.hms.maps.model.PolylineOptions;
import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.ExtraLog;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.interfaces.OnComunicacionMapa;
import com.solnevel.conductor.modelo.Destino;
import com.solnevel.conductor.modelo.RespuestaConfiguracion;
import com.solnevel.conductor.modelo.RespuestaPosibleSolicitudes;
import com.solnevel.conductor.modelo.Solicitud;
import com.mapbox.services.api.ServicesException;
import com.mapbox.services.api.directions.v5.MapboxDirections;
import com.mapbox.services.api.directions.v5.models.DirectionsResponse;
import com.mapbox.services.api.directions.v5.models.DirectionsRoute;
import com.mapbox.services.commons.geojson.LineString;
import com.mapbox.services.commons.models.Position;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.ListIterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the map objects it has created so that later calls can move, restyle or remove them. A
 * null field means that overlay is not on the map. The class does not watch the map itself, so the
 * fields are correct only if every change goes through these methods.
 */
public class MapViewHuawei {
    private static final String TAG = MapViewConfigMapBox.class.getName();
    /**
     * Route from the current location to the client, or to the parcel pickup. It is drawn light
     * blue. getRoute and trazarRutaSolicitud refuse to draw a second one while this is set.
     */
    private Polyline lineSolicitudHuawei;
    /**
     * Route from the client point to a destination, drawn black. Only one is kept even when there
     * are several destinations.
     */
    private Polyline lineDestinoHuawei;
    /**
     * Route from the parcel pickup to the client, drawn green. While it is set, getRoute skips
     * every call that passes a non-null solicitud.
     */
    private Polyline lineEncomiendaHuawei;
    /**
     * Panic route, drawn dark red. Unlike the other lines, it is replaced on each new draw.
     */
    private Polyline lineaPanicoHuawei;


    private Marker markerClienteHuawei;
    private Marker markerEncomiendaHuawei;
    /**
     * Last destination marker added. marketDestino(false) checks it to decide whether there is
     * anything to remove.
     */
    private Marker markerDetinoHuawei;
    /**
     * Every destination marker from marketDestino and marketDestinoWaze. Markers are only appended
     * here, so repeated calls pile up until marketDestino(false) removes and clears them all.
     */
    private final List<Marker> markersDestinoHuawei = new ArrayList<>();
    private Marker markeConductorHuawei;
    private Marker markerPanicoHuawei;
    private Marker markerPosiblesSolicitudesHuawei;
    /**
     * Request markers added by addMarketSolicitudes. The list is created in the constructor and is
     * never reassigned, so only eliminarMarcadores empties it.
     */
    private ArrayList<Marker> markeSolicitudesHuawei;
    /**
     * marketCliente notifies this, when it is set, that it was called without a location, so that
     * the caller can try again.
     */
    private OnComunicacionMapa onComunicacionMapa;
    private MapboxDirections client = null;
    private Utilidades utilidades;
    private Context context;

    /**
     * The context decodes every marker icon and reads the destination title string, so it must be
     * non-null before any marker method runs.
     */
    public MapViewHuawei(Context context){
        this.context = context;
        this.markeSolicitudesHuawei = new ArrayList<>();
        this.utilidades = new Utilidades();
    }

    /**
     * Centers the camera on the starting coordinates that Utilidades gives for the city id, at
     * zoom 12 with no tilt. The camera move is animated.
     */
    public void setValoresIniciales(int idCiudad, HuaweiMap mapHuawei){
        Utilidades utilidades = new Utilidades();
        Utilidades.LatLngCiudad l = utilidades.getDefinirLocalizacionInicial(idCiudad);
        ExtraLog.Log(TAG, "setValoresIniciales: "+l.getLatitud()+"LL"+l.getLongitud());
        LatLng latLng = new LatLng(l.getLatitud(),l.getLongitud());
        // The zoom level is 12 and the tilt is 0, so the view starts flat, looking straight down.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(12f).tilt(0).build();
        mapHuawei.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * The first call with a location creates the marker. Later calls only move it, so estado sets
     * the snippet only on creation. A null latLng does nothing in either branch.
     */
    public void addMarketTaxista(LatLng latLng, String estado, HuaweiMap mapHuawei, float bearing){
        if(mapHuawei == null) return;
        if(markeConductorHuawei == null && latLng != null) {
            int drawableMarkerTaxi = R.mipmap.ic_taxy_map_te;
            Bitmap iconTaxi = BitmapFactory.decodeResource(this.context.getResources(), drawableMarkerTaxi);
            markeConductorHuawei = mapHuawei.addMarker(new MarkerOptions().position(latLng)
                    .title("Conductor")
                    .icon(BitmapDescriptorFactory.fromBitmap(iconTaxi))
                    .snippet(estado));
        }else{
            // Any ClassCastException from moving the marker is only logged, and the marker stays
            // where it was.
            try {
                if(markeConductorHuawei != null && latLng != null){
                    markeConductorHuawei.setPosition(latLng);
                }
            }catch (ClassCastException e){
                ExtraLog.Log(TAG, "addMarketTaxista: "+e.getMessage());
            }
        }
    }

    /**
     * Adds one marker per request, walking the list from last to first. These markers are never
     * cleared here, so calling twice without eliminarMarcadores shows each request twice.
     */
    public void addMarketSolicitudes(HuaweiMap mapHuawei, ArrayList<Solicitud> solicitudes){
        try {

            if(mapHuawei != null && markeSolicitudesHuawei != null){
                // The ListIterator starts at size() and steps back. With three requests, markers
                // are added for index 2, then 1, then 0.
                for (ListIterator<Solicitud> it = solicitudes.listIterator(solicitudes.size()); it.hasPrevious(); ) {
                    Solicitud solicitud = it.previous();
                    int drawableMarker = R.mipmap.ic_solicitar;
                    // Icon choice: a request that is a pedido with T equal to 1 gets the purchase
                    // icon. Any other pedido gets the parcel icon. A request that is not a pedido
                    // keeps the default request icon.
                    if(solicitud.isPedido()){
                        if(solicitud.getT() == 1){
                            drawableMarker = R.mipmap.ic_compras_taxi_osm;
                        }else{
                            drawableMarker = R.mipmap.icon_enconmiendas;
                        }
                    }
                    Bitmap icon = BitmapFactory.decodeResource(this.context.getResources(), drawableMarker);
                    Marker temMarker = mapHuawei.addMarker(new MarkerOptions().position(new LatLng(solicitud.getLatitud(),solicitud.getLongitud()))
                            .icon(BitmapDescriptorFactory.fromBitmap(icon))
                            .title("")
                            .snippet("s"+solicitudes.indexOf(solicitud)));
                    markeSolicitudesHuawei.add(temMarker);
                }


            }
        }catch (ConcurrentModificationException e){
            Log.e(TAG, "addMarketSolicitudes: "+e.getMessage());
        }
    }

    /**
     * Removes every request marker from the map, then empties the list so the next
     * addMarketSolicitudes starts fresh. An empty list returns at once.
     */
    public void eliminarMarcadores(HuaweiMap mapHuawei) {
        if(mapHuawei == null || markeSolicitudesHuawei == null || markeSolicitudesHuawei.size()<=0) return;

        for (Marker item : markeSolicitudesHuawei) {
            item.remove();
        }
        markeSolicitudesHuawei.clear();
    }

    /**
     * When bandera is true, shows the client marker and starts its routes. This happens only while
     * no client marker exists, so repeated calls do not redraw anything. When bandera is false,
     * removes the client marker, the request line, the parcel marker and the parcel line.
     */
    public void marketCliente(Solicitud solicitud, Location location, HuaweiMap mapHuawei, boolean bandera, String public_token) {
        if(bandera){
            if(mapHuawei == null) return;

            // The check runs before the marker is created, so a later call that has a location can
            // still build it.
            if(location == null) {
                if(onComunicacionMapa != null){
                    onComunicacionMapa.intentarGraficar();
                }
                return;
            }

            if(markerClienteHuawei == null) {
                MarkerOptions markerOptions = new MarkerOptions();
                // LatLng takes latitude first. Every Position.fromCoordinates below takes
                // longitude first, so each pair is written in the opposite order.
                markerOptions.position(new LatLng(solicitud.getLatitud(),solicitud.getLongitud()));
                markerClienteHuawei = mapHuawei.addMarker(markerOptions);
                markerClienteHuawei.setTitle("Cliente");
                markerClienteHuawei.setSnippet(solicitud.getNombresCliente());
                if(solicitud.isPedido()){
                    if(solicitud.getT() == 1){
                        int drawableMarker = R.mipmap.icon_pedido_atendiendo;
                        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), drawableMarker);
                        markerClienteHuawei.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
                        // A purchase order has one route, from the current location to the client,
                        // drawn as the request line.
                        getRoute(Position.fromCoordinates(location.getLongitude(), location.getLatitude()), Position.fromCoordinates(solicitud.getLongitud(),  solicitud.getLatitud()), mapHuawei, null, public_token, 1);
                    }else{
                        //Marker de entrega de encomienda
                        int drawableMarker = R.mipmap.ic_puntero_encomienda_fin;
                        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), drawableMarker);
                        markerClienteHuawei.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
                        markerClienteHuawei.setTitle("Entrega encomienda");
                        getRoute(Position.fromCoordinates(location.getLongitude(), location.getLatitude()), Position.fromCoordinates(solicitud.getLgE(), solicitud.getLtE()), mapHuawei, null, public_token, 1);

                        if(markerEncomiendaHuawei == null) {
                            //marker recoger encomienda
                            int drawableMarkerEntregarEncomienda = R.mipmap.ic_puntero_encomienda_inicio;
                            Bitmap iconEntregarEncomienda = BitmapFactory.decodeResource(context.getResources(), drawableMarkerEntregarEncomienda);
                            MarkerOptions markerOptions2 = new MarkerOptions();
                            markerOptions2.position(new LatLng(solicitud.getLtE(),solicitud.getLgE()));
                            markerEncomiendaHuawei = mapHuawei.addMarker(markerOptions2);
                            markerEncomiendaHuawei.setTitle("Recoje encomienda");
                            markerEncomiendaHuawei.setSnippet(solicitud.getbE());
                            markerEncomiendaHuawei.setIcon(BitmapDescriptorFactory.fromBitmap(iconEntregarEncomienda));
                            // Passing solicitud makes this the parcel line, from pickup to client.
                            // getRoute skips it if a green line already exists.
                            getRoute(Position.fromCoordinates(solicitud.getLgE(), solicitud.getLtE()), Position.fromCoordinates(solicitud.getLongitud(), solicitud.getLatitud()), mapHuawei, solicitud, public_token, 1);
                        }
                    }
                }else{
                    int drawableMarkerPuntero = R.mipmap.ic_user_map_osm;
                    // When the configuration enables it, the client icon shows the GPS state.
                    // Utilidades maps the request's getConP value to the icon; otherwise the plain
                    // user icon is used.
                    if(RespuestaConfiguracion.isActivarIconoEstadoGpsSolicitud(context)){
                        int pocisionEstado = solicitud.getConP();
                        drawableMarkerPuntero = utilidades.iconEstadoGpsEnSolicitudMarket(pocisionEstado);
                        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), drawableMarkerPuntero);
                        markerClienteHuawei.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
                    }else{
                        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), drawableMarkerPuntero);
                        markerClienteHuawei.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
                    }
                    getRoute(Position.fromCoordinates(location.getLongitude(), location.getLatitude()),Position.fromCoordinates(solicitud.getLongitud(),  solicitud.getLatitud()), mapHuawei, null, public_token, 1);
                }

            }
        }else{
            if( mapHuawei == null) return;
            // If no client marker exists, this returns early. The request and parcel lines are
            // then left on the map.
            if(markerClienteHuawei == null ) return;

            markerClienteHuawei.remove();
            // Called with a null route and false, this removes the request line. The removal needs
            // no route.
            trazarRutaSolicitud(mapHuawei, null, false);
            markerClienteHuawei = null;
            if(markerEncomiendaHuawei != null){
                markerEncomiendaHuawei.remove();
                markerEncomiendaHuawei = null;
                // The parcel line is removed only along with the pickup marker. With no pickup
                // marker, a green line would stay.
                trazarRutaEncomienda(mapHuawei, null, false);
            }
        }
    }

    /**
     * When bnd is true, adds destination markers and requests routes. When bnd is false, removes
     * all destination markers and the destination line.
     */
    public void marketDestino(Solicitud solicitud, HuaweiMap mapHuawei, boolean bnd, String public_token){
        if(bnd){
            // getlD is iterated directly, so an empty list adds nothing and starts no route.
            List<Destino> destinos = solicitud.getlD();
            // Each destination gets its own marker and its own route from the client point.
            // markerDetinoHuawei keeps the marker for the last destination and
            // markersDestinoHuawei all of them, so removal below clears every one.
            for (Destino destino : destinos) {
                int drawableMarkerPuntero = R.mipmap.ic_destino;
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), drawableMarkerPuntero);
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(new LatLng(destino.getLtD(), destino.getLgD()));
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
                markerDetinoHuawei = mapHuawei.addMarker(markerOptions);
                markerDetinoHuawei.setTitle(context.getString(R.string.str_destino));
                markerDetinoHuawei.setSnippet(solicitud.getNombresCliente());
                markersDestinoHuawei.add(markerDetinoHuawei);
                // This is type 2 with a null solicitud, so getRoute leaves out the request-line
                // guard for it.
                getRoute(Position.fromCoordinates(solicitud.getLongitud(), solicitud.getLatitud()), Position.fromCoordinates(destino.getLgD(), destino.getLtD()), mapHuawei , null, public_token, 2);
            }
        }else{
            if( mapHuawei == null) return;
            // The field is set by both destination methods, so this check lets removal run after
            // either marketDestino or marketDestinoWaze.
            if(markerDetinoHuawei == null ) return;

            for (Marker marker : markersDestinoHuawei) marker.remove();
            markersDestinoHuawei.clear();
            trazarRutaDestino(mapHuawei, null, false);
            markerDetinoHuawei = null;
        }
    }

    /**
     * The marker is removed from the map and the field cleared, so marketCliente creates a new one.
     */
    public void borrarMarkerClienteHuawei(){
        if(markerClienteHuawei != null) markerClienteHuawei.remove();
        markerClienteHuawei = null;
    }

    /**
     * Only one request-side line and one parcel-side line are kept. When solicitud is null, a
     * type 1 call is skipped while lineSolicitudHuawei exists. When it is non-null, the call is
     * skipped while lineEncomiendaHuawei exists. The field client is overwritten on every call, so it
     * holds only the most recent request.
     */
    public synchronized void getRoute(Position origin, Position destination, final HuaweiMap mapaOSM, final Solicitud solicitud, String public_token, final int tipoMarcador) {
        // These checks happen when the request is sent, not when it comes back. Two calls made
        // before the first answer can both pass, and the trazarRuta* guards then drop the second
        // line.
        if(solicitud == null){
            if(tipoMarcador == 1 && lineSolicitudHuawei != null) return;
        }else{
            if(lineEncomiendaHuawei != null) return;
        }
        try {
            // Builds a driving route request that asks for the full geometry overview. If building
            // fails with ServicesException, the method returns quietly and nothing is drawn.
            client = new MapboxDirections.Builder<>()
                    .setOrigin(origin)
                    .setDestination(destination)
                    .setOverview("full")
                    .setProfile("driving")
                    .setAccessToken(public_token)
                    .build();
        } catch (ServicesException servicesException) {
            return;
        }

        // The request is sent asynchronously, so this method returns before any line exists. Being
        // synchronized covers only the setup above.
        client.enqueueCall(new Callback<DirectionsResponse>() {
            @Override
            public void onResponse(Call<DirectionsResponse> call, Response<DirectionsResponse> response) {
                if (response.code() == 200) {
                    // Only the first route is used, and a response with no routes draws nothing.
                    if (response.body().getRoutes() != null && response.body().getRoutes().size() > 0) {
                        final DirectionsRoute route = response.body().getRoutes().get(0);
                        // Type 1 with a solicitud draws the parcel line, and type 1 without one
                        // draws the request line. Type 2 draws the destination line. Any other
                        // type is ignored.
                        switch (tipoMarcador){
                            case 1:
                                if(solicitud != null){
                                    trazarRutaEncomienda(mapaOSM, route, true);
                                }else {
                                    Log.e("COOR", "ingreso 1");
                                    trazarRutaSolicitud(mapaOSM, route, true);
                                }
                                break;
                            case 2:
                                trazarRutaDestino(mapaOSM, route, true);
                                break;
                        }
                    }
                } else {
                    ExtraLog.Log(TAG, "onResponse: "+response.code());
                }

            }

            @Override
            public void onFailure(Call<DirectionsResponse> call, Throwable throwable) {
                // A network failure is only logged. The line field stays null, so a later call can
                // try again.
                ExtraLog.Log(TAG, "onFailure: "+throwable.getMessage());
            }
        });
    }

    /**
     * When estado is true, decodes the route and adds the request line. When estado is false,
     * removes it.
     */
    public void trazarRutaSolicitud(HuaweiMap mapaOSM, DirectionsRoute route, boolean estado){

        if(estado){
            PolylineOptions polylineOptions = new PolylineOptions();
            // An existing line is kept, and the new route is dropped. To redraw, remove the old
            // line first with borraLineaSolicitud or a false call.
            if(route == null || mapaOSM == null || lineSolicitudHuawei != null) return;

            // The geometry is an encoded polyline with precision 6, meaning coordinates scaled by
            // 10^6. Each decoded Position is turned into a LatLng, latitude first.
            LineString lineString = LineString.fromPolyline(route.getGeometry(), 6);
            List<Position> coordenadas = lineString.getCoordinates();
            for (int i = 0; i < coordenadas.size(); i++) {
                polylineOptions.add(new LatLng(coordenadas.get(i).getLatitude(), coordenadas.get(i).getLongitude()));
            }
            polylineOptions.color(Color.parseColor("#3bb2d0"));
            polylineOptions.width(8);
            lineSolicitudHuawei = mapaOSM.addPolyline(polylineOptions);
        }else{
            if(mapaOSM == null || lineSolicitudHuawei == null) return;

            lineSolicitudHuawei.remove();
            lineSolicitudHuawei = null;
        }
    }

    /**
     * Removes the request line without needing the map. This lets marketCliente draw a fresh one
     * on its next call.
     */
    public void borraLineaSolicitud(){
        if(lineSolicitudHuawei != null) {
            lineSolicitudHuawei.remove();
            lineSolicitudHuawei = null;
        }
    }

    /**
     * Same flow as trazarRutaSolicitud, for the black destination line. Several destinations each
     * send a request, but the first response to arrive wins.
     */
    public void trazarRutaDestino(HuaweiMap mapaOSM, DirectionsRoute route, boolean estado) {
        if(estado){
            PolylineOptions polylineOptions = new PolylineOptions();
            if(route == null || mapaOSM == null || lineDestinoHuawei != null) return;

            LineString lineString = LineString.fromPolyline(route.getGeometry(), 6);
            List<Position> coordenadas = lineString.getCoordinates();
            for (int i = 0; i < coordenadas.size(); i++) {
                polylineOptions.add(new LatLng(coordenadas.get(i).getLatitude(), coordenadas.get(i).getLongitude()));
            }
            polylineOptions.color(Color.parseColor("#000000"));
            polylineOptions.width(8);
            lineDestinoHuawei = mapaOSM.addPolyline(polylineOptions);
        }else{
            if(mapaOSM == null || lineDestinoHuawei == null) return;

            lineDestinoHuawei.remove();
            lineDestinoHuawei = null;
        }
    }

    /**
     * Same flow, for the green line from parcel pickup to client. estado is logged on every call.
     */
    public void trazarRutaEncomienda(HuaweiMap mapaOSM, DirectionsRoute route, boolean estado) {
        ExtraLog.Log(TAG, "trazarRutaEncomienda: "+estado);
        if(estado){
            PolylineOptions polylineOptions = new PolylineOptions();
            if(route == null || mapaOSM == null || lineEncomiendaHuawei != null) return;

            LineString lineString = LineString.fromPolyline(route.getGeometry(), 6);
            List<Position> coordenadas = lineString.getCoordinates();
            for (int i = 0; i < coordenadas.size(); i++) {
                polylineOptions.add(new LatLng(coordenadas.get(i).getLatitude(), coordenadas.get(i).getLongitude()));
            }
            polylineOptions.width(8);
            polylineOptions.color(Color.parseColor("#04B404"));
            lineEncomiendaHuawei = mapaOSM.addPolyline(polylineOptions);
        }else{
            if(mapaOSM == null || lineEncomiendaHuawei == null) return;

            lineEncomiendaHuawei.remove();
            lineEncomiendaHuawei = null;
        }
    }

    /**
     * Keeps a single marker for possible requests. Updating it moves the marker and changes its
     * snippet and icon, and the title stays the same. icPosible is a drawable resource id decoded
     * on each call.
     */
    public void marketPosiblesSolcitudes(RespuestaPosibleSolicitudes posible, String descripcion, HuaweiMap mapaOSM, int icPosible, boolean estado) {
        if(estado){
            if(mapaOSM == null) return;
            if(markerPosiblesSolicitudesHuawei == null) {
                Bitmap iconPosible = BitmapFactory.decodeResource(this.context.getResources(), icPosible);
                markerPosiblesSolicitudesHuawei = mapaOSM.addMarker(new MarkerOptions().position(new LatLng(posible.getLt(),posible.getLg()))
                        .icon(BitmapDescriptorFactory.fromBitmap(iconPosible))
                        .title("Posibles solicitudes.")
                        .snippet(descripcion));
            }else{
                Bitmap iconPosible = BitmapFactory.decodeResource(this.context.getResources(), icPosible);
                markerPosiblesSolicitudesHuawei.setPosition(new LatLng(posible.getLt(),posible.getLg()));
                markerPosiblesSolicitudesHuawei.setSnippet(descripcion);
                markerPosiblesSolicitudesHuawei.setIcon(BitmapDescriptorFactory.fromBitmap(iconPosible));
            }
        }else{
            if(mapaOSM == null) return;
            if(markerPosiblesSolicitudesHuawei == null) return;

            markerPosiblesSolicitudesHuawei.remove();
            markerPosiblesSolicitudesHuawei = null;
        }
    }

    /**
     * An existing panic marker has its position and snippet updated. Its title and icon keep
     * their first values.
     */
    public void marketPanico(double latitud, double longitud, String descripcion, HuaweiMap mapaOSM, boolean estado) {
        if(estado){
            if(mapaOSM == null) return;
            if(markerPanicoHuawei == null) {
                Bitmap iconPosible = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.ic_launcher_panico);
                markerPanicoHuawei = mapaOSM.addMarker(new MarkerOptions().position(new LatLng(latitud, longitud))
                        .icon(BitmapDescriptorFactory.fromBitmap(iconPosible))
                        .title("P\u00e1nico.")
                        .snippet(descripcion));
            }else{
                markerPanicoHuawei.setPosition(new LatLng(latitud, longitud));
                markerPanicoHuawei.setSnippet(descripcion);
            }
        }else{
            // Removal does not need the map, unlike the other false branches.
            if(markerPanicoHuawei == null) return;

            markerPanicoHuawei.remove();
            markerPanicoHuawei = null;
        }
    }

    /**
     * Sends a route request with turn steps, but does not store it in client, so it does not
     * replace a pending getRoute request. estado goes to trazarRutaPanico unchanged, so a false
     * value removes the panic line once a valid response arrives.
     */
    public synchronized void getRoutePanico(Position origin, Position destination, final HuaweiMap mapaOSM, final Solicitud solicitud, String public_token, final boolean estado) {
        MapboxDirections directions;
        try {
            directions = new MapboxDirections.Builder<>()
                    .setOrigin(origin)
                    .setDestination(destination)
                    .setOverview("full")
                    .setProfile("driving")
                    .setSteps(true)
                    .setAccessToken(public_token)
                    .build();
        } catch (ServicesException servicesException) {
            return;
        }

        directions.enqueueCall(new Callback<DirectionsResponse>() {
            @Override
            public void onResponse(Call<DirectionsResponse> call, Response<DirectionsResponse> response) {
                // Responses other than 200 and failed responses are only logged, and the panic
                // line is left as it was.
                if (response.code() == 200) {
                    if (response.body().getRoutes() != null && response.body().getRoutes().size() > 0) {
                        DirectionsRoute route = response.body().getRoutes().get(0);
                        trazarRutaPanico(mapaOSM, route, estado);
                    }
                }
            }

            @Override
            public void onFailure(Call<DirectionsResponse> call, Throwable throwable) {
                ExtraLog.Log(TAG, "onFailure: "+throwable.getMessage());
            }
        });
    }

    /**
     * The old panic line is removed before the new one is added. If route or the map is null, the
     * old line is gone and nothing replaces it.
     */
    public void trazarRutaPanico(HuaweiMap mapaOSM, DirectionsRoute route, boolean estado) {
        if(estado){
            if(lineaPanicoHuawei != null) {
                lineaPanicoHuawei.remove();
                lineaPanicoHuawei = null;
            }
            PolylineOptions polylineOptions = new PolylineOptions();
            if(route == null || mapaOSM == null || lineaPanicoHuawei != null) return;

            // The geometry is decoded the same way as the other routes, with precision 6, and
            // turned into latitude/longitude points.
            LineString lineString = LineString.fromPolyline(route.getGeometry(), 6);
            List<Position> coordenadas = lineString.getCoordinates();
            for (int i = 0; i < coordenadas.size(); i++) {
                polylineOptions.add(new LatLng(coordenadas.get(i).getLatitude(), coordenadas.get(i).getLongitude()));
            }

            polylineOptions.color(Color.parseColor("#b71c1c"));
            polylineOptions.width(8);
            lineaPanicoHuawei = mapaOSM.addPolyline(polylineOptions);
        }else{
            if(mapaOSM == null || lineaPanicoHuawei == null) return;

            lineaPanicoHuawei.remove();
            lineaPanicoHuawei = null;
        }
    }

    /**
     * Unlike marketCliente, this replaces any existing client marker on each call and always uses
     * the plain user icon. It requests no route, and a false estado changes nothing.
     */
    public void marketClienteWaze(Solicitud solicitud, Location location, HuaweiMap mapaOSM, boolean estado, String accessToken) {
        if(estado) {
            if (mapaOSM == null || location == null) return;
            // The old marker is removed before the field is overwritten, so only one client marker
            // stays on the map.
            if (markerClienteHuawei != null) markerClienteHuawei.remove();

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(solicitud.getLatitud(), solicitud.getLongitud()));
            markerClienteHuawei = mapaOSM.addMarker(markerOptions);
            markerClienteHuawei.setTitle("Cliente");
            markerClienteHuawei.setSnippet(solicitud.getNombresCliente());
            int drawableMarkerPuntero = R.mipmap.ic_user_map_osm;
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), drawableMarkerPuntero);
            markerClienteHuawei.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
        }
    }

    /**
     * Markers are added for every destination; the field keeps the last one and the list all of
     * them. No routes are drawn.
     */
    public void marketDestinoWaze(Solicitud solicitud, HuaweiMap mapaOSM, boolean estado, String accessToken) {
        if(!estado) return;

        List<Destino> destinos = solicitud.getlD();
        // Each call appends more markers to markersDestinoHuawei. Only marketDestino(false)
        // removes them.
        for (Destino destino : destinos) {
            int drawableMarkerPuntero = R.mipmap.ic_destino;
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), drawableMarkerPuntero);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(destino.getLtD(), destino.getLgD()));
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
            markerDetinoHuawei = mapaOSM.addMarker(markerOptions);
            markerDetinoHuawei.setTitle(context.getString(R.string.str_destino));
            markerDetinoHuawei.setSnippet(solicitud.getNombresCliente());
            markersDestinoHuawei.add(markerDetinoHuawei);
        }
    }


}
