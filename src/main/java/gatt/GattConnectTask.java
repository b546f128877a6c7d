/*
 * Connects to a device in two phases, chosen by type. Type 0 logs, starts initialization if it has
 * not happened, records the device, and creates the shared callback if there is none. It then
 * closes any existing gatt and posts type 1 to the main handler. Type 1 opens a new LE connection
 * with that callback and stores the returned gatt on the manager.
 */
package gatt;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import base.AppContextHolder;
import logutil.TwsLogUtils;
import app.media.ui.TwsDispatchTask;

public final class GattConnectTask implements Runnable {
    public final GattManager manager;
    public final BluetoothDevice device;
    public final int type;

    public GattConnectTask(GattManager manager, BluetoothDevice device, int type) {
        this.manager = manager;
        this.device = device;
        this.type = type;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                TwsLogUtils.logInfo("GattManager", "gattConnectToDevice start");
                // Initialization is only posted, so when this task itself runs on the gatt
                // handler, it finishes before that initialization runs.
                if (!manager.initialized) {
                    // Without an application context, the whole connect is abandoned before the
                    // device is stored.
                    if (AppContextHolder.instance.getApplicationContext() == null) {
                        TwsLogUtils.logError("GattManager", "connectToChatDevice mIsInit is false and BaseApp.getContext() is null");
                        return;
                    }
                    Context context = AppContextHolder.instance.getApplicationContext();
                    manager.gattHandler.post(new TwsDispatchTask(manager, 14, context));
                }
                if (device == null) {
                    TwsLogUtils.logError("GattManager", "connectToChatDevice BluetoothDevice is null");
                    return;
                }
                manager.device = device;
                // One callback is reused across reconnects, and its manager field points back
                // here.
                if (manager.callback == null) {
                    manager.callback = new GattCallback(manager);
                }
                // Closing the previous gatt first keeps only one client open per manager.
                manager.disconnect();
                manager.mainHandler.post(new GattConnectTask(manager, device,1));
                break;
            default:
                // autoConnect false asks for a direct connection attempt now. The result replaces
                // bluetoothGatt and may be null.
                manager.bluetoothGatt = device.connectGatt(manager.context, false, manager.callback,
                        BluetoothDevice.TRANSPORT_LE, BluetoothDevice.PHY_LE_1M_MASK);
                // The %b prints true when connectGatt returned null.
                TwsLogUtils.logInfoFormatted("GattManager", "connectToChatDevice mBluetoothGatt: %b, device: %s", manager.bluetoothGatt == null, device);
                break;
        }
    }
}
