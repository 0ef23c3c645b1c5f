package com.solnevel.conductor.mapagestion;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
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

public class MapViewGoogle {
    private static final String TAG = MapViewConfigMapBox.class.getName();
    private Polyline lineSolicitud,
            lineDestino,
            lineaPanico,
            lineEncomienda;
    private Marker markeConductor,
            markerCliente,
            markerDetino,
            markerEncomienda,
            markerPosiblesSolicitudes,
            markerPanico;
    private Context context;
    private Utilidades utilidades;
    private MapboxDirections client = null;

    private ArrayList<Marker> markeSolicitudes;
    private final ArrayList<Marker> markersDestino = new ArrayList<>();
    private OnComunicacionMapa onComunicacionMapa;

    public MapViewGoogle(Context context) {
        this.context = context;
        markeSolicitudes = new ArrayList<>();
        utilidades = new Utilidades();
    }

    /**
     * Metodo con que se ubica el mapa segun la ubicacion configurada para la
     * ciudad
     *
     * @param ciudad
     * @param googleMap
     */
    public void setValoresIniciales(int ciudad, GoogleMap googleMap) {
        Utilidades.LatLngCiudad latLngCiudad = new Utilidades().getDefinirLocalizacionInicial(ciudad);
        ExtraLog.Log(TAG, "setValoresIniciales: " + latLngCiudad.getLatitud() + "LL" + latLngCiudad.getLongitud());
        LatLng latLng = new LatLng(latLngCiudad.getLatitud(), latLngCiudad.getLongitud());
        // Zoom 12 with no tilt centers the map on the city's configured point.
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(latLng)
                .zoom(12)
                .tilt(0)
                .build()));
    }

    /**
     * Metodo con que se grafica al conductor en el mapa
     *
     * @param latLng           localizacion del conductor
     * @param snippet          se coloca la informacion que se desea enviar en el marker
     * @param googleMap        mapa google
     * @param angulo           direccion del conductor
     */
    public void addMarketTaxista(LatLng latLng, String snippet, GoogleMap googleMap, float angulo) {
        if (googleMap != null) {
            // The first call creates the marker and later calls only move it; the snippet and
            // angulo are not applied afterwards.
            if (markeConductor == null && latLng != null) {
                markeConductor = googleMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .title("Conductor")
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
                                R.mipmap.ic_taxy_map_te)))
                        .snippet(snippet)
                );
            } else {
                try {
                    if (markeConductor != null && latLng != null) {
                        markeConductor.setPosition(latLng);
                    }
                } catch (ClassCastException e) {
                    ExtraLog.Log(TAG, "addMarketTaxista: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Metodo con que se grafica las solicitudes en el mapa.
     */
    public void addMarketSolicitudes(GoogleMap googleMap, ArrayList<Solicitud> solicitudes) {
        try {
            if (googleMap != null && markeSolicitudes != null) {
                // Walks the list from the last element to the first, so the earliest request is
                // added last.
                ListIterator<Solicitud> listIterator = solicitudes.listIterator(solicitudes.size());
                while (listIterator.hasPrevious()) {
                    Solicitud solicitud = listIterator.previous();
                    // The default icon is decoded for every request, even when it is replaced
                    // below. Pedido requests with T equal to 1 use the shopping icon, and all
                    // other pedido values use the parcel icon.
                    BitmapDescriptor iconSolicitud = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
                            R.mipmap.ic_solicitar));
                    if (solicitud.isPedido()) {
                        if (solicitud.getT() == 1) {
                            iconSolicitud = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
                                    R.mipmap.ic_compras_taxi_osm));
                        } else {
                            iconSolicitud = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
                                    R.mipmap.icon_enconmiendas));
                        }
                    }

                    Marker marker = googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(solicitud.getLatitud(), solicitud.getLongitud()))
                            .icon(iconSolicitud)
                            .title("")
                            .snippet("s".concat(String.valueOf(solicitudes.indexOf(solicitud))))
                    );
                    // Every marker is kept so eliminarMarcadores can remove it. Calling this again
                    // without removing the old markers first leaves duplicates on the map.
                    markeSolicitudes.add(marker);
                }
            }
        } catch (ConcurrentModificationException e) {
        }
    }

    /**
     * Metodo con que se eliminan las solicitudes graficos en el mapa.
     */
    public void eliminarMarcadores(GoogleMap googleMap) {
        if (googleMap != null && markeSolicitudes != null) {
            if (markeSolicitudes.size() > 0) {
                for (Marker marker : markeSolicitudes) {
                    marker.remove();
                }
                // The list is cleared after the markers are removed, so the same markers are never
                // removed twice.
                markeSolicitudes.clear();
            }
        }
    }


    /**
     * Metodo con que se grafica la solicitud del Map
     *
     * @param solicitud
     * @param googleMap
     * @param visibilidad    si es verdadero se va graficar si no, la localizacion del cliente, si el
     *                       parámetro es falso se quita del mapa
     * @param tokenPublicMap token de acceso de MapBox para consultar las rutas
     */
    public void marketCliente(Solicitud solicitud, Location localizacionCond, GoogleMap googleMap, boolean visibilidad, String tokenPublicMap) {
        if (visibilidad) {
            if (googleMap != null) {
                if (localizacionCond != null) {
                    // The client marker and its routes are created only once. While markerCliente
                    // exists, later calls change nothing, even when the request is different; hide
                    // it first with visibilidad false.
                    if (markerCliente == null) {
                        MarkerOptions options = new MarkerOptions();
                        options.position(new LatLng(solicitud.getLatitud(), solicitud.getLongitud()));
                        markerCliente = googleMap.addMarker(options);
                        markerCliente.setTitle("Cliente");
                        markerCliente.setSnippet(solicitud.getNombresCliente());

                        if (solicitud.isPedido()) {
                            if (solicitud.getT() == 1) {
                                BitmapDescriptor icEmpresaPedido = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
                                        R.mipmap.icon_pedido_atendiendo));
                                markerCliente.setIcon(icEmpresaPedido);
                                // All coordinates go to Position.fromCoordinates as longitude
                                // first and latitude second.
                                getRoute(Position.fromCoordinates(localizacionCond.getLongitude(), localizacionCond.getLatitude()),
                                        Position.fromCoordinates(solicitud.getLongitud(), solicitud.getLatitud()),
                                        googleMap, null, tokenPublicMap, 1);
                            } else {
                                BitmapDescriptor icEnvioEncomienda = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
                                        R.mipmap.ic_puntero_encomienda_fin));
                                markerCliente.setIcon(icEnvioEncomienda);
                                markerCliente.setTitle("Entrega encomienda");
                                // For a parcel the driver route goes to the pickup point
                                // (LtE/LgE), not to the client. The client position is the
                                // drop-off.
                                getRoute(Position.fromCoordinates(localizacionCond.getLongitude(), localizacionCond.getLatitude()),
                                        Position.fromCoordinates(solicitud.getLgE(), solicitud.getLtE()),
                                        googleMap, null, tokenPublicMap, 1);
                                if (markerEncomienda == null) {
                                    BitmapDescriptor markerEnc = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
                                            R.mipmap.ic_puntero_encomienda_inicio));
                                    MarkerOptions optionsEncomienda = new MarkerOptions();
                                    optionsEncomienda.position(new LatLng(solicitud.getLtE(), solicitud.getLgE()));
                                    markerEncomienda = googleMap.addMarker(optionsEncomienda);
                                    markerEncomienda.setTitle("Recoje encomienda");
                                    markerEncomienda.setSnippet(solicitud.getbE());
                                    markerEncomienda.setIcon(markerEnc);
                                    // Passing the Solicitud marks this as the pickup-to-drop-off
                                    // route, so it is drawn as the parcel line rather than being
                                    // blocked by lineSolicitud.
                                    getRoute(Position.fromCoordinates(solicitud.getLgE(), solicitud.getLtE()),
                                            Position.fromCoordinates(solicitud.getLongitud(), solicitud.getLatitud()),
                                            googleMap, solicitud, tokenPublicMap, 1);
                                }

                            }
                        } else {
                            BitmapDescriptor icDefault = null;
                            // A configuration flag chooses between an icon that reflects the
                            // client GPS state (ConP) and the fixed user icon.
                            if (RespuestaConfiguracion.isActivarIconoEstadoGpsSolicitud(context)) {
                                icDefault = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
                                        utilidades.iconEstadoGpsEnSolicitudMarket(solicitud.getConP())));
                            } else {
                                icDefault = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
                                        R.mipmap.ic_user_map_osm));
                            }

                            markerCliente.setIcon(icDefault);
                            getRoute(Position.fromCoordinates(localizacionCond.getLongitude(), localizacionCond.getLatitude()),
                                    Position.fromCoordinates(solicitud.getLongitud(), solicitud.getLatitud()),
                                    googleMap, null, tokenPublicMap, 1);
                        }
                    }
                } else {
                    // Without a driver location nothing is drawn, and the listener is asked to try
                    // again later.
                    if (onComunicacionMapa != null) {
                        onComunicacionMapa.intentarGraficar();
                    }
                }
            }
        } else {
            if (googleMap != null) {
                if (markerCliente != null) {
                    markerCliente.remove();
                    markerCliente = null;
                    // Hiding the client also removes its route line. The parcel marker and its
                    // line are removed separately.
                    trazarRutaSolicitud(googleMap, null, false);
                }
                if (markerEncomienda != null) {
                    markerEncomienda.remove();
                    markerEncomienda = null;
                    trazarRutaEncomienda(googleMap, null, false);
                }
            }
        }
    }

    /**
     * Metodo con que se grafica el destino del cliente en el market.
     *
     * @param solicitud
     * @param googleMap
     * @param visibilidad    si es verdadero se va graficar si no, la localizacion del destino, si el
     *                       parámetro es falso se quita del mapa
     * @param tokenPublicMap token de acceso de MapBox para consultar las rutas
     */
    public void marketDestino(Solicitud solicitud, GoogleMap googleMap, boolean visibilidad, String tokenPublicMap) {
        if (visibilidad) {
            // One marker and one route are created for each destination, all starting at the
            // client position. markerDetino keeps the last marker and markersDestino all of them,
            // so hiding removes every one. trazarRutaDestino draws only the first line that
            // arrives. googleMap is not checked for null on this path.
            for (Destino destino : solicitud.getlD()) {
                BitmapDescriptor icDesino = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_destino));
                MarkerOptions options = new MarkerOptions();
                options.position(new LatLng(destino.getLtD(), destino.getLgD()));
                options.icon(icDesino);
                markerDetino = googleMap.addMarker(options);
                markerDetino.setTitle(context.getString(R.string.str_destino));
                markerDetino.setSnippet(solicitud.getNombresCliente());
                markersDestino.add(markerDetino);
                getRoute(Position.fromCoordinates(solicitud.getLongitud(), solicitud.getLatitud()),
                        Position.fromCoordinates(destino.getLgD(), destino.getLtD()),
                        googleMap, null, tokenPublicMap, 2);
            }
        } else {
            if (googleMap != null) {
                if (markerDetino != null) {
                    for (Marker marker : markersDestino) {
                        marker.remove();
                    }
                    markersDestino.clear();
                    markerDetino = null;
                    trazarRutaDestino(googleMap, null, false);
                }
            }
        }
    }

    /**
     * Removes the destination, client and parcel markers but leaves every route line on the map.
     */
    public void borrarMarkerClienteGoogle() {

        if (markerDetino != null) {
            for (Marker marker : markersDestino) {
                marker.remove();
            }
            markersDestino.clear();
            markerDetino = null;
        }

        if (markerCliente != null) {
            markerCliente.remove();
            markerCliente = null;
        }

        if (markerEncomienda != null) {
            markerEncomienda.remove();
            markerEncomienda = null;
        }
    }

    /**
     * Metodo con que se consigue la ruta para graficar en el mapa tanto de la
     * solicitud como del destino según el parametros tipoRuta Usa api de
     * DirectionsMapBox
     *
     * @param origen
     * @param destino
     * @param mapaOSM
     * @param tipoRuta       1 indica la solicitud, 2 el destino
     * @param tokenPublicMap token de acceso de MapBox para consultar las rutas
     */
    public synchronized void getRoute(Position origen, Position destino, final GoogleMap mapaOSM, final Solicitud s, String tokenPublicMap, final int tipoRuta) {
        // Guard against drawing the same route twice: a type 1 call with no Solicitud is the
        // driver-to-client route and is skipped once lineSolicitud exists, and a call with a
        // Solicitud is taken as the parcel route and is skipped once lineEncomienda exists. The
        // check runs before the request is sent, so a second call made while the first response is
        // still pending is not stopped by it.
        if (s == null) {
            if (tipoRuta == 1 && lineSolicitud != null) {
                return;
            }
        } else {
            if (lineEncomienda != null) {
                return;
            }
        }
        try {
            // client is a field and is overwritten on each call; only the local callback holds on
            // to each pending request.
            client = new MapboxDirections.Builder()
                    .setOrigin(origen)
                    .setDestination(destino)
                    .setOverview("full")
                    .setProfile("driving")
                    .setAccessToken(tokenPublicMap)
                    .build();
        } catch (ServicesException servicesException) {
            return;
        }
        // The request runs asynchronously; the callback draws later, so this method returns before
        // any line exists. The captured s and tipoRuta decide which trazar method receives the
        // first route.
        client.enqueueCall(new Callback<DirectionsResponse>() {
            @Override
            public void onResponse(Call<DirectionsResponse> call, Response<DirectionsResponse> response) {
                // Only HTTP 200 with at least one route is drawn. Other codes are logged, and an
                // empty route list is dropped without a log.
                if (response.code() == 200) {
                    if (response.body().getRoutes() != null && response.body().getRoutes().size() > 0) {
                        DirectionsRoute currentRoute = response.body().getRoutes().get(0);
                        // tipoRuta 1 with a Solicitud draws the green parcel line, 1 without one
                        // draws the client line, and 2 draws the destination line. Any other value
                        // gets the route and draws nothing.
                        switch (tipoRuta) {
                            case 1:
                                if (s != null) {
                                    trazarRutaEncomienda(mapaOSM, currentRoute, true);
                                } else {
                                    trazarRutaSolicitud(mapaOSM, currentRoute, true);
                                }
                                break;
                            case 2:
                                trazarRutaDestino(mapaOSM, currentRoute, true);
                                break;
                        }
                    }
                } else {
                    ExtraLog.Log(TAG, "onResponse: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<DirectionsResponse> call, Throwable t) {
                ExtraLog.Log(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Metodo con que se traza las rutas entre el conductor y el cliente.
     *
     * @param googleMap
     * @param directionsRoute
     * @param visibilidad     en caso de ser verdardero se va graficar falso se quita del mapa
     */
    public void trazarRutaSolicitud(GoogleMap googleMap, DirectionsRoute directionsRoute, boolean visibilidad) {
        if (visibilidad) {
            PolylineOptions polylineOptions = new PolylineOptions();
            // A line is added only when none is on the map yet, so a later route for the same
            // request never replaces the first one. To redraw, call this with visibilidad false
            // first.
            if (directionsRoute != null && googleMap != null && lineSolicitud == null) {
                // The geometry is an encoded polyline at precision 6, so it must be decoded with 6
                // and not the default 5, or every point shifts by a factor of ten. The decoded
                // Position holds longitude and latitude, and the loop swaps them into LatLng,
                // which takes latitude first.
                LineString lineString = LineString.fromPolyline(directionsRoute.getGeometry(), 6);
                List<Position> coordPosicion = lineString.getCoordinates();
                for (int i = 0; i < coordPosicion.size(); i++) {
                    polylineOptions.add(new LatLng(coordPosicion.get(i).getLatitude(), coordPosicion.get(i).getLongitude()));
                }
                polylineOptions.color(Color.parseColor("#3bb2d0"));
                polylineOptions.width(8);
                lineSolicitud = googleMap.addPolyline(polylineOptions);
            }
        } else {
            if (googleMap != null) {
                if (lineSolicitud != null) {
                    lineSolicitud.remove();
                    lineSolicitud = null;
                }
            }
        }
    }

    public void borraLineaSolicitud() {
        if (lineSolicitud != null) {
            lineSolicitud.remove();
            lineSolicitud = null;
        }
    }


    /**
     * Metodo con el cual se traza la ruta entre el origen y el destino del
     * cliente
     *
     * @param googleMap
     * @param directionsRoute
     * @param visibilidad     en caso de ser verdardero se va graficar falso se quita del mapa
     */
    public void trazarRutaDestino(GoogleMap googleMap, DirectionsRoute directionsRoute, boolean visibilidad) {
        if (visibilidad) {
            PolylineOptions polylineOptions = new PolylineOptions();
            if (directionsRoute != null && googleMap != null && lineDestino == null) {
                LineString lineString = LineString.fromPolyline(directionsRoute.getGeometry(), 6);
                List<Position> coordPosicion = lineString.getCoordinates();
                for (int i = 0; i < coordPosicion.size(); i++) {
                    polylineOptions.add(new LatLng(coordPosicion.get(i).getLatitude(), coordPosicion.get(i).getLongitude()));
                }
                polylineOptions.color(Color.parseColor("#3bb2d0"));
                polylineOptions.width(8);
                lineDestino = googleMap.addPolyline(polylineOptions);
            }
        } else {
            if (googleMap != null) {
                if (lineDestino != null) {
                    lineDestino.remove();
                    lineDestino = null;
                }
            }
        }
    }

    /**
     * Metodo con el cual se traza la ruta entre el origen y el destino de una
     * encomienda
     *
     * @param googleMap
     * @param directionsRoute
     * @param visibilidad     en caso de ser verdardero se va graficar falso se quita del mapa
     */
    public void trazarRutaEncomienda(GoogleMap googleMap, DirectionsRoute directionsRoute, boolean visibilidad) {
        ExtraLog.Log(TAG, "trazarRutaEncomienda: " + visibilidad);
        if (visibilidad) {
            PolylineOptions polylineOptions = new PolylineOptions();
            if (directionsRoute != null && googleMap != null && lineEncomienda == null) {
                LineString lineString = LineString.fromPolyline(directionsRoute.getGeometry(), 6);
                List<Position> coordPosicion = lineString.getCoordinates();
                for (int i = 0; i < coordPosicion.size(); i++) {
                    polylineOptions.add(new LatLng(coordPosicion.get(i).getLatitude(), coordPosicion.get(i).getLongitude()));
                }
                polylineOptions.width(8);
                polylineOptions.color(Color.parseColor("#04B404"));
                lineEncomienda = googleMap.addPolyline(polylineOptions);
            }
        } else {
            if (googleMap != null) {
                if (lineEncomienda != null) {
                    lineEncomienda.remove();
                    lineEncomienda = null;
                }
            }
        }
    }

    /**
     * Metodo con que se grafica las posibles solciitudes en el market.
     *
     * @param posiblesSolicitudes
     * @param snippet
     * @param googleMap
     * @param idIcono             id del icono con el cual se va graficar en el mapa
     * @param visibilidad         en caso de ser verdardero se va graficar falso se quita del mapa
     */
    public void marketPosiblesSolcitudes(RespuestaPosibleSolicitudes posiblesSolicitudes, String snippet, GoogleMap googleMap, final int idIcono, boolean visibilidad) {
        if (visibilidad) {
            if (googleMap != null) {
                // The first call creates the marker and later calls move it and update its snippet
                // and icon, so there is never more than one possible-requests marker.
                if (markerPosiblesSolicitudes == null) {
                    BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
                            idIcono));
                    markerPosiblesSolicitudes = googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(posiblesSolicitudes.getLt(), posiblesSolicitudes.getLg()))
                            .icon(descriptor)
                            .title("Posibles solicitudes.")
                            .snippet(snippet)
                    );
                } else {
                    BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
                            idIcono));
                    markerPosiblesSolicitudes.setPosition(new LatLng(posiblesSolicitudes.getLt(), posiblesSolicitudes.getLg()));
                    markerPosiblesSolicitudes.setSnippet(snippet);
                    markerPosiblesSolicitudes.setIcon(descriptor);
                }
            }
        } else {
            if (googleMap != null) {
                if (markerPosiblesSolicitudes != null) {
                    markerPosiblesSolicitudes.remove();
                    markerPosiblesSolicitudes = null;
                }
            }
        }
    }

    /**
     * Metodo con el cual se grafica la alerta de pánico
     */
    public void marketPanico(double latitud, double longitud, String direccionNuevoPanico, GoogleMap googleMap, boolean visibilidad) {
        if (visibilidad) {
            if (googleMap != null) {
                // Later calls move the panic marker and show the new address.
                if (markerPanico == null) {
                    BitmapDescriptor iconMarkerPanico = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
                            R.mipmap.ic_launcher_panico));
                    markerPanico = googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(latitud, longitud))
                            .icon(iconMarkerPanico)
                            .title("P\u00e1nico.")
                            .snippet(direccionNuevoPanico)
                    );
                } else {
                    markerPanico.setPosition(new LatLng(latitud, longitud));
                    markerPanico.setSnippet(direccionNuevoPanico);
                }
            }
        } else {
            // Removal does not need googleMap, since the marker removes itself.
            if (markerPanico != null) {
                markerPanico.remove();
                markerPanico = null;
            }
        }
    }

    /**
     * Metodo con que se consigue la ruta de la alerta de pánico para graficar
     * en el mapa
     *
     * @param origen
     * @param destino
     * @param mapaOSM
     * @param solicitud
     * @param tokenPublicMap token de acceso de MapBox para consultar las rutas
     * @param visibilidad    en caso de ser verdardero se va graficar falso se quita del mapa
     */
    public synchronized void getRoutePanico(Position origen, Position destino, final GoogleMap mapaOSM, final Solicitud solicitud, String tokenPublicMap, final boolean visibilidad) {
        MapboxDirections directions;
        try {
            directions = new MapboxDirections.Builder()
                    .setOrigin(origen)
                    .setDestination(destino)
                    .setOverview("full")
                    .setProfile("driving")
                    .setSteps(true)
                    .setAccessToken(tokenPublicMap)
                    .build();
        } catch (ServicesException servicesException) {
            return;
        }
        directions.enqueueCall(new Callback<DirectionsResponse>() {
            @Override
            public void onResponse(Call<DirectionsResponse> call, Response<DirectionsResponse> response) {
                if (response.code() == 200) {
                    if (response.body().getRoutes() != null && response.body().getRoutes().size() > 0) {
                        DirectionsRoute currentRoute = response.body().getRoutes().get(0);
                        // visibilidad is captured at request time, so calling with false removes
                        // the panic line only when the request succeeds and returns a route.
                        trazarRutaPanico(mapaOSM, currentRoute, visibilidad);
                    }
                } else {
                    ExtraLog.Log(TAG, "onResponse: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<DirectionsResponse> call, Throwable t) {
                ExtraLog.Log(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Metodo con el cual se traza en color rojo la ruta de la alerta de
     * pánico, reemplazando la ruta anterior
     *
     * @param googleMap
     * @param directionsRoute
     * @param visibilidad     en caso de ser verdardero se va graficar falso se quita del mapa
     */
    public void trazarRutaPanico(GoogleMap googleMap, DirectionsRoute directionsRoute, boolean visibilidad) {

        if (visibilidad) {
            // Unlike the other routes, the panic line is always replaced: any earlier one is
            // removed before the new one is drawn, so the check below always passes.
            if (lineaPanico != null) {
                lineaPanico.remove();
                lineaPanico = null;
            }
            PolylineOptions polylineOptions = new PolylineOptions();
            if (directionsRoute != null && googleMap != null && lineaPanico == null) {
                LineString lineString = LineString.fromPolyline(directionsRoute.getGeometry(), 6);
                List<Position> coordPosicion = lineString.getCoordinates();
                for (int i = 0; i < coordPosicion.size(); i++) {
                    polylineOptions.add(new LatLng(coordPosicion.get(i).getLatitude(), coordPosicion.get(i).getLongitude()));
                }
                polylineOptions.color(Color.parseColor("#b71c1c"));
                polylineOptions.width(8);
                lineaPanico = googleMap.addPolyline(polylineOptions);
            }
        } else {
            if (googleMap != null) {
                if (lineaPanico != null) {
                    lineaPanico.remove();
                    lineaPanico = null;
                }
            }
        }
    }

    /**
     * Metodo con que se grafica la solicitud del Map
     *
     * @param solicitud
     * @param googleMap
     * @param visibilidad    si es verdadero se va graficar la localizacion del cliente
     * @param tokenPublicMap token de acceso de MapBox
     */
    public void marketClienteWaze(Solicitud solicitud, Location localizacionCond, GoogleMap googleMap, boolean visibilidad, String tokenPublicMap) {
        if (visibilidad && googleMap != null && localizacionCond != null) {
            // Unlike marketCliente, this always replaces the client marker, always uses the fixed
            // user icon, and requests no route; the token is not used.
            if (markerCliente != null) {
                markerCliente.remove();
            }
            MarkerOptions options = new MarkerOptions();
            options.position(new LatLng(solicitud.getLatitud(), solicitud.getLongitud()));
            markerCliente = googleMap.addMarker(options);
            markerCliente.setTitle("Cliente");
            markerCliente.setSnippet(solicitud.getNombresCliente());
            BitmapDescriptor icDefault = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.ic_user_map_osm));
            markerCliente.setIcon(icDefault);
        }
    }

    public void marketDestinoWaze(Solicitud solicitud, GoogleMap googleMap, boolean visibilidad, String tokenPublicMap) {
        if (visibilidad) {
            // Draws the destination markers without routes. The last one stays in markerDetino,
            // and marketDestino with visibilidad false removes them all.
            for (Destino destino : solicitud.getlD()) {
                BitmapDescriptor icDesino = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_destino));
                MarkerOptions options = new MarkerOptions();
                options.position(new LatLng(destino.getLtD(), destino.getLgD()));
                options.icon(icDesino);
                markerDetino = googleMap.addMarker(options);
                markerDetino.setTitle(context.getString(R.string.str_destino));
                markerDetino.setSnippet(solicitud.getNombresCliente());
                markersDestino.add(markerDetino);
            }
        }
    }
}
