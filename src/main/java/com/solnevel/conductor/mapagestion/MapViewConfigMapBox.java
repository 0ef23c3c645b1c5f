/*
 * Keeps the Mapbox layer of the driver's map in step with the trip: markers for the driver,
 * client, destination, parcel pickup, panic point and possible-requests point, a list of request
 * markers, and four route polylines. Each drawn object is held in a field, so a later call moves
 * it, replaces it, or, with graficar or add false, removes it and sets the field back to null.
 * Routes come from the Mapbox Directions driving profile. getRoute and getRoutePanico enqueue an
 * asynchronous request and hand the first route returned to a trazarRuta method, which decodes its
 * geometry into a polyline. The null checks on the line fields keep a route from being requested
 * or drawn twice, so the destination, request and parcel lines must be cleared with graficar false
 * before a new one can appear; the panic line is replaced on every add.
 */
package com.solnevel.conductor.mapagestion;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;

import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.ExtraLog;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.interfaces.OnComunicacionMapa;
import com.solnevel.conductor.modelo.Destino;
import com.solnevel.conductor.modelo.RespuestaConfiguracion;
import com.solnevel.conductor.modelo.RespuestaPosibleSolicitudes;
import com.solnevel.conductor.modelo.Solicitud;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.services.api.ServicesException;
import com.mapbox.services.api.directions.v5.MapboxDirections;
import com.mapbox.services.api.directions.v5.models.DirectionsResponse;
import com.mapbox.services.api.directions.v5.models.DirectionsRoute;
import com.mapbox.services.commons.geojson.LineString;
import com.mapbox.services.commons.models.Position;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The class is not tied to one MapboxMap, so each method takes the map to draw on, and stored
 * markers and lines stay on whichever map they were added to.
 */
public class MapViewConfigMapBox {
    private static final String TAG = MapViewConfigMapBox.class.getName();
    /**
     * Used by marketCliente to pick a client icon that reflects the request's GPS state.
     */
    private Utilidades utilidades;
    /**
     * Created by the first addMarketTaxista call that has a position, and only moved after that.
     */
    private Marker markeConductor;
    /**
     * While this is non-null, marketCliente with graficar true adds nothing and requests no route;
     * marketClienteWaze replaces it instead.
     */
    private Marker markerCliente;
    /**
     * Set by marketDestino and marketDestinoWaze, each of which removes the previous marker first.
     */
    private Marker markerDestino;
    private Marker markerPanico;
    /**
     * Parcel pickup marker, created only in the parcel branch of marketCliente.
     */
    private Marker markerEncomienda;
    /**
     * A single marker that marketPosiblesSolcitudes reuses, moving it rather than adding a second
     * one.
     */
    private Marker markerPosiblesSolicitudes;
    private Context context;//Contexto padre.
    /**
     * Grows with every addMarketSolicitudes call until eliminarMarcadores removes the markers from
     * the map and empties the list.
     */
    private ArrayList<Marker> markeSolicitudes;
    /**
     * Green line from the parcel pickup to the client; while it exists, getRoute ignores any call
     * that passes a solicitud.
     */
    private Polyline lineEncomienda;
    /**
     * Blue line to the destination; the first one drawn is kept until trazarRutaDestino is called
     * with graficar false.
     */
    private Polyline lineDestino;
    /**
     * Blue line from the driver to the client or to the parcel pickup; while it exists, getRoute
     * skips type 1 calls that pass a null solicitud.
     */
    private Polyline lineSolicitud;
    /**
     * Red panic line, replaced on each trazarRutaPanico call with add true.
     */
    private Polyline linePanico;

    /**
     * Asked to retry drawing when marketCliente has no driver location; the call is skipped while
     * this is null.
     */
    private OnComunicacionMapa onComunicacionMapa;

