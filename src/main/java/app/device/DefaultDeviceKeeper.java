/*
 * Subscribes to connection events and records the address of a link entering CONNECTING, but only
 * while the kept address is not a valid Bluetooth address and the device at it is not connected.
 */
package app.device;

import android.bluetooth.BluetoothAdapter;

import org.greenrobot.eventbus.Subscribe;
import events.ConnectionEvent;
import app.bluetooth5.BtLink;
import link.ConnectionState;
import logutil.TwsLogUtils;

/**
 * Keeps the address of a device that starts connecting while no valid address is kept and the
 * kept device is not connected.
 */
public final class DefaultDeviceKeeper {
    public volatile String address;

    @Subscribe
    public void onRevConnectionEvent(ConnectionEvent event) {
        BtLink link = event.link;
        app.bluetooth5.ConnectionState state = event.state;
        TwsLogUtils.logDebug("DefaultDeviceKeeper", "onRevConnectionEvent() called with: link = [" + event.link + "], state=" + event.state);

        String addr = link != null ? link.address : "";
        BtDevice device = DeviceManagerHolder.MANAGER.getDevice(this.address);
        ConnectionState deviceState = device != null ? device.getState() : ConnectionState.DISCONNECTED;
        // With the initial empty address, getDevice returns null, so deviceState is DISCONNECTED
        // and a CONNECTING event stores its link address; once a valid address is kept, this
        // handler stops changing it. A null link stores an empty string.
        if (state == app.bluetooth5.ConnectionState.CONNECTING
                && deviceState != ConnectionState.CONNECTED
                && !BluetoothAdapter.checkBluetoothAddress(this.address)) {
            this.address = addr;
        }
    }
}
