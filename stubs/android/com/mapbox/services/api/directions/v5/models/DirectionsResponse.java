package com.mapbox.services.api.directions.v5.models;

import java.util.List;

/** Stand-in for the Mapbox Directions client of mapbox-java-services (its server cannot be reached here): it answers with a route computed from the origin and the destination. */
public class DirectionsResponse {
    private final List<DirectionsRoute> routes;

    public DirectionsResponse(List<DirectionsRoute> routes) {
        this.routes = routes;
    }

    public List<DirectionsRoute> getRoutes() {
        return routes;
    }
}
