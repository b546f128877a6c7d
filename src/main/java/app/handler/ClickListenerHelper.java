/*
 * Routes each message to one of many unrelated owners: the kind fixed at construction picks a
 * switch branch, and that branch casts target to the owner type it expects. Kind 0 unpacks Bundles
 * that carry scan, connection, NFC and generic events and passes them to each ScanResultHolder
 * listener in FoundDeviceStub. The other branches start or stop scans, reset writes, dismiss
 * popups, show upgrade dialogs, retry charging-case OTA, give number-picker feedback, shut down a
 * worker looper, route debug commands and stop earphone log work. Kinds 1, 4, 11, negatives and
 * anything above 14 fall to the default branch, which treats target as an EarphoneLogManager.
 */
package app.handler;

import app.dalvaria.ui.DialogClickListener;

import app.tips.TipsPopup;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.media.MediaCodec;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import androidx.preference.LogJoiner;
import androidx.preference.BasePreferenceFragment;

import com.airbnb.lottie.LottieComposition;
import com.bumptech.glide.FontCallbackAndHelpers;
import com.google.gson.Gson;
import com.torviria.core.utils.WidgetLogUtils;
import com.torviria.widget.timepicker.VScrollNumberPicker;
import com.vivo.aiengine.find.device.sdk.FoundDeviceApi;
import com.vivo.tws.settings.dalvaria.view.EarScannerActivity;
import com.vivo.tws.settings.home.widget.TemperaturePreference;
import com.vivo.tws.upgrade.activity.UpgradeActivity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import securitykey.CipherLog;
import securitykey.SecurityKeyManager;

import org.json.JSONObject;

import handlers.AppHandlers;

import app.debug.CommandHandler;
import app.debug.DebugIpcClient;

import app.dialog.VDialog;
import app.dialog.AlertDialogBuilder;

import app.blescan.TwsBleScanManager;

import app.compat.MMKVUtil;

import vivo.iot.log.IotLog;

import logutil.TwsLogUtils;

import app.analytics.DeviceHelper;

import app.dongle2.EarUtils;

import pool.Pair2;

import app.boxupdate.BoxOtaManager;

import app.tasks.UpgradeController;
import app.tasks.UpgradeDialogListener;

import app.json2.GsonHolder;

import calrenor.model.ConnectionInfo;
import calrenor.model.ConnectionResult;
import calrenor.model.TransferStatus;

import scan.ScanInfo;

import app.payload.Payload;

import app.database.ViewHelper;

import app.effect.EffectHolder;


import app.util3.CommonUtils;

import gatt.GattManager;

import earphone.EarphoneLogManager;

import app.bluetooth4.BluetoothConnectionManager;
import app.bluetooth4.ConnectionState;


// Handler shared by several owners: kind selects the type of target and how its messages are handled
public final class ClickListenerHelper extends Handler {
    /**
     * Set once by a constructor and read on every message to pick the switch branch. It must agree
     * with the runtime type of target, or the cast in that branch throws ClassCastException.
     */
    public final int kind;
    /**
     * The owner whose state each branch reads and changes. It is typed as Object, so each branch
     * casts it to the type that matches kind.
     */
    public final Object target;

