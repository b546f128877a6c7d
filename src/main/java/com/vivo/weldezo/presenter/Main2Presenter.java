/*
 * Drives the main device-list screen for TWS earbuds. It listens to Bluetooth and network
 * broadcasts, refreshes the paired and connected lists on the view, and checks that earbud
 * settings stored on the phone match what the connected earbud reports. Bluetooth events flow from
 * mReceiver into refreshBluetooth, which feeds connected TWS devices into two debounced RxJava
 * streams; those streams call the two verify methods on the main thread. The same object is
 * registered with TwsService as notifier and as diff-version listener, so a version mismatch
 * becomes a dialog plus a notification with id 149. Network availability triggers the daily app
 * upgrade check, and construction may start the daily domain update; unRegisterReceiver does
 * nothing unless registerReceiver ran first, and onDestroy completes both streams.
 */
package com.vivo.weldezo.presenter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.weldezo.R;
import com.vivo.weldezo.TwsApplication;
import com.vivo.vivotws.contract.Main2Contract;
import com.vivo.weldezo.ui.TwsDeviceNewVersionActivity;
import com.vivo.weldezo.utils.BluetoothDeviceUtil;
import com.vivo.weldezo.utils.SharedPreferenceUtil;
import com.vivo.vivotws.utils.VCodeUtil;
import com.vivo.weldezo.utils.VivoBtChecker;
import com.vivo.weldezo.utils.VivoUtils;
import com.vivo.weldezo.utils.domainsync.UpdateCountryThread;
import com.vivo.weldezo.widget.NormalDialog;
import com.vivo.vivotwslibrary.IWeldeZoNotifier;
import com.vivo.vivotwslibrary.service.TwsService;
import com.vivo.vivotwslibrary.utils.NetworkUtil;
import com.vivo.vivotwslibrary.utils.PrefsUtils;
import com.vivo.vivotwslibrary.utils.ToastUtil;
import com.vivo.vivotwslibrary.utils.UpgradeManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Serves both as the contract presenter for the view and as a callback target of TwsService; of
 * the service callbacks, only battery changes, diff-version checks and cancel requests do any work
 * here.
 */
