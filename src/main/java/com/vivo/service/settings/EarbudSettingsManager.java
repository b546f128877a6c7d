/*
 * Keeps a single EarbudSettings object for the earbud in use, fills it from earbud replies and
 * from the system spatial-audio state, saves it to the store, and pushes each change as an
 * event-bus event and as a SettingsServer notification keyed by the earbud MAC. The two @Subscribe
 * handlers react to device changes: they swap in the settings saved for a new MAC and ask the
 * fetcher to query the earbud. The response methods, which implement the callback interface,
 * update the shared volatile settings, save them, report analytics and notify clients. Analytics
 * go out two ways: reportEarphoneSettings sends a key once until the next disconnect and parks
 * keys while ear info is missing, while reportEarphoneStatus reports on every call.
 */
package com.vivo.service.settings;

import app.executor.BackgroundExecutor;

import app.dalvaria.ui.MultiRoleReceiver;

import app.home.presenter.DispatchRunnable;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.compose.ui.node.GaiaClient;
import androidx.preference.LogJoiner;

import app.analytics.DeviceHelper;
import app.autocheck.SmartOtaImpl;
import app.bluetooth.profile.EarbudConnectionManager;
import app.compat.MMKVUtil;
import app.compat.ZendeDexHelper;
import app.compat.ZendeDexUtil;
import app.compat.SpatializerListenerHandler;
import app.device2.EarbudState;
import app.dongle2.EarUtils;
import app.dongle2.TwsConfigUtils;
import app.jovi.RomVersionUtils;
import app.tws.event.EarbudSettingsEvent;
import app.tws.event.EarbudStatusEvent;
import annotations.ProxyFactory;
import appcontext.AppContextHolder;
import org.greenrobot.eventbus.Subscribe;
import logutil.TwsLogUtils;
import app.executor.UpgradeManager;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.google.gson.Gson;
import com.vivo.commonbase.bean.EarbudAttr;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.service.connection.profile.BluetoothProfileHelper;
import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.EarbudSettingsChangedNotification;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.vipc.BaseServer;
import com.vivo.vipc.SettingsServer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 管理耳机设置项，并将设置变化通知给客户端。
 */
public final class EarbudSettingsManager implements SettingsCallback, EarbudSettingsFetcherUtil {
    /**
     * Application context used by the store, for registering the receiver and for the status
     * reports.
     */
    public final Context context;
    /**
     * Keys that reportEarphoneSettings has already sent. Each holds the value 1, and only its
     * presence is checked. The map is cleared on disconnect, so each key is reported at most once
     * per connection.
     */
    public final HashMap<String, Object> reportedKeys = new HashMap();
    /**
     * Keys that arrived while ear info was unavailable and are waiting for a retry. The first key
     * added schedules the delayed retry, and the list is cleared on disconnect.
     */
    public final CopyOnWriteArrayList<String> pendingKeys = new CopyOnWriteArrayList<>();
    /**
     * Settings of the current earbud. The subscribers replace the whole object when the MAC
     * changes, and the response methods mutate it in place before saving.
     */
    public volatile EarbudSettings settings;
    /**
     * Mirrors settings.getAttr() after each device switch and is the attr used for the analytics
     * reports. It stays null until the first switch.
     */
    public volatile EarbudAttr attr;
    // 保存设置值
    public final EarbudSettingsStore store;
    // 获取设置值
    public final EarbudSettingsFetcher commandHelper;

    public final UiExecutionCallback lock = new UiExecutionCallback();

    /**
     * The manager itself listens on the device session, through its @Subscribe methods.
     */
    public final EarbudSettingsManager getSettingsListener() {
        return this;
    }

    /**
     * Earbud replies are handled by commandHelper, which answers the settings commands.
     */
    public final EarbudSettingsFetcher getDataCallback() {
        return commandHelper;
    }
    /**
     * Receives the two broadcast actions registered at the end of the constructor and is handed
     * this manager.
     */
    public final MultiRoleReceiver settingsReceiver = new MultiRoleReceiver(18, this);


