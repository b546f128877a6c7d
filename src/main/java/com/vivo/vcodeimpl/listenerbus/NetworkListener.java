package com.vivo.vcodeimpl.listenerbus;

import android.os.Bundle;

/**
 * Told when the network changes; the bundle's "network_type" is the ConnectivityManager type of
 * the new network, -1 when there is none.
 */
public interface NetworkListener {

    void onNetworkChanged(Bundle bundle);
}
