/*
 * Receives EventBus events about earbud status and connection changes and forwards them to
 * LowBatteryReminderHelper. A battery_changed status event is turned into a BluetoothDevice from
 * its mac address or, failing that, its peer address. That device is then passed on with the four
 * battery values, while a disconnect event removes the device's stored reminder state. Both
 * handlers drop devices that are neither TWS nor of an OWS type.
 */
package earphone.battery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.vivo.commonbase.bean.EarbudAttr;
import com.vivo.tws.bean.EarbudStatus;

import app.compat.DeviceTypeUtils;
import app.tws.event.ConnectionStateEvent;
import app.tws.event.EarbudStatusEvent;

import link.ConnectionState;

import org.greenrobot.eventbus.Subscribe;

import logutil.TwsLogUtils;

public final class TwsBatteryChangedListener {
    public final LowBatteryReminderHelper helper;

    public TwsBatteryChangedListener(LowBatteryReminderHelper helper) {
        this.helper = helper;
    }

    /**
     * Events of any other type, or with no status or attr, are ignored without logging.
     */
    @Subscribe
    public void onBatteryChangedEvent(EarbudStatusEvent earbudStatusEvent) {
        BluetoothDevice macDevice;
        if (earbudStatusEvent != null && "battery_changed".equals(earbudStatusEvent.type)) {
            TwsLogUtils.logInfoFormatted("TwsBatteryChangedListener", "onBatteryChangedEvent event: %s", earbudStatusEvent);
            EarbudStatus status = earbudStatusEvent.status;
            if (status != null) {
                EarbudAttr attr = status.getAttr();
                if (attr != null) {
                    String mac = attr.getMac();
                    BluetoothDevice device = null;
                    // checkBluetoothAddress rejects null and malformed strings, so getRemoteDevice
                    // only ever receives a valid address.
                    if (BluetoothAdapter.checkBluetoothAddress(mac)) {
                        BluetoothAdapter macAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (macAdapter != null) {
                            macDevice = macAdapter.getRemoteDevice(mac);
                        } else {
                            macDevice = null;
                        }
                    } else {
                        macDevice = null;
                    }
                    // The peer address is tried only when the mac address yields no device, for
                    // example an invalid mac or no default adapter.
                    if (macDevice == null) {
                        String peer = attr.getPeer();
                        if (BluetoothAdapter.checkBluetoothAddress(peer)) {
                            BluetoothAdapter peerAdapter = BluetoothAdapter.getDefaultAdapter();
                            if (peerAdapter != null) {
                                device = peerAdapter.getRemoteDevice(peer);
                            }
                        }
                    } else {
                        device = macDevice;
                    }
                    if (device == null) {
                        return;
                    }
                    // Same filter as the helper's TWS/OWS branch; the helper still re-checks the
                    // type and may route the device to the simple notifier.
                    if (LowBatteryReminderHelper.isSupportedEarphone(device) || DeviceTypeUtils.isOwsType(LowBatteryReminderHelper.getDeviceType(device))) {
                        helper.showLowBatteryReminderNotification(status.getLeftBattery(), status.getRightBattery(), status.getBoxBattery(), status.getChargeState(), device);
                    } else {
                        TwsLogUtils.logError("TwsBatteryChangedListener", "onBatteryChangedEvent device is not tws/ows earphone !");
                    }
                }
            }
        }
    }

    /**
     * Only the DISCONNECTED state has an effect; other states for supported devices pass through
     * without action.
     */
    @Subscribe
    public void onConnectionChangedEvent(ConnectionStateEvent event) {
        if (event != null) {
            BluetoothDevice device = event.device;
            if (device != null) {
                TwsLogUtils.logInfoFormatted("TwsBatteryChangedListener", "onConnectionChangedEvent event: %s", event);
                if (!LowBatteryReminderHelper.isSupportedEarphone(device) && !DeviceTypeUtils.isOwsType(LowBatteryReminderHelper.getDeviceType(device))) {
                    TwsLogUtils.logError("TwsBatteryChangedListener", "onBatteryChangedEvent device is not tws earphone !");
                } else if (ConnectionState.DISCONNECTED == event.state) {
                    helper.removeLowBatteryInfo(device);
                }
            }
        }
    }
}