    public EarbudSettingsManager(Context context) {
        this.context = context;
        GaiaClient.e();
        // Passing null makes loadSettings return a fresh object without reading store, which has
        // not been assigned yet at this point.
        settings = loadSettings(null);
        commandHelper = new EarbudSettingsFetcher(this);
        EarbudSettingsStore settingsStore = new EarbudSettingsStore();
        settingsStore.context = context;
        this.store = settingsStore;
        SettingsHolder holder = new SettingsHolder(this);
        // The spatial-audio listener is registered only on API 33 and above, through reflection.
        boolean spatialEnabled = ZendeDexUtil.isSupport;
        // 通过反射注册空间音频状态监听
        if (Build.VERSION.SDK_INT >= 33) {
            try {
                // If a proxy from an earlier registration is still held in the shared static
                // field, the remove helper runs before the field is overwritten.
                if (ZendeDexUtil.mOnSpatializerStateChangedListener != null) {
                    ZendeDexUtil.removeOnSpatializerChangeListener();
                }
                Class<?>[] interfaces = new Class[1];
                Class<?> listenerClass = Class.forName("android.media.Spatializer$OnSpatializerStateChangedListener");
                interfaces[0] = listenerClass;
                // The dynamic proxy implements the platform listener interface. Its calls go to a
                // handler built with 0 and a holder bound to this manager, while the head-tracking
                // proxy below uses 1.
                ZendeDexUtil.mOnSpatializerStateChangedListener = Proxy.newProxyInstance(listenerClass.getClassLoader(), interfaces,
                        new SpatializerListenerHandler(0, holder));
                // Without a Spatializer the proxy stays in the static field but is never added,
                // and only an info line is logged.
                if (ZendeDexUtil.getSpatializer() == null) {
                    TwsLogUtils.logInfo("ZendeDexUtil", "addOnSpatializerStateChangedListener getSpatializer is null");
                } else {
                    // Listener callbacks run on the background executor that backs
                    // UpgradeManager's target, not on the main thread.
                    Class.forName("android.media.Spatializer")
                            .getDeclaredMethod("addOnSpatializerStateChangedListener", Executor.class, listenerClass)
                            .invoke(ZendeDexUtil.getSpatializer(),
                                    ((BackgroundExecutor) UpgradeManager.getInstance().target).executor,
                                    ZendeDexUtil.mOnSpatializerStateChangedListener);
                }
            } catch (ClassNotFoundException e) {
                TwsLogUtils.logError("ZendeDexUtil", "ClassNotFoundException:", e);
            } catch (InvocationTargetException e) {
                TwsLogUtils.logError("ZendeDexUtil", "InvocationTargetException:", e);
            } catch (IllegalAccessException e) {
                TwsLogUtils.logError("ZendeDexUtil", "IllegalAccessException:", e);
            } catch (NoSuchMethodException e) {
                TwsLogUtils.logError("ZendeDexUtil", "NoSuchMethodException:", e);
            } catch (Exception e) {
                // Every failure is logged and swallowed, so the constructor goes on to head
                // tracking and receiver registration.
                TwsLogUtils.logError("ZendeDexUtil", "Exception:", e);
            }
        }
        // A separate holder is used so that the head-tracking proxy has its own handler instance.
        SettingsHolder headTrackingHolder = new SettingsHolder(this);
        // 通过反射注册头部追踪模式监听
        if (Build.VERSION.SDK_INT >= 33) {
            try {
                if (ZendeDexUtil.headTrackingModeListener != null) {
                    ZendeDexUtil.removeOnHeadTrackingModeChangedListener();
                }
                Class<?>[] interfaces = new Class[1];
                Class<?> listenerClass = Class.forName("android.media.Spatializer$OnHeadTrackingModeChangedListener");
                interfaces[0] = listenerClass;
                ZendeDexUtil.headTrackingModeListener = Proxy.newProxyInstance(listenerClass.getClassLoader(), interfaces,
                        new SpatializerListenerHandler(1, headTrackingHolder));
                if (ZendeDexUtil.getSpatializer() == null) {
                    TwsLogUtils.logInfo("ZendeDexUtil", "addOnHeadTrackingModeChangedListener getSpatializer is null");
                } else {
                    Class.forName("android.media.Spatializer")
                            .getDeclaredMethod("addOnHeadTrackingModeChangedListener", Executor.class, listenerClass)
                            .invoke(ZendeDexUtil.getSpatializer(),
                                    ((BackgroundExecutor) UpgradeManager.getInstance().target).executor,
                                    ZendeDexUtil.headTrackingModeListener);
                }
            } catch (ClassNotFoundException e) {
                TwsLogUtils.logError("ZendeDexUtil", "ClassNotFoundException:", e);
            } catch (InvocationTargetException e) {
                TwsLogUtils.logError("ZendeDexUtil", "InvocationTargetException:", e);
            } catch (IllegalAccessException e) {
                TwsLogUtils.logError("ZendeDexUtil", "IllegalAccessException:", e);
            } catch (NoSuchMethodException e) {
                TwsLogUtils.logError("ZendeDexUtil", "NoSuchMethodException:", e);
            } catch (Exception e) {
                TwsLogUtils.logError("ZendeDexUtil", "Exception:", e);
            }
        }
        // Two actions, a custom one and the platform spatial-audio device state change, go to the
        // same receiver.
        IntentFilter intentFilter = new IntentFilter("setHasHeadTrackerTrue");
        intentFilter.addAction("android.media.DEVICE_SA_STATE_CHANGED_ACTION");
        RomVersionUtils.tryRegisterReceiver(this.context, this.settingsReceiver, intentFilter, null, 2);

    }

