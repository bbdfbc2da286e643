/*
 * Read-only latitude and longitude pair whose final fields are read directly.
 */
package com.app.ffcs.pkg.communication;

/**
 * 经纬度
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
