/*
 * Serves an earbud binder interface to other apps and relays earbud events back to them. Each
 * incoming call first passes checkPermission. Queries then read the shared EarbudStatus from the
 * adapter service's status manager, stored attributes or preferences, and a few actions become
 * setting commands or data-bus requests. EventBus handlers push status, settings, connection and
 * detection events out through three channels: the notifiers in mWeldeZoNotifierList, the
 * process-wide commonCallback and the single wakeupListener. Device classification as earbud,
 * headwear or special reads twsConfig, which stays null until onEarbudConfigEvent delivers a
 * config, so the config-based checks all return false before that event.
 */
package app.tws.core;

import welbezo.aidl.DeathHandler;

import app.weldezo.ipc.ITwsCallback;
import app.weldezo.ipc.ITwsNotifier;
import app.weldezo.ipc.ITwsWakeup;
import app.weldezo.ipc.TwsWakeupProxy;
import app.weldezo.ipc.WeldeZoStub;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.preference.LogJoiner;

import log.LogHelper;
import logutil.TwsLogUtils;
import trace.TraceLog;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.google.gson.Gson;
import com.qualcomm.qti.libraries.assistant.AssistantManager;
import com.vivo.commonbase.bean.EarbudAttr;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.conn.device.usb.UsbUtils;
import com.vivo.service.settings.EarbudSettingsManager;
import app.compat.ZendeDexHelper;
import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.command.CommandType;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.vipc.databus.request.ParcelBody;
import com.vivo.vipc.databus.request.Request;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;

import compat.AddressUtils;
import app.compat.CachedBondStateAndName;
import app.compat.DeviceTypeUtils;
import app.compat.MMKVUtil;
import compat.MacUtils;
import app.compat.ZendeDexUtil;
import app.compat.SystemPropertiesUtils;

import appcontext.AppContextHolder;
import app.earbud.EarbudAttrStore;
import app.earbud.EarbudStatusManager;
import app.bridge.ResponseSubscriber;
import app.tws.event.ConnectionStateEvent;
import app.tws.event.DetectionEvent;
import app.tws.event.EarbudSettingsEvent;
import app.tws.event.EarbudStatusEvent;
import app.tws.event.RawDataEvent;
import app.tws.event.TwsConfigEvent;
import app.device2.EarbudState;
import text.range.TextRange;
import app.bluetooth.profile.EarbudConnectionManager;
import app.bluetooth5.ConnectionState;
import app.bootstrap.EarbudSettingsDispatcher;
import app.bootstrap.ServiceLocator;
import app.executor.UpgradeManager;
import app.tasks.DispatchRunnable;
import app.earbud3.EarUtils;
import app.earbud3.VivoBluetoothUtils;
import app.analytics.DeviceHelper;
import spatial.SpatialAudioTracker;
import tws.config.TwsConfigManager;

/**
 * Binder service behind IWeldeZo. It checks callers, answers queries from the shared earbud
 * status, and relays bus events to notifiers, to the common callback and to the wakeup listener.
 */
public final class TwsStub extends WeldeZoStub {
    /**
     * Shared Gson used only to serialise status, settings and connection objects into Bundle
     * strings for callbacks; parsing elsewhere in the class builds a fresh Gson each time. Being
     * static, every stub instance writes through the same serializer, which Gson supports from
     * several threads at once.
     */
    public static final Gson gson = new Gson();
    /**
     * Raw list of NotifierEntry objects, each holding a notifier, the pid that registered it and
     * its death recipient. Copy-on-write lets event handlers iterate a snapshot while binder
     * threads add entries, or remove them by pid or on binder death, without a lock; elements are
     * cast back to NotifierEntry on read. A caller that registers twice gets two entries and so
     * receives every notification twice.
     */
    public final CopyOnWriteArrayList mWeldeZoNotifierList;
    /**
     * The single wakeup listener, replaced by each setTwsWakeupListener call. While it is null,
     * the wakeup relays in onIvorEvent and onEarbudSettingsEvent are skipped, and detection type
     * ordinal 3 takes its start-service-and-broadcast path, which runs only when no listener is
     * set.
     */
    public ITwsWakeup wakeupListener;
    /**
     * Counts delayed retries in notifyFindModelGaiaChanged while the serial number is still empty;
     * onGaiaPingEvent resets it to 0 on every connected ping, so each connection gets a fresh set
     * of retries.
     */
    public final AtomicInteger retryCount;
    /**
     * Last config delivered by onEarbudConfigEvent. While it is null, isDeviceNameByConfig,
     * isDeviceModelByConfig and isHeadwearBuds return false, so isEarbudDevice then counts every
     * non-special device as an earbud.
     */
    public TwsConfig twsConfig;
    /**
     * Static, so one callback serves the whole process whichever instance registered it. It is set
     * by the "RegisterCommonCallback" authority in setCommonCallback, and a later registration
     * replaces the earlier one; the event handlers read it without locking and skip sending while
     * it is null.
     */
    public static ITwsCallback commonCallback;
    /**
     * Death handler linked to the binder of the most recent common callback; it is reassigned on
     * each registration.
     */
    public DeathHandler commonCallbackRecipient;

    /**
     * attachInterface ties this object to the descriptor, so queryLocalInterface returns it
     * directly for callers in the same process. The notifier list and retry counter are created
     * here; the listener, config, callback and death handler fields start null.
     */
    public TwsStub() {
        this.attachInterface(this, "com.android.vivo.tws.weldezo.IWeldeZo");
        this.mWeldeZoNotifierList = new CopyOnWriteArrayList();
        this.retryCount = new AtomicInteger(0);
    }

    /**
     * Grants the current binder caller access by three tests in order. UID 1000, Android's system
     * UID, passes at once. Otherwise any package under the caller's UID whose signature matches
     * this app's package or the "android" platform package passes (checkSignatures returns 0,
     * SIGNATURE_MATCH). Otherwise the caller must hold the named permission (0 is
     * PERMISSION_GRANTED). Binder.getCallingUid reflects the current transaction, so outside a
     * binder call this checks this process's own UID. It returns false, logging the UID, only when
     * all three tests fail.
     */
    public static boolean checkPermission() {
        int uid = Binder.getCallingUid();
        if (uid != 1000) {
            PackageManager packageManager = AppContextHolder.appContext.getApplicationContext().getPackageManager();
            // getPackagesForUid returns null for a UID with no packages; the signature loop is
            // then skipped and only the permission check can grant access.
            String[] packages = packageManager.getPackagesForUid(Binder.getCallingUid());
            boolean result = false;
            if (packages != null) {
                String systemPkgName = AppContextHolder.appContext.getApplicationContext().getPackageName();

                for (String pkg : packages) {
                    // The first package whose signature matches either this app or the platform
                    // ends the loop, so the order of the returned packages does not change the
                    // result.
                    if (packageManager.checkSignatures(pkg, systemPkgName) == 0 || packageManager.checkSignatures(pkg, "android") == 0) {
                        result = true;
                        break;
                    }
                }
            }

            if (!result) {
                // checkCallingOrSelfPermission also grants when this process itself holds the
                // permission, which covers calls made outside any binder transaction.
                int perm = AppContextHolder.appContext.getApplicationContext().checkCallingOrSelfPermission("com.vivo.tws.permission.SETTINGS_EARBUD");
                if (perm != 0) {
                    TwsLogUtils.logError("WeldeZoStub", "Permission denied for uid: " + uid);
                    return false;
                }
            }

            return true;
        } else {
            return true;
        }
    }

    /**
     * Detaches an entry's death recipient from its notifier's binder. A null entry, notifier,
     * binder or recipient makes it a no-op, and an exception from unlinkToDeath is logged and
     * swallowed, so a caller clearing several entries carries on past a failure.
     */
    public static void unlinkDeathRecipient(NotifierEntry entry) {
        if (entry != null) {
            NotifierDeathRecipient deathRecipient = entry.deathRecipient;
            IInterface notifier = entry.notifier;
            IBinder binder = notifier != null ? notifier.asBinder() : null;
            if (binder != null && deathRecipient != null) {
                try {
                    binder.unlinkToDeath(deathRecipient, 0);
                } catch (Exception e) {
                    TwsLogUtils.logWarning("WeldeZoStub", "unlinkToDeath failed for " + entry);
                }
            }
        }

    }

    /**
     * Returns null only when the device has no Bluetooth adapter; otherwise the adapter hands back
     * a BluetoothDevice for the address whether or not it was ever paired or seen.
     */
    public static BluetoothDevice getRemoteDevice(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null ? adapter.getRemoteDevice(address) : null;
    }

    /**
     * Reads the connected device straight from the adapter service's connection manager; null when
     * the service is not running or nothing is connected. The battery queries and several event
     * relays pass this result to isEarbudDevice or isHeadwearBuds, so they classify the primary
     * device rather than the device named in an event.
     */
    public static BluetoothDevice getPrimaryDevice() {
        BluetoothDevice device = null;
        VivoAdapterService service = VivoAdapterService.getInstance();
        if (service != null) {
            device = service.earbudConnectionManager.mConnectedDevice;
        }

        TwsLogUtils.logInfoFormatted("WeldeZoStub", "getPrimaryDevice: %s", device);
        return device;
    }

    /**
     * String concatenation with "" turns a null name or project name into the text "null", so null
     * fields never throw and match only a device literally named "null". The name is compared
     * first and the project name only when it differs; both comparisons are exact and
     * case-sensitive. Example: config name "A", project name "B", input "B": the first test fails,
     * the second succeeds, result true.
     */
    public static boolean matchesConfigName(TwsConfig.TwsConfigBean config, String name) {
        String configName = "" + config.getName();
        String configProjectName = "" + config.getProjectName();
        boolean nameMatch = configName.equals(name);
        if (!nameMatch) {
            nameMatch = configProjectName.equals(name);
        }

        return nameMatch;
    }