    /**
     * The context is kept for IconFactory icon loads, and the request-marker list starts empty, so
     * no method here has to handle a null list.
     */
    public MapViewConfigMapBox(Context context) {
        this.context = context;
        markeSolicitudes = new ArrayList<>();
        utilidades = new Utilidades();
    }

    /**
     * metodo para definir la localizacion inicial del mapa
     *
     * @param ciudadActiva
     * @param mapaOSM
     */
    public void setValoresIniciales(int ciudadActiva, MapboxMap mapaOSM) {
        // Turns the active city code into the coordinates the camera centres on.
        Utilidades.LatLngCiudad latLngCiudad = new Utilidades().getDefinirLocalizacionInicial(ciudadActiva);
        ExtraLog.Log(TAG, "setValoresIniciales: " + latLngCiudad.getLatitud() + "LL" + latLngCiudad.getLongitud());
        LatLng latLng = new LatLng(latLngCiudad.getLatitud(), latLngCiudad.getLongitud());
        CameraPosition position = new CameraPosition.Builder()
                .target(latLng)          // Sets the new camera position
                .zoom(12d)                  // Sets the zoom
                .tilt(0)                    // Set the camera tilt
                .build();                   // Creates a CameraPosition from the builder

        // The camera animates over 1500 ms instead of jumping, using the zoom of 12 and tilt of 0
        // set above.
        mapaOSM.animateCamera(CameraUpdateFactory.newCameraPosition(position), 1500);
    }

    /**
     * metodo para agregar marca del conductor.
     *
     * @param latLng
     * @param mapbox
     */
    public void addMarketTaxista(LatLng latLng, String coductor, MapboxMap mapbox, float gBearing) {
        // With a null map the call does nothing, not even move an existing marker.
        if (mapbox != null) {
            // The title and the conductor snippet are set only here, when the marker is created.
            if (markeConductor == null && latLng != null) {
                Icon icon = IconFactory.getInstance(context).fromResource(R.mipmap.ic_taxy_map_te);
                markeConductor = mapbox.addMarker(new MarkerOptions()
                        .position(latLng)
                        .title("Conductor")
                        .setIcon(icon)
                        .snippet(coductor));
            } else {
                try {
                    // Later calls only move the marker, so a changed conductor name passed later
                    // is not shown; a null position leaves the marker where it is.
                    if (markeConductor != null && latLng != null) {
                        markeConductor.setPosition(latLng);
                    }
                } catch (ClassCastException e) {
                    // If setPosition throws ClassCastException, the message is logged and the
                    // marker keeps its old position.
                    ExtraLog.Log(TAG, "addMarketTaxista: " + e.getMessage());
                }
            }
        }
    }

    /**
     * metodo para agregar posibles solicitudes.
     *
     * @param mapbox
     * @param solisitudes
     */
    public void addMarketSolicitudes(MapboxMap mapbox, ArrayList<Solicitud> solisitudes) {
        // If the list changes during the loop, the ConcurrentModificationException ends the pass.
        // Markers added before that point are already in markeSolicitudes, so eliminarMarcadores
        // still removes them.
        try {
            if (mapbox != null && markeSolicitudes != null) {
                //Recorrido para colocar marcas en el mapa.
                for (Solicitud solicitud : solisitudes) {
                    // Plain requests get the request icon; an order (isPedido) with getT() equal
                    // to 1 gets the shopping icon, and any other order gets the parcel icon.
                    Icon icon = IconFactory.getInstance(context).fromResource(R.mipmap.ic_solicitar);
                    if (solicitud.isPedido()) {
                        icon = solicitud.getT() == 1 ? IconFactory.getInstance(context).fromResource(R.mipmap.ic_compras_taxi_osm) : IconFactory.getInstance(context).fromResource(R.mipmap.icon_enconmiendas);
                    }

                    // The snippet is "s" plus the request's position in the list, so the third
                    // request gets "s2". indexOf returns the first equal element, so two equal
                    // requests share one index.
                    Marker marker = mapbox.addMarker(new MarkerOptions()
                            .position(new LatLng(solicitud.getLatitud(), solicitud.getLongitud()))
                            .setIcon(icon)
                            .title("")
                            .snippet("s" + String.valueOf(solisitudes.indexOf(solicitud))));
                    // Markers are kept only so that eliminarMarcadores can remove them later;
                    // calling this twice without removing adds a second set.
                    markeSolicitudes.add(marker);
                }
            }
        } catch (ConcurrentModificationException e) {
            // la lista cambió mientras se recorría; se omite este dibujado
        }
    }

