/*
 * Logs each call-state change and, for the idle, ringing and off-hook states, checks that the
 * receiver's context still has Bluetooth permission. A missing permission is logged as an error.
 * Nothing else happens in any branch. The receiver field must be set, with a Context in its
 * context field, before the first callback arrives.
 */
package com.android.vivo.tws.caltavo.utils;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import app.analytics.DeviceHelper;
import logging.LogHelper;
import logutil.TwsLogUtils;

public final class CallStateListener extends PhoneStateListener {
    public CaltaVoBroadcastReceiver receiver;
    public TelephonyManager telephonyManager;
    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        CaltaVoBroadcastReceiver receiver = this.receiver;
        LogHelper.logValue(state, "onCallStateChanged state: ", "TwsPhoneStateListener");
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            if (!DeviceHelper.hasBluetoothPermission((Context) receiver.context)) {
                TwsLogUtils.logError("TwsCaltaVoBroadcastReceiver", "onCalling checkPermissionForBt");
                return;
            }
        } else if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
            if (!DeviceHelper.hasBluetoothPermission((Context) receiver.context)) {
                TwsLogUtils.logError("TwsCaltaVoBroadcastReceiver", "onCalling checkPermissionForBt");
                return;
            }
        }
    }
}