    /**
     * Sends key and value through the settings manager's command helper. It returns true once that
     * call returns without an exception, and false when the service or manager is missing, when
     * isInvalidMac rejects the address, or when the call throws. The address serves only for the
     * validity check; the command itself carries just the key and value.
     */
    public static boolean setEarbudSetting(String address, String key, String value) {
        VivoAdapterService service = VivoAdapterService.getInstance();
        if (service != null) {
            EarbudSettingsManager manager = service.earbudSettingsManager;
            if (manager != null && !EarbudSettingsManager.isInvalidMac(address)) {
                try {
                    manager.commandHelper.fetchEarbudsSettingsFromCommand(key, value);
                    return true;
                } catch (Exception e) {
                    TwsLogUtils.logError("EarbudSettingsManager", "setNoiseModel error", e);
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * Picks the settings key by the device name. An empty or null name gives false. One exact name
     * sends "set_audio_play"; a fixed list of seven names sends "set_audio_play_state". Any other
     * name looks up its config by address and name and parses it with Gson: a findEarphone feature
     * of 1 selects "set_audio_play", any other value "set_audio_play_state". A missing service,
     * manager, bean or feature, or a parse error, gives false. Example: an unlisted name whose
     * feature has findEarphone 0, state true, sends "set_audio_play_state" with "1".
     */
    public static boolean setAudioPlayState(BluetoothDevice device, boolean state) {
        String name = device.getName();
        String address = device.getAddress();
        if (!TextUtils.isEmpty(name)) {
            if ("vivo TWS Neo".equals(name)) {
                return state ? setEarbudSetting(device.getAddress(), "set_audio_play", String.valueOf(1)) : setEarbudSetting(device.getAddress(), "set_audio_play", String.valueOf(0));
            } else {
                if (!"DPD2039".equals(name) && !"DPD2039B".equals(name) && !"vivo TWS 2".equals(name) && !"vivo TWS 2e".equals(name) && !"DPD2135A".equals(name) && !"vivo TWS Air".equals(name) && !"vivo TWS A1".equals(name)) {
                    VivoAdapterService service = VivoAdapterService.getInstance();
                    if (service != null) {
                        TwsConfigManager twsConfigManager = service.twsConfigManager;
                        if (twsConfigManager != null) {
                            String cfg = twsConfigManager.getTwsConfigByName(address, name);

                            try {
                                TwsConfig.TwsConfigBean bean = new Gson().fromJson(cfg, TwsConfig.TwsConfigBean.class);
                                if (bean != null) {
                                    TwsConfig.TwsConfigBean.FeatureBean featureBean = bean.getFeature();
                                    if (featureBean != null) {
                                        // Both keys encode true as "1" and false as "0"; only the
                                        // key changes with the findEarphone feature, so the two
                                        // branches differ in nothing but the command name.
                                        return featureBean.getFindEarphone() == 1 ? (state ? setEarbudSetting(address, "set_audio_play", String.valueOf(1)) : setEarbudSetting(address, "set_audio_play", String.valueOf(0))) : setEarbudSetting(address, "set_audio_play_state", String.valueOf(state ? 1 : 0));
                                    }
                                }
                            } catch (Exception e) {
                                // A malformed config string lands here, is logged at debug level
                                // and falls through to return false, so the caller cannot tell a
                                // parse failure from a missing config.
                                TwsLogUtils.logDebugWithThrowable("WeldeZoStub", "error", e);
                            }
                        }
                    }
                } else {
                    return setEarbudSetting(address, "set_audio_play_state", String.valueOf(state ? 1 : 0));
                }

                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Nothing is sent, not even a log line, when the adapter service is not running. The intent
     * carries the device plus the four integer readings exactly as given; a failure from
     * sendBroadcast is logged and not rethrown, so callers such as setTwsNotifier go on to notify
     * their listeners afterwards.
     */
    public static void sendBatteryBroadcast(int left, int right, int box, int chargeState, BluetoothDevice device) {
        Context context = VivoAdapterService.getInstance();
        if (context != null) {
            Intent intent = new Intent("com.vivo.action.TWS_BATTERY_LEVEL_CHANGED");
            intent.putExtra("android.bluetooth.device.extra.DEVICE", device);
            intent.putExtra("left_battery", left);
            intent.putExtra("right_battery", right);
            intent.putExtra("box_battery", box);
            intent.putExtra("charge_state", chargeState);

            try {
                context.sendBroadcast(intent);
                TwsLogUtils.logInfo("WeldeZoStub", "sendTwsBatteryChanged success, " + device + ", leftBattery=" + left + ", rightBattery=" + right);
            } catch (Exception e) {
                TwsLogUtils.logError("WeldeZoStub", "send com.vivo.action.TWS_BATTERY_LEVEL_CHANGED failed", e);
            }
        }

    }

    /**
     * Builds a key-value map describing one device; a null device gives an empty map. For a
     * non-null device the address, name, alias and the Bluetooth, USB and info-from-earbud status
     * keys are always present. twsConfigManager is dereferenced directly, so it must be non-null;
     * when earbudSettingsManager or bleHelper is null, their keys are left out. Parse failures
     * mark the affected key "invalid" rather than failing the whole map.
     */
    public final HashMap collectDeviceInfo(TwsConfigManager twsConfigManager, EarbudSettingsManager earbudSettingsManager, EarbudStatusManager bleHelper, BluetoothDevice dev) {
        HashMap map = new HashMap();
        if (dev == null) {
            TwsLogUtils.logDebug("WeldeZoStub", "the bluetoothdevice is null");
            return map;
        } else {
            String macAddr = dev.getAddress();
            String name = dev.getName();
            String alias = dev.getAlias();
            map.put("device_addresss", macAddr);
            map.put("device_name", name);
            map.put("device_alias", alias);
            String configStr = twsConfigManager.getTwsConfigByName(macAddr, name);

            try {
                TwsConfig.TwsConfigBean config = new Gson().fromJson(configStr, TwsConfig.TwsConfigBean.class);
                if (config != null) {
                    map.put("features", config.getFeature());
                    int type = config.getDeviceType();
                    // Device types 2, 4 and 5 pass through unchanged; every other type is replaced
                    // by 11 or 12 according to isEarbudModel(type, model). Example: type 7 with a
                    // model that isEarbudModel accepts becomes 11, type 7 otherwise becomes 12,
                    // and type 4 stays 4.
                    switch(type) {
                        case 2:
                        case 4:
                        case 5:
                            break;
                        default:
                            type = DeviceTypeUtils.isEarbudModel(type, config.getModel()) ? 11 : 12;
                    }

                    map.put("earbud_type", type);
                }
            } catch (Exception e) {
                // A parse exception sets "features" to "invalid" and leaves "earbud_type" out; a
                // null bean leaves both keys out, so consumers must handle three shapes.
                map.put("features", "invalid");
                TwsLogUtils.logError("WeldeZoStub", "", e);
            }

            if (earbudSettingsManager != null) {
                String settingsStr = earbudSettingsManager.getSettings(macAddr);
                if (settingsStr != null) {
                    try {
                        EarbudSettings settings = new Gson().fromJson(settingsStr, EarbudSettings.class);
                        if (settings != null) {
                            map.put("attr", settings.getAttr());
                            map.put("wear_monitor_switch", settings.getWearMonitorSwitch());
                        }
                    } catch (Exception e) {
                        // A settings string that fails to parse sets "attr" to "invalid" and
                        // leaves "wear_monitor_switch" out, the same shape as the missing-settings
                        // case below.
                        map.put("attr", "invalid");
                        TwsLogUtils.logError("WeldeZoStub", "error to parse EarbudSettings.class", e);
                    }
                } else {
                    TwsLogUtils.logError("WeldeZoStub", "settings is null ,can not get the Attr:" + dev.getName());
                    map.put("attr", "invalid");
                }
            }

            if (bleHelper != null) {
                EarbudStatus status = bleHelper.getEarbudStatus2();
                if (status != null) {
                    map.put("earbud_status", status);
                }
            }

            // The info-from-earbud value comes from isGetInfoFromEarBud, which runs
            // checkPermission again against the current caller and returns false on denial, so the
            // same device can report false here for a caller without access.
            map.put("device_bt_status", dev.isConnected());
            map.put("device_usb_status", UsbUtils.isEarbudOnUsb(AppContextHolder.appContext.getApplicationContext(), dev.getAddress()));
            map.put("device_gaia_status", this.isGetInfoFromEarBud(dev));
            return map;
        }
    }

    /**
     * Returns true only when both battery readings in the shared status are above 0; a reading of
     * 0 or below on either side, or a stopped adapter service, gives false.
     */
    public final boolean hasTwoEarbuds() {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "hasTwoEarbuds: permission denied");
            return false;
        }
        VivoAdapterService service = VivoAdapterService.getInstance();
        if (service != null) {
            EarbudStatus status = service.bleHelper.getEarbudStatus2();
            if (status.getLeftBattery() > 0 && status.getRightBattery() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Forwards to the assistant manager's loopback assistant; when the service or its assistant
     * manager is absent the call does nothing apart from the trace line with the caller's pid.
     */
    public final void toggleVad() {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "toggleVad: permission denied");
        } else {
            TraceLog.logInfo("WeldeZoStub", "calling pid=" + Binder.getCallingPid(), "");
            VivoAdapterService service = VivoAdapterService.getInstance();
            if (service != null) {
                AssistantManager manager = service.voiceAssistantManager.assistantManager;
                if (manager != null) {
                    manager.loopbackAssistant.toggleVad();
                }
            }

        }
    }

    public final void checkStateForEarbudsUpgrade() {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "checkStateForEarbudsUpgrade: permission denied");
        } else {
            LogHelper.logNotImplemented(new StringBuilder("ERROR: checkStateForEarbudsUpgrade NO IMPLEMENT, calling pid="), "WeldeZoStub", "");
        }
    }

    /**
     * Replaces the single wakeup listener; passing null clears it, which makes detection type
     * ordinal 3 in onIvorEvent start the external service and send the ready broadcast again.
     */
    public final void setTwsWakeupListener(ITwsWakeup listener) {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "setTwsWakeupListener: permission denied");
        } else {
            TraceLog.logDebug("WeldeZoStub", "setTwsWakeupListener", "listener == " + listener);
            this.wakeupListener = listener;
        }
    }

    public final void getAovConf() {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "getAOVConf: permission denied");
        }
    }