    /**
     * metodo para eliminar las marcas de solicitud.
     *
     * @param mapa
     */
    public void eliminarMarcadores(MapboxMap mapa) {
        // With a null map, both the markers and the list are left untouched.
        if (mapa != null) {
            if (markeSolicitudes != null && markeSolicitudes.size() > 0) {
                for (Marker marker : markeSolicitudes) {
                    mapa.removeMarker(marker);
                }
                // The list is cleared after the loop rather than inside it, so it is never changed
                // while being iterated.
                markeSolicitudes.clear();
            }
        }
    }

    /**
     * metodo para dibujar el marker del cliente en pantalla
     */
    public void marketCliente(final Solicitud solicitud, Location ubicacionConductor, MapboxMap mapaOSM, boolean graficar, String token) {
        // graficar true draws the client and requests its routes; false removes the client and
        // parcel markers together with their lines.
        if (graficar) {
            if (mapaOSM != null) {
                if (ubicacionConductor != null) {
                    // Drawing happens only when no client marker exists, so repeat calls while it
                    // is shown neither add a marker nor request a route.
                    if (markerCliente == null) {
                        Icon icon;
                        MarkerOptions markerOptions = new MarkerOptions();
                        // The marker is added first, and its title, snippet and icon are set on
                        // the live marker afterwards, depending on the request type.
                        markerOptions.setPosition(new LatLng(solicitud.getLatitud(), solicitud.getLongitud()));
                        markerCliente = mapaOSM.addMarker(markerOptions);
                        markerCliente.setTitle("Cliente");
                        markerCliente.setSnippet(solicitud.getNombresCliente());
                        if (solicitud.isPedido()) {
                            // Shopping order: one type 1 route from the driver to the client, with
                            // a null solicitud, so it is drawn as lineSolicitud.
                            // Position.fromCoordinates takes longitude first.
                            if (solicitud.getT() == 1) {
                                icon = IconFactory.getInstance(context).fromResource(R.mipmap.icon_pedido_atendiendo);
                                markerCliente.setIcon(icon);
                                getRoute(Position.fromCoordinates(ubicacionConductor.getLongitude(), ubicacionConductor.getLatitude()), Position.fromCoordinates(solicitud.getLongitud(), solicitud.getLatitud()), mapaOSM, null, token, 1);
                            } else {
                                // Parcel order: the marker at the client coordinates becomes the
                                // delivery point, and the first route goes from the driver to the
                                // pickup point given by getLtE and getLgE.
                                icon = IconFactory.getInstance(context).fromResource(R.mipmap.ic_puntero_encomienda_fin);
                                markerCliente.setIcon(icon);
                                markerCliente.setTitle("Entrega encomienda");
                                getRoute(Position.fromCoordinates(ubicacionConductor.getLongitude(), ubicacionConductor.getLatitude()), Position.fromCoordinates(solicitud.getLgE(), solicitud.getLtE()), mapaOSM, null, token, 1);
                                // The pickup marker is created once. The second route, from the
                                // pickup point to the client, passes the solicitud, so getRoute
                                // draws it as the green lineEncomienda.
                                if (markerEncomienda == null) {
                                    Icon iconEncomienda = IconFactory.getInstance(context).fromResource(R.mipmap.ic_puntero_encomienda_inicio);
                                    MarkerOptions markerOptionsE = new MarkerOptions();
                                    markerOptionsE.setPosition(new LatLng(solicitud.getLtE(), solicitud.getLgE()));
                                    markerEncomienda = mapaOSM.addMarker(markerOptionsE);
                                    markerEncomienda.setTitle("Recoje encomienda");
                                    markerEncomienda.setSnippet(solicitud.getbE());
                                    markerEncomienda.setIcon(iconEncomienda);
                                    getRoute(Position.fromCoordinates(solicitud.getLgE(), solicitud.getLtE()), Position.fromCoordinates(solicitud.getLongitud(), solicitud.getLatitud()), mapaOSM, solicitud, token, 1);
                                }
                            }
                        } else {
                            // A configuration flag chooses between an icon for the client's GPS
                            // state (from getConP) and the plain user icon.
                            if (RespuestaConfiguracion.isActivarIconoEstadoGpsSolicitud(context)) {
                                icon = IconFactory.getInstance(context).fromResource(utilidades.iconEstadoGpsEnSolicitudMarket(solicitud.getConP()));
                            } else {
                                icon = IconFactory.getInstance(context).fromResource(R.mipmap.ic_user_map_osm);
                            }
                            markerCliente.setIcon(icon);
                            // Ordinary ride: one type 1 route from the driver to the client, drawn
                            // as lineSolicitud.
                            getRoute(Position.fromCoordinates(ubicacionConductor.getLongitude(), ubicacionConductor.getLatitude()), Position.fromCoordinates(solicitud.getLongitud(), solicitud.getLatitud()), mapaOSM, null, token, 1);
                        }
                    }
                } else {
                    // Without a driver location nothing is drawn; the listener is asked to try
                    // again.
                    if (onComunicacionMapa != null) {
                        onComunicacionMapa.intentarGraficar();
                    }
                }
            }
        } else {
            // The request line is cleared only here, when the client marker still exists, so a
            // line left after borrarMarkerClienteMapBox is not removed by this branch.
            if (mapaOSM != null && markerCliente != null) {
                markerCliente.remove();
                markerCliente = null;
                trazarRutaSolicitud(mapaOSM, null, false);
            }
            // The parcel line is likewise cleared only together with its pickup marker.
            if (mapaOSM != null && markerEncomienda != null) {
                markerEncomienda.remove();
                markerEncomienda = null;
                trazarRutaEncomienda(mapaOSM, null, false);
            }
        }
    }

