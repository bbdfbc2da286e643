/*
 * Describes the current connection and the SIM operator as short strings. getNetWay and
 * getCurrentNetworkType both start from activeNetwork and treat a null or unconnected network as
 * offline; the latter also maps a mobile link's subtype to a generation label. getProvider reads
 * the operator code, and getProviderMNC cuts the network part off it.
 */
package com.torvarex.js;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络与运营商信息
 */
public class NetWorkUtil {

    /**
     * "WIFI", "MOBILE", or "none" when not connected.
     */
    public static String getNetWay(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "MOBILE";
        }
        // Any other connected type, such as Ethernet, also gives "none", the same result as being
        // offline.
        return "none";
    }

    /**
     * "WIFI", "2G", "3G", "4G", "5G", or "" when not connected or unknown.
     */
    public static String getCurrentNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Unlike getNetWay, other link types give "" here rather than "none".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN, mobile-network service carried over Wi-Fi, is counted as 4G.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            // Unlisted subtypes, including NETWORK_TYPE_UNKNOWN, give "".
            default:
                return "";
        }
    }

    /**
     * The SIM operator code (MCC + MNC, e.g. "46000"), "" when there is no SIM.
     */
    public static String getProvider(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm.getSimOperator();
        // The null guard means callers always get a string.
        return operator == null ? "" : operator;
    }

    /**
     * The MNC digits of an operator code (what follows the 3-digit MCC), "" when it has none.
     */
    public static String getProviderMNC(String provider) {
        // For example, "46000" gives "00", while a bare 3-digit MCC or anything shorter gives "".
        // The whole remainder is kept because an MNC may have two or three digits.
        if (provider == null || provider.length() <= 3) {
            return "";
        }
        return provider.substring(3);
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no default network, which both callers map to offline.
        return cm.getActiveNetworkInfo();
    }
}
