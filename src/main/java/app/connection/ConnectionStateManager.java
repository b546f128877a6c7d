package app.connection;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothHeadset;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the headset and A2DP proxies handed over by the profile service listener, and the
 * listeners registered for connection state changes.
 */
public final class ConnectionStateManager {
    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
    public BluetoothHeadset headsetProxy;
    public BluetoothA2dp a2dpProxy;
}