public class Main2Presenter extends BasePresenter<Main2Contract.View> implements Main2Contract.Presenter,
        IWeldeZoNotifier, TwsService.OnCheckEarBudsDiffVersionListener {

    private static final String TAG = "Main2Presenter";
    private Context mContext;

    /**
     * Holds the last domain-update thread started by updateDoMain; each qualifying call replaces
     * it with a newly started thread.
     */
    private UpdateCountryThread updateCountryThread;
    private NetWorkStateReceiver netWorkStateReceiver;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Bundle taken from the launching intent's "data" extra by initIntent; it stays null when no
     * intent has carried one.
     */
    private Bundle bundle;


    /**
     * Assigned while the dialog stream is subscribed in the constructor; refreshBluetooth pushes
     * devices into it and onDestroy completes it.
     */
    private FlowableEmitter<BluetoothDevice> verifyParamsWithDialogEmitter;

    /**
     * Counterpart of the dialog emitter for the silent verification stream, assigned the same way
     * during construction.
     */
    private FlowableEmitter<BluetoothDevice> verifyParamsWithoutDialogEmitter;



    public static final int MESSAGE_VERITY_PARAMS = 0x45;

    /**
     * Service instance fetched once in the constructor; it may be null, which is why most uses
     * check it first.
     */
    private TwsService mTwService;


    /**
     * Custom broadcast action that carries left_battery and right_battery extras; it is only added
     * to the filter when VivoUtils.hasAdaptedInternalApp is true.
     */
    private String BATTERY_CHANGED_ACTION = "com.vivo.action.TWS_BATTERY_LEVEL_CHANGED";

    /**
     * Set by registerReceiver so that unRegisterReceiver skips receivers that were never
     * registered, which Context.unregisterReceiver would reject with an IllegalArgumentException.
     */
    private boolean isRegisterReceiver = false;



    /* 通知栏相关 */
    private NotificationCompat.Builder mBuilder = null;
    /**
     * Builder and manager are created in the constructor and reused for every diff-version
     * notification, so settings made for one post carry over into the next.
     */
    private NotificationManager mNotifyManager = null;


    public Main2Presenter(Main2Contract.View view, Context context) {
        super(view);
        this.mContext = context;
        this.netWorkStateReceiver = new NetWorkStateReceiver();

        // Registers this presenter for notifier and diff-version callbacks only if the service
        // instance already exists; checkServiceNotifier can register it again later.
        mTwService = TwsService.getAdapterService();
        if(mTwService != null) {
            mTwService.setTwsNotifier(this);
            mTwService.setOnCheckEarBudsDiffVersionListener(this);
        }

        // Uses the application context and the same channel id that initNotification gives the
        // channel, so initNotification has to run after both fields are set.
        mBuilder = new NotificationCompat.Builder(TwsApplication.getAppInstance(), "com.vivo.weldezo");
        mNotifyManager = TwsApplication.getAppInstance().getSystemService(NotificationManager.class);
        initNotification();


        // getDefaultAdapter returns null on hardware without Bluetooth, a case refreshBluetooth
        // handles with a toast.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();



        // 设备参数校验请求去抖后在主线程处理
        Flowable<BluetoothDevice> verifyParamsWithDialogFlowable = Flowable.create(emitter -> {
            // The create lambda runs on subscription, which the trampoline scheduler keeps on the
            // constructing thread, so the field is set before the constructor returns.
            verifyParamsWithDialogEmitter = emitter;
        }, BackpressureStrategy.BUFFER);
        // debounce(3000 ms) forwards a device only after 3 s with no newer emission, so a burst of
        // refreshes yields one verification, for the last device emitted.
        add(verifyParamsWithDialogFlowable.debounce(3000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.trampoline())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::verifyDeviceParamsWithDialog));

        // Silent stream, built the same way and with the same 3000 ms debounce as the dialog
        // stream.
        Flowable<BluetoothDevice> verifyParamsWithoutDialogFlowable = Flowable.create(emitter -> {
            verifyParamsWithoutDialogEmitter = emitter;
        }, BackpressureStrategy.BUFFER);
        add(verifyParamsWithoutDialogFlowable.debounce(3000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.trampoline())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::verifyDeviceParamsWithoutDialog));
        // Runs the domain refresh check at construction, which may start a background thread.
        updateDoMain();
    }


    /**
     * desc : 更新国家域名
     */
    @Override
    public void updateDoMain() {
        // An empty stored url forces an update regardless of the timestamp.
        String url = SharedPreferenceUtil.getString("domain_url", "", mContext);
        VOSManager.i(TAG, "updateDoMain: localUrl = " + url);

        long lastTime = SharedPreferenceUtil.getLong("update_country_lasttime", 0, mContext);
        long currentTime = System.currentTimeMillis();
        // Updates when there is no stored url or when at least 86400 s (one day) have passed; for
        // example, the default stored time of 0 on a fresh install makes the difference huge, so
        // the thread starts.
        if(TextUtils.isEmpty(url) || (currentTime - lastTime)/1000 >= 24 * 60 * 60) {
            this.updateCountryThread = new UpdateCountryThread(mContext);
            this.updateCountryThread.start();
        }
    }

    /*
     * desc : 检测app自身升级
     */
    @Override
    public void checkUpgrade() {
        // Compares the stored version code with the constant 502030 and then stores that constant,
        // so a mismatch forces a check even within the day. On a fresh install the default equals
        // the constant, so only the timer decides.
        int lastVersionCode = SharedPreferenceUtil.getInt("last_version_code", 502030, mContext);
        boolean isNeedCheck = (lastVersionCode != 502030);
        SharedPreferenceUtil.putInt("last_version_code", 502030, mContext);
        VOSManager.i(TAG, "checkUpgrade: lastVersionCode = " + lastVersionCode + ",isNeedCheck = " + isNeedCheck);

        long lastTime = SharedPreferenceUtil.getLong("check_version_update_lasttime", 0, mContext);
        long currentTime = System.currentTimeMillis();
        // The interval is in milliseconds here (86,400,000 ms), unlike the seconds used in
        // updateDoMain.
        if((currentTime - lastTime) >= 24 * 60 * 60 * 1000|| isNeedCheck) {
            // The raw result code is stored under last_check_version_code for every result, and
            // the tip is hidden first so that only code 0 leaves it shown.
            UpgradeManager.getInstance(mContext).checkUpgrade((code, msg) -> {
                SharedPreferenceUtil.putInt("last_check_version_code", code, mContext);
                if(view != null) {
                    view.showUpdateTip(false);
                }
                // Code 0 sets both new-version flags and code 2 clears them, while codes 1 and 4
                // to 8 only record the check time. Code 3 and any other code store no time, so the
                // next network-available broadcast checks again.
                switch (code) {
                    case 0:
                        if(view != null) {
                            view.showUpdateTip(true);
                        }
                        SharedPreferenceUtil.putBoolean("main_new_version_tip", true, mContext);
                        SharedPreferenceUtil.putInt("setting_new_version_tip", 1, mContext);
                        SharedPreferenceUtil.putLong("check_version_update_lasttime", currentTime, mContext);
                        break;
                    case 1:
                        SharedPreferenceUtil.putLong("check_version_update_lasttime", currentTime, mContext);
                        break;
                    case 2:
                        SharedPreferenceUtil.putLong("check_version_update_lasttime", currentTime, mContext);
                        SharedPreferenceUtil.putBoolean("main_new_version_tip", false, mContext);
                        SharedPreferenceUtil.putInt("setting_new_version_tip", 0, mContext);
                        break;
                    case 4:
                        SharedPreferenceUtil.putLong("check_version_update_lasttime", currentTime, mContext);
                        break;
                    case 5:
                        SharedPreferenceUtil.putLong("check_version_update_lasttime", currentTime, mContext);
                        break;
                    case 6:
                        SharedPreferenceUtil.putLong("check_version_update_lasttime", currentTime, mContext);
                        break;
                    case 7:
                        SharedPreferenceUtil.putLong("check_version_update_lasttime", currentTime, mContext);
                        break;
                    case 8:
                        SharedPreferenceUtil.putLong("check_version_update_lasttime", currentTime, mContext);
                        break;
                    default:
                        break;
                }
            });
        }
    }


    /**
     * desc : 验证耳机设置的合法性 带回弹dialog
     */
    @Override
    public void verifyDeviceParamsWithDialog(BluetoothDevice device) {
        // Does nothing without the service; otherwise it compares six stored settings for this
        // device with the values the service reports after connectToDevice.
        if(mTwService != null) {
            VOSManager.i(TAG, "verifyDeviceParamsWithDialog");
            mTwService.connectToDevice(device);
            // Keys are the device address plus a suffix in the device_info prefs. Defaults of 1,
            // 17, 1, 11, 11 and 3 apply when nothing is stored, so a device never saved is
            // compared against these.
            int localWearMonitorValue = PrefsUtils.getInt(mContext, device.getAddress() + "_wear_monitor_conf_change", 1, "device_info");
            int localDoubleRightValue = PrefsUtils.getInt(mContext, device.getAddress() + "_double_click_start_right", 17, "device_info");
            int localDoubleLeftValue = PrefsUtils.getInt(mContext, device.getAddress() + "_double_click_start_left", 1, "device_info");
            int localRightLongPressValue = PrefsUtils.getInt(mContext, device.getAddress() + "_long_press_right", 11, "device_info");
            int localLeftLongPressValue = PrefsUtils.getInt(mContext, device.getAddress() + "_long_press_left", 11, "device_info");
            int localVolumeAdjustValue = PrefsUtils.getInt(mContext, device.getAddress() + "_volume_adjust", 3, "device_info");
            VOSManager.i(TAG, "verifyDeviceParamsWithDialog: localWearMonitorValue = " + localWearMonitorValue
                    + ",localDoubleRightValue = " + localDoubleRightValue
                    + ",localDoubleLeftValue = " + localDoubleLeftValue
                    + ",localRightLongPressValue = " + localRightLongPressValue
                    + ",localLeftLongPressValue = " + localLeftLongPressValue
                    + ",localVolumeAdjustValue = " + localVolumeAdjustValue);

            int deviceWearMonitorValue = mTwService.getWearMonitorConf();
            int deviceDoubleRightValue = mTwService.getRightDoubleClickFunc();
            int deviceDoubleLeftValue = mTwService.getLeftDoubleClickFunc();
            int deviceRightLongPressValue = mTwService.getRightLongPressFunc();
            int deviceLeftLongPressValue = mTwService.getLeftLongPressFunc();
            int deviceVolumeAdjustValue = mTwService.getVolumeAdjustConf();
            VOSManager.i(TAG, "verifyDeviceParamsWithDialog: deviceWearMonitorValue = " + deviceWearMonitorValue
                    + ",deviceDoubleRightValue = " + deviceDoubleRightValue
                    + ",deviceDoubleLeftValue = " + deviceDoubleLeftValue
                    + ",deviceRightLongPressValue = " + deviceRightLongPressValue
                    + ",deviceLeftLongPressValue = " + deviceLeftLongPressValue
                    + ",deviceVolumeAdjustValue = " + deviceVolumeAdjustValue);

            // Any single difference shows the dialog; when all six values match, nothing happens.
            if (deviceWearMonitorValue != localWearMonitorValue
                    || deviceDoubleLeftValue != localDoubleLeftValue
                    || deviceDoubleRightValue != localDoubleRightValue
                    || deviceRightLongPressValue != localRightLongPressValue
                    || deviceLeftLongPressValue != localLeftLongPressValue
                    || deviceVolumeAdjustValue != localVolumeAdjustValue) {
                if (view != null) {

                    // The listener captures both sets of values as they were at comparison time,
                    // so changes made on the earbud afterwards are not seen when a button is
                    // pressed.
                    view.showVerifyParamsDialog(VivoUtils.getName(device), new NormalDialog.OnDialogClickListener() {
                        @Override
                        public void onLeftClick() {
                            // The left button keeps the earbud's values by overwriting all six
                            // stored prefs with the device values.
                            PrefsUtils.putInt(mContext, device.getAddress() + "_wear_monitor_conf_change", deviceWearMonitorValue, "device_info");
                            PrefsUtils.putInt(mContext, device.getAddress() + "_double_click_start_right", deviceDoubleRightValue, "device_info");
                            PrefsUtils.putInt(mContext, device.getAddress() + "_double_click_start_left", deviceDoubleLeftValue, "device_info");
                            PrefsUtils.putInt(mContext, device.getAddress() + "_long_press_right", deviceRightLongPressValue, "device_info");
                            PrefsUtils.putInt(mContext, device.getAddress() + "_long_press_left", deviceLeftLongPressValue, "device_info");
                            PrefsUtils.putInt(mContext, device.getAddress() + "_volume_adjust", deviceVolumeAdjustValue, "device_info");
                            if (view != null) {
                                view.dismissVerifyParamsDialog();
                            }
                        }

                        @Override
                        public void onRightClick() {

                            // The right button keeps the phone's values by writing all six stored
                            // values back to the earbud through the service.
                            mTwService.setEarMonitor(localWearMonitorValue);
                            mTwService.setVolumeAdjust(localVolumeAdjustValue);
                            mTwService.setDoubleClickStartLeft(localDoubleLeftValue);
                            mTwService.setDoubleClickStartRight(localDoubleRightValue);
                            mTwService.setLongPressRight(localRightLongPressValue);
                            mTwService.setLongPressLeft(localLeftLongPressValue);

                            if (view != null) {
                                view.dismissVerifyParamsDialog();
                            }
                        }
                    });

                }
            }
        }
    }

    /**
     * desc : 验证耳机设置的合法性 无回弹dialog
     */
    @Override
    public void verifyDeviceParamsWithoutDialog(BluetoothDevice device) {
        // Runs the same comparison as the dialog variant but over four settings only, leaving out
        // the long-press pair, and it settles any difference silently in the phone's favour.
        if(mTwService == null) {
        } else {
            VOSManager.i(TAG, "verifyDeviceParamsWithoutDialog");
            mTwService.connectToDevice(device);
            int localWearMonitorValue = PrefsUtils.getInt(mContext, device.getAddress() + "_wear_monitor_conf_change", 1, "device_info");
            int localDoubleRightValue = PrefsUtils.getInt(mContext, device.getAddress() + "_double_click_start_right", 17, "device_info");
            int localDoubleLeftValue = PrefsUtils.getInt(mContext, device.getAddress() + "_double_click_start_left", 1, "device_info");
            int localVolumeAdjustValue = PrefsUtils.getInt(mContext, device.getAddress() + "_volume_adjust", 3, "device_info");
            VOSManager.i(TAG, "verifyDeviceParamsWithoutDialog: localWearMonitorValue = " + localWearMonitorValue
                    + ",localDoubleRightValue = " + localDoubleRightValue
                    + ",localDoubleLeftValue = " + localDoubleLeftValue
                    + ",localVolumeAdjustValue = " + localVolumeAdjustValue);

            int deviceWearMonitorValue = mTwService.getWearMonitorConf();
            int deviceDoubleRightValue = mTwService.getRightDoubleClickFunc();
            int deviceDoubleLeftValue = mTwService.getLeftDoubleClickFunc();
            int deviceVolumeAdjustValue = mTwService.getVolumeAdjustConf();
            VOSManager.i(TAG, "verifyDeviceParamsWithoutDialog: deviceWearMonitorValue = " + deviceWearMonitorValue
                    + ",deviceDoubleRightValue = " + deviceDoubleRightValue
                    + ",deviceDoubleLeftValue = " + deviceDoubleLeftValue
                    + ",deviceVolumeAdjustValue = " + deviceVolumeAdjustValue);

            if (deviceWearMonitorValue != localWearMonitorValue
                    || deviceDoubleLeftValue != localDoubleLeftValue
                    || deviceDoubleRightValue != localDoubleRightValue
                    || deviceVolumeAdjustValue != localVolumeAdjustValue) {

                // Pushes all four stored values, not just the ones that differ.
                mTwService.setEarMonitor(localWearMonitorValue);
                mTwService.setVolumeAdjust(localVolumeAdjustValue);
                mTwService.setDoubleClickStartLeft(localDoubleLeftValue);
                mTwService.setDoubleClickStartRight(localDoubleRightValue);
            }
        }
    }



    /**
     * desc : 刷新已配对和已连接的设备列表，并对已连接的tws耳机发起参数校验
     */
    @Override
    public void refreshBluetooth(BluetoothDevice device, int state) {
        // The device is only logged here; a null device means a general refresh (battery change,
        // adapter on or off), while a non-null device means an event about one device.
        if(device != null) {
            VOSManager.i(TAG, "onReceive: deviceName = " + VivoUtils.getName(device) + " state = " + state);

        }
        if(view == null) {
            return;
        }

        // A null adapter means the hardware has no Bluetooth, so only a toast is shown and the
        // view is left as it is.
        if(bluetoothAdapter != null) {
            if(!bluetoothAdapter.isEnabled()) {
                view.showOpenBluetooth();

            } else {
                List<BluetoothDevice> mPairedBluetoothDevices = BluetoothDeviceUtil.getInstance().getVivoBondedDevices();
                List<BluetoothDevice> mConnectedBluetoothDevices = BluetoothDeviceUtil.getInstance().getConnectedDevices();
                // The stream depends on device: a null device sends each connected TWS device to
                // the dialog stream, and a non-null device sends them to the silent stream.
                // Devices for which isJumpBluetoothSetting is true, or whose name is not a TWS
                // name, are skipped in both loops.
                if(device == null && mConnectedBluetoothDevices != null && mConnectedBluetoothDevices.size() > 0) {
                    // start verity params
                    VOSManager.i(TAG, "refreshBluetooth: start verity params with dialog");
                    for(int i = 0; i < mConnectedBluetoothDevices.size(); i ++) {
                        BluetoothDevice bluetoothDevice = mConnectedBluetoothDevices.get(i);
                        boolean isJumpBluetoothSetting = VivoUtils.isJumpBluetoothSetting(mContext, bluetoothDevice);
                        VOSManager.i(TAG, "refreshBluetooth: isJumpBluetoothSetting : " + isJumpBluetoothSetting);

                        if(!isJumpBluetoothSetting && VivoBtChecker.getInstance().isBluetoothTWS(bluetoothDevice.getName())) {
                            verifyParamsWithDialogEmitter.onNext(bluetoothDevice);
                        }
                    }
                } else if(device != null && mConnectedBluetoothDevices != null && mConnectedBluetoothDevices.size() > 0) {
                    VOSManager.i(TAG, "refreshBluetooth: start verity params without dialog");
                    for(int i = 0; i < mConnectedBluetoothDevices.size(); i ++) {
                        BluetoothDevice bluetoothDevice = mConnectedBluetoothDevices.get(i);
                        boolean isJumpBluetoothSetting = VivoUtils.isJumpBluetoothSetting(mContext, bluetoothDevice);
                        VOSManager.i(TAG, "refreshBluetooth: isJumpBluetoothSetting : " + isJumpBluetoothSetting);
                        if(!isJumpBluetoothSetting && VivoBtChecker.getInstance().isBluetoothTWS(bluetoothDevice.getName())) {
                            verifyParamsWithoutDialogEmitter.onNext(bluetoothDevice);
                        }
                    }
                }


                if(view != null) {
                    // A null or empty paired list shows the add-device view instead of the list;
                    // the connected list is passed on even when it is null.
                    if (mPairedBluetoothDevices != null && mPairedBluetoothDevices.size() > 0) {
                        view.showSelectBluetoothDevice(mPairedBluetoothDevices, mConnectedBluetoothDevices, device, state);
                    } else {
                        view.showAddBluetoothDevice();
                    }
                }
            }
        } else {
            ToastUtil.showToastText(mContext, mContext.getString(R.string.device_not_support_bluetooth));
        }

    }

    /**
     * Trims both lists in place so that at most one TWS1 device stays visible. That is the
     * connected TWS1 matching the service's device, or the given device when there is no service,
     * or else the first paired TWS1. Example: connected [A, B] and paired [A, B, C], all TWS1,
     * with service device A: B is dropped from connected, and B and C from paired. With nothing
     * connected, paired [B, C] keeps only B.
     */
    @Override
    public void dealWithTWS1(List<BluetoothDevice> mPairedBluetoothDevices, List<BluetoothDevice> mConnectedBluetoothDevices, BluetoothDevice device) {
        String twsConnectTwsAddress = null;
        String twsPairedTwsAddress = null;
        if(mConnectedBluetoothDevices != null && mConnectedBluetoothDevices.size() > 0) {
            // 保留已经连接上的tws
            for(int i = 0; i < mConnectedBluetoothDevices.size(); i ++) {
                BluetoothDevice bluetoothDevice = mConnectedBluetoothDevices.get(i);
                if(bluetoothDevice != null) {
                    if(VivoBtChecker.getInstance().isBluetoothTWS1(bluetoothDevice.getName())) {
                        if(mTwService == null && device != null && device.getAddress().equals(bluetoothDevice.getAddress())) {
                            twsConnectTwsAddress = bluetoothDevice.getAddress();
                            continue;
                        } else if(mTwService != null && mTwService.getDevice() != null &&
                                mTwService.getDevice().getAddress().equals(bluetoothDevice.getAddress())) {
                            twsConnectTwsAddress = bluetoothDevice.getAddress();
                            continue;
                        }
                    }
                }
            }
            // The second pass removes other TWS1 entries, and i-- steps back so the element
            // shifted into slot i is not skipped. Non-TWS1 devices stay; if no address was
            // recorded, every TWS1 entry is removed.
            for(int i = 0; i < mConnectedBluetoothDevices.size(); i ++) {
                BluetoothDevice bluetoothDevice = mConnectedBluetoothDevices.get(i);
                if(bluetoothDevice != null) {
                    VOSManager.i(TAG, "dealWithTWS1: bluetoothDevice.getName() = " + bluetoothDevice.getName());
                    if(VivoBtChecker.getInstance().isBluetoothTWS1(bluetoothDevice.getName())) {
                        if(!bluetoothDevice.getAddress().equals(twsConnectTwsAddress)) {
                            // 移除其他未保留的tws1耳机
                            VOSManager.i(TAG, "dealWithTWS1: remove tws1 from connectedDevices" + bluetoothDevice.getAddress());
                            mConnectedBluetoothDevices.remove(i);
                            i --;
                        }
                    }
                }
            }
        }
        if(mPairedBluetoothDevices != null && mPairedBluetoothDevices.size() > 0) {
            // 从所有的tws中选择一个tws作为显示
            for(int i = 0; i < mPairedBluetoothDevices.size(); i ++) {
                BluetoothDevice bluetoothDevice = mPairedBluetoothDevices.get(i);
                if(bluetoothDevice != null && VivoBtChecker.getInstance().isBluetoothTWS1(bluetoothDevice.getName())) {
                    if(!TextUtils.isEmpty(twsConnectTwsAddress)) {
                        if(bluetoothDevice.getAddress().equals(twsConnectTwsAddress)) {
                            continue;
                        } else {
                            VOSManager.i(TAG, "dealWithTWS1: remove connected tws1 from pairedDevices" + bluetoothDevice.getAddress());
                            // Paired TWS1 entries other than the connected one are removed, so the
                            // connected earbud appears only once across the screen.
                            mPairedBluetoothDevices.remove(i);
                            i--;
                        }
                    } else {
                        // With no connected TWS1, the first paired TWS1 becomes the one kept and
                        // any TWS1 with another address is removed; an entry repeating the same
                        // address is kept.
                        if(TextUtils.isEmpty(twsPairedTwsAddress) || bluetoothDevice.getAddress().equals(twsPairedTwsAddress)) {
                            twsPairedTwsAddress = bluetoothDevice.getAddress();
                        } else {
                            VOSManager.i(TAG, "dealWithTWS1: remove tws1 from pairedDevices" + bluetoothDevice.getAddress());
                            mPairedBluetoothDevices.remove(i);
                            i --;
                        }
                    }
                }
            }
        }
    }


    /*
     * desc : 初始化蓝牙广播IntentFilter
     */
    @Override
    public IntentFilter initIntentFilter() {
        // Covers adapter on/off, local name, adapter connection changes, the A2DP, headset and HID
        // device profiles, bond changes and discovery end; mReceiver acts on only some of these.
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction("android.bluetooth.hiddevice.profile.action.CONNECTION_STATE_CHANGED");
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        if(VivoUtils.hasAdaptedInternalApp(mContext)) {
            filter.addAction(BATTERY_CHANGED_ACTION);
        }
        return filter;
    }

    /**
     * desc : 注册蓝牙广播
     */
    @Override
    public void registerReceiver() {
        // The network receiver gets its own filter, so connectivity changes reach
        // NetWorkStateReceiver and Bluetooth events reach mReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(netWorkStateReceiver, filter);
        mContext.registerReceiver(mReceiver, initIntentFilter());
        isRegisterReceiver = true;
    }

    /**
     * desc : 解注册蓝牙广播
     */
    @Override
    public void unRegisterReceiver() {
        if(isRegisterReceiver) {
            mContext.unregisterReceiver(netWorkStateReceiver);
            mContext.unregisterReceiver(mReceiver);
        }
    }


    /**
     * desc : 收集打开蓝牙事件A312|10002
     */
    @Override
    public void collectOpenBluetoothEvent() {
        // Fires the analytics event A312|10002 with no parameter map; the add-device event below
        // does the same under its own id.
        VCodeUtil.onSingleEvent("A312|10002",null);
    }

    /**
     *  desc : 收集添加设备事件A312|10003
     */
    @Override
    public void collectAddDeviceEvent() {
        VCodeUtil.onSingleEvent("A312|10003",null);
    }

    /**
     * desc : 收集连接设备事件A312|10005
     */
    @Override
    public void collectConnectDeviceEvent(BluetoothDevice device) {
        // A null device sends the event with an empty map, and without the service only mac and an
        // empty sn are filled in.
        HashMap<String, String> hashMap = new HashMap<>();
        if(device != null) {
            if(mTwService != null) {
                // Concatenating with an empty string turns the reported version and model into
                // text, while ear_v is stored as returned.
                hashMap.put("cha_v", "" + mTwService.getEarBudBoxSoftwareVersion());
                hashMap.put("ear_model", "" + mTwService.getModelByDevice(device, device));
                hashMap.put("ear_v", mTwService.getEarBudSoftwareVersion());
            }
            hashMap.put("mac", device.getAddress());
            hashMap.put("sn", mTwService != null ? mTwService.getSn() : "");
        }
        VCodeUtil.onSingleEvent("A312|10005",hashMap);

    }

    /**
     * desc : 收集蓝牙设备列表页面事件A312|10007
     */
    @Override
    public void collectShowDeviceListEvent() {
        // Builds ear_model by joining the connected devices' models with '|' and skipping -1; for
        // example, models 3, -1 and 5 give "3|5". Without the service nothing is appended, so the
        // value is an empty string.
        List<BluetoothDevice> mPairedBluetoothDevices = BluetoothDeviceUtil.getInstance().getVivoBondedDevices();
        List<BluetoothDevice> mConnectedBluetoothDevices = BluetoothDeviceUtil.getInstance().getConnectedDevices();
        StringBuffer sb = new StringBuffer();
        if(mConnectedBluetoothDevices != null) {
            for(int i = 0; i < mConnectedBluetoothDevices.size(); i ++) {
                if(mTwService != null) {
                    int model = mTwService.getModelByDevice(mConnectedBluetoothDevices.get(i), mConnectedBluetoothDevices.get(i));
                    if(model != -1) {
                        sb.append(model).append("|");
                    }
                }
            }
            // Drops the trailing '|' that the loop leaves after the last model.
            if(sb.length() > 1) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }

        HashMap<String, String> hashMap = new HashMap<>();
        // ln_num is the paired device count, or 0 when the list is null; mac falls back to the
        // literal text "null" and sn to empty text.
        hashMap.put("ln_num", String.valueOf(mPairedBluetoothDevices != null ? mPairedBluetoothDevices.size() : 0));
        hashMap.put("ear_model", sb.toString());
        if(mTwService != null && mTwService.getDevice() != null) {
            hashMap.put("mac", mTwService.getDevice().getAddress());
        } else {
            hashMap.put("mac", "null");
        }
        hashMap.put("sn", mTwService == null ? "" : mTwService.getSn());

        VCodeUtil.onSingleEvent("A312|10007",hashMap);

    }

    @Override
    public boolean initIntent(Intent intent) {
        // Stores the data bundle and returns true only when the intent carries one; otherwise any
        // earlier bundle is left unchanged.
        if(intent != null && intent.getBundleExtra("data") != null) {
            bundle = intent.getBundleExtra("data");
            return true;
        }
        return false;
    }

    @Override
    public void onBatteryLevelChange(int leftBattery, int rightBattery, int boxBattery, int chargeState) throws RemoteException {
        VOSManager.i(TAG, "onBatteryLevelChange: leftBattery = " + leftBattery + ",rightBattery = " + rightBattery + ",boxBattery = " + boxBattery + ",chargingState = " + chargeState);
        // A battery change from the service triggers a general refresh with a null device, which
        // sends connected TWS devices through the dialog stream.
        refreshBluetooth(null, -1);
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null) {
                return;
            }

            String action = intent.getAction();
            VOSManager.d(TAG, "onReceive action = " + action);
            if(action == null) {
                return;
            }

            // The action checks are separate ifs, not else-ifs, so one intent passes through every
            // check and only the matching one acts.
            if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        // On adapter off, the refresh shows the open-Bluetooth view, and any
                        // diff-version dialog and notification are removed.
                        refreshBluetooth(null, -1);
                        onCancelDiffVersionNotify();
                        break;
                    case BluetoothAdapter.STATE_ON:
                        BluetoothDeviceUtil.getInstance().initProfileProxy();
                        refreshBluetooth(null, -1);
                        break;
                    default:
                        break;
                }
            }
            // Read for every action; it is null for adapter state changes, which carry no device.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if(action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                // Only unpairing (BOND_NONE) triggers a refresh; other bond states are ignored
                // here.
                if(device != null && bondState == BluetoothDevice.BOND_NONE) {
                    refreshBluetooth(device, -1);
                }
            }
            // A local name change refreshes with whatever device extra the intent carries, and a
            // null extra selects the dialog path.
            if(action.equals(BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED)) {
                intent.getStringExtra(BluetoothAdapter.EXTRA_LOCAL_NAME);
                refreshBluetooth(device, -1);
            }
            if(action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
                // Defaults to disconnected when the extra is missing; the connect event is
                // reported before the refresh, and the state is passed on to the view.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTED);
                if(state == BluetoothAdapter.STATE_CONNECTED) {
                    collectConnectDeviceEvent(device);
                }
                refreshBluetooth(device, state);
            }

            // The battery broadcast updates the view directly from the extras, with -1 for a
            // missing side, and does no full refresh.
            if(BATTERY_CHANGED_ACTION.equals(action)) {
                int leftBattery = intent.getIntExtra("left_battery", -1);
                int rightBattery = intent.getIntExtra("right_battery", -1);
                VOSManager.i(TAG, "onReceive: device = " + device + ",leftBattery = " + leftBattery + ",rightBattery = " + rightBattery);
                if(view != null) {
                    view.refreshBatteryFromReceiver(device, leftBattery, rightBattery);
                }
            }
        }
    };

    /**
     * This is an instanceof test, not identity, so any Main2Presenter already set as notifier
     * counts; it re-registers only when another type has replaced it or none is set.
     */
    public void checkServiceNotifier() {
        if(mTwService != null && !(mTwService.getTwsNotifier() instanceof Main2Presenter)) {
            VOSManager.i(TAG, "checkServiceNotifier");
            mTwService.setTwsNotifier(this);
        }
    }


    /**
     * desc : dialog 耳机低版本
     */
    private BluetoothDevice mEarbudsDiffDevice;

    @Override
    public void onCheckEarBudsDiffVersion(BluetoothDevice device) {
        // Skips both alerts while the service reports a local upgrade; otherwise it stores the
        // device and raises both the dialog and the notification.
        if(mTwService.isLocalUpgrading()) {
            VOSManager.d(TAG, "ignore showDiffVersionRemindOrNotification, cause isLocalUpgrading = true");
            return;
        }

        mEarbudsDiffDevice = device;
        if(view != null) {
            view.showEarBudsDiffVersionDialog(device);
        }

        notifyEarBudsDiffVersion(device);

    }

    /**
     * Removes both the dialog and the notification; mReceiver also calls this when the adapter
     * turns off.
     */
    @Override
    public void onCancelDiffVersionNotify() {
        cancelDiffVersionAlert();
        cancelDiffVersionNotify();
    }

    public void cancelDiffVersionAlert() {
        VOSManager.i(TAG, "cancelDiffVersionAlert");
        if(view != null) {
            view.dismissDiffVersionDialog();
        }
    }

    private void cancelDiffVersionNotify() {
        VOSManager.i(TAG, "cancelDiffVersionNotify");
        if(mNotifyManager != null) {
            // 149 is the id that notifyEarBudsDiffVersion posts under, so this removes that
            // notification.
            mNotifyManager.cancel(149);
        }
    }


    /**
     * This and the other empty notifier callbacks below have no effect, so those service events
     * never reach the view from this presenter.
     */
    @Override
    public void onVersionNotify(int leftVersion, int rightVersion, int boxVersion, int wearMonitorEnable) throws RemoteException {

    }


    @Override
    public void onWearMonitorConfChange(int wearMonitorConf) throws RemoteException {

    }

    @Override
    public void onVolumeAdustConfChange(int volumeAdustConf) throws RemoteException {

    }

    @Override
    public void onLongPressSetChange(int rightLongPressSet, int leftLongPressSet) throws RemoteException {

    }

    @Override
    public void onDoubleClickSetChange(int rightDoubleClickSet, int leftDoubleClickSet) throws RemoteException {

    }

    @Override
    public void onInstallChange(int device) throws RemoteException {

    }

    @Override
    public void onDeviceModelNotify(String device, String deviceModel, int status) throws RemoteException {

    }

    /**
     * desc : 检测通知权限
     */
    public void checkNotificationPermission() {
        // Asks the view for a dialog only when notifications are disabled; nothing happens when
        // they are enabled.
        boolean areNotificationsEnabled = NotificationManagerCompat.from(mContext).areNotificationsEnabled();
        if(!areNotificationsEnabled) {
            if(view != null) {
                view.openNotificationPermissionDialog();
            }
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void setInstallProgress(int progress) throws RemoteException {

    }

    @Override
    public void onDownloadSuccess() throws RemoteException {

    }

    @Override
    public void onDownloadFailed() throws RemoteException {

    }

    @Override
    public void onRemoteInfoReceive(int version, int balance, int wearStatus, int ancStatus) throws RemoteException {

    }

    @Override
    public void onCheckNewVersion(String version, boolean isForceUpdate) throws RemoteException {

    }

    @Override
    public void onInstallCompleted() throws RemoteException {

    }

    @Override
    public void onInstallFailed() throws RemoteException {

    }

    @Override
    public void onChargeStateChange(int chargeState) throws RemoteException {

    }

    @Override
    public void onLongPressValueChange(int leftValue, int rightValue) throws RemoteException {

    }

    @Override
    public void onProgressChange(int progress) throws RemoteException {

    }

    @Override
    public void onMicConfChange(int micConf) throws RemoteException {

    }

    @Override
    public void onAOVConfChange(int aovConf) throws RemoteException {

    }

    @Override
    public void onNoiseModelChange(int noiseModelValue) throws RemoteException {

    }

    @Override
    public void onANCConfChange(int ancConf) throws RemoteException {

    }

    @Override
    public void onAudioEffectChange(int audioEffectValue) throws RemoteException {

    }

    @Override
    public void onBleBatteryUpdate(BluetoothDevice device, int sppStatus) throws RemoteException {

    }

    @Override
    public void onAutoPlayConfChange(int ret) throws RemoteException {

    }

    @Override
    public void onRssiChange(int rssi) throws RemoteException {

    }

    @Override
    public void onRemoteDeviceStatusChange(BluetoothDevice device, boolean isSwitchAvailable) throws RemoteException {

    }

    /**
     * 初始化通知栏
     */
    @Override
    public void initNotification() {
        // The channel id matches the builder's, so on Android O and later posts land in this
        // high-importance channel; on older versions the channel id is ignored and PRIORITY_MAX
        // applies.
        if(mBuilder != null && mNotifyManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel("com.vivo.weldezo", "Channel Two", NotificationManager.IMPORTANCE_HIGH);
                // Configure the notification channel.
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.setShowBadge(true);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                // Creating a channel that already exists leaves its user-visible importance as it
                // is, so calling this again is harmless.
                mNotifyManager.createNotificationChannel(mChannel);
            }
            Bundle extra = new Bundle();
            extra.putInt("vivo.summaryIconRes", R.drawable.ic_app_icon);
            // Small icon, extras and max priority are set once here; each post later adds only the
            // title, text, time, style and tap intent.
            mBuilder.setChannelId("com.vivo.weldezo")
                    .setSmallIcon(R.drawable.ic_tws_small_icon_24dp)
                    .setExtras(extra)
                    .setPriority(NotificationCompat.PRIORITY_MAX);
        }
    }

    /**
     * desc : 耳机版本不一致时发出通知
     */
    @Override
    public void notifyEarBudsDiffVersion(BluetoothDevice mBluetoothDevice) {
        // Returns early when notifications are disabled, so the dialog from
        // onCheckEarBudsDiffVersion is then the only alert.
        boolean areNotificationsEnabled = NotificationManagerCompat.from(mContext).areNotificationsEnabled();
        if(!areNotificationsEnabled) {
            VOSManager.i(TAG, "notifyEarBudsDiffVersion , notification is not enabled! return!");
            return;
        }

        if(mBuilder != null && mNotifyManager != null && mBluetoothDevice != null) {
            // Cancels any earlier notification with id 149 before posting, so at most one
            // diff-version notification is shown.
            mNotifyManager.cancel(149);
            mBuilder.setContentTitle(VivoUtils.getName(mBluetoothDevice));
            mBuilder.setContentText(mContext.getString(R.string.low_version_notify_msg));
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(mContext.getString(R.string.low_version_notify_msg)));
            Intent intent = new Intent(TwsApplication.getAppInstance(), TwsDeviceNewVersionActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("device", mBluetoothDevice);
            intent.putExtra("data", mBundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras, so a tap opens TwsDeviceNewVersionActivity for the latest device.
            PendingIntent pendingIntent = PendingIntent.getActivity(TwsApplication.getAppInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntent);
            mNotifyManager.notify(149, mBuilder.build());
        }
    }

    /**
     * desc : 销毁
     */
    public void onDestroy() {
        // Completes both emitters, ending the debounced streams, before the base destroy() runs.
        verifyParamsWithDialogEmitter.onComplete();
        verifyParamsWithoutDialogEmitter.onComplete();
        destroy();
    }

    class NetWorkStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast with an available network calls checkUpgrade, whose own one-day
            // timestamp limits how often a check actually happens.
            boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(context);
            if(isNetworkAvailable) {
                checkUpgrade();
            }
        }
    }
}