    /**
     * Returns true when there is no adapter, when the string is not a well-formed address, or when
     * no remote device is returned. Android's address check needs uppercase hex in the form
     * "00:11:22:AA:BB:CC", so "00:11:22:aa:bb:cc" counts as invalid.
     */
    public static boolean isInvalidMac(String str) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null || !BluetoothAdapter.checkBluetoothAddress(str) || adapter.getRemoteDevice(str) == null;
    }

    /**
     * Lazily recreates empty settings with no attr, so response handlers never dereference null.
     * Saved values are not reloaded here.
     */
    public final void ensureSettings() {
        if (this.settings == null) {
            this.settings = this.loadSettings(null);
        }

    }

    /**
     * Posts the change on the event bus first, then sends the notification to SettingsServer. The
     * MAC key is "" when the settings have no attr yet.
     */
    public static void notifySettingsToClient(String type, EarbudSettings settings) {
        EarUtils.logInfo("EarbudSettingsManager", "notifySettingsToClient changed == " + type + " , settings == " + settings + " , type == earbud_settings_changed", "");
        EarbudSettingsEvent event = new EarbudSettingsEvent();
        event.settings = settings;
        event.type = type;
        ProxyFactory.postEvent(event);
        String mac = settings.getAttr() != null ? settings.getAttr().getMac() : "";
        BaseServer.sendNotification(SettingsServer.class, "earbud_settings_changed", mac, new EarbudSettingsChangedNotification(type, settings));
    }

    /**
     * Maps a command type name to the numeric id that the fetcher sends to the earbud. Several
     * names share one id, for example the three preview types.
     */
    public final void sendEarCommand(String type, byte[] param) {
        byte[] args;
        int targetId = 0;
        // An unlisted type leaves targetId at 0, and requestToEar is still called with that id.
        switch (type) {
            case "fetch_effect":
                targetId = 572;
                break;
            case "set_audio_effect_with_customized_sound":
                targetId = 280;
                break;
            case "set_scanner_effect":
            case "set_ear_effect":
                targetId = 316;
                break;
            case "fetch_scanner_effect":
                targetId = 583;
                break;
            case "set_preview_effect":
            case "exit_preview_effect":
            case "set_scanner_preview_effect":
                targetId = 318;
                break;
            case "set_ear_scanner":
                targetId = 326;
                break;
            case "measure_temperature":
                targetId = 576;
                break;
            case "get_find_network_state":
                targetId = 623;
                break;
            case "set_find_network_state":
                targetId = 367;
                break;
            case "set_find_network_eid":
                targetId = 368;
                break;
            case "get_continuous_temperature_measure_switch":
                targetId = 577;
                break;
            case "set_tmp_close":
                targetId = 315;
                break;
            case "set_earphone_not_play_notice":
                targetId = 344;
                break;
        }
        // A null parameter becomes an empty byte array, so requestToEar always receives a non-null
        // payload.
        if (param == null) {
            args = new byte[0];
        } else {
            args = param;
        }
        this.commandHelper.requestToEar(targetId, args);
    }

    /**
     * Returns settings JSON for a MAC. The in-memory settings are used when the MAC matches the
     * current earbud or its peer, and the stored JSON is used for any other MAC.
     */
    public final String getSettings(String mac) {
        String jsonString;
        if (this.settings != null && this.settings.getAttr() != null) {
            // For example, with current mac "A" and peer "B", a request for "B" serializes the
            // live object, while a request for "C" reads the store.
            if (!TextUtils.equals(this.settings.getAttr().getMac(), mac) && !TextUtils.equals(this.settings.getAttr().getPeer(), mac)) {
                if (this.store != null) {
                    jsonString = this.store.getStoredValue(mac);
                    LogJoiner.l("getSettings from sp ", jsonString, "EarbudSettingsManager");
                    return jsonString;
                }
                return null;
            } else {
                return (new Gson()).toJson(this.settings);
            }
        } else if (this.store != null) {
            jsonString = this.store.getStoredValue(mac);
            LogJoiner.l("getSettings from sp ", jsonString, "EarbudSettingsManager");
            return jsonString;
        } else {
            return null;
        }
    }

    /**
     * Returns a new empty object for a null attr. Otherwise it parses the JSON stored under the
     * attr's MAC. Gson returns null for a null string, so a MAC with nothing stored also yields
     * empty settings.
     */
    public final EarbudSettings loadSettings(EarbudAttr attr) {
        if (attr != null) {
            String json = this.store.getStoredValue(attr.getMac());
            Gson gson = new Gson();
            EarbudSettings settings = gson.fromJson(json, EarbudSettings.class);
            return settings == null ? new EarbudSettings() : settings;
        } else {
            return new EarbudSettings();
        }
    }

    /**
     * Runs ensureSettings, sets the value, saves and notifies. No analytics are reported for this
     * change.
     */
    public final void onMonsterSoundResponse(int monsterSound) {
        TwsLogUtils.logDebug("EarbudSettingsManager", "onMonsterSoundResponse:" + monsterSound);
        this.ensureSettings();
        EarbudSettingsStore settingsStore = this.store;
        EarbudSettings current = this.settings;
        current.setMonsterSound(monsterSound);
        settingsStore.saveSettings(current);
        notifySettingsToClient("audio_effect_changed", this.settings);
    }

    @Override
    public final void onNoiseControlResponse(int noiseModeConfig, int reduceNoiseModelConfig, int transparentConfig, int changedMode) {
        Handler handler;
        // The pair noiseModeConfig 3 with reduceNoiseModelConfig 0 takes the failure branch.
        // Nothing is saved there and the shared settings are left untouched.
        if (3 == noiseModeConfig && reduceNoiseModelConfig == 0) {
            handler = new Handler(Looper.getMainLooper());
            // A task is posted to the main looper before the failure event is built.
            handler.post(new androidx.core.widget.PostedTaskRunnable(13, this));
            // The Gson round trip makes a detached copy, so setting the fail flag does not touch
            // the shared settings object.
            String json = (new Gson()).toJson(this.settings);
            EarbudSettings failedSettings = (new Gson()).fromJson(json, EarbudSettings.class);
            failedSettings.setNoiseSettingsFail(true);
            EarbudSettingsEvent failEvent = new EarbudSettingsEvent();
            failEvent.settings = failedSettings;
            failEvent.type = "noise_control_changed";
            // Only the event bus hears about the failure. No SettingsServer notification is sent.
            ProxyFactory.postEvent(failEvent);
        } else {
            // The success path stores all three values, saves them and reports "noise_control",
            // which is sent once per connection through reportedKeys.
            this.ensureSettings();
            EarbudSettingsStore settingsStore = this.store;
            EarbudSettings current = this.settings;
            current.setNoiseModeConfig(noiseModeConfig);
            current.setReduceNoiseModelConfig(reduceNoiseModelConfig);
            current.setTransparentConfig(transparentConfig);
            settingsStore.saveSettings(current);
            this.reportEarphoneSettings("noise_control");
            EarbudSettings latest = this.settings;
            EarUtils.logInfo("EarbudSettingsManager", "notifySettingsToClient changed == noise_control_changed , settings == " + latest + " , type == earbud_settings_changed , command == " + changedMode, "");
            EarbudSettingsEvent event = new EarbudSettingsEvent();
            event.settings = latest;
            event.type = "noise_control_changed";
            ProxyFactory.postEvent(event);
            String mac = latest.getAttr() != null ? latest.getAttr().getMac() : "";
            // Unlike notifySettingsToClient, this notification also carries changedMode, so the
            // inline event and notification are built here instead of calling that helper.
            BaseServer.sendNotification(SettingsServer.class, "earbud_settings_changed", mac, new EarbudSettingsChangedNotification("noise_control_changed", changedMode, latest));
        }

    }

    @Override
    public final void onZendeDexResponse(int zendeDex, int scene) {
        // When the model cannot show the feature, the reply is only logged. Nothing is saved and
        // no client is notified.
        if (!ZendeDexUtil.canShowZendeDex(TwsConfigUtils.hasZendeDex())) {
            EarUtils.logInfo("EarbudSettingsManager", "onZendeDexResponse ==> not support", "");
        } else {
            this.ensureSettings();
            EarbudSettingsStore settingsStore = this.store;
            EarbudSettings current = this.settings;
            current.setZendeDex(zendeDex);
            // Both values are saved together. The status report and client notification then read
            // them back from settings.
            current.setSpatialMode(scene);
            settingsStore.saveSettings(current);
            this.reportEarphoneStatus(this.context, this.attr, "spatial_audio");
            notifySettingsToClient("spatial_audio", this.settings);
            // This support check only decides whether a debug line is logged, after the settings
            // have already been saved and sent.
            if (!ZendeDexHelper.getInstance()
                    .isZendeDexSupported(AppContextHolder.context.getApplicationContext(), TwsConfigUtils.getModel())) {
                TwsLogUtils.logDebug("EarbudSettingsManager", "onZendeDexResponse, earphone handle !");
            }
        }

    }

    @Override
    public CopyOnWriteArrayList<String> getPendingKeys() {
        return this.pendingKeys;
    }

    /**
     * The fetcher interface routes key fetches to the once-per-connection analytics path.
     */
    @Override
    public void fetch(String key) {
        reportEarphoneSettings(key);
    }

    /**
     * Builds and sends a settings analytics event for one key. Each guard that fails returns after
     * a log line, without marking the key.
     */
    public final void reportEarphoneSettings(String key) {
        if (this.reportedKeys.containsKey(key)) {
            TwsLogUtils.logDebug("EarbudSettingsManager", "reportEarphoneSettings, key: " + key + " already reported!");
        } else {
            TwsLogUtils.logDebug("EarbudSettingsManager", "reportEarphoneSettings, key: " + key);
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // The MAC is checked here, before the service lookup, so the check inside is repeated.
            if (adapter != null && this.attr != null && BluetoothAdapter.checkBluetoothAddress(this.attr.getMac())) {
                VivoAdapterService service = VivoAdapterService.getInstance();
                if (service != null && service.earbudConnectionManager != null) {
                    BluetoothDevice device = null;
                    if (BluetoothAdapter.checkBluetoothAddress(this.attr.getMac())) {
                        device = adapter.getRemoteDevice(this.attr.getMac());
                    }

                    if (device == null) {
                        TwsLogUtils.logDebug("EarbudSettingsManager", "reportEarphoneSettings device is null");
                        return;
                    }

                    SimpleEarInfo earInfo = com.bumptech.glide.MiscUtils.m(this.context, this.attr.getMac());
                    // Missing ear info does not drop the key. It is appended to pendingKeys, and
                    // only the first key added schedules a retry runnable after 3000 ms. Later
                    // keys join the same list while it is non-empty.
                    if (earInfo == null) {
                        if (this.pendingKeys.isEmpty()) {
                            UpgradeManager.getInstance().postDelayed(new DispatchRunnable(22, this), 3000L);
                        }

                        TwsLogUtils.logDebug("EarbudSettingsManager", "reportEarphoneSettings simpleEarInfo is null, [" + key + "] add to wait list");
                        this.pendingKeys.add(key);
                        return;
                    }

                    // The map starts from the ear info fields, and each case adds its own entries.
                    // An unlisted key is still reported with only those base fields.
                    HashMap data = EarUtils.buildEarInfoMap(earInfo);

                    switch (key) {
                        case "audio_effect":
                            data.put("deepX_value", String.valueOf(this.settings.getAudioEffectConfig()));
                            break;
                        case "gesture_set_triple_click":
                            // Devices with touch operation report triple click as gesture_set7 and
                            // 8, and the others as gesture_set3 and 4. The boolean passed with
                            // each value is true for the left earbud and false for the right.
                            if (TwsConfigUtils.hasTouchOperation()) {
                                data.put("gesture_set7", com.bumptech.glide.FontCallbackAndHelpers.e0(this.settings.getTriplePressLeft(), true));
                                data.put("gesture_set8", com.bumptech.glide.FontCallbackAndHelpers.e0(this.settings.getTriplePressRight(), false));
                            } else {
                                data.put("gesture_set3", com.bumptech.glide.FontCallbackAndHelpers.e0(this.settings.getTriplePressLeft(), true));
                                data.put("gesture_set4", com.bumptech.glide.FontCallbackAndHelpers.e0(this.settings.getTriplePressRight(), false));
                            }
                            break;
                        case "gesture_set_long_press":
                            data.put("gesture_set9", com.bumptech.glide.CommonUtilsAliases.d0(this.settings.getLeftLongPressFunc()));
                            data.put("gesture_set10", com.bumptech.glide.CommonUtilsAliases.d0(this.settings.getRightLongPressFunc()));
                            break;
                        case "gesture_set_double_click":
                            if (TwsConfigUtils.hasTouchOperation()) {
                                data.put("gesture_set5", com.bumptech.glide.FontCallbackAndHelpers.l(this.settings.getLeftDoubleClickFunc(), true));
                                data.put("gesture_set6", com.bumptech.glide.FontCallbackAndHelpers.l(this.settings.getRightDoubleClickFunc(), false));
                            } else {
                                data.put("gesture_set1", com.bumptech.glide.FontCallbackAndHelpers.l(this.settings.getLeftDoubleClickFunc(), true));
                                data.put("gesture_set2", com.bumptech.glide.FontCallbackAndHelpers.l(this.settings.getRightDoubleClickFunc(), false));
                            }
                            break;
                        case "gesture_set_head_wear_pwr_double":
                            data.put("gesture_set11", com.bumptech.glide.FontCallbackAndHelpers.x(1, this.settings.getPWRButtonDoubleState()));
                            break;
                        case "gesture_set_head_wear_noise_double":
                            data.put("gesture_set14", com.bumptech.glide.FontCallbackAndHelpers.x(4, this.settings.getANCButtonDoubleState()));
                            break;
                        case "noise_control":
                            data.put("noise_value", String.valueOf(this.settings.getNoiseModeConfig()));
                            break;
                        case "encoding_value":
                            // The encoding value is read from multi-process storage under
                            // "key_encoding_value" followed by the device address, not from the
                            // settings object.
                            data.put("encoding_value", MMKVUtil.getMultiProcessString("key_encoding_value" + device.getAddress(), "updater"));
                            break;
                        case "gesture_set_head_wear_noise_single":
                            data.put("gesture_set13", com.bumptech.glide.FontCallbackAndHelpers.x(3, this.settings.getANCButtonState()));
                            break;
                        case "hearing_notice_sound":
                            data.put("prompt_value", String.valueOf(this.settings.getHearingNoticeSound()));
                            break;
                        case "gesture_set_head_wear_2":
                            data.put("gesture_set12", com.bumptech.glide.FontCallbackAndHelpers.x(2, this.settings.getPWRButtonTripleState()));
                    }

                    // The key is marked only after the data map is complete, so keys that were
                    // queued or rejected above can be reported later.
                    this.reportedKeys.put(key, 1);
                    DeviceHelper.reportEventImmediate("A102|10225", data);
                } else {
                    TwsLogUtils.logDebug("EarbudSettingsManager", "reportEarphoneSettings service or ConnectionManager is null");
                }

            } else {
                TwsLogUtils.logDebug("EarbudSettingsManager", "reportEarphoneSettings attr is null or mac is invalid");
            }
        }

    }

    /**
     * Reports the status event for one key on every call, with no dedupe, unlike
     * reportEarphoneSettings. It uses the passed context for ear info and permissions, but
     * this.context for smart OTA.
     */
    public final void reportEarphoneStatus(Context context, EarbudAttr earbudAttr, String key) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && earbudAttr != null && BluetoothAdapter.checkBluetoothAddress(earbudAttr.getMac())) {
            VivoAdapterService service = VivoAdapterService.getInstance();
            if (service != null) {
                EarbudConnectionManager connectionManager = service.earbudConnectionManager;
                if (connectionManager != null) {
                    BluetoothProfileHelper profileHelper = connectionManager.mProfileHelper;
                    BluetoothDevice device = null;
                    if (BluetoothAdapter.checkBluetoothAddress(earbudAttr.getMac())) {
                        device = adapter.getRemoteDevice(earbudAttr.getMac());
                    }

                    if (device == null) {
                        TwsLogUtils.logDebug("EarbudSettingsManager", "reportEarphoneStatusReal device is null");
                        return;
                    }

                    // Before the switch, value is 0, and only one case runs per call, so each case
                    // sees it as 0 unless it sets it.
                    HashMap data = EarUtils.buildEarInfoMap(com.bumptech.glide.MiscUtils.m(context, earbudAttr.getMac()));
                    int value = 0;
                    switch (key) {
                        case "quick_operation":
                            data.put("quick_operation_button", String.valueOf(this.settings.getQuickOperationButton()));
                            data.put("quick_operation_button_value", String.valueOf(this.settings.getQuickOperationButtonValue()));
                            // 拼接起来一起上报
                            value = this.settings.getQuickOperationButtonValue();
                            // Each switch is the raw masked bit, not 0 or 1. For value 6 (binary
                            // 110): call_switch "2", rejection_switch "0", recording_switch "0",
                            // media_switch "4".
                            data.put("call_switch", String.valueOf(value & 2));
                            data.put("rejection_switch", String.valueOf(value & 1));
                            data.put("recording_switch", String.valueOf(value & 8));
                            data.put("media_switch", String.valueOf(value & 4));
                            break;
                        case "dual_connection":
                            // Missing dual-connection data is reported as "0", the same as
                            // disabled.
                            if (this.settings.getQuabeTraData() != null) {
                                data.put("2_connect", !this.settings.getQuabeTraData().isEnable() ? "0" : "1");
                            } else {
                                data.put("2_connect", "0");
                            }
                            break;
                        case "other_settings":
                            // A permission result of 0 maps to "1", and anything else maps to "0".
                            value = ProxyFactory.checkPermission(context, "android.permission.ACCESS_FINE_LOCATION");
                            data.put("positioning_authority", value == 0 ? "1" : "0");
                            // Both profile states report "1" only when the helper returns 2.
                            data.put("phone_sw", profileHelper.getHeadsetConnectionState(device) == 2 ? "1" : "0");
                            data.put("media_sw", profileHelper.getA2dpConnectionState(device) == 2 ? "1" : "0");
                            data.put("smart_upgrade", SmartOtaImpl.isSmartOtaOn(this.context, earbudAttr.getMac()) ? "1" : "0");
                            // When no value has been saved for this MAC, the frequency flag
                            // defaults to true and reports "1".
                            data.put("temp", MMKVUtil.getMultiProcessMMKV(earbudAttr.getMac()).getBoolean("detection_frequency", true) ? "1" : "0");
                            data.put("hq_sw", !profileHelper.getHqAudioEnableState(device) ? "0" : "1");
                            break;
                        case "smart_upgrade":
                            data.put("smart_upgrade", !SmartOtaImpl.isSmartOtaOn(this.context, earbudAttr.getMac()) ? "0" : "1");
                            break;
                        case "spatial_audio":
                            int zendeDex3d;
                            try {
                                // The feature config is looked up by MAC and device name and then
                                // parsed as JSON.
                                String str = service.twsConfigManager.getTwsConfigByName(earbudAttr.getMac(), device.getName());
                                TwsConfig.TwsConfigBean bean = (new Gson()).fromJson(str, TwsConfig.TwsConfigBean.class);
                                zendeDex3d = bean.getFeature().getZendeDex3d();
                                // "3D" stays 0 unless the device config has zendeDex3d above
                                // 1. A config that fails to parse also leaves it at 0.
                                if (zendeDex3d > 1) {
                                    value = this.settings.getZendeDex();
                                }
                            } catch (Exception e) {
                                TwsLogUtils.logWarn("EarbudSettingsManager", "reportEarphoneStatusReal ==> parse config", e);
                            }
                            data.put("3D", String.valueOf(value));
                            // The audio_switch code is remapped: 0 gives "0", 1 gives "2", 2 gives
                            // "3". Any other value adds no audio_switch entry.
                            switch (this.settings.getZendeDex()) {
                                case 0:
                                    data.put("audio_switch", "0");
                                    break;
                                case 1:
                                    data.put("audio_switch", "2");
                                    break;
                                case 2:
                                    data.put("audio_switch", "3");
                                    break;
                            }
                            int spatialMode = this.settings.getSpatialMode();
                            // The scene code is remapped: 0→"1", 1→"4", 2→"3", 3→"2", 4→"5". For
                            // example, spatialMode 3 reports scene_mode "2", and values outside 0
                            // to 4 add no entry.
                            switch (spatialMode) {
                                case 0:
                                    data.put("scene_mode", "1");
                                    break;
                                case 1:
                                    data.put("scene_mode", "4");
                                    break;
                                case 2:
                                    data.put("scene_mode", "3");
                                    break;
                                case 3:
                                    data.put("scene_mode", "2");
                                    break;
                                case 4:
                                    data.put("scene_mode", "5");
                            }
                            break;
                        case "volume_adjust":
                            data.put("adjust_volum_st", String.valueOf(this.settings.getVolumeAdjustConfig()));
                            break;
                        case "audio_effect":
                            // sound_sets is "1" for any non-zero effect config. The raw config
                            // goes in sound_sets_value.
                            data.put("sound_sets", this.settings.getAudioEffectConfig() != 0 ? "1" : "0");
                            data.put("sound_sets_value", String.valueOf(this.settings.getAudioEffectConfig()));
                            break;
                        case "left_right_auto_adapt":
                            data.put("adaptive_ear_side", String.valueOf(this.settings.getLeftRightAutoAdapt()));
                            break;
                        case "auto_play":
                            data.put("auto_sw", String.valueOf(this.settings.getAutoPlayConfig()));
                            break;
                        case "anc_mode":
                            data.put("denoise_sw", String.valueOf(this.settings.getAncModeConfig()));
                            break;
                        case "double_click":
                            data.put("double_click_left_st", String.valueOf(this.settings.getLeftDoubleClickFunc()));
                            data.put("double_click_right_st", String.valueOf(this.settings.getRightDoubleClickFunc()));
                            break;
                        case "talkback_recognition":
                            data.put("conversation_switch", String.valueOf(this.settings.getTalkbackRecognitionOpen()));
                            break;
                        case "wlan_audio_state_changed":
                            data.put("wlan", String.valueOf(this.settings.getWlanAudioState()));
                            break;
                        case "find_network_state_changed":
                            data.put("network_switch", String.valueOf(this.settings.getFindNetworkState()));
                            break;
                        case "single_ear_anc":
                            data.put("single_earbud_anc_switch", String.valueOf(this.settings.getSingleEarANCSwitch()));
                            break;
                        case "quick_voice":
                            data.put("fast", String.valueOf(this.settings.getQuickVoiceSwitch()));
                            break;
                        case "volume_auto_adapt":
                            data.put("volume_switch", String.valueOf(this.settings.getVolumeAutoAdaptOpen()));
                            break;
                        case "human_custom_sound":
                            data.put("ear", String.valueOf(this.settings.getHumanCustomSoundState()));
                            break;
                        case "drop_reminder":
                            data.put("fall_detection_alert", String.valueOf(this.settings.getDropReminder()));
                            break;
                        case "low_latency_gaming":
                            data.put("lowgame", String.valueOf(this.settings.getLowLatencyGamingSwitch()));
                            break;
                        case "hearing_protection_switch":
                            data.put("long_wear", !this.settings.isHearingSwitchOpen() ? "0" : "1");
                            break;
                        case "wear_monitor":
                            data.put("wear_detection", String.valueOf(this.settings.getWearMonitorSwitch()));
                    }

                    // Any key not listed in the switch still sends the event with only the base
                    // ear info fields.
                    DeviceHelper.reportEventImmediate("A102|10033", data);
                    return;
                }
            }
            TwsLogUtils.logDebug("EarbudSettingsManager", "reportEarphoneStatusReal service or ConnectionManager is null");
        } else {
            TwsLogUtils.logDebug("EarbudSettingsManager", "reportEarphoneStatusReal attr is null or mac is invalid");
        }
    }

    /**
     * Sends an arbitrary payload under the caller's notification type, keyed by the current MAC or
     * "" when there is no attr.
     */
    public final void sendSettingsNotification(Object data, String settingType) {
        String symbol = this.settings.getAttr() != null ? this.settings.getAttr().getMac() : "";
        BaseServer.sendNotification(SettingsServer.class, settingType, symbol, data);
    }

    /**
     * Returns false for an invalid MAC without contacting the fetcher. A true result only means
     * the request was forwarded. The MAC is not compared with the current earbud.
     */
    public final boolean fetchSettingsFromCommand(String mac, String type, String data) {
        if (isInvalidMac(mac)) {
            return false;
        } else {
            this.commandHelper.fetchEarbudsSettingsFromCommand(type, data);
            return true;
        }
    }

    /**
     * Reads the system spatial mode and selected effect for the current earbud. It then goes
     * through onZendeDexResponse, so they are saved, reported and notified like an earbud
     * reply. It returns quietly when the model is unsupported or there is no service or device.
     */
    public final void updateZendeDex() {
        try {
            // Reads attr from settings rather than the attr field, though both are set together by
            // the subscribers.
            EarbudAttr earbudAttr = this.settings.getAttr();
            if (earbudAttr == null) {
                TwsLogUtils.logInfo("EarbudSettingsManager", "updateZendeDex attr  is null");
                return;
            }

            if (!ZendeDexHelper.getInstance()
                    .isZendeDexSupported(AppContextHolder.context.getApplicationContext(), earbudAttr.getModel())) {
                return;
            }

            if (VivoAdapterService.getInstance() == null || VivoAdapterService.getInstance().earbudConnectionManager == null) {
                return;
            }

            BluetoothDevice device = VivoAdapterService.getInstance().earbudConnectionManager.getDevice();
            if (device != null) {
                String address = device.getAddress();
                // The mode is read per device and the scene per address string. Both then go
                // through the same save, report and notify path that an earbud reply takes.
                int mode = ZendeDexUtil.getSpatialMode(device);
                int scene = ZendeDexUtil.getSelectSpatialEffect(address);
                TwsLogUtils.logInfo("EarbudSettingsManager", "mode:" + mode + ", scence:" + scene);
                this.onZendeDexResponse(mode, scene);
            } else {
                TwsLogUtils.logDebug("EarbudSettingsManager", "updateZendeDex device is null");
            }
        } catch (Exception e) {
            TwsLogUtils.logError("EarbudSettingsManager", "updateZendeDex", e);
        }

    }

    @Subscribe
    public void onEarbudStatusEvent(EarbudStatusEvent event) {
        EarbudStatus status = event.status;
        EarUtils.logDebug("EarbudSettingsManager", "onEarbudStatusEvent", event.type);
        if (status != null && status.getInfoFromEarBud() && status.getAttr() != null) {
            EarbudAttr newAttr = this.settings.getAttr();
            TwsLogUtils.logDebug("EarbudSettingsManager", "update EarbudSettings ==> attr: " + newAttr + "\t" + status);
            if (newAttr == null || !TextUtils.equals(status.getAttr().getMac(), newAttr.getMac())) {
                // The settings saved for the new MAC are loaded, the new attr is written into
                // them, and the attr field is synced before the fetcher queries the earbud.
                this.settings = this.loadSettings(status.getAttr());
                this.settings.setAttr(status.getAttr());
                this.attr = this.settings.getAttr();
                this.commandHelper.fetchEarbudSettings("onEarbudStatusEvent");
            }
        }

    }

    @Subscribe
    public void onGaiaPingEvent(EarbudState state) {
        boolean connected = state.connected;
        EarUtils.logDebug("EarbudSettingsManager", "onGaiaPingEvent", "isConnect=" + connected);
        if (connected) {
            EarbudAttr newAttr = state.attributes;
            // A ping without attributes, or with no settings object, still goes on to the report
            // and fetch below, using the previous attr.
            if (newAttr != null && this.settings != null) {
                EarbudAttr currentAttr = this.settings.getAttr();
                String mac = newAttr.getMac();
                TwsLogUtils.logDebug("EarbudSettingsManager", "updateSettingAttr EarbudSettings ==> attr: " + currentAttr + "\t" + newAttr);
                if (currentAttr == null || !TextUtils.equals(mac, currentAttr.getMac())) {
                    this.settings = this.loadSettings(newAttr);
                    this.settings.setAttr(newAttr);
                    this.attr = this.settings.getAttr();
                }
            } else {
                TwsLogUtils.logDebug("EarbudSettingsManager", "updateSettingAttr newAttr or EarbudSettings is null");
            }

            this.reportEarphoneStatus(this.context, this.attr, "other_settings");
            this.commandHelper.fetchEarbudSettings("onGaiaPingEvent");
        } else {
            // On disconnect both key sets are cleared, so the next connection reports every key
            // again and parked keys are dropped.
            this.reportedKeys.clear();
            this.pendingKeys.clear();
        }

    }
}