    /**
     * Sends "set_aov_mode" with the value as decimal text to the currently connected device only;
     * when the service is not running or no device is connected nothing is sent and no error is
     * reported. Example: value 2 sends "2".
     */
    public final void setAov(int value) {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "setAOV: permission denied");
        } else {
            VivoAdapterService service = VivoAdapterService.getInstance();
            if (service != null) {
                BluetoothDevice device = service.earbudConnectionManager.mConnectedDevice;
                if (device != null) {
                    service.earbudSettingsManager.fetchSettingsFromCommand(device.getAddress(), "set_aov_mode", String.valueOf(value));
                }

            }
        }
    }

    /**
     * setAov runs checkPermission a second time; both checks see the same binder caller, so they
     * agree.
     */
    public final void setAovConfig(int aovConfig) {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "setAovConfig: permission denied");
        } else {
            TraceLog.logDebug("WeldeZoStub", "setAovConfig", "aovConfig == " + aovConfig);
            this.setAov(aovConfig);
        }
    }

    public final void getUpgradeStateFromPref() {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "getUpgradeStateFromPref: permission denied");
        } else {
            LogHelper.logNotImplemented(new StringBuilder("ERROR: getUpgradeStateFromPref NO IMPLEMENT, calling pid="), "WeldeZoStub", "");
        }
    }

    public final void sendUpdateStep() {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "sendUpdateStep: permission denied");
        } else {
            LogHelper.logNotImplemented(new StringBuilder("ERROR: sendUpdateStep NO IMPLEMENT, calling pid="), "WeldeZoStub", "");
        }
    }

    public final void sendUpdateStepV2() {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "sendUpdateStepV2: permission denied");
        } else {
            LogHelper.logNotImplemented(new StringBuilder("ERROR: sendUpdateStepV2 NO IMPLEMENT, calling pid="), "WeldeZoStub", "");
        }
    }

    public final void getMicConf() {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "getMicConf: permission denied");
        } else {
            LogHelper.logNotImplemented(new StringBuilder("ERROR: getMicConf NO IMPLEMENT, calling pid="), "WeldeZoStub", "");
        }
    }

    public final void setRemoteDeviceName() {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "setRemoteDeviceName: permission denied");
        } else {
            LogHelper.logNotImplemented(new StringBuilder("ERROR: setRemoteDeviceName NO IMPLEMENT, calling pid="), "WeldeZoStub", "");
        }
    }

    public final void getAutoPlayConf() {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "getAutoPlayConf: permission denied");
        } else {
            LogHelper.logNotImplemented(new StringBuilder("ERROR: getAutoPlayConf NO IMPLEMENT, calling pid="), "WeldeZoStub", "");
        }
    }

    public final void getRssi() {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "getRssi: permission denied");
        } else {
            LogHelper.logNotImplemented(new StringBuilder("ERROR: getRssi NO IMPLEMENT, calling pid="), "WeldeZoStub", "");
        }
    }

    @Override
    public final int getConnectType(BluetoothDevice device) {
        // Returns 1 only when the device is headwear by config, the shared status attr's mac or
        // peer equals the device address, and the status reports a dongle connection; every other
        // case, including a denied caller or a null device, returns 0. It depends on twsConfig
        // having arrived, since isHeadwearBuds is false without it.
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "getConnectType: permission denied");
            return 0;
        }
        if (device != null) {
            TwsLogUtils.logInfo("WeldeZoStub", "getConnectType : " + android.support.v4.media.session.EarbudHelpers.H(device));
            if (this.isHeadwearBuds(device)) {
                EarbudStatusManager bleHelper = VivoAdapterService.getInstance().bleHelper;
                if (bleHelper != null) {
                    EarbudStatus status = bleHelper.getEarbudStatus2();
                    if (status != null && status.getAttr() != null && (TextUtils.equals(device.getAddress(), status.getAttr().getMac())
                            || TextUtils.equals(device.getAddress(), status.getAttr().getPeer()))
                            && status.isDongleConnect()) {
                        return 1;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Returns the status's info-from-earbud flag only when the device address equals the shared
     * status attr's mac or its peer, so either earbud of a connected pair gets the answer while
     * any other device gets false. A null device or status logs a warning and returns false, as
     * does a null attr.
     */
    @Override
    public final boolean isGetInfoFromEarBud(BluetoothDevice device) {
        boolean result = false;
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "isGetInfoFromEarBud: permission denied");
            return false;
        }
        VivoAdapterService service = VivoAdapterService.getInstance();
        if (service != null) {
            EarbudStatusManager bleHelper = service.bleHelper;
            if (bleHelper != null) {
                EarbudStatus status = bleHelper.getEarbudStatus2();
                if (status == null || device == null) {
                    TwsLogUtils.logWarning("WeldeZoStub", "WARNING: isGetInfoFromEarBud NEED device=" + device);
                    return false;
                }
                EarbudAttr attr = status.getAttr();
                if (attr == null) {
                    TwsLogUtils.logWarning("WeldeZoStub", "isGetInfoFromEarBud attr is null, maybe no device connected");
                    return false;
                }
                if (TextUtils.equals(device.getAddress(), attr.getMac()) || TextUtils.equals(device.getAddress(), attr.getPeer())) {
                    result = status.getInfoFromEarBud();
                }
            }
        }

        TwsLogUtils.logInfoFormatted("WeldeZoStub", "isGetInfoFromEarBud: %b", result);
        return result;
    }

    /**
     * The result is -100 when the caller is denied or the adapter service is not running;
     * otherwise it is the voice assistant manager's lastTwsState as stored there.
     */
    public final int getTwsAovStatus() {
        int aovStatus = -100;
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "getTwsAovStatus: permission denied");
        } else {
            VivoAdapterService service = VivoAdapterService.getInstance();
            if (service != null) {
                aovStatus = service.voiceAssistantManager.lastTwsState;
            }
        }

        return aovStatus;
    }

    public final void getVolumeAdjustConf() {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "getVolumeAdjustConf: permission denied");
        } else {
            LogHelper.logNotImplemented(new StringBuilder("ERROR: getVolumeAdjustConf NO IMPLEMENT, calling pid="), "WeldeZoStub", "");
        }
    }

    public final void getWearMonitorConf() {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "getWearMonitorConf: permission denied");
        } else {
            LogHelper.logNotImplemented(new StringBuilder("ERROR: getWearMonitorConf NO IMPLEMENT, calling pid="), "WeldeZoStub", "");
        }
    }

    public final void getAncConf() {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "getANCConf: permission denied");
        } else {
            LogHelper.logNotImplemented(new StringBuilder("ERROR: getANCConf NO IMPLEMENT, calling pid="), "WeldeZoStub", "");
        }
    }

    public final void isTwsDevice() {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "isTwsDevice: permission denied");
        } else {
            LogHelper.logNotImplemented(new StringBuilder("ERROR: isTwsDevice NO IMPLEMENT, calling pid="), "WeldeZoStub", "");
        }
    }

    public final void isCharging() {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "isCharging: permission denied");
        } else {
            LogHelper.logNotImplemented(new StringBuilder("ERROR: isCharging NO IMPLEMENT, calling pid="), "WeldeZoStub", "");
        }
    }

    public final void isUpgrading() {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "isUpgrading: permission denied");
        } else {
            LogHelper.logNotImplemented(new StringBuilder("ERROR: isUpgrading NO IMPLEMENT, calling pid="), "WeldeZoStub", "");
        }
    }

    public final void hasNewVersion() {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "hasNewVersion: permission denied");
        } else {
            LogHelper.logNotImplemented(new StringBuilder("ERROR: hasNewVersion NO IMPLEMENT, calling pid="), "WeldeZoStub", "");
        }
    }

    public final void getLeftDoubleClickFunc() {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "getLeftDoubleClickFunc: permission denied");
        } else {
            LogHelper.logNotImplemented(new StringBuilder("ERROR: getLeftDoubleClickFunc NO IMPLEMENT, calling pid="), "WeldeZoStub", "");
        }
    }

    public final void getRightDoubleClickFunc() {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "getRightDoubleClickFunc: permission denied");
        } else {
            LogHelper.logNotImplemented(new StringBuilder("ERROR: getRightDoubleClickFunc NO IMPLEMENT, calling pid="), "WeldeZoStub", "");
        }
    }

    public final void setEarMonitor() {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "setEarMonitor: permission denied");
        } else {
            LogHelper.logNotImplemented(new StringBuilder("ERROR: setEarMonitor NO IMPLEMENT, calling pid="), "WeldeZoStub", "");
        }
    }

    /**
     * Returns 0 when the caller is denied, lacks Bluetooth permission or the service is not
     * running; the log line is written only on the path where Bluetooth permission is held.
     */
    public final int getCurrentEarStatus() {
        int earStatus = 0;
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "getCurrentEarStatus: permission denied");
        } else if (DeviceHelper.hasBluetoothPermission(AppContextHolder.appContext.getApplicationContext())) {
            VivoAdapterService service = VivoAdapterService.getInstance();
            if (service != null) {
                earStatus = service.bleHelper.getEarbudStatus2().getEarState();
            }

            TwsLogUtils.logInfoFormatted("WeldeZoStub", "getCurrentEarStatus earStatus: %d", earStatus);
        }

        return earStatus;
    }

    public final void setAutoPlay() {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "setAutoPlay: permission denied");
        } else {
            LogHelper.logNotImplemented(new StringBuilder("ERROR: setAutoPlay NO IMPLEMENT, calling pid="), "WeldeZoStub", "");
        }
    }

    public final void setAncState() {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "setAncState: permission denied");
        } else {
            LogHelper.logNotImplemented(new StringBuilder("ERROR: setAncState NO IMPLEMENT, calling pid="), "WeldeZoStub", "");
        }
    }

    public final void setDoubleClickStart() {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "setDoubleClickStart: permission denied");
        } else {
            LogHelper.logNotImplemented(new StringBuilder("ERROR: setDoubleClickStart NO IMPLEMENT, calling pid="), "WeldeZoStub", "");
        }
    }

    public final void setDoubleClickStartLeft() {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "setDoubleClickStartLeft: permission denied");
        } else {
            LogHelper.logNotImplemented(new StringBuilder("ERROR: setDoubleClickStartLeft NO IMPLEMENT, calling pid="), "WeldeZoStub", "");
        }
    }

    public final void setDoubleClickStartRight() {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "setDoubleClickStartRight: permission denied");
        } else {
            LogHelper.logNotImplemented(new StringBuilder("ERROR: setDoubleClickStartRight NO IMPLEMENT, calling pid="), "WeldeZoStub", "");
        }
    }

    public final void setMic() {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "setMic: permission denied");
        } else {
            LogHelper.logNotImplemented(new StringBuilder("ERROR: setMic NO IMPLEMENT, calling pid="), "WeldeZoStub", "");
        }
    }

    public final void getRightEarBudHardwareVersion() {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "getRightEarBudHardwareVersion: permission denied");
        } else {
            LogHelper.logNotImplemented(new StringBuilder("ERROR: getRightEarBudHardwareVersion NO IMPLEMENT, calling pid="), "WeldeZoStub", "");
        }
    }

    public final void setVolumeAdjust() {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "setVolumeAdjust: permission denied");
        } else {
            LogHelper.logNotImplemented(new StringBuilder("ERROR: setVolumeAdjust NO IMPLEMENT, calling pid="), "WeldeZoStub", "");
        }
    }

    public final void getLeftEarBudHardwareVersion() {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "getLeftEarBudHardwareVersion: permission denied");
        } else {
            TraceLog.logInfo("WeldeZoStub", "Error getLeftEarBudHardwareVersion no implement", "");
        }
    }

    /**
     * Takes the lower of the left and right software versions, so the older side is reported. A
     * minimum of 65535 returns an empty string; otherwise the number goes to formatEarVersion.
     * Example: left 258 and right 261 format 258; left 65535 and right 300 format 300, because the
     * minimum drops the 65535 side.
     */
    public final String getEarBudSoftwareVersion() {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "getEarBudSoftwareVersion: permission denied");
            return "";
        } else {
            VivoAdapterService service = VivoAdapterService.getInstance();
            if (service != null) {
                EarbudStatus status = service.bleHelper.getEarbudStatus2();
                int version = Math.min(status.getLeftSw(), status.getRightSw());
                TraceLog.logInfo("WeldeZoStub", "getEarBudSoftwareVersion: version = " + version, "");
                if (version != 65535) {
                    return EarUtils.formatEarVersion(version);
                }
            }

            return "";
        }
    }

    /**
     * Returns the raw left software version from the shared status, or 0 on denial or a stopped
     * service, so a stored value of 0 cannot be told apart from those failures.
     */
    public final int getLeftEarBudSoftwareVersion() {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "getLeftEarBudSoftwareVersion: permission denied");
            return 0;
        } else {
            VivoAdapterService service = VivoAdapterService.getInstance();
            if (service != null) {
                return service.bleHelper.getEarbudStatus2().getLeftSw();
            }

            return 0;
        }
    }

    /**
     * Returns the raw right software version from the shared status, or 0 on denial or a stopped
     * service, matching the left-side method.
     */
    public final int getRightEarBudSoftwareVersion() {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "getRightEarBudSoftwareVersion: permission denied");
            return 0;
        } else {
            VivoAdapterService service = VivoAdapterService.getInstance();
            if (service != null) {
                return service.bleHelper.getEarbudStatus2().getRightSw();
            }

            return 0;
        }
    }

    /**
     * Looks up the stored peer address for the device through EarbudAttrStore with the application
     * context; the device must be non-null since its address is read directly. An empty string
     * means the caller was denied or the service is not running.
     */
    @Override
    public final String getTwsPeerAddress(BluetoothDevice device) {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "getTwsPeerAddress: permission denied");
            return "";
        } else {
            Context context = VivoAdapterService.getInstance();
            if (context != null) {
                return EarbudAttrStore.getPeerAddress(context.getApplicationContext(), device.getAddress());
            }

            return "";
        }
    }

    /**
     * Reads the stored attributes of the device and of its stored peer. When the device's own
     * model is -1, the peer's model is returned instead, and that may itself be -1. Example:
     * device model -1 and peer model 40 return 40; device model 44 returns 44 without looking at
     * the peer value. -1 is also the result on denial or a stopped service.
     */
    @Override
    public final int getModelByDevice(BluetoothDevice device) {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "getModelByDevice: permission denied");
            return -1;
        }
        Context context = VivoAdapterService.getInstance();
        if (context != null) {
            EarbudAttr attr = EarbudAttrStore.getAttr(context.getApplicationContext(), device.getAddress());
            String peer = EarbudAttrStore.getPeerAddress(context.getApplicationContext(), device.getAddress());
            EarbudAttr peerAttr = EarbudAttrStore.getAttr(context.getApplicationContext(), peer);
            int model = attr.getModel();
            if (model == -1) {
                return peerAttr.getModel();
            }
            return model;
        }
        return -1;
    }

    /**
     * Returns the string stored under the dongle list key exactly as saved, with an empty string
     * when nothing was stored or the caller is denied; the content is not parsed here.
     */
    @Override
    public final String getDongleDeviceList() {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "getDongleDeivceList: permission denied");
            return "";
        }
        return MMKVUtil.getMMKV().getString("key_dongle_has_conn_list", "");
    }

    /**
     * Takes the name from CachedBondStateAndName rather than device.getName(). The first config
     * entry whose name or project name equals it ends the loop with true; TextUtils.equals treats
     * two nulls as equal. When isSupportFeiyu is true, a name starting with the listed prefix also
     * matches an entry whose name is exactly that prefix. Null entries are skipped, and a null
     * device or a null config gives false.
     */
    public final boolean isDeviceNameByConfig(BluetoothDevice device) {
        if (device != null) {
            String deviceName = CachedBondStateAndName.getInstance().getBluetoothName(device);
            LogJoiner.l("isDeviceNameByConfig , deviceName == ", deviceName, "WeldeZoStub");
            if (this.twsConfig != null && this.twsConfig.getTwsConfig() != null) {
                List<TwsConfig.TwsConfigBean> tws_configs = this.twsConfig.getTwsConfig();

                for(int i = 0; i < tws_configs.size(); ++i) {
                    TwsConfig.TwsConfigBean bean = tws_configs.get(i);
                    if (bean != null && (TextUtils.equals(deviceName, bean.getName()) || TextUtils.equals(deviceName, bean.getProjectName()))) {
                        return true;
                    }

                    if (SystemPropertiesUtils.isSupportFeiyu() && deviceName != null && deviceName.startsWith("FY_PocketV_") && bean != null && TextUtils.equals("FY_PocketV_", bean.getName())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public final boolean isDeviceModelByConfig(BluetoothDevice device) {
        try {
            if (device != null) {
                if (false) {
                    throw (RemoteException) null;
                }

                // getModelByDevice runs checkPermission again, so a caller without access gets -1
                // here and the model check fails.
                int modelByDevice = this.getModelByDevice(device);
                if (modelByDevice == -1) {
                    TwsLogUtils.logInfo("WeldeZoStub", "isDeviceModelByConfig modelByDevice == -1");
                    return false;
                }

                // Dividing by 4 and multiplying back rounds the model down to a multiple of 4, so
                // four neighbouring models share one config entry. Example: 43 / 4 is 10, times 4
                // gives 40; 40 stays 40. Integer division rounds toward zero, so a negative model
                // such as -5 becomes -4.
                int conversionModel = modelByDevice / 4 * 4;
                TwsLogUtils.logInfo("WeldeZoStub", "isDeviceNameByConfig , modelByDevice == " + modelByDevice + " , conversionModel == " + conversionModel);
                if (this.twsConfig != null && this.twsConfig.getTwsConfig() != null) {
                    List<TwsConfig.TwsConfigBean> tws_configs = this.twsConfig.getTwsConfig();

                    for(int i = 0; i < tws_configs.size(); ++i) {
                        TwsConfig.TwsConfigBean bean = tws_configs.get(i);
                        // The first entry with a matching model decides: device type 3 returns
                        // whatever isSupportFeiyu reports, and any other type returns true. Later
                        // entries are not examined even when a type-3 entry gives false.
                        if (bean != null && conversionModel == bean.getModel()) {
                            if (bean.getDeviceType() == 3) {
                                return SystemPropertiesUtils.isSupportFeiyu();
                            }

                            return true;
                        }
                    }
                }
            }
        } catch (RemoteException e) {
            TwsLogUtils.logError("WeldeZoStub", "RemoteException", e);
        }

        return false;
    }

    /**
     * The first config entry whose name or project name matches the cached device name decides the
     * answer: true only when that entry's device type is 4. Null or blank names, including
     * whitespace-only ones, never match, and without twsConfig the result is false. Callers such
     * as isEarbudDevice treat a device with no matching entry as not headwear.
     */
    public final boolean isHeadwearBuds(BluetoothDevice device) {
        if (device != null) {
            String deviceName = CachedBondStateAndName.getInstance().getBluetoothName(device);
            LogJoiner.l("isHeadwearBuds , deviceName == ", deviceName, "WeldeZoStub");
            if (this.twsConfig != null && this.twsConfig.getTwsConfig() != null) {
                List<TwsConfig.TwsConfigBean> tws_configs = this.twsConfig.getTwsConfig();

                for(int i = 0; i < tws_configs.size(); ++i) {
                    TwsConfig.TwsConfigBean config = tws_configs.get(i);
                    if (config != null && !TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(deviceName.trim()) && matchesConfigName(config, deviceName)) {
                        return config.getDeviceType() == 4;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public final boolean isInternalAdapter(BluetoothDevice dev) {
        // After the caller, Bluetooth permission and earphone checks all pass, the model check
        // runs first and the name check only if the model check fails; either one succeeding makes
        // the device internal.
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "isInternalAdapter: permission denied");
            return false;
        } else {
            TraceLog.logInfo("WeldeZoStub", "ERROR: isAdapter NO IMPLEMENT, calling pid=" + Binder.getCallingPid(), "");
            Context context = VivoAdapterService.getInstance();
            if (context == null) {
                TwsLogUtils.logDebug("WeldeZoStub", "adapterservice is null");
                return false;
            } else if (!DeviceHelper.hasBluetoothPermission(context.getApplicationContext())) {
                TwsLogUtils.logDebug("WeldeZoStub", "check permisison error");
                return false;
            } else if (!VivoBluetoothUtils.isVivoEarphone(dev)) {
                TwsLogUtils.logError("WeldeZoStub", "isInternalAdapter device not vivo ear !");
                return false;
            } else {
                return this.isDeviceModelByConfig(dev) || this.isDeviceNameByConfig(dev);
            }
        }
    }

    @Override
    public final int getLeftEarBudBattery() {
        // Stays -1 unless the caller passes both checks and the primary device counts as an
        // earbud, so headwear and special devices report -1 even though the status holds a left
        // reading for headwear.
        int leftBattery = -1;
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "getLeftEarBudBattery: permission denied");
        } else {
            if (DeviceHelper.hasBluetoothPermission(AppContextHolder.appContext.getApplicationContext())) {
                if (this.isEarbudDevice(getPrimaryDevice())) {
                    VivoAdapterService service = VivoAdapterService.getInstance();
                    if (service != null) {
                        leftBattery = service.bleHelper.getEarbudStatus2().getLeftBattery();
                    }
                }

                TwsLogUtils.logInfoFormatted("WeldeZoStub", "getLeftEarBudBattery leftBattery: %d", leftBattery);
            }
        }

        return leftBattery;
    }

    @Override
    public final int getRightEarBudBattery() {
        // Same flow as the left-side query: -1 unless the primary device classifies as an earbud
        // and the adapter service is running.
        int rightBattery = -1;
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "getRightEarBudBattery: permission denied");
        } else {
            if (DeviceHelper.hasBluetoothPermission(AppContextHolder.appContext.getApplicationContext())) {
                if (this.isEarbudDevice(getPrimaryDevice())) {
                    VivoAdapterService service = VivoAdapterService.getInstance();
                    if (service != null) {
                        rightBattery = service.bleHelper.getEarbudStatus2().getRightBattery();
                    }
                }

                TwsLogUtils.logInfoFormatted("WeldeZoStub", "getRightEarBudBattery rightBattery: %d", rightBattery);
            }
        }

        return rightBattery;
    }

    @Override
    public final int getBoxBattery() {
        // Unlike the left and right queries, this one skips the Bluetooth permission check; it
        // still returns -1 unless the primary device counts as an earbud.
        int boxBattery = -1;
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "getBoxBattery: permission denied");
        } else {
            if (this.isEarbudDevice(getPrimaryDevice())) {
                VivoAdapterService service = VivoAdapterService.getInstance();
                if (service != null) {
                    boxBattery = service.bleHelper.getEarbudStatus2().getBoxBattery();
                }
            }

            TwsLogUtils.logInfoFormatted("WeldeZoStub", "getBoxBattery boxBattery: %d", boxBattery);
        }

        return boxBattery;
    }

    @Override
    public final int getSingleEarBudBatteryByDevice(BluetoothDevice device) {
        // Only headwear devices get a value: the shared status's left battery, returned when the
        // status attr's mac equals the device address. The peer address is not accepted here,
        // unlike getConnectType, and every other case returns -1.
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "getSingleEarBudBatteryByDevice: permission denied");
            return -1;
        } else {
            int singleBattery = -1;
            if (this.isHeadwearBuds(device)) {
                VivoAdapterService service = VivoAdapterService.getInstance();
                if (service != null) {
                    EarbudStatus earbudStatus = service.bleHelper.getEarbudStatus2();
                    if (earbudStatus != null) {
                        EarbudAttr attr = earbudStatus.getAttr();
                        if (attr != null && !TextUtils.isEmpty(attr.getMac()) && TextUtils.equals(attr.getMac(), device.getAddress())) {
                            singleBattery = earbudStatus.getLeftBattery();
                        }
                    }
                }
            }

            TwsLogUtils.logInfoFormatted("WeldeZoStub", "getSingleEarBudBatteryByDevice singleBattery: %d", singleBattery);
            return singleBattery;
        }
    }

    @Override
    public final int getChargeState() {
        // Reads the charge state for any primary device that is not special, headwear included,
        // while the battery queries above accept earbuds only; -1 on denial or for a special
        // device.
        int chargeState = -1;
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "getChargeState: permission denied");
        } else {
            if (!DeviceTypeUtils.isSpecialDevice(getPrimaryDevice())) {
                VivoAdapterService service = VivoAdapterService.getInstance();
                if (service != null) {
                    EarbudStatus earbudStatus = service.bleHelper.getEarbudStatus2();
                    chargeState = earbudStatus.getChargeState();
                }
            }

            TwsLogUtils.logInfoFormatted("WeldeZoStub", "getChargeState chargeState: %d", chargeState);
        }

        return chargeState;
    }

    @Override
    public final String setCommonCallback(String uriString, ITwsCallback callback) {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "setCommonCallback: permission denied");
            return "PERMISSION_DENIED";
        }
        if (uriString != null) {
            Uri uri = Uri.parse(uriString);
            String authority = uri.getAuthority();
            LogJoiner.l("setCommonCallback > ", authority, "WeldeZoStub");
            if (authority != null) {
                switch (authority) {
                    case "ConnectionStateEvent":
                        try {
                            Bundle bundle = new Bundle();
                            VivoAdapterService service = VivoAdapterService.getInstance();
                            // The connection state is looked up with the query parameter as
                            // returned by getQueryParameter. The answer is a fresh EarbudStatus
                            // carrying only the state code and this mac, the same shape
                            // onConnectionStateEvent sends, so the callback can parse both alike.
                            // A null state or callback sends nothing.
                            String deviceParam = uri.getQueryParameter("device");
                            if (service != null && deviceParam != null) {
                                EarbudConnectionManager connectionManager = service.earbudConnectionManager;
                                if (connectionManager != null) {
                                    ConnectionState state = connectionManager.getConnectionState(deviceParam);
                                    if (state != null && callback != null) {
                                        EarbudStatus status = new EarbudStatus();
                                        status.setEarbudsConnectState(state.getCode());
                                        EarbudAttr attr = new EarbudAttr();
                                        attr.setMac(deviceParam);
                                        status.setAttr(attr);
                                        bundle.putString("ConnectionStateEvent", gson.toJson(status));
                                        TwsLogUtils.logInfo("WeldeZoStub", "getEarbudStatus onResult");
                                        callback.onEvent(bundle);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            TwsLogUtils.logWarningWithThrowable("WeldeZoStub", "IWeldeZoCallback error3", e);
                        }
                        break;
                    case "GetEarbudSettings":
                        try {
                            Bundle bundle = new Bundle();
                            VivoAdapterService service = VivoAdapterService.getInstance();
                            if (service != null) {
                                EarbudSettingsManager manager = service.earbudSettingsManager;
                                if (manager != null) {
                                    // The manager's current settings object is serialised whole
                                    // under the authority name as key; nothing is sent while it is
                                    // null or the callback is null.
                                    EarbudSettings settings = manager.settings;
                                    if (settings != null && callback != null) {
                                        bundle.putString("GetEarbudSettings", gson.toJson(settings));
                                        TwsLogUtils.logInfo("WeldeZoStub", "getEarbudSettings onResult");
                                        callback.onEvent(bundle);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            TwsLogUtils.logWarningWithThrowable("WeldeZoStub", "IWeldeZoCallback error2", e);
                        }
                        break;
                    case "GetTwsConfig":
                        try {
                            TwsLogUtils.logInfo("WeldeZoStub", "getTwsConfig > ");
                            // Builds a request packet of request type with "get_config_by_name",
                            // the device and the name, and posts it asynchronously to the
                            // "config_feature" endpoint of the data-bus target. The reply goes to
                            // a ResponseSubscriber built with 8 and the caller's callback, so this
                            // returns before any answer exists.
                            String deviceParam = Uri.decode(uri.getQueryParameter("device"));
                            String nameParam = Uri.decode(uri.getQueryParameter("name"));
                            TwsVipcPacket packet = new TwsVipcPacket(CommandType.TYPE_REQUEST.getValue(),
                                    "get_config_by_name", deviceParam, nameParam);
                            Request.obtain("com.vivo.tws.third.app", "config_feature").action(1)
                                    .body(ParcelBody.create(packet)).asyncCall().onSubscribe(new ResponseSubscriber(8, callback));
                        } catch (Exception e) {
                            TwsLogUtils.logWarningWithThrowable("WeldeZoStub", "IWeldeZoCallback error7", e);
                        }
                        break;
                    case "GetEarbudStatus":
                        try {
                            Bundle bundle = new Bundle();
                            VivoAdapterService service = VivoAdapterService.getInstance();
                            if (service != null) {
                                EarbudStatusManager bleHelper = service.bleHelper;
                                if (bleHelper != null) {
                                    // Sends the current shared status as JSON under
                                    // "GetEarbudStatus", the same key onEarbudStatusEvent uses, so
                                    // one parser on the callback side handles both the pulled and
                                    // the pushed status.
                                    EarbudStatus status = bleHelper.getEarbudStatus2();
                                    if (status != null && callback != null) {
                                        bundle.putString("GetEarbudStatus", gson.toJson(status));
                                        TwsLogUtils.logInfo("WeldeZoStub", "getEarbudStatus onResult");
                                        callback.onEvent(bundle);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            TwsLogUtils.logWarningWithThrowable("WeldeZoStub", "IWeldeZoCallback error1", e);
                        }
                        break;
                    case "SetListeningMode":
                        try {
                            // Same shape as SetNoise below, differing only in the command string:
                            // the args and device parameters become a request packet sent to
                            // "settings_feature" with a null subscriber, so the caller gets no
                            // result or error back.
                            String args = Uri.decode(uri.getQueryParameter("args"));
                            String deviceParam = Uri.decode(uri.getQueryParameter("device"));
                            TwsLogUtils.logInfo("WeldeZoStub", "setListeningMode > " + args);
                            TwsVipcPacket packet = new TwsVipcPacket(CommandType.TYPE_REQUEST.getValue(),
                                    "set_listening_mode", deviceParam, args);
                            Request.obtain("com.vivo.tws.third.app", "settings_feature").action(1)
                                    .body(ParcelBody.create(packet)).asyncCall().onSubscribe(null);
                        } catch (Exception e) {
                            TwsLogUtils.logWarningWithThrowable("WeldeZoStub", "IWeldeZoCallback error8", e);
                        }
                        break;
                    case "SetZendeDex":
                        try {
                            // The option must parse as an int: non-numeric text throws
                            // NumberFormatException, caught below, and nothing is sent. The
                            // tracker report runs only when settings have an attr and the model is
                            // supported; the command runs whenever the helper and settings exist,
                            // even with a null attr. Example: option "2" on a supported model
                            // reports 2 with the attr's device id, then sends "set_spatial_audio"
                            // with args built from 2.
                            String deviceParam = Uri.decode(uri.getQueryParameter("device"));
                            String option = Uri.decode(uri.getQueryParameter("option"));
                            TwsLogUtils.logInfo("WeldeZoStub", "setZendeDex option > " + option);
                            VivoAdapterService service = VivoAdapterService.getInstance();
                            if (service != null) {
                                EarbudSettingsManager manager = service.earbudSettingsManager;
                                if (manager != null) {
                                    ZendeDexHelper zendeDexHelper = ZendeDexHelper.getInstance();
                                    EarbudSettings settings = manager.settings;
                                    if (zendeDexHelper != null && settings != null) {
                                        if (settings.getAttr() != null) {
                                            ZendeDexHelper.getInstance();
                                            Context applicationContext = AppContextHolder.appContext.getApplicationContext();
                                            int model = settings.getAttr().getModel();
                                            if (ZendeDexHelper.isZendeDexSupported(applicationContext, model)) {
                                                int deviceId = MacUtils.toDeviceId(settings.getAttr().getMac());
                                                // The tracker singleton is created lazily: the check
                                                // is repeated inside the class lock so two binder
                                                // threads arriving together build only one instance.
                                                if (SpatialAudioTracker.instance == null) {
                                                    synchronized (SpatialAudioTracker.class) {
                                                        if (SpatialAudioTracker.instance == null) {
                                                            SpatialAudioTracker.instance = new SpatialAudioTracker(0, false);
                                                        }
                                                    }
                                                }
                                                int parsedOption = Integer.parseInt(option);
                                                SpatialAudioTracker.reportZendeDex(parsedOption, deviceId);
                                            }
                                        }
                                        manager.fetchSettingsFromCommand(deviceParam, "set_spatial_audio",
                                                ZendeDexHelper.buildZendeDexArgs(deviceParam, Integer.parseInt(option), settings));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            TwsLogUtils.logWarningWithThrowable("WeldeZoStub", "IWeldeZoCallback error4", e);
                        }
                        break;
                    case "RegisterCommonCallback":
                        // A DeathHandler built with 1 and the binder is linked before the callback
                        // is stored. linkToDeath throws RemoteException when the binder is already
                        // dead; that is logged and the callback is stored anyway. A null callback
                        // leaves any earlier one in place.
                        if (callback != null) {
                            try {
                                IBinder binder = callback.asBinder();
                                if (binder != null) {
                                    binder.linkToDeath(this.commonCallbackRecipient = new DeathHandler(1, binder), 0);
                                }
                            } catch (Exception e) {
                                TwsLogUtils.logWarningWithThrowable("WeldeZoStub", "mRegisterCommonCallback error", e);
                            }
                            commonCallback = callback;
                        }
                        break;
                    case "SetNoise":
                        try {
                            String args = Uri.decode(uri.getQueryParameter("args"));
                            // The noise mode is sent fire-and-forget with the "set_noise_mode"
                            // command, exactly as SetListeningMode sends its mode.
                            String deviceParam = Uri.decode(uri.getQueryParameter("device"));
                            TwsLogUtils.logInfo("WeldeZoStub", "setNoise > " + args);
                            TwsVipcPacket packet = new TwsVipcPacket(CommandType.TYPE_REQUEST.getValue(),
                                    "set_noise_mode", deviceParam, args);
                            Request.obtain("com.vivo.tws.third.app", "settings_feature").action(1)
                                    .body(ParcelBody.create(packet)).asyncCall().onSubscribe(null);
                        } catch (Exception e) {
                            TwsLogUtils.logWarningWithThrowable("WeldeZoStub", "IWeldeZoCallback error5", e);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return "TODO";
    }

    @Override
    public final void setTwsNotifier(ITwsNotifier notifier) {
        // A null notifier removes the entries that NotifierPidFilter matches for the calling pid.
        // A non-null one is wrapped with that pid, linked to a death recipient, added, and then
        // sent the current battery state at once, so a new listener does not wait for the next
        // event. linkToDeath runs before the add, so a binder that is already dead throws into the
        // outer catch and is never added.
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "setTwsNotifier: permission denied");
            return;
        }
        // The pid is read first, while this is still the binder transaction of the caller; entries
        // and death recipients are keyed by it.
        int callingPid = Binder.getCallingPid();
        CopyOnWriteArrayList notifiers = this.mWeldeZoNotifierList;
        try {
            if (notifier == null) {
                notifiers.removeIf(new NotifierPidFilter(this, callingPid));
                TwsLogUtils.logError("WeldeZoStub", "setTwsNotifier listener is null");
                return;
            }
            IBinder binder = notifier.asBinder();
            NotifierEntry entry = new NotifierEntry();
            entry.notifier = notifier;
            entry.pid = callingPid;
            if (binder != null) {
                NotifierDeathRecipient deathRecipient = new NotifierDeathRecipient(this, binder, entry, callingPid);
                binder.linkToDeath(deathRecipient, 0);
                entry.deathRecipient = deathRecipient;
            }
            notifiers.add(entry);
            TraceLog.logDebug("WeldeZoStub", "setTwsNotifier", "pid=" + callingPid + ", listener=" + notifier + ", size=" + notifiers.size());
            VivoAdapterService service = VivoAdapterService.getInstance();
            if (service != null) {
                BluetoothDevice device = getPrimaryDevice();
                // Three branches by primary device. An earbud gets the battery broadcast and both
                // four-value notifications. Headwear gets the single-value calls, with the left
                // reading as its battery and -1 for the right side. Anything else, such as a
                // special device, gets -1 for every value. The headwear branch catches locally;
                // failures elsewhere reach the outer catch after the entry is already stored.
                if (this.isEarbudDevice(device)) {
                    EarbudStatus status = service.bleHelper.getEarbudStatus2();
                    Object[] args = new Object[]{status.getLeftBattery(), status.getRightBattery(), status.getBoxBattery(), status.getChargeState()};
                    TwsLogUtils.logInfoFormatted("WeldeZoStub",
                            "setTwsNotifier onBatteryLevelChange leftBattery: %d, rightBattery: %d, boxBattery: %d, chargeState: %d",
                            args);
                    sendBatteryBroadcast(status.getLeftBattery(), status.getRightBattery(), status.getBoxBattery(),
                            status.getChargeState(), device);
                    notifier.notifyCounters(status.getLeftBattery(), status.getRightBattery(), status.getBoxBattery(),
                            status.getChargeState());
                    notifier.notifyDeviceMetrics(status.getLeftBattery(), status.getRightBattery(), status.getBoxBattery(),
                            status.getChargeState(), device);
                } else if (this.isHeadwearBuds(device)) {
                    try {
                        EarbudStatus status = service.bleHelper.getEarbudStatus2();
                        Object[] args = new Object[]{status.getLeftBattery(), status.getChargeState()};
                        TwsLogUtils.logInfoFormatted("WeldeZoStub",
                                "setTwsNotifier onBatteryLevelChange singleBattery: %d, chargeState: %d", args);
                        notifier.notifyValue(status.getLeftBattery(), status.getChargeState());
                        notifier.notifyDeviceInfo(device, status.getLeftBattery(), -1, status.getChargeState());
                    } catch (Exception e) {
                        TwsLogUtils.logError("WeldeZoStub", "onEarbudStatusEvent: ", e);
                    }
                } else {
                    notifier.notifyCounters(-1, -1, -1, -1);
                    notifier.notifyDeviceMetrics(-1, -1, -1, -1, device);
                }
            }
        } catch (Exception e) {
            TraceLog.logError("WeldeZoStub", "setTwsNotifier", "setTwsNotifier failed", e);
        }
    }

    @Subscribe
    public void onGaiaPingEvent(EarbudState event) {
        // Validates the attr, its mac and the device in turn, logging and stopping at the first
        // failure. Notifiers hear the connection flag only for earbud or headwear devices, but the
        // retry reset, the find-module check and the clearing on disconnect run for any device
        // that passed validation.
        EarbudAttr attr = event.attributes;
        boolean isConnected = event.connected;
        if (attr == null) {
            TwsLogUtils.logError("WeldeZoStub", "onGaiaPingEvent attr is null ");
        } else {
            String mac = attr.getMac();
            if (TextUtils.isEmpty(mac)) {
                TwsLogUtils.logError("WeldeZoStub", "onGaiaPingEvent mac is invalid ");
            } else {
                BluetoothDevice device = getRemoteDevice(mac);
                if (device == null) {
                    TwsLogUtils.logError("WeldeZoStub", "onGaiaPingEvent device is null ");
                } else {
                    if (this.isEarbudDevice(device) || this.isHeadwearBuds(device)) {
                        CopyOnWriteArrayList notifiers = this.mWeldeZoNotifierList;
                        if (!notifiers.isEmpty()) {
                            // One try wraps the whole loop, so a notifier that throws stops
                            // delivery to the notifiers after it for this ping.
                            try {
                                TwsLogUtils.logInfoFormatted("WeldeZoStub", "onGaiaPingEvent onRemoteDeviceStatusChange isConnected: %b", isConnected);
                                Iterator iterator = notifiers.iterator();

                                while(iterator.hasNext()) {
                                    NotifierEntry entry = (NotifierEntry)iterator.next();
                                    entry.notifier.notifyDeviceFlag(device, isConnected);
                                }
                            } catch (Exception e) {
                                TwsLogUtils.logError("WeldeZoStub", "onGaiaPingEvent: ", e);
                            }
                        }
                    }

                    if (isConnected) {
                        // A connected ping resets the counter before notifyFindModelGaiaChanged
                        // runs, so that call starts a fresh set of serial-number retries.
                        this.retryCount.set(0);
                    }

                    this.notifyFindModelGaiaChanged(mac, attr.getSn(), isConnected);
                    // On disconnect every cached settings entry in the dispatcher is cleared,
                    // after the find-module step has seen this ping.
                    if (!isConnected) {
                        ((EarbudSettingsDispatcher)ServiceLocator.cache.getValue()).clearAll();
                    }

                }
            }
        }
    }

    @Subscribe
    public void onConnectionStateEvent(ConnectionStateEvent event) {
        // Turns a connection event into an EarbudStatus holding the state value and the device
        // mac, with the mac left unset when the event has no device, and sends it only to the
        // common callback under "ConnectionStateEvent"; notifiers are not told.
        if (event != null) {
            link.ConnectionState state = event.state;
            if (state != null) {
                EarbudStatus earbudStatus = new EarbudStatus();
                earbudStatus.setEarbudsConnectState(state.getValue());
                EarbudAttr attr = new EarbudAttr();
                BluetoothDevice device = event.device;
                if (device != null) {
                    attr.setMac(device.getAddress());
                }

                earbudStatus.setAttr(attr);
                if (commonCallback != null) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("ConnectionStateEvent", gson.toJson(earbudStatus));
                        commonCallback.onEvent(bundle);
                    } catch (Exception e) {
                        TwsLogUtils.logWarningWithThrowable("WeldeZoStub", "IWeldeZoCallback error", e);
                    }
                }

            }
        }
    }

    @Subscribe
    public void onAmbientLightEffectEvent(RawDataEvent rawDataEvent) {
        TwsLogUtils.logError("WeldeZoStub", "onAmbientLightEffectEvent, mWeldeZoNotifierList: " + (this.mWeldeZoNotifierList != null));

        // Forwards the raw bytes to every notifier through notifyDeviceName as Arrays.toString
        // text, so bytes {1, -2} arrive as "[1, -2]". A RemoteException from one notifier ends the
        // loop for the rest.
        try {
            for(Iterator iterator = this.mWeldeZoNotifierList.iterator(); iterator.hasNext(); ) {
                NotifierEntry entry = (NotifierEntry)iterator.next();
                byte[] data = rawDataEvent.data;
                entry.notifier.notifyDeviceName(rawDataEvent.device, Arrays.toString(data));
            }
        } catch (RemoteException e) {
            TwsLogUtils.logError("WeldeZoStub", "onAmbientLightEffectEvent error: ", e);
        }

    }

    @Subscribe
    public void onEarbudConfigEvent(TwsConfigEvent event) {
        // A null event is ignored, but an event with a null config clears twsConfig, turning every
        // config-based check false until the next config arrives.
        if (event != null) {
            TwsLogUtils.logInfo("WeldeZoStub", "onEarbudConfigEvent event");
            this.twsConfig = event.config;
        }

    }

    @Subscribe
    public void onEarbudSettingsEvent(EarbudSettingsEvent event) {
        // Every event with non-null settings first goes to the common callback together with its
        // type. Then the type decides: "aov_changed" sends the aov config to the wakeup listener,
        // "monitor_changed" validates the device, tells earbud notifiers the wear monitor switch
        // and runs the find-module check, and "audio_play_state_changed" with an attr runs only
        // that check. Any other type reaches only the common callback.
        EarbudSettings settings = event.settings;
        if (settings != null) {
            TwsLogUtils.logError("WeldeZoStub", "onEarbudSettingsEvent, mIWeldeZoCallback: " + (commonCallback != null));
            if (commonCallback != null) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("GetEarbudSettings", gson.toJson(settings));
                    bundle.putString("type", event.type);
                    commonCallback.onEvent(bundle);
                    TwsLogUtils.logDebug("WeldeZoStub", "onEarbudSettingsEvent, mIWeldeZoCallback: onResult end");
                } catch (Exception e) {
                    TwsLogUtils.logWarningWithThrowable("WeldeZoStub", "IWeldeZoCallback error", e);
                }
            }

            if ("aov_changed".equals(event.type)) {
                try {
                    TwsLogUtils.logError("WeldeZoStub", "onEarbudSettingsEvent, onAOVResponse: " + settings.getAovConfig());
                    ITwsWakeup listener = this.wakeupListener;
                    if (listener != null) {
                        int aovConfig = settings.getAovConfig();
                        // The transaction is written by hand on the proxy's remote binder:
                        // interface token first, since the receiving stub checks it, then the int.
                        // readException rethrows any exception raised on the remote side. A
                        // listener that is not a TwsWakeupProxy throws ClassCastException, which
                        // the outer catch logs.
                        TwsWakeupProxy proxy = (TwsWakeupProxy) listener;
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("com.android.vivo.tws.weldezo.IWeldeZoWakeup");
                            data.writeInt(aovConfig);
                            proxy.remote.transact(3, data, reply, 0);
                            reply.readException();
                        } finally {
                            // Both parcels are recycled in the finally block, so they return to
                            // the pool whether or not the transaction or readException threw.
                            reply.recycle();
                            data.recycle();
                        }
                    }
                } catch (Exception e) {
                    TwsLogUtils.logError("WeldeZoStub", "onEarbudSettingsEvent: ", e);
                }
            } else {
                EarbudAttr attr;
                if ("monitor_changed".equals(event.type)) {
                    attr = settings.getAttr();
                    if (attr == null) {
                        TwsLogUtils.logError("WeldeZoStub", "onEarbudSettingsEvent attr is null ");
                        return;
                    }

                    String mac = attr.getMac();
                    if (TextUtils.isEmpty(mac)) {
                        TwsLogUtils.logError("WeldeZoStub", "onEarbudSettingsEvent mac is invalid ");
                        return;
                    }

                    BluetoothDevice device = getRemoteDevice(mac);
                    if (device == null) {
                        TwsLogUtils.logError("WeldeZoStub", "onEarbudSettingsEvent device is null ");
                        return;
                    }

                    if (this.isEarbudDevice(device)) {
                        try {
                            TwsLogUtils.logInfoFormatted("WeldeZoStub", "onGaiaPingEvent onRemoteWearMonitorChange WearMonitor:", settings.getWearMonitorSwitch());
                            // Only devices classified as earbuds reach the notifiers; headwear
                            // devices skip this loop but still go on to the find-module check.
                            Iterator iterator = this.mWeldeZoNotifierList.iterator();

                            while(iterator.hasNext()) {
                                NotifierEntry entryMonitor = (NotifierEntry)iterator.next();
                                entryMonitor.notifier.notifyStatus(settings.getWearMonitorSwitch());
                            }
                        } catch (Exception e) {
                            TwsLogUtils.logError("WeldeZoStub", "onEarbudSettingsEvent", e);
                        }
                    }

                    settings.getAttr().getMac();
                    settings.getWearMonitorSwitch();
                    EarUtils.checkFindModuleNewVersion(AppContextHolder.appContext.getApplicationContext());
                } else if ("audio_play_state_changed".equals(event.type) && settings.getAttr() != null) {
                    settings.getAttr().getMac();
                    settings.getAudioPlayState();
                    EarUtils.checkFindModuleNewVersion(AppContextHolder.appContext.getApplicationContext());
                }
            }
        }

    }

    @Subscribe
    public void onEarbudStatusEvent(EarbudStatusEvent event) {
        // A status with an attr is sent to the common callback first, whatever the type. Then each
        // type has its own notifier relay, checked in turn rather than as one else-if chain.
        // Classification uses getPrimaryDevice, not the mac inside the status, and a null status
        // or attr ends the handler before any of this.
        EarbudStatus earbudStatus = event.status;
        CopyOnWriteArrayList notifiers = this.mWeldeZoNotifierList;
        TwsLogUtils.logInfoFormatted("WeldeZoStub", "onEarbudStatusEvent type: %s, mWeldeZoNotifierList.size(): %d", event.type, notifiers.size());
        if (earbudStatus != null && earbudStatus.getAttr() != null) {
            if (commonCallback != null) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("GetEarbudStatus", gson.toJson(earbudStatus));
                    commonCallback.onEvent(bundle);
                    TwsLogUtils.logDebug("WeldeZoStub", "onEarbudStatusEvent mIWeldeZoCallback onResult end");
                } catch (Exception e) {
                    TwsLogUtils.logWarningWithThrowable("WeldeZoStub", "IWeldeZoCallback error", e);
                }
            }

            BluetoothDevice device = getPrimaryDevice();
            Iterator iterator;
            NotifierEntry notifier;
            if ("battery_changed".equals(event.type)) {
                if (this.isEarbudDevice(device)) {
                    // The battery broadcast goes out for earbuds even when no notifier is
                    // registered; only the per-notifier loop is skipped on an empty list.
                    sendBatteryBroadcast(earbudStatus.getLeftBattery(), earbudStatus.getRightBattery(), earbudStatus.getBoxBattery(), earbudStatus.getChargeState(), device);
                    if (!notifiers.isEmpty()) {
                        try {
                            TwsLogUtils.logInfoFormatted("WeldeZoStub", "onEarbudStatusEvent onBatteryLevelChange leftBattery: %d, rightBattery: %d, boxBattery: %d, chargeState: %d", earbudStatus.getLeftBattery(), earbudStatus.getRightBattery(), earbudStatus.getBoxBattery(), earbudStatus.getChargeState());
                            iterator = notifiers.iterator();

                            while(iterator.hasNext()) {
                                notifier = (NotifierEntry)iterator.next();
                                notifier.notifier.notifyCounters(earbudStatus.getLeftBattery(), earbudStatus.getRightBattery(), earbudStatus.getBoxBattery(), earbudStatus.getChargeState());
                                notifier.notifier.notifyDeviceMetrics(earbudStatus.getLeftBattery(), earbudStatus.getRightBattery(), earbudStatus.getBoxBattery(), earbudStatus.getChargeState(), device);
                            }
                        } catch (Exception e) {
                            TwsLogUtils.logError("WeldeZoStub", "onEarbudStatusEvent: ", e);
                        }
                    }
                } else if (this.isHeadwearBuds(device) && !notifiers.isEmpty()) {
                    // Headwear devices get the single-value calls, with the left reading as their
                    // battery and -1 in the right-side position.
                    try {
                        TwsLogUtils.logInfoFormatted("WeldeZoStub", "onEarbudStatusEvent onBatteryLevelChange singleBattery: %d, chargeState: %d", earbudStatus.getLeftBattery(), earbudStatus.getChargeState());
                        iterator = notifiers.iterator();

                        while(iterator.hasNext()) {
                            notifier = (NotifierEntry)iterator.next();
                            notifier.notifier.notifyValue(earbudStatus.getLeftBattery(), earbudStatus.getChargeState());
                            notifier.notifier.notifyDeviceInfo(device, earbudStatus.getLeftBattery(), -1, earbudStatus.getChargeState());
                        }
                    } catch (Exception e) {
                        TwsLogUtils.logError("WeldeZoStub", "onEarbudStatusEvent: ", e);
                    }
                }
            }

            // Special devices are excluded; headwear passes -1 as the right battery in
            // notifyDeviceState, while earbuds pass both readings.
            if ("is_from_earbud_changed".equals(event.type) && !DeviceTypeUtils.isSpecialDevice(device) && !notifiers.isEmpty()) {
                try {
                    TwsLogUtils.logInfoFormatted("WeldeZoStub", "onEarbudStatusEvent IS_FROM_EARBUD_CHANGED leftBattery: %d, rightBattery: %d, boxBattery: %d, chargeState: %d", earbudStatus.getLeftBattery(), earbudStatus.getRightBattery(), earbudStatus.getBoxBattery(), earbudStatus.getChargeState());
                    iterator = notifiers.iterator();

                    while(iterator.hasNext()) {
                        notifier = (NotifierEntry)iterator.next();
                        if (this.isHeadwearBuds(device)) {
                            notifier.notifier.notifyDeviceState(device, earbudStatus.getInfoFromEarBud(), earbudStatus.getLeftBattery(), -1, earbudStatus.getBoxBattery(), earbudStatus.getChargeState());
                        } else {
                            notifier.notifier.notifyDeviceState(device, earbudStatus.getInfoFromEarBud(), earbudStatus.getLeftBattery(), earbudStatus.getRightBattery(), earbudStatus.getBoxBattery(), earbudStatus.getChargeState());
                        }
                    }
                } catch (Exception e) {
                    TwsLogUtils.logError("WeldeZoStub", "onEarbudStatusEvent: ", e);
                }
            }

            if ("version_changed".equals(event.type) && !notifiers.isEmpty()) {
                try {
                    TwsLogUtils.logInfo("WeldeZoStub", "onEarbudStatusEvent onVersionChanged");
                    iterator = notifiers.iterator();

                    while(iterator.hasNext()) {
                        notifier = (NotifierEntry)iterator.next();
                        if (earbudStatus.getAttr() != null) {
                            // Each notifier receives the model, mac and peer from the status attr
                            // via notifyMessage; the attr is checked again inside the loop before
                            // reading.
                            String mac = earbudStatus.getAttr().getMac();
                            String peer = earbudStatus.getAttr().getPeer();
                            int model = earbudStatus.getAttr().getModel();
                            notifier.notifier.notifyMessage(model, mac, peer);
                        }
                    }
                } catch (Exception e) {
                    TwsLogUtils.logError("WeldeZoStub", "onEarbudStatusEvent: ", e);
                }
            }

            if (TextUtils.equals(event.type, "earbuds_connect_state_changed")) {
                // Bit 0 of the connect state is stored as "leftConnectChange" and bit 1 as
                // "rightConnectChange", each only when it differs from the old state carried in
                // event.extra. The stored values are the masked bits. Example: old 1 and new 2
                // give leftConnectChange 0 and rightConnectChange 2, not 1. Any change runs the
                // find-module check; old 3 and new 3 change nothing and run no check.
                if (earbudStatus.getAttr() != null && event.extra instanceof Integer) {
                    HashMap<String, Object> stateMap = new HashMap<>();
                    int oldState = (Integer)event.extra;
                    int newState = earbudStatus.getEarbudsConnectState();
                    int leftConnectState = newState & 1;
                    if ((oldState & 1) != leftConnectState) {
                        stateMap.put("leftConnectChange", leftConnectState);
                    }

                    int rightConnectState = newState & 2;
                    if ((oldState & 2) != rightConnectState) {
                        stateMap.put("rightConnectChange", rightConnectState);
                    }

                    TwsLogUtils.logDebug("WeldeZoStub", "onEarbudStatusEvent " + stateMap + " oldState = " + oldState + " newState = " + newState);
                    if (!stateMap.isEmpty()) {
                        earbudStatus.getAttr().getMac();
                        EarUtils.checkFindModuleNewVersion(AppContextHolder.appContext.getApplicationContext());
                    }
                }
            } else if (TextUtils.equals(event.type, "ear_state_changed") && earbudStatus.getAttr() != null) {
                earbudStatus.getAttr().getMac();
                EarUtils.checkFindModuleNewVersion(AppContextHolder.appContext.getApplicationContext());
            }

        }
    }

    @Subscribe
    public void onIvorEvent(DetectionEvent event) {
        // Dispatch uses the ordinal of event.type, so reordering that enum's constants changes
        // which branch runs. Ordinal 0 sends the detected range to the listener, 1 sends the
        // payload bytes, 2 sends a state code, and 3 starts the external wakeup service and
        // broadcasts readiness only when no listener is registered.
        Context context = VivoAdapterService.getInstance();
        int code = event.code;
        switch(event.type.ordinal()) {
            case 0: {
                ITwsWakeup listener = this.wakeupListener;
                if (listener != null) {
                    TextRange result = event.result;
                    if (result != null) {
                        try {
                            int start = result.start;
                            int end = result.end;
                            ((TwsWakeupProxy) listener).sendWakeup(start, end);
                        } catch (Exception e) {
                            TwsLogUtils.logError("WeldeZoStub", "onDetected", e);
                        }
                    }
                }
                break;
            }
            case 1: {
                ITwsWakeup listener = this.wakeupListener;
                if (listener != null) {
                    try {
                        byte[] payload = event.payload;
                        TwsWakeupProxy proxy = (TwsWakeupProxy) listener;
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("com.android.vivo.tws.weldezo.IWeldeZoWakeup");
                            data.writeByteArray(payload);
                            // Transaction 2 writes the payload and reads the reply back into the
                            // same array, so after the call event.payload holds the listener's
                            // returned bytes. Parcel.readByteArray requires the reply length to
                            // equal payload.length.
                            proxy.remote.transact(2, data, reply, 0);
                            reply.readException();
                            reply.readByteArray(payload);
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    } catch (RemoteException e) {
                        TwsLogUtils.logError("WeldeZoStub", "onDataReceived", e);
                    }
                }
                break;
            }
            case 2: {
                if (this.wakeupListener != null) {
                    try {
                        TwsLogUtils.logDebug("WeldeZoStub", "onStateChanged " + code);
                        TwsWakeupProxy proxy = (TwsWakeupProxy) this.wakeupListener;
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("com.android.vivo.tws.weldezo.IWeldeZoWakeup");
                            data.writeInt(code);
                            // Transaction 4 carries the state code; any failure, including a
                            // missing or non-proxy listener cast, is swallowed without logging.
                            proxy.remote.transact(4, data, reply, 0);
                            reply.readException();
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    } catch (Exception e) {
                    }
                }
                break;
            }
            case 3: {
                if (this.wakeupListener == null && context != null) {
                    // The service start is attempted first; if it throws, the failure is only
                    // logged and the ready broadcast is still sent, limited to the wakeup package
                    // by setPackage.
                    ComponentName componentName = new ComponentName("com.vivo.voicewakeup", "com.vivo.voicewakeup.services.BluetoothWakeupService");
                    Intent intent = new Intent();
                    intent.setComponent(componentName);

                    try {
                        context.startService(intent);
                    } catch (Exception e) {
                        TwsLogUtils.logDebug("WeldeZoStub", "notifyTwsServiceReadyIfNeed: com.vivo.voicewakeup.services.BluetoothWakeupService not found");
                    }

                    Intent readyIntent = new Intent("com.android.vivo.tws.VivoAdapterService.READY");
                    readyIntent.setPackage("com.vivo.voicewakeup");
                    context.sendBroadcast(readyIntent);
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * Any device that is neither special nor headwear counts as an earbud, so a device with no
     * matching config entry, or every non-special device while twsConfig is null, is treated as an
     * earbud.
     */
    public final boolean isEarbudDevice(BluetoothDevice device) {
        return !DeviceTypeUtils.isSpecialDevice(device) && !this.isHeadwearBuds(device);
    }

    /**
     * Requires Bluetooth permission and skips devices whose getType is 2, DEVICE_TYPE_LE, unless
     * that device is on USB. A known serial number or a disconnect runs the find-module check at
     * once. An empty serial while connected posts a delayed retry, a DispatchRunnable built with
     * 13 and the address, until the counter reaches its limit. Nothing here resets retryCount;
     * onGaiaPingEvent does that on each connect.
     */
    public final void notifyFindModelGaiaChanged(String deviceAddress, String sn, boolean isConnected) {
        BluetoothDevice device = getRemoteDevice(deviceAddress);
        if (device == null) {
            TwsLogUtils.logError("WeldeZoStub", "notifyFindModelGaiaChanged device is null ");
            return;
        }
        Context context = AppContextHolder.appContext.getApplicationContext();
        if (DeviceHelper.hasBluetoothPermission(context)
                && (device.getType() != 2 || UsbUtils.isEarbudOnUsb(context, deviceAddress))) {
            if (TextUtils.isEmpty(sn) && isConnected) {
                // Serial number not known yet: retry a few times before checking anyway
                if (this.retryCount.incrementAndGet() < 3) {
                    // The counter is incremented before the comparison: counts 1 and 2 post a
                    // retry 300 ms later, and the third call, reaching 3, skips the wait and runs
                    // the check without a serial number.
                    UpgradeManager.getInstance().postDelayed(new DispatchRunnable(this, 13, deviceAddress), 300L);
                    return;
                }
                EarUtils.checkFindModuleNewVersion(context);
                return;
            }
            EarUtils.checkFindModuleNewVersion(context);
            return;
        }
        TwsLogUtils.logInfo("WeldeZoStub", "connect return, because of device is LE");
    }

    public final void getAovConfig() {
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "getAovConfig: permission denied");
        } else {
            LogHelper.logNotImplemented(new StringBuilder("ERROR: getAovConfig NO IMPLEMENT, calling pid="), "WeldeZoStub", "");
        }
    }

    public final boolean isSupportCallNoiseReduction(BluetoothDevice device) {
        // The noise reduction answer comes from the "noise_reduction_info_sp" preferences when
        // they hold a key for the device address, read in private mode 0; otherwise from the
        // shared status flag. A stored key therefore takes priority over whatever the status
        // reports. Denial, a null device, missing Bluetooth permission or a stopped service give
        // false.
        boolean result = false;
        if (!checkPermission()) {
            TwsLogUtils.logError("WeldeZoStub", "isSupportCallNoiseReduction: permission denied");
            return false;
        }
        if (device == null) {
            TwsLogUtils.logInfo("WeldeZoStub", "device is null");
            return false;
        }
        if (!DeviceHelper.hasBluetoothPermission(AppContextHolder.appContext.getApplicationContext())) {
            return false;
        }
        VivoAdapterService service = VivoAdapterService.getInstance();
        if (service != null) {
            Context context = service.getApplicationContext();
            String deviceAddress = device.getAddress();
            TwsLogUtils.logInfo("NoiseReductionInfoHelper",
                    "context: " + context + "\n deviceAddress: " + AddressUtils.mask(deviceAddress));
            if (context != null && !TextUtils.isEmpty(deviceAddress)
                    && context.getSharedPreferences("noise_reduction_info_sp", 0).contains(deviceAddress)) {
                Context spContext = service.getApplicationContext();
                String spAddress = device.getAddress();
                TwsLogUtils.logInfo("NoiseReductionInfoHelper",
                        "context: " + spContext + "\n deviceAddress: " + AddressUtils.mask(spAddress));
                if (spContext != null && !TextUtils.isEmpty(spAddress)) {
                    result = spContext.getSharedPreferences("noise_reduction_info_sp", 0).getBoolean(spAddress, false);
                }
                LogHelper.logBoolean("get Noise Reduction from SP: ", "WeldeZoStub", result);
                return result;
            }
            // Reached only when the preferences hold no entry for this address, so the live status
            // decides until a value is stored for the device.
            boolean supportCallNoiseReduction = service.bleHelper.getEarbudStatus2().isSupportCallNoiseReduction();
            LogHelper.logBoolean("get Noise Reduction from App response: ", "WeldeZoStub", supportCallNoiseReduction);
            return supportCallNoiseReduction;
        }
        TwsLogUtils.logInfo("WeldeZoStub", "VivoAdapterService is null");
        return false;
    }
}
