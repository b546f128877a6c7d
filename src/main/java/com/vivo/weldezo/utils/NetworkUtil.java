/*
 * Reports whether the device has an active network that is available, and logs every answer.
 * NetWorkTpye lists three connection kinds.
 */
package com.vivo.weldezo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import logutil.LogUtils;

public abstract class  NetworkUtil {
    public static String TAG = "NetworkUtil";


    /**
     * Uses the application context's ConnectivityManager. A missing manager or no active network
     * gives false, and an active network counts only if isAvailable is true.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().
                getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager == null) {
            LogUtils.i(TAG, "isNetworkAvailable: false. manager is null");
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        boolean available = false;
        if (info != null && info.isAvailable()) {
            available = true;
        }
        LogUtils.i(TAG, "isNetworkAvailable: " + available + "NetworkInfo: " + info);
        return available;

    }

    public enum NetWorkTpye {
        WIFI, MOBILE, NO_NETWORK
    }
}
