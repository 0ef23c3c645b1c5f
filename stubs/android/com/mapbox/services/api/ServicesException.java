package com.mapbox.services.api;

/** Stand-in for the Mapbox Directions client of mapbox-java-services (its server cannot be reached here): it answers with a route computed from the origin and the destination. */
public class ServicesException extends RuntimeException {
    public ServicesException(String mensaje) {
        super(mensaje);
    }
}
