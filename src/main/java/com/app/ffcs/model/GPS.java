/*
 * Read-only pair of latitude and longitude; neither value is checked for range.
 */
package com.app.ffcs.model;

/**
 * A latitude/longitude pair.
 */
public class GPS {

    private double lat;
    private double lon;

    public GPS(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
