package com.vivo.service.connection.profile;

import android.bluetooth.BluetoothDevice;

import java.util.function.Consumer;

/**
 * Hands one device event to each profile callback it is applied to. Event 4 is the ACL link of
 * the device going down.
 */
public final class DeviceEventDispatcher implements Consumer<ProfileStateChangeCallback> {
    public static final int EVENT_ACL_DISCONNECTED = 4;

    public final int event;
    public final BluetoothDevice device;

    public DeviceEventDispatcher(int event, BluetoothDevice device) {
        this.event = event;
        this.device = device;
    }

    @Override
    public void accept(ProfileStateChangeCallback callback) {
        if (event == EVENT_ACL_DISCONNECTED) {
            callback.handleAclDisconnected(device);
        }
    }
}