    /**
     * metodo para borrar los markers del cliente, destino y encomienda.
     */
    public void borrarMarkerClienteMapBox() {
        // Removes markers only, and needs no map because Marker.remove acts on its own map. The
        // route polylines stay until their trazarRuta method is called with graficar false.
        if (markerCliente != null) {
            markerCliente.remove();
            markerCliente = null;
        }

        if (markerDestino != null) {
            markerDestino.remove();
            markerDestino = null;
        }

        if (markerEncomienda != null) {
            markerEncomienda.remove();
            markerEncomienda = null;
        }
    }

    /**
     * metodo para dibujar o borrar el market de destino del cliente.
     *
     * @param solicitud
     * @param mapaOSM
     * @param graficar
     */
    public void marketDestino(final Solicitud solicitud, MapboxMap mapaOSM, boolean graficar, String token) {
        // A null map ends the call before anything is drawn or removed.
        if (mapaOSM == null)
            return;
        if (graficar) {
            MarkerOptions markerOptions = new MarkerOptions();
            Icon icon = IconFactory.getInstance(context).fromResource(R.mipmap.ic_user_map_osm);
            // The first entry of getlD() is the destination, so that list must hold at least one
            // entry; on an empty list get(0) throws.
            markerOptions.position(new LatLng(solicitud.getlD().get(0).getLtD(), solicitud.getlD().get(0).getLgD()));
            // Every call with graficar true replaces the marker kept in markerDestino.
            if (markerDestino != null)
                markerDestino.remove();
            markerDestino = mapaOSM.addMarker(markerOptions);
            markerDestino.setTitle("Destino");
            markerDestino.setIcon(icon);
            markerDestino.setSnippet(solicitud.getNombresCliente());
            // Type 2 route from the client's pickup coordinates to the destination.
            // trazarRutaDestino draws only while lineDestino is null, so a repeat call moves the
            // marker but keeps the earlier line.
            getRoute(Position.fromCoordinates(solicitud.getLongitud(), solicitud.getLatitud()), Position.fromCoordinates(solicitud.getlD().get(0).getLgD(), solicitud.getlD().get(0).getLtD()), mapaOSM, null, token, 2);
        } else {
            // Removes the marker and the destination line together.
            if (mapaOSM != null && markerDestino != null) {
                markerDestino.remove();
                markerDestino = null;
                trazarRutaDestino(mapaOSM, null, false);
            }
        }
    }

