/*
 * Turns earbud callback bundles into desk widget updates. Each bundle is checked for three keys in
 * order: a status JSON, a settings id, or a connection-state JSON, and only the first key present
 * is handled. Status events refresh either the battery views or the whole widget, and are then
 * cached per MAC in DeskWidgetManager.earbudStatusMap. Connection events record the device state;
 * on disconnect they also reset the views and drop that cache entry. Settings events are skipped
 * when their id equals DeskWidgetManager.lastEarbudSettings, so the same settings are not applied
 * twice in a row.
 */
package com.vivo.ui.base.thirdapp.deskWidget;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.commonbase.bean.EarbudAttr;
import com.vivo.commonbase.bean.EarbudFeatures;
import com.vivo.tws.bean.EarbudStatus;

import java.util.concurrent.CopyOnWriteArrayList;

import app.util2.CommonUtils;
import app.weldezo.ipc.TwsCallbackStub;
import com.vivo.ui.base.thirdapp.util.AppWidgetUtils;
import logutil.TwsLogUtils;

public final class EarbudEventHandler extends TwsCallbackStub {
    @Override
    public final void onEvent(Bundle bundle) {
        if (bundle != null) {
            String eventType;
            // A bundle carrying the status key goes on to the parsing below; every other branch
            // returns at the end of this else block.
            if (bundle.containsKey("GetEarbudStatus")) {
                eventType = bundle.getString("GetEarbudStatus");
            } else {
                if (bundle.containsKey("GetEarbudSettings")) {
                    String id = bundle.getString("GetEarbudSettings");

                    // Only an id different from the last applied one is handled, so a repeat of
                    // the same id is dropped even if its type differs.
                    if (!TextUtils.equals(id, DeskWidgetManager.lastEarbudSettings)) {
                        eventType = bundle.getString("type");
                        // Other types are ignored without updating lastEarbudSettings, so a later
                        // event with the same id and one of these three types is still applied.
                        if (TextUtils.equals(eventType, "spatial_audio") ||
                                TextUtils.equals(eventType, "noise_control_changed") ||
                                TextUtils.equals(eventType, "listening_mode_changed")) {
                            // Only the settings string and the event type are given here; all
                            // remaining arguments are null.
                            AppWidgetUtils.updateEarbudSettings(id, null, null, null, null,
                                    null, eventType, null);

                            DeskWidgetManager.lastEarbudSettings = id;
                        }
                    }
                } else if (bundle.containsKey("ConnectionStateEvent")) {
                    eventType = bundle.getString("ConnectionStateEvent");
                    EarbudStatus earbudStatus = null;
                    // An empty or missing JSON string leaves earbudStatus null, and the whole
                    // event is dropped; a parse failure is logged and treated the same way.
                    if (eventType != null && eventType.length() != 0) {
                        try {
                            earbudStatus = AppWidgetUtils.getGson().fromJson(eventType,
                                    EarbudStatus.class);
                        } catch (Exception e) {
                            TwsLogUtils.logInfo("AppWidgetUtilsExt",
                                    "fromJson err:" + e + " ," + eventType);
                        }
                    }
                    if (earbudStatus != null) {
                        EarbudAttr attr = earbudStatus.getAttr();
                        if (attr != null) {
                            String mac = attr.getMac();
                            if (mac != null) {
                                // The device is looked up only to get its address, so an event for
                                // a MAC not found here changes nothing.
                                BluetoothDevice bluetoothDevice = AppWidgetUtils.findVisibleDeviceByAddress(mac);
                                if (bluetoothDevice != null) {
                                    String edrAddrDeskWidgetStr = "";
                                    // State 2 marks the device connected and state 0 disconnected;
                                    // any other state value leaves both the device state and the
                                    // views untouched.
                                    if (earbudStatus.getEarbudsConnectState() == 2) {
                                        String address = bluetoothDevice.getAddress();
                                        if (address == null) {
                                            // A null device address is replaced by the empty
                                            // string before it is stored.
                                            address = edrAddrDeskWidgetStr;
                                        }
                                        CommonUtils.setDeviceState(address, true);
                                    } else if (earbudStatus.getEarbudsConnectState() == 0) {
                                        String address = bluetoothDevice.getAddress();
                                        if (address != null) {
                                            edrAddrDeskWidgetStr = address;
                                        }

                                        CommonUtils.setDeviceState(edrAddrDeskWidgetStr, false);

                                        // The view reset and the cache removal are keyed by the
                                        // device's address, while the status branch below stores
                                        // entries under the event's MAC; when the two match, the
                                        // next status event for this device takes the full-update
                                        // path.
                                        RemoteViewsExt.updateUnconnectedState(bluetoothDevice.getAddress());
                                        DeskWidgetManager.earbudStatusMap.remove(bluetoothDevice.getAddress());
                                    }
                                }
                            }
                        }
                    }
                }
                return;
            }

            EarbudStatus earbudStatus = null;
            // Same parsing rule as the connection branch: empty input or a JSON error (logged)
            // gives null, and nothing else happens.
            if (eventType != null && eventType.length() != 0) {
                try {
                    earbudStatus = AppWidgetUtils.getGson().fromJson(eventType,
                            EarbudStatus.class);
                } catch (Exception e) {
                    TwsLogUtils.logInfo("AppWidgetUtilsExt",
                            "fromJson err:" + e + " ," + eventType);
                }
            }

            if (earbudStatus != null) {
                TwsLogUtils.logDebug(DeskWidgetManager.TAG, "earbud_state_changed");
                EarbudAttr attr = earbudStatus.getAttr();
                if (attr != null) {

                    String mac = attr.getMac();
                    if (mac != null) {
                        EarbudFeatures earFeatures = earbudStatus.getEarFeatures();
                        if (earFeatures != null) {
                            if (earFeatures.getFeatures() != null) {
                                // The previous status for this MAC decides which refresh runs;
                                // cachedFeatures stays null when there is no previous status or it
                                // had no features.
                                EarbudStatus earbudStatusDeskWidget = (EarbudStatus) DeskWidgetManager.earbudStatusMap.get(mac);
                                CopyOnWriteArrayList<EarbudFeatures.EarbudFeature> cachedFeatures = null;
                                if (earbudStatusDeskWidget != null) {
                                    EarbudFeatures cachedEarFeatures = earbudStatusDeskWidget.getEarFeatures();
                                    if (cachedEarFeatures != null) {
                                        cachedFeatures = cachedEarFeatures.getFeatures();
                                    }
                                }

                                // Known device: only the battery views need refreshing
                                if (cachedFeatures != null && !cachedFeatures.isEmpty()) {
                                    RemoteViewsExt.updateBatteryRemoteViews(earbudStatus.getLeftBattery(),
                                            earbudStatus.getRightBattery(),
                                            earbudStatus.getBoxBattery(), mac);
                                } else {
                                    // A first sighting, or a cached status without features,
                                    // rebuilds the whole widget for the device, provided it can be
                                    // found by MAC.
                                    BluetoothDevice bluetoothDevice = AppWidgetUtils.findVisibleDeviceByAddress(mac);
                                    if (bluetoothDevice != null) {
                                        AppWidgetUtils.updateWidgetForDevice(bluetoothDevice);
                                    }
                                }
                            }
                        }

                        // The new status is cached whenever the MAC is present, even when it
                        // carries no features and no view was refreshed. The write comes after the
                        // refresh, so the check above always compares against the previous event.
                        DeskWidgetManager.earbudStatusMap.put(mac, earbudStatus);
                    }
                }
            }
        }
    }
}
