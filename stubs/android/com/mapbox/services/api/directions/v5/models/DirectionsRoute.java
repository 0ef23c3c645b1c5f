package com.mapbox.services.api.directions.v5.models;

/** Stand-in for the Mapbox Directions client of mapbox-java-services (its server cannot be reached here): it answers with a route computed from the origin and the destination. */
public class DirectionsRoute {
    private final String geometry;
    public DirectionsRoute(String geometry) {
        this.geometry = geometry;
    }

    /** The route's points as a polyline of precision 6. */
    public String getGeometry() {
        return geometry;
    }
}
