package com.telvito.constellation.entity;

/**
 * A position the device reported: latitude and longitude in degrees, with the signed-in user's
 * token and the device's id that pages opened with the fix receive.
 */
public class LocationInfo {
    private double latitude;
    private double longitude;
    private String token;
    private String uuid;

    public LocationInfo(double latitude, double longitude, String token, String uuid) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.token = token;
        this.uuid = uuid;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getToken() {
        return token;
    }

    public String getUuid() {
        return uuid;
    }
}