    /**
     * The no-argument Handler constructor binds to the looper of the calling thread, so this
     * constructor must run on a thread that already has a Looper; otherwise Handler throws.
     */
    public ClickListenerHelper(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    /**
     * Runs on the looper thread this handler was bound to. Each branch returns on its own, so no
     * case falls through into the next.
     */
    @Override
    public final void handleMessage(Message msg) {
        int handlerKind = this.kind;
        switch (handlerKind) {
            // Kind 0 acts only on what == 1 messages whose obj is a Bundle. Any other message,
            // including a null one, ends at the trailing returns without effect.
            case 0:
                FoundDeviceStub foundDeviceStub = (FoundDeviceStub) this.target;
                if (msg != null && msg.what == 1) {
                    Object obj = msg.obj;
                    if (obj instanceof Bundle) {
                        Bundle bundle = (Bundle) obj;
                        // Sets the loader getParcelable uses to rebuild parcelable classes such as
                        // BluetoothDevice and ScanResult from the Bundle. It must come before any
                        // getParcelable call below.
                        bundle.setClassLoader(ClickListenerHelper.class.getClassLoader());
                        // A Bundle without "type" reads as 0, which matches no branch and is
                        // dropped by the type != 11 check further down.
                        int type = bundle.getInt("type");
                        if (type == 1) {
                            BluetoothDevice bluetoothDevice = (BluetoothDevice) bundle.getParcelable("device");
                            ScanResult scanResult = (ScanResult) bundle.getParcelable("scan_result");
                            String configJson = bundle.getString("config_json", null);
                            // A missing timestamp reads as -1. Every message without one therefore
                            // counts as the same scan round, so addresses are never reset between
                            // them.
                            long timestamp = bundle.getLong("timestamp", -1L);
                            String bleName = bundle.getString("ble_name", null);
                            String macAddress = bundle.getString("mac_address", null);
                            // A null device or one with an empty address is rejected before any
                            // listener is called, because the address is the de-duplication key
                            // below.
                            if (bluetoothDevice == null) {
                                IotLog.logError("ScanResultStub", "notifyBle: device is null");
                                return;
                            } else if (TextUtils.isEmpty(bluetoothDevice.getAddress())) {
                                IotLog.logError("ScanResultStub", "notifyBle: mac is empty");
                                return;
                            } else {
                                // Loops over a copy of the shared listener list, so listeners
                                // added or removed from inside a callback do not disturb this
                                // loop.
                                ArrayList<ScanResultHolder> holders = new ArrayList<>(FoundDeviceStub.listeners);
                                for (ScanResultHolder scanResultHolder : holders) {
                                    ArrayList mAddressRecords = scanResultHolder.results;
                                    FoundDeviceApi.ScanResultListener scanResultListener = scanResultHolder.listener;
                                    // The timestamp marks a scan round for each holder. Example:
                                    // the holder has startTime 100 and address A recorded; another
                                    // A with timestamp 100 goes to the update callbacks, but a
                                    // message with timestamp 200 clears the records, so A is
                                    // reported as found again.
                                    if (scanResultHolder.startTime != timestamp) {
                                        scanResultHolder.startTime = timestamp;
                                        mAddressRecords.clear();
                                    }
                                    String address = bluetoothDevice.getAddress();
                                    boolean contains = mAddressRecords.contains(address);
                                    bluetoothDevice.toString();
                                    // The first sighting of an address in a round fires both found
                                    // callbacks: one takes the device object, the other the name
                                    // and MAC strings. Later sightings in that round fire the
                                    // matching pair of update callbacks.
                                    if (!contains) {
                                        mAddressRecords.add(address);
                                        scanResultListener.onFoundBleDevice(bluetoothDevice, scanResult, configJson);
                                        scanResultListener.onFoundBleDeviceForS(bleName, macAddress, scanResult, configJson);
                                    } else {
                                        scanResultListener.onBleDeviceUpdate(bluetoothDevice, scanResult, configJson);
                                        scanResultListener.onBleDeviceUpdateForS(bleName, macAddress, scanResult, configJson);
                                    }
                                }
                                return;
                            }
                        } else if (type == 2) {
                            // Type 2 carries a Wi-Fi ScanResult under the same "scan_result" key
                            // used by the BLE branch.
                            android.net.wifi.ScanResult wifiScanResult = (android.net.wifi.ScanResult) bundle.getParcelable("scan_result");
                            String configJson = bundle.getString("config_json", null);
                            long timestamp = bundle.getLong("timestamp", -1L);
                            if (wifiScanResult == null) {
                                return;
                            }
                            // Results with an empty SSID are dropped, since the SSID is the key
                            // recorded for each holder.
                            if (TextUtils.isEmpty(wifiScanResult.SSID)) {
                                IotLog.logError("ScanResultStub", "notifyWifi: mac is empty");
                                return;
                            }
                            ArrayList<ScanResultHolder> holders = new ArrayList<>(FoundDeviceStub.listeners);
                            holders.size();
                            for (ScanResultHolder scanResultHolder : holders) {
                                ArrayList ssidRecords = scanResultHolder.pendingResults;
                                // Wi-Fi rounds use lastTime and pendingResults, kept apart from
                                // the BLE fields, so a new BLE round does not clear Wi-Fi records
                                // and the reverse.
                                if (scanResultHolder.lastTime != timestamp) {
                                    scanResultHolder.lastTime = timestamp;
                                    ssidRecords.clear();
                                }
                                String ssid = wifiScanResult.SSID;
                                ssidRecords.contains(ssid);
                                // Unlike the BLE branch, every Wi-Fi result reaches
                                // onFoundWifiDevice whether or not its SSID was already recorded
                                // in this round.
                                ssidRecords.add(ssid);
                                scanResultHolder.listener.onFoundWifiDevice(wifiScanResult, configJson);
                            }
                            return;
                        } else if (type == 3) {
                            // Type 3 needs a non-empty JSON string. It is parsed with the shared
                            // Gson into a ScanInfo, and each holder's dispatch goes through the
                            // static dispatchFoundService together with the timestamp.
                            String configJson = bundle.getString("config_json", null);
                            long timestamp = bundle.getLong("timestamp", -1L);
                            if (TextUtils.isEmpty(configJson)) {
                                return;
                            }
                            // Both parse errors and listener errors inside dispatchFoundService
                            // are caught here and logged, so one bad payload or listener stops the
                            // remaining holders for this message.
                            try {
                                ScanInfo scanInfo = GsonHolder.gson.fromJson(configJson, ScanInfo.class);
                                ArrayList<ScanResultHolder> holders = new ArrayList<>(FoundDeviceStub.listeners);
                                holders.size();
                                // Gson returns null for the JSON literal null. In that case no
                                // holder is called.
                                if (scanInfo != null) {
                                    for (ScanResultHolder scanResultHolder : holders) {
                                        ScanResultHolder.dispatchFoundService(scanResultHolder, scanInfo, timestamp);
                                    }
                                    return;
                                }
                                return;
                            } catch (Exception e) {
                                IotLog.logError("ScanResultStub", "notifyService: e:" + e.getMessage());
                                return;
                            }
                        } else if (type == 4) {
                            String configJson = bundle.getString("config_json", null);
                            long timestamp = bundle.getLong("timestamp", -1L);
                            if (TextUtils.isEmpty(configJson)) {
                                return;
                            }
                            // Type 4 parses a ConnectionInfo with a fresh Gson instance. An empty
                            // string or a null result ends the branch before any listener is
                            // called.
                            Gson gson = new Gson();
                            ConnectionInfo connectionInfo = gson.fromJson(configJson, ConnectionInfo.class);
                            if (connectionInfo == null) {
                                return;
                            }
                            ArrayList<ScanResultHolder> holders = new ArrayList<>(FoundDeviceStub.listeners);
                            holders.size();
                            // Each listener call has its own try block, so a listener that throws
                            // is logged and the remaining holders still receive the event.
                            for (ScanResultHolder scanResultHolder : holders) {
                                String deviceId = connectionInfo.deviceId;
                                try {
                                    scanResultHolder.listener.onConnectionInitiated(deviceId, connectionInfo);
                                    IotLog.logInfo("ScanResultStub", "invoke function onServiceConnectionInitiated end, d=" + deviceId + ", connectionInfo=" + connectionInfo + ", timeStamp = " + timestamp);
                                } catch (Exception e) {
                                    IotLog.logError("ScanResultStub", "invoke function onServiceConnectionInitiated error:" + e.toString());
                                }
                            }
                            return;
                        } else if (type == 5) {
                            // Type 5 follows the same pattern as type 4, but with a
                            // ConnectionResult passed to onConnectionResult.
                            String configJson = bundle.getString("config_json", null);
                            long timestamp = bundle.getLong("timestamp", -1L);
                            if (TextUtils.isEmpty(configJson)) {
                                return;
                            }
                            Gson gson = new Gson();
                            ConnectionResult connectionResult = gson.fromJson(configJson, ConnectionResult.class);
                            if (connectionResult == null) {
                                return;
                            }
                            ArrayList<ScanResultHolder> holders = new ArrayList<>(FoundDeviceStub.listeners);
                            holders.size();
                            for (ScanResultHolder scanResultHolder : holders) {
                                String deviceId = connectionResult.deviceId;
                                try {
                                    scanResultHolder.listener.onConnectionResult(deviceId, connectionResult);
                                    IotLog.logInfo("ScanResultStub", "invoke function onServiceConnectionResult end, d=" + deviceId + ", connectionResult=" + connectionResult + ", timeStamp = " + timestamp);
                                } catch (Exception e) {
                                    IotLog.logInfo("ScanResultStub", "invoke function onServiceConnectionResult error:" + e.toString());
                                }
                            }
                            return;
                        } else if (type == 6) {
                            // Type 6 reads device_id and switch_result without an empty check.
                            // Gson returns null for a null string, so a missing switch_result
                            // reaches listeners as a null TransferStatus.
                            String deviceId = bundle.getString("device_id", null);
                            String switchResult = bundle.getString("switch_result");
                            long timestamp = bundle.getLong("timestamp", -1L);
                            TransferStatus transferStatus = GsonHolder.gson.fromJson(switchResult, TransferStatus.class);
                            ArrayList<ScanResultHolder> holders = new ArrayList<>(FoundDeviceStub.listeners);
                            holders.size();
                            for (ScanResultHolder scanResultHolder : holders) {
                                try {
                                    scanResultHolder.listener.onTransferLayerSwitched(deviceId, transferStatus);
                                    IotLog.logInfo("ScanResultStub", "invoke function onServiceTransferLayerSwitched end, d=" + deviceId + ", switchResult=" + GsonHolder.gson.toJson(transferStatus) + ", timeStamp = " + timestamp);
                                } catch (Exception e) {
                                    IotLog.logError("ScanResultStub", "invoke function onServiceTransferLayerSwitched end, error:" + e.toString());
                                }
                            }
                            return;
                        } else if (type == 7) {
                            String deviceId = bundle.getString("device_id", null);
                            // A missing data_amount reaches onDisconnected as -1.
                            int dataAmount = bundle.getInt("data_amount", -1);
                            long timestamp = bundle.getLong("timestamp", -1L);
                            ArrayList<ScanResultHolder> holders = new ArrayList<>(FoundDeviceStub.listeners);
                            holders.size();
                            for (ScanResultHolder scanResultHolder : holders) {
                                try {
                                    scanResultHolder.listener.onDisconnected(deviceId, dataAmount);
                                    IotLog.logInfo("ScanResultStub", "invoke function onServiceDisconnected end, d=" + deviceId + ", dataAmount=" + dataAmount + ", timeStamp = " + timestamp);
                                } catch (Exception e) {
                                    IotLog.logError("ScanResultStub", "invoke function onServiceDisconnected error:" + e.toString());
                                }
                            }
                            return;
                        } else if (type == 8) {
                            String configJson = bundle.getString("config_json", null);
                            long timestamp = bundle.getLong("timestamp", -1L);
                            // A missing connect state reads as 0. The second-callback flag
                            // defaults to false, which selects onNfcTouched.
                            int connectState = bundle.getInt("bluetooth_connect_state", 0);
                            boolean secondCallback = bundle.getBoolean("bluetooth_connect_state_second_callback", false);
                            if (TextUtils.isEmpty(configJson)) {
                                IotLog.logInfo("ScanResultStub", "result is null");
                                return;
                            }
                            // getType() gives Gson the full generic list type, so the JSON array
                            // is built as a typed list rather than raw maps.
                            List list = (List) new Gson().fromJson(configJson, new NfcTouchedInfoListType().getType());
                            ArrayList<ScanResultHolder> holders = new ArrayList<>(FoundDeviceStub.listeners);
                            holders.size();
                            // The listener snapshot is taken before this check, but a null list
                            // ends the branch before any listener runs.
                            if (list == null) {
                                return;
                            }
                            for (ScanResultHolder scanResultHolder : holders) {
                                // The flag sends the same list and state to one of two listener
                                // methods, never to both.
                                if (secondCallback) {
                                    try {
                                        scanResultHolder.listener.onNfcTouchedSecondCallback(list, connectState);
                                        IotLog.logInfo("ScanResultStub", "invoke onNfcTouched SecondCallback function end " + list + ", timeStamp = " + timestamp);
                                    } catch (Exception e) {
                                        IotLog.logError("ScanResultStub", "invoke function onNfcTouchedSecondCallback error:" + e.toString());
                                    }
                                } else {
                                    try {
                                        scanResultHolder.listener.onNfcTouched(list, connectState);
                                        IotLog.logInfo("ScanResultStub", "invoke onNfcTouched function end " + list + ", timeStamp = " + timestamp);
                                    } catch (Exception e) {
                                        IotLog.logError("ScanResultStub", "invoke function onNfcTouched error:" + e.toString());
                                    }
                                }
                            }
                            return;
                        } else if (type == 9) {
                            // Type 9 passes the raw state-change string through unparsed. It may
                            // be null when the key is absent.
                            String stateChangeInfo = bundle.getString("conn_state_change_info", null);
                            ArrayList<ScanResultHolder> holders = new ArrayList<>(FoundDeviceStub.listeners);
                            holders.size();
                            for (ScanResultHolder scanResultHolder : holders) {
                                try {
                                    scanResultHolder.listener.onConnectionStateChange(stateChangeInfo);
                                    IotLog.logInfo("ScanResultStub", "ionConnectionStateChange ");
                                } catch (Exception e) {
                                    IotLog.logError("ScanResultStub", "invoke function onNfcTouched error:" + e.toString());
                                }
                            }
                            return;
                        } else if (type == 10) {
                            ArrayList<ScanResultHolder> holders = new ArrayList<>(FoundDeviceStub.listeners);
                            holders.size();
                            for (ScanResultHolder scanResultHolder : holders) {
                                try {
                                    // Type 10 hands the whole Bundle to each listener, so
                                    // listeners read whichever keys they need.
                                    scanResultHolder.listener.onConnectCenterEvent(bundle);
                                    IotLog.logInfo("ScanResultStub", "invoke function onConnectCenterEvent end");
                                } catch (Exception e) {
                                    IotLog.logError("ScanResultStub", "invoke function onConnectCenterEvent error:" + e.toString());
                                }
                            }
                            return;
                        } else if (type != 11) {
                            return;
                        } else {
                            // Type 11 carries a JSON event. Action 1 or 3 forwards the raw string
                            // to dispatchGenericEvent. Action 2 unwraps extra, reads targetId and
                            // payload, and passes the parsed Payload to dispatchPayload. Any other
                            // action, including a missing one (optInt gives 0), is ignored.
                            String genericEvent = bundle.getString("k_generic_event");
                            try {
                                JSONObject eventJson = new JSONObject(genericEvent);
                                int action = eventJson.optInt("action");
                                if (1 != action && 3 != action) {
                                    if (2 == action) {
                                        // optString returns the text of extra whether it is a
                                        // nested object or an encoded string, and either form
                                        // parses again below. Example: extra
                                        // {"targetId":"t1","payload":"{}"} yields targetId t1.
                                        String extra = eventJson.optString("extra");
                                        JSONObject extraJson = new JSONObject(extra);
                                        String targetId = extraJson.optString("targetId");
                                        String payloadJson = extraJson.optString("payload");
                                        FoundDeviceStub.dispatchPayload(foundDeviceStub, targetId, GsonHolder.gson.fromJson(payloadJson, Payload.class));
                                        return;
                                    }
                                    return;
                                }
                                FoundDeviceStub.dispatchGenericEvent(foundDeviceStub, genericEvent);
                                return;
                            } catch (Exception e) {
                                IotLog.logError("ScanResultStub", "handleMessage:" + e);
                                return;
                            }
                        }
                    }
                    return;
                }
                return;
            // Kind 2: what 1 starts the scanner and what 2 stops it, both through the static
            // helper on the activity. Other codes are ignored.
            case 2:
                super.handleMessage(msg);
                EarScannerActivity earScannerActivity = (EarScannerActivity) this.target;
                int scannerWhat = msg.what;
                if (scannerWhat == 1) {
                    EarScannerActivity.startOrStopScanner(earScannerActivity, true);
                    return;
                }
                if (scannerWhat == 2) {
                    EarScannerActivity.startOrStopScanner(earScannerActivity, false);
                }
                return;
            case 3:
                super.handleMessage(msg);
                // Kind 3 resets only when the check message arrives while writing is still true.
                // If the write finished first, the check does nothing.
                if (msg.what == 1 && ((GattManager) this.target).writing) {
                    TwsLogUtils.logInfo("GattManager", "handleMessage ACTION_CHECK_ISWRITING");
                    ((GattManager) this.target).scheduleReset();
                    return;
                }
                return;
            // Kind 5 dismisses the popup only for what == 0.
            case 5:
                super.handleMessage(msg);
                if (msg.what == 0) {
                    ((TipsPopup) this.target).dismiss();
                    return;
                }
                return;
            // Kind 6 shows upgrade dialogs. Each dialog is built once, stored on the
            // UpgradeController and reused on later messages.
            case 6:
                UpgradeActivity upgradeActivity = (UpgradeActivity) this.target;
                int upgradeWhat = msg.what;
                if (upgradeWhat == 101) {
                    Context context = upgradeActivity.activity;
                    // A null context skips the setting check. Otherwise a game-mode value of 1
                    // suppresses the dialog, and the dialog appears only while installProgress
                    // equals 5. If either test fails, isUpdating is left unchanged.
                    if ((context == null || 1 != Settings.System.getInt(context.getContentResolver(), "is_game_mode", 0)) && upgradeActivity.upgradeViewModel.installProgress == 5) {
                        UpgradeController upgradeController = upgradeActivity.dialogManager;
                        VDialog vDialog = (VDialog) upgradeController.gameModeDialog;
                        // When the dialog is already showing it is not shown again, but isUpdating
                        // is still set to true below.
                        if (vDialog == null || !vDialog.isShowing()) {
                            if (((VDialog) upgradeController.gameModeDialog) == null) {
                                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder((UpgradeActivity) upgradeController.activity, -2);
                                alertDialogBuilder.setTitleRes(2131822235);
                                alertDialogBuilder.setPositiveButtonRes(2131822381, new UpgradeDialogListener(upgradeController, 0));
                                upgradeController.gameModeDialog = alertDialogBuilder.setSubtitle(alertDialogBuilder.context.getString(2131822384)).setSummary(alertDialogBuilder.context.getString(2131822383)).create();
                            }
                            ((VDialog) upgradeController.gameModeDialog).show();
                            FontCallbackAndHelpers.W((VDialog) upgradeController.gameModeDialog);
                        }
                        upgradeActivity.isUpdating = true;
                        return;
                    }
                    return;
                }
                // Code 102 shows the error dialog in the same lazy build-and-reuse way, and does
                // not change isUpdating.
                if (upgradeWhat == 102) {
                    UpgradeController upgradeController2 = upgradeActivity.dialogManager;
                    UpgradeActivity activity2 = upgradeActivity.activity;
                    VDialog vDialog4 = (VDialog) upgradeController2.upgradeErrorDialog;
                    if (vDialog4 == null || !vDialog4.isShowing()) {
                        if (((VDialog) upgradeController2.upgradeErrorDialog) == null) {
                            AlertDialogBuilder alertDialogBuilder2 = new AlertDialogBuilder((UpgradeActivity) upgradeController2.activity, -2);
                            alertDialogBuilder2.setTitleRes(2131821335);
                            alertDialogBuilder2.setMessageRes(2131821339);
                            alertDialogBuilder2.setNegativeButtonRes(2131820802, null);
                            // The positive button gets a listener built from the controller and
                            // the activity, which is passed through under kind 3.
                            alertDialogBuilder2.setPositiveButtonRes(2131821338, new DialogClickListener(upgradeController2, 3, activity2));
                            upgradeController2.upgradeErrorDialog = alertDialogBuilder2.create();
                        }
                        ((VDialog) upgradeController2.upgradeErrorDialog).show();
                        FontCallbackAndHelpers.W((VDialog) upgradeController2.upgradeErrorDialog);
                        return;
                    }
                    return;
                }
                // Codes other than 101 and 102 go to the base Handler.
                super.handleMessage(msg);
                return;
            // Kind 7 handles OTA transfer timeouts (1000) only while isUpgrading is set. Code 1015
            // is only logged, and all other codes go to the base Handler.
            case 7:
                BoxOtaManager boxOtaManager = (BoxOtaManager) this.target;
                int otaWhat = msg.what;
                if (otaWhat != 1000) {
                    if (otaWhat != 1015) {
                        super.handleMessage(msg);
                        return;
                    }
                    TwsLogUtils.logDebug("ChargeCaseUpgradeHelper->BoxOtaManager", "box upload error ".concat("UPGRADE_TIMEOUT_ERROR_BOX"));
                    return;
                } else if (boxOtaManager.isUpgrading) {
                    int attempts = boxOtaManager.attempts;
                    // Each timeout at or below the limit restarts and increments attempts.
                    // Starting from 0, timeouts seen with attempts 0, 1, 2 and 3 each restart; the
                    // next, with attempts 4, gives up, resets attempts to 0 and clears
                    // isUpgrading.
                    if (attempts > 3) {
                        EarUtils.logParams("BoxOtaManager", "transfer timeout, break now", new Pair2("retryCount", attempts));
                        boxOtaManager.attempts = 0;
                        if (boxOtaManager.isUpgrading) {
                            boxOtaManager.isUpgrading = false;
                        }
                    } else {
                        EarUtils.logParams("BoxOtaManager", "transfer timeout, retry", new Pair2("retryCount", attempts), new Pair2("maxRetry", 3));
                        // isUpgrading is cleared and attempts is incremented before
                        // startUpgradeProcess, so the restarted process sees the new count.
                        boxOtaManager.isUpgrading = false;
                        boxOtaManager.attempts++;
                        boxOtaManager.startUpgradeProcess();
                    }
                }
                return;
            // Kind 8 binds preferences only on what == 1.
            case 8:
                if (msg.what == 1) {
                    ((BasePreferenceFragment) this.target).bindPreferences();
                    return;
                }
                return;
            // Kind 9 drives a number picker. What 0 gives tick feedback, what 1 releases the sound
            // pool, and what 2 makes an accessibility announcement.
            case 9:
                int pickerWhat = msg.what;
                if (pickerWhat == 0) {
                    VScrollNumberPicker vScrollNumberPicker = (VScrollNumberPicker) this.target;
                    Context pickerContext = vScrollNumberPicker.context;
                    // The vibrator and both settings are read lazily on the first tick. The read
                    // flags mean later changes to the ringer or haptic settings are not seen by
                    // this picker.
                    if (vScrollNumberPicker.vibrator == null) {
                        vScrollNumberPicker.vibrator = (Vibrator) pickerContext.getSystemService("vibrator");
                    }
                    if (!vScrollNumberPicker.ringerModeRead) {
                        // A ringer mode of 2 is Android's normal ringer mode, so clicks sound only
                        // when the device is neither silent nor on vibrate.
                        vScrollNumberPicker.soundEnabled = Settings.Global.getInt(pickerContext.getContentResolver(), "mode_ringer", 0) == 2;
                        vScrollNumberPicker.ringerModeRead = true;
                    }
                    if (!vScrollNumberPicker.hapticFeedbackRead) {
                        // Haptics stay on unless the setting is explicitly 0. A missing setting
                        // defaults to enabled.
                        vScrollNumberPicker.vibrateEnabled = Settings.System.getInt(pickerContext.getContentResolver(), "haptic_feedback_enabled", 1) != 0;
                        vScrollNumberPicker.hapticFeedbackRead = true;
                    }
                    // The time since the last sounded tick chooses the vibration and volume levels
                    // below.
                    long elapsed = System.currentTimeMillis() - vScrollNumberPicker.lastFeedbackTime;
                    Vibrator vibrator = vScrollNumberPicker.vibrator;
                    if (vibrator != null && vScrollNumberPicker.vibrateEnabled && VScrollNumberPicker.lraSupported) {
                        try {
                            if (vScrollNumberPicker.vibrateMethod == null) {
                                // The vibratorPro(int, long, int) method is looked up by
                                // reflection and cached. If the lookup fails, the exception is
                                // swallowed and vibrateMethod stays null, so the lookup is tried
                                // again on every tick.
                                vScrollNumberPicker.vibrateMethod = vibrator.getClass().getDeclaredMethod("vibratorPro", Integer.TYPE, Long.TYPE, Integer.TYPE);
                            }
                            // Example: elapsed 40 invokes with 108, elapsed 75 with 109, and
                            // elapsed 150 with 110. The last two arguments are always -1.
                            if (elapsed < 60) {
                                vScrollNumberPicker.vibrateMethod.invoke(vScrollNumberPicker.vibrator, 108, -1, -1);
                            } else if (elapsed < 100) {
                                vScrollNumberPicker.vibrateMethod.invoke(vScrollNumberPicker.vibrator, 109, -1, -1);
                            } else {
                                vScrollNumberPicker.vibrateMethod.invoke(vScrollNumberPicker.vibrator, 110, -1, -1);
                            }
                        } catch (Exception unused) {
                        }
                    }
                    // Sound needs at least 15 ms since the last sounded tick. Up to 60 ms plays at
                    // full volume, beyond that at 0.8. lastFeedbackTime is updated only here, so a
                    // skipped tick (for example elapsed 10) leaves the reference time unchanged.
                    if (vScrollNumberPicker.soundEnabled && elapsed >= 15) {
                        // The same lock guards the release under what == 1, so play never runs
                        // against a pool that is being released.
                        synchronized (vScrollNumberPicker.feedbackLock) {
                            SoundPool soundPool = vScrollNumberPicker.soundPool;
                            if (soundPool != null) {
                                if (elapsed <= 60) {
                                    vScrollNumberPicker.soundStreamId = soundPool.play(vScrollNumberPicker.soundId, 1.0f, 1.0f, 1, 0, 1.0f);
                                } else {
                                    vScrollNumberPicker.soundStreamId = soundPool.play(vScrollNumberPicker.soundId, 0.8f, 0.8f, 1, 0, 1.0f);
                                }
                            }
                        }
                        vScrollNumberPicker.lastFeedbackTime = System.currentTimeMillis();
                        return;
                    }
                    return;
                } else if (pickerWhat == 1) {
                    // Stops the current stream, releases the pool and nulls it under the lock.
                    // Later ticks then skip sound because the pool is null.
                    Object soundLock = ((VScrollNumberPicker) this.target).feedbackLock;
                    synchronized (soundLock) {
                        VScrollNumberPicker vScrollNumberPicker2 = (VScrollNumberPicker) this.target;
                        SoundPool soundPool2 = vScrollNumberPicker2.soundPool;
                        if (soundPool2 != null) {
                            soundPool2.stop(vScrollNumberPicker2.soundStreamId);
                            ((VScrollNumberPicker) this.target).soundPool.release();
                            ((VScrollNumberPicker) this.target).soundPool = null;
                        }
                    }
                    return;
                } else if (pickerWhat != 2) {
                    return;
                } else {
                    // What 2 requires msg.obj to be a String. Current speech is interrupted first
                    // so the new announcement is not queued behind it.
                    VScrollNumberPicker vScrollNumberPicker3 = (VScrollNumberPicker) this.target;
                    if (vScrollNumberPicker3.accessibilityManager == null) {
                        vScrollNumberPicker3.accessibilityManager = (AccessibilityManager) vScrollNumberPicker3.getContext().getSystemService("accessibility");
                    }
                    if (((VScrollNumberPicker) this.target).accessibilityManager.isEnabled()) {
                        ((VScrollNumberPicker) this.target).accessibilityManager.interrupt();
                        ((VScrollNumberPicker) this.target).announceForAccessibility((String) msg.obj);
                        return;
                    }
                    WidgetLogUtils.k("VScrollNumberPicker", "Accessibility service is not enabled.");
                    return;
                }
            // Kind 10 restores the default mode and redraws, but only for what 257.
            case 10:
                super.handleMessage(msg);
                if (msg.what == 257) {
                    TemperaturePreference temperaturePreference = (TemperaturePreference) this.target;
                    temperaturePreference.mode = temperaturePreference.defaultMode;
                    temperaturePreference.refreshDisplay();
                    return;
                }
                return;
            // Kind 12 shuts down the worker thread on what 4097. The lock object is the
            // handlerCallback field, so any other code that locks the same object cannot see a
            // half-cleared handler.
            case 12:
                if (msg.what == 4097) {
                    CipherLog.logInfo("SecurityKey", "vcode thread quit");
                    SecurityKeyManager securityKeyManager = (SecurityKeyManager) this.target;
                    synchronized ((ClickListenerHelper) securityKeyManager.handlerCallback) {
                        Handler handler = (Handler) securityKeyManager.handler;
                        // A null handler means the thread was already shut down, so a repeated
                        // quit message does nothing. Pending work is removed first, and quitSafely
                        // then lets the looper finish what it is already running before it stops.
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                            ((Handler) ((SecurityKeyManager) this.target).handler).getLooper().quitSafely();
                            ((SecurityKeyManager) this.target).handler = null;
                        }
                    }
                    return;
                }
                return;
            // Kind 13: what 2 carries a JSON command from the hub in the message data, and what 4
            // updates which process key is selected. Other codes are ignored.
            case 13:
                DebugIpcClient debugIpcClient = (DebugIpcClient) this.target;
                int debugWhat = msg.what;
                if (debugWhat == 2) {
                    Bundle data = msg.getData();
                    // Missing data or an empty json string ends the branch silently, with no reply
                    // to the caller.
                    String json = data != null ? data.getString("json") : null;
                    if (json == null || json.isEmpty()) {
                        return;
                    }
                    DeviceHelper.logDebug("debugIpcClient", "received cmd from hub: ".concat(json));
                    ViewHelper router = debugIpcClient.replyHandler;
                    EffectHolder callback = debugIpcClient.connectionCallback;
                    if (json.isEmpty()) {
                        callback.reply(app.json.CommonUtils.buildErrorJson("empty message"));
                        return;
                    }
                    DeviceHelper.logDebug("effectDebugRouter", "dispatch: ".concat(json));
                    // The cmd field selects a CommandHandler from the router's concurrent map.
                    // Example: {"cmd":"foo"} with no "foo" entry gets the reply "unknown cmd: foo"
                    // and a warning.
                    String cmd = app.json.CommonUtils.getJsonStringValue(json, "cmd");
                    if (cmd == null || cmd.isEmpty()) {
                        callback.reply(app.json.CommonUtils.buildErrorJson("missing 'cmd' field"));
                        return;
                    }
                    CommandHandler commandHandler = (CommandHandler) ((ConcurrentHashMap) router.secondary).get(cmd);
                    if (commandHandler == null) {
                        callback.reply(app.json.CommonUtils.buildErrorJson("unknown cmd: ".concat(cmd)));
                        DeviceHelper.logWarn("effectDebugRouter", "no handler for cmd: ".concat(cmd));
                        return;
                    }
                    // Exceptions thrown by a handler are turned into an error reply, so the hub
                    // always receives an answer once a handler has been found.
                    try {
                        commandHandler.handle(callback, cmd, json, router);
                        return;
                    } catch (Exception e) {
                        DeviceHelper.logError("effectDebugRouter", "handler error for cmd: ".concat(cmd));
                        callback.reply(app.json.CommonUtils.buildErrorJson("handler exception: " + e.getMessage()));
                        return;
                    }
                } else if (debugWhat == 4) {
                    Bundle data2 = msg.getData();
                    String selectedKey = data2 != null ? data2.getString("selectedKey") : null;
                    // An empty or missing selectedKey is stored as null. The log then shows this
                    // process as active only when processKey equals connectedKey.
                    debugIpcClient.connectedKey = selectedKey == null || selectedKey.isEmpty() ? null : selectedKey;
                    String connectedKey = debugIpcClient.connectedKey;
                    String processKey = debugIpcClient.processKey;
                    DeviceHelper.logInfo("debugIpcClient", "selectedKey updated: " + connectedKey + " (self=" + processKey + ", active=" + debugIpcClient.processKey.equals(debugIpcClient.connectedKey) + ")");
                    return;
                } else {
                    return;
                }
            // Kind 14: what 1 requests a BLE scan start and what 2 stops scanning. A null message
            // or any other code is ignored.
            case 14:
                TwsBleScanManager twsBleScanManager = (TwsBleScanManager) this.target;
                Handler scanHandler = twsBleScanManager.handler;
                if (msg != null) {
                    int scanWhat = msg.what;
                    if (scanWhat == 1) {
                        PowerManager powerManager = twsBleScanManager.powerManager;
                        boolean isInteractive = powerManager != null ? powerManager.isInteractive() : false;
                        TwsLogUtils.logInfo("TwsSelfBleScanManager", "Received MESSAGE_START_BLE_SCAN stopFirst=" + msg.arg1 + ", mRequestScan: " + twsBleScanManager.scanRequested + ", isInteractive:" + isInteractive);
                        // scanAllowed becomes true on every start request, even when the checks
                        // below then skip the scan.
                        twsBleScanManager.scanAllowed = true;
                        if (!twsBleScanManager.scanRequested) {
                            TwsLogUtils.logInfo("TwsSelfBleScanManager", "mRequestScan is false, do not scan");
                            return;
                        } else if (!isInteractive) {
                            TwsLogUtils.logInfo("TwsSelfBleScanManager", "screen off, do not scan");
                            return;
                        } else if (msg.arg1 == 1) {
                            if (twsBleScanManager.stopScanInner()) {
                                scanHandler.removeMessages(2);
                                scanHandler.sendMessageDelayed(scanHandler.obtainMessage(1, 0), 200L);
                                return;
                            }
                            return;
                        } else {
                            // Starts on the default adapter, passing true and a null third
                            // argument.
                            twsBleScanManager.startScanInner(BluetoothAdapter.getDefaultAdapter(), true, null);
                            return;
                        }
                    } else if (scanWhat == 2) {
                        // A stop clears scanAllowed before stopping, which records that scanning
                        // is not wanted.
                        TwsLogUtils.logInfo("TwsSelfBleScanManager", "Received MESSAGE_STOP_BLE_SCAN");
                        twsBleScanManager.scanAllowed = false;
                        twsBleScanManager.stopScanInner();
                        return;
                    } else {
                        return;
                    }
                }
                return;
            default:
                // The default branch serves EarphoneLogManager. Codes 100 and 103 stop log work,
                // 200 runs a delayed connection check, and anything else is only logged.
                EarphoneLogManager earphoneLogManager = (EarphoneLogManager) this.target;
                super.handleMessage(msg);
                LogJoiner.n(new StringBuilder("handleMessage, what: "), msg.what, "EarphoneLogManager");
                int logWhat = msg.what;
                if (logWhat != 100 && logWhat != 103) {
                    if (logWhat == 200) {
                        // When the earbud device is known and reported DISCONNECTED, the listener
                        // receives code 2 with the current log mode.
                        ConnectionState connectionState = BluetoothConnectionManager.instance.getConnectionState(earphoneLogManager.earbudDevice);
                        TwsLogUtils.logInfo("EarphoneLogManager", " GET_CONNECTION_STATE_DELAY connectionState = " + connectionState);
                        if (earphoneLogManager.earbudDevice != null && ConnectionState.DISCONNECTED == connectionState) {
                            TwsLogUtils.logInfo("EarphoneLogManager", " GET_CONNECTION_STATE_DELAY Bluetooth not connected");
                            AppHandlers appHandlers = earphoneLogManager.logListener;
                            if (appHandlers != null) {
                                appHandlers.onResult(earphoneLogManager.logMode.get(), 2, false);
                            }
                        }
                        // The log handler is stopped whenever twsSelfLog is set, whether or not
                        // the device was connected.
                        if (earphoneLogManager.twsSelfLog.get()) {
                            earphoneLogManager.stopLogHandler();
                            return;
                        }
                        return;
                    }
                    return;
                } else if (!TextUtils.isEmpty(earphoneLogManager.logCode) || EarphoneLogManager.isLogDownloading.get() || EarphoneLogManager.isEarLogUploading.get()) {
                    AppHandlers appHandlers2 = earphoneLogManager.logListener;
                    if (appHandlers2 != null) {
                        appHandlers2.onResult(earphoneLogManager.logMode.get(), 6, false);
                    }
                    earphoneLogManager.stopLogHandler();
                    return;
                } else {
                    TwsLogUtils.logError("EarphoneLogManager", "already stop");
                    return;
                }
        }
    }

    /**
     * Binds to the given looper. Note the argument order: target, looper, then kind.
     */
    public ClickListenerHelper(Object target, Looper looper, int kind) {
        super(looper);
        this.kind = kind;
        this.target = target;
    }

    /**
     * Fixes kind 0 on the main looper, so scan and connection callbacks reach listeners on the
     * main thread whichever thread posts the message.
     */
    public ClickListenerHelper(FoundDeviceStub foundDeviceStub) {
        super(Looper.getMainLooper());
        this.kind = 0;
        this.target = foundDeviceStub;
    }

    /**
     * Fixes kind 13 on the main looper, so debug commands are routed and answered on the main
     * thread.
     */
    public ClickListenerHelper(DebugIpcClient debugIpcClient) {
        super(Looper.getMainLooper());
        this.kind = 13;
        this.target = debugIpcClient;
    }
}
