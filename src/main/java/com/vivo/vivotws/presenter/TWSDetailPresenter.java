/*
 * Presenter for an earbud detail screen that sits between the view, the shared TwsService instance
 * and stored per-device settings. Setting changes from the view are sent to the service only while
 * the earbuds are connected; otherwise a connection attempt is made instead. Service callbacks and
 * system Bluetooth broadcasts flow back the other way: they update stored values, refresh the view
 * or send analytics events. Firmware checks, download and install progress all end in
 * updateVersionState, which turns service state and the cached progress fields into two strings
 * for the view. initIntent must run first, because most methods read the device address from
 * mDevice.
 */
package com.vivo.vivotws.presenter;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.bluetoothsettings.tws.controller.TwsDisplayController;
import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.vivotws.R;
import com.vivo.weldezo.TwsApplication;
import com.vivo.vivotws.bean.SelectedItem;
import com.vivo.vivotws.contract.TWSDetailContract;
import com.vivo.vivotws.event.BatteryLevelChangeEvent;
import com.vivo.vivotws.event.UpgradeStateEvent;
import com.vivo.vivotws.ui.TwsDeviceNewVersionActivity;
import com.vivo.vivotws.utils.BluetoothDeviceUtil;
import com.vivo.weldezo.utils.SharedPreferenceUtil;
import com.vivo.vivotws.utils.VCodeUtil;
import com.vivo.vivotws.utils.VivoBtChecker;
import com.vivo.vivotws.utils.VivoUtils;
import com.vivo.vivotwslibrary.IWeldeZo;
import com.vivo.vivotwslibrary.IWeldeZoNotifier;
import com.vivo.vivotwslibrary.data.EarInfo;
import com.vivo.vivotwslibrary.data.UpdateInfo;
import com.vivo.vivotwslibrary.service.TwsService;
import com.vivo.vivotwslibrary.utils.NetworkUtil;
import com.vivo.vivotwslibrary.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the view contract, the service notifier callbacks and the update-check listener, so a
 * single instance both drives the screen and receives every event the service pushes to it.
 */
