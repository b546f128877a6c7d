/*
 * Reports the device's current network through ConnectivityManager: a short label for a connected
 * Wi-Fi or mobile network, and whether the active network uses Wi-Fi transport. Both methods
 * return null or false on a null context, when there is no connection, or on any exception.
 */
package com.vivo.upgradelibrary.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.vivo.upgradelibrary.common.log.Logger2;

public abstract class NetworkUtils2 {

    /**
     * Returns the type name for Wi-Fi (type 1), and for mobile (type 0) the extra info joined to
     * the subtype name, e.g. extra info "net" and subtype "LTE" give "net_LTE". A null extra info
     * prints as "null". Other types, and any state other than connected, give null.
     */
    public static String getActiveNetworkDescription(Context context) {
        if (context == null) {
            return null;
        }
        NetworkInfo networkInfo = null;
        try {
            networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        } catch (Exception e) {
            Logger2.debug("NetWorkHelperUtils", "getConnectionInfo ", e);
        }
        if (networkInfo == null || networkInfo.getState() != NetworkInfo.State.CONNECTED) {
            return null;
        }
        int type = networkInfo.getType();
        if (type == 1) {
            return networkInfo.getTypeName();
        }
        if (type == 0) {
            return new StringBuilder().append(networkInfo.getExtraInfo()).append("_").append(networkInfo.getSubtypeName()).toString();
        }
        return null;
    }

    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectivityManager != null) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (networkCapabilities != null) {
                    // Transport 1 is NetworkCapabilities.TRANSPORT_WIFI; null capabilities count
                    // as not on Wi-Fi.
                    return networkCapabilities.hasTransport(1);
                }
            }
        } catch (Exception e) {
            Logger2.debug("NetWorkHelperUtils", "Exception:" + e, (Throwable) e);
        }
        return false;
    }
}
