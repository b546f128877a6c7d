/*
 * Walks the system's network interfaces, picks the one named wlan0 (case ignored) and writes its
 * hardware address as two-digit hex bytes joined by colons. A missing interface, a missing address
 * or any exception gives "".
 */
package com.vivo.vivotwslibrary.utils;

import java.net.NetworkInterface;
import java.util.Collections;

public class MacUtil {

    /**
     * The hardware address of the Wi-Fi interface (wlan0) as "aa:bb:cc:dd:ee:ff", or "" when it
     * can't be read.
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // The first wlan0 decides the result; every other interface is skipped.
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] hardwareAddress = networkInterface.getHardwareAddress();
                // wlan0 was found but reports no address, so the search stops here.
                if (hardwareAddress == null) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : hardwareAddress) {
                    // The colon goes only between bytes, so six bytes give 17 characters.
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // For a negative byte, %x gives its unsigned value, so (byte) -1 prints "ff".
                    builder.append(String.format("%02x", b));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            // No interface list: no address.
        }
        return "";
    }
}
