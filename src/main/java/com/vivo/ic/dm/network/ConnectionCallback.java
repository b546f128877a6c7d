package com.vivo.ic.dm.network;

import android.net.ConnectivityManager;

/**
 * The download manager's network callback: told when the default network comes and goes.
 */
public abstract class ConnectionCallback extends ConnectivityManager.NetworkCallback {
}
