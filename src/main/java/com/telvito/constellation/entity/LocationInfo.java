package com.telvito.constellation.entity;

/**
 * A position the device reported: latitude and longitude in degrees.
 */
public class LocationInfo {
    private double latitude;
    private double longitude;

    public LocationInfo(double latitude, double longitude) {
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
