/*
 * Builds a route locally instead of querying the Directions service.
 */
package com.mapbox.services.api.directions.v5;

import android.os.Handler;
import android.os.Looper;

import com.mapbox.services.api.ServicesException;
import com.mapbox.services.api.directions.v5.models.DirectionsResponse;
import com.mapbox.services.api.directions.v5.models.DirectionsRoute;
import com.mapbox.services.commons.models.Position;
import com.mapbox.services.commons.utils.PolylineUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * Stand-in for the Mapbox Directions client of mapbox-java-services (its server cannot be reached
 * here). The route runs along the streets of a grid: first north or south to the destination's
 * latitude, then east or west to it, with a point every 0.001 degrees (about 110 m).
 */
public class MapboxDirections {
    private static final double PASO = 0.001;
    private final Position origen, destino;

    private MapboxDirections(Position origen, Position destino) {
        this.origen = origen;
        this.destino = destino;
    }

    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder> {
        private Position origen, destino;
        private String token;

        public T setOrigin(Position origen) {
            this.origen = origen;
            return (T) this;
        }

        public T setDestination(Position destino) {
            this.destino = destino;
            return (T) this;
        }

        /**
         * Profile, steps and overview are ignored here, unlike the real builder, which sends them
         * with the request.
         */
        public T setProfile(String perfil) {
            return (T) this;
        }

        public T setSteps(Boolean pasos) {
            return (T) this;
        }

        public T setOverview(String vista) {
            return (T) this;
        }

        public T setAccessToken(String token) {
            this.token = token;
            return (T) this;
        }

        public MapboxDirections build() throws ServicesException {
            if (token == null || token.isEmpty()) throw new ServicesException("Using the Mapbox Directions API requires an access token.");
            if (origen == null || destino == null) throw new ServicesException("You should provide an origin and a destination.");
            return new MapboxDirections(origen, destino);
        }
    }

    /** Answers on the main thread, as the client's Retrofit call does on Android. */
    public void enqueueCall(final Callback<DirectionsResponse> callback) {
        final DirectionsResponse respuesta = new DirectionsResponse(Collections.singletonList(ruta()));
        // The Call argument is always null here, unlike Retrofit, which passes the call that was
        // enqueued.
        new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(null, Response.success(respuesta)));
    }

    private DirectionsRoute ruta() {
        List<Position> puntos = new ArrayList<>();
        double latitud = origen.getLatitude(), longitud = origen.getLongitude();
        puntos.add(origen);
        while (Math.abs(destino.getLatitude() - latitud) > PASO) {
            latitud += Math.signum(destino.getLatitude() - latitud) * PASO;
            puntos.add(Position.fromCoordinates(longitud, latitud));
        }
        while (Math.abs(destino.getLongitude() - longitud) > PASO) {
            longitud += Math.signum(destino.getLongitude() - longitud) * PASO;
            puntos.add(Position.fromCoordinates(longitud, destino.getLatitude()));
        }
        puntos.add(destino);
        return new DirectionsRoute(PolylineUtils.encode(puntos, 6));
    }
}
