/*
 * Caches one DeviceWrapper per valid Bluetooth address and drops the entry when the device's bond
 * is removed. The constructor registers itself and a DefaultDeviceKeeper, whose address starts
 * empty, as event subscribers.
 */
package app.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import app.analytics.DeviceHelper;
import app.bluetooth.event.BluetoothDeviceEvent;
import app.bluetooth.event.ReadyEvent;
import org.greenrobot.eventbus.Subscribe;
import logutil.TwsLogUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备管理类
 */
public final class VirtualDeviceManager {
    public final ConcurrentHashMap<String, BtDevice> devicesByAddress = new ConcurrentHashMap<>();
    public final DefaultDeviceKeeper keeper;

    public VirtualDeviceManager() {
        keeper = new DefaultDeviceKeeper();
        keeper.address = "";
        DeviceHelper.registerSubscriber(keeper);
        DeviceHelper.registerSubscriber(this);
    }

    public final BtDevice getDevice(String address) {
        // checkBluetoothAddress accepts only the upper-case, colon-separated form, so
        // "aa:bb:cc:dd:ee:ff" gets null here while the upper-case form gets a wrapper that
        // computeIfAbsent creates once and caches.
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            TwsLogUtils.logDebug("VirtualDeviceManagerImpl", "getDevice() failed, with: mac = [" + address + "]");
            return null;
        }
        return devicesByAddress.computeIfAbsent(address, k -> new DeviceWrapper(k));
    }

    @Subscribe
    public void onBluetoothDisabledMsg(ReadyEvent evt) {
    }

    @Subscribe
    public void onBluetoothBondStateChangedMsg(BluetoothDeviceEvent evt) {
        BluetoothDevice device = evt.device;
        if (device == null) return;
        int event = evt.rssi;
        // Only BOND_NONE removes the entry, so the next getDevice call for that address creates a
        // fresh wrapper.
        if (event == BluetoothDevice.BOND_NONE) {
            devicesByAddress.remove(device.getAddress());
        }
    }
}
