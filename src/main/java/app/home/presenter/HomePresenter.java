/*
 * Drives the home screen for one pair of earbuds. It keeps a single HomeDeviceBean in an
 * AtomicReference, fills it from asynchronous feature requests and pushed packets, and asks the
 * view to redraw through messages on a main-looper HomeUiHandler. The constructor subscribes to
 * the information, OTA, settings, config and other feature channels. handleResponse accepts only
 * packets addressed to the held device or its peer, parses each JSON param with Gson and updates
 * the bean, while setBundle picks the device from the fragment arguments and initData then sends
 * the first queries once. Preference changes and clicks send settings commands or open other
 * screens, runWithEarInfo reports each action, and clearLock tears everything down and finally
 * drops hostActivity.
 */
package app.home.presenter;

import android.app.ActivityOptions;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import androidx.compose.material.ripple.DeviceConnectionCache;
import androidx.compose.ui.node.GaiaClient;
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.SettableLiveData;
import androidx.preference.LogJoiner;
import androidx.preference.Preference;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.vivo.commonbase.bean.EarbudFeatures;
import com.vivo.commonbase.bean.GarraRo;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.ic.multiwebview.multi.WebChecker;
import com.vivo.tws.bean.ConnectionStateNotification;
import com.vivo.tws.bean.QuabeTraData;
import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.EarbudSettingsChangedNotification;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.bean.EarbudStatusChangedNotification;
import com.vivo.tws.bean.OtaState;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.tws.privacy.view.PrivacyDemesticDialog;
import com.vivo.tws.privacy.view.PrivacyDemesticTermsActivity;
import com.vivo.tws.settings.common.CommonSettingsActivity;
import com.vivo.tws.settings.home.bean.HomeDeviceBean;
import com.vivo.tws.settings.home.bean.TemperatureStatus;
import com.vivo.tws.settings.home.view.HomeActivity;
import com.vivo.tws.settings.home.widget.ControllerConstructListener;
import com.vivo.tws.settings.home.widget.HomeViewCallback;
import com.vivo.tws.settings.home.widget.SettingsActionListener;
import com.vivo.tws.settings.home.widget.SettingsEventListener;
import com.vivo.tws.settings.home.widget.VivoDeviceInfoPreference;
import com.vivo.tws.settings.home.widget.VivoNoiseReductionPreferenceV2;
import com.vivo.tws.settings.log.view.CatchLogActivity;
import com.vivo.tws.settings.temperature.TemDetailActivity;
import com.vivo.v5.webkit.V5Loader;
import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import annotations.ProxyFactory;
import app.analytics.DeviceHelper;
import app.bluetooth.device.ConnectionState;
import app.bluetooth.device.DeviceConnectionMonitor;
import app.bluetooth.device.SharedState;
import app.bluetooth3.BleScanClient;
import app.bluetooth3.DeviceConnection;
import app.database.schema.TypedDelegate;
import app.compat.AnimationUtilsImpl;
import app.compat.CachedBondStateAndName;
import app.compat.DeniedState;
import app.compat.DeviceTypeUtils;
import app.compat.MMKVUtil;
import app.compat.Requirement;
import app.compat.State;
import app.compat.ZendeDexHelper;
import app.compat.TwsCompatUtils;
import app.compat.ViewUtils;
import app.concurrent.TaskEntry;
import app.concurrent.TaskExecutor;
import appcontext.AppContextHolder;
import app.core.ComponentHub;
import app.database.ObjectHolder;
import app.delegate.ActionDispatcher;
import app.delegate.EarbudDataHandler;
import app.earbud2.EarbudFeatureHandler;
import app.earbud3.EarUtils;
import app.earbud3.ToastUtils;
import app.features.boot.BootStateBase;
import app.grid.GridSystemFactory;
import app.home.preference.EarbudsUpdateHelper;
import app.home.preference.FeaturesIntroduceHelper;
import app.home.preference.FragmentContextHolder;
import app.home.preference.FragmentHolder;
import app.home.preference.ResponseDispatcher;
import app.home.preference.JoviHeadsetHelper;
import app.home.preference.MoreEarphoneSettingHelper;
import app.home.preference.PreferenceFragmentHolder;
import app.home.preference.ShortcutHelper;
import app.jovi.RomVersionUtils;
import app.json.ApplyCompleteTask;
import app.report.SwitchReporter;
import app.skill.CyroTiaProvider;
import app.cyrotia.LocalSkillHandler;
import app.state.StateHolder;
import app.tasks.DispatchRunnable;
import app.theme.list.TaskRunnable;
import app.melrilia.MaintenanceTask;
import app.util3.DialogUtils;
import app.weldezo.ipc.IWeldeZo;
import app.webview.TaggedHolder;
import app.wrapper.DelegateHost;
import db.EarphoneSetDataEvent;
import editlayout.MultiDelegate;
import org.greenrobot.eventbus.EventBus;
import eventdata.EventTable;
import experience.ExperienceSettingsFragment;
import home.HomeFragment;
import home.HomePresenterHelper;
import logformat.LogFormatter;
import logutil.TwsLogUtils;
import vipc.helper.VipcHelper2;

/**
 * 首页Presenter
 */