    /**
     * Asks the Mapbox Directions service for a driving route and draws the first route returned.
     * Type 1 calls with a null solicitud are skipped once lineSolicitud exists; calls with a solicitud
     * are skipped once lineEncomienda exists. tipoRuta 1 draws the request or parcel line, and 2
     * draws the destination line.
     */
    public synchronized void getRoute(Position inicio, Position fin, final MapboxMap mapaOSM, final Solicitud solicitud, String token, final int tipoRuta) {
        //no se vuelve a pedir la ruta si ya está trazada
        if (solicitud == null) {
            if (tipoRuta == 1 && lineSolicitud != null) {
                return;
            }
        } else {
            if (lineEncomienda != null) {
                return;
            }
        }

        MapboxDirections client;
        try {
            // overview full asks for the complete route geometry that the trazarRuta methods
            // decode, and steps true asks for turn-by-turn steps as well.
            client = new MapboxDirections.Builder<>()
                    .setOrigin(inicio)
                    .setDestination(fin)
                    .setOverview("full")
                    .setProfile("driving")
                    .setSteps(true)
                    .setAccessToken(token)
                    .build();
        } catch (ServicesException e) {
            // If the builder rejects its input, no request is made and nothing is logged.
            return;
        }


        // The callback runs after this synchronized method has returned, so the lock does not
        // cover drawing. Two calls made before either response arrives both pass the checks above,
        // and then the null checks in the trazarRuta methods keep only the first line.
        client.enqueueCall(new Callback<DirectionsResponse>() {
            @Override
            public void onResponse(Call<DirectionsResponse> call, Response<DirectionsResponse> response) {
                // Non-200 codes are only logged; a 200 response without routes draws nothing.
                if (response.code() == 200) {
                    if (response.body().getRoutes() == null || response.body().getRoutes().size() <= 0) {
                        return;
                    }
                    // Only the first route is used, even when alternatives are returned.
                    DirectionsRoute currentRoute = response.body().getRoutes().get(0);
                    // Any tipoRuta other than 1 or 2 gets a route back but draws nothing.
                    switch (tipoRuta) {
                        case 1:
                            if (solicitud != null) {
                                trazarRutaEncomienda(mapaOSM, currentRoute, true);
                            } else {
                                trazarRutaSolicitud(mapaOSM, currentRoute, true);
                            }
                            break;
                        case 2:
                            trazarRutaDestino(mapaOSM, currentRoute, true);
                            break;
                    }
                } else {
                    ExtraLog.Log(TAG, "onResponse: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<DirectionsResponse> call, Throwable throwable) {
                // Network failures are only logged, and the line field stays null, so a later call
                // can request again.
                ExtraLog.Log(TAG, "onFailure: " + throwable.getMessage());
            }
        });
    }

    /**
     * With graficar true, the line is drawn once: nothing is added while lineDestino exists, or
     * when the route or the map is null. With graficar false, the line is removed and the field is
     * nulled.
     */
    public void trazarRutaDestino(MapboxMap mapaOSM, DirectionsRoute rute, boolean graficar) {
        if (graficar) {
            final PolylineOptions polylineOptions = new PolylineOptions();
            if (rute != null && mapaOSM != null) {
                if (lineDestino == null) {
                    // Decodes the route's encoded polyline with precision 6 and copies each point
                    // into the LatLng order that Mapbox polylines use.
                    LineString l = LineString.fromPolyline(rute.getGeometry(), 6);
                    for (int i = 0; i < l.getCoordinates().size(); i++) {
                        polylineOptions.add(new LatLng(l.getCoordinates().get(i).getLatitude(), l.getCoordinates().get(i).getLongitude()));
                    }
                    polylineOptions.color(Color.parseColor("#3bb2d0"));
                    polylineOptions.width(4f);
                    lineDestino = mapaOSM.addPolyline(polylineOptions);
                }
            }
        } else {
            if (mapaOSM != null && lineDestino != null) {
                lineDestino.remove();
                lineDestino = null;
            }
        }
    }

    /**
     * Same rules as trazarRutaDestino, applied to lineSolicitud and logged on each call.
     */
    public void trazarRutaSolicitud(MapboxMap mapaOSM, DirectionsRoute rute, boolean graficar) {
        ExtraLog.Log(TAG, "trazarRutaSolicitud: " + graficar);
        if (graficar) {
            final PolylineOptions polylineOptions = new PolylineOptions();
            if (rute != null && mapaOSM != null) {
                if (lineSolicitud == null) {
                    // Each decoded coordinate becomes one polyline vertex, in route order.
                    LineString l = LineString.fromPolyline(rute.getGeometry(), 6);
                    for (int i = 0; i < l.getCoordinates().size(); i++) {
                        polylineOptions.add(new LatLng(l.getCoordinates().get(i).getLatitude(), l.getCoordinates().get(i).getLongitude()));
                    }
                    polylineOptions.color(Color.parseColor("#3bb2d0"));
                    polylineOptions.width(4f);
                    lineSolicitud = mapaOSM.addPolyline(polylineOptions);
                }
            }
        } else {
            if (mapaOSM != null && lineSolicitud != null) {
                lineSolicitud.remove();
                lineSolicitud = null;
            }
        }
    }

    /**
     * Same rules applied to lineEncomienda, which is drawn in green to set the parcel leg apart
     * from the blue request line.
     */
    public void trazarRutaEncomienda(MapboxMap mapaOSM, DirectionsRoute rute, boolean graficar) {
        ExtraLog.Log(TAG, "trazarRutaEncomienda: " + graficar);
        if (graficar) {
            final PolylineOptions polylineOptions = new PolylineOptions();
            if (rute != null && mapaOSM != null) {
                if (lineEncomienda == null) {
                    // Decoded with the same precision of 6 as the other route lines.
                    LineString l = LineString.fromPolyline(rute.getGeometry(), 6);
                    for (int i = 0; i < l.getCoordinates().size(); i++) {
                        polylineOptions.add(new LatLng(l.getCoordinates().get(i).getLatitude(), l.getCoordinates().get(i).getLongitude()));
                    }
                    polylineOptions.width(4f);
                    polylineOptions.color(Color.parseColor("#04B404"));
                    lineEncomienda = mapaOSM.addPolyline(polylineOptions);
                }
            }
        } else {
            if (mapaOSM != null && lineEncomienda != null) {
                lineEncomienda.remove();
                lineEncomienda = null;
            }
        }
    }


    /**
     * Metodo para agregar nuevas marcas introducidas por el conductor.
     *
     * @param respuestaPosibleSolicitudes
     * @param snippet
     * @param mapboxMap
     * @param drawabl
     * @param add
     */
    public void marketPosiblesSolcitudes(RespuestaPosibleSolicitudes respuestaPosibleSolicitudes, final String snippet, MapboxMap mapboxMap, int drawabl, boolean add) {
        // add true creates the marker or updates the one that exists; add false removes it. A null
        // map makes either mode do nothing.
        if (add) {
            if (mapboxMap != null) {
                if (markerPosiblesSolicitudes == null) {
                    // drawabl is a drawable resource id, loaded through IconFactory.
                    Icon icon = IconFactory.getInstance(context).fromResource(drawabl);
                    markerPosiblesSolicitudes = mapboxMap.addMarker(new MarkerOptions()
                            .position(new LatLng(respuestaPosibleSolicitudes.getLt(), respuestaPosibleSolicitudes.getLg()))
                            .setIcon(icon)
                            .title("Posibles solicitudes.")
                            .snippet(snippet));
                } else {
                    // On update, the position, snippet and icon are all replaced, so the same
                    // marker can show a different drawable on each call.
                    Icon icon = IconFactory.getInstance(context).fromResource(drawabl);
                    markerPosiblesSolicitudes.setPosition(new LatLng(respuestaPosibleSolicitudes.getLt(), respuestaPosibleSolicitudes.getLg()));
                    markerPosiblesSolicitudes.setSnippet(snippet);
                    markerPosiblesSolicitudes.setIcon(icon);
                }
            }
        } else {
            // Removing and nulling the field lets the next add create a fresh marker with a new
            // title.
            if (mapboxMap != null) {
                if (markerPosiblesSolicitudes != null) {
                    markerPosiblesSolicitudes.remove();
                    markerPosiblesSolicitudes = null;
                }
            }
        }
    }

    /**
     * metodo para graficar marker de panico.
     *
     * @param latitud
     * @param longitud
     * @param snippet
     * @param mapboxMap
     */
    public void marketPanico(double latitud, double longitud, final String snippet, final MapboxMap mapboxMap, boolean add) {
        // add true creates or updates the panic marker; add false removes it, provided the map is
        // non-null.
        if (add) {
            if (mapboxMap != null) {
                // An existing panic marker is moved and shows the new snippet.
                if (markerPanico == null) {
                    // The panic icon is set only at creation; updates change just the position and
                    // the snippet.
                    Icon icon = IconFactory.getInstance(context).fromResource(R.mipmap.ic_launcher_panico);
                    markerPanico = mapboxMap.addMarker(new MarkerOptions()
                            .position(new LatLng(latitud, longitud))
                            .setIcon(icon)
                            .title("Pánico.")
                            .snippet(snippet));
                } else {
                    markerPanico.setPosition(new LatLng(latitud, longitud));
                    markerPanico.setSnippet(snippet);
                }
            }
        } else {
            // Nulling the field lets the next add create the marker again.
            if (mapboxMap != null) {
                if (markerPanico != null) {
                    markerPanico.remove();
                    markerPanico = null;
                }
            }
        }
    }

    /**
     * metodo para trazar la ruda del panico.
     *
     * @param inicio
     * @param fin
     * @param mapaOSM
     * @param solicitud
     * @param token
     * @param add
     */
    public synchronized void getRoutePanico(Position inicio, Position fin, final MapboxMap mapaOSM, final Solicitud solicitud, String token, boolean add) {
        // Unlike getRoute, there is no early return here, so every call sends a new request.
        MapboxDirections client;
        try {
            client = new MapboxDirections.Builder<>()
                    .setOrigin(inicio)
                    .setDestination(fin)
                    .setOverview("full")
                    .setProfile("driving")
                    .setSteps(true)
                    .setAccessToken(token)
                    .build();
        } catch (ServicesException e) {
            return;
        }

        client.enqueueCall(new Callback<DirectionsResponse>() {
            @Override
            public void onResponse(Call<DirectionsResponse> call, Response<DirectionsResponse> response) {
                if (response.code() == 200) {
                    if (response.body().getRoutes() == null || response.body().getRoutes().size() <= 0) {
                        return;
                    }
                    DirectionsRoute currentRoute = response.body().getRoutes().get(0);
                    // add is passed through unchanged, so a call with add false that gets a route
                    // removes the panic line instead of drawing it.
                    trazarRutaPanico(mapaOSM, currentRoute, add);
                } else {
                    ExtraLog.Log(TAG, "onResponse: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<DirectionsResponse> call, Throwable throwable) {
                ExtraLog.Log(TAG, "onFailure: " + throwable.getMessage());
            }
        });
    }

    /**
     * metodo para trazar ruta del panico.
     *
     * @param mapaOSM
     * @param route
     * @param add
     */
    public void trazarRutaPanico(MapboxMap mapaOSM, DirectionsRoute route, boolean add) {
        // The old line is removed first, even when route or map is null. A call with add true and
        // a null route therefore leaves no panic line.
        if (add) {
            if (linePanico != null) {
                linePanico.remove();
                linePanico = null;
            }

            final PolylineOptions polylineOptions = new PolylineOptions();
            if (route != null && mapaOSM != null) {
                if (linePanico == null) {
                    // Decodes the geometry like the other routes and draws it in red.
                    LineString l = LineString.fromPolyline(route.getGeometry(), 6);
                    for (int i = 0; i < l.getCoordinates().size(); i++) {
                        polylineOptions.add(new LatLng(l.getCoordinates().get(i).getLatitude(), l.getCoordinates().get(i).getLongitude()));
                    }
                    polylineOptions.color(Color.parseColor("#b71c1c"));
                    polylineOptions.width(4f);
                    linePanico = mapaOSM.addPolyline(polylineOptions);
                }
            }
        } else {
            // Removal needs a non-null map here, unlike the add branch above.
            if (mapaOSM != null && linePanico != null) {
                linePanico.remove();
                linePanico = null;
            }
        }
    }

    /**
     * Always replaces the client marker, using the order-in-progress icon whatever the request
     * type. No route is requested and no parcel marker is drawn. With graficar false, or a null
     * map or location, nothing changes.
     */
    public void marketClienteWaze(final Solicitud solicitud, Location ubicacionConductor, MapboxMap mapaOSM, boolean graficar, String token) {
        if (graficar && mapaOSM != null && ubicacionConductor != null) {
            if (markerCliente != null)
                markerCliente.remove();

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.setPosition(new LatLng(solicitud.getLatitud(), solicitud.getLongitud()));
            markerCliente = mapaOSM.addMarker(markerOptions);
            markerCliente.setTitle("Cliente");
            markerCliente.setSnippet(solicitud.getNombresCliente());
            Icon icon = IconFactory.getInstance(context).fromResource(R.mipmap.icon_pedido_atendiendo);
            markerCliente.setIcon(icon);
        }
    }

    /**
     * Destino del cliente cuando activa ya el waze.
     *
     * @param solicitud
     * @param mapboxMap
     * @param graficar
     * @param token
     */
    public void marketDestinoWaze(Solicitud solicitud, MapboxMap mapboxMap, boolean graficar, String token) {
        // A null map ends the call; with graficar false nothing is removed either.
        if (mapboxMap == null)
            return;
        if (graficar) {
            MarkerOptions markerOptions = new MarkerOptions();
            Icon icon = IconFactory.getInstance(context).fromResource(R.mipmap.ic_user_map_osm);
            // As in marketDestino, the first getlD() entry gives the position, so that list must
            // not be empty. Unlike marketDestino, no route is requested.
            markerOptions.position(new LatLng(solicitud.getlD().get(0).getLtD(), solicitud.getlD().get(0).getLgD()));
            // The marker is kept in markerDestino, replacing the one drawn before, so
            // borrarMarkerClienteMapBox and marketDestino can remove it later.
            if (markerDestino != null)
                markerDestino.remove();
            markerDestino = mapboxMap.addMarker(markerOptions);
            markerDestino.setTitle("Destino");
            markerDestino.setIcon(icon);
            markerDestino.setSnippet(solicitud.getNombresCliente());
        }
    }
}
