/*
 * Bridges theme-tone traffic between the earbuds and the settings side. Outgoing commands pass
 * through sendCommand to the adapter service's data handler. Incoming packets reach
 * handleEarbudResponse, which parses query, flash and apply-response payloads, pushes a
 * ThemeToneNotification out through sendNotification and saves the result in the earbud settings
 * store. Apply responses also move applyHelper's state: status 1 in REQUEST switches it to
 * TRANSFER and starts the file transfer, while the other outcomes report and reset it. A
 * disconnect event resets applyHelper as well.
 */
package app.vellaza;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import androidx.preference.LogJoiner;

import app.callback.TransferCallback;
import app.holder.DispatchHelper;
import app.compat.CachedBondStateAndName;
import app.database.EarphoneRepository;
import datahandler.DataHandlerHelper;
import app.device2.EarbudState;
import app.dongle2.EarUtils;
import app.earbud.EarbudStatusManager;
import org.greenrobot.eventbus.Subscribe;
import app.concurrent.TaskExecutor;
import app.media.ui.TwsDispatchTask;
import app.protocol3.V1V2Packet;
import app.earbud5.EarbudResponseListener;
import tonedata.ApplyToneData;
import apply.ApplyState;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.google.gson.Gson;
import com.torviria.core.utils.ByteUtils;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.service.settings.EarbudSettingsManager;
import com.vivo.service.settings.EarbudSettingsStore;
import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.ThemeToneBean;
import com.vivo.tws.bean.ThemeToneNotification;
import com.vivo.tws.bean.transfer.TwsTransferObject;
import com.vivo.vipc.BaseServer;
import com.vivo.vipc.SettingsServer;

import java.util.concurrent.atomic.AtomicReference;

import logutil.TwsLogUtils;

import transfer.TransferState;

import tonesender.ToneCommandSender;

import tws.config.TwsConfigManager;
import tws.transfer.TransferManager;

public final class ThemeToneManager implements EarbudResponseListener, ToneCommandSender {
    public final Gson gson = new Gson();
    /**
     * Must be set before an apply response (command 346 or 33114) arrives, because
     * handleEarbudResponse reads its state, surface, context and database there.
     */
    public EarphoneRepository applyHelper;

