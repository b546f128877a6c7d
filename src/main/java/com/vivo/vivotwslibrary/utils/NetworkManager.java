/*
 * Lazily created singleton wrapping the system ConnectivityManager, taken from TwsService's
 * application context, for quick connectivity checks and callback registration. The first
 * getInstance call needs that context to be available.
 */
package com.vivo.vivotwslibrary.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import com.vivo.vivotwslibrary.service.TwsService;

public class NetworkManager {

    private static NetworkManager INSTANCE;

    private ConnectivityManager manager;
    private NetworkRequest request;

    private NetworkManager() {
        manager = (ConnectivityManager) TwsService.getMasterApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Multiple transport types are ORed, so the request matches any network on cellular or
        // Wi-Fi.
        request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
    }


    /**
     * The null check is repeated inside the lock so that two threads racing past the first check
     * still build only one instance.
     */
    public static NetworkManager getInstance() {
        if (INSTANCE == null) {
            synchronized (NetworkManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new NetworkManager();
                }
            }
        }
        return INSTANCE;
    }


    public boolean isNetworkAvailable() {
        if (null != manager) {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            return null != networkInfo && networkInfo.isConnected();
        }
        return false;
    }

    public boolean isWifiConnected() {
        if (null != manager) {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            // Checks only the active network's type, not whether it is connected, unlike
            // isNetworkAvailable.
            return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return false;
    }

    public boolean isMobileConnected() {
        if (null != manager) {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        }
        return false;
    }

    public void registerNetworkCallback(ConnectivityManager.NetworkCallback callback) {
        manager.registerNetworkCallback(request, callback);
    }

    /**
     * Must receive the same callback object that was passed to registerNetworkCallback.
     */
    public void unregisterNetworkCallback(ConnectivityManager.NetworkCallback callback) {
        manager.unregisterNetworkCallback(callback);
    }
}
