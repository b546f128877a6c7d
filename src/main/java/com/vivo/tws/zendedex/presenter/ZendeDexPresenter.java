/*
 * Drives the spatial audio settings page for a connected Bluetooth earbud. It relays the user's
 * mode choices to the earbuds and the headset service, and keeps the view and a preview player in
 * step with pushed notifications. initialize() creates the player, subscribes to two VIPC feature
 * channels, and starts an asynchronous chain: config by name, then earbud status, which fills
 * earInfo, then settings, which set the support flags and finally prepared. Until prepared is
 * true, UI mode changes update local state, but setZendeDexMode() sends nothing. EarInfo commands
 * are skipped until earInfo arrives. Lifecycle callbacks register the Bluetooth-off receiver,
 * pause or stop the player, and tear everything down in onDestroy().
 */
package com.vivo.tws.zendedex.presenter;

import bluetooth.BtCommandHelper;

import common.ColorUtils;
import common.DeviceUtils;
import common.FeatureUtils;
import common.LogUtils;

import app.spatial.ZendeDexFragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.CompoundButton;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.tws.bean.ConnectionStateNotification;
import com.vivo.tws.bean.EarbudModels;
import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.EarbudSettingsChangedNotification;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.tws.ui.R;
import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;

import contract.SpatialAudioView;

import earinfo.EarInfoCommands;
import earinfo.EarStateUtils;

import base.BasePresenter2;

import player.SpatialAudioPlayer;

import theme.SystemUiUtils;

/**
 * The lifecycle callbacks run only after this presenter is added as an observer to a Lifecycle.
 * onCreate() keeps that owner so updateMode() can check whether the page is resumed before
 * touching the player.
 */
public class ZendeDexPresenter extends BasePresenter2 implements DefaultLifecycleObserver, VThemeIconUtils.ISystemColorRom14 {
    private android.content.Context context;

    private LifecycleOwner lifecycleOwner;
    /**
     * Holds -1 until initialize(); afterwards 0, 1 or 2, matching the close, fixed and
     * head-tracking buttons.
     */
    private int currentMode = -1;
    /**
     * Local spatial index from 0 to 4, as set by onSpatialModeChanged() or by a pushed
     * notification.
     */
    private int currentSpatialMode = 0;

    /**
     * Both subscriptions are kept so onDestroy() can unsubscribe them.
     */
    private AsyncCall informationCall;
    private AsyncCall settingsCall;

    private SpatialAudioPlayer zendeDexPlayer;
    /**
     * Stays null until handleEarStatus() runs; every send* helper does nothing while it is null.
     */
    private SimpleEarInfo earInfo;

    /**
     * True only when app, earbud and phone support all hold, as computed in applyEarbudSettings().
     */
    private boolean spatialSupported = false;
    /**
     * True when the earbud reports a spatial mode of 0 or more; it also decides whether
     * setZendeDexMode() appends the spatial index.
     */
    private boolean earbudSupported = false;
    /**
     * Set once by applyEarbudSettings() and never cleared; it gates onSpatialModeChanged() and
     * setZendeDexMode().
     */
    private boolean prepared = false;

