/*
 * Answers whether the device has a connected active network and of what kind, reading
 * ConnectivityManager through the SDK's global context. Every call queries the system afresh and
 * nothing is cached.
 */
package com.vivo.vcodecommon.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vivo.vcode.fbe.DirectBootCompat;

/**
 * The network the SDK would upload over. Types: -1 none, 0 mobile, 1 wifi, 2 any other network.
 */
public final class NetworkUtils {
    public static final int TYPE_NONE = -1;
    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_OTHER = 2;

    private NetworkUtils() {
    }

    private static NetworkInfo activeNetwork() {
        Context context = DirectBootCompat.getGlobalContext();
        // Before the SDK has a context, every query sees no network: isAvailable is false, the
        // type is -1 and the subtype is 0.
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        return getNetWorkType() == TYPE_WIFI;
    }

    public static int getNetWorkType() {
        NetworkInfo info = activeNetwork();
        // A network that exists but is still connecting, or is disconnected, counts as TYPE_NONE.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return TYPE_MOBILE;
            case ConnectivityManager.TYPE_WIFI:
                return TYPE_WIFI;
            default:
                // Any other system type, such as ethernet, maps to TYPE_OTHER.
                return TYPE_OTHER;
        }
    }

    /**
     * The radio technology of a mobile network (a TelephonyManager network type), 0 otherwise.
     */
    public static int getNetWorkSubType() {
        NetworkInfo info = activeNetwork();
        // Unlike getNetWorkType, this does not require a connected network; it reads the subtype
        // of whatever network is active.
        return info == null ? 0 : info.getSubtype();
    }
}
