/*
 * Serves two receivers in one class, chosen by kind. Kind 0 reacts to Bluetooth adapter changes,
 * headset or A2DP connection changes, an upgrade flag, USB attach and detach, and dongle
 * connection broadcasts; it calls the plugin's tryBindTws or tryUnbindTws and schedules message 3
 * on the main handler. Any other kind answers check, power and connectivity broadcasts by
 * scheduling message 1 after a random delay. Both roles write shared plugin state (isUpgrading,
 * mDongleEarphoneConnected, pending handler messages) and do nothing while plugin.mContext is
 * null.
 */
package app.zalvovia;

import app.earbud3.VivoBluetoothUtils;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.preference.LogJoiner;

import com.vivo.tws.sps2.SpPluginModuleImpl;

import java.util.Random;

import app.compat.SystemPropertiesUtils;
import logutil.TwsLogUtils;

public final class SpsBroadcastReceiver extends BroadcastReceiver {

    public final SpPluginModuleImpl plugin;
    public final int kind;

    public SpsBroadcastReceiver(SpPluginModuleImpl plugin, int kind) {
        super();
        this.kind = kind;
        this.plugin = plugin;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            // Bluetooth / USB / dongle state receiver
            case 0:
                if (plugin.mContext == null) {
                    TwsLogUtils.logWarning("SpPluginModuleImpl", "btUsbStateReceiver onReceive: mContext is null, ignoring broadcast");
                } else {
                    if (intent != null) {
                        if (!TextUtils.isEmpty(intent.getAction())) {
                            if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(intent.getAction())) {
                                // A missing extra yields Integer.MIN_VALUE, which, like 11
                                // (STATE_TURNING_ON), is ignored; 13 (STATE_TURNING_OFF) has no
                                // case either.
                                int intExtra = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
                                LogJoiner.h(intExtra, "bt state: ", "SpPluginModuleImpl");
                                switch (intExtra) {
                                    case Integer.MIN_VALUE:
                                    case 11:
                                        break;

                                    // On 10 (STATE_OFF) any pending message 3 is replaced by one
                                    // due 10 s later, so repeated broadcasts leave only one
                                    // pending; 12 (STATE_ON) just cancels it.
                                    case 10:
                                        plugin.mMainHandler.removeMessages(3);
                                        plugin.mMainHandler.sendEmptyMessageDelayed(3, 10000L);
                                        break;

                                    case 12:
                                        plugin.mMainHandler.removeMessages(3);
                                        break;

                                }
                            } else if (!"android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(intent.getAction()) && !"android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED".equals(intent.getAction())) {
                                // Headset and A2DP connection changes skip this chain and go to
                                // the final else below.
                                if ("com.vivo.sps2.upgrade.isUpgrading".equals(intent.getAction())) {
                                    // A missing extra counts as not upgrading; the value later
                                    // picks the 65 s or 10 s delay in the profile branch.
                                    plugin.isUpgrading = intent.getBooleanExtra(plugin.KEY_ISUPGRADING, false);
                                    TwsLogUtils.logInfo("SpPluginModuleImpl", "isUpgrading = " + plugin.isUpgrading);
                                } else if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equalsIgnoreCase(intent.getAction())) {
                                    // USB actions are matched ignoring case, unlike the adapter
                                    // and profile actions.
                                    TwsLogUtils.logInfo("SpPluginModuleImpl", "ACTION_USB_ATTACHED");
                                    plugin.tryBindTws();
                                } else if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equalsIgnoreCase(intent.getAction())) {
                                    TwsLogUtils.logInfo("SpPluginModuleImpl", "ACTION_USB_DETACHED");
                                    plugin.mDongleEarphoneConnected = false;
                                    plugin.tryUnbindTws();
                                } else if ("vivo.dongle.bind.sps2.service".equalsIgnoreCase(intent.getAction())) {
                                    // A missing extra reads as disconnected, which leads to an
                                    // unbind.
                                    boolean booleanExtra = intent.getBooleanExtra("key_dongle_connect_state", false);
                                    TwsLogUtils.logInfo("SpPluginModuleImpl", "connectState:" + booleanExtra);
                                    plugin.mDongleEarphoneConnected = booleanExtra;
                                    if (booleanExtra) {
                                        plugin.tryBindTws();
                                    } else {
                                        plugin.tryUnbindTws();
                                    }
                                }
                            } else {
                                BluetoothDevice bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                                // 2 is BluetoothProfile.STATE_CONNECTED and 0 is
                                // STATE_DISCONNECTED; a missing extra defaults to 0 and is handled
                                // as a disconnect, while the connecting and disconnecting states
                                // change nothing.
                                int intExtra2 = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);
                                TwsLogUtils.logInfo("SpPluginModuleImpl", "receive: " + intent.getAction() + ", " + intExtra2);
                                if (VivoBluetoothUtils.isVivoEarphone(bluetoothDevice)) {
                                    if (intExtra2 == 2) {
                                        plugin.tryBindTws();
                                    }
                                    if (intExtra2 == 0) {
                                        // wait longer before unbinding while an upgrade is running
                                        plugin.mMainHandler.removeMessages(3);
                                        if (plugin.isUpgrading) {
                                            plugin.mMainHandler.sendEmptyMessageDelayed(3, 65000L);
                                        } else {
                                            plugin.mMainHandler.sendEmptyMessageDelayed(3, 10000L);
                                        }
                                    }
                                } else {
                                    // Devices that fail the earphone check are only logged.
                                    TwsLogUtils.logDebug("SpPluginModuleImpl", "not vivo device");
                                }
                            }
                        }
                    }
                }
                break;
            default:
                if (plugin.mContext == null) {
                    TwsLogUtils.logWarning("SpPluginModuleImpl", "mMainReceiver onReceive: mContext is null, ignoring broadcast");
                } else if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                    String action = intent.getAction();
                    TwsLogUtils.logInfo("SpPluginModuleImpl", "mainReceiver action: " + action);
                    // The action is non-empty here, so the String switch cannot throw on null;
                    // unlisted actions fall through without effect.
                    switch (action) {
                        case "com.vivo.tws.per.day.check.upgrade":
                        case "android.intent.action.ACTION_POWER_CONNECTED":
                        case "android.net.conn.CONNECTIVITY_CHANGE":
                            // schedule the upgrade check after a random delay
                            Random random = new Random();
                            // nextInt(n) returns 0 to n−1, so when isVendorTest is true the wait
                            // is 20000–29999 ms and otherwise 300000–599999 ms; for example, a
                            // draw of 12345 gives 312345 ms, about 5.2 minutes.
                            int nextInt = SystemPropertiesUtils.isVendorTest() ? random.nextInt(10000) + 20000 : random.nextInt(300000) + 300000;
                            TwsLogUtils.logDebug("SpPluginModuleImpl", "mainReceiver randTime = " + nextInt);
                            // Removing message 1 first restarts the wait on each broadcast, so a
                            // burst of broadcasts leaves a single pending message 1.
                            plugin.mMainHandler.removeMessages(1);
                            plugin.mMainHandler.sendEmptyMessageDelayed(1, nextInt);
                            break;
                    }
                }
                break;
        }
    }
}
