/*
 * Callback pair for a location request: onSucess with coordinates and an address, or onFailed.
 */
package com.torvarex.js;

/**
 * 定位结果回调
 */
public interface OnLocationListener {
    void onSucess(String latitude, String longitude, String address);

    void onFailed();
}
