package com.vivo.vcodeimpl.listenerbus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.vivo.vcode.fbe.DirectBootCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes network changes to the registered listeners. It listens once the SDK has its context.
 */
public final class ListenerBus {
    public static final String KEY_NETWORK_TYPE = "network_type";

    private static final List<NetworkListener> sListeners = new ArrayList<>();
    private static boolean sReceiverRegistered;

    private ListenerBus() {
    }

    public static void register(NetworkListener listener) {
        synchronized (sListeners) {
            if (!sListeners.contains(listener)) {
                sListeners.add(listener);
            }
        }
        registerReceiverIfNeeded();
    }

    public static void unregister(NetworkListener listener) {
        synchronized (sListeners) {
            sListeners.remove(listener);
        }
    }

    private static synchronized void registerReceiverIfNeeded() {
        Context context = DirectBootCompat.getGlobalContext();
        if (sReceiverRegistered || context == null) {
            return;
        }
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_NETWORK_TYPE, info != null && info.isConnected() ? info.getType() : -1);
                dispatch(bundle);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        sReceiverRegistered = true;
    }

    private static void dispatch(Bundle bundle) {
        NetworkListener[] listeners;
        synchronized (sListeners) {
            listeners = sListeners.toArray(new NetworkListener[0]);
        }
        for (NetworkListener listener : listeners) {
            listener.onNetworkChanged(bundle);
        }
    }
}