public class TWSDetailPresenter extends BasePresenter<TWSDetailContract.View> implements
        TWSDetailContract.Presenter, IWeldeZoNotifier, TwsService.OnCheckUpdateStateChangedListener {

    /**
     * Taken once from TwsService.getAdapterService() in the constructor and never reassigned, so a
     * presenter built before the service existed keeps null and every service-backed method falls
     * back to its null branch.
     */
    private TwsService mTwService;
    /**
     * Set only by initIntent from the launching intent's bundle; most per-device preference keys
     * are built from its address.
     */
    private BluetoothDevice mDevice;
    private Context mContext;
    private static final String TAG = "TWSDetailPresenter";
    /**
     * Remembers the isActive flag of the last checkBluetoothDeviceVersion call;
     * OnCheckUpdateSuccessful reads it to decide whether a found update may be downloaded
     * automatically.
     */
    private boolean mIsAutoCheckVersion = false;
    /**
     * Sentinel meaning "no progress received"; the callbacks below reset the progress fields with
     * the same value written as a literal -1.
     */
    private static final int PROGRESS_DEFAULT = -1;

    /**
     * Created only when the service already existed at construction, and set to null by
     * cleanDisplayController, so hasTouchFunction must tolerate null.
     */
    private TwsDisplayController displayController;
    /**
     * Latest download percentage pushed by onProgressChange; while it is -1, updateVersionState
     * asks the service for the value instead.
     */
    private int mDownloadProgress = PROGRESS_DEFAULT;
    private int mInstallProgress = PROGRESS_DEFAULT;

    /**
     * Listeners are registered here only when the service already exists; otherwise the service is
     * started and initListeners must be called later to attach this presenter.
     */
    public TWSDetailPresenter(Context context, TWSDetailContract.View detailView) {
        super(detailView);

        this.mContext = context;

        // The presenter registers itself as notifier first, and setTwsController then passes
        // displayController to the same setter.
        mTwService = TwsService.getAdapterService();
        if (mTwService != null) {
            mTwService.setTwsNotifier(this);
            mTwService.setCheckUpdateStateChangedListener(this);
            // The config map is loaded from JSON before setTwsController hands the controller its
            // service interface, so feature queries such as isModelHasFeature have data to read.
            displayController = new TwsDisplayController(TwsApplication.getAppInstance());
            displayController.readConfigMapFromJson(TwsApplication.getAppInstance());
            setTwsController();
        } else {
            // No listeners are attached in this branch and mTwService stays null for the lifetime
            // of this presenter.
            TwsApplication.getAppInstance().startTwsService();
        }
    }

    /**
     * Returns the service's current noise model, or the fixed fallback 4 when there is no service.
     */
    public int getNoiseModel() {
        VOSManager.d(TAG, " mTwService=" + mTwService);
        if (mTwService == null) {
            return 4;
        }
        return mTwService.getEarNoiseModel();
    }

    /**
     * Returns the service's audio effect, or 0 when there is no service.
     */
    public int getSoundEffect() {
        VOSManager.d(TAG, "getSoundEffect==> mTwService=" + mTwService);
        if (mTwService == null) {
            return 0;
        }
        return mTwService.getAudioEffect();
    }


    /**
     * Disconnects mDevice first and then removes the bond; the returned value is the result of the
     * unpair call only.
     */
    @Override
    public boolean unPairDevice(boolean isTwsConnected) {
        BluetoothDeviceUtil.getInstance().disConnectDevice(mDevice);
        return BluetoothDeviceUtil.unpairDevice(mDevice);
    }

    @Override
    public void setDeviceConnected(boolean isConnected) {
        // isConnected describes the current state, so true starts a disconnect and false starts a
        // connect; the button text shows the transition until a broadcast reports the final state.
        if (isConnected) {
            BluetoothDeviceUtil.getInstance().disConnectDevice(mDevice);
            if (view != null) {
                view.updateConnectedBtn(mContext.getString(R.string.device_disconnecting));
            }
            // Only the disconnect path sends an analytics event here; the connect path is reported
            // from the receiver once a profile reaches STATE_CONNECTED.
            collectDisconnectEvent();
        } else {
            BluetoothDeviceUtil.getInstance().connectDevice(mDevice);
            if (view != null) {
                view.updateConnectedBtn(mContext.getString(R.string.device_connecting));
            }
        }
    }

    /**
     * The view gets true only when the service can read info from mDevice, the service is
     * connected and, except for Tws1 names, the service's own device has the same address; for
     * example a connected service bound to another pair of earbuds yields false.
     */
    @Override
    public void isCanGetEarInfo() {
        if (view != null) {
            VOSManager.i(TAG, "isCanGetEarInfo : mTwService = " + mTwService);
            if (mTwService != null) {
                boolean isGetEarInfo = mTwService.isGetInfoFromEarBud(mDevice);
                VOSManager.i(TAG, "isGetEarInfo = " + isGetEarInfo);
                boolean isConnect = mTwService.isDeviceConnect();
                VOSManager.i(TAG, "isConnectDevice = " + isConnect);
                // Tws1 skips the same-device check
                if (!VivoBtChecker.getInstance().isBluetoothTWS1(mDevice.getName())) {
                    // Comparing addresses rather than BluetoothDevice objects keeps two instances
                    // of the same earbuds equal.
                    boolean isSameDevice = false;
                    if (mTwService.getDevice() != null
                            && mTwService.getDevice().getAddress().equals(mDevice.getAddress())) {
                        isSameDevice = true;
                    }
                    VOSManager.i(TAG, "isSameDevice = " + isSameDevice);
                    view.isCanGetEarInfo(isGetEarInfo && isConnect && isSameDevice);
                } else {
                    view.isCanGetEarInfo(isGetEarInfo && isConnect);
                }
            } else {
                view.isCanGetEarInfo(false);
            }
        }
    }

    /**
     * Whatever the new upgrade state, a disconnected service triggers a reconnect to mDevice and
     * the version row is refreshed.
     */
    @Override
    public void isNeedConnectDeviceWhenUpgradeStateChange(UpgradeStateEvent.UpgradeState isUpgrading) {
        if (null == mTwService) {
            return;
        }
        // Nothing happens at all without a service, not even a version refresh.
        boolean isConnect = mTwService.isDeviceConnect();
        VOSManager.i(TAG, "isNeedConnectDeviceWhenUpgradeSuccess = " + isConnect);
        if (!isConnect) {
            BluetoothDeviceUtil.getInstance().connectDevice(mDevice);
        }
        updateVersionState();
    }

    /**
     * Sends the sliding-volume command only while the service reports a connection; when it does
     * not, the command is not sent and only connectToDevice is called, so the caller must reapply
     * it after connecting.
     */
    @Override
    public void setVolumeAdjust(int command) {
        if (mTwService != null) {
            if (mTwService.isDeviceConnect()) {
                mTwService.setVolumeAdjust(command);
            } else {
                VOSManager.i(TAG, "setVolumeAdjust: connectToDevice");
                // Connecting is left to the service here, unlike setDeviceConnected, which goes
                // through BluetoothDeviceUtil.
                mTwService.connectToDevice(mDevice);
            }
        }
        VOSManager.i(TAG, "bindEvent: setVolumeAdjust item.getCommand()= " + command);
    }

    /**
     * Same connect-or-send pattern as setVolumeAdjust, for the left ear double-click command (0 to
     * 5 in initDoubleClickLeftEarItem).
     */
    @Override
    public void setDoubleClickStartLeft(int command) {
        if (mTwService != null) {
            if (mTwService.isDeviceConnect()) {
                mTwService.setDoubleClickStartLeft(command);
            } else {
                VOSManager.i(TAG, "setDoubleClickStartLeft: connectToDevice");
                mTwService.connectToDevice(mDevice);
            }
        }
        VOSManager.i(TAG, "bindEvent: setDoubleClickStartLeft item.getCommand()= " + command);
    }

    /**
     * Same connect-or-send pattern for the right ear, whose commands are 16 to 21 in
     * initDoubleClickRightEarItem.
     */
    @Override
    public void setDoubleClickStartRight(int command) {
        if (mTwService != null) {
            if (mTwService.isDeviceConnect()) {
                mTwService.setDoubleClickStartRight(command);
            } else {
                VOSManager.i(TAG, "setDoubleClickStartRight: connectToDevice");
                mTwService.connectToDevice(mDevice);
            }

        }
        VOSManager.i(TAG, "bindEvent: setDoubleClickStartRight item.getCommand()= " + command);
    }

    /**
     * Same connect-or-send pattern; the switch state is sent as 1 for on and 0 for off, matching
     * the integer stored under the wear-monitor key.
     */
    @Override
    public void setEarMonitor(boolean isOpen) {
        VOSManager.i(TAG, "bindEvent: wearStateSwitch : " + isOpen);
        if (mTwService != null) {
            if (mTwService.isDeviceConnect()) {
                mTwService.setEarMonitor(isOpen ? 1 : 0);
            } else {
                VOSManager.i(TAG, "setEarMonitor: connectToDevice");
                mTwService.connectToDevice(mDevice);
            }
        }
    }

    /**
     * Opens the new-version screen only when a service exists; without one the service is started
     * and the user has to tap again.
     */
    @Override
    public void updateDeviceVersion() {
        if (mTwService != null) {
            //检查新版本
            Intent intent = new Intent(mContext, TwsDeviceNewVersionActivity.class);
            Bundle bundle = new Bundle();
            // The device travels in a nested bundle under "data" with key "device", the same shape
            // initIntent reads.
            bundle.putParcelable("device", mDevice);
            intent.putExtra("data", bundle);
            intent.putExtra("from_activity", true);
            mContext.startActivity(intent);
        } else {
            TwsApplication.getAppInstance().startTwsService();
        }
    }

    /**
     * Does nothing when initIntent has not yet set a device; otherwise the view shows or hides
     * features by whether the name is a TWS name.
     */
    @Override
    public void initFeatureFunction() {
        if (mDevice != null) {
            boolean isTws = VivoBtChecker.getInstance().isBluetoothTWS(mDevice.getName());
            if (view != null) {
                view.showFeatureFunction(isTws);
            }
        }
    }

    /**
     * Reads the stored wear-monitor value for mDevice, passing 1 as the default, so a device that
     * was never stored shows the switch as 1.
     */
    @Override
    public void initLocalWearState() {
        int localWearMonitorSate = PrefsUtils.getInt(mContext, mDevice.getAddress()
                + "_wear_monitor_conf_change", 1, "device_info");

        if (view != null) {
            view.initWearStateSwitch(localWearMonitorSate);
        }
    }

    /**
     * Builds the four sliding-volume choices, each with the command number the service receives,
     * and marks the one matching the stored value.
     */
    @Override
    public List<SelectedItem> initVolumeAdjustmentItem() {
        List<SelectedItem> items = new ArrayList<>();
        SelectedItem item1 = new SelectedItem();
        item1.setName(mContext.getString(R.string.sliding_left_ear));
        item1.setCommand(1);
        SelectedItem item2 = new SelectedItem();
        item2.setName(mContext.getString(R.string.sliding_right_ear));
        item2.setCommand(2);
        SelectedItem item3 = new SelectedItem();
        item3.setName(mContext.getString(R.string.sliding_left_right_ear));
        item3.setCommand(3);
        SelectedItem item4 = new SelectedItem();
        item4.setName(mContext.getString(R.string.sliding_no));
        item4.setCommand(0);

        items.add(item1);
        items.add(item2);
        items.add(item3);
        items.add(item4);

        // With 3 as the default, a device without a stored value selects the left-and-right item;
        // a stored value outside 0 to 3 leaves no item selected.
        int command = PrefsUtils.getInt(mContext, mDevice.getAddress()
                + "_volume_adjust", 3, "device_info");
        // Each item whose command equals the stored value is selected; commands are distinct, so
        // at most one item is selected.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getCommand() == command) {
                items.get(i).setSelected(true);
                VOSManager.i(TAG, "initVolumeAdjustmentItem: " + items.get(i).getName());
            }
        }
        return items;
    }

    /**
     * Left ear choices use commands 0, 1, 2, 3 and 5; the list puts command 0 first, so list
     * position and command number differ.
     */
    @Override
    public List<SelectedItem> initDoubleClickLeftEarItem() {
        List<SelectedItem> items = new ArrayList<>();

        SelectedItem item2 = new SelectedItem();
        item2.setName(mContext.getString(R.string.ear_setting_play_or_pause));
        item2.setCommand(1);
        SelectedItem item3 = new SelectedItem();
        item3.setName(mContext.getString(R.string.ear_setting_previous));
        item3.setCommand(2);
        SelectedItem item4 = new SelectedItem();
        item4.setName(mContext.getString(R.string.ear_setting_next));
        item4.setCommand(3);
        SelectedItem item5 = new SelectedItem();
        item5.setName(mContext.getString(R.string.sliding_no));
        item5.setCommand(5);
        SelectedItem item6 = new SelectedItem();
        item6.setName(mContext.getString(R.string.ear_setting_open_jovi));
        item6.setCommand(0);

        // Display order is command 0, 1, 2, 3, then 5, independent of the variable names.
        items.add(item6);
        items.add(item2);
        items.add(item3);
        items.add(item4);
        items.add(item5);

        // Default 1 selects the play-or-pause item for a device without a stored value.
        int command = PrefsUtils.getInt(mContext, mDevice.getAddress()
                + "_double_click_start_left", 1, "device_info");
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getCommand() == command) {
                items.get(i).setSelected(true);
                VOSManager.i(TAG, "initDoubleClickLeftEarItem: " + items.get(i).getName());
            }
        }
        return items;
    }

    /**
     * Right ear choices mirror the left ones with every command raised by 16, for example play or
     * pause is 1 on the left and 17 on the right.
     */
    @Override
    public List<SelectedItem> initDoubleClickRightEarItem() {
        List<SelectedItem> items = new ArrayList<>();
        SelectedItem item2 = new SelectedItem();
        item2.setName(mContext.getString(R.string.ear_setting_play_or_pause));
        // Keep these values in step with the left list plus 16 and with the default 17 below and
        // in verifyDeviceParamsWithoutDialog.
        item2.setCommand(17);
        SelectedItem item3 = new SelectedItem();
        item3.setName(mContext.getString(R.string.ear_setting_previous));
        item3.setCommand(18);
        SelectedItem item4 = new SelectedItem();
        item4.setName(mContext.getString(R.string.ear_setting_next));
        item4.setCommand(19);
        SelectedItem item5 = new SelectedItem();
        item5.setName(mContext.getString(R.string.sliding_no));
        item5.setCommand(21);
        SelectedItem item6 = new SelectedItem();
        item6.setName(mContext.getString(R.string.ear_setting_open_jovi));
        item6.setCommand(16);
        items.add(item6);
        items.add(item2);
        items.add(item3);
        items.add(item4);
        items.add(item5);

        // Default 17 selects play or pause for a device without a stored value, matching the left
        // default of 1.
        int command = PrefsUtils.getInt(mContext, mDevice.getAddress()
                + "_double_click_start_right", 17, "device_info");
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getCommand() == command) {
                items.get(i).setSelected(true);
                VOSManager.i(TAG, "initDoubleClickRightEarItem: " + items.get(i).getName());
            }
        }
        return items;
    }

    /**
     * Pushes the six locally stored settings to the earbuds when any of them differs from what the
     * service reports, so the device follows the phone's copy.
     */
    @Override
    public void verifyDeviceParamsWithoutDialog(BluetoothDevice device) {
        if (device != null) {
            // These four models are skipped entirely and keep whatever settings the earbuds
            // report.
            if (VivoBtChecker.getInstance().isDPD2039(device.getName())
                    || VivoBtChecker.getInstance().isDPD2039B(device.getName())
                    || VivoBtChecker.getInstance().isTWS2(device.getName())
                    || VivoBtChecker.getInstance().isTWS2E(device.getName())) {
                return;
            }
        }

        if (mTwService == null) {
            return;
        }

        // Defaults here (1, 17, 1, 11, 11, 3) must match those used by the init and collect
        // methods so a never-stored device compares against the same values the screen shows.
        int localWearMonitorValue = PrefsUtils.getInt(mContext, device.getAddress()
                + "_wear_monitor_conf_change", 1, "device_info");

        int localDoubleRightValue = PrefsUtils.getInt(mContext, device.getAddress()
                + "_double_click_start_right", 17, "device_info");

        int localDoubleLeftValue = PrefsUtils.getInt(mContext, device.getAddress()
                + "_double_click_start_left", 1, "device_info");

        int localRightLongPressValue = PrefsUtils.getInt(mContext, device.getAddress()
                + "_long_press_right", 11, "device_info");

        int localLeftLongPressValue = PrefsUtils.getInt(mContext, device.getAddress()
                + "_long_press_left", 11, "device_info");

        int localVolumeAdjustValue = PrefsUtils.getInt(mContext, device.getAddress()
                + "_volume_adjust", 3, "device_info");

        VOSManager.i(TAG, "verifyDeviceParamsWithoutDialog: localWearMonitorValue = " + localWearMonitorValue +
                ",localDoubleRightValue = " + localDoubleRightValue + ",localDoubleLeftValue = " +
                localDoubleLeftValue + ",localRightLongPressValue = " + localRightLongPressValue +
                ",localLeftLongPressValue = " + localLeftLongPressValue + ",localVolumeAdjustValue = " +
                localVolumeAdjustValue);


        // Current values as reported by the service, compared one by one with the stored ones
        // below.
        int deviceWearMonitorValue = mTwService.getWearMonitorConf();
        int deviceDoubleRightValue = mTwService.getRightDoubleClickFunc();
        int deviceDoubleLeftValue = mTwService.getLeftDoubleClickFunc();
        int deviceRightLongPressValue = mTwService.getRightLongPressFunc();
        int deviceLeftLongPressValue = mTwService.getLeftLongPressFunc();
        int deviceVolumeAdjustValue = mTwService.getVolumeAdjustConf();

        VOSManager.i(TAG, "verifyDeviceParamsWithoutDialog: deviceWearMonitorValue = " + deviceWearMonitorValue +
                ",deviceDoubleRightValue = " + deviceDoubleRightValue + ",deviceDoubleLeftValue = " +
                deviceDoubleLeftValue + ",deviceRightLongPressValue = " + deviceRightLongPressValue +
                ",deviceLeftLongPressValue = " + deviceLeftLongPressValue + ",deviceVolumeAdjustValue = " +
                deviceVolumeAdjustValue);


        // All six must match to send nothing; for example a stored left double-click of 2 against
        // a device value of 1 resends all six settings, not only the one that differs.
        if (deviceWearMonitorValue == localWearMonitorValue && deviceDoubleLeftValue == localDoubleLeftValue &&
                deviceDoubleRightValue == localDoubleRightValue && deviceRightLongPressValue == localRightLongPressValue &&
                deviceLeftLongPressValue == localLeftLongPressValue && deviceVolumeAdjustValue == localVolumeAdjustValue) {
        } else {
            // Order of these six setters is the order in which the service receives them.
            mTwService.setEarMonitor(localWearMonitorValue);
            mTwService.setVolumeAdjust(localVolumeAdjustValue);
            mTwService.setDoubleClickStartLeft(localDoubleLeftValue);
            mTwService.setDoubleClickStartRight(localDoubleRightValue);
            mTwService.setLongPressRight(localRightLongPressValue);
            mTwService.setLongPressLeft(localLeftLongPressValue);
        }
    }

    /**
     * Refreshes the screen on every change; only on connect does it sync settings, reconnect the
     * service, show the firmware version and start an automatic update check.
     */
    @Override
    public void deviceConnectStateChanged(boolean isConnected) {
        if (view != null) {
            // The second argument is false here; only the BOND_NONE broadcast passes true.
            view.refreshUI(isConnected, false);
            if (isConnected) {
                if (mTwService != null) {
                    // Settings are compared only when the service link is already up; otherwise a
                    // reconnect is requested unless a local upgrade is running.
                    if (mTwService.isDeviceConnect()) {
                        verifyDeviceParamsWithoutDialog(mDevice);
                    } else if (!mTwService.isLocalUpgrading()) {
                        // 查看tws是否正在升级
                        VOSManager.i(TAG, "deviceConnectStateChanged");
                        mTwService.connectToDevice(mDevice);
                    }

                    // These two run after either branch, so the version row and update check are
                    // attempted even while the service is still reconnecting.
                    setEarBudSoftwareVersion();
                    // true marks this as an automatic check, limited to Wi-Fi and allowed to
                    // auto-download.
                    checkBluetoothDeviceVersion(mDevice, true);
                }
            }
        }
    }

    /**
     * Shows the earbud software version and keeps a non-empty one in preferences under
     * "last_device_version" plus the device address.
     */
    private void setEarBudSoftwareVersion() {
        if (mTwService == null) {
            VOSManager.i(TAG, "setEarBudSoftwareVersion");
            return;
        }
        if (view != null) {
            view.setCurrentVersion(mTwService.getEarBudSoftwareVersion());
        }
        // An empty version is shown but never stored, so the last stored value survives a read
        // that returned nothing.
        if(!TextUtils.isEmpty(mTwService.getEarBudSoftwareVersion())){
            SharedPreferenceUtil.putString("last_device_version" + mDevice.getAddress(), mTwService.getEarBudSoftwareVersion(), mContext);
        }
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public String getDeviceAliasName() {
        if (mDevice != null) {
            return VivoUtils.getName(mDevice);
        }
        return "";
    }

    /**
     * Requires initIntent to have set mDevice.
     */
    public String getDeviceName() {
        return mDevice.getName();
    }

    /**
     * The receiver below handles each of these five actions.
     */
    @Override
    public IntentFilter initIntentFilter() {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        return filter;
    }

    /**
     * Always registers mReceiver; destroy later unregisters it.
     */
    @Override
    public void registerReceiver(Context context) {
        context.registerReceiver(mReceiver, initIntentFilter());
    }

    /**
     * Unregistration errors are caught and recorded so destroy can continue.
     */
    @Override
    public void unregisterReceiver(Context context) {
        if (mReceiver != null) {
            try {
                context.unregisterReceiver(mReceiver);
            } catch (Exception e) {
                VOSManager.e(TAG, "unregisterReceiver==> " + e);
            }
            // Clearing the field makes a second unregister call a no-op.
            mReceiver = null;
        }
    }

    /**
     * Every branch checks the action independently; only the connection and bond branches filter
     * by mDevice's address, while name and adapter-state changes reach the view for any device.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            VOSManager.d(TAG, "onReceive action = " + action);
            if (action == null) {
                return;
            }

            // The device extra is read from this broadcast; the view is updated only when one is
            // present.
            if (action.equals(BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED)) {
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (bluetoothDevice != null) {
                    if (view != null) {
                        view.updateDeviceName(bluetoothDevice);
                    }
                }
            }

            /*
             * Bluetooth adapter turned off
             */
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Only STATE_OFF reaches the view; turning the adapter on or any intermediate
                // state is ignored here.
                int blueToothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (blueToothState) {
                    case BluetoothAdapter.STATE_OFF:
                        if (view != null) {
                            view.bluetoothOff();
                        }
                        break;
                    default:
                        break;
                }
            }

            /*
             * when a music device is connected or disconnected
             */
            if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                    || action.equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)) {
                int connectionState;
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                connectionState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);
                String deviceName = device == null ? "" : device.getName();
                VOSManager.i(TAG, "onReceive: state = " + connectionState + ",device = " + deviceName);
                // Profile proxies are reinitialized and a connect event is sent for any device
                // that connects, not only mDevice.
                if (connectionState == BluetoothProfile.STATE_CONNECTED) {
                    BluetoothDeviceUtil.getInstance().initProfileProxy();
                    collectConnectDeviceEvent(device);
                }

                // The view hears only about mDevice, matched by address, and receives both
                // connected and disconnected states.
                if (view != null && device != null && device.getAddress().equals(mDevice.getAddress())) {
                    view.bluetoothDeviceConnectState(device, connectionState);
                }
            }

            //device bond state changed
            if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    VOSManager.i(TAG, "device name: " + VivoUtils.getName(device));
                }

                // A missing bond-state extra reads as -1 and falls into the default branch.
                switch (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)) {
                    case BluetoothDevice.BOND_BONDED:
                        VOSManager.i(TAG, "BOND_BONDED 配对成功");
                        //配对成功
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        VOSManager.i(TAG, "BOND_BONDING 正在配对");
                        //正在配对
                        break;
                    // Shows the page as unpaired only when mDevice itself is unbonded.
                    case BluetoothDevice.BOND_NONE:
                        VOSManager.i(TAG, "BOND_NONE 删除配对");
                        //删除配对
                        if (view != null && device != null && device.getAddress().equals(mDevice.getAddress())) {
                            view.refreshUI(false, true);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Must run before the other methods, since it sets mDevice; a missing "data" bundle or device
     * leaves mDevice null.
     */
    @Override
    public void initIntent(Intent intent) {
        Bundle bundle = intent.getBundleExtra("data");
        mDevice = bundle.getParcelable("device");

        // Sent once per intent, after mDevice is set so the event carries its address.
        collectEnterDeviceDetailEvent();
    }

    /**
     * An automatic check (isActive true) runs only on Wi-Fi; a manual check runs on any available
     * network; in both cases the flag is kept for OnCheckUpdateSuccessful.
     */
    @Override
    public void checkBluetoothDeviceVersion(BluetoothDevice device, boolean isActive) {
        mIsAutoCheckVersion = isActive;
        if (isActive) {
            if (NetworkUtil.getNetworkType(mContext).equals(NetworkUtil.NetWorkTpye.WIFI)) {
                triggerCheckUpdateForEarphone();
            }
        } else {
            if (NetworkUtil.isNetworkAvailable(mContext)) {
                triggerCheckUpdateForEarphone();
            }
        }
    }

    @Override
    public void triggerCheckUpdateForEarphone() {
        VOSManager.i(TAG, "triggerCheckUpdateForEarphone: ");
        if (view != null && view.isActivityFront()) {
            // A check starts only when the screen is in front, nothing is downloading or
            // upgrading, the service is connected and its device has mDevice's address.
            if (mTwService != null && !mTwService.isServiceDownloading() && !mTwService.isServiceUpgrading() && mTwService.isDeviceConnect()) {
                BluetoothDevice device = mTwService.getDevice();
                if (device != null && device.getAddress().equals(mDevice.getAddress())) {
                    VOSManager.i(TAG, "triggerCheckUpdateForEarphone() start");
                    mTwService.triggerCheckUpdateForEarphone();
                }
            }
        }
    }

    /**
     * Starts a download only when the service already holds update info from an earlier successful
     * check.
     */
    @Override
    public void downloadNewVersion() {
        // 如果升级信息为空，下载不做任何处理
        VOSManager.i(TAG, "downloadNewVersion: ");
        if (mTwService != null) {
            UpdateInfo updateInfo = mTwService.getUpdateInfo();
            if (updateInfo != null) {
                VOSManager.i(TAG, "downloadNewVersion: realStart");
                mTwService.triggerDownloadUpdadeForEarPhone(updateInfo, true);
            }
        }
    }

    /**
     * Builds the connect analytics event; with a null device the event is still sent with empty
     * parameters.
     */
    @Override
    public void collectConnectDeviceEvent(BluetoothDevice device) {
        HashMap<String, String> params = new HashMap<>();
        if (device != null) {
            if (mTwService != null) {
                params.put("cha_v", "" + mTwService.getEarBudBoxSoftwareVersion());
                params.put("ear_model", "" + mTwService.getModelByDevice(device, device));
                params.put("ear_v", mTwService.getEarBudSoftwareVersion());
            }
            params.put("mac", device.getAddress());
            params.put("sn", mTwService != null ? mTwService.getSn() : "");
        }

        // Sent even when no service exists, in which case only mac and sn (empty) are filled.
        VCodeUtil.onSingleEvent("A312|10005", params);
    }

    @Override
    public void collectUnpairDeviceEvent() {
        VCodeUtil.onSingleEvent("A312|10004", null);
    }

    @Override
    public void collectDisconnectEvent() {
        VCodeUtil.onSingleEvent("A312|10006", null);
    }

    /**
     * mac and sn are filled with empty strings when the device or service is missing, so the event
     * is always sent with three or two keys.
     */
    @Override
    public void collectEnterDeviceDetailEvent() {
        HashMap<String, String> params = new HashMap<>();
        if (mTwService != null) {
            params.put("ear_model", "" + mTwService.getModelByDevice(mDevice, null));
        }
        params.put("mac", mDevice == null ? "" : mDevice.getAddress());
        params.put("sn", mTwService != null ? mTwService.getSn() : "");

        VCodeUtil.onTraceEvent("A312|1|1|7", params);
    }

    /**
     * The status value is the stored sliding-volume command with default 3, not a value taken from
     * the earbuds.
     */
    @Override
    public void collectVolumeAdjustEvent() {
        HashMap<String, String> params = new HashMap<>();
        params.put("status", "" + PrefsUtils.getInt(mContext, mDevice.getAddress()
                + "_volume_adjust", 3, "device_info"));
        params.put("now_v", mTwService == null ? "" : mTwService.getEarBudSoftwareVersion());
        params.put("dv_model", mTwService == null ? "" : String.valueOf(mTwService.getModelByDevice(mDevice, null)));
        params.put("mac", mDevice.getAddress());
        params.put("sn", mTwService != null ? mTwService.getSn() : "");


        VCodeUtil.onTraceEvent("A312|1|2|257", params);
    }

    /**
     * Reports the stored left double-click command (default 1) together with version, model,
     * address and serial.
     */
    @Override
    public void collectSlideLeftEarEvent() {
        HashMap<String, String> params = new HashMap<>();
        params.put("status", "" + PrefsUtils.getInt(mContext, mDevice.getAddress()
                + "_double_click_start_left", 1, "device_info"));
        params.put("now_v", mTwService == null ? "" : mTwService.getEarBudSoftwareVersion());
        params.put("dv_model", mTwService == null ? "" : String.valueOf(mTwService.getModelByDevice(mDevice, null)));
        params.put("mac", mDevice.getAddress());
        params.put("sn", mTwService != null ? mTwService.getSn() : "");

        VCodeUtil.onTraceEvent("A312|1|3|257", params);
    }

    /**
     * Reports the stored right double-click command (default 17) with the same extra fields as the
     * left event.
     */
    @Override
    public void collectSlideRightEarEvent() {
        HashMap<String, String> params = new HashMap<>();
        params.put("status", "" + PrefsUtils.getInt(mContext, mDevice.getAddress()
                + "_double_click_start_right", 17, "device_info"));
        params.put("now_v", mTwService == null ? "" : mTwService.getEarBudSoftwareVersion());
        params.put("dv_model", mTwService == null ? "" : String.valueOf(mTwService.getModelByDevice(mDevice, null)));
        params.put("mac", mDevice.getAddress());
        params.put("sn", mTwService != null ? mTwService.getSn() : "");

        VCodeUtil.onTraceEvent("A312|1|4|257", params);
    }

    /**
     * Reports the stored wear-monitor value (default 1) under on_off.
     */
    @Override
    public void collectWearCheckEvent() {
        HashMap<String, String> params = new HashMap<>();
        params.put("on_off", "" + PrefsUtils.getInt(mContext, mDevice.getAddress()
                + "_wear_monitor_conf_change", 1, "device_info"));
        params.put("now_v", mTwService == null ? "" : mTwService.getEarBudSoftwareVersion());
        params.put("dv_model", mTwService == null ? "" : String.valueOf(mTwService.getModelByDevice(mDevice, null)));
        params.put("mac", mDevice.getAddress());
        params.put("sn", mTwService != null ? mTwService.getSn() : "");

        VCodeUtil.onTraceEvent("A312|1|5|10", params);
    }

    /**
     * A null updateInfo reports is_new as "false" and check_v as the literal text "null", which is
     * how OnCheckUpdateFailed reports a failed check.
     */
    @Override
    public void collectCheckDeviceUpdateEvent(EarInfo info, UpdateInfo updateInfo) {
        HashMap<String, String> params = new HashMap<>();
        // 是否有新版本
        params.put("is_new", String.valueOf(updateInfo != null));
        // 代表升级版本
        params.put("check_v", updateInfo != null && updateInfo.getData() != null ? updateInfo.getData().getVersion() : "null");
        params.put("now_v", mTwService == null ? "" : mTwService.getEarBudSoftwareVersion());
        params.put("mac", mDevice.getAddress());
        params.put("dv_model", mTwService == null ? "" : String.valueOf(mTwService.getModelByDevice(mDevice, null)));
        params.put("sn", mTwService != null ? mTwService.getSn() : "");

        VCodeUtil.onTraceEvent("A312|2|2|10", params);
    }

    /**
     * Stores both ear values from the earbuds under the keys the item lists and the sync method
     * read, then reports both.
     */
    @Override
    public void onDoubleClickSetChange(int byteFrameOne, int byteFrameTwo) {
        VOSManager.i(TAG, "onDoubleClickSetChange: left = " + byteFrameOne + ", right = " + byteFrameTwo);
        PrefsUtils.putInt(mContext, mDevice.getAddress() + "_double_click_start_left", byteFrameOne, "device_info");
        PrefsUtils.putInt(mContext, mDevice.getAddress() + "_double_click_start_right", byteFrameTwo, "device_info");

        // These run after storing, so each event carries the newly stored value.
        collectSlideLeftEarEvent();
        collectSlideRightEarEvent();
    }

    @Override
    public void onLongPressSetChange(int byteFrameOne, int byteFrameTwo) {
    }

    /**
     * Stores the earbuds' wear-monitor value before reporting, so collectWearCheckEvent sends the
     * new value.
     */
    @Override
    public void onWearMonitorConfChange(int count) {
        VOSManager.i(TAG, "onWearMonitorConfChange: state = " + count);
        PrefsUtils.putInt(mContext, mDevice.getAddress() + "_wear_monitor_conf_change", count, "device_info");

        collectWearCheckEvent();
    }

    @Override
    public void onMicConfChange(int count) {
        VOSManager.i(TAG, "onMicConfChange: state = " + count);
    }

    @Override
    public void onAOVConfChange(int count) {
        VOSManager.i(TAG, "onAOVConfChange: state = " + count);
    }

    /**
     * count is only recorded in the message; nothing is stored, so the event reports whatever
     * value is already stored under the volume key.
     */
    @Override
    public void onVolumeAdustConfChange(int count) {
        VOSManager.i(TAG, "onVolumeAdustConfChange: state = " + count);

        collectVolumeAdjustEvent();
    }

    /**
     * The posted event carries none of the four values; subscribers get only the fact that a
     * change happened.
     */
    @Override
    public void onBatteryLevelChange(int leftBat, int rightBat, int boxBat, int chargeState) {
        VOSManager.i(TAG, "onBatteryLevelChange: leftBattery = " + leftBat
                + ",rightBattery = " + rightBat + ",boxBattery = " + boxBat + ",chargingState = " + chargeState);
        EventBus.getDefault().post(new BatteryLevelChangeEvent());
    }

    @Override
    public void onChargeStateChange(int state) {
        VOSManager.i(TAG, "onChargeStateChange: state = " + state);
    }

    @Override
    public void onVersionNotify(int leftSoft, int leftHard, int rightSoft, int rightHard) {
        VOSManager.i(TAG, "onVersionNotify: leftSoft = " + leftSoft + ",leftHard = " + leftHard + ",rightSoft = " + rightSoft + ",rightHard = " + rightHard);
    }

    @Override
    public void onRssiChange(int rssi) {
        VOSManager.i(TAG, "onRssiChange: level = " + rssi);
    }

    @Override
    public void onAutoPlayConfChange(int autoPlayState) {
        VOSManager.i(TAG, "onAutoPlayConfChange: state = " + autoPlayState);
    }

    @Override
    public void onANCConfChange(int state) {
        VOSManager.i(TAG, "onANCConfChange: state = " + state);
    }

    @Override
    public void onRemoteInfoReceive(int leftSon, int leftHard, int rightSon, int rightHard) {
        VOSManager.i(TAG, "onRemoteInfoReceive: leftSoft = " + leftSon + ",leftHard = " + leftHard + ",rightSoft = " + rightSon + ",rightHard = " + rightHard);
    }

    /**
     * Only a non-null device with status true refreshes the screen as connected; false is recorded
     * and otherwise ignored.
     */
    @Override
    public void onRemoteDeviceStatusChange(BluetoothDevice device, boolean status) {
        VOSManager.i(TAG, "onRemoteDeviceStatusChange: device = " + device + " , status = " + status);
        if (device != null && status) {
            if (view != null)
                view.refreshUI(true, false);
        }
    }

    @Override
    public void onDeviceModelNotify(String deviceModel, String earModel, int earSize) {
        VOSManager.i(TAG, "onDeviceModelNotify: device = " + deviceModel + ",another = " + earModel + ",= " + earSize);
    }

    @Override
    public void onBleBatteryUpdate(BluetoothDevice action, int batteryState) {
        VOSManager.i(TAG, "onBleBatteryUpdate: battery = " + batteryState);
    }

    /**
     * Forwards the effect code straight to the view.
     */
    @Override
    public void onAudioEffectChange(int audioEffect) throws RemoteException {
        view.showSoundEffectConfigured(audioEffect);
    }

    @Override
    public void onNoiseModelChange(int noiseModel) throws RemoteException {
        VOSManager.i(TAG, "onNoiseModelChange: noiseModel = " + noiseModel);
    }


    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onCheckNewVersion(String newVersion, boolean isNew) throws RemoteException {

    }

    /**
     * Caches the percentage so updateVersionState shows it instead of asking the service.
     */
    @Override
    public void onProgressChange(int progress) throws RemoteException {
        mDownloadProgress = progress;
        updateVersionState();
    }

    /**
     * Resetting to -1 makes the next refresh fall back to the service's progress or the plain text
     * for the stored state.
     */
    @Override
    public void onDownloadSuccess() throws RemoteException {
        mDownloadProgress = -1;
        updateVersionState();
    }

    @Override
    public void onDownloadFailed() throws RemoteException {
        mDownloadProgress = -1;
        updateVersionState();
    }

    @Override
    public void onInstallChange(int state) throws RemoteException {

    }

    /**
     * The install progress is reset without a view refresh; the next updateVersionState call picks
     * it up.
     */
    @Override
    public void onInstallCompleted() throws RemoteException {
        mInstallProgress = -1;
    }

    @Override
    public void onInstallFailed() throws RemoteException {
        mInstallProgress = -1;
    }

    /**
     * Caches the install percentage and refreshes the version row with it.
     */
    @Override
    public void setInstallProgress(int progress) throws RemoteException {
        mInstallProgress = progress;
        updateVersionState();
    }

    @Override
    public void OnCheckUpdateStart(EarInfo info) {
        VOSManager.i(TAG, "OnCheckUpdateStart info = " + info);
    }

    /**
     * Auto-download needs four things: no local upgrade file, an automatic check, the
     * auto-download preference (default true) and a Wi-Fi connection.
     */
    @Override
    public void OnCheckUpdateSuccessful(EarInfo info, UpdateInfo updateInfo, boolean isLocalHaveUpgradeFile) {


        VOSManager.i(TAG, "OnCheckUpdateSuccessful info = " + info.toString() + ",updateinfo = "
                + updateInfo + ",havelocal = " + isLocalHaveUpgradeFile);

        if (!isLocalHaveUpgradeFile) {
            if (mIsAutoCheckVersion) {
                boolean isSettingAutoWhenWifi = SharedPreferenceUtil.getBoolean("tws_devices_update_data_wlan_auto_download", true, mContext);
                VOSManager.i(TAG, "checkBluetoothDeviceVersion: isSettingAutoWhenWifi = " + isSettingAutoWhenWifi);
                // Wi-Fi is checked again here because the network may have changed since the check
                // began.
                if (isSettingAutoWhenWifi && NetworkUtil.getNetworkType(mContext).equals(NetworkUtil.NetWorkTpye.WIFI)) {
                    VOSManager.i(TAG, "OnCheckUpdateSuccessful :downloadNewVersion()");
                    downloadNewVersion();
                }
            }
        }
        // A null updateInfo, meaning nothing new, neither refreshes the row nor sends the check
        // event.
        if (updateInfo != null) {
            updateVersionState();
            collectCheckDeviceUpdateEvent(info, updateInfo);
        }
    }

    @Override
    public void OnCheckUpdateFailed(EarInfo info, int errorCode) {
        VOSManager.i(TAG, "OnCheckUpdateFailed info = " + info + ",code = " + errorCode);
        collectCheckDeviceUpdateEvent(info, null);
    }

    /**
     * Returns false when no service exists.
     */
    public boolean isLocalUpgrading() {
        if (mTwService != null) {
            return mTwService.isLocalUpgrading();
        }
        return false;
    }

    /**
     * Gives displayController the service as an IWeldeZo interface; without a service, controller
     * or binder it returns early and the controller keeps no service.
     */
    private void setTwsController() {
        if (mTwService == null || displayController == null) {
            VOSManager.d(TAG, "setTwsController==> mTwService=" + mTwService + "displayController" + displayController);
            return;
        }
        mTwService.setTwsNotifier(displayController);
        IBinder binder = mTwService.getBinder();
        if (binder == null) {
            VOSManager.d(TAG, "setTwsController==> binder is null, return");
            return;
        }
        // Stub.asInterface returns a proxy for a remote binder or the local object for an
        // in-process one.
        IWeldeZo mITwsBinder = IWeldeZo.Stub.asInterface(binder);
        displayController.setTwsService(mITwsBinder);
    }


    /**
     * Returns false whenever the service, controller or device is missing, for example after
     * cleanDisplayController; otherwise the controller decides from its JSON config.
     */
    public boolean hasTouchFunction() {
        VOSManager.d(TAG, "hasTouchFunction==> "
                + " mTwService" + mTwService
                + "displayController" + displayController
                + "mDevice" + VOSManager.getAddressSuffix(mDevice));
        if (mTwService == null || displayController == null || mDevice == null) {
            return false;
        }
        return displayController.isModelHasFeature(mDevice);
    }

    /**
     * Decided by device name alone, without the service.
     */
    public boolean hasSoundEffectFunction() {
        String devicename = getDeviceName();
        return (VivoBtChecker.getInstance().isTWS2orDPD2039(devicename) ||
                VivoBtChecker.getInstance().isTWS2EorDPD2039B(devicename) ||
                VivoBtChecker.getInstance().isDPD1903(devicename));
    }


    /**
     * Detaches the service from the controller before dropping it, so hasTouchFunction returns
     * false afterwards.
     */
    public void cleanDisplayController() {
        if (displayController != null) {
            displayController.setTwsService(null);
            displayController = null;
        }
    }

    /**
     * Unregisters the receiver and releases the display controller before the base class destroys
     * its own state.
     */
    @Override
    public void destroy() {
        if(this.mContext!=null)
            unregisterReceiver(this.mContext);
        cleanDisplayController();
        super.destroy();
    }

    /**
     * Returns null both when no service exists and when the service holds no update info.
     */
    @Nullable
    public UpdateInfo getUpdateInfo() {
        return mTwService == null ? null : mTwService.getUpdateInfo();
    }

    /**
     * Builds two strings for the view: a progress tip from the stored upgrade state and a version
     * tip, preferring the new version over the current one.
     */
    public void updateVersionState() {
        UpdateInfo updateInfo = null;
        int curState = -1;
        if (mTwService != null) {
            updateInfo = getUpdateInfo();
            curState = mTwService.getUpgradeStateFromPref();
        }

        String userVisibleTip = "";
        Resources res = TwsApplication.getAppInstance().getResources();
        int progress;
        // 2: downloading, 3: downloaded, 4: installing
        switch (curState) {
            // For state 2 with no cached progress, the service value is used; for example cached
            // -1 and service 45 show the progress string with 45, and a result of -1 shows the
            // plain downloading text.
            case 2:
                // With no service, curState stays -1, so this case cannot be reached through a
                // null service.
                progress = mTwService != null && mDownloadProgress == -1 ? mTwService.getDownloadProgress() : mDownloadProgress;
                userVisibleTip = progress != -1 ? res.getString(R.string.vivo_downloading_progress, progress) : res.getString(R.string.downloading);
                break;
            case 3:
                userVisibleTip = res.getString(R.string.vivo_already_download);
                break;
            case 4:
                // Same fallback as the download case, using the service's upgrade percentage when
                // no install progress is cached.
                progress = mTwService != null && mInstallProgress == -1 ? mTwService.getUpgradePercentage() : mInstallProgress;
                userVisibleTip = progress != -1 ? res.getString(R.string.vivo_installing_version, progress) : res.getString(R.string.device_installing);
                break;
            default:
                break;
        }

        // Stays empty when there is neither update info nor a non-empty earbud version.
        String versionTip = "";
        if (updateInfo != null && updateInfo.getData() != null) {
            versionTip = res.getString(R.string.vivo_new_version, updateInfo.getData().getVersion());
        } else if (mTwService != null && !TextUtils.isEmpty(mTwService.getEarBudSoftwareVersion())) {
            // Shown only when no update data exists; an update hides the current version.
            versionTip = res.getString(R.string.vivo_current_version, mTwService.getEarBudSoftwareVersion());
        }

        // The view gets the tips even when both are empty, which clears the row.
        if (view != null) {
            view.updateVersionView(versionTip, userVisibleTip);
        }
    }

    /**
     * Attaches this presenter to the service or, when no service was found at construction, starts
     * it; the service reference itself is not fetched again here.
     */
    public void initListeners() {

        if (mTwService != null) {
            // Registers this presenter as notifier again, after setTwsController gave the same
            // setter to displayController.
            mTwService.setTwsNotifier(this);
            mTwService.setCheckUpdateStateChangedListener(this);
        } else {
            TwsApplication.getAppInstance().startTwsService();
            VOSManager.d(TAG, "initListeners==> service == null");
            return;
        }
    }

    /**
     * The code must be a decimal integer; a non-numeric string throws NumberFormatException before
     * the service is called.
     */
    public void changeSoundEffect(String code) {
        int model = Integer.parseInt(code);
        mTwService.setAudioEffect(model);
    }
}