    /**
     * The result is decided in two stages. The labeled block returns false when the config's
     * theme-tone feature is positive or reading it throws. Every other path falls through to the
     * Bluetooth check at the end: a null service, manager or device, empty JSON, a parse failure
     * through break checkFeature, a null bean, or a feature value of 0 or less.
     */
    public static boolean isSupportQuabeTra(String address) {
        VivoAdapterService twsService = VivoAdapterService.getInstance();
        checkFeature:
        if (twsService != null) {
            TwsConfigManager configManager = twsService.twsConfigManager;
            EarbudStatusManager statusManager = twsService.bleHelper;
            if (statusManager == null || configManager == null) {
                TwsLogUtils.logError("ThemeToneManager", "isSupportQuabeTra ==> "
                        + "EarbudStatusManager or TwsConfigManager is null");
            } else {
                BluetoothDevice device = statusManager.getMacDevice();
                if (device == null) {
                    TwsLogUtils.logError("ThemeToneManager", "isSupportQuabeTra ==> device is null");
                } else {
                    // The config is looked up by the status manager's device address together with
                    // its cached Bluetooth name; the address argument plays no part here.
                    String featureJson = configManager.getTwsConfigByName(device.getAddress(), CachedBondStateAndName.getInstance().getBluetoothName(device));
                    if (TextUtils.isEmpty(featureJson)) {
                        TwsLogUtils.logError("ThemeToneManager", "isSupportQuabeTra ==> featureJson is empty");
                    } else {
                        TwsConfig.TwsConfigBean twsBean;
                        try {
                            twsBean = new Gson().fromJson(featureJson, TwsConfig.TwsConfigBean.class);
                        } catch (Exception e) {
                            TwsLogUtils.logErrorWithThrowable("ThemeToneManager",
                                "isSupportQuabeTra ==> fromJson error: ", e);
                            break checkFeature;
                        }
                        if (twsBean == null || twsBean.getFeature() == null) {
                            TwsLogUtils.logError("ThemeToneManager", "TwsConfigBean or FeatureBean is null, name: " +
                                    CachedBondStateAndName.getInstance().getBluetoothName(device));
                        } else {
                            try {
                                int quabeTra = twsBean.getFeature().getThemeTone();
                                if (quabeTra > 0) {
                                    return false;
                                }
                                TwsLogUtils.logError("ThemeToneManager", "feature not support, name: " +
                                        CachedBondStateAndName.getInstance().getBluetoothName(device));
                            } catch (Exception e) {
                                TwsLogUtils.logErrorWithThrowable("ThemeToneManager",
                                        "name: " + CachedBondStateAndName.getInstance().getBluetoothName(device) + " parse feature error: ", e);
                                return false;
                            }
                        }
                    }
                }
            }
        } else {
            TwsLogUtils.logError("ThemeToneManager", "isSupportQuabeTra ==> VivoAdapterService is null");
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // True when there is no default adapter, the address fails checkBluetoothAddress, or
        // getRemoteDevice gives null; a well-formed address on a phone with an adapter therefore
        // yields false.
        return bluetoothAdapter == null || !BluetoothAdapter.checkBluetoothAddress(address)
                || bluetoothAdapter.getRemoteDevice(address) == null;
    }

    /**
     * Requires the adapter service instance to exist. When it has no data handler, the command is
     * dropped after the debug log and the caller is not told.
     */
    public final void sendCommand(int command, byte[] data) {
        TwsLogUtils.logDebug("ThemeToneManager", "requestToEar command: "
                + ByteUtils.intToHexString(command) + ", data: " + ByteUtils.bytesToHexString(data));
        DataHandlerHelper dataHandlerHelper = VivoAdapterService.getInstance().dataHandlerHelper;
        if (dataHandlerHelper != null) {
            dataHandlerHelper.sendData(command, data);
        }
    }

    /**
     * ToneCommandSender entry points; send and notify forward unchanged, so calls made through the
     * interface follow the same path as direct ones.
     */
    @Override
    public void send(int command, byte[] data) {
        sendCommand(command, data);
    }

    @Override
    public void notify(ThemeToneNotification notification) {
        sendNotification(notification);
    }

    /**
     * With no connected device, or any exception while reaching the service or its connection
     * manager (which is logged), the result is the empty string instead of an exception.
     */
    public static String getPrimaryDeviceAddress() {
        String nullAddress = "";
        try {
            BluetoothDevice device = VivoAdapterService.getInstance().earbudConnectionManager.mConnectedDevice;
            if (device == null) {
                return nullAddress;
            }
            return device.getAddress();
        } catch (Exception e) {
            TwsLogUtils.logError("ThemeToneManager", "getPrimaryDevice ==> " + e.getMessage());
            return nullAddress;
        }
    }

    public final void sendNotification(ThemeToneNotification msg) {
        // getPrimaryDeviceAddress can run twice here, so the device is looked up again between the
        // check and the use; the empty string is sent as the address when nothing is connected.
        String address = getPrimaryDeviceAddress() != null ? getPrimaryDeviceAddress() : "";
        // Every notification from this class goes out on the SettingsServer channel under this one
        // topic; the kinds differ only in the string each ThemeToneNotification is built with,
        // such as theme_tone_query or theme_tone_apply_success.
        BaseServer.sendNotification(SettingsServer.class, "theme_tone_changed", address, msg);
    }

    /**
     * EventBus subscriber. On disconnect, applyHelper is reset if it is set; on connect, the
     * primary-address lookup runs and its result is discarded, so that branch changes no state.
     */
    @Subscribe
    public void onGaiaPingEvent(EarbudState event) {
        boolean isConnected = event.connected;
        TwsLogUtils.logDebugFormatted("ThemeToneManager", "onGaiaPingEvent ==> %s", new Object[]{"isConnect=" + isConnected});
        if (isConnected) {
            TextUtils.isEmpty(getPrimaryDeviceAddress());
        } else if (applyHelper != null) {
            applyHelper.reset();
        }
    }

    @Override
    public boolean handleEarbudResponse(V1V2Packet packet) {
        int command = packet.command;
        byte[] payload = packet.payload;
        switch (command) {
            // Query reply; two command codes share this handler. From the reads: byte 0 is
            // skipped, resId is read from offset 1 up to the checksum, and a 16-byte checksum
            // covers offsets 5 to 20, hence the 21-byte minimum.
            case 602:
            case 33370:
                LogJoiner.o(new StringBuilder("receiveQueryThemeToneInfo, payload.length="), payload.length, "ThemeToneManager", "");
                if (payload.length >= 21) {
                    long resId = ByteUtils.readLong(1, false, payload);
                    byte[] checksum = ByteUtils.readBytes(payload, 5, 16);
                    EarUtils.logInfo("ThemeToneManager", androidx.activity.StringConcatHelpers.y("receiveQueryThemeToneInfo, resId=", resId, ", checksum=") + ByteUtils.bytesToHex(checksum), "");
                    ThemeToneBean themeToneInfo = new ThemeToneBean();
                    // resId is narrowed to int for the bean, and the notification is sent before
                    // the settings are saved.
                    themeToneInfo.setResId((int) resId);
                    themeToneInfo.setChecksum(checksum);
                    ThemeToneNotification msg = new ThemeToneNotification("theme_tone_query");
                    msg.setData(gson.toJson(themeToneInfo));
                    msg.setResId((int) resId);
                    sendNotification(msg);
                    // Requires the service and its settings manager to exist. The shared settings
                    // object is updated in place and then saved whole, so the store keeps the
                    // latest query result.
                    EarbudSettingsManager settingsManager = VivoAdapterService.getInstance().earbudSettingsManager;
                    EarbudSettingsStore store = settingsManager.store;
                    EarbudSettings settings = settingsManager.settings;
                    settings.setThemeToneInfo(themeToneInfo);
                    store.saveSettings(settings);
                    return true;
                }
                break;
            case 603:
            case 33371:
                // Flash reply: 5 bytes are needed, byte 0 followed by the value read from offset
                // 1.
                LogJoiner.o(new StringBuilder("receiveThemeToneFlash, payload.length="), payload.length, "ThemeToneManager", "");
                if (payload.length >= 5) {
                    long flash = ByteUtils.readLong(1, false, payload);
                    EarUtils.logInfo("ThemeToneManager", "receiveThemeToneFlash, flash=" + flash, "");
                    ThemeToneNotification msg = new ThemeToneNotification("theme_tone_query_flash");
                    // The flash value travels as its decimal string and is also stored as a long
                    // in the settings.
                    msg.setData(String.valueOf(flash));
                    sendNotification(msg);
                    EarbudSettingsManager settingsManager = VivoAdapterService.getInstance().earbudSettingsManager;
                    EarbudSettingsStore store = settingsManager.store;
                    EarbudSettings settings = settingsManager.settings;
                    settings.setThemeToneFlash(flash);
                    store.saveSettings(settings);
                    return true;
                }
                break;
            case 346:
            case 33114:
                EarphoneRepository helper = applyHelper;
                // Apply response: the same resId and checksum layout as the query reply, plus a
                // status byte at offset 21, so 22 bytes are required.
                TwsLogUtils.logDebug("ApplyToneHelper",
                        "receiveApplyThemeResp, payload.length=" + payload.length + ", payload: " + EarUtils.bytesToHex(payload));
                if (payload.length >= 22) {
                    int resId = (int) EarUtils.getLongFromBytes(1, payload);
                    byte[] checksum = EarUtils.subBytes(payload, 5, 16);
                    // Status is read unsigned (0 to 255) and picks the branch: 0 is success, 2 is
                    // a failure reported with its status, and 1 goes on only in the REQUEST state.
                    // Any other value, or 1 outside REQUEST, falls through to the generic failure
                    // at the end.
                    int status = EarUtils.getUnsignedByte(payload, 21, 0);
                    StringBuilder builder = androidx.activity.StringConcatHelpers.v(resId, status, "receiveApplyThemeResp, resId=",
                            ", status: ", ", checksum=");
                    StringBuilder checksumHex = new StringBuilder(checksum.length * 2);
                    for (int i = 0; i < checksum.length; i++) {
                        // Each byte becomes a five-character entry, for example byte -1 prints
                        // "0xff "; the capacity of two per byte is only an initial size.
                        checksumHex.append(String.format("0x%02x ", checksum[i]));
                    }
                    TwsLogUtils.logDebug("ApplyToneHelper", builder.append(checksumHex.toString()).toString());
                    ThemeToneBean themeToneInfo = new ThemeToneBean();
                    themeToneInfo.setResId(resId);
                    themeToneInfo.setChecksum(checksum);
                    themeToneInfo.setStatus(status);
                    if (status == 0) {
                        TwsLogUtils.logDebug("ApplyToneHelper", "notifyApplySuccess, themeToneInfo: " + themeToneInfo);
                        ThemeToneNotification msg = new ThemeToneNotification("theme_tone_apply_success");
                        // The success message carries the helper's current ApplyState value and is
                        // sent through helper.database, which must be a ThemeToneManager for this
                        // cast. The settings are saved before the helper is reset.
                        msg.setState(((ApplyState) helper.state).getValue());
                        msg.setData(helper.getGson().toJson(themeToneInfo));
                        msg.setResId(themeToneInfo.getResId());
                        ((ThemeToneManager) helper.database).sendNotification(msg);
                        EarbudSettingsManager settingsManager = VivoAdapterService.getInstance().earbudSettingsManager;
                        EarbudSettingsStore store = settingsManager.store;
                        EarbudSettings settings = settingsManager.settings;
                        settings.setThemeToneInfo(themeToneInfo);
                        store.saveSettings(settings);
                        helper.reset();
                        return true;
                    }
                    if (status == 2) {
                        helper.notifyApplyFailedWithStatus(status, "apply failed");
                        helper.reset();
                        return true;
                    }
                    if ((ApplyState) helper.state == ApplyState.REQUEST && status == 1) {
                        // helper.surface must be an AtomicReference holding the pending request's
                        // ApplyToneData. A null value, or a resId that differs from the reply's,
                        // ends in a failure notice and a reset.
                        ApplyToneData resource = (ApplyToneData) ((AtomicReference) helper.surface).get();
                        if (resource == null) {
                            helper.notifyApplyFailed("Illegal data!");
                            helper.reset();
                            return true;
                        }
                        if (resId != resource.resId) {
                            helper.notifyApplyFailed("resId unable to match");
                            helper.reset();
                            return true;
                        }
                        // the earbud accepted the request, start sending the theme file
                        helper.setState(ApplyState.TRANSFER);
                        TwsTransferObject transferObject = new TwsTransferObject();
                        transferObject.setPurpose(1);
                        transferObject.setChecksum(resource.data);
                        transferObject.setLen(resource.id);
                        transferObject.setFilePath(EarphoneRepository.getRingtonePath(resource.resId, resource.path));
                        String device = helper.getDeviceMac();
                        // The callback comes from helper.context; when it is null, the start
                        // failures below are only logged.
                        TransferCallback callback = (TransferCallback) helper.context;
                        // The start checks run in this order: no other device holds the pipe, the
                        // device MAC is non-empty, the manager is IDLE, and the file path is
                        // non-empty. The first failing check calls onStartFailed when a callback
                        // exists. The state has already moved to TRANSFER in every case.
                        if (VivoAdapterService.getInstance() != null && VivoAdapterService.getInstance().transferManager != null) {
                            TransferManager transferManager = VivoAdapterService.getInstance().transferManager;
                            if (!TextUtils.isEmpty(transferManager.currentDevice)) {
                                TwsLogUtils.logWarn("TwsTransferManagerImpl",
                                        "startup, The delivery pipe is occupied, current device = "
                                        + android.support.v4.media.session.EarbudHelpers.I(transferManager.currentDevice));
                                if (callback != null) {
                                    callback.onStartFailed();
                                    return true;
                                }
                            } else if (TextUtils.isEmpty(device)) {
                                TwsLogUtils.logWarn("TwsTransferManagerImpl", "startup, Device is empty!");
                                if (callback != null) {
                                    callback.onStartFailed();
                                    return true;
                                }
                            } else if (transferManager.state != TransferState.IDLE) {
                                TwsLogUtils.logWarn("TwsTransferManagerImpl", "startup, Is transferring!");
                                if (callback != null) {
                                    callback.onStartFailed();
                                    return true;
                                }
                            } else {
                                if (!TextUtils.isEmpty(transferObject.getFilePath())) {
                                    TwsLogUtils.logDebug("TwsTransferManagerImpl",
                                            "startup, device: " + android.support.v4.media.session.EarbudHelpers.I(device));
                                    // The callback, apply task and object are set before the task
                                    // is queued. Setting currentDevice makes the occupied-pipe
                                    // check above fail for the next start until it is cleared.
                                    transferManager.callback = callback;
                                    transferManager.applyTask = new DispatchHelper(30, helper);
                                    transferManager.transferObject = transferObject;
                                    transferManager.currentDevice = device;
                                    // Queued on the shared executor; this method returns true
                                    // without waiting for the transfer.
                                    TaskExecutor.getInstance().execute(new TwsDispatchTask(transferManager, 26, transferObject));
                                    return true;
                                }
                                TwsLogUtils.logWarn("TwsTransferManagerImpl", "startup, path is empty!");
                                if (callback != null) {
                                    callback.onStartFailed();
                                }
                            }
                            return true;
                        }
                        // Without the service or its transfer manager, the request is dropped with
                        // a debug log while the state stays TRANSFER.
                        TwsLogUtils.logDebug("TwsTransferManagerWrapper", "startup, tws service is null");
                        return true;
                    }
                    TwsLogUtils.logDebug("ApplyToneHelper",
                            "handleSetThemeResult, state: " + (ApplyState) helper.state + ", status: " + status);
                    // Generic failure: the state was not REQUEST or the status was not 0, 1 or 2,
                    // and the helper is reset afterwards.
                    helper.notifyApplyFailed("apply failed");
                    helper.reset();
                    return true;
                }
                break;
            default:
                break;
        }
        // Reached for unknown commands and for payloads too short for their command.
        return false;
    }

}
