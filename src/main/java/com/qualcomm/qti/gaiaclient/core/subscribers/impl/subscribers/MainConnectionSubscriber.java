package com.qualcomm.qti.gaiaclient.core.subscribers.impl.subscribers;

import com.qualcomm.qti.gaiaclient.core.bluetooth.data.BluetoothStatus;
import com.qualcomm.qti.gaiaclient.core.bluetooth.data.ConnectionState;
import com.qualcomm.qti.gaiaclient.core.bluetooth.data.Link;

/**
 * <p>Class to observe the state of the main connection with a device.</p>
 * <p> To be aware of all the connections and disconnections, please
 * see {@link ConnectionSubscriber}.</p>
 * <p>Define the following callbacks : </p>
 * <ul>
 *     <li>{@link #onConnectionStateChanged(String, ConnectionState)}</li>
 *     <li>{@link #onConnectionError(String, BluetoothStatus)}</li>
 * </ul>
 */
public interface MainConnectionSubscriber extends ConnectionSubscriber
{
    /**
     * Called when the connection state of a device changed.
     * @param address The address of the Bluetooth device.
     * @param state The connection state.
     */
    void onConnectionStateChanged(String address, ConnectionState state);

    /**
     * Called when an error occurs when we try to connect to a device.
     * @param address The address of the Bluetooth device which sent the error.
     * @param status The status of the connection.
     */
    void onConnectionError(String address, BluetoothStatus status);

    /**
     * Forwards link-based state changes to the address-based callback only for the main
     * connection; null links and other links are dropped silently.
     */
    @Override
    default void onConnectionStateChanged(Link link, ConnectionState state)
    {
        if(null != link && link.isMainConnection())
        {
            onConnectionStateChanged(link.getBluetoothAddress(), state);
        }
    }

    /**
     * Same filter for errors, so implementers only see main-connection errors, keyed by Bluetooth
     * address.
     */
    @Override
    default void onConnectionError(Link link, BluetoothStatus status)
    {
        if(null != link && link.isMainConnection())
        {
            onConnectionError(link.getBluetoothAddress(), status);
        }
    }
}
