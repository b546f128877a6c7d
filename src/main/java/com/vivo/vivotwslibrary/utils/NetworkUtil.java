/*
 * Static connectivity checks on a Context's ConnectivityManager at three strengths. They report
 * whether the active network calls itself available, whether it has been validated, and which of
 * Wi-Fi or mobile is connected. The methods share no state and re-query the system on every call.
 */
package com.vivo.vivotwslibrary.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;

import java.util.HashMap;
import java.util.Map;

public class NetworkUtil {
    public static String TAG = "NetworkUtil";

    public static boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;
        NetworkInfo mNw = null;
        ConnectivityManager manager = (ConnectivityManager) (context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
        if(null != manager){
            mNw = manager.getActiveNetworkInfo();
            if (null != mNw ) {
                // Uses isAvailable, not isConnected, so a network that is available but still
                // connecting counts as true.
                isAvailable = mNw.isAvailable();
            }
        }
        else{
            VOSManager.d(TAG, "isNetworkAvailable: false. manager is null");
            return false;
        }
        VOSManager.d(TAG, "isNetworkAvailable: " + isAvailable + "NetworkInfo: " + mNw);
        return isAvailable;
    }

    /**
     * isNetworkRealAvailable
     *
     * @param context context
     * @return true 代表有网络  false 代表没有网络
     */
    public static boolean isNetworkRealAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetwork needs API 23. With no active network, the capabilities are null and the
        // result is false.
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        boolean isAvailable = false;
        // VALIDATED means the system's connectivity check through this network succeeded, so a
        // Wi-Fi link without internet access reports false.
        if (null != capabilities && capabilities.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            isAvailable = true;
        }
        VOSManager.d(TAG, "isNetworkRealAvailable: " + isAvailable + " NetworkCapabilities: " + capabilities);
        return isAvailable;
    }



    public enum NetWorkTpye{
        WIFI,MOBILE,NO_NETWORK
    }

    public static NetWorkTpye getNetworkType(Context context){

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Keyed by type name, so when two networks share a type, the last one listed decides
            // that type's status.
            Map<String, Boolean> statusMap = new HashMap<>();
            Network[] allNetworks = manager.getAllNetworks();
            for (int i = 0; i < allNetworks.length; i++) {
                NetworkInfo networkInfo = manager.getNetworkInfo(allNetworks[i]);
                if (networkInfo != null) {
                    statusMap.put(networkInfo.getTypeName(), networkInfo.isConnected());
                }
            }

            // If a WIFI entry exists but is disconnected, MOBILE is consulted next.
            if (statusMap.containsKey("WIFI")) {
                if (statusMap.get("WIFI")) {
                    return NetWorkTpye.WIFI;
                }
            }
            // When there is neither a connected WIFI entry nor any MOBILE entry, control leaves
            // this branch and reaches NO_NETWORK below.
            if (statusMap.containsKey("MOBILE")) {
                if (statusMap.get("MOBILE")) {
                    return NetWorkTpye.MOBILE;
                }else{
                    return NetWorkTpye.NO_NETWORK;
                }
            }
        }else{
            // The pre-M path queries the two legacy per-type entries directly. Wi-Fi still wins
            // when both are connected.
            NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean isWiFiConnected = wifiInfo != null && wifiInfo.isConnected();
            boolean isMobileConnected = mobileInfo != null && mobileInfo.isConnected();
            if (isWiFiConnected) {
                return NetWorkTpye.WIFI;
            }

            if (isMobileConnected) {
                return NetWorkTpye.MOBILE;
            }
        }

        return NetWorkTpye.NO_NETWORK;
    }
}
