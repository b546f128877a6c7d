/*
 * Handles the hearing notification's broadcasts and Bluetooth profile callbacks. onReceive knows
 * three actions; each clears HearingNotificationHelper's shown flag and two MMKV keys, then
 * reports a code to the earbud through setEarphoneNotPlayNotice: 0 for a notification click, 1 for
 * the don't-remind action, 2 for dismiss. The don't-remind path also switches hearing protection
 * off on the device carried in the intent and shows a toast. Every profile callback except UUID
 * changes routes to handleDeviceDisconnected, which acts only once the tracked device is actually
 * disconnected.
 */
package hearing;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.preference.LogJoiner;

import app.bluetooth4.BluetoothConnectionManager;
import app.bluetooth4.ConnectionState;
import app.compat.MMKVUtil;
import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.vivo.service.connection.profile.ProfileStateChangeCallback;
import com.vivo.service.earbud.notification.TwsNotificationManager;
import com.vivo.service.settings.EarbudSettingsManager;
import logging.LogHelper;
import logutil.TwsLogUtils;

public final class HearingReceiver extends BroadcastReceiver implements ProfileStateChangeCallback {
    public final Context mContext;

    public HearingReceiver(Context context) {
        mContext = context;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || context == null || intent.getAction() == null) {
            TwsLogUtils.logDebug("HearingReceiver", "HearingReceiver intent or context is null.");
            return;
        }
        TwsLogUtils.logDebug("HearingReceiver", "receive: " + intent.getAction());
        String action = intent.getAction();
        // Any other action matches no case and is ignored.
        switch (action) {
            case "com.vivo.tws.Hearing_CLICK_NOTIFICATION":
                TwsLogUtils.logDebug("HearingReceiver", "dismiss hearing notification");
                TwsNotificationManager.dismissNotification(210);
                HearingNotificationHelper.getInstance().mNotificationShown = false;
                // Removes the two markers that handleDeviceDisconnected writes when a shown
                // notification is cut off by a disconnect.
                MMKVUtil.getMMKV().remove("hearing_notification_type");
                MMKVUtil.getMMKV().remove("hearing_notification_time");
                setEarphoneNotPlayNotice(0);
                break;
            case "com.vivo.tws.Hearing_CLICK_NOT_REMINDER":
                TwsNotificationManager.dismissNotification(210);
                HearingNotificationHelper.getInstance().mNotificationShown = false;
                MMKVUtil.getMMKV().remove("hearing_notification_type");
                MMKVUtil.getMMKV().remove("hearing_notification_time");
                // By this point the notification is already dismissed and MMKV cleared, so the
                // early returns below skip only the setting change, the toast and the earbud
                // notice.
                EarbudSettingsManager earbudSettingsManager = null;
                VivoAdapterService service = VivoAdapterService.getInstance();
                if (service == null) {
                    TwsLogUtils.logError("HearingReceiver", "error, service is null");
                } else {
                    earbudSettingsManager = service.earbudSettingsManager;
                }
                if (earbudSettingsManager == null) {
                    TwsLogUtils.logError("HearingReceiver", "EarbudSettingsManager is null");
                    return;
                }
                // The device extra is the mDevice that showNotification put into this broadcast.
                BluetoothDevice device = intent.getParcelableExtra("device");
                if (device == null) {
                    TwsLogUtils.logError("HearingReceiver", "device must not null.");
                    return;
                }
                TwsLogUtils.logDebug("HearingReceiver", "from HearingReceiver, set_hearing_protection_switch off!");
                // The value "0" turns the hearing protection switch off for the device's address.
                earbudSettingsManager.fetchSettingsFromCommand(
                        device.getAddress(), "set_hearing_protection_switch", "0");
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(context, 2131822045, 0).show();
                setEarphoneNotPlayNotice(1);
                break;
            case "com.vivo.tws.Hearing_DISMISS":
                TwsLogUtils.logDebug("HearingReceiver", "remove notification");
                HearingNotificationHelper.getInstance().mNotificationShown = false;
                MMKVUtil.getMMKV().remove("hearing_notification_type");
                MMKVUtil.getMMKV().remove("hearing_notification_time");
                setEarphoneNotPlayNotice(2);
                break;
        }
    }

    /**
     * Sends notice as a single byte, keeping only its low 8 bits; callers here pass 0, 1 or 2.
     * Logs and returns without sending if the service or its settings manager is missing.
     */
    public static void setEarphoneNotPlayNotice(int notice) {
        EarbudSettingsManager settingsManager = null;
        VivoAdapterService service = VivoAdapterService.getInstance();
        if (service == null) {
            TwsLogUtils.logError("HearingReceiver", "error, service is null");
        } else {
            settingsManager = service.earbudSettingsManager;
        }
        if (settingsManager == null) {
            TwsLogUtils.logError("HearingReceiver", "setEarNotPlayNotification manager null");
            return;
        }
        LogHelper.logInt(notice, "send earphone notice has canceled.", "HearingReceiver");
        settingsManager.sendEarCommand("set_earphone_not_play_notice", new byte[]{(byte) notice});
    }

    /**
     * handleDeviceDisconnected checks the connection state itself, so a connect event only
     * refreshes the stored device address.
     */
    @Override
    public final void handleAclConnected(BluetoothDevice device) {
        handleDeviceDisconnected(device);
    }

    @Override
    public final void handleAclDisconnected(BluetoothDevice device) {
        handleDeviceDisconnected(device);
    }

    @Override
    public final void handleA2dpActiveChanged(BluetoothDevice device) {
        handleDeviceDisconnected(device);
    }

    @Override
    public final void handleA2dpStateChanged(BluetoothDevice device, int state) {
        handleDeviceDisconnected(device);
    }

    /**
     * UUID changes are ignored.
     */
    @Override
    public final void handleUuidChanged(BluetoothDevice device) {
    }

    @Override
    public final void handleHeadsetStateChanged(BluetoothDevice device, int state) {
        handleDeviceDisconnected(device);
    }

    /**
     * Calls updateEarAddress first so the comparison uses the current device. It acts only when
     * the event's device has the tracked address and BluetoothConnectionManager reports it
     * DISCONNECTED. If the notification was showing, it stores true and the current epoch
     * milliseconds under the two MMKV keys and clears the flag. In that case notification 210 is
     * dismissed whether or not the flag was set.
     */
    public static void handleDeviceDisconnected(BluetoothDevice device) {
        HearingNotificationHelper helper = HearingNotificationHelper.getInstance();
        helper.updateEarAddress();
        if (device != null && helper.mDevice != null) {
            if (device.getAddress().equals(helper.mDevice.getAddress())
                    && BluetoothConnectionManager.instance.getConnectionState(device)
                            == ConnectionState.DISCONNECTED) {
                LogJoiner.w(new StringBuilder("onDeviceDisConnected: "), helper.mNotificationShown, "HearingNotificationHelp");
                if (helper.mNotificationShown) {
                    MMKVUtil.getMMKV().putBoolean("hearing_notification_type", true);
                    MMKVUtil.getMMKV().putLong("hearing_notification_time", System.currentTimeMillis());
                    helper.mNotificationShown = false;
                }
                TwsNotificationManager.dismissNotification(210);
            }
            // A non-matching or still-connected device also ends here without logging; only a null
            // device on either side reaches the log below.
            return;
        }
        TwsLogUtils.logDebug("HearingNotificationHelp", "device is null");
    }
}
