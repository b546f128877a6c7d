/*
 * Handles system broadcasts for the earbud pairing flow in one of two modes, chosen by the
 * constructor. Mode 0 first checks Bluetooth permission. It then sends device discovery, adapter
 * state, bond, screen and profile connection broadcasts to a TwsCaltaVoModel held in target. The
 * model toggles scanning, bonds a found earbud or handles the state intent. Mode 1 uses each
 * broadcast it gets to register an EarbudListenerE for call-state changes with the
 * TelephonyManager. The Object fields change meaning with the mode, so each must hold the type
 * that its mode casts it to.
 */
package com.android.vivo.tws.caltavo.utils;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import androidx.preference.LogJoiner;

import app.analytics.DeviceHelper;
import app.bluetooth.profile.EarbudListenerE;
import app.compat.CachedBondStateAndName;
import app.caltavo.model.TwsCaltaVoModel;
import app.peldaza.IvorManagerHelper;
import com.android.vivo.tws.caltavo.manager.TwsCaltaVoCheckingManager;
import logging.LogHelper;
import logutil.TwsLogUtils;

public final class CaltaVoBroadcastReceiver extends BroadcastReceiver {
    /**
     * Set to 0 or 1 by the constructor; onReceive switches on it, and any value other than 0 takes
     * the telephony path.
     */
    public final int kind;
    /**
     * In mode 0, the Context used for permission checks; in mode 1, it is overwritten with the
     * TelephonyManager on every receive.
     */
    public Object context;
    /**
     * Set only in mode 1, to the monitor passed in; onReceive does not read it.
     */
    public Object source;
    /**
     * Holds the TwsCaltaVoModel in mode 0, or the EarbudListenerE that is registered for call
     * state in mode 1.
     */
    public Object target;

    /**
     * Mode 0. The caller must set context to a Context and target to a TwsCaltaVoModel before
     * registering, because onReceive casts both.
     */
    public CaltaVoBroadcastReceiver() {
        kind = 0;
    }

