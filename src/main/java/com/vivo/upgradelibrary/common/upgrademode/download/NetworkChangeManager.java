/*
 * Registers for connectivity changes on behalf of one download task. In the test environment it
 * uses a broadcast receiver, and otherwise it uses a ConnectivityManager network callback. The
 * receiver or callback it creates is kept in a field, which marks registration as done and lets
 * the callback clear itself on unregister. The callback and connectivityManager fields are shared
 * with NetworkChange21UpCallback, which reads them when a network appears.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;

import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.utils.FeatureFlags;

public final class NetworkChangeManager {

    /**
     * Task told about mobile and Wi-Fi connections; without it register does nothing.
     */
    public final DownloadTask callback;
    public ConnectivityManager connectivityManager;

    // 广播
    public NetWorkChangeReceiver receiver;
    // 网络回调
    public NetworkChange21UpCallback networkCallback;

    public NetworkChangeManager(DownloadTask callback) {
        this.callback = callback;
    }

    //注册监听
    public void register(Context context) {
        // Registration happens at most once: a live receiver or callback, a null context or a null
        // task each end the call.
        if (context == null || receiver != null || networkCallback != null || callback == null) {
            return;
        }
        if (FeatureFlags.isTestEnvironment()) {
            // 注册网络变化广播
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            if (receiver == null) {
                receiver = new NetWorkChangeReceiver(this);
            }
            context.registerReceiver(receiver, intentFilter);
            Logger2.d("NetWorkChangeUtils", "register mNet21Below");
        } else {
            NetworkRequest request = new NetworkRequest.Builder().build();
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    if (networkCallback == null) {
                        networkCallback = new NetworkChange21UpCallback(this);
                    }
                    // Failures in the service lookup or the registration are logged and swallowed,
                    // so the caller is not told.
                    connectivityManager.registerNetworkCallback(request, networkCallback);
                    Logger2.d("NetWorkChangeUtils", "register mNet21Up");
                }
            } catch (Exception e) {
                Logger2.e("NetWorkChangeUtils", "Exception:" + e, e);
            }
        }
    }

}
