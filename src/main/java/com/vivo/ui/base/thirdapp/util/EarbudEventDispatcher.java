/*
 * Dispatches earbud callback bundles according to a mode fixed at construction: mode 0 goes to
 * handleBundle, and any other value goes to handleEarbudStatus. The status path parses a status or
 * connection-state JSON from the bundle. It then forwards the result either to AppWidgetUtils or
 * to the device state store and the widget views.
 */
package com.vivo.ui.base.thirdapp.util;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import com.vivo.commonbase.bean.EarbudAttr;
import com.vivo.tws.bean.EarbudStatus;

import app.util2.CommonUtils;
import app.weldezo.ipc.TwsCallbackStub;
import com.vivo.ui.base.thirdapp.deskWidget.RemoteViewsExt;
import logutil.TwsLogUtils;

/**
 * 耳机事件分发器
 */
public final class EarbudEventDispatcher extends TwsCallbackStub {

    /**
     * Chosen once in the constructor; only 0 is told apart, and every other value takes the status
     * path.
     */
    public final int mode;

    public EarbudEventDispatcher(int mode) {
        this.mode = mode;
    }

    @Override
    public void onEvent(Bundle bundle) {
        switch (mode) {
            case 0:
                handleBundle(bundle);
                break;
            default:
                handleEarbudStatus(bundle);
                break;
        }
    }

    private void handleBundle(Bundle bundle) {

    }

    private void handleEarbudStatus(Bundle bundle) {
        String eventType;
        if (bundle != null) {
            // The status key is checked first, so a bundle carrying both keys is handled only as a
            // status event.
            if (bundle.containsKey("GetEarbudStatus")) {
                eventType = bundle.getString("GetEarbudStatus");
                EarbudStatus earbudStatus = null;
                // Missing or empty JSON, or a parse error (logged), leaves earbudStatus null, and
                // the event is dropped.
                if (eventType != null && !eventType.isEmpty()) {
                    try {
                        earbudStatus = AppWidgetUtils.getGson().fromJson(eventType,
                                EarbudStatus.class);
                    } catch (Exception e) {
                        TwsLogUtils.logInfo("AppWidgetUtilsExt", "fromJson err:" + e + " ,"
                                + eventType);
                    }
                }


                if (earbudStatus != null) {
                    AppWidgetUtils.updateEarbudStatus(earbudStatus, null);
                }
            } else if (bundle.containsKey("ConnectionStateEvent")) {
                eventType = bundle.getString("ConnectionStateEvent");
                EarbudStatus earbudStatus = null;
                if (eventType != null && !eventType.isEmpty()) {
                    try {
                        earbudStatus = AppWidgetUtils.getGson().fromJson(eventType,
                                EarbudStatus.class);
                    } catch (Exception e) {
                        TwsLogUtils.logInfo("AppWidgetUtilsExt", "fromJson err:" + e + " ,"
                                + eventType);
                    }
                }
                if (earbudStatus != null) {
                    TwsLogUtils.logInfo("AppWidgetUtilsExt", "connectStatus change >> "
                            + earbudStatus.getEarbudsConnectState());
                    EarbudAttr attr = earbudStatus.getAttr();
                    if (attr != null) {
                        String mac = attr.getMac();
                        if (mac != null) {
                            BluetoothDevice bluetoothDevice =
                                    AppWidgetUtils.findVisibleDeviceByAddress(mac);
                            // An event whose MAC is not found by findVisibleDeviceByAddress
                            // changes nothing.
                            if (bluetoothDevice != null) {
                                if (earbudStatus.getEarbudsConnectState() == 0) {
                                    RemoteViewsExt.updateUnconnectedState(bluetoothDevice.getAddress());
                                }
                                // Connected is true only for state 2, so any other state, for
                                // example 1, records the device as not connected; only state 0
                                // also resets the views to unconnected.
                                CommonUtils.setDeviceState(bluetoothDevice.getAddress(),
                                        (earbudStatus.getEarbudsConnectState() == 2));
                            }
                        }
                    }
                }
            }
        }
    }
}
