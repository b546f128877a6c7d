/*
 * Handles a long press on a bonded-device card by resolving the entity at the holder's current
 * position and toggling its connection. A connected device gets a disconnect confirmation dialog
 * on the activity. A disconnected device is connected over A2DP and headset by reflection, using
 * the proxies held by BluetoothConnectionManager; if either proxy is missing, the proxies are
 * requested instead. The press is consumed only when a callback and a device exist and the device
 * isn't dongle-connected.
 */
package thirdapp;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import app.dalvaria.ui.DialogClickListener;
import app.util3.DialogUtils;
import appcontext.AppContextHolder;
import com.vivo.weldezo.R;
import com.vivo.weldezo.home.ThirdAppMainActivity;
import logutil.TwsLogUtils;

public final class BondDeviceLongClickListener implements View.OnLongClickListener
{
    public final BondDeviceAdapter adapter;
    public final BondDeviceViewHolder holder;

    public BondDeviceLongClickListener(BondDeviceAdapter adapter, BondDeviceViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View v) {
        // The position is read at press time, so moves after binding are respected; a stale holder
        // yields null and the press is not consumed.
        BondDeviceEntity entity = adapter.getEntity(holder.getBindingAdapterPosition());
        if (entity != null) {
            // Dongle-connected devices are not toggled here, and the press passes through
            // unconsumed.
            if (TextUtils.equals(entity.connectedStateDesc, AppContextHolder.context.getApplicationContext().getString(R.string.app_dongle_connected))) {
                TwsLogUtils.logInfo("BondDeviceAdapter", "setOnItemLongClickListener dongle connected.");
                return false;
            }

            ThirdAppActivityHolder callback = adapter.callback;
            if (callback != null) {
                ThirdAppMainActivity activity = callback.activity;
                BluetoothDevice device = entity.device;
                if (device != null) {
                    if (entity.connected) {
                        TwsLogUtils.logInfo("ThirdAppMainActivity", "showDisconnectDialog, entity\uff1a" + entity);
                        String defaultName = activity.getString(2131820669);
                        // An empty name falls back to the default string, which is then formatted
                        // into the HTML message.
                        String deviceName = !TextUtils.isEmpty(entity.deviceName) ? entity.deviceName : defaultName;
                        activity.currentDevice = entity;
                        String title = activity.getString(2131820678);
                        String message = activity.getString(2131822286, deviceName);
                        // The listener gets mode 2 and this entity. The returned dialog replaces
                        // the activity's previous secondaryDialog reference.
                        DialogClickListener dialogListener = new DialogClickListener(activity, 2, entity);
                        activity.secondaryDialog = DialogUtils.showConfirmDialog(activity, activity.secondaryDialog, dialogListener, title, Html.fromHtml(message));
                    } else {
                        BluetoothConnectionManager manager = BluetoothConnectionManager.instance;
                        // ProfileServiceListener type 0 stores these proxies when the services
                        // connect. Until both are set, this press only calls initProfileProxy and
                        // no connect is attempted.
                        if (manager.a2dpProxy != null && manager.headsetProxy != null) {
                            // Connect both profiles through reflection.
                            try {
                                // Both results are logged together. If the A2DP call throws, the
                                // headset call is skipped and the exception is logged.
                                Object[] results = new Object[2];
                                results[0] = (Boolean) BluetoothA2dp.class.getMethod("connect", BluetoothDevice.class).invoke(manager.a2dpProxy, device);
                                results[1] = (Boolean) BluetoothHeadset.class.getMethod("connect", BluetoothDevice.class).invoke(manager.headsetProxy, device);
                                TwsLogUtils.logInfoFormatted("DataHandleMgr", "connectDevice: a2dpConnected: %b, headSetConnected: %b", results);
                            } catch (Exception e) {
                                TwsLogUtils.logErrorWithThrowable("DataHandleMgr", "connectDevice error ", e);
                            }
                        } else {
                            manager.initProfileProxy();
                        }
                    }
                    // Returns true whenever a device exists, even when connecting failed or was
                    // deferred.
                    return true;
                }
            }
        }

        return false;
    }
}
