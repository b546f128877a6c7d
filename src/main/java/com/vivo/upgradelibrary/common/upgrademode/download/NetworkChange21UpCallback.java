/*
 * Receives system connectivity callbacks for a NetworkChangeManager and turns a newly available
 * network into a call on that manager's download task: onMobileConnected for cellular transport
 * and onWifiConnected for Wi-Fi. It shares state with the manager directly. It reads the manager's
 * task and cached ConnectivityManager, and it clears the manager's networkCallback field on
 * unregister so that register can run again. Lost networks are only logged.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;

public final class NetworkChange21UpCallback extends ConnectivityManager.NetworkCallback {

    /**
     * Manager whose download task receives the connect events and whose connectivityManager and
     * networkCallback fields this callback reads and writes.
     */
    public final NetworkChangeManager owner;

    public NetworkChange21UpCallback(NetworkChangeManager owner) {
        this.owner = owner;
    }

    public void unregister(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                connectivityManager.unregisterNetworkCallback(this);
                // Clearing the manager's reference lets register run again, since register returns
                // early while networkCallback is non-null.
                owner.networkCallback = null;
            }
        } catch (Exception e) {
            Logger2.e("NetWorkChangeUtils", "Exception:" + e, e);
        }
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        Logger2.d("NetWorkChangeUtils", "NetWorkChange21Up: onAvailable");
        // Without the bridge context no ConnectivityManager can be fetched, so the event is
        // dropped.
        Context context = ModuleBridgeHolder.config.getContext();
        if (context == null) {
            return;
        }

        // Fetched once and cached on the manager, so later events reuse it.
        if (owner.connectivityManager == null) {
            try {
                owner.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            } catch (Exception e) {
                Logger2.e("NetWorkChangeUtils", "Exception:" + e, e);
            }
        }

        if (owner.connectivityManager == null) {
            Logger2.d("NetWorkChangeUtils", "get ConnectivityManager failed!!!");
            return;
        }
        // Capabilities can be null when the network has already gone, and then nothing is
        // reported.
        NetworkCapabilities capabilities = owner.connectivityManager.getNetworkCapabilities(network);
        if (capabilities == null) {
            Logger2.d("NetWorkChangeUtils", "get networkCapabilities failed!!!");
            return;
        }
        //移动数据
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            Logger2.d("NetWorkChangeUtils", "NetWorkChange21Up: mobile");
            DownloadTask callback = owner.callback;
            if (callback != null) {
                callback.onMobileConnected();
            }
        } else {
            //其他（以太网、wifi、蓝牙）
            Logger2.d("NetWorkChangeUtils", "NetWorkChange21Up: change");
        }
        //wifi
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            // This check is independent of the cellular branch, so a network reporting both
            // transports fires onMobileConnected and then onWifiConnected.
            Logger2.d("NetWorkChangeUtils", "NetWorkChange21Up: wifi");
            DownloadTask callback = owner.callback;
            if (callback != null) {
                callback.onWifiConnected();
            }
        }
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        // Losing a network is only logged, and the download task hears nothing about it.
        Logger2.d("NetWorkChangeUtils", "NetWorkChange21Up: onLost");
    }
}