public final class HomePresenter extends BootStateBase implements Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener, androidx.preference.PreferenceClickListener, View.OnClickListener, SettingsActionListener, SettingsEventListener,
        ControllerConstructListener {

    /**
     * Compared with the clicked id in onViewClick after 65521 and 0. A match records a click
     * event, then shows either the privacy dialog or the feedback page.
     */
    public int feedbackItem;

    /**
     * Passed back into DialogUtils.showDialog, which receives the previous dialog and returns the
     * one to keep. clearLock dismisses it if it is showing and then drops it.
     */
    public PrivacyDemesticDialog privacyDialog;

    /**
     * Set by initData only after the permission, device, activity and BleScanClient checks have
     * passed, so a call that returns early can be retried later. Nothing in this class sets it
     * back to false, so the first-load requests go out once per presenter.
     */
    public boolean dataInitialized;

    public boolean isPendingDestroy;

    /** Set once a config reply has arrived, whatever it held. */
    public boolean sharedFlag;

    /**
     * Fallback features used when the earbud status carries none: new_experience and
     * earphone_more_setting always fall back to it, universal_configuration only while the device
     * is not connected.
     */
    public EarbudFeatures defaultFeatures;

    /**
     * Compared with click ids in onViewClick, after feedbackItem.
     */
    public int shortcutItem;

    /**
     * Created on the first shortcut click in onViewClick and dropped in clearLock.
     */
    public ShortcutHelper shortcutHelper;

    /**
     * clearLock unbinds this session's serviceConnection from the application context, clears its
     * twsService and then drops the session.
     */
    public HomePresenterHelper twsServiceSession;

    /**
     * Built on the first touch_operation click with hostActivity as its context, then reused for
     * later clicks.
     */
    public FragmentContextHolder touchOptionHelper;

    /**
     * A DelegateHost(8) whose target is hostActivity, built on the first personalized_theme click
     * that passes the device and status checks.
     */
    public DelegateHost personalizedThemeHelper;

    /**
     * Built on the first find_earphone click and holds hostActivity as the context that starts the
     * find activity.
     */
    public PreferenceFragmentHolder findEarbudsHelper;

    /**
     * Created in setBundle or on the first features_introduce click. clearLock clears its context
     * and drops it.
     */
    public FeaturesIntroduceHelper featuresIntroduceHelper;

    /**
     * Built on the first version_upgrade click. handleVersionUpgrade dereferences it, so that
     * method must only run after this has been set.
     */
    public EarbudsUpdateHelper versionUpgradeHelper;

    /**
     * A TypedDelegate(7, false) whose target is hostActivity, built on the first privacy click and
     * used to start the privacy terms screen.
     */
    public TypedDelegate privacyHelper;

    public MultiDelegate universalConfigHelper;

    /**
     * Built on the first temperature_detect click with the device held at that moment. Later
     * clicks reuse it, so it keeps that first device.
     */
    public ComponentHub temperatureHelper;

    public FragmentHolder hearingProtectionHelper;

    public JoviHeadsetHelper joviVoiceHelper;

    public MoreEarphoneSettingHelper earphoneMoreSettingHelper;

    /**
     * Taken from BleScanClient's cache for the held device in initData. The shortcut branch of
     * onViewClick reads its device to build the shortcut id and to address the intent.
     */
    public DeviceConnection profileMonitor;

    /**
     * When set, runWithEarInfo hands it straight to the reporter. When null, every report first
     * costs a get_earbud_information request.
     */
    public SimpleEarInfo earInfo;

    /**
     * updateEarbudStatus uses it to check the resource tip for the device and model, and a res_tip
     * click uses its primary field as the Handler that gets the update_config reply.
     */
    public final ObjectHolder resTipHelper = new ObjectHolder(5);

    /**
     * Always read through getHomeDeviceBean2, which puts a fresh empty bean here when it is null.
     * clearLock sets it to null, so a call after teardown gets a new empty bean rather than null.
     */
    public final AtomicReference homeDeviceBean = new AtomicReference<>();

    /**
     * Runs on the main looper. Messages 1, 2, 3, 5, 6 and 8 come from postStatusUpdate,
     * postSettingsChanged, postDeviceRefresh, updateResDownloadProgress, handleResponse's
     * dual_connect_failed case and sendDelayedRefresh. Each sender first removes a pending message
     * with the same what, so at most one of each waits in the queue. clearLock removes everything.
     */
    public final HomeUiHandler handler = new HomeUiHandler(this, Looper.getMainLooper());

    /**
     * Defaults to "7", and setBundle overwrites it from the bundle's detail_from with the same
     * default.
     */
    public String detailFrom = "7";

    /**
     * Shared by the temperature and res_tip taps in onClick. A tap on either one within 500 ms of
     * the last accepted tap on the other is also dropped.
     */
    public long lastClickTime = 0L;

    /**
     * onDeviceViewRefreshed posts the current bean here with postValue, so observers get it on the
     * main thread.
     */
    public final SettableLiveData presenterLifecycle = new SettableLiveData();

    /**
     * Counts fetchFindNetworkInfo calls, including calls that then stop for a missing device.
     * Calls one to three send the request, and from the fourth on they log and return. Nothing
     * here resets it.
     */
    public final AtomicInteger retryCount = new AtomicInteger(0);

    /**
     * clearLock uses this task as the key to remove its entry from TaskExecutor's task map, and
     * marks that entry inactive.
     */
    public final HomeTask deviceStateListener = new HomeTask(this, 0);

    public final Gson gson = new Gson();

    public FragmentActivity hostActivity;

    public DeviceConnectionMonitor profileHelper;

    /**
     * Formats with at least two integer digits and exactly one decimal place, so 7 becomes "07.0"
     * and 36.54 becomes "36.5".
     */
    public final DecimalFormat tempFormat;

    /**
     * Kept so clearLock can unsubscribe it. The four calls below are kept for the same reason.
     */
    public final AsyncCall informationCall;

    public final AsyncCall otaCall;

    public final AsyncCall settingsCall;

    public final AsyncCall configCall;

    public final AsyncCall otherCall;

    /**
     * Not final because it is replaced when the temperature listener is registered, and it is
     * unsubscribed in clearLock.
     */
    public AsyncCall temperatureCall;

    public HomePresenter(HomeFragment view) {
        super(view);
        // hostActivity is assigned inside the condition, so it is set even without Bluetooth
        // permission. Only profileHelper depends on the permission here, and setBundle creates it
        // later if it is still null.
        if (DeviceHelper.hasBluetoothPermission(hostActivity = view.getActivity())) {
            this.profileHelper = new DeviceConnectionMonitor();
            if (hostActivity != null) {
                String solution = RomVersionUtils.sProductSolution;
            }
        }
        // The pattern needs at least two digits before the point and exactly one after it.
        this.tempFormat = new DecimalFormat("00.0");
        // Queues message 8, carrying TRUE and the delay in arg1, to run 2 s from now. It is
        // skipped when the fragment had no activity.
        sendDelayedRefresh(2000L);
        // Subscribes to pushes on information_feature. Each of the six subscriptions made here
        // gets its own FeatureSubscriber number, 0 to 5, so replies can be told apart.
        this.informationCall = LogJoiner.b(2, "com.vivo.tws.third.app", "information_feature", "");
        this.informationCall.onSubscribe(new FeatureSubscriber(this, 5));
        // Each of these calls is built from a Request with action 2 and an empty body, then
        // subscribed like the information channel.
        this.otaCall = Request.obtain("com.vivo.tws.third.app", "ota_feature").action(2).body("").asyncCall();
        this.otaCall.onSubscribe(new FeatureSubscriber(this, 0));
        this.settingsCall = Request.obtain("com.vivo.tws.third.app", "settings_feature").action(2).body("").asyncCall();
        this.settingsCall.onSubscribe(new FeatureSubscriber(this, 1));
        this.configCall = Request.obtain("com.vivo.tws.third.app", "config_feature").action(2).body("").asyncCall();
        this.configCall.onSubscribe(new FeatureSubscriber(this, 2));
        this.otherCall = Request.obtain("com.vivo.tws.third.app", "other_feature").action(2).body("").asyncCall();
        this.otherCall.onSubscribe(new FeatureSubscriber(this, 3));
        TwsLogUtils.logDebug("HomePresenter", "register temperature listener");
        // Unsubscribes any previous temperature subscription before making a new one. In the
        // constructor the field is still null, so nothing is unsubscribed on this pass.
        AsyncCall previousCall = this.temperatureCall;
        if (previousCall != null) {
            previousCall.unSubscribe();
        }
        // A second subscription on settings_feature, so pushes on that channel reach both
        // settingsCall (number 1) and this one (number 4).
        this.temperatureCall = LogJoiner.b(2, "com.vivo.tws.third.app", "settings_feature", "");
        this.temperatureCall.onSubscribe(new FeatureSubscriber(this, 4));
    }

    /**
     * Asks the config feature for a resource bean with the body "primary,secondary", so 3 and 7
     * send "3,7". The reply goes to ResBeanCallback, which gets this presenter and its handler.
     * Without a device it only logs.
     */
    public static void checkResBean(HomePresenter homePresenter, int primary, int secondary) {
        BluetoothDevice bluetoothDevice = homePresenter.getBluetoothDevice();
        if (bluetoothDevice == null) {
            TwsLogUtils.logDebug("HomePresenter", "checkResBean, bluetooth device is null");
            return;
        }
        VipcHelper2.requestAsync(VipcHelper2.createRequest("config_feature", "get_res_bean", bluetoothDevice.getAddress(), primary + "," + secondary), new ResBeanCallback(homePresenter, homePresenter.handler));
    }

    /**
     * The request body is the current wall-clock time in milliseconds, as a decimal string. The
     * reply goes to a SharedCallback, which is not given this presenter.
     */
    public static void requestTemperature(HomePresenter homePresenter) {
        if (homePresenter.getBluetoothDevice() == null) {
            TwsLogUtils.logDebug("HomePresenter", "requestTemperature: device is NULL!");
            return;
        }
        VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "measure_temperature", homePresenter.getBluetoothDevice().getAddress(), String.valueOf(Calendar.getInstance().getTimeInMillis())), new SharedCallback(2));
    }

    /**
     * Limited to three tries per presenter by retryCount, which is counted before the device
     * check.
     */
    public final void fetchFindNetworkInfo() {
        if (this.retryCount.incrementAndGet() > 3) {
            TwsLogUtils.logDebug("HomePresenter", "fetchFindNetworkInfo, retry count over limit");
            return;
        }
        BluetoothDevice bluetoothDevice = getBluetoothDevice();
        if (bluetoothDevice == null) {
            TwsLogUtils.logDebug("HomePresenter", "fetchFindNetworkInfo, bluetooth device is null");
            return;
        }
        // The body "1" asks the other feature to refresh the find-network info. The reply comes
        // back through HomeCallback number 21.
        VipcHelper2.requestAsync(VipcHelper2.createRequest("other_feature", "update_find_network_info", bluetoothDevice.getAddress(), "1"), new HomeCallback(this, 21));
    }

    /**
     * Needs a held device, otherwise it only logs. The reply to get_latest_temperature is handled
     * by HomeCallback number 18.
     */
    public final void fetchLastTemperature() {
        BluetoothDevice bluetoothDevice = getBluetoothDevice();
        if (bluetoothDevice == null) {
            TwsLogUtils.logDebug("HomePresenter", "fetchLastTemperature, bluetooth device is null");
            return;
        }
        VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "get_latest_temperature", bluetoothDevice.getAddress(), "1"), new HomeCallback(this, 18));
    }

    /**
     * Returns -1 when the status or its attr has not arrived yet, so callers must accept -1 as
     * "unknown".
     */
    public final int getEarbudModel() {
        if (getHomeDeviceBean2().getEarbudStatus() != null && getHomeDeviceBean2().getEarbudStatus().getAttr() != null) {
            return getHomeDeviceBean2().getEarbudStatus().getAttr().getModel();
        }
        return -1;
    }

    public final BluetoothDevice getBluetoothDevice() {
        return getHomeDeviceBean2().getDevice();
    }

    /**
     * Never returns null, because a missing bean is replaced by an empty one first. An empty bean
     * has no device, so callers still check getDevice().
     */
    public final HomeDeviceBean getHomeDeviceBean2() {
        AtomicReference atomicReference = this.homeDeviceBean;
        if (atomicReference.get() == null) {
            atomicReference.set(new HomeDeviceBean());
        }
        return (HomeDeviceBean) atomicReference.get();
    }

    /**
     * Keeps the earbud's reported model when it falls in the same group of four as the config
     * model, judged by integer division by 4. With config model 8, an earbud model of 10 gives
     * 10/4 = 2 = 8/4, so 10 is returned, while 12 gives 3 and the config's 8 is returned.
     */
    public final int resolveModel(TwsConfig.TwsConfigBean twsConfigBean) {
        int model = twsConfigBean.getModel();
        if (getHomeDeviceBean2().getEarbudStatus() != null && getHomeDeviceBean2().getEarbudStatus().getAttr() != null) {
            int earbudModel = getHomeDeviceBean2().getEarbudStatus().getAttr().getModel();
            if (earbudModel / 4 == model / 4) {
                return earbudModel;
            }
        }
        return model;
    }

    public final void handleResponse(Response response) {
        // The reply carries a TwsVipcPacket parcel. If there is none, the response is logged and
        // dropped.
        TwsVipcPacket twsVipcPacket = (TwsVipcPacket) response.getParcelData(TwsVipcPacket.class);
        if (twsVipcPacket == null) {
            TwsLogUtils.logError("HomePresenter", "receive error response " + response);
            return;
        }
        String device = twsVipcPacket.getDevice();
        String command = twsVipcPacket.getCommand();
        TwsLogUtils.logDebug("HomePresenter", "handleResponse command: " + command + ", device: " + ViewUtils.maskAddress(device));
        // The labelled block below handles the command only when a device is held and the packet's
        // address matches it or its peer. Any other packet breaks out to the recovery path that
        // follows the block.
        BluetoothDevice currentDevice = getHomeDeviceBean2().getDevice();
        Handler handler = this.handler;
        matched:
        {
            if (currentDevice != null) {
                // If the address differs from the held device, the peer device's address is tried
                // before giving up.
                if (!TextUtils.equals(device, getHomeDeviceBean2().getDevice().getAddress())) {
                    BluetoothDevice peerDevice = DeviceTypeUtils.getPeerDevice(getHomeDeviceBean2().getDevice());
                    if (!TextUtils.equals(device, peerDevice != null ? peerDevice.getAddress() : null)) {
                        break matched;
                    }
                }
                String command2 = twsVipcPacket.getCommand();
                int index = -1;
                // Maps the command text to an index for the second switch. An unknown command
                // stays at -1 and falls through to the default return.
                switch (command2) {
                    case "prograss_changed":
                        index = 0;
                        break;
                    case "get_earbud_status":
                        index = 1;
                        break;
                    case "earbud_status_changed":
                        index = 2;
                        break;
                    case "down_success":
                        index = 3;
                        break;
                    case "config_changed":
                        index = 4;
                        break;
                    case "ota_state_changed":
                        index = 5;
                        break;
                    case "connection_state_changed":
                        index = 6;
                        break;
                    case "download_resume":
                        index = 7;
                        break;
                    case "earbud_settings_changed":
                        index = 8;
                        break;
                    case "download_pause":
                        index = 9;
                        break;
                    case "set_find_network_failed":
                        index = 10;
                        break;
                    case "earbud_owner_info_changed":
                        index = 11;
                        break;
                    case "dual_connect_failed":
                        index = 12;
                        break;
                    default:
                        break;
                }
                Gson gson = this.gson;
                switch (index) {
                    // The param is a float progress. A value that fails to parse is logged and
                    // dropped, and the bean is not touched.
                    case 0:
                        try {
                            TwsLogUtils.logDebug("HomePresenter", "receive PROGRASS_CHANGED data: " + twsVipcPacket.getParam());
                            updateResDownloadProgress(Float.parseFloat(twsVipcPacket.getParam()));
                            return;
                        } catch (Exception e) {
                            TwsLogUtils.logErrorWithThrowable("HomePresenter", "convert to PROGRASS_CHANGED failed: " + twsVipcPacket.getParam(), e);
                            return;
                        }
                    case 1: {
                        // The whole status is replaced through updateEarbudStatus, which can still
                        // drop it or ignore a null.
                        EarbudStatus earbudStatus = gson.fromJson(twsVipcPacket.getParam(), EarbudStatus.class);
                        TwsLogUtils.logInfo("HomePresenter", "handleResponse GET_EARBUD_STATUS earbudStatus == " + earbudStatus);
                        updateEarbudStatus(earbudStatus);
                        return;
                    }
                    case 2: {
                        EarbudStatusChangedNotification earbudStatusChangedNotification = gson.fromJson(twsVipcPacket.getParam(), EarbudStatusChangedNotification.class);
                        // A notification without a status is dropped. Otherwise the status is
                        // applied and also posted on EventBus as an EarphoneSetDataEvent of type
                        // 2, with the OTA state added when one is known.
                        if (earbudStatusChangedNotification != null && earbudStatusChangedNotification.getStatus() != null) {
                            TwsLogUtils.logInfo("HomePresenter", "handleResponse EARBUD_STATUS_CHANGED notification.getStatus == " + earbudStatusChangedNotification.getStatus());
                            updateEarbudStatus(earbudStatusChangedNotification.getStatus());
                            EarphoneSetDataEvent earphoneSetDataEvent = new EarphoneSetDataEvent(2);
                            earphoneSetDataEvent.earbudStatus = earbudStatusChangedNotification.getStatus();
                            if (getHomeDeviceBean2().getOtaState() != null) {
                                earphoneSetDataEvent.otaState = getHomeDeviceBean2().getOtaState().getState();
                            }
                            EventBus.getDefault().post(earphoneSetDataEvent);
                            return;
                        }
                        return;
                    }
                    case 3:
                        TwsLogUtils.logDebug("HomePresenter", "RES_DOWN_SUCCESS ==");
                        // Runs HomeTask 1 on the main thread. The recovery path below posts
                        // HomeTask 7 for the same command instead.
                        handler.post(new HomeTask(this, 1));
                        return;
                    case 4:
                        try {
                            TwsLogUtils.logDebug("HomePresenter", "receive CONFIG_CHANGED data: " + twsVipcPacket.getParam());
                            // A null config parsed from the param is ignored inside
                            // updateTwsConfigBean. Parse errors are caught and logged.
                            updateTwsConfigBean(gson.fromJson(twsVipcPacket.getParam(), TwsConfig.TwsConfigBean.class));
                            return;
                        } catch (Exception e) {
                            TwsLogUtils.logErrorWithThrowable("HomePresenter", "convert to TwsConfigBean failed: " + twsVipcPacket.getParam(), e);
                            return;
                        }
                    case 5:
                        try {
                            OtaState otaState = gson.fromJson(twsVipcPacket.getParam(), OtaState.class);
                            // OTA packets are ignored when no device exists. The state is stored
                            // and saved only when it parsed and the current status says its info
                            // came from the earbud, but a status redraw is posted either way.
                            if (TwsCompatUtils.isDeviceExist(getHomeDeviceBean2())) {
                                if (otaState != null && getHomeDeviceBean2().getEarbudStatus() != null && getHomeDeviceBean2().getEarbudStatus().getInfoFromEarBud()) {
                                    getHomeDeviceBean2().setOtaState(otaState);
                                    TwsCompatUtils.saveOtaStateJson(this.hostActivity, getHomeDeviceBean2().getDevice().getAddress(), otaState);
                                }
                                TwsLogUtils.logInfo("HomePresenter", "handleResponse OTA_STATE_CHANGED state == " + otaState);
                                postStatusUpdate();
                                return;
                            }
                            return;
                        } catch (Exception e) {
                            TwsLogUtils.logDebugWithThrowable("HomePresenter", "OTA_STATE_CHANGED=>", e);
                            return;
                        }
                    case 6: {
                        ConnectionStateNotification connectionStateNotification = gson.fromJson(twsVipcPacket.getParam(), ConnectionStateNotification.class);
                        // Only DISCONNECTED (0) and CONNECTED (2) post a status redraw. States 1
                        // and 3 are just logged, and any other value keeps the "Disconnected"
                        // label.
                        if (connectionStateNotification != null) {
                            TwsLogUtils.logInfo("HomePresenter", "handleResponse CONNECTION_STATE_CHANGED notification1.getConnectionState() == " + connectionStateNotification.getConnectionState());
                            int connectionState = connectionStateNotification.getConnectionState();
                            if (!TwsCompatUtils.isDeviceExist(getHomeDeviceBean2())) {
                                return;
                            }
                            String str = "Disconnected";
                            if (connectionState == 0) {
                                postStatusUpdate();
                                str = "DISCONNECTED";
                            } else if (connectionState == 1) {
                                str = "CONNECTING";
                            } else if (connectionState == 2) {
                                postStatusUpdate();
                                str = "CONNECTED";
                            } else if (connectionState == 3) {
                                str = "DISCONNECTING";
                            }
                            TwsLogUtils.logDebug("HomePresenter", "state=" + connectionState + ", label:" + str);
                            return;
                        }
                        return;
                    }
                    case 7:
                        // A resume uses HomeTask 2 here, while the recovery path below uses
                        // HomeTask 8.
                        handler.post(new HomeTask(this, 2));
                        return;
                    case 8: {
                        EarbudSettingsChangedNotification earbudSettingsChangedNotification = gson.fromJson(twsVipcPacket.getParam(), EarbudSettingsChangedNotification.class);
                        if (earbudSettingsChangedNotification != null) {
                            TwsLogUtils.logDebug("HomePresenter", "handleResponse EARBUD_SETTINGS_CHANGED  changed = " + earbudSettingsChangedNotification.getChanged());
                            EarbudSettings settings = earbudSettingsChangedNotification.getSettings();
                            // dual_connection and noise_control_changed are always applied, and
                            // hearing_sound_progress only copies the sound level into the held
                            // settings without posting anything. Any other change is applied only
                            // when isSettingsChanged reports a difference.
                            if (TextUtils.equals("dual_connection", earbudSettingsChangedNotification.getChanged())) {
                                updateEarbudSettings(settings, earbudSettingsChangedNotification);
                                return;
                            }
                            if (TextUtils.equals("noise_control_changed", earbudSettingsChangedNotification.getChanged())) {
                                updateEarbudSettings(settings, earbudSettingsChangedNotification);
                                return;
                            }
                            if (TextUtils.equals("hearing_sound_progress", earbudSettingsChangedNotification.getChanged())) {
                                if (getHomeDeviceBean2().getEarbudSettings() != null && settings != null) {
                                    getHomeDeviceBean2().getEarbudSettings().setHearingNoticeSound(settings.getHearingNoticeSound());
                                    return;
                                }
                                return;
                            }
                            if (getHomeDeviceBean2() != null && getHomeDeviceBean2().isSettingsChanged(settings)) {
                                updateEarbudSettings(settings, earbudSettingsChangedNotification);
                                return;
                            }
                        }
                        return;
                    }
                    case 9:
                        // Hands the whole packet to DispatchRunnable 5 on the main thread.
                        handler.post(new DispatchRunnable(this, 5, twsVipcPacket));
                        return;
                    case 10:
                        TwsLogUtils.logDebug("HomePresenter", "SET_FIND_NETWORK_FAILED, packet: " + twsVipcPacket.getParam());
                        // Runs HomeTask 3 on the main thread. The param is only logged.
                        handler.post(new HomeTask(this, 3));
                        return;
                    case 11:
                        TwsLogUtils.logDebug("HomePresenter", "EARBUD_OWNER_INFO_CHANGED: " + twsVipcPacket.getParam());
                        try {
                            // The param must be a decimal integer, which is handed to a
                            // TaskRunnable on the main thread. A non-numeric value is logged.
                            int ownerInfo = Integer.parseInt(twsVipcPacket.getParam());
                            handler.post(new TaskRunnable(ownerInfo, 1, this));
                            return;
                        } catch (Exception e) {
                            TwsLogUtils.logErrorWithThrowable("HomePresenter", "EARBUD_OWNER_INFO_CHANGED failed: ", e);
                            return;
                        }
                    case 12: {
                        String param2 = twsVipcPacket.getParam();
                        // An empty param, or a missing activity, drops the notice. Otherwise any
                        // pending message 6 is replaced, so only the latest failure text reaches
                        // the UI.
                        if (!TextUtils.isEmpty(param2) && handler != null && this.hostActivity != null) {
                            if (handler.hasMessages(6)) {
                                handler.removeMessages(6);
                            }
                            Message message = handler.obtainMessage();
                            message.what = 6;
                            message.obj = param2;
                            handler.sendMessage(message);
                            return;
                        }
                        return;
                    }
                    default:
                        return;
                }
            }
        }
        // Reached when no device is held or the packet was for a different device.
        TwsLogUtils.logInfo("HomePresenter", "handleResponse device: " + device + " , getHomeDeviceBean() device: " + getHomeDeviceBean2());
        // Recovery runs only when no device is held and a view is attached. A held device that
        // simply did not match is logged and left as it is.
        if (getHomeDeviceBean2().getDevice() == null && this.receiver != null) {
            try {
                HomeFragment view = (HomeFragment) this.receiver;
                boolean resumed = view.isResumed();
                Bundle arguments = view.getArguments();
                TwsLogUtils.logInfo("HomePresenter", "resetHomeDeviceBean resumed: " + resumed + " , arguments: " + arguments);
                // Recovery needs a resumed fragment. The device comes from the "device"
                // parcelable, or else from the "device_address" string, the same order setBundle
                // uses.
                if (resumed) {
                    if (arguments == null) {
                        TwsLogUtils.logDebug("HomePresenter", "resetHomeDeviceBean error");
                        ((HomeViewCallback) this.receiver).onDeviceUnavailable();
                    } else {
                        BluetoothDevice bluetoothDevice2 = (BluetoothDevice) arguments.getParcelable("device");
                        if (bluetoothDevice2 == null) {
                            String addressArgument = arguments.getString("device_address");
                            if (!TextUtils.isEmpty(addressArgument)) {
                                bluetoothDevice2 = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(addressArgument);
                            }
                        }
                        TwsLogUtils.logInfo("HomePresenter", "resetHomeDeviceBean, bluetoothDevice = " + bluetoothDevice2);
                        BluetoothDevice peerDevice;
                        if (bluetoothDevice2 == null) {
                            TwsLogUtils.logDebug("HomePresenter", "resetHomeDeviceBean error");
                            ((HomeViewCallback) this.receiver).onDeviceUnavailable();
                        } else if (TextUtils.equals(bluetoothDevice2.getAddress(), device) || TextUtils.equals((peerDevice = DeviceTypeUtils.getPeerDevice(bluetoothDevice2)) != null ? peerDevice.getAddress() : null, device)) {
                            TwsLogUtils.logInfo("HomePresenter", "resetHomeDeviceBean setBundle and initData");
                            setBundle(arguments);
                            initData();
                        } else {
                            TwsLogUtils.logDebug("HomePresenter", "resetHomeDeviceBean error");
                            ((HomeViewCallback) this.receiver).onDeviceUnavailable();
                        }
                    }
                } else {
                    TwsLogUtils.logInfo("HomePresenter", "resetHomeDeviceBean , view is not resumed");
                }
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("HomePresenter", "resetHomeDeviceBean , Exception = ", e);
            }
        } else {
            TwsLogUtils.logInfo("HomePresenter", "resetHomeDeviceBean getHomeDeviceBean().getDevice(): " + getHomeDeviceBean2().getDevice() + " , view == " + this.receiver);
        }
        // These four commands are still handled after the recovery attempt, whether or not it
        // found a device.
        String param = twsVipcPacket.getParam();
        if (TextUtils.equals(command, "get_config")) {
            try {
                // The config is requested only if none is held yet, and any failure is caught and
                // logged.
                if (getHomeDeviceBean2().getConfigBean() == null) {
                    TwsLogUtils.logInfo("HomePresenter", "requestConfigBean GET_CONFIG");
                    requestConfigBean(getHomeDeviceBean2().getDevice());
                }
            } catch (Exception e) {
                TwsLogUtils.logDebugWithThrowable("HomePresenter", "GET_CONFIG=>", e);
            }
        } else if (TextUtils.equals(command, "down_success")) {
            // The download tasks here (HomeTask 7, DispatchRunnable 6 with the param, HomeTask 8)
            // differ from the ones used for a matched device.
            handler.post(new HomeTask(this, 7));
        } else if (TextUtils.equals(command, "download_pause")) {
            handler.post(new DispatchRunnable(this, 6, param));
        } else if (TextUtils.equals(command, "download_resume")) {
            handler.post(new HomeTask(this, 8));
        }
    }

    /**
     * Reports the change first, whatever else happens. The command is sent only once settings have
     * loaded, with the value as its body, so a volume_auto_adapt switch turned on sends
     * set_volume_auto_adapt_switch with "1".
     */
    public final void handleSwitchValueChange(int value, String str) {
        TwsLogUtils.logDebug("HomePresenter", "handleSwitchValueChange() called command:" + str + " value = [" + value + "]");
        runWithEarInfo(new SwitchReporter(this, str, value, 2));
        HomeDeviceBean homeDeviceBean = getHomeDeviceBean2();
        if (homeDeviceBean.getEarbudSettings() != null) {
            // The reply is handled by a LabelledValueCallback given the command name, and nothing
            // is changed locally here.
            VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", str, homeDeviceBean.getDevice().getAddress(), String.valueOf(value)), new LabelledValueCallback(str, 0));
            return;
        }
        TwsLogUtils.logWarning("HomePresenter", "handleSwitchValueChange deviceBean.getEarbudSettings() is null. command:" + str);
    }

    public final void initData() {
        // The checks run in order: already loaded, Bluetooth permission, device present, activity
        // present, BleScanClient available. Failing any of them leaves dataInitialized false.
        if (this.dataInitialized) {
            TwsLogUtils.logInfo("HomePresenter", "data has init");
            return;
        }
        if (!DeviceHelper.hasBluetoothPermission(this.hostActivity)) {
            TwsLogUtils.logInfo("HomePresenter", "has no permisison!!");
            return;
        }
        if (TwsCompatUtils.isDeviceExist(getHomeDeviceBean2())) {
            FragmentActivity activity = this.hostActivity;
            if (activity != null) {
                if (BleScanClient.getInstance(activity) == null) {
                    TwsLogUtils.logDebug("HomePresenter", "initData: getLocalBtManager return null");
                    return;
                }
                // Set before any request goes out, so a repeated call, for example from
                // handleResponse's recovery, sends nothing twice.
                this.dataInitialized = true;
                BluetoothDevice device = getHomeDeviceBean2().getDevice();
                // Looks up the cached connection for this device through BleScanClient's secondary
                // cache.
                this.profileMonitor = ((DeviceConnectionCache) BleScanClient.getInstance(this.hostActivity).secondary).B(device);
                if (device != null) {
                    // Drops the cached bond entry for this address before the name is read for
                    // logging and for the config request.
                    CachedBondStateAndName.getInstance().bondStateCache.remove(device.getAddress());
                    TwsLogUtils.logInfo("HomePresenter", "initData , deviceName == " + CachedBondStateAndName.getInstance().getBluetoothName(device));
                    requestConfigBean(device);
                    // DispatchRunnable 8 with the device runs on the main thread 500 ms later.
                    DispatchRunnable dispatchRunnable = new DispatchRunnable(this, 8, device);
                    HomeUiHandler handler = this.handler;
                    handler.postDelayed(dispatchRunnable, 500L);
                    // Five first-load queries follow: status, settings, OTA state, OTA check and
                    // device information. Each reply comes back through a callback that posts to
                    // handler, and each callback is given its own number.
                    VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_status", device.getAddress(), ""), new EarbudResponseCallback(this, handler, device, 0));
                    VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "get_settings", device.getAddress(), ""), new EarbudResponseCallback(this, handler, device, 1));
                    VipcHelper2.requestAsync(VipcHelper2.createRequest("ota_feature", "get_state", device.getAddress(), ""), new QueryResponseCallback(this, handler, 2));
                    VipcHelper2.requestAsync(VipcHelper2.createRequest("ota_feature", "check", device.getAddress(), ""), new ConnectResponseHandler(handler, 1));
                    VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", device.getAddress(), ""), new QueryResponseCallback(this, handler, 3));
                    ArrayList listeners = SharedState.listeners;
                    return;
                }
                TwsLogUtils.logInfo("HomePresenter", "initData , device == none");
                return;
            }
        }
        TwsLogUtils.logDebug("HomePresenter", "initData HomeUtils.isDeviceExist(getHomeDeviceBean()): " + TwsCompatUtils.isDeviceExist(getHomeDeviceBean2()) + " , mContext: " + this.hostActivity);
    }

    /**
     * Starts from DISCONNECTED and folds in the monitored device and then the cached peer through
     * resolveConnectionState. It stays DISCONNECTED when there is no device, no helper, or neither
     * connection.
     */
    public final ConnectionState getConnectState(BluetoothDevice device) {
        ConnectionState state = ConnectionState.DISCONNECTED;
        if (device != null) {
            DeviceConnectionMonitor helper = this.profileHelper;
            if (helper != null) {
                // refreshDevice makes the helper track this device before its monitorDevice and
                // cachedPeerTwsDevice are read.
                helper.refreshDevice(device);
                DeviceConnection monitorDevice = helper.monitorDevice;
                if (monitorDevice != null || helper.cachedPeerTwsDevice != null) {
                    if (monitorDevice != null) {
                        state = DeviceConnectionMonitor.resolveConnectionState(state, monitorDevice);
                    }
                    DeviceConnection peerDevice = helper.cachedPeerTwsDevice;
                    if (peerDevice != null) {
                        return DeviceConnectionMonitor.resolveConnectionState(state, peerDevice);
                    }
                    return state;
                }
            }
        }
        return state;
    }

    public final boolean isWearMonitorOpen() {
        EarbudSettings earbudSettings = getHomeDeviceBean2().getEarbudSettings();
        if (earbudSettings == null) {
            TwsLogUtils.logDebug("HomePresenter", "isWearMonitorOpen: EarbudSettings is null");
            return false;
        }
        int wearMonitorSwitch = earbudSettings.getWearMonitorSwitch();
        LogFormatter.logWithInt(wearMonitorSwitch, "isWearMonitorOpen: monitor=", "HomePresenter");
        // Only the value 1 counts as open. Settings that have not loaded count as closed.
        return wearMonitorSwitch == 1;
    }

    /**
     * Replaces any pending message 8 with one that carries TRUE and the delay in arg1, so
     * sendDelayedRefresh(0) turns a waiting 2 s refresh into an immediate one. It does nothing
     * once hostActivity is null.
     */
    public final void sendDelayedRefresh(long delay) {
        if (this.hostActivity == null) {
            return;
        }
        Handler handler = this.handler;
        if (handler.hasMessages(8)) {
            handler.removeMessages(8);
        }
        Message messageObtain = Message.obtain();
        messageObtain.what = 8;
        messageObtain.obj = Boolean.TRUE;
        // The delay is also stored as an int in arg1, so the handler can read it.
        messageObtain.arg1 = (int) delay;
        handler.sendMessageDelayed(messageObtain, delay);
    }

    /**
     * With removeDongle, a connected dongle only shows a toast, otherwise remove_dongle_device is
     * sent, and both paths report HomeCallback 13. Without it, the monitored device is unpaired
     * only if it equals the held device, the cached peer is always unpaired, and the view is told
     * the device is gone.
     */
    public final void onClickUnpairButton(boolean removeDongle) {
        TwsLogUtils.logInfo("HomePresenter", "onClickUnpairButton;  the mProfileHelper:" + this.profileHelper + " ;the getHomeDeviceBean():" + getHomeDeviceBean2());
        if (removeDongle) {
            if (getHomeDeviceBean2().isDongleConnect()) {
                Context context = this.hostActivity;
                Toast.makeText(context, context.getString(2131820794), 0).show();
            } else {
                // Reads the device address directly, so a device must be held on this path.
                VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "remove_dongle_device", getBluetoothDevice().getAddress(), ""), new QueryResponseCallback(this, this.handler, 0));
            }
            runWithEarInfo(new HomeCallback(this, 13));
            return;
        }
        if (this.profileHelper != null && getHomeDeviceBean2() != null) {
            // The report is made before unpairing, while the device is still known.
            runWithEarInfo(new SharedCallback(1));
            DeviceConnectionMonitor helper = this.profileHelper;
            BluetoothDevice device = getHomeDeviceBean2().getDevice();
            if (device != null) {
                DeviceConnection monitorDevice = helper.monitorDevice;
                if (monitorDevice != null && device.equals(monitorDevice.device)) {
                    TwsLogUtils.logInfo("ProfileSettingsUtils", "the device\uff1bmonitorDevice is not null");
                    helper.monitorDevice.unpair();
                }
            }
            if (helper.cachedPeerTwsDevice != null) {
                TwsLogUtils.logDebug("ProfileSettingsUtils", "the mCachedPeerTwsDevice is\uff1a " + helper.cachedPeerTwsDevice + "; start unPair another earphone!");
                helper.cachedPeerTwsDevice.unpair();
            }
            ((HomeViewCallback) this.receiver).onDeviceUnavailable();
        }
    }

    /**
     * Reports at once with the cached ear info. Otherwise it sends get_earbud_information for the
     * held device, whose address it reads, so a device must be held, and ResponseDispatcher hands
     * the reply to the reporter.
     */
    public final void runWithEarInfo(EarInfoReporter reporter) {
        SimpleEarInfo earInfo = this.earInfo;
        if (earInfo != null) {
            reporter.reportInfo(earInfo);
            return;
        }
        VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", getHomeDeviceBean2().getDevice().getAddress(), ""), new ResponseDispatcher(this, this.handler, reporter, 2));
    }

    /**
     * Needs an existing device and a host activity. Ids are checked in this order: 65521, 0,
     * feedbackItem, shortcutItem, then 3.
     */
    public final void onViewClick(int id) {
        if (TwsCompatUtils.isDeviceExist(getHomeDeviceBean2())) {
            Context context = this.hostActivity;
            if (context != null) {
                if (id == 65521) {
                    // 65521 only records HomeCallback 8.
                    runWithEarInfo(new HomeCallback(this, 8));
                    return;
                }
                if (id == 0) {
                    // Id 0 resets the home cache through the application context, then reports
                    // HomeCallback 14.
                    TwsCompatUtils.resetHomeCache(context.getApplicationContext());
                    runWithEarInfo(new HomeCallback(this, 14));
                    return;
                }
                if (id == this.feedbackItem) {
                    runWithEarInfo(new HomeCallback(this, 16));
                    try {
                        // When the user has declined recommendations, the privacy dialog is shown
                        // instead of feedback, with PrivacyDialogListener handling the answer.
                        // Exceptions from either path are logged.
                        if (AppContextHolder.isDisAgreeRecommendation()) {
                            TwsLogUtils.logDebug("HomePresenter", "[showFeedback] isDisAgreeRecommendation: true");
                            this.privacyDialog = DialogUtils.showDialog(this.hostActivity, this.privacyDialog, new PrivacyDialogListener(this));
                            return;
                        }
                        showFeedback();
                        return;
                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable("HomePresenter", "startFeedbackActivity error", e);
                        return;
                    }
                }
                if (id == this.shortcutItem) {
                    // The helper is created on the first shortcut click and reused.
                    if (this.shortcutHelper == null) {
                        this.shortcutHelper = new ShortcutHelper();
                    }
                    requestShortcut:
                    {
                        if (this.hostActivity != null) {
                            ArrayList<String> permissions = new ArrayList<>();
                            // Any launcher install or uninstall shortcut permission that is
                            // missing is requested with request code 0, and no shortcut is made on
                            // this click.
                            if (ProxyFactory.checkSelfPermission(this.hostActivity, "com.android.launcher.permission.INSTALL_SHORTCUT") != 0) {
                                permissions.add("com.android.launcher.permission.INSTALL_SHORTCUT");
                            }
                            if (ProxyFactory.checkSelfPermission(this.hostActivity, "com.android.launcher.permission.UNINSTALL_SHORTCUT") != 0) {
                                permissions.add("com.android.launcher.permission.UNINSTALL_SHORTCUT");
                            }
                            if (permissions.isEmpty()) {
                                ShortcutHelper helper = this.shortcutHelper;
                                DeviceConnection monitor = this.profileMonitor;
                                HomeDeviceBean bean = getHomeDeviceBean2();
                                Context helperContext = helper.context;
                                BluetoothDevice device;
                                // Needs the monitored device, the helper's context and a bean.
                                // Otherwise it only logs that the device is null.
                                if (monitor != null && (device = monitor.device) != null && helperContext != null && bean != null) {
                                    ShortcutManager shortcutManager = (ShortcutManager) helperContext.getSystemService("shortcut");
                                    if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {
                                        // One shortcut per device, because the id ends with the
                                        // device address.
                                        String shortcutId = "tws_shortcut_id_" + device.getAddress();
                                        ShortcutManager pinnedManager = (ShortcutManager) helperContext.getSystemService("shortcut");
                                        checkPinned:
                                        {
                                            if (pinnedManager != null) {
                                                // When a pinned shortcut already has this id, a
                                                // toast is shown and the label block is left, so no
                                                // new pin request is made.
                                                List<ShortcutInfo> pinnedShortcuts = pinnedManager.getPinnedShortcuts();
                                                if (pinnedShortcuts != null && !pinnedShortcuts.isEmpty()) {
                                                    Iterator<ShortcutInfo> iterator = pinnedShortcuts.iterator();
                                                    do {
                                                        if (!iterator.hasNext()) {
                                                            break checkPinned;
                                                        }
                                                    } while (!shortcutId.equals(iterator.next().getId()));
                                                    // Shortcut for this device is already pinned
                                                    Toast.makeText(helperContext, helperContext.getString(2131820890), 0).show();
                                                    break requestShortcut;
                                                }
                                            }
                                        }
                                        // The builder's fields are filled one by one below and
                                        // then handed to ProxyFactory.requestPinShortcut.
                                        GaiaClient shortcutBuilder = new GaiaClient();
                                        shortcutBuilder.b = helperContext;
                                        shortcutBuilder.c = shortcutId;
                                        // The shortcut opens HomeActivity with the device-detail
                                        // action, and the device address goes in a bundle under
                                        // the short_cut args key.
                                        Intent intent = new Intent();
                                        intent.setPackage(helperContext.getPackageName());
                                        intent.setClassName(helperContext.getPackageName(), HomeActivity.class.getName());
                                        intent.setAction("com.vivo.btsettings.DEVICE_DETAIL");
                                        Bundle bundle = new Bundle();
                                        bundle.putString("device_address", device.getAddress());
                                        intent.putExtra(":settings:show_fragment_args:short_cut", bundle);
                                        Bitmap sourceBitmap;
                                        // Uses the device's loaded exhibit bitmap when there is
                                        // one. Otherwise the default drawable is drawn into a
                                        // bitmap of its intrinsic size.
                                        if (bean.getBitmapBean() != null && bean.getBitmapBean().exhibitBitmap != null) {
                                            sourceBitmap = bean.getBitmapBean().exhibitBitmap;
                                        } else {
                                            Drawable drawable = helperContext.getDrawable(2131232219);
                                            sourceBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                            Canvas canvas = new Canvas(sourceBitmap);
                                            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                            drawable.draw(canvas);
                                        }
                                        // Pads the image to a square of its longer side and draws
                                        // a copy scaled to 80% of each side. The offsets use the
                                        // scaled size: a 100x60 source gives a 100x100 canvas
                                        // and an 80x48 copy drawn at (10, 26).
                                        int max = Math.max(sourceBitmap.getWidth(), sourceBitmap.getHeight());
                                        Bitmap bitmap = Bitmap.createBitmap(max, max, Bitmap.Config.ARGB_8888);
                                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, sourceBitmap.getWidth() * 8 / 10, sourceBitmap.getHeight() * 8 / 10, false);
                                        TwsLogUtils.logDebug("ShortCutHelper", "scaledBitmap w: " + scaledBitmap.getWidth() + ",h:" + scaledBitmap.getHeight());
                                        new Canvas(bitmap).drawBitmap(scaledBitmap, (max - scaledBitmap.getWidth()) / 2.0F, (max - scaledBitmap.getHeight()) / 2.0F, null);
                                        IconCompat compat = IconCompat.createWithBitmap(bitmap);
                                        // The label comes from the device name through
                                        // DeviceScreenShortcuts.q, or from the config's name when
                                        // that is empty.
                                        String label = android.support.v4.media.DeviceScreenShortcuts.q(0, device);
                                        if (TextUtils.isEmpty(label) && bean.getConfigBean() != null) {
                                            label = bean.getConfigBean().getName();
                                        }
                                        shortcutBuilder.e = new ComponentName(helperContext.getApplicationContext(), HomeActivity.class.getName());
                                        shortcutBuilder.i = compat;
                                        shortcutBuilder.d = new Intent[]{intent};
                                        shortcutBuilder.h_2 = AppContextHolder.context.getResources().getString(2131821584);
                                        shortcutBuilder.g = label;
                                        shortcutBuilder.f = label;
                                        // Nothing here catches these checks, so a device with no
                                        // name and no config name makes onViewClick throw. The
                                        // intent check cannot fail, because d was set just above.
                                        if (TextUtils.isEmpty(label)) {
                                            throw new IllegalArgumentException("Shortcut must have a non-empty label");
                                        }
                                        Intent[] intents = (Intent[]) shortcutBuilder.d;
                                        if (intents == null || intents.length == 0) {
                                            throw new IllegalArgumentException("Shortcut must have an intent");
                                        }
                                        // An IllegalStateException from the pin request is logged,
                                        // and the click still ends normally.
                                        try {
                                            TwsLogUtils.logInfo("ShortCutHelper", "requestPinShortcut result = " + ProxyFactory.requestPinShortcut(helperContext, shortcutBuilder));
                                        } catch (IllegalStateException e) {
                                            TwsLogUtils.logError("ShortCutHelper", "requestPinShortcut error: " + e);
                                        }
                                    } else {
                                        TwsLogUtils.logWarning("ShortCutHelper", "not support shortcut.");
                                    }
                                } else {
                                    TwsLogUtils.logWarning("ShortCutHelper", "device is null.");
                                }
                            } else {
                                ProxyFactory.requestPermissions(this.hostActivity, permissions.toArray(new String[permissions.size()]), 0);
                            }
                        }
                    }
                    // The shortcut click is reported whether or not a pin was requested.
                    runWithEarInfo(new HomeCallback(this, 19));
                } else if (id == 3 && TwsCompatUtils.isSpaceAppVersionSupported()) {
                    try {
                        Uri uriBuildElectronicWarrantyCardUri = TwsCompatUtils.buildElectronicWarrantyCardUri(getHomeDeviceBean2());
                        if (uriBuildElectronicWarrantyCardUri == null) {
                            TwsLogUtils.logDebug("HomePresenter", "toElectronicWarrantyCard: uri is null");
                        } else {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setPackage("com.vivo.space");
                            intent.setData(uriBuildElectronicWarrantyCardUri);
                            this.hostActivity.startActivity(intent);
                        }
                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable("HomePresenter", "jump to jumpTargetApp err: ", e);
                    }
                }
                return;
            }
        }
        // Reached when no device exists or the activity is gone, and the click is only logged.
        TwsLogUtils.logDebug("HomePresenter", "onViewClick HomeUtils.isDeviceExist(getHomeDeviceBean()): " + TwsCompatUtils.isDeviceExist(getHomeDeviceBean2()) + " , mContext: " + this.hostActivity);
    }

    /**
     * The noise tab that stayed chosen after the view's 100 ms check is applied like a change of
     * the noise_reduction preference: the mode with the current reduce-noise model (-1) and the
     * held transparency setting. The two timings are the tab animation's own.
     */
    @Override
    public final void onTabSelected(int mode, int first, int second) {
        Object view = this.receiver;
        if (view == null) {
            return;
        }
        VivoNoiseReductionPreferenceV2 noisePre = ((HomeFragment) view).helper.noisePre;
        if (noisePre == null) {
            return;
        }
        EarbudSettings settings = getHomeDeviceBean2().getEarbudSettings();
        // -1 stands in for the transparency setting when settings have not loaded.
        int garraRo = settings != null ? settings.getGarraRoConfig() : -1;
        VivoNoiseReductionPreferenceV2.Companion.notifyPreferenceChange(noisePre, mode, -1, garraRo, -1);
    }

    /**
     * Only noise_reduction is checked, and every other key returns true. For that key it returns
     * true only when DeviceHelper.checkWearState allows the mode, and false when status or attr
     * are missing.
     */
    public final boolean onWearStateCheck(Preference preference, boolean showToast, int mode) {
        if (TextUtils.equals(preference.getKey(), "noise_reduction")) {
            EarbudStatus earbudStatus = getHomeDeviceBean2().getEarbudStatus();
            if (earbudStatus != null && earbudStatus.getAttr() != null) {
                // Feature version 35 counts as 0 when the status has no features, and the
                // single-ear ANC switch counts as 0 without settings.
                int versionById = earbudStatus.getEarFeatures() != null ? earbudStatus.getEarFeatures().getVersionById(35) : 0;
                EarbudSettings earbudSettings = getHomeDeviceBean2().getEarbudSettings();
                int singleEarANCSwitch = earbudSettings != null ? earbudSettings.getSingleEarANCSwitch() : 0;
                State checkResult = DeviceHelper.checkWearState(earbudStatus.getAttr().getModel(), earbudStatus.getEarState(), versionById, singleEarANCSwitch, mode);
                TwsLogUtils.logDebug("HomePresenter", "onWearStateCheck, wear check result: " + checkResult);
                // An AnimationUtilsImpl result, or any result that is not a DeniedState, allows
                // the change.
                if (checkResult instanceof AnimationUtilsImpl || !(checkResult instanceof DeniedState)) {
                    return true;
                }
                if (showToast) {
                    // A denial that needs both ears shows one toast and any other denial shows
                    // another. With showToast false, the denial is silent.
                    if (((DeniedState) checkResult).requirement == Requirement.BOTH_EARS) {
                        Context context = this.hostActivity;
                        Toast.makeText(context, context.getString(2131822038), 0).show();
                        return false;
                    }
                    Context context = this.hostActivity;
                    Toast.makeText(context, context.getString(2131822037), 0).show();
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Posts message 2 carrying the notification, replacing any that has not been handled yet.
     * Nothing is sent after the activity is gone.
     */
    public final void postSettingsChanged(EarbudSettingsChangedNotification earbudSettingsChangedNotification) {
        if (this.hostActivity == null) {
            return;
        }
        Handler handler = this.handler;
        if (handler.hasMessages(2)) {
            handler.removeMessages(2);
        }
        Message message = new Message();
        message.what = 2;
        message.obj = earbudSettingsChangedNotification;
        handler.sendMessage(message);
    }

    /**
     * Coalesced like the other posts: at most one message 3 waits.
     */
    public final void postDeviceRefresh() {
        if (this.hostActivity == null) {
            return;
        }
        Handler handler = this.handler;
        if (handler.hasMessages(3)) {
            handler.removeMessages(3);
        }
        handler.sendEmptyMessage(3);
    }

    /**
     * Runs after the home view has shown the device's info, status and features: the device bean
     * goes to presenterLifecycle too, so the device image follows the same state.
     */
    public final void onDeviceViewRefreshed() {
        this.presenterLifecycle.postValue(getHomeDeviceBean2());
    }

    /**
     * Called after almost every bean update. Removing the pending message 1 first turns a burst of
     * updates into one status redraw.
     */
    public final void postStatusUpdate() {
        if (this.hostActivity != null) {
            Handler handler = this.handler;
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Looks the config up by the device's Bluetooth name, sent as the body. ConfigCallback handles
     * the reply on handler. The device must not be null.
     */
    public final void requestConfigBean(BluetoothDevice bluetoothDevice) {
        TwsLogUtils.logDebug("HomePresenter", "requestConfigBean bluetoothDevice=" + bluetoothDevice.getAddress());
        VipcHelper2.requestAsync(VipcHelper2.createRequest("config_feature", "get_config_by_name", bluetoothDevice.getAddress(), CachedBondStateAndName.getInstance().getBluetoothName(bluetoothDevice)), new ConfigCallback(this, this.handler));
    }

    public final void setBundle(Bundle bundle) {
        // Created here as well, because the constructor skips it without Bluetooth permission.
        if (this.profileHelper == null) {
            this.profileHelper = new DeviceConnectionMonitor();
        }
        if (bundle != null) {
            this.detailFrom = bundle.getString("detail_from", "7");
            BluetoothDevice bluetoothDevice = (BluetoothDevice) bundle.getParcelable("device");
            TwsLogUtils.logInfo("HomePresenter", "setBundle,  bluetoothDevice EXTRA_DEVICE = " + (bluetoothDevice != null ? "exist" : "none"));
            // Without a parcelable device, the address string is resolved through the default
            // adapter. If neither gives a device, the view is told it is unavailable and nothing
            // else changes.
            if (bluetoothDevice == null) {
                String addressArgument = bundle.getString("device_address");
                if (!TextUtils.isEmpty(addressArgument)) {
                    bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(addressArgument);
                }
                TwsLogUtils.logInfo("HomePresenter", "setBundle,  bluetoothDevice KEY_DEVICE_ADDRESS = " + (bluetoothDevice != null ? "exist" : "none"));
            }
            if (bluetoothDevice == null) {
                ((HomeViewCallback) this.receiver).onDeviceUnavailable();
                return;
            }
            if (this.hostActivity != null) {
                // The helper starts monitoring only when an activity is present, but the device is
                // stored in the bean either way.
                this.profileHelper.init(this.hostActivity, this, bluetoothDevice);
            }
            getHomeDeviceBean2().setDevice(bluetoothDevice);
            // The bean's connected state is taken at once from getConnectState, which uses the
            // helper just initialised.
            getHomeDeviceBean2().setBluetoothConnectedAndActive(getConnectState(getHomeDeviceBean2().getDevice()));
            postDeviceRefresh();
            BluetoothDevice bluetoothDevice2 = getBluetoothDevice();
            if (bluetoothDevice2 == null) {
                TwsLogUtils.logDebug("HomePresenter", "restoreCountDown: device is NULL!");
            } else {
                MMKV mmkv = MMKVUtil.getMMKV();
                String recordKey = DeviceHelper.buildCountdownKey(bluetoothDevice2.getAddress(), "key_should_record");
                boolean shouldRestore = false;
                // A countdown is restored only when MMKV has the should-record flag for this
                // address and some time is still left. It then restarts with a fresh status query.
                if (mmkv.getBoolean(recordKey, false) && DeviceHelper.getCountdownRemaining(bluetoothDevice2) > 0L) {
                    shouldRestore = true;
                }
                LogFormatter.logWithBoolean("restoreCountDown\uff1a", "HomePresenter", shouldRestore);
                if (shouldRestore) {
                    doDetectEarWear();
                }
            }
            if (this.featuresIntroduceHelper == null) {
                this.featuresIntroduceHelper = new FeaturesIntroduceHelper(this.hostActivity);
            }
            return;
        }
        TwsLogUtils.logDebug("HomePresenter", "setBundle, savedInstanceState is null");
    }

    public final void showFeedback() {
        if (this.hostActivity == null) {
            TwsLogUtils.logDebug("HomePresenter", "showFeedback mContext is null");
            return;
        }
        HomeDeviceBean bean = getHomeDeviceBean2();
        // True only when the config has a feature block and deviceType 2. It selects the other FAQ
        // variant and is passed along with the feedback intent.
        boolean isDpd2038 = false;
        if (bean != null && getHomeDeviceBean2().getConfigBean() != null && getHomeDeviceBean2().getConfigBean().getFeature() != null
                && getHomeDeviceBean2().getConfigBean().getDeviceType() == 2) {
            isDpd2038 = true;
        }
        openFeedback:
        {
            // Below API 33, a non-zero V5Loader error code opens the web FAQ, in night or day skin
            // and in one of two variants. Every other case starts the feedback intent.
            if (Build.VERSION.SDK_INT < 33) {
                FragmentActivity activity = this.hostActivity;
                if (V5Loader.getErrorCode() != 0) {
                    WebChecker.setSingularityEnable(activity, true);
                }
                TwsLogUtils.logInfo("HomePresenter", "V5Loader.getErrorCode() == " + V5Loader.getErrorCode());
                if (V5Loader.getErrorCode() != 0) {
                    boolean nightMode = com.bumptech.glide.MiscUtils.u(this.hostActivity);
                    com.bumptech.glide.MiscUtils.w(nightMode
                            ? isDpd2038 ? "https://faq.example/faqstatic/index.html?appCode=sportheadphones&skin=night"
                            : "https://faq.example/faqstatic/index.html?appCode=tws&skin=night"
                            : isDpd2038 ? "https://faq.example/faqstatic/index.html?appCode=sportheadphones"
                            : "https://faq.example/faqstatic/index.html?appCode=tws", this.hostActivity);
                    LogJoiner.w(new StringBuilder("isDPD2038OrDPD2038B = ").append(isDpd2038).append(", isNightMode = "), nightMode, "HomePresenter");
                    break openFeedback;
                }
            }
            Intent intent = new Intent("com.vivo.tws.FEEDBACK", Uri.parse("tws://feedback"));
            intent.putExtra("is_dpd2038_or_dpd2038b", isDpd2038);
            TwsCompatUtils.startActivityForAdapter(this.hostActivity, intent);
        }
        // The event is reported only when a status is known, built from its ear info.
        if (getHomeDeviceBean2() == null) {
            TwsLogUtils.logDebug("HomePresenter", "getHomeDeviceBean() is null");
            return;
        }
        if (getHomeDeviceBean2().getEarbudStatus() == null) {
            TwsLogUtils.logDebug("HomePresenter", "EarbudStatus is null");
            return;
        }
        SimpleEarInfo simpleEarInfoNewInstance = SimpleEarInfo.newInstance(getHomeDeviceBean2().getEarbudStatus());
        TwsLogUtils.logDebug("HomePresenter", "BuildConfig.CUR_MODEL = 100");
        DeviceHelper.reportEventImmediate("A102|10046", EarUtils.buildCommonParams(simpleEarInfoNewInstance));
    }

    /**
     * Sends the new state as the body and reports it through NetworkSwitchReporter. Without a
     * device it only logs.
     */
    public final void switchFindNetwork(int state) {
        BluetoothDevice bluetoothDevice = getBluetoothDevice();
        if (bluetoothDevice == null) {
            TwsLogUtils.logDebug("HomePresenter", "switchFindNetwork, bluetooth device is null");
            return;
        }
        VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "set_find_network_state", bluetoothDevice.getAddress(), String.valueOf(state)), new HomeCallback(this, 20));
        runWithEarInfo(new NetworkSwitchReporter(this, state));
    }

    public final void updateEarbudStatus(EarbudStatus earbudStatus) {
        if (TwsCompatUtils.isDeviceExist(getHomeDeviceBean2())) {
            // A status from the earbud that lacks features is dropped when the held status already
            // has features, so a partial update does not wipe them.
            if (earbudStatus != null && earbudStatus.getInfoFromEarBud()) {
                EarbudStatus currentStatus = getHomeDeviceBean2().getEarbudStatus();
                if (earbudStatus.getEarFeatures() == null && currentStatus != null && currentStatus.getEarFeatures() != null) {
                    return;
                }
            }
            if (earbudStatus == null) {
                return;
            }
            int earState = earbudStatus.getEarState();
            // When neither ear bit is set, HomeTask 4 runs on the main thread if a view is
            // attached, and the temperature countdown is reset.
            boolean leftInEar = EarUtils.isBit2Set(earState);
            boolean rightInEar = EarUtils.isBit3Set(earState);
            TwsLogUtils.logDebug("HomePresenter", "earStatus changed, leftInEar: " + leftInEar + ", rightInEar: " + rightInEar);
            if (!leftInEar && !rightInEar) {
                if (this.receiver != null) {
                    this.handler.post(new HomeTask(this, 4));
                }
                DeviceHelper.resetTemperatureCountdown(getBluetoothDevice());
            }
            getHomeDeviceBean2().setEarbudStatus(earbudStatus);
            // A model that differs from the held config's model triggers a fresh config request
            // for the device.
            if (earbudStatus.getAttr() != null && getHomeDeviceBean2().getConfigBean() != null && earbudStatus.getAttr().getModel() != getHomeDeviceBean2().getConfigBean().getModel()) {
                requestConfigBean(getHomeDeviceBean2().getDevice());
            }
            BluetoothDevice device = getHomeDeviceBean2().getDevice();
            int model = getEarbudModel();
            TaggedHolder taggedHolder = new TaggedHolder(9, this);
            // TaggedHolder 9 receives the result of the resource tip check for the device and
            // model.
            this.resTipHelper.checkResTip(device, model, taggedHolder);
            postStatusUpdate();
        }
    }

    /**
     * Stores the settings, posts message 2 with the notification, and when the wear monitor is not
     * open, runs HomeTask 5 and resets the temperature countdown.
     */
    public final void updateEarbudSettings(EarbudSettings earbudSettings, EarbudSettingsChangedNotification earbudSettingsChangedNotification) {
        getHomeDeviceBean2().setEarbudSettings(earbudSettings);
        TwsLogUtils.logInfo("HomePresenter", "handleResponse EARBUD_SETTINGS_CHANGED earbudSettings == " + earbudSettings + "change: " + earbudSettingsChangedNotification.getChanged());
        postSettingsChanged(earbudSettingsChangedNotification);
        if (!isWearMonitorOpen()) {
            if (this.receiver != null) {
                this.handler.post(new HomeTask(this, 5));
            }
            DeviceHelper.resetTemperatureCountdown(getBluetoothDevice());
        }
    }

    /**
     * A missing config or a new model replaces the config, posts a status refresh so the rows
     * follow its features, and loads its image on a background task. With the same model and a
     * loaded image, only melriLiaLen is updated, and only when the new value is non-empty and
     * different.
     */
    public final void updateTwsConfigBean(TwsConfig.TwsConfigBean twsConfigBean) {
        if (this.hostActivity == null) {
            TwsLogUtils.logDebug("HomePresenter", "updateTwsConfigBean mContext is null");
            return;
        }
        if (twsConfigBean != null && (getHomeDeviceBean2().getConfigBean() == null || getHomeDeviceBean2().getConfigBean().getModel() != twsConfigBean.getModel())) {
            getHomeDeviceBean2().setConfigBean(twsConfigBean);
            postStatusUpdate();
            if (this.hostActivity != null) {
                TwsLogUtils.logInfo("HomePresenter", "updateTwsConfigBean setBitmapBean");
                // The image for the new config is loaded by DispatchRunnable 4 on TaskExecutor,
                // off the main thread.
                TaskExecutor.getInstance().execute(new DispatchRunnable(this, 4, twsConfigBean));
            }
        } else if (twsConfigBean != null && getHomeDeviceBean2().getConfigBean() != null && getHomeDeviceBean2().getBitmapBean() != null) {
            TwsConfig.TwsConfigBean configBean2 = getHomeDeviceBean2().getConfigBean();
            TwsLogUtils.logInfo("HomePresenter", "updateTwsConfigBean model not changes");
            if (!TextUtils.isEmpty(twsConfigBean.getMelriLiaLen()) && !TextUtils.equals(configBean2.getMelriLiaLen(), twsConfigBean.getMelriLiaLen())) {
                configBean2.setMelriLiaLen(twsConfigBean.getMelriLiaLen());
                getHomeDeviceBean2().getBitmapBean().melriLiaName = configBean2.getMelriLiaLen();
                TwsLogUtils.logInfo("HomePresenter", "updateTwsConfigBean  setMelriLiaLen");
                postStatusUpdate();
                // A status redraw plus an immediate message 8 that replaces any pending delayed
                // refresh.
                sendDelayedRefresh(0L);
            }
        }
    }

    public final void updateResDownloadProgress(float progress) {
        // Message 5 is sent only when progress becomes -2 and the stored value was not already -2,
        // so repeats do not post it again.
        if (progress == -2.0F && getHomeDeviceBean2().getBitmapBean().resDownloadProgress != -2.0F && this.receiver != null) {
            TwsLogUtils.logInfo("HomePresenter", "updateTwsResDownloadProgress showNotNetDialog");
            if (this.hostActivity != null) {
                Handler handler = this.handler;
                if (handler.hasMessages(5)) {
                    handler.removeMessages(5);
                }
                handler.sendEmptyMessage(5);
            }
        }
        // Both the config bean and the bitmap bean must already exist, and the progress is written
        // to each.
        getHomeDeviceBean2().getConfigBean().setResDownloadPrograss(progress);
        getHomeDeviceBean2().getBitmapBean().resDownloadProgress = progress;
        // A progress equal to Integer.MAX_VALUE as a float runs HomeTask 9 on TaskExecutor and
        // skips the redraw. Any other value posts a status update.
        if (progress == 2.147483647E9f) {
            TaskExecutor.getInstance().execute(new HomeTask(this, 9));
            return;
        }
        postStatusUpdate();
    }

    @Override
    public final void onRefresh() {
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        if (preference == null) {
            TwsLogUtils.logInfo("HomePresenter", "onPreferenceChange , preference == null");
            return false;
        }
        if (!TwsCompatUtils.isDeviceExist(getHomeDeviceBean2())) {
            Object view = this.receiver;
            if (view == null) {
                return false;
            }
            return ((HomeFragment) view).handlePreferenceChange(preference, obj);
        }
        TwsLogUtils.logInfo("HomePresenter", "onPreferenceChange , key == " + preference.getKey() + " , newValue == " + obj);
        if (TextUtils.equals(preference.getKey(), "noise_reduction")) {
            try {
                // The value must be a Map with an int[] payload of mode, model and transparency,
                // plus an Integer dismissReason. Wrong types throw and are caught below.
                if (obj instanceof Map) {
                    Map map2 = (Map) obj;
                    int[] payload2 = (int[]) map2.get("payload");
                    int dismissReason = (Integer) map2.get("dismissReason");
                    TwsLogUtils.logDebug("HomePresenter", "onPreferenceChange SET_NOISE_MODE payload == " + Arrays.toString(payload2));
                    if (getHomeDeviceBean2() != null && getHomeDeviceBean2().getEarbudSettings() != null) {
                        EarbudSettings earbudSettings = getHomeDeviceBean2().getEarbudSettings();
                        int noiseModeConfig2 = earbudSettings.getNoiseModeConfig();
                        int reduceNoiseModelConfig2 = earbudSettings.getReduceNoiseModelConfig();
                        int garraRoConfig2 = earbudSettings.getGarraRoConfig();
                        // A command goes out only when dismissReason is -1, the payload has three
                        // entries and at least one differs from the held settings. Anything else
                        // is only reported as a scene choice.
                        if (dismissReason == -1 && payload2.length == 3 && (payload2[0] != noiseModeConfig2
                                || payload2[1] != reduceNoiseModelConfig2 || payload2[2] != garraRoConfig2)) {
                            // A model of -1 means "keep the current one". Payload [2, -1, 0] with
                            // current model 1 sends "2,1", or "2,1,0" on an active noise version.
                            if (payload2[1] == -1) {
                                payload2[1] = reduceNoiseModelConfig2;
                            }
                            String str2 = payload2[0] + "," + payload2[1];
                            if (preference instanceof VivoNoiseReductionPreferenceV2
                                    && DeviceHelper.isActiveState(((VivoNoiseReductionPreferenceV2) preference).noiseVersion)) {
                                str2 = payload2[0] + "," + payload2[1] + "," + payload2[2];
                                // Noise versions of type eight or nine also append the enhancement
                                // switch and the left, right and background volumes, when a
                                // GarraRo is held.
                                if (DeviceHelper.isTypeEightOrNine(((VivoNoiseReductionPreferenceV2) preference).noiseVersion)) {
                                    GarraRo garraRo = earbudSettings.getGarraRo();
                                    if (garraRo != null) {
                                        str2 = str2 + "," + garraRo.getEnhancementSwitch() + ","
                                                + garraRo.getLeftVolume() + ","
                                                + garraRo.getRightVolume() + ","
                                                + garraRo.getBackgroundVolume();
                                    }
                                }
                            }
                            // NoiseModeCallback gets the payload and the old mode and transparency
                            // values, so it can act on the reply.
                            VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "set_noise_mode", getHomeDeviceBean2().getDevice().getAddress(), str2),
                                    new NoiseModeCallback(this, payload2, garraRoConfig2, noiseModeConfig2, preference, dismissReason, earbudSettings));
                        } else {
                            // This path casts the preference to VivoNoiseReductionPreferenceV2 to
                            // read its noise version.
                            int selectedMode = payload2[0];
                            int noiseVersion = ((VivoNoiseReductionPreferenceV2) preference).noiseVersion;
                            if (getHomeDeviceBean2().getDevice() == null) {
                                TwsLogUtils.logError("HomePresenter", "reportSelectNoiseControlModel failed cause null device");
                            } else {
                                runWithEarInfo(new SceneReporter(noiseModeConfig2, selectedMode, -1, noiseVersion, dismissReason));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("HomePresenter", "onPreferenceChange , updateNoisePreference", e);
            }
        } else if (TextUtils.equals(preference.getKey(), "sound_control")) {
            try {
                if (obj instanceof Map) {
                    // The Map's "value" is the listening mode, and it is sent only when it differs
                    // from the held one.
                    int listeningMode = (Integer) ((Map) obj).get("value");
                    TwsLogUtils.logDebug("HomePresenter", "onPreferenceChange SET_LISTENING_MODE value == " + listeningMode);
                    if (getHomeDeviceBean2() != null && getHomeDeviceBean2().getEarbudSettings() != null
                            && getHomeDeviceBean2().getEarbudSettings().getListeningMode() != listeningMode) {
                        VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "set_listening_mode", getHomeDeviceBean2().getDevice().getAddress(),
                                String.valueOf(listeningMode)), new CyroTiaProvider(13));
                    }
                }
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("HomePresenter", "onPreferenceChange , updateListeningMode", e);
            }
        } else if (TextUtils.equals(preference.getKey(), "low_latency_gaming")) {
            // Reads settings without a null check and sends 1 or 0 only when the held switch
            // differs.
            int lowLatency = ((Boolean) obj).booleanValue() ? 1 : 0;
            if (getHomeDeviceBean2().getEarbudSettings().getLowLatencyGamingSwitch() != lowLatency) {
                VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "set_low_latency_gaming", getHomeDeviceBean2().getDevice().getAddress(),
                        String.valueOf(lowLatency)), new NetworkSwitchReporter(this, lowLatency));
            }
        } else if (TextUtils.equals(preference.getKey(), "audio_effect")) {
            // The report is made only when the config has features. The command is sent in every
            // case, with the new value turned into text.
            if (getHomeDeviceBean2().getConfigBean() != null && getHomeDeviceBean2().getConfigBean().getFeature() != null) {
                int audioEffect = getHomeDeviceBean2().getConfigBean().getFeature().getAudioEffect();
                runWithEarInfo(new ApplyCompleteTask(audioEffect, obj));
            }
            VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "set_audio_effect", getHomeDeviceBean2().getDevice().getAddress(), String.valueOf(obj)),
                    new LocalSkillHandler(13));
        } else if (TextUtils.equals(preference.getKey(), "spatial_audio_3d")) {
            // Sent only on a real change. With no settings loaded nothing is sent.
            int zendeDex = ((Boolean) obj).booleanValue() ? 1 : 0;
            HomeDeviceBean homeDeviceBean = getHomeDeviceBean2();
            if (homeDeviceBean != null && homeDeviceBean.getEarbudSettings() != null
                    && homeDeviceBean.getEarbudSettings().getZendeDex() != zendeDex) {
                VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "set_spatial_audio", homeDeviceBean.getDevice().getAddress(),
                        String.valueOf(zendeDex)), new GridSystemFactory(14));
            }
        } else if (TextUtils.equals(preference.getKey(), "quick_voice")) {
            // Sent whenever settings exist, without comparing with the held value, and then
            // reported as HomeCallback 17.
            int quickVoice = ((Boolean) obj).booleanValue() ? 1 : 0;
            TwsLogUtils.logDebug("HomePresenter", "handleQuickVoiceSwitchChanged() called with: value = [" + quickVoice + "]");
            HomeDeviceBean homeDeviceBean2 = getHomeDeviceBean2();
            if (homeDeviceBean2 != null && homeDeviceBean2.getEarbudSettings() != null) {
                homeDeviceBean2.getEarbudSettings();
                VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "set_quick_voice_switch", homeDeviceBean2.getDevice().getAddress(),
                        String.valueOf(quickVoice)), new EarbudFeatureHandler(14, false));
                runWithEarInfo(new HomeCallback(this, 17));
            }
        } else if (TextUtils.equals(preference.getKey(), "volume_auto_adapt")) {
            // These three switches all go through handleSwitchValueChange, with true mapped to 1.
            handleSwitchValueChange(((Boolean) obj).booleanValue() ? 1 : 0, "set_volume_auto_adapt_switch");
        } else if (TextUtils.equals(preference.getKey(), "self_speech_recognition")) {
            handleSwitchValueChange(((Boolean) obj).booleanValue() ? 1 : 0, "set_self_speech_recognition_switch");
        } else if (TextUtils.equals(preference.getKey(), "talkback_recognition")) {
            handleSwitchValueChange(((Boolean) obj).booleanValue() ? 1 : 0, "set_talkback_recognition_switch");
        }
        // Every key ends here, so the fragment sees the change after any command has gone out.
        Object view = this.receiver;
        if (view == null) {
            TwsLogUtils.logError("HomePresenter", "onPreferenceChange on NULL view");
            return false;
        }
        return ((HomeFragment) view).handlePreferenceChange(preference, obj);
    }

    @Override
    public final void clearLock() {
        // Teardown runs in a fixed order, with the Bluetooth-related work first while the device
        // is still readable. Dropping hostActivity comes last, because many of these steps need
        // it.
        super.clearLock();
        TwsLogUtils.logDebug("HomePresenter", "destroy");
        if (getBluetoothDevice() != null) {
            // Tells the other feature that the settings page is closed. No callback is given, so
            // the reply is ignored.
            VipcHelper2.requestAsync(VipcHelper2.createRequest("other_feature", "exit_earbud_settings_page", getBluetoothDevice().getAddress(), ""), null);
        }
        // These statics are shared with other screens, so the next home screen starts from zero.
        ViewUtils.lastState = 0;
        ViewUtils.lastTime = 0L;
        AsyncCall informationCall = this.informationCall;
        if (informationCall != null) {
            informationCall.unSubscribe();
        }
        AsyncCall otaCall = this.otaCall;
        if (otaCall != null) {
            otaCall.unSubscribe();
        }
        AsyncCall settingsCall = this.settingsCall;
        if (settingsCall != null) {
            settingsCall.unSubscribe();
        }
        AsyncCall configCall = this.configCall;
        if (configCall != null) {
            configCall.unSubscribe();
        }
        AsyncCall otherCall = this.otherCall;
        if (otherCall != null) {
            otherCall.unSubscribe();
        }
        // Removes this presenter's listener from TaskExecutor's task map and marks its entry
        // inactive, so no further task runs for it.
        TaskEntry taskEntry = (TaskEntry) ((ConcurrentHashMap) ((StateHolder) TaskExecutor.getInstance().stateHolder).taskMap).remove(this.deviceStateListener);
        if (taskEntry != null) {
            taskEntry.active.set(false);
        }
        Handler handler = this.handler;
        if (handler != null) {
            // A null token removes every callback and message, including HomeTasks and
            // DispatchRunnables that were posted but have not run.
            handler.removeCallbacksAndMessages(null);
        }
        DeviceConnectionMonitor helper = this.profileHelper;
        if (helper != null) {
            helper.release();
            this.profileHelper = null;
        }
        AtomicReference atomicReference = this.homeDeviceBean;
        if (atomicReference != null) {
            // getHomeDeviceBean2 makes an empty bean if none is held, so destroy always has a
            // target before the reference is cleared.
            getHomeDeviceBean2().destroy();
            atomicReference.set(null);
        }
        AsyncCall temperatureCall = this.temperatureCall;
        if (temperatureCall != null) {
            temperatureCall.unSubscribe();
        }
        PrivacyDemesticDialog dialog = this.privacyDialog;
        if (dialog != null) {
            if (dialog.isShowing()) {
                this.privacyDialog.dismiss();
            }
            this.privacyDialog = null;
        }
        if (this.shortcutHelper != null) {
            this.shortcutHelper = null;
        }
        // Unbinds the session's connection even when its binder has not arrived yet; unbinding a
        // connection that was never bound throws and is logged. The binder is cleared even if
        // unbinding throws.
        HomePresenterHelper serviceHolder = this.twsServiceSession;
        if (serviceHolder != null) {
            try {
                Context applicationContext = AppContextHolder.context.getApplicationContext();
                if (applicationContext != null) {
                    applicationContext.unbindService(serviceHolder.serviceConnection);
                }
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("HomePresenterHelper", "unbindTws service error", e);
            } finally {
                serviceHolder.twsService = null;
            }
            this.twsServiceSession = null;
        }
        FeaturesIntroduceHelper featuresIntroduceHelper = this.featuresIntroduceHelper;
        if (featuresIntroduceHelper != null) {
            featuresIntroduceHelper.context = null;
            this.featuresIntroduceHelper = null;
        }
        ArrayList listeners = SharedState.listeners;
        this.hostActivity = null;
    }

    // The project's preferences hand their clicks here through h0.
    @Override // androidx.preference.PreferenceClickListener
    public final boolean m(androidx.preference.BasePreference preference) {
        return onPreferenceClick(preference);
    }

    /**
     * Returns false for an unknown key or a missing activity. Cases that break out of the switch
     * reach the final true; the rest return their own value.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        if (this.hostActivity == null) {
            TwsLogUtils.logDebug("HomePresenter", "onPreferenceClick mContext is null");
            return false;
        }
        String str = preference.getKey();
        switch (str) {
            case "features_introduce":
                if (getHomeDeviceBean2() != null) {
                    if (this.featuresIntroduceHelper == null) {
                        this.featuresIntroduceHelper = new FeaturesIntroduceHelper(this.hostActivity);
                    }
                    // If the user declined recommendations, the privacy dialog is shown with
                    // PreferenceChangeListener and the click returns false.
                    if (AppContextHolder.isDisAgreeRecommendation()) {
                        TwsLogUtils.logDebug("HomePresenter", "[onPreferenceClick] isDisAgreeRecommendation: true");
                        this.privacyDialog = DialogUtils.showDialog(this.hostActivity, this.privacyDialog, new PreferenceChangeListener(this, preference));
                        return false;
                    }
                    runWithEarInfo(new HomeCallback(this, 7));
                    boolean isDongleDevice = getHomeDeviceBean2().isDongleDevice();
                    return this.featuresIntroduceHelper.onPreferenceClick(preference, getHomeDeviceBean2().getDevice(), getHomeDeviceBean2().getConfigBean(), isDongleDevice);
                }
                return false;
            case "audio_effect":
                runWithEarInfo(new HomeCallback(this, 4));
                return false;
            case "device_info":
                TwsLogUtils.logInfo("HomePresenter", "click KEY_DEVICE_INFO");
                if (preference instanceof VivoDeviceInfoPreference) {
                    VivoDeviceInfoPreference vivoDeviceInfoPreference = (VivoDeviceInfoPreference) preference;
                    // One resource id starts the resource download handling for the view's current
                    // state. Another counts taps toward opening log capture. Any other id just
                    // breaks to true.
                    int resId = vivoDeviceInfoPreference.resId;
                    if (resId == 2131363049) {
                        ViewUtils.handleResDownloadClick(vivoDeviceInfoPreference.viewStateHolder.getVIEWSTATE(), new HomeDeviceCallback(this));
                        return true;
                    }
                    if (resId == 2131362497) {
                        boolean isInfoFromEarBud = getHomeDeviceBean2().getEarbudStatus() != null ? getHomeDeviceBean2().getEarbudStatus().getInfoFromEarBud() : false;
                        Context context = this.hostActivity;
                        BluetoothDevice bluetoothDevice = getBluetoothDevice();
                        EarUtils.PENDING_COUNT++;
                        LogJoiner.n(new StringBuilder("showClick7TimesToastText  clickCount = "), EarUtils.PENDING_COUNT, "ToastUtil");
                        int clickCount = EarUtils.PENDING_COUNT;
                        // Log capture opens after seven taps; a countdown toast is shown from the third tap
                        if (clickCount < 7) {
                            if (clickCount >= 3) {
                                // The toast shows the taps left: the third tap shows 4 and the
                                // sixth shows 1. The previous toast and its pending cancel are
                                // removed first, and the new toast is cancelled through
                                // ToastUtils.runner after 2 s.
                                String string = context.getString(2131821804, Integer.valueOf(7 - clickCount));
                                Handler toastHandler = ToastUtils.mainHandler;
                                MaintenanceTask cancelTask = ToastUtils.runner;
                                toastHandler.removeCallbacks(cancelTask);
                                Toast toast = ToastUtils.toast;
                                if (toast != null) {
                                    toast.cancel();
                                }
                                (ToastUtils.toast = Toast.makeText(context.getApplicationContext(), string, 0)).show();
                                toastHandler.postDelayed(cancelTask, 2000L);
                            }
                            break;
                        }
                        // The seventh tap opens CatchLogActivity with the device and whether the
                        // status came from the earbud. The counter then returns to zero even if
                        // starting the activity failed.
                        Intent intent = new Intent(context, CatchLogActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("bt_device", bluetoothDevice);
                        bundle.putBoolean("extra_key_is_gaia_connected", isInfoFromEarBud);
                        intent.putExtras(bundle);
                        intent.setFlags(603979776);
                        try {
                            TwsCompatUtils.startActivityForAdapter(context, intent);
                        } catch (Exception e) {
                            TwsLogUtils.logErrorWithThrowable("ToastUtil", "showClick7TimesToastText", e);
                        }
                        EarUtils.PENDING_COUNT = 0;
                    }
                }
                break;
            case "jovi_voice": {
                // The helper is created once with hostActivity. The click is reported,
                // handleJoviClick is called, and the method returns false.
                if (this.joviVoiceHelper == null) {
                    this.joviVoiceHelper = new JoviHeadsetHelper(this.hostActivity);
                }
                runWithEarInfo(new HomeCallback(this, 1));
                JoviHeadsetHelper joviHelper = this.joviVoiceHelper;
                getHomeDeviceBean2().getDevice();
                joviHelper.handleJoviClick(preference);
                return false;
            }
            case "spatial_audio":
            case "spatial_audio_3d":
                // Needs settings, status and attr. The system spatial panel is tried first when
                // ZendeDexHelper supports the model, and the in-app ZendeDexActivity is the
                // fallback.
                if (getHomeDeviceBean2() != null && getHomeDeviceBean2().getEarbudSettings() != null && getHomeDeviceBean2().getEarbudStatus() != null
                        && getHomeDeviceBean2().getEarbudStatus().getAttr() != null) {
                    runWithEarInfo(new ComponentHub(this, 23, str));
                    Context context4 = this.hostActivity;
                    HomeDeviceBean homeDeviceBean2 = getHomeDeviceBean2();
                    if (homeDeviceBean2.getDevice() == null) {
                        TwsLogUtils.logDebug("ZendeDexHelper", "onPreferenceClick ==> error: mBluetoothDevice is null");
                        return false;
                    }
                    ZendeDexHelper.getInstance();
                    int model = homeDeviceBean2.getEarbudStatus().getAttr().getModel();
                    if (ZendeDexHelper.isZendeDexSupported(context4, model)) {
                        ZendeDexHelper.getInstance();
                        BluetoothDevice spatialDevice = homeDeviceBean2.getDevice();
                        boolean dongleConnect = homeDeviceBean2.getEarbudStatus().isDongleConnect();
                        try {
                            Intent intent = new Intent("bbk.media.action.DISPLAY_SPATIAL_AUDIO_CONTROL_PANEL");
                            intent.setPackage("com.vivo.audiofx");
                            // The device extra is left out when the earbuds are connected through
                            // a dongle.
                            if (!dongleConnect) {
                                intent.putExtra("device", spatialDevice);
                            }
                            intent.putExtra("source", "tws_app");
                            if (context4 == null) {
                                intent.addFlags(268435456);
                            }
                            context4.startActivity(intent);
                            break;
                        } catch (Exception e) {
                            TwsLogUtils.logErrorWithThrowable("SystemZendeDexHelper", "gotoSystemZendeDex error, ", e);
                            break;
                        }
                    }
                    if (!"spatial_audio".equals(preference.getKey()) && !"spatial_audio_3d".equals(preference.getKey())) {
                        return false;
                    }
                    ComponentName componentName = new ComponentName(context4, "com.vivo.tws.zendedex.view.ZendeDexActivity");
                    Intent intent5 = new Intent();
                    intent5.setComponent(componentName);
                    intent5.setPackage(context4.getPackageName());
                    intent5.putExtra("device", homeDeviceBean2.getDevice());
                    intent5.putExtra("from", preference.getKey());
                    // The fallback screen gets the current spatial switch, the spatial mode and
                    // the model, all from the held settings and status.
                    intent5.putExtra("SPATIAL_AUDIO_ACTION", homeDeviceBean2.getEarbudSettings().getZendeDex());
                    intent5.putExtra("SPATIAL_MODEL", homeDeviceBean2.getEarbudSettings().getSpatialMode());
                    intent5.putExtra("model", homeDeviceBean2.getEarbudStatus().getAttr().getModel());
                    try {
                        TwsLogUtils.logInfo("ZendeDexHelper", "go to spatial audio.");
                        context4.startActivity(intent5);
                        break;
                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable("ZendeDexHelper", "start activity failed: ", e);
                        break;
                    }
                }
                return false;
            case "tws_application_version_upgrade":
                getHomeDeviceBean2();
                return false;
            case "privacy":
                if (getHomeDeviceBean2() != null) {
                    if (this.privacyHelper == null) {
                        // A new TypedDelegate(7, false) is made with hostActivity as its target
                        // and is reused on later clicks.
                        Object shared = TypedDelegate.instance;
                        TypedDelegate delegate = new TypedDelegate(7, false);
                        delegate.target = this.hostActivity;
                        this.privacyHelper = delegate;
                    }
                    if (getHomeDeviceBean2().getDevice() != null) {
                        getHomeDeviceBean2().getDevice().getAddress();
                    }
                    runWithEarInfo(new HomeCallback(this, 9));
                    TypedDelegate privacyDelegate = this.privacyHelper;
                    BluetoothDevice bluetoothDevice6 = getHomeDeviceBean2().getDevice();
                    if (bluetoothDevice6 == null) {
                        TwsLogUtils.logDebug("TwsFindEarbudsHelper", "onPreferenceClick ==> error: mBluetoothDevice is null");
                        return false;
                    }
                    if ("privacy".equals(preference.getKey())) {
                        Intent intent6 = new Intent();
                        Context context5 = (FragmentActivity) privacyDelegate.target;
                        intent6.setClassName(context5, PrivacyDemesticTermsActivity.class.getName());
                        intent6.putExtra("is_from_tws", true);
                        intent6.setPackage(context5.getPackageName());
                        // The platform's activity open animations are looked up by name.
                        // getIdentifier returns 0 for one that is missing.
                        int enterAnim = context5.getResources().getIdentifier("activity_open_enter", "anim", "android");
                        int exitAnim = context5.getResources().getIdentifier("activity_open_exit", "anim", "android");
                        try {
                            context5.startActivity(intent6, ActivityOptions.makeCustomAnimation(context5, enterAnim, exitAnim).toBundle());
                            return true;
                        } catch (Exception e) {
                            TwsLogUtils.logErrorWithThrowable("TwsFindEarbudsHelper", " onPreferenceClick", e);
                            return false;
                        }
                    }
                }
                return false;
            case "temperature_detect": {
                TwsLogUtils.logDebug("HomePresenter", "onClickPreference: temperature detect");
                if (this.temperatureHelper == null) {
                    // The hub keeps the context and the device from this first click, and later
                    // clicks reuse it.
                    this.temperatureHelper = new ComponentHub(15, this.hostActivity, getHomeDeviceBean2().getDevice(), false);
                }
                runWithEarInfo(new EarbudDataHandler(28));
                ComponentHub temperatureHub = this.temperatureHelper;
                TwsLogUtils.logDebug("TemperatureHelper", "click temperature card, to temperature detail.");
                Context context2 = (Context) temperatureHub.primary;
                // Opens TemDetailActivity with the device from the hub. It returns true even if
                // the start fails.
                Intent intent3 = new Intent(context2, TemDetailActivity.class);
                intent3.putExtra("bt_device", (BluetoothDevice) temperatureHub.secondary);
                intent3.addCategory("android.intent.category.DEFAULT");
                intent3.setFlags(603979776);
                try {
                    TwsLogUtils.logDebug("TemperatureHelper", "to temperature detail\uff01");
                    TwsCompatUtils.startActivityForAdapter(context2, intent3);
                    return true;
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("TemperatureHelper", "to temperature detail fail\uff01", e);
                    return true;
                }
            }
            case "personalized_theme":
                if (getHomeDeviceBean2() != null && getHomeDeviceBean2().getDevice() != null && getHomeDeviceBean2().getEarbudStatus() != null
                        && getHomeDeviceBean2().getEarbudStatus().getAttr() != null) {
                    if (this.personalizedThemeHelper == null) {
                        DelegateHost host = new DelegateHost(8);
                        host.target = this.hostActivity;
                        this.personalizedThemeHelper = host;
                    }
                    boolean isDongleDevice3 = getHomeDeviceBean2().isDongleDevice();
                    int personalizedTheme;
                    // The theme flag comes from the config's features and defaults to 1 when they
                    // are missing.
                    if (getHomeDeviceBean2().getConfigBean() != null && getHomeDeviceBean2().getConfigBean().getFeature() != null) {
                        personalizedTheme = getHomeDeviceBean2().getConfigBean().getFeature().getPersonalizedTheme();
                    } else {
                        personalizedTheme = 1;
                    }
                    if (AppContextHolder.isDisAgreeRecommendation()) {
                        TwsLogUtils.logDebug("HomePresenter", "[onPreferenceClick] isDisAgreeRecommendation: true");
                        // When recommendations were declined, the dialog listener gets the
                        // preference, theme flag and dongle state so it can continue the click
                        // later.
                        this.privacyDialog = DialogUtils.showDialog(this.hostActivity, this.privacyDialog, new ResTipPresenterListener(this, preference, personalizedTheme, isDongleDevice3));
                        return false;
                    }
                    runWithEarInfo(new HomeCallback(this, 5));
                    this.personalizedThemeHelper.openPersonalizedTheme(preference, getHomeDeviceBean2().getDevice(), getHomeDeviceBean2().getEarbudStatus().getAttr().getModel(), personalizedTheme,
                            isDongleDevice3);
                    return false;
                }
                return false;
            case "new_experience":
                try {
                    // The extras carry the device and the JSON of the features, config features,
                    // settings and status, each only when present. Errors are logged and the click
                    // still returns true.
                    BluetoothDevice bluetoothDevice2 = getHomeDeviceBean2().getDevice();
                    Gson gson = new Gson();
                    FragmentActivity activity = this.hostActivity;
                    Intent intent2 = new Intent(activity, CommonSettingsActivity.class);
                    intent2.putExtra("title", this.hostActivity.getString(2131821341));
                    intent2.putExtra("fragment", ExperienceSettingsFragment.class.getName());
                    if (bluetoothDevice2 != null) {
                        intent2.putExtra("key_device", bluetoothDevice2);
                    }
                    if (getHomeDeviceBean2().getEarbudStatus() != null) {
                        EarbudFeatures earFeatures2 = getHomeDeviceBean2().getEarbudStatus().getEarFeatures();
                        // Falls back to defaultFeatures when the status has none.
                        intent2.putExtra("key_feature", gson.toJson(earFeatures2 == null ? this.defaultFeatures : earFeatures2));
                    }
                    if (getHomeDeviceBean2().getConfigBean() != null) {
                        intent2.putExtra("key_config", gson.toJson(getHomeDeviceBean2().getConfigBean().getFeature()));
                    }
                    if (getHomeDeviceBean2().getEarbudSettings() != null) {
                        intent2.putExtra("key_settings", gson.toJson(getHomeDeviceBean2().getEarbudSettings()));
                    }
                    if (getHomeDeviceBean2().getConfigBean() != null) {
                        intent2.putExtra("key_device_type", getHomeDeviceBean2().getConfigBean().getDeviceType());
                    }
                    EarbudStatus earbudStatus = getHomeDeviceBean2().getEarbudStatus();
                    if (earbudStatus != null) {
                        intent2.putExtra("key_earbud_state", gson.toJson(earbudStatus));
                    }
                    runWithEarInfo(new HomeCallback(this, 3));
                    this.hostActivity.startActivity(intent2);
                    return true;
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("HomePresenter", "start CommonSettingsActivity activity error:", e);
                    return true;
                }
            case "touch_operation":
                // Needs a config with features. It then sends the touch operation action, with the
                // device and whether it is a dongle device, to this app's own package.
                if (getHomeDeviceBean2() != null && getHomeDeviceBean2().getConfigBean() != null && getHomeDeviceBean2().getConfigBean().getFeature() != null) {
                    if (this.touchOptionHelper == null) {
                        this.touchOptionHelper = new FragmentContextHolder(this.hostActivity);
                    }
                    runWithEarInfo(new HomeCallback(this, 0));
                    FragmentContextHolder touchHelper = this.touchOptionHelper;
                    BluetoothDevice bluetoothDevice = getHomeDeviceBean2().getDevice();
                    boolean isDongleDevice = getHomeDeviceBean2().isDongleDevice();
                    Context context = touchHelper.context;
                    if (bluetoothDevice == null) {
                        TwsLogUtils.logDebug("TouchOptionHelper", "onPreferenceClick ==> error: mBluetoothDevice is null");
                        return false;
                    }
                    if ("touch_operation".equals(preference.getKey())) {
                        Intent intent = new Intent("com.vivo.tws.TOUCHOPERATION");
                        intent.setPackage(context.getPackageName());
                        intent.addCategory("android.intent.category.DEFAULT");
                        intent.putExtra("dongleConnect", isDongleDevice);
                        intent.putExtra("device", bluetoothDevice);
                        try {
                            TwsLogUtils.logInfo("TouchOptionHelper", "go to touch operation.: " + context.getPackageName());
                            context.startActivity(intent);
                            return true;
                        } catch (Exception e) {
                            TwsLogUtils.logErrorWithThrowable("TouchOptionHelper", "start activity failed", e);
                            return true;
                        }
                    }
                }
                return false;
            case "universal_configuration":
                if (getHomeDeviceBean2() != null && getHomeDeviceBean2().getEarbudStatus() != null) {
                    if (this.universalConfigHelper == null) {
                        MultiDelegate multiDelegate = new MultiDelegate(8, false);
                        multiDelegate.delegate = this.hostActivity;
                        this.universalConfigHelper = multiDelegate;
                    }
                    EarbudFeatures earFeatures3 = getHomeDeviceBean2().getEarbudStatus().getEarFeatures();
                    // Default features are used only when the device is disconnected and reports
                    // no features of its own.
                    if (!getHomeDeviceBean2().isConnected() && earFeatures3 == null) {
                        earFeatures3 = this.defaultFeatures;
                    }
                    runWithEarInfo(new HomeCallback(this, 11));
                    getHomeDeviceBean2();
                    QuabeTraData quabeTraData2 = getHomeDeviceBean2().getEarbudSettings() != null
                            ? getHomeDeviceBean2().getEarbudSettings().getQuabeTraData() : null;
                    MultiDelegate configDelegate = this.universalConfigHelper;
                    BluetoothDevice bluetoothDevice3 = getHomeDeviceBean2().getDevice();
                    // Feature ids 15, 20 and 28 are checked by number and passed on as the three
                    // flags, false when no features are known.
                    boolean hasPhoneControl = earFeatures3 != null && earFeatures3.hasFeature(15);
                    boolean hasSettingsToPhone = earFeatures3 != null && earFeatures3.hasFeature(20);
                    boolean hasFitTest = earFeatures3 != null && earFeatures3.hasFeature(28);
                    boolean isConnected = getHomeDeviceBean2().isConnected();
                    LogFormatter.logBuilder(new StringBuilder("onPreferenceClick "), preference.getKey(), "UniversalConfigurationHelper");
                    // The switch reaches the final true only when openProfileSettings reports
                    // success, and false otherwise.
                    if ("universal_configuration".equals(preference.getKey())
                            && MultiDelegate.openProfileSettings((FragmentActivity) configDelegate.delegate, bluetoothDevice3, hasPhoneControl, hasSettingsToPhone, hasFitTest, isConnected, quabeTraData2)) {
                        break;
                    }
                }
                return false;
            case "hearing_protection":
                if (getHomeDeviceBean2() != null) {
                    if (this.hearingProtectionHelper == null) {
                        FragmentHolder holder = new FragmentHolder();
                        holder.fragment = this.hostActivity;
                        this.hearingProtectionHelper = holder;
                    }
                    runWithEarInfo(new HomeCallback(this, 10));
                    FragmentHolder hearingHolder = this.hearingProtectionHelper;
                    HomeDeviceBean homeDeviceBean = getHomeDeviceBean2();
                    Context context3 = hearingHolder.fragment;
                    TwsLogUtils.logDebug("HearingProtectionHelper", "onPreferenceClick===Heading");
                    try {
                        Intent intent4 = new Intent("com.vivo.tws.Hearing_ACTION");
                        intent4.addCategory("android.intent.category.DEFAULT");
                        intent4.setPackage(context3.getPackageName());
                        intent4.putExtra("device", homeDeviceBean.getDevice());
                        // Reads settings without a null check. A missing bean part throws, which
                        // is caught and still returns true.
                        intent4.putExtra("hearing_protection_switch", homeDeviceBean.getEarbudSettings().isHearingSwitchOpen());
                        intent4.putExtra("hearing_protection_level", homeDeviceBean.getEarbudSettings().getHearingNoticeSound());
                        if (homeDeviceBean.getEarbudStatus() != null && homeDeviceBean.getEarbudStatus().getEarFeatures() != null) {
                            EarbudFeatures earFeatures4 = homeDeviceBean.getEarbudStatus().getEarFeatures();
                            if (homeDeviceBean.getConfigBean() != null && homeDeviceBean.getConfigBean().getFeature() != null) {
                                // Feature 18's version is merged with the config's feature block
                                // and sent only when both exist.
                                int versionByIdAndConfig = earFeatures4.getVersionByIdAndConfig(18, homeDeviceBean.getConfigBean().getFeature());
                                intent4.putExtra("hearing_protection_function", versionByIdAndConfig);
                                TwsLogUtils.logDebug("HearingProtectionHelper", "merged version = " + versionByIdAndConfig);
                            } else {
                                TwsLogUtils.logDebug("HearingProtectionHelper", "bean.getConfigBean() or bean.getConfigBean().getFeature() is null." + homeDeviceBean);
                            }
                        } else {
                            TwsLogUtils.logDebug("HearingProtectionHelper", "bean.getEarbudStatus() or bean.getEarbudStatus().getEarFeatures() is null." + homeDeviceBean);
                        }
                        context3.startActivity(intent4);
                        return true;
                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable("HearingProtectionHelper", "onPreferenceClick:HearingProtectionActivity", e);
                        return true;
                    }
                }
                return false;
            case "earphone_more_setting":
                if (getHomeDeviceBean2() != null) {
                    if (this.earphoneMoreSettingHelper == null) {
                        MoreEarphoneSettingHelper settingHelper = new MoreEarphoneSettingHelper();
                        settingHelper.context = this.hostActivity;
                        this.earphoneMoreSettingHelper = settingHelper;
                    }
                    try {
                        BluetoothDevice bluetoothDevice5 = getHomeDeviceBean2().getDevice();
                        EarbudFeatures earFeatures = null;
                        if (getHomeDeviceBean2().getEarbudStatus() != null) {
                            earFeatures = getHomeDeviceBean2().getEarbudStatus().getEarFeatures();
                        }
                        // Falls back to defaultFeatures when the status has none. A missing config
                        // throws, which is caught and returns false.
                        EarbudFeatures earbudFeatures = earFeatures == null ? this.defaultFeatures : earFeatures;
                        int model = getHomeDeviceBean2().getConfigBean().getModel();
                        int deviceType = getHomeDeviceBean2().getConfigBean().getDeviceType();
                        TwsConfig.TwsConfigBean.FeatureBean feature = getHomeDeviceBean2().getConfigBean().getFeature();
                        int wearMonitorSwitch;
                        int noiseAntiWindSwitch;
                        // Both switches count as 0 when settings have not loaded.
                        if (getHomeDeviceBean2().getEarbudSettings() != null) {
                            wearMonitorSwitch = getHomeDeviceBean2().getEarbudSettings().getWearMonitorSwitch();
                            noiseAntiWindSwitch = getHomeDeviceBean2().getEarbudSettings().getNoiseAntiWindSwitch();
                        } else {
                            wearMonitorSwitch = 0;
                            noiseAntiWindSwitch = 0;
                        }
                        runWithEarInfo(new HomeCallback(this, 2));
                        return this.earphoneMoreSettingHelper.openMoreSettings(preference, bluetoothDevice5, earbudFeatures, feature, model, deviceType, wearMonitorSwitch,
                                noiseAntiWindSwitch, getHomeDeviceBean2().getEarbudStatus(), getHomeDeviceBean2().getEarbudSettings());
                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable("HomePresenter", "click KEY_MORE_SETTING_EARPHONE error:", e);
                        return false;
                    }
                }
                return false;
            case "version_upgrade":
                if (getHomeDeviceBean2() != null) {
                    if (this.versionUpgradeHelper == null) {
                        EarbudsUpdateHelper updateHelper = new EarbudsUpdateHelper();
                        updateHelper.context = this.hostActivity;
                        this.versionUpgradeHelper = updateHelper;
                    }
                    // Without phone-state permission, the click is parked in HomeActivity's
                    // phoneStateHelper and the permission is requested with code 200. A timeout
                    // runnable is posted 500 ms later and the request time is recorded. The click
                    // returns false either way.
                    if (ProxyFactory.checkSelfPermission(this.hostActivity, "android.permission.READ_PHONE_STATE") != 0) {
                        TwsLogUtils.logDebug("HomePresenter", "ThirdAppDemestic no permission READ_PHONE_STATE");
                        ActionDispatcher actionDispatcher = new ActionDispatcher(this, 17, preference);
                        FragmentActivity activity = ((HomeFragment) this.receiver).getActivity();
                        if (activity instanceof HomeActivity) {
                            HomeActivity homeActivity = (HomeActivity) activity;
                            homeActivity.phoneStateHelper = actionDispatcher;
                            ProxyFactory.requestPermissions(homeActivity, new String[]{"android.permission.READ_PHONE_STATE"}, 200);
                            app.home.presenter.DispatchRunnable permissionTask = homeActivity.timeoutRunnable = new app.home.presenter.DispatchRunnable(3, homeActivity);
                            homeActivity.mHandler.postDelayed(permissionTask, 500L);
                            homeActivity.permissionRequestTime = System.currentTimeMillis();
                            return false;
                        }
                        return false;
                    }
                    // With the permission already granted, the upgrade goes through the
                    // recommendation check in handleVersionUpgrade.
                    return handleVersionUpgrade(preference);
                }
                return false;
            case "find_earphone":
                if (getHomeDeviceBean2() != null) {
                    if (this.findEarbudsHelper == null) {
                        PreferenceFragmentHolder findHolder = new PreferenceFragmentHolder();
                        findHolder.context = this.hostActivity;
                        this.findEarbudsHelper = findHolder;
                    }
                    runWithEarInfo(new HomeCallback(this, 6));
                    PreferenceFragmentHolder findHelper = this.findEarbudsHelper;
                    BluetoothDevice bluetoothDevice = getHomeDeviceBean2().getDevice();
                    boolean isConnected = getHomeDeviceBean2().isConnected();
                    TwsConfig.TwsConfigBean configBean = getHomeDeviceBean2().getConfigBean();
                    if (bluetoothDevice == null) {
                        TwsLogUtils.logDebug("FindEarbudsHelper", "onPreferenceClick ==> error: mBluetoothDevice is null");
                        return false;
                    }
                    if ("find_earphone".equals(preference.getKey())) {
                        // The config bean is sent as JSON together with the device and its
                        // connection state.
                        Gson gson = new Gson();
                        Intent intent = new Intent();
                        Context context = findHelper.context;
                        intent.setPackage(context.getPackageName());
                        intent.setClassName(context, "com.vivo.weldezo.find.FindEarphoneActivity");
                        intent.putExtra("bt_device", bluetoothDevice);
                        intent.putExtra("key_connected", isConnected);
                        intent.putExtra("key_config_bean", gson.toJson(configBean));
                        try {
                            TwsLogUtils.logInfo("FindEarbudsHelper", "thirdFindEarbuds start activity");
                            context.startActivity(intent);
                            return true;
                        } catch (Exception e) {
                            TwsLogUtils.logErrorWithThrowable("FindEarbudsHelper", " onPreferenceClick", e);
                            return true;
                        }
                    }
                }
                return false;
            default:
                return false;
        }
        // Reached only by the cases that break out of the switch above.
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.temperature_detect) {
            // Taps within 500 ms of the last accepted tap are dropped: after a tap at 1000 ms, one
            // at 1400 ms is skipped and one at 1600 ms runs. Only accepted taps move
            // lastClickTime.
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - this.lastClickTime < 500L) {
                TwsLogUtils.logDebug("HomePresenter", "click too fast, skip this click.");
                return;
            }
            this.lastClickTime = currentTimeMillis;
            runWithEarInfo(new EarbudDataHandler(27));
            // The view gets NOT_CONNECT when disconnected and DETECT_NOT_OPEN when the wear
            // monitor is off. Only when both pass is a fresh status query sent.
            if (!getHomeDeviceBean2().isConnected()) {
                TwsLogUtils.logDebug("HomePresenter", "device is not connected!");
                ((HomeFragment) this.receiver).updateTemperature(TemperatureStatus.NOT_CONNECT, 0L, -1L, null);
                return;
            }
            if (!isWearMonitorOpen()) {
                TwsLogUtils.logDebug("HomePresenter", "wear monitor is closed!");
                ((HomeFragment) this.receiver).updateTemperature(TemperatureStatus.DETECT_NOT_OPEN, 0L, -1L, null);
                return;
            }
            doDetectEarWear();
            return;
        }
        if (id == R.id.res_tip) {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - this.lastClickTime < 500L) {
                TwsLogUtils.logDebug("HomePresenter", "click fast, skip.");
                return;
            }
            this.lastClickTime = currentTimeMillis;
            BluetoothDevice device = getHomeDeviceBean2().getDevice();
            PresenterListener presenterListener = new PresenterListener(this);
            ObjectHolder tipHelper = this.resTipHelper;
            if (device == null) {
                TwsLogUtils.logError("ResTipHelper", "onClickUpdate device is null.");
                return;
            }
            // Asks the config feature to update with the body "true". The reply goes to the
            // helper's own handler through ResponseDispatcher, which calls the PresenterListener.
            VipcHelper2.requestAsync(VipcHelper2.createRequest("config_feature", "update_config", device.getAddress(), "true"),
                    new ResponseDispatcher(tipHelper, (Handler) tipHelper.primary, presenterListener, 0));
        }
    }

    /**
     * When recommendations were declined, it shows the privacy dialog with OtaDialogListener and
     * returns false. Otherwise it reports HomeCallback 15 and lets the upgrade helper decide,
     * given the device, OTA state and config.
     */
    public final boolean handleVersionUpgrade(Preference preference) {
        if (AppContextHolder.isDisAgreeRecommendation()) {
            TwsLogUtils.logDebug("HomePresenter", "[onPreferenceClick] isDisAgreeRecommendation: true");
            this.privacyDialog = DialogUtils.showDialog(this.hostActivity, this.privacyDialog, new OtaDialogListener(this, preference));
            return false;
        }
        runWithEarInfo(new HomeCallback(this, 15));
        return this.versionUpgradeHelper.handleVersionUpgrade(preference, getHomeDeviceBean2().getDevice(), getHomeDeviceBean2().getOtaState(), getHomeDeviceBean2().getConfigBean());
    }

    /**
     * A re-query of the earbud status. Its reply goes to QueryResponseCallback 1 on handler, and
     * nothing happens without a held device.
     */
    public final void doDetectEarWear() {
        BluetoothDevice bluetoothDevice = getHomeDeviceBean2().getDevice();
        if (bluetoothDevice == null) {
            return;
        }
        TwsLogUtils.logDebug("HomePresenter", "doDetectEarWear");
        SparseArray entries = EventTable.entries;
        // The app context is initialised before the request is built, because buildRequest is used
        // here rather than createRequest.
        AppContextHolder.ensureInit();
        VipcHelper2.requestAsync(VipcHelper2.buildRequest("information_feature", "get_earbud_status", bluetoothDevice.getAddress(), ""), new QueryResponseCallback(this, this.handler, 1));
    }
}
