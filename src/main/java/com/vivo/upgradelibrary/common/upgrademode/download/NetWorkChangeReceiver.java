/*
 * Broadcast receiver held by a NetworkChangeManager and used in the test environment, as
 * unregisterNetworkChange shows. On each connectivity change broadcast it reads the mobile and
 * Wi-Fi states and forwards them to the DownloadTask in the manager's callback field. The two
 * checks are independent, so when both networks are connected the task gets onMobileConnected and
 * then onWifiConnected.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vivo.upgradelibrary.common.log.Logger2;

/**
 * 监听网络变化广播，并通知下载任务
 *
 * @hide
 */
public final class NetWorkChangeReceiver extends BroadcastReceiver {
    /**
     * Manager whose callback field names the task to notify. DownloadTask.unregisterNetworkChange
     * clears its receiver field.
     */
    public final NetworkChangeManager helper;

    public NetWorkChangeReceiver(NetworkChangeManager networkChangeManager) {
        this.helper = networkChangeManager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Logger2.d("NetWorkChangeUtils", "net workchange");
        // Broadcasts with any other action are ignored.
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            try {
                // getNetworkInfo(0) and getNetworkInfo(1) ask for TYPE_MOBILE and TYPE_WIFI. An
                // exception while reading them, such as a null result on a device without that
                // network, is only logged and skips both callbacks.
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo.State state = connectivityManager.getNetworkInfo(0).getState();
                NetworkInfo.State state2 = connectivityManager.getNetworkInfo(1).getState();
                if (NetworkInfo.State.CONNECTED == state) {
                    Logger2.d("NetWorkChangeUtils", "NetWorkChange21Below: mobile");
                    DownloadTask downloadTask = helper.callback;
                    if (downloadTask != null) {
                        downloadTask.onMobileConnected();
                    }
                } else {
                    Logger2.d("NetWorkChangeUtils", "NetWorkChange21Below: change");
                    DownloadTask downloadTask2 = helper.callback;
                }
                if (NetworkInfo.State.CONNECTED == state2) {
                    Logger2.d("NetWorkChangeUtils", "NetWorkChange21Below: wifi");
                    DownloadTask downloadTask3 = helper.callback;
                    if (downloadTask3 != null) {
                        downloadTask3.onWifiConnected();
                    }
                }
            } catch (Exception e) {
                Logger2.d("NetWorkChangeUtils", "Exception:" + e, e);
            }
        }
    }
}