    /**
     * Mode 1 builds the phone-state listener here, with this receiver passed to it, so onReceive
     * only has to register it.
     */
    public CaltaVoBroadcastReceiver(IvorManagerHelper monitor) {
        kind = 1;
        source = monitor;
        target = new EarbudListenerE(1, this);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0:
                // A null intent or action is logged and ignored, since every branch below matches
                // on the action string.
                if (intent == null || intent.getAction() == null) {
                    TwsLogUtils.logInfo("TwsCaltaVoBroadcastReceiver", "onReceive error , intent == " + intent);
                    return;
                }
                // Checks the context field that the caller set, not the context parameter of this
                // method.
                if (!DeviceHelper.hasBluetoothPermission((Context) this.context)) {
                    TwsLogUtils.logError("TwsCaltaVoBroadcastReceiver", "onReceive checkPermissionForBt");
                    return;
                }
                TwsLogUtils.logInfo("TwsCaltaVoBroadcastReceiver", "onReceive Action == " + intent.getAction());
                if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                    TwsCaltaVoCheckingManager checkingManager = ((TwsCaltaVoModel) this.target).checkingManager;
                    if (checkingManager != null) {
                        // A bean naming the earbuds to pair is required; while dismissBlocked is
                        // set, found devices are only logged.
                        if (checkingManager.twsCaltaVoDeviceBean != null && !checkingManager.dismissBlocked) {
                            int productModel = checkingManager.twsCaltaVoDeviceBean.getModel();
                            boolean isOpenBoxButtonClicked = checkingManager.twsCaltaVoDeviceBean.isButtonIsClicked();
                            BluetoothDevice device = checkingManager.twsCaltaVoDeviceBean.getDevice();
                            BluetoothDevice otherBudDevice = checkingManager.twsCaltaVoDeviceBean.getAnotherDevice();
                            BluetoothDevice twsBudDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            // Continues only when the found device is non-null and equals either
                            // earbud in the bean; any other device is ignored.
                            if (!(twsBudDevice == null
                                    || (!twsBudDevice.equals(device)
                                    && !twsBudDevice.equals(otherBudDevice)))) {
                                // The wanted earbud has been found, so any scan still running is
                                // stopped before a bond is tried.
                                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
                                    bluetoothAdapter.cancelDiscovery();
                                }
                                TwsLogUtils.logDebug("TwsCaltaVoCheckingManager", "onDeviceActionFound: model = " + productModel + " , buttonIsClicked = " + isOpenBoxButtonClicked + " , intentDevice = " + twsBudDevice + " , intentDevice.getType() = " + twsBudDevice.getType());
                                // Because of short-circuit order, createBond runs only when the
                                // open-box button was clicked and the type check passes; if any of
                                // the three is false, the warning below is logged.
                                if (isOpenBoxButtonClicked && TwsCaltaVoUtils.isUnsupportedDeviceType(productModel, twsBudDevice) && twsBudDevice.createBond()) {
                                    TwsLogUtils.logInfo("TwsCaltaVoCheckingManager", "intentDevice " + twsBudDevice + "checkDevice == true , intentDevice.createBond() == true");
                                } else {
                                    TwsLogUtils.logWarning("TwsCaltaVoCheckingManager", "intentDevice " + twsBudDevice + " create bond failed");
                                }
                            }
                        } else {
                            LogJoiner.q(new StringBuilder("onDeviceActionFound, intent == ").append(intent)
                                    .append(" , mTwsCaltaVoDeviceBean == ").append(checkingManager.twsCaltaVoDeviceBean)
                                    .append(" , isPrivacyViewShowing == "), checkingManager.dismissBlocked, "TwsCaltaVoCheckingManager");
                        }
                    }
                } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                    // Defaults to ERROR when the extra is missing, and ERROR matches neither
                    // branch below.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    LogHelper.logValue(state, "onReceive ACTION_STATE_CHANGED state == ", "TwsCaltaVoBroadcastReceiver");
                    // When the adapter turns off, scanning stops and both caches, Bluetooth names
                    // and bond states, are evicted.
                    if (state == BluetoothAdapter.STATE_OFF) {
                        ((TwsCaltaVoModel) this.target).setScanning(false);
                        CachedBondStateAndName.getInstance().bluetoothNameCache.evictAll();
                        CachedBondStateAndName.getInstance().bondStateCache.evictAll();
                    } else if (state == BluetoothAdapter.STATE_ON) {
                        // When the adapter turns on, scanning resumes and the bond monitor is
                        // refreshed.
                        TwsCaltaVoModel twsCaltaVoModel = (TwsCaltaVoModel) this.target;
                        twsCaltaVoModel.setScanning(true);
                        twsCaltaVoModel.bondMonitor.refresh();
                    }
                } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                    ((TwsCaltaVoModel) this.target).handleDeviceStateIntent(intent);
                } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    ((TwsCaltaVoModel) this.target).setScanning(false);
                } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    ((TwsCaltaVoModel) this.target).setScanning(true);
                } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                    ((TwsCaltaVoModel) this.target).getClass();
                } else if ("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(intent.getAction())) {
                    // Logs -1 when the intent carries no device; the model still receives the
                    // intent.
                    TwsLogUtils.logInfo("TwsCaltaVoBroadcastReceiver", "onReceive BluetoothHeadset state == " + getDeviceConnectState(intent));
                    ((TwsCaltaVoModel) this.target).handleDeviceStateIntent(intent);
                } else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                    TwsLogUtils.logInfo("TwsCaltaVoBroadcastReceiver", "onReceive BluetoothA2dp state == " + getDeviceConnectState(intent));
                    ((TwsCaltaVoModel) this.target).handleDeviceStateIntent(intent);
                } else if ("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED".equals(intent.getAction())) {
                    TwsLogUtils.logInfo("TwsCaltaVoBroadcastReceiver", "onReceive BluetoothHidHost state == " + getDeviceConnectState(intent));
                    ((TwsCaltaVoModel) this.target).handleDeviceStateIntent(intent);
                } else if ("android.bluetooth.device.action.BATTERY_LEVEL_CHANGED".equals(intent.getAction())) {
                    ((TwsCaltaVoModel) this.target).getClass();
                    TwsLogUtils.logInfo("TwsCaltaVoModel", "onReceiveBatteryLevelChanged");
                }
                // The return keeps mode 0 from falling through into the telephony branch.
                return;
            default:
                // "phone" is the telephony service name, and event 32 is
                // PhoneStateListener.LISTEN_CALL_STATE. This runs on every broadcast in mode 1 and
                // registers the same listener each time.
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                this.context = telephonyManager;
                telephonyManager.listen((EarbudListenerE) this.target, 32);
        }
    }

    /**
     * Returns -1 when the intent has no device extra; otherwise it returns the profile state
     * extra, or 0 if that extra is absent. For example, a device with state 2 yields 2.
     */
    public static int getDeviceConnectState(Intent intent) {
        if (((BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE")) == null) {
            TwsLogUtils.logDebug("TwsCaltaVoBroadcastReceiver", "getDeviceConnectState: device == null");
            return -1;
        }
        return intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);
    }
}
