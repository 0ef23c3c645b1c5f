/*
 * Draws and updates a driver's map on an osmdroid MapView. It shows a driver marker that glides to
 * each new position, markers for requests, the client, a parcel point, destinations, a
 * possible-requests point and a panic point, and route lines fetched from the Mapbox Directions
 * service. configure must run first, because it sets the Context used to load icons, the
 * OnComunicacionMapa callback and the request-marker list. Most markers and lines live in fields
 * that are non-null only while they are on the map: add calls create them and remove calls take
 * them off and null the field. getRoute and getRoutePanico fetch routes asynchronously, and their
 * callbacks pass the first route to a trazar method that turns it into a Polyline.
 */
package com.solnevel.conductor.mapagestion;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.ExtraLog;
import com.solnevel.conductor.extras.LatLng;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.interfaces.OnComunicacionMapa;
import com.solnevel.conductor.modelo.Destino;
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

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapViewConfig{
    /**
     * Used as the log tag when getRoutePanico reports a failed or non-200 route request.
     */
    private static final String TAG = MapViewConfig.class.getName();
    /**
     * Set in configure and used to load every built-in marker icon from resources.
     */
    private Context context;
    //OSM
    private ArrayList<Marker> markeSolicitudes;
    /**
     * Created by the first addMarketTaxista call. After that it is only moved by the animation and
     * never replaced.
     */
    private Marker markeConductor;
    /**
     * Each is built only while its field is null. The remove paths null the field again, so the
     * next add builds a fresh marker.
     */
    private Marker markerCliente, markerDestino, markerEncomienda, markerPanico;
    /**
     * Holds every marker added by marketDestino and marketDestinoWaze, so one removeAll takes all
     * of them off. markerDestino keeps only the last one.
     */
    private final List<Marker> markersDestino = new ArrayList<>();
    /**
     * A non-null line is on the map. trazarRutaDestino, trazarRutaSolicitud and
     * trazarRutaEncomienda draw only while their field is null, so a second route for the same
     * slot is dropped until the line is removed.
     */
    private Polyline lineSolicitud, lineEncomienda, lineaPanico, lineDestino;
    /**
     * Stored from configure and called when a request marker is tapped, or when marketCliente has
     * no current location to route from.
     */
    private OnComunicacionMapa onComunicacionMapa;
    /**
     * Replaced in place while shown. Only marketPosiblesSolcitudes with estado false nulls it.
     */
    private Marker markerPosiblesSolicitudes;

    /**
     * Must run before the other methods: it sets the context and callback and creates
     * markeSolicitudes, without which addMarketSolicitudes does nothing. It returns the same
     * MapView it was given, now configured.
     */
    public MapView configure(Context c, int ciudad, MapView mapaOSM, OnComunicacionMapa comunicacionMapa) {
        this.context = c;
        onComunicacionMapa = comunicacionMapa;

        mapaOSM.setBuiltInZoomControls(false);
        mapaOSM.setMultiTouchControls(true);
        // Zoom is limited to the range 7 to 20, and the starting zoom of 17 below falls inside it.
        mapaOSM.setMinZoomLevel(7.0);
        mapaOSM.setMaxZoomLevel(20.0);
        // Transparent loading colors keep tiles that are still loading from showing a grid or a
        // gray fill.
        mapaOSM.getOverlayManager().getTilesOverlay().setLoadingBackgroundColor(Color.TRANSPARENT);
        mapaOSM.getOverlayManager().getTilesOverlay().setLoadingLineColor(Color.TRANSPARENT);

        RotationGestureOverlay mRotationGestureOverlay = new RotationGestureOverlay(mapaOSM);
        mRotationGestureOverlay.setEnabled(true);
        mapaOSM.getOverlays().add(mRotationGestureOverlay);
        // Tiles are first scaled to screen density and then by 0.4. A lower factor shows more map
        // on each tile.
        mapaOSM.setTilesScaledToDpi(true);
        mapaOSM.setTilesScaleFactor(0.4f);

        Utilidades util = new Utilidades();
        // The start point comes from the city code through Utilidades. The map is centered there
        // at once and then animated to the same point.
        final Utilidades.LatLngCiudad latLngCiudad = util.getDefinirLocalizacionInicial(ciudad);
        GeoPoint startPoint = new GeoPoint(latLngCiudad.getLatitud(), latLngCiudad.getLongitud());
        mapaOSM.getController().setCenter(startPoint);
        mapaOSM.getController().setZoom(17.0);
        mapaOSM.getController().animateTo(startPoint);

        // A new list on every configure. Markers held in the old list are no longer tracked for
        // removal by eliminarMarcadores.
        markeSolicitudes = new ArrayList<>();

        return mapaOSM;
    }

    public void addMarketTaxista(final LatLng latLng, String snippet, MapView mapaOSM, float bearing) {
        // With a null MapView the call is ignored, so no marker is created and no animation
        // starts.
        if(mapaOSM != null){
            // The first call creates and adds the driver marker. Later calls only animate the
            // existing marker, so the snippet and the icon are set once.
            if(markeConductor==null){
                markeConductor = new Marker( mapaOSM);
                markeConductor.setPosition(new GeoPoint(latLng.getLatitude(), latLng.getLongitude()));
                markeConductor.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                markeConductor.setTitle("Conductor");
                markeConductor.setSnippet(snippet);
                markeConductor.setFlat(false);
                markeConductor.setIcon(context.getResources().getDrawable(R.mipmap.ic_taxy_map_te));
                markeConductor.setDraggable(false);
                mapaOSM.getOverlays().add(markeConductor);
                mapaOSM.invalidate();
            }else{
                // new Handler() binds to the calling thread's Looper, so the frames run on that
                // thread. It must be a thread with a Looper, usually the UI thread.
                final Handler handler = new Handler();
                final long start = SystemClock.uptimeMillis();
                // The start point is copied before the first frame, so interpolation always runs
                // from where the marker was when this call started.
                final GeoPoint startGeoPoint = new GeoPoint(markeConductor.getPosition().getLatitude(), markeConductor.getPosition().getLongitude());
                final Interpolator interpolator = new LinearInterpolator();
                // Moves the marker from its old position to the new one over 2 seconds, one frame every 16 ms
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        long elapsed = SystemClock.uptimeMillis() - start;
                        // Progress is elapsed time over 2000 ms. For example, after 1000 ms t is
                        // 0.5, and the marker sits halfway between the start and the target.
                        float t = interpolator.getInterpolation((float) elapsed / 2000);
                        // Linear blend of the two points: at t 0 the marker is at the start, at t
                        // 1 it is at the target latLng.
                        double lng = t * latLng.getLongitude() + (1 - t) * startGeoPoint.getLongitude();
                        double lat = t * latLng.getLatitude() + (1 - t) * startGeoPoint.getLatitude();

                        // Closing and reopening an open info window redraws it at the marker's new
                        // position during the move.
                        if (markeConductor != null && markeConductor.isInfoWindowShown()) {
                            markeConductor.closeInfoWindow();
                            markeConductor.showInfoWindow();
                        }

                        markeConductor.setPosition(new GeoPoint(lat, lng));
                        mapaOSM.invalidate();

                        // Frames are re-posted every 16 ms until t reaches 1. A new call starts a
                        // second, separate animation from wherever the marker is at that moment.
                        if (t < 1) {
                            handler.postDelayed(this, 16);
                        }

                    }
                });
            }
        }
    }

    public void addMarketSolicitudes(MapView mapaOSM, ArrayList<Solicitud> solicitudes) {
        try {
            // Does nothing until configure has created markeSolicitudes. Markers are added on top
            // of any already shown, so callers clear old ones with eliminarMarcadores first.
            if (mapaOSM != null && markeSolicitudes != null) {
                for (final Solicitud solicitud : solicitudes) {
                    Marker marker = new Marker(mapaOSM);
                    marker.setPosition(new GeoPoint(solicitud.getLatitud(), solicitud.getLongitud()));
                    marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                    // The "s" prefix marks the marker as a request marker
                    marker.setSnippet("s" + String.valueOf(solicitudes.indexOf(solicitud)));

                    // Icon choice: a non-pedido request gets the request icon. A pedido with
                    // getT() of 1 gets one icon, and any other pedido gets the parcel icon.
                    if (solicitud.isPedido()) {
                        if (solicitud.getT() == 1) {
                            marker.setIcon(context.getResources().getDrawable(R.mipmap.ic_compras_taxi_osm));
                        } else {
                            marker.setIcon(context.getResources().getDrawable(R.mipmap.icon_enconmiendas));
                        }
                    } else {
                        marker.setIcon(context.getResources().getDrawable(R.mipmap.ic_solicitar));
                    }

                    marker.setDraggable(false);
                    marker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker, MapView mapView) {
                            // An empty snippet gives an empty prefix, which falls to the
                            // info-window branch instead of throwing on substring.
                            String prefijo = marker.getSnippet().isEmpty() ? "" : marker.getSnippet().substring(0, 1);
                            if (prefijo.equalsIgnoreCase("s")) {
                                // The listener captures this loop's solicitud, so a tap reports
                                // that exact object, whatever its snippet index says.
                                onComunicacionMapa.solicitudSeleccionadaMarket(solicitud);
                            } else {
                                marker.showInfoWindow();
                            }
                            // Returning false reports the tap as not consumed by this listener.
                            return false;
                        }
                    });
                    mapaOSM.getOverlays().add(marker);
                    mapaOSM.invalidate();
                    markeSolicitudes.add(marker);
                }
            }
        }catch (ConcurrentModificationException e){
            //Nada que hacer.
        }
    }

    public void eliminarMarcadores(MapView mapaOSM) {
        if (mapaOSM != null) {
            if (markeSolicitudes != null && markeSolicitudes.size() > 0) {
                // Only request markers are removed here. The client, destination, parcel, panic
                // and driver markers and all route lines stay.
                mapaOSM.getOverlays().removeAll(markeSolicitudes);
                mapaOSM.invalidate();
                markeSolicitudes.clear();
            }
        }
    }

    public void marketCliente(Solicitud solicitud, Location miUbicacion, MapView mapaOSM, boolean add, String token) {
        if(add) {
            if(mapaOSM!=null){
                if(miUbicacion!=null){
                    // An existing client marker makes add a no-op. No second marker and no new
                    // route request is made until the marker is removed or borrarMarcadorCliente
                    // runs.
                    if(markerCliente==null){
                        markerCliente = new Marker( mapaOSM);
                        markerCliente.setPosition(new GeoPoint(solicitud.getLatitud(), solicitud.getLongitud()));
                        markerCliente.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                        markerCliente.setTitle("Cliente");
                        markerCliente.setFlat(false);
                        markerCliente.setSnippet(solicitud.getNombresCliente());

                        if(solicitud.isPedido()){
                            if(solicitud.getT() == 1){
                                markerCliente.setIcon(context.getResources().getDrawable(R.mipmap.icon_pedido_atendiendo));
                                // Position.fromCoordinates takes longitude first, while GeoPoint
                                // takes latitude first, so the argument order flips between the
                                // two types.
                                getRoute(Position.fromCoordinates(miUbicacion.getLongitude(), miUbicacion.getLatitude()), Position.fromCoordinates(solicitud.getLongitud(), solicitud.getLatitud()), mapaOSM, null, token, 1);
                            }else{
                                markerCliente.setTitle("Entrega encomienda");
                                markerCliente.setIcon(context.getResources().getDrawable(R.mipmap.ic_puntero_encomienda_fin));
                                // For parcel requests, the first route goes from the driver to the
                                // getLgE/getLtE point. It is drawn as the request line because
                                // solicitud is passed as null.
                                getRoute(Position.fromCoordinates(miUbicacion.getLongitude(), miUbicacion.getLatitude()), Position.fromCoordinates(solicitud.getLgE(), solicitud.getLtE()), mapaOSM, null, token, 1);
                                if(markerEncomienda==null) {
                                    markerEncomienda = new Marker(mapaOSM);
                                    markerEncomienda.setPosition(new GeoPoint(solicitud.getLtE(), solicitud.getLgE()));
                                    markerEncomienda.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                                    markerEncomienda.setTitle("Recoje encomienda");
                                    markerEncomienda.setFlat(false);
                                    markerEncomienda.setSnippet(solicitud.getbE());
                                    markerEncomienda.setIcon(context.getResources().getDrawable(R.mipmap.ic_puntero_encomienda_inicio));
                                    markerEncomienda.setDraggable(false);
                                    mapaOSM.getOverlays().add(markerEncomienda);
                                    mapaOSM.invalidate();
                                    // The second route runs from the getLtE/getLgE point to the
                                    // client position. Passing solicitud makes getRoute treat it
                                    // as the parcel route, guarded by lineEncomienda.
                                    getRoute(Position.fromCoordinates(solicitud.getLgE(), solicitud.getLtE()), Position.fromCoordinates(solicitud.getLongitud(), solicitud.getLatitud()), mapaOSM, solicitud, token, 1);
                                }
                            }
                        }else{
                            markerCliente.setIcon(context.getResources().getDrawable(R.mipmap.ic_user_map_osm));
                            getRoute(Position.fromCoordinates(miUbicacion.getLongitude(), miUbicacion.getLatitude()), Position.fromCoordinates(solicitud.getLongitud(), solicitud.getLatitud()), mapaOSM, null, token, 1);
                        }
                        markerCliente.setDraggable(false);
                        mapaOSM.getOverlays().add(markerCliente);
                        mapaOSM.invalidate();
                    }
                }else{
                    // Without a current location no route can be built, so the callback is asked
                    // to try drawing again later.
                    onComunicacionMapa.intentarGraficar();
                }
            }
        }else{
            if(mapaOSM!=null && markerCliente!=null){
                mapaOSM.getOverlays().remove(markerCliente);
                // Removing the client also removes the request route line and, below, the parcel
                // marker and parcel line if present. Destination markers and lines are left.
                trazarRutaSolicitud(mapaOSM, null, false);
                mapaOSM.invalidate();
                markerCliente = null;

                if(markerEncomienda!=null){
                    mapaOSM.getOverlays().remove(markerEncomienda);
                    mapaOSM.invalidate();
                    markerEncomienda = null;
                    trazarRutaEncomienda(mapaOSM, null, false);
                }
            }
        }
    }

    /**
     * The reference is cleared, so marketCliente builds a new marker.
     */
    public void borrarMarcadorCliente(MapView mapaOSM) {
        if (markerCliente != null) {
            markerCliente.remove(mapaOSM);
        }
        // Only the marker goes. Route lines, the parcel marker and the parcel line stay on the
        // map.
        markerCliente = null;
    }

    /**
     * Each destination gets its own marker and a route from the client point. markersDestino holds
     * every marker, so removal takes them all off the map, together with the destination line.
     */
    public void marketDestino(Solicitud solicitud, MapView mapaOSM, boolean add, String token) {
        if(add) {
            // No null check on mapaOSM here. An empty getlD list adds nothing and leaves
            // markerDestino unchanged.
            for(Destino destino:solicitud.getlD()){
                markerDestino = new Marker( mapaOSM);
                markerDestino.setPosition(new GeoPoint(destino.getLtD(), destino.getLgD()));
                markerDestino.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                markerDestino.setTitle("Destino");
                markerDestino.setSnippet(solicitud.getNombresCliente());
                markerDestino.setFlat(false);
                markerDestino.setIcon(context.getResources().getDrawable(R.mipmap.ic_user_map_osm));
                markerDestino.setDraggable(false);
                mapaOSM.getOverlays().add(markerDestino);
                markersDestino.add(markerDestino);
                mapaOSM.invalidate();
                // Every destination starts a route request from the client position with tipoRuta
                // 2, which getRoute does not guard. Because trazarRutaDestino draws only while
                // lineDestino is null, only the first response to arrive is drawn.
                getRoute(Position.fromCoordinates(solicitud.getLongitud(), solicitud.getLatitud()), Position.fromCoordinates(destino.getLgD(), destino.getLtD()), mapaOSM, null, token, 2);
            }
        }else{
            // Removal depends on markerDestino, so it also works after marketDestinoWaze. When no
            // destination was ever added, it does nothing.
            if(mapaOSM!=null && markerDestino!=null){
                mapaOSM.getOverlays().removeAll(markersDestino);
                markersDestino.clear();
                trazarRutaDestino(mapaOSM, null, false);
                mapaOSM.invalidate();
                markerDestino = null;
            }
        }
    }

    /**
     * Only one request route and one parcel route are kept at a time. With a null solicitud a
     * tipoRuta 1 call is skipped once lineSolicitud exists, and with a non-null solicitud it is
     * skipped once lineEncomienda exists.
     */
    public synchronized void getRoute(Position origin, Position destination, final MapView mapaOSM, final Solicitud solicitud, String token, final int tipoRuta) {
        if(solicitud == null){
            // The guard reads lines that are set only when a response is drawn. Several calls made
            // before the first response all pass it, and the trazar methods then keep only the
            // first line.
            if(tipoRuta == 1 && lineSolicitud!=null)return;
        }else{
            // tipoRuta is not checked on this branch, so any call with a solicitud is skipped once
            // a parcel line exists.
            if(lineEncomienda!=null)return;
        }
        MapboxDirections client;
        try {
            // Requests a driving route with steps. If the builder throws ServicesException, the
            // method returns with no route and no callback.
            client = new MapboxDirections.Builder<MapboxDirections.Builder>()
                    .setOrigin(origin)
                    .setDestination(destination)
                    .setProfile("driving")
                    .setSteps(true)
                    .setAccessToken(token)
                    .build();
        } catch (ServicesException servicesException) {
            return;
        }
        // enqueueCall runs the request asynchronously, and Retrofit on Android delivers the
        // callback on the main thread. The synchronized lock covers only building and enqueueing,
        // not the callback.
        client.enqueueCall(new Callback<DirectionsResponse>() {
            @Override
            public void onResponse(Call<DirectionsResponse> call, Response<DirectionsResponse> response) {
                // A non-200 response, an empty route list and a network failure all leave the map
                // unchanged, and onFailure reports nothing.
                if(response.code() == 200){
                    if(response.body().getRoutes()!=null && response.body().getRoutes().size()>0){
                        DirectionsRoute currentRoute = response.body().getRoutes().get(0);
                        // The first route is used. tipoRuta 1 picks the parcel or request line
                        // depending on whether solicitud was passed, 2 picks the destination line,
                        // and any other value fetches a route that is never drawn.
                        switch (tipoRuta){
                            case 1:
                                if(solicitud!=null){
                                    trazarRutaEncomienda(mapaOSM, currentRoute, true);
                                }else{
                                    trazarRutaSolicitud(mapaOSM, currentRoute, true);
                                }
                            break;
                            case 2:
                                trazarRutaDestino(mapaOSM, currentRoute, true);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DirectionsResponse> call, Throwable throwable) {

            }
        });
    }

    public void trazarRutaDestino(MapView mapaOSM, DirectionsRoute currentRoute, boolean estado) {
        if (estado) {
            ArrayList<GeoPoint>puntos=new ArrayList<GeoPoint>();
            // A route arriving while lineDestino exists is dropped, and no map redraw is requested
            // on this branch.
            if (currentRoute != null && mapaOSM != null && lineDestino == null) {
                // The geometry is an encoded polyline at precision 6. It is decoded to Positions
                // and copied into GeoPoints in latitude, longitude order.
                List<Position> coordinates = LineString.fromPolyline(currentRoute.getGeometry(), 6).getCoordinates();
                for (int i=0; i<coordinates.size(); i++){
                    puntos.add(new GeoPoint(coordinates.get(i).getLatitude(), coordinates.get(i).getLongitude()));

                }

                lineDestino = new Polyline();
                lineDestino.setPoints(puntos);
                lineDestino.setColor(Color.parseColor("#000000"));
                mapaOSM.getOverlayManager().add(lineDestino);
            }
        } else {
            if (mapaOSM != null && lineDestino != null) {
                mapaOSM.getOverlayManager().remove(lineDestino);
                mapaOSM.invalidate();
                lineDestino = null;
            }
        }
    }

    public void trazarRutaSolicitud(MapView mapaOSM, DirectionsRoute currentRoute, boolean estado) {
        if (estado) {
            ArrayList<GeoPoint>puntos=new ArrayList<GeoPoint>();
            // Same decode as the destination line. This line holds the route from the driver's
            // location, and a second route is ignored while it exists.
            if (currentRoute != null && mapaOSM != null && lineSolicitud == null) {
                List<Position> coordinates = LineString.fromPolyline(currentRoute.getGeometry(), 6).getCoordinates();
                for (int i=0; i<coordinates.size(); i++){
                    puntos.add(new GeoPoint(coordinates.get(i).getLatitude(), coordinates.get(i).getLongitude()));
                }

                lineSolicitud = new Polyline();
                lineSolicitud.setPoints(puntos);
                lineSolicitud.setColor(Color.parseColor("#3887be"));
                mapaOSM.getOverlayManager().add(lineSolicitud);
            }
        } else {
            if (mapaOSM != null && lineSolicitud != null) {
                mapaOSM.getOverlayManager().remove(lineSolicitud);
                mapaOSM.invalidate();
                lineSolicitud = null;
            }
        }
    }

    public void trazarRutaEncomienda(MapView mapaOSM, DirectionsRoute currentRoute, boolean estado) {
        if (estado) {
            ArrayList<GeoPoint>puntos=new ArrayList<GeoPoint>();
            // Holds the route given a solicitud by getRoute. It is removed only through
            // marketCliente with add false once a parcel marker exists, or by a direct call with
            // estado false.
            if (currentRoute != null && mapaOSM != null && lineEncomienda == null) {
                List<Position> coordinates = LineString.fromPolyline(currentRoute.getGeometry(), 6).getCoordinates();
                for (int i=0; i<coordinates.size(); i++){
                    puntos.add(new GeoPoint(coordinates.get(i).getLatitude(), coordinates.get(i).getLongitude()));

                }

                lineEncomienda = new Polyline();
                lineEncomienda.setPoints(puntos);
                lineEncomienda.setColor(Color.parseColor("#04B404"));
                mapaOSM.getOverlayManager().add(lineEncomienda);
            }
        } else {
            if (mapaOSM != null && lineEncomienda != null) {
                mapaOSM.getOverlayManager().remove(lineEncomienda);
                mapaOSM.invalidate();
                lineEncomienda = null;
            }
        }
    }

    public void marketPosiblesSolcitudes(RespuestaPosibleSolicitudes respuestaPosibleSolicitudes, String snippet, MapView mapaOSM, Drawable drawable, boolean estado) {
        if(estado) {
            if(mapaOSM!=null){
                // The first call creates the marker. Later calls move it and replace both its
                // snippet and its icon with the ones passed in.
                if(markerPosiblesSolicitudes==null){
                    markerPosiblesSolicitudes = new Marker( mapaOSM);
                    markerPosiblesSolicitudes.setPosition(new GeoPoint(respuestaPosibleSolicitudes.getLt(), respuestaPosibleSolicitudes.getLg()));
                    markerPosiblesSolicitudes.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                    markerPosiblesSolicitudes.setTitle("Posibles solicitudes.");
                    markerPosiblesSolicitudes.setSnippet(snippet);
                    markerPosiblesSolicitudes.setFlat(false);
                    markerPosiblesSolicitudes.setIcon(drawable);
                    markerPosiblesSolicitudes.setDraggable(false);
                    mapaOSM.getOverlays().add(markerPosiblesSolicitudes);
                    mapaOSM.invalidate();
                }else{
                    markerPosiblesSolicitudes.setPosition(new GeoPoint(respuestaPosibleSolicitudes.getLt(), respuestaPosibleSolicitudes.getLg()));
                    markerPosiblesSolicitudes.setSnippet(snippet);
                    markerPosiblesSolicitudes.setIcon(drawable);
                    mapaOSM.invalidate();
                }
            }
        }else{
            // Removal nulls the field, so the next estado true call creates and adds a new marker.
            if(mapaOSM!=null && markerPosiblesSolicitudes!=null){
                mapaOSM.getOverlays().remove(markerPosiblesSolicitudes);
                mapaOSM.invalidate();
                markerPosiblesSolicitudes = null;
            }
        }
    }

    /**
     * Once the panic marker exists, later calls move it and update its snippet. The icon set on
     * the first call stays.
     */
    public void marketPanico(double lt, double lg, String snippet, Drawable drawable, MapView mapaOSM, boolean estado) {
        if(estado) {
            if(mapaOSM!=null){
                // A null MapView skips both creating and updating the marker, so the position is
                // not stored anywhere.
                if(markerPanico==null){
                    markerPanico = new Marker( mapaOSM);
                    markerPanico.setPosition(new GeoPoint(lt, lg));
                    markerPanico.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                    markerPanico.setTitle("Pánico.");
                    markerPanico.setFlat(false);
                    markerPanico.setSnippet(snippet);
                    markerPanico.setIcon(drawable);
                    markerPanico.setDraggable(false);
                    mapaOSM.getOverlays().add(markerPanico);
                    mapaOSM.invalidate();
                }else{
                    markerPanico.setPosition(new GeoPoint(lt, lg));
                    markerPanico.setSnippet(snippet);
                    mapaOSM.invalidate();
                }
            }
        }else{
            // After removal the next estado true call creates a new marker, and only then does a
            // new icon take effect.
            if(mapaOSM!=null && markerPanico!=null){
                mapaOSM.getOverlays().remove(markerPanico);
                mapaOSM.invalidate();
                markerPanico = null;
            }
        }
    }

    /**
     * Unlike getRoute there is no guard, so each call issues a request and replaces the panic line
     * when the response arrives.
     */
    public synchronized void getRoutePanico(Position origin, Position destination, final MapView mapaOSM, final Solicitud solicitud, String token, final boolean isFinalizar) {
        MapboxDirections client;
        try {
            client = new MapboxDirections.Builder<MapboxDirections.Builder>()
                    .setOrigin(origin)
                    .setDestination(destination)
                    .setProfile("driving")
                    .setSteps(true)
                    .setAccessToken(token)
                    .build();
        } catch (ServicesException servicesException) {
            return;
        }
        client.enqueueCall(new Callback<DirectionsResponse>() {
            @Override
            public void onResponse(Call<DirectionsResponse> call, Response<DirectionsResponse> response) {
                if(response.code() == 200){
                    if(response.body().getRoutes()!=null && response.body().getRoutes().size()>0){
                        DirectionsRoute currentRoute = response.body().getRoutes().get(0);
                        // isFinalizar is passed straight on. With false, the response is used only
                        // to remove the current panic line.
                        trazarRutaPanico(mapaOSM, currentRoute, isFinalizar);
                    }
                }else{
                    // Non-200 codes and failures are logged. A 200 reply with no routes changes
                    // nothing.
                    ExtraLog.Log(TAG, "onResponse: "+response.code());
                }
            }

            @Override
            public void onFailure(Call<DirectionsResponse> call, Throwable throwable) {
                ExtraLog.Log(TAG, "onFailure: "+throwable.getMessage());
            }
        });
    }

    public void trazarRutaPanico(MapView mapaOSM, DirectionsRoute currentRoute, boolean isFinalizar) {
        if (isFinalizar) {
            // The old line is taken off first, so each new route replaces the panic line instead
            // of being dropped like the other trazar methods.
            if (lineaPanico != null) {
                mapaOSM.getOverlayManager().remove(lineaPanico);
                mapaOSM.invalidate();
                lineaPanico = null;
            }
            ArrayList<GeoPoint>puntos=new ArrayList<GeoPoint>();
            // lineaPanico is always null by this point, so the check depends on the route and the
            // MapView being present.
            if (currentRoute != null && mapaOSM != null && lineaPanico == null) {
                List<Position> coordinates = LineString.fromPolyline(currentRoute.getGeometry(), 6).getCoordinates();
                for (int i=0; i<coordinates.size(); i++){
                    puntos.add(new GeoPoint(coordinates.get(i).getLatitude(), coordinates.get(i).getLongitude()));

                }
                lineaPanico = new Polyline();
                lineaPanico.setPoints(puntos);
                lineaPanico.setColor(Color.parseColor("#b71c1c"));
                mapaOSM.getOverlayManager().add(lineaPanico);
            }
        } else {
            if (mapaOSM != null && lineaPanico != null) {
                mapaOSM.getOverlayManager().remove(lineaPanico);
                mapaOSM.invalidate();
                lineaPanico = null;
            }
        }
    }

    public void marketClienteWaze(Solicitud solicitud, Location miUbicacion, MapView mapaOSM, boolean add, String token) {
        if(add){
            if (mapaOSM != null && miUbicacion != null) {
                // Unlike marketCliente, an existing client marker is removed and a new one built
                // on each call, and no route is requested. add false does nothing here.
                if(markerCliente!=null)markerCliente.remove(mapaOSM);
                markerCliente = new Marker( mapaOSM);
                markerCliente.setPosition(new GeoPoint(solicitud.getLatitud(), solicitud.getLongitud()));
                markerCliente.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                markerCliente.setTitle("Cliente");
                markerCliente.setFlat(false);
                markerCliente.setSnippet(solicitud.getNombresCliente());
                markerCliente.setIcon(context.getResources().getDrawable(R.mipmap.ic_user_map_osm));
            }
        }
    }

    /**
     * Destination markers are added without routes. The last one is kept in markerDestino and all
     * of them in markersDestino, which marketDestino clears; add false does nothing here.
     */
    public void marketDestinoWaze(Solicitud solicitud, MapView mapaOSM, boolean add, String token) {
        if(add) {
            // Same markers as marketDestino but no route requests. An empty getlD list leaves
            // markerDestino and markersDestino unchanged.
            for(Destino destino:solicitud.getlD()){
                markerDestino = new Marker(mapaOSM);
                markerDestino.setPosition(new GeoPoint(destino.getLtD(), destino.getLgD()));
                markerDestino.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                markerDestino.setTitle("Destino");
                markerDestino.setSnippet(solicitud.getNombresCliente());
                markerDestino.setFlat(false);
                markerDestino.setIcon(context.getResources().getDrawable(R.mipmap.ic_user_map_osm));
                markerDestino.setDraggable(false);
                mapaOSM.getOverlays().add(markerDestino);
                // Tracking these markers in markersDestino lets marketDestino with add false
                // remove them, together with any destination line.
                markersDestino.add(markerDestino);
                mapaOSM.invalidate();
            }
        }
    }
}
