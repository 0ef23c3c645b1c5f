package com.solnevel.conductor.extras;

/**
 * A position for the osmdroid map, which has no LatLng of its own.
 */
public class LatLng {
    private final double latitude, longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