    private String featureType;
    private BluetoothDevice bluetoothDevice;
    /**
     * Used to move notification handling onto the main thread; it is emptied and nulled in
     * onDestroy().
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public ZendeDexPresenter(SpatialAudioView view) {
        super(view);
        if (view instanceof ZendeDexFragment) {
            // getActivity() returns null when the fragment is not attached, so the fragment must
            // be attached when the presenter is built.
            this.context = ((ZendeDexFragment) view).getActivity();
        }
    }

    /**
     * Registered in onCreate() and unregistered in onDestroy(); it closes the page when the
     * adapter turns off.
     */
    private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            if (intent == null) {
                return;
            }
            // A missing extra yields -1, which never equals STATE_OFF, so the page stays open.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            if (state == BluetoothAdapter.STATE_OFF) {
                ((SpatialAudioView) view).closePage();
            }
        }
    };


    /**
     * 初始化界面显示，绑定功能及架构数据
     */
    public void initialize(int mode, int spatialMode, String featureType, BluetoothDevice device, int fragmentId) {
        // Must run before any UI callback, because the player, featureType and device used later
        // are all set here. Both request steps are asynchronous, so the method returns long before
        // prepared becomes true.
        this.currentMode = mode;
        this.currentSpatialMode = spatialMode;
        this.featureType = featureType;
        this.bluetoothDevice = device;
        this.zendeDexPlayer = new SpatialAudioPlayer();
        // context is only set in the constructor when the view is a ZendeDexFragment.
        this.zendeDexPlayer.init(context.getApplicationContext(), bluetoothDevice, fragmentId);
        // Subscribes to pushed feature events first, so changes that arrive while the config chain
        // runs are not missed.
        requestFeatures();
        requestConfigInfo();
    }

    public int onSpatialModeChanged(CompoundButton buttonView) {
        LogUtils.info("ZendeDexPresenter", "onSpatialModeChanged, isPrepared: " + prepared);
        // Returning 0 here reports the standard index to the caller without changing
        // currentSpatialMode.
        if (!prepared) {
            return 0;
        }
        // These checks are independent ifs. A button id that matches none of them resends the
        // current modes unchanged. Button ids map to sent values and local indexes out of order;
        // for example, wb_theater sends "6" and stores 3.
        if (buttonView.getId() == R.id.wb_std) {
            sendSpatialModeValue("5");
            currentSpatialMode = 0;
        }
        if (buttonView.getId() == R.id.wb_theater) {
            sendSpatialModeValue("6");
            currentSpatialMode = 3;
        }
        if (buttonView.getId() == R.id.wb_concert_hall) {
            sendSpatialModeValue("7");
            currentSpatialMode = 2;
        }
        if (buttonView.getId() == R.id.wb_recording_studio) {
            sendSpatialModeValue("8");
            currentSpatialMode = 1;
        }
        if (buttonView.getId() == R.id.wb_vocal_concert) {
            sendSpatialModeValue("9");
            currentSpatialMode = 4;
        }
        // Example: wb_theater in fixed mode with earbudSupported true gives a payload of "1,3".
        setZendeDexMode(currentMode, currentSpatialMode);
        updatePlayerState(currentMode);
        // The caller gets the new local index so it can update its own selection.
        return currentSpatialMode;
    }

    public void onModeButtonClicked(int viewId) {
        // The mode value is always sent to the earbud, but setZendeDexMode() runs only when the
        // mode actually changes. currentMode is updated even before prepared is true.
        if (viewId == R.id.btn_close) {
            sendSpatialModeValue("1");
            if (currentMode != 0) {
                currentMode = 0;
                setZendeDexMode(currentMode, currentSpatialMode);
            }
        } else if (viewId == R.id.btn_fixed) {
            // Fixed mode sends "2" for the plain spatial_audio feature and "4" for any other
            // featureType.
            if (TextUtils.equals(featureType, "spatial_audio")) {
                sendSpatialModeValue("2");
            } else {
                sendSpatialModeValue("4");
            }
            if (currentMode != 1) {
                currentMode = 1;
                setZendeDexMode(currentMode, currentSpatialMode);
            }
        } else if (viewId == R.id.btn_head_tracking) {
            sendSpatialModeValue("3");
            if (currentMode != 2) {
                currentMode = 2;
                setZendeDexMode(currentMode, currentSpatialMode);
            }
        }
        // Runs even when the mode did not change, so the preview restarts after a pause; for
        // example, pressing fixed again while paused resumes playback.
        updatePlayerState(currentMode);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        LogUtils.debug("ZendeDexPresenter", "onCreate");
        // The owner is needed later by updateMode() to read the lifecycle state.
        this.lifecycleOwner = owner;
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        ((SpatialAudioView) view).registerReceiver(bluetoothStateReceiver, filter);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        LogUtils.debug("ZendeDexPresenter", "onPause isPlaying=" + zendeDexPlayer.isPlaying());
        if (zendeDexPlayer != null) {
            zendeDexPlayer.pause();
        }
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        LogUtils.debug("ZendeDexPresenter", "onResume");
        // Colors are tried in priority order: follow-system, then the new color style, then the
        // old app color.
        if (SystemUiUtils.isFollowSystemColor()) {
            ((SpatialAudioView) view).setThemeColor(ColorUtils.getColor(R.color.color_primary));
        } else if (DeviceUtils.isNewColorStyle()) {
            ((SpatialAudioView) view).setThemeColor(ColorUtils.getColor(R.color.color_app));
        } else {
            ((SpatialAudioView) view).setThemeColor(ColorUtils.getColor(R.color.color_app_old));
        }
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        LogUtils.debug("ZendeDexPresenter", "onStop isPlaying=" + zendeDexPlayer.isPlaying());
        if (zendeDexPlayer != null) {
            zendeDexPlayer.stop();
        }
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        LogUtils.debug("ZendeDexPresenter", "onDestroy");
        // Nulling the receiver after unregistering means a second onDestroy() will not unregister
        // it again.
        if (bluetoothStateReceiver != null) {
            ((SpatialAudioView) view).unregisterReceiver(bluetoothStateReceiver);
            bluetoothStateReceiver = null;

        }
        if (settingsCall != null) {
            settingsCall.unSubscribe();
            settingsCall = null;
        }
        if (informationCall != null) {
            informationCall.unSubscribe();
            informationCall = null;
        }
        if (zendeDexPlayer != null) {
            zendeDexPlayer.release();
            zendeDexPlayer = null;
        }
        // Removes any pending applyModeFromNotification posts, so updateMode() cannot run after
        // the view is torn down.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        lifecycleOwner = null;
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] color) {
        ((SpatialAudioView) view).setThemeColor(color[2]);
        ((SpatialAudioView) view).setBackgroundColor(DeviceUtils.isTransparentBackground() ? ColorUtils.getColor(R.color.color_transparent) : color[13]);
    }

    @Override
    public void setSystemColorNightModeRom14(int[] color) {
        ((SpatialAudioView) view).setThemeColor(color[1]);
        ((SpatialAudioView) view).setBackgroundColor(DeviceUtils.isTransparentBackground() ? ColorUtils.getColor(R.color.color_transparent) : color[5]);
    }

    @Override
    public void setSystemColorRom13AndLess(float themeAlpha) {
        // When the check passes, the theme color comes from the theme utility. Otherwise
        // setViewDefaultColor() picks the app colors.
        if (VThemeIconUtils.F()) {
            ((SpatialAudioView) view).setThemeColor(VThemeIconUtils.v());
            ((SpatialAudioView) view).setBackgroundColor(DeviceUtils.isTransparentBackground() ? ColorUtils.getColor(R.color.color_transparent) : ColorUtils.getColor(R.color.color_F8F8F8));
        } else {
            setViewDefaultColor();
        }
    }

    @Override
    public void setViewDefaultColor() {
        // A transparent background setting overrides the light background color in every branch.
        if (DeviceUtils.isNewColorStyle()) {
            ((SpatialAudioView) view).setThemeColor(ColorUtils.getColor(R.color.color_app));
        } else {
            ((SpatialAudioView) view).setThemeColor(ColorUtils.getColor(R.color.color_app_old));
        }
        ((SpatialAudioView) view).setBackgroundColor(DeviceUtils.isTransparentBackground() ? ColorUtils.getColor(R.color.color_transparent) : ColorUtils.getColor(R.color.color_F8F8F8));
    }

    private void requestFeatures() {
        requestSettingsFeature();
        requestInformationFeature();
    }

    private void requestInformationFeature() {
        // Both feature channels share handleVipcResponse(), which filters events by name, so the
        // order of subscription does not matter.
        informationCall = Request.obtain("com.vivo.tws.third.app", "information_feature").action(2).body("").asyncCall();
        informationCall.onSubscribe(new Subscriber() {
            @Override
            public void onResponse(Response response) {
                LogUtils.debug("ZendeDexPresenter", "onResponse" + response.toString());
                // Failed responses are logged and dropped; nothing is retried.
                if (response.isSuccess()) {
                    handleVipcResponse(response);
                }
            }
        });
    }

    private void requestSettingsFeature() {
        settingsCall = Request.obtain("com.vivo.tws.third.app", "settings_feature").action(2).body("").asyncCall();
        settingsCall.onSubscribe(new Subscriber() {
            @Override
            public void onResponse(Response response) {
                LogUtils.debug("ZendeDexPresenter", "InformationFeature.SCHEMA onResponse" + response.toString());
                if (response.isSuccess()) {
                    handleVipcResponse(response);
                }
            }
        });
    }

    private void requestConfigInfo() {
        requestConfigByName();
    }

    private void requestConfigByName() {
        if (bluetoothDevice == null) {
            LogUtils.debug("ZendeDexPresenter", "getTwsConfigInfo ==> mBluetoothDevice is null");
            return;
        }
        // Starts the chain: config by name, then handleConfigResponse(), then
        // requestEarbudStatus(), then handleEarStatus(), then handleEarbudSettings(). A null
        // device stops it here, so prepared stays false.
        String dataStrJson = BtCommandHelper.buildConfigCommand("get_config_by_name", bluetoothDevice.getAddress(), bluetoothDevice.getName());
        // The callback thread is not controlled here; later view updates in this chain do not post
        // to mainHandler.
        BtCommandHelper.sendCommand(dataStrJson, result -> handleConfigResponse(result));
    }

    private void updateMode(int mode, int spatialMode) {
        LogUtils.info("ZendeDexPresenter", "updateMode, mode: " + mode + ", mCurrentMode: "
                + currentMode + " , spatialMode: " + spatialMode + " , mCurrentSpatialMode: " + currentSpatialMode);
        if (view == null) {
            LogUtils.error("ZendeDexPresenter", "updateMode ==> view is null");
            return;
        }
        // The spatial index is applied even when the mode is unchanged, so a push that changes
        // only the spatial mode still updates the view.
        if (currentSpatialMode != spatialMode) {
            currentSpatialMode = spatialMode;
            ((SpatialAudioView) view).updateSpatialMode(spatialMode);
        }
        // currentMode is compared before it is assigned, which lets a repeated push with the same
        // mode skip the view and the player.
        if (currentMode == mode) {
            LogUtils.debug("ZendeDexPresenter", "updateMode ==> same mode");
            return;
        }
        ((SpatialAudioView) view).showMode(mode);
        // The player follows the pushed mode only while the page is resumed; with no owner, it is
        // not touched.
        if (lifecycleOwner != null) {
            Lifecycle.State state = lifecycleOwner.getLifecycle().getCurrentState();
            if (state == Lifecycle.State.RESUMED) {
                updatePlayerState(mode);
            } else {
                LogUtils.debug("ZendeDexPresenter", "updateMode ==> lifecycle state: " + state);
            }
        }
        // Assigned last so the same-mode check above compares against the previous value.
        currentMode = mode;
    }

    private boolean isZendeDex3d() {
        // featureType must be non-null, which holds once initialize() has run with a feature type.
        return featureType.equals("spatial_audio_3d");
    }

    private void updatePlayerState(int mode) {
        // Mode 0 pauses a playing preview, and modes 1 and 2 start a stopped one. Any other value,
        // such as the initial -1, leaves the player alone.
        switch (mode) {
            case 0:
                if (zendeDexPlayer != null && zendeDexPlayer.isPlaying()) {
                    zendeDexPlayer.pause();
                }
                break;
            case 1:
            case 2:
                if (zendeDexPlayer != null && !zendeDexPlayer.isPlaying()) {
                    zendeDexPlayer.play();
                }
                break;
        }
    }

    private void sendSpatialModeValue(String spatialModeValue) {
        // Silently does nothing until handleEarStatus() has set earInfo.
        if (earInfo != null) {
            EarInfoCommands.sendSpatialModeValue(earInfo, spatialModeValue);
        }
    }


    private void sendZendeDexType() {
        if (earInfo != null) {
            // Sends "1" only for exactly "spatial_audio"; every other featureType, including null,
            // sends "2".
            if ("spatial_audio".equals(featureType)) {
                EarInfoCommands.sendZendeDexType(earInfo, "1");
            } else {
                EarInfoCommands.sendZendeDexType(earInfo, "2");
            }
        }
    }

    private void setZendeDexMode(int mode, int spatialMode) {
        LogUtils.info("ZendeDexPresenter", "setZendeDexMode, mode: " + mode
                + " , spatialMode: " + spatialMode + " , isPrepared: " + prepared);
        // Before the settings have loaded, mode changes stay local and nothing reaches the earbud
        // or the service.
        if (!prepared) {
            return;
        }
        if (bluetoothDevice == null) {
            LogUtils.error("ZendeDexPresenter", "setZendeDexMode ==> mBluetoothDevice is null");
            return;
        }
        sendEarModeCommand(mode);
        // The payload is the mode alone, or the mode followed by a comma and the spatial index
        // when the earbud supports spatial modes; for example, "2,4" or "2".
        StringBuffer sb = new StringBuffer();
        sb.append(mode);
        if (earbudSupported) {
            sb.append(",");
            sb.append(spatialMode);
        }
        String dataStrJson = BtCommandHelper.buildCommand("set_spatial_audio", bluetoothDevice.getAddress(), sb.toString());
        // The mode is captured so that handleSetModeResult() can forward it to
        // sendSpatialMode3d().
        BtCommandHelper.sendCommand(dataStrJson, result -> handleSetModeResult(mode, result));
    }

    private void sendEarModeCommand(int mode) {
        if (earInfo == null) {
            LogUtils.debug("ZendeDexPresenter", "mEarInfo is null");
            return;
        }
        // 调整期望的耳机模式
        switch (mode) {
            // For the 3D feature, modes 0 and 1 use a parameter command with value 0 or 1 instead
            // of an ear-mode string.
            case 0:
                if (isZendeDex3d()) {
                    EarInfoCommands.sendParamCommand(earInfo, 1, 0);
                } else {
                    EarInfoCommands.sendEarMode(earInfo, "1");
                }
                break;
            case 1:
                if (isZendeDex3d()) {
                    EarInfoCommands.sendParamCommand(earInfo, 1, 1);
                } else {
                    EarInfoCommands.sendEarMode(earInfo, "2");
                }
                break;
            case 2:
                // Head tracking always sends "3", whatever the featureType.
                EarInfoCommands.sendEarMode(earInfo, "3");
                break;
            default:
                break;
        }
    }

    private void sendSpatialMode3d(int spatialMode) {
        // Applies only to the 3D feature and only after earInfo exists.
        if (earInfo == null || !"spatial_audio_3d".equals(featureType)) {
            return;
        }
        // Any nonzero input is sent as 1; for example, 2 becomes 1 and 0 stays 0.
        EarInfoCommands.sendParamCommand(earInfo, 1,
                spatialMode == 0 ? 0 : 1);
    }

    private void parseEarbudStatus(TwsConfig.TwsConfigBean twsConfigBean, String result) {
        if (result == null) {
            return;
        }
        try {
            EarbudStatus earbudStatus = new Gson().fromJson(result, EarbudStatus.class);
            if (earbudStatus == null) {
                return;
            }
            // Status that does not come from the earbud itself ends the chain, so earInfo stays
            // null and prepared stays false.
            if (earbudStatus.getInfoFromEarBud()) {
                handleEarStatus(earbudStatus, twsConfigBean);
            }
        } catch (Exception e) {
            LogUtils.error("ZendeDexPresenter", "parse earbudStatus error");
        }

    }

    private void handleConfigResponse(String result) {
        LogUtils.debug("ZendeDexPresenter", "GET_CONFIG_BY_NAME => onResponse:" + result);
        try {
            // A parse failure is logged and ends the chain here.
            TwsConfig.TwsConfigBean twsConfigBean = new Gson().fromJson(result, TwsConfig.TwsConfigBean.class);
            if (twsConfigBean == null) {
                LogUtils.debug("ZendeDexPresenter", "getTwsConfigInfo ==> twsConfigBean is null");
                return;
            }
            // The parsed config travels down the chain so applyEarbudSettings() can read its
            // feature levels.
            requestEarbudStatus(twsConfigBean);
        } catch (Exception e) {
            LogUtils.errorWithThrowable("ZendeDexPresenter", "GET_CONFIG_BY_NAME", e);
        }
    }

    private void requestEarbudStatus(TwsConfig.TwsConfigBean twsConfigBean) {
        if (bluetoothDevice == null) {
            LogUtils.debug("ZendeDexPresenter", "getEarbudStatus ==> mBluetoothDevice is null");
            return;
        }
        String dataStrJson = BtCommandHelper.buildQueryCommand("get_earbud_status", bluetoothDevice.getAddress(), "");
        // The lambda captures the config bean, because the status reply carries only earbud data.
        BtCommandHelper.sendCommand(dataStrJson, twsEarbudStatus -> parseEarbudStatus(twsConfigBean, twsEarbudStatus));
    }

    private void handleEarStatus(EarbudStatus earbudStatus, final TwsConfig.TwsConfigBean twsConfigBean) {
        if (earbudStatus == null) {
            return;
        }
        // From here on, EarInfoCommands calls are sent; the type is sent right away so the earbud
        // knows which feature this page controls.
        earInfo = SimpleEarInfo.newInstance(earbudStatus);
        sendZendeDexType();
        LogUtils.info("ZendeDexPresenter", "the simpleEarInfo : earmodel:" + earInfo.getEarModel());
        // A missing config or feature block counts as no earphone monitor, which disables the wear
        // reminder later.
        boolean isEarphoneMonitor = twsConfigBean != null && twsConfigBean.getFeature() != null
                && twsConfigBean.getFeature().getEarphoneMonitor() > 0;

        if (bluetoothDevice == null) {
            LogUtils.debug("ZendeDexPresenter", "dealEarDetection ==> mBluetoothDevice is null");
            return;
        }
        String dataStrJson = BtCommandHelper.buildCommand("get_settings", bluetoothDevice.getAddress(), "");
        // The settings reply also carries the earlier status, so the wear reminder can check ear
        // state without another query.
        BtCommandHelper.sendCommand(dataStrJson,
                zendeDexSettings -> handleEarbudSettings(twsConfigBean, isEarphoneMonitor, earbudStatus, zendeDexSettings));
    }

    private void handleSetModeResult(int mode, String result) {
        try {
            // The result is only logged; sendSpatialMode3d() runs whether or not the service
            // reported success.
            boolean isSuccess = Boolean.parseBoolean(result);
            // The mode, not the spatial index, is passed here, so any nonzero mode sends 1.
            sendSpatialMode3d(mode);
            LogUtils.debug("ZendeDexPresenter", "setZendeDexMode ==> isSuccess: " + isSuccess);
        } catch (Exception e) {
            LogUtils.warn("ZendeDexPresenter", "setZendeDexMode onResponse Exception ", e);
        }
    }

    private void handleVipcResponse(Response response) {
        TwsVipcPacket twsVipcPacket = (TwsVipcPacket) response.getParcelData(TwsVipcPacket.class);
        if (twsVipcPacket == null) {
            LogUtils.error("ZendeDexPresenter", "receive error response " + response);
            return;
        }
        if (TextUtils.isEmpty(twsVipcPacket.getContent())) {
            LogUtils.error("ZendeDexPresenter", "param is empty " + response);
            return;
        }

        // Events other than the two listed are ignored.
        switch (twsVipcPacket.getEvent()) {
            case "connection_state_changed":
                handleConnectionState(twsVipcPacket);
                break;
            case "earbud_settings_changed":
                String content = twsVipcPacket.getContent();
                EarbudSettingsChangedNotification notification = new Gson().fromJson(content, EarbudSettingsChangedNotification.class);
                // Only settings notifications about spatial audio change this page; other changed
                // settings are dropped.
                if (notification.getChanged().equals("spatial_audio")) {
                    handleSettingsChanged(notification);
                }
                break;
        }
    }

    private void handleConnectionState(TwsVipcPacket twsVipcPacket) {
        ConnectionStateNotification notification = new Gson().fromJson(twsVipcPacket.getContent(), ConnectionStateNotification.class);
        // A connection state of 0 closes the page; a notification that fails to parse is treated
        // as no change.
        if (notification != null && notification.getConnectionState() == 0) {
            ((SpatialAudioView) view).closePage();
        }
    }

    private void handleSettingsChanged(EarbudSettingsChangedNotification notification) {
        if (notification == null) {
            LogUtils.debug("ZendeDexPresenter", "handleModeResponse==> notification is null");
            return;
        }
        EarbudSettings earbudSettings = notification.getSettings();
        int mode = earbudSettings.getZendeDex();
        int spatialMode = earbudSettings.getSpatialMode();
        // Posting makes updateMode() and its view calls run on the main thread, whatever thread
        // delivered the VIPC callback.
        mainHandler.post(() -> applyModeFromNotification(mode, spatialMode));
    }

    private void applyModeFromNotification(int mode, int spatialMode) {
        updateMode(mode, spatialMode);
    }

    private void handleEarbudSettings(TwsConfig.TwsConfigBean twsConfigBean, boolean isEarphoneMonitor, EarbudStatus
            earbudStatus, String zendeDexSettings) {
        if (zendeDexSettings == null) {
            return;
        }
        try {
            EarbudSettings earbudSettings = new Gson().fromJson(zendeDexSettings, EarbudSettings.class);
            if (earbudSettings == null) {
                return;
            }
            applyEarbudSettings(twsConfigBean, earbudSettings);
            LogUtils.info("ZendeDexPresenter", "the earbudSettings: WearMonitorSwitch(): "
                    + earbudSettings.getWearMonitorSwitch());
            // Wear checks apply to every model newer than the reference model, but to older models
            // only when their wear-monitor switch is 1.
            if (EarbudModels.isNewerThanDpd2220(earInfo.getEarModel()) || (earbudSettings.getWearMonitorSwitch() == 1
                    && !EarbudModels.isNewerThanDpd2220(earInfo.getEarModel()))) {
                if (isEarphoneMonitor) {
                    int earState = earbudStatus.getEarState();
                    boolean bothIn = EarStateUtils.isBothInEar(earState);
                    boolean noneIn = EarStateUtils.isNoneInEar(earState);

                    // The reminder shows whenever the buds are not both in the ear, including when
                    // only one is.
                    if (!bothIn) {
                        ((SpatialAudioView) view).showWearReminder();
                    }
                }

            }
        } catch (Exception e) {
            LogUtils.errorWithThrowable("ZendeDexPresenter", "parse  earbudSettings fail", e);
        }
    }

    private void applyEarbudSettings(TwsConfig.TwsConfigBean twsConfigBean, EarbudSettings earbudSettings) {
        // A negative spatial mode from the earbud means no earbud support; for example, -1 gives
        // false.
        earbudSupported = earbudSettings.getSpatialMode() >= 0;
        boolean appSupport = false;
        boolean phoneSupport = false;
        if (twsConfigBean.getFeature() != null) {
            if ("spatial_audio_3d".equals(featureType)) {
                appSupport = twsConfigBean.getFeature().getZendeDex3d() >= 2;
            } else {
                appSupport = twsConfigBean.getFeature().getZendeDex() >= 2;
            }
            // Phone support always uses the ZendeDex level, even for the 3D feature. For example,
            // ZendeDex3d 2 with ZendeDex 1 gives app support but passes false to the phone check.
            phoneSupport = FeatureUtils.isPhoneSupported(twsConfigBean.getFeature().getZendeDex() >= 2);
        }
        LogUtils.info("ZendeDexPresenter", "appSupport:" + appSupport + " , earbudSupport: "
                + earbudSupported + " , phoneSupport: " + phoneSupport);
        // All three conditions must hold; a missing feature block forces both app and phone
        // support to false.
        spatialSupported = appSupport && earbudSupported && phoneSupport;
        ((SpatialAudioView) view).showSettings(earbudSettings.getZendeDex(), earbudSettings.getSpatialMode());
        ((SpatialAudioView) view).setSpatialSupported(spatialSupported);
        // Set after the view shows the loaded settings, so user changes made from now on are sent
        // to the earbud and the service.
        prepared = true;
    }

}
