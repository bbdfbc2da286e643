/*
 * Finds the device's own IPv4 address by scanning its network interfaces.
 */
package com.app.ffcs.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class PhoneUtils {

    /**
     * The device's first non-loopback IPv4 address, "" when there is none.
     */
    public static String getIpAddress() {
        try {
            // Interfaces and addresses are taken in the platform's listing order, so when several
            // are up the first match wins.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // An enumeration failure reads the same as having no address: the result is "", never
            // null.
            return "";
        }
        return "";
    }
}
