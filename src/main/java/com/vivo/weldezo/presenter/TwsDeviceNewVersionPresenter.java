/*
 * Runs the screen that checks for, downloads and installs new firmware on a paired earbud set, and
 * mirrors each stage into system notifications. The constructor takes the shared TwsService
 * instance and registers this presenter as its check, download and progress listener, and the
 * service then drives the callback methods. Those callbacks update the view, post notifications,
 * send analytics traces and post UpgradeStateEvent on the EventBus. Each posted notification
 * carries a PendingIntent back to TwsDeviceNewVersionActivity with a "data" bundle holding the
 * device, a stage int and a state enum, which initIntent and then initData read to rebuild the
 * screen. One shared NotificationCompat.Builder is reused, so each notify method resets content,
 * progress, channel and priority before posting.
 */
package com.vivo.weldezo.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeState;
import com.qualcomm.qti.libraries.vmupgrade.UpgradeError;
import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.weldezo.R;
import com.vivo.weldezo.TwsApplication;
import com.vivo.vivotws.contract.TwsDeviceNewVersionContract;
import com.vivo.weldezo.event.CancelEarBusDiffVersionEvent;
import com.vivo.weldezo.event.UpgradeStateEvent;
import com.vivo.weldezo.ui.TwsDeviceNewVersionActivity;
import com.vivo.weldezo.utils.BluetoothDeviceUtil;
import com.vivo.weldezo.utils.GsonUtil;
import com.vivo.weldezo.utils.SharedPreferenceUtil;
import com.vivo.vivotws.utils.VCodeUtil;
import com.vivo.weldezo.utils.VivoUtils;
import com.vivo.vivotwslibrary.data.EarInfo;
import com.vivo.vivotwslibrary.data.UpdateInfo;
import com.vivo.vivotwslibrary.service.TwsService;
import com.vivo.vivotwslibrary.utils.Constants;
import com.vivo.vivotwslibrary.utils.NetworkUtil;
import com.vivo.vivotwslibrary.utils.PrefsUtils;
import com.vivo.vivotwslibrary.utils.SPUtils;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class TwsDeviceNewVersionPresenter extends BasePresenter<TwsDeviceNewVersionContract.View> implements
        TwsDeviceNewVersionContract.Presenter {
    private static final String TAG = "TwsDeviceNewVersionPres";
    private Context mContext;
    private BluetoothDevice mDevice;
    /**
     * True when the update package is already on the phone, so downloadAndInstallClick installs
     * directly instead of downloading. The check callback, download success and upgrade-stage
     * restores set it, while download failure restores and updateCompleted clear it.
     */
    private boolean haveLocal = false;
    /**
     * Update info from the last successful check. Analytics use it for target versions and
     * updateCompleted shows it; notifyUpgradeSuccess fills it from the service or from prefs when
     * it is still null.
     */
    private UpdateInfo mUpdateInfo;
    /**
     * Download failures since the last download click, reset only in downloadAndInstallClick.
     * OnDownloadFailed retries while this stays below 3: failures 1 and 2 retry silently, and the
     * third shows the failure dialog and notification.
     */
    private int mDownloadNum = 0;
    /**
     * Wall-clock milliseconds at which startUpgrade ran in this instance. 0 means unknown, and the
     * success trace methods then read the value that destroy persisted under
     * KEY_UPGRADE_START_TIME.
     */
    private long startUpdateTime = 0;
    /**
     * The "data" bundle from the launching intent, kept by initIntent so initData can read the
     * stage from it.
     */
    private Bundle bundle;
    /**
     * Keys inside the "data" bundle. CURRENT_STATE holds a CURRENT_STATE_* int, CURRENT_STATE_CODE
     * the DOWNLOAD_STATE or UPGRADE_STATE enum that matches that stage, ERROR_CODE the upgrade
     * error and UPDATE_INFO the update info as JSON.
     */
    private final static String CURRENT_STATE_CODE = "current_state_code";
    private final static String CURRENT_STATE = "current_state";
    private final static String ERROR_CODE = "error_code";
    private final static String UPDATE_INFO = "update_info";
    public final static int NOTIFICATION_ID_UPGRAD_VERSIONTOOLOW = 149;
    /**
     * All download notifications share one ID, so each replaces the one before it. Upgrade success
     * and failure both post under the end ID, so one result always replaces the other.
     */
    private final static int NOTIFICATION_ID_DOWNLOAD = 150;
    private final static int NOTIFICATION_ID_UPGRAD_PREPARE = 151;
    private final static int NOTIFICATION_ID_UPGRADING = 152;
    private final static int NOTIFICATION_ID_UPGRAD_END = 153;
    private NotificationManager mNotifyManager;
    /**
     * Builder shared by every notify method except the out-of-case alert. Its title is set to the
     * device name, and every other field is rewritten on each post.
     */
    private NotificationCompat.Builder mBuilder;
    /**
     * The shared service instance, or null when the service is not running. In that case the
     * constructor starts the service and closes the screen, and nearly every method checks for
     * null before use.
     */
    private TwsService mTwService;
    /**
     * This connection only logs. The presenter reaches the service through the static instance,
     * not through the binder, so binding serves only to tie the service's process priority to the
     * activity.
     */
    private ServiceConnection mConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VOSManager.d(TAG, name + " bind successful");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VOSManager.d(TAG, name + " bind disconnect");
        }
    };

    /**
     * Codes passed to view.downloadSuccessful. A disconnected device overrides the out-of-case
     * result: if the device is disconnected the code is 1 even with both earbuds in the case, and
     * if it is connected with one earbud out the code is 2.
     */
    public static final int DOWNLOAD_SUCCESS_ERR_DEVICE_DISCON = 1;
    public static final int DOWNLOAD_SUCCESS_ERR_EAR_OUTBASE = 2;
    public static final int DOWNLOAD_SUCCESS = 4;

    /**
     * Serialized into download notification bundles. initData acts only on SUCCESS and FAILED.
     */
    private enum DOWNLOAD_STATE {
        SUCCESS,
        FAILED,
        DOWNLOADING
    }

    /**
     * Serialized into upgrade notification bundles. initData has no branch for UPGRADING, so a tap
     * on a progress notification only restores the version and progress display.
     */
    private enum UPGRADE_STATE {
        PREPARE,
        SUCCESS,
        FAILED,
        UPGRADING,
        EARINBASESTATECHANGE //升级过程中，耳机在盒变化（在盒，出盒）
    }

    /**
     * Stage values stored under CURRENT_STATE. DEFAULT is also what initData uses when the key is
     * missing, as on a normal launch.
     */
    private final static int CURRENT_STATE_DEFAULT = 0;
    private final static int CURRENT_STATE_DOWNLOAD = 1;
    private final static int CURRENT_STATE_UPGRADE = 2;

    /**
     * Returns the upgrade state the service keeps in preferences, or -1 when there is no service.
     */
    public int getUpgradeState() {
        return mTwService != null ? mTwService.getUpgradeStateFromPref() : -1;
    }


    /**
     * The builder starts with a null channel ID because each notify method sets its own channel.
     * initNotification runs before the listeners are registered, so the channels exist before any
     * callback can post. Without a service, no listeners are registered; the service is started
     * and the screen closes.
     */
    public TwsDeviceNewVersionPresenter(Context context, TwsDeviceNewVersionContract.View view) {
        super(view);
        this.mContext = context;
        mTwService = TwsService.getAdapterService();
        mBuilder = new NotificationCompat.Builder(TwsApplication.getAppInstance(), null);
        mNotifyManager = TwsApplication.getAppInstance()
                .getSystemService(NotificationManager.class);
        initNotification();
        if (mTwService != null) {
            initUpgradeListeners();
        } else {
            TwsApplication.getAppInstance().startTwsService();
            view.finishActivity();
        }
        VOSManager.i(TAG, "SPUtils TwsDeviceNewVersionPresenter startUpdateTime == " + startUpdateTime);
    }

    /**
     * Binds to TwsService by an explicit component in this app's own package. Bind failures are
     * logged, not rethrown. Pair each call with unbindTwsService.
     */
    public void bindTwsService() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(mContext.getPackageName(), TwsService.class.getName()));
        try {
            mContext.bindService(intent, mConn, Context.BIND_ADJUST_WITH_ACTIVITY);
        } catch (Exception e) {
            VOSManager.e(TAG, "bind service failed", e);
        }
    }

    /**
     * The platform throws when unbinding a connection that is not bound, so the exception is
     * caught and logged.
     */
    public void unbindTwsService() {
        if (mConn != null) {
            try {
                mContext.unbindService(mConn);
            } catch (Exception e) {
                VOSManager.e(TAG, "unbind failed ", e);
            }
        }
    }

    /**
     * The receiver below acts only on ACTION_STATE_CHANGED. Local-name changes reach it but are
     * only logged.
     */
    @Override
    public IntentFilter initIntentFilter() {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return filter;
    }

    @Override
    public void registerReceiver(Context context) {
        context.registerReceiver(mReceiver, initIntentFilter());
    }

    /**
     * Unregistering a receiver that is not registered throws on the platform, so the exception is
     * caught and only logged.
     */
    @Override
    public void unregisterReceiver(Context context) {
        try {
            context.unregisterReceiver(mReceiver);
        } catch (Exception e) {
            VOSManager.e(TAG, e.getMessage());
        }
    }

    /**
     * Maps adapter STATE_OFF and STATE_ON to view.bluetoothStateChange. The turning-on and
     * turning-off states, and the missing-extra default of 0, match no case and are ignored.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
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
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE, 0);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        if (view != null) {
                            view.bluetoothStateChange(false);
                        }
                        break;
                    case BluetoothAdapter.STATE_ON:
                        if (view != null) {
                            view.bluetoothStateChange(true);
                        }
                        break;
                }
            }
        }
    };

    /**
     * Must run before initData. Returns false and closes the screen when the intent, its "data"
     * bundle or the "device" parcelable is missing. Otherwise it stores the bundle and device and
     * sets the notification title to the device name, because the constructor ran before the
     * device was known.
     */
    @Override
    public boolean initIntent(Intent intent) {

        if (intent == null || intent.getBundleExtra("data") == null) {
            VOSManager.i(TAG, "initIntent intent: " + intent + "data: " + (intent != null ? (intent.getBundleExtra("data")) : null));
            if (view != null) {
                view.finishActivity();
            }
            return false;
        }
        bundle = intent.getBundleExtra("data");
        mDevice = bundle.getParcelable("device");
        VOSManager.i(TAG, "initIntent intent: " + intent + " current_state: " + bundle.getInt(CURRENT_STATE) + "device: " + bundle.getParcelable("device") + "current_state_code: " + bundle.getSerializable(CURRENT_STATE_CODE));
        if (mDevice == null) {
            if (view != null) {
                view.finishActivity();
            }
            return false;
        }
        if (mBuilder != null && mDevice != null) {
            mBuilder.setContentTitle(VivoUtils.getName(mDevice));
        }

        return (mDevice != null);
    }

    @Override
    public void initData() {
        // The notification permission prompt comes first and runs for every stage, because all
        // progress reporting outside the screen depends on notifications.
        if (!NotificationManagerCompat.from(mContext).areNotificationsEnabled()) {
            if (view != null) {
                view.openNotificationPermissionDialog();
            }
        }
        VOSManager.i(TAG, "bundle: " + bundle);
        if (bundle == null) {
            return;
        }
        int currentState = bundle.getInt(CURRENT_STATE, CURRENT_STATE_DEFAULT);
        VOSManager.i(TAG, "currentState: " + currentState);
        if (mDevice == null || view == null || mTwService == null) {
            VOSManager.d(TAG, "initData==>  mService=" + mTwService + ", mDevice=" + VOSManager.getAddressSuffix(mDevice) + ", view=" + view);
            return;
        }
        // On a normal launch, a percentage above 0 means an upgrade started earlier is still
        // running, so the screen resumes it with that progress instead of showing the idle version
        // view.
        if (currentState == CURRENT_STATE_DEFAULT) {
            int progress = mTwService.getUpgradePercentage();
            VOSManager.d(TAG, "initData==> mService=" + mTwService + ", progress=" + progress + ", mDevice=" + VOSManager.getAddressSuffix(mDevice) + ", view=" + view);
            if (progress > 0) {
                view.updateProgress(progress, mTwService.getUpdateInfo());
            } else {
                view.initView(mDevice, mTwService.getEarBudSoftwareVersion());
            }
        }
        // Reached from a download notification. All notifications are cleared because the screen
        // now shows the result, and -1 is passed to showNewVersion as the progress value.
        if (currentState == CURRENT_STATE_DOWNLOAD) {
            cancelNotification();
            if (view != null && mTwService != null) {
                view.showNewVersion(mTwService.getUpdateInfo(), -1);
            }

            DOWNLOAD_STATE downloadState = (DOWNLOAD_STATE) bundle.getSerializable(CURRENT_STATE_CODE);
            VOSManager.i(TAG, "downloadState: " + downloadState);
            // SUCCESS repeats the in-case and connection checks of OnDownloadSuccessful. Unless
            // the package came from Wi-Fi auto-download, it then tries to start the install at
            // once.
            switch (downloadState) {
                case SUCCESS:
                    haveLocal = true;
                    if (view != null) {
                        boolean isWifiDownload = (mTwService != null && mTwService.isWifiAutoDownload());
                        if (view != null) {
                            int hasInBase;
                            if (!mTwService.isAllEarphoneInbase()) {
                                hasInBase = DOWNLOAD_SUCCESS_ERR_EAR_OUTBASE;
                            } else {
                                hasInBase = DOWNLOAD_SUCCESS;
                            }

                            if (!isConnectedDevice(mDevice)) {
                                hasInBase = DOWNLOAD_SUCCESS_ERR_DEVICE_DISCON;
                            }

                            view.downloadSuccessful(hasInBase, mTwService.getUpdateInfo());
                        }
                        if (!isWifiDownload) {
                            startEarphoneUpgrade();
                        }
                    }
                    break;
                case FAILED:
                    if (view != null) {
                        haveLocal = false;
                        view.showDownloadBtnText(TwsApplication.getAppInstance().getString(R.string.download_again));
                        view.showDownloadFailureDialog();
                    }
                    break;
            }
        } else if (currentState == CURRENT_STATE_UPGRADE) {
            // Reached from an upgrade notification. haveLocal is set because any upgrade stage
            // implies the package is already on the phone, so a retry click installs without
            // downloading again.
            cancelNotification();
            haveLocal = true;
            if (view != null && mTwService != null && mTwService.getUpdateInfo() != null) {
                int upgradeProgress = mTwService.getUpgradePercentage();
                //升级中的时候mTwService.getUpgradePercentage()数据初始化为0需要根据需求显示固定值-1
                if (upgradeProgress == 0) {
                    upgradeProgress = -1;
                }
                view.showNewVersion(mTwService.getUpdateInfo(), upgradeProgress);
            }
            UPGRADE_STATE upgradeState = (UPGRADE_STATE) bundle.getSerializable(CURRENT_STATE_CODE);
            VOSManager.i(TAG, "upgradeState: " + upgradeState);
            switch (upgradeState) {
                case PREPARE:
                    if (view != null) {
                        view.startUpgraded();
                    }
                    break;
                case EARINBASESTATECHANGE:
                    VOSManager.i(TAG, "initData , EARINBASESTATECHANGE");
                    if (view != null) {
                        // The branch asks the service whether the earbud is in the case right now,
                        // not what it was when the alert was posted. It shows the alert if they
                        // are out and dismisses it if they are back in.
                        if (mTwService != null && mTwService.isEarphoneInbase()) {
                            view.showOutBaseAlert(true);
                        } else {
                            view.showOutBaseAlert(false);
                        }
                    }
                    break;
                case SUCCESS:
                    // The update info travels as JSON in the notification bundle. If it is absent
                    // or does not parse to an object, the code falls back first to the service's
                    // info and then to the copy in preferences. Parse exceptions are logged and
                    // the screen is left as it is.
                    String jsonInfo = bundle.getString(UPDATE_INFO);
                    VOSManager.i(TAG, "initData: jsonInfo = " + jsonInfo);
                    try {
                        UpdateInfo info = GsonUtil.getInstance().getObjectFromJsonStr(jsonInfo, UpdateInfo.class);
                        if (view != null && mTwService != null) {
                            if (info == null) {
                                info = mTwService.getUpdateInfo();
                                if (info == null) {
                                    info = PrefsUtils.getUpdateInfo(mContext, true);
                                }
                            }
                            view.updateCompleted(mDevice, info);
                        }
                    } catch (Exception e) {
                        VOSManager.e(TAG, "initData: SUCCESS ", e);
                    }
                    break;
                case FAILED:
                    // ERROR_CODE is read with -1 as the default. Any code not listed, including
                    // that -1, only resets the button text and shows no dialog.
                    int errorCode = bundle.getInt(ERROR_CODE, -1);
                    if (view != null) {
                        view.showDownloadBtnText(TwsApplication.getAppInstance().getString(R.string.install_now));
                        switch (errorCode) {
                            case 1:
                            case 4:
                            case 5:
                            case 6:
                                view.updateFailedNeedDownloadAgainDialog();
                                break;
                            case 11:
                                view.updateFailedNeedInstalledAgainDialog();
                                break;
                            case 2:
                            case 3:
                            case 7:
                            case 8:
                                view.updateFailedWhenDisconnected();
                                break;
                            case 13:
                                view.updateFailedWhenCallInterrupt();
                                break;
                            case 9:
                                view.updateFailedWhenEarbudBatteryLow();
                                break;
                            case 10:
                                view.updateFailedWhenPhoneBatteryLow();
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    break;

            }
        }
        // Runs after every stage. If a local upgrade is in progress while the earbuds are out of
        // the case, it posts the out-of-case alert, because a notification tap may have come long
        // after the alert was dismissed.
        if (mTwService != null && mTwService.isLocalUpgrading() && !mTwService.isEarphoneInbase()) {
            VOSManager.i(TAG, "initData mTwService.isLocalUpgrading == true , mTwService.isAllEarphoneInbase == false");
            showOutBaseAlert(false);
        }
    }

    /**
     * This presenter becomes the service's only listener for checks, downloads and progress.
     * destroy clears all three again, but only when the service is idle.
     */
    private void initUpgradeListeners() {
        mTwService.setCheckUpdateStateChangedListener(this);
        mTwService.setDownloadStateChangedListener(this);
        mTwService.setProgressListener(this);
    }

    /**
     * Returns -1 when the device or service is missing. Otherwise it returns the model the service
     * derives from the device.
     */
    public int getEarModel() {
        if (mDevice == null) {
            VOSManager.d(TAG, "getEarModel, mDevice is null");
            return -1;
        }
        if (mTwService == null) {
            VOSManager.d(TAG, "getEarModel, mTwService is null");
            return -1;
        }
        int model = mTwService.getModelByDevice(mDevice, null);
        VOSManager.d(TAG, "getEarModel, mEarModel = " + model);
        return model;
    }

    /**
     * Returns an empty string when there is no service.
     */
    public String getEarVersion() {
        return mTwService == null ? "" : mTwService.getEarBudSoftwareVersion();
    }

    /**
     * Opens the app's notification settings only on API 26 and above. On older releases the intent
     * is built but never started, so nothing happens.
     */
    @Override
    public void openNotificationPermission() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, mContext.getPackageName());
            mContext.startActivity(intent);
        }
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    @Override
    public void downloadAndInstallClick() {
        VOSManager.i(TAG, "downloadAndInstallClick");
        mDownloadNum = 0;
        if (haveLocal) {
            startEarphoneUpgrade();
        } else {
            if (NetworkUtil.isNetworkAvailable(mContext)) {
                // Having a network is not enough: if it cannot really reach the internet, the user
                // sees an error tip and nothing downloads.
                if (!NetworkUtil.isNetworkRealAvailable(mContext)) {
                    if (view != null) {
                        view.showNetworkErrorTip();
                    }
                    return;
                }
                if (NetworkUtil.getNetworkType(mContext).equals(NetworkUtil.NetWorkTpye.MOBILE) && view != null) {
                    int download = -1;
                    // The mobile-data preference is stored as a string, with "0" as the default.
                    // "0" shows one dialog, "1" downloads over mobile data without asking and "2"
                    // shows the other dialog. Any other value stays -1 and does nothing.
                    switch (SharedPreferenceUtil.getString("tws_devices_update_data_traffic_download", "" + 0, mContext)) {
                        case "0":
                            download = 0;
                            break;
                        case "1":
                            download = 1;
                            break;
                        case "2":
                            download = 2;
                            break;
                    }
                    switch (download) {
                        case 0:
                            view.showNoWLanNetworkDialog();
                            break;
                        case 1:
                            downloadNewVersion();
                            break;
                        case 2:
                            view.showNoWLanDialog();
                            break;
                        default:
                            break;
                    }
                } else {
                    // Only Wi-Fi starts a download here. Other non-mobile network types fall
                    // through and do nothing.
                    if (NetworkUtil.getNetworkType(mContext).equals(NetworkUtil.NetWorkTpye.WIFI)) {
                        downloadNewVersion();
                    }
                }
            } else {
                if (view != null) {
                    view.showNoNetworkTip();
                }
            }
        }

    }

    /**
     * A check is started only when the service is connected to a device whose address matches this
     * screen's device. For example, if the service is connected to a different earbud set, the
     * view gets OnCheckUpdateFailed with code -1. Without a view, the hosting activity is closed
     * instead.
     */
    @Override
    public void checkNewVersion() {
        VOSManager.i(TAG, "checkNewVersion");
        if (view != null) {
            if (NetworkUtil.isNetworkAvailable(mContext)) {
                if (NetworkUtil.isNetworkRealAvailable(mContext)) {
                    if (mTwService != null && mTwService.isDeviceConnect()) {
                        BluetoothDevice serviceDevice = mTwService.getDevice();
                        if (serviceDevice != null && serviceDevice.getAddress().equals(mDevice.getAddress())) {
                            VOSManager.i(TAG, "triggerCheckUpdateForEarphone");
                            mTwService.triggerCheckUpdateForEarphone();
                            view.checkVersionStart();
                            return;
                        } else {
                            VOSManager.i(TAG, "checkNewVersion: serviceDevice != null " + (serviceDevice != null));
                        }
                    } else {
                        VOSManager.i(TAG, "checkNewVersion: mTwService != null " + (mTwService != null));
                    }
                    view.OnCheckUpdateFailed(null, -1);
                } else {
                    view.showNetworkErrorTip();
                }
            } else {
                view.showNoNetworkTip();
                view.updateCheckBtnWhenNetworkError();
            }
        } else {
            VOSManager.i(TAG, "checkNewVersion： view == null");
            if (mContext != null && mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
        }
    }

    /**
     * 下载更新
     */
    @Override
    public void downloadNewVersion() {
        // Asks the service to download the update it currently holds. Nothing happens without a
        // service. The outcome comes back through the OnDownload* callbacks below.
        if (mTwService != null) {
            mTwService.triggerDownloadUpdadeForEarPhone(mTwService.getUpdateInfo());
        }
    }

    /**
     * 启动耳机升级
     */
    @Override
    public void startEarphoneUpgrade() {
        // The preconditions are checked in order: connection, no active call, case battery not
        // low, then every earbud in the case. The first check that fails picks the message shown
        // and stops the install. For example, during a call with earbuds out of the case, only the
        // call message appears.
        if (mTwService == null || !BluetoothDeviceUtil.getInstance().isDeviceConnected(mDevice)) {
            VOSManager.d(TAG, "startEarphoneUpgrade is disconnected , mTwsService == " + mTwService);
            if (view != null) {
                view.startUpdateWhenBluetoothDisconnected();
            }
            return;
        }
        VOSManager.i(TAG, "startEarphoneUpgrade isInCalling == " + mTwService.isInCalling());
        if (mTwService.isInCalling()) {
            VOSManager.d(TAG, "startEarphoneUpgrade is in calling");
            if (view != null) {
                view.updateFailedWhenCallInterrupt();
            }
            return;
        } else if (mTwService.isEarBoxLowBattery()) {
            VOSManager.d(TAG, "startEarphoneUpgrade is box low battery");
            if (view != null) {
                view.startUpdateWhenBoxLowBattery();
            }
            return;
        }
        if (!mTwService.isAllEarphoneInbase()) {
            VOSManager.d(TAG, "startEarphoneUpgrade is out base");
            if (view != null) {
                view.startUpdateWhenTwsOutBase();
            }
            return;
        }
        // A final check on the service's own connection flag. If it fails, the screen closes
        // instead of showing an error.
        if (mTwService != null && mTwService.isDeviceConnect()) {
            VOSManager.d(TAG, "startEarphoneUpgrade triggerEarphoneUpgrade");
            mTwService.triggerEarphoneUpgrade();
        } else {
            if (view != null) {
                VOSManager.d(TAG, "startEarphoneUpgrade: mTwService == " + mTwService + " , mTwService.isDeviceConnect() == false");
                view.finishActivity();
            }
        }
    }

    @Override
    public void initNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("com.vivo.weldezo",
                    "Channel Two", NotificationManager.IMPORTANCE_HIGH);
            //设置指示灯
            channel.enableLights(true);
            //设置指示灯颜色
            channel.setLightColor(Color.RED);
            //设置是否显示角标
            channel.setShowBadge(true);
            //设置是否显示锁屏
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotifyManager.createNotificationChannel(channel);

            NotificationChannel channel3 = new NotificationChannel("com.vivo.weldezo#progress",
                    "Channel Three", NotificationManager.IMPORTANCE_LOW);
            mNotifyManager.createNotificationChannel(channel3);
        }

        // The builder's small icon and extras are set once here and kept by every later notify
        // call. The title is set again in initIntent once the device is known.
        Bundle extras = new Bundle();
        extras.putInt("vivo.summaryIconRes", R.drawable.ic_app_icon);
        mBuilder.setContentTitle(VivoUtils.getName(mDevice))
                //通知的小图标
                .setSmallIcon(R.drawable.ic_tws_small_icon_24dp)
                .setExtras(extras);
    }

    @Override
    public void notifyDownloadFailed(int errorCode) {

        final String notifyContent = mContext.getString(R.string.notification_device_download_failed_see_details,
                VivoUtils.getName(mDevice));
        mBuilder.setContentText(notifyContent);
        mBuilder.setProgress(0, 0, false);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(notifyContent));
        Intent intent = new Intent(TwsApplication.getAppInstance(), TwsDeviceNewVersionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("device", mDevice);
        bundle.putInt(CURRENT_STATE, CURRENT_STATE_DOWNLOAD);
        bundle.putSerializable(CURRENT_STATE_CODE, DOWNLOAD_STATE.FAILED);
        intent.putExtra("data", bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // These PendingIntents all target the same activity with request code 0, and extras do not
        // make them distinct. FLAG_UPDATE_CURRENT therefore swaps the extras of one shared
        // PendingIntent, and every notification still posted opens the most recently set state.
        PendingIntent pendingIntent = PendingIntent.getActivity(TwsApplication.getAppInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        cancelNotification();
        mBuilder.setChannelId("com.vivo.weldezo");
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        mNotifyManager.notify(NOTIFICATION_ID_DOWNLOAD, mBuilder.build());
        VOSManager.i(TAG, "notifyDownloadProgress: notifyDownloadFailed");
    }

    @Override
    @SuppressLint({"StringFormatInvalid", "LocalSuppress"})
    public void notifyDownloadProgress(int progress) {
        final String notifyContent = mContext.getString(R.string.notification_device_downloading,
                VivoUtils.getName(mDevice), String.valueOf(progress));
        mBuilder.setContentText(notifyContent);
        mBuilder.setProgress(PROGRESS_MAX, progress, false);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(notifyContent));
        Intent intent = new Intent(TwsApplication.getAppInstance(), TwsDeviceNewVersionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(CURRENT_STATE, CURRENT_STATE_DOWNLOAD);
        bundle.putParcelable("device", mDevice);
        bundle.putSerializable(CURRENT_STATE_CODE, DOWNLOAD_STATE.DOWNLOADING);
        intent.putExtra("data", bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(TwsApplication.getAppInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setChannelId("com.vivo.weldezo#progress");
        mBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        mNotifyManager.notify(NOTIFICATION_ID_DOWNLOAD, mBuilder.build());
        VOSManager.i(TAG, "notifyDownloadProgress: progress = " + progress);
    }


    @Override
    public void notifyDownloadSuccess() {
        final String notifyContent = mContext.getString(R.string.notification_device_download_successful_to_install,
                VivoUtils.getName(mDevice));
        mBuilder.setContentText(notifyContent);
        mBuilder.setProgress(0, 0, false);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(notifyContent));
        Intent intent = new Intent(TwsApplication.getAppInstance(), TwsDeviceNewVersionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("device", mDevice);
        bundle.putInt(CURRENT_STATE, CURRENT_STATE_DOWNLOAD);
        bundle.putSerializable(CURRENT_STATE_CODE, DOWNLOAD_STATE.SUCCESS);
        intent.putExtra("data", bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(TwsApplication.getAppInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        cancelNotification();
        mBuilder.setChannelId("com.vivo.weldezo");
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        mNotifyManager.notify(NOTIFICATION_ID_DOWNLOAD, mBuilder.build());
        VOSManager.i(TAG, "notifyDownloadSuccess");
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public void notifyUpgradePrepare() {
        final String notifyContent = mContext.getString(R.string.notification_device_installing_please_wait, VivoUtils.getName(mDevice));
        mBuilder.setContentText(notifyContent);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(notifyContent));
        Intent intent = new Intent(TwsApplication.getAppInstance(), TwsDeviceNewVersionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("device", mDevice);
        bundle.putInt(CURRENT_STATE, CURRENT_STATE_UPGRADE);
        bundle.putSerializable(CURRENT_STATE_CODE, UPGRADE_STATE.PREPARE);
        intent.putExtra("data", bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(TwsApplication.getAppInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);

        cancelNotification();
        mBuilder.setChannelId("com.vivo.weldezo");
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        mBuilder.setProgress(0, 0, false);
        mNotifyManager.notify(NOTIFICATION_ID_UPGRAD_PREPARE, mBuilder.build());
        VOSManager.i(TAG, "notifyUpgradePrepare");
    }

    /**
     * The higher of the service value and the screen's value is shown, so the notification never
     * lags the screen. For example, a reported 37 while the view shows 40 posts 40.
     */
    @Override
    public void notifyUpgradeProgress(int progress) {
        int viewUpdateProgress = 0;
        if (view != null) {
            viewUpdateProgress = view.getUpdateProgress();
            VOSManager.i(TAG, "notifyUpgradeProgress , viewUpdateProgress = " + viewUpdateProgress);
        }
        progress = Math.max(progress, viewUpdateProgress);
        final String notifyContent = mContext.getString(R.string.device_installing2, String.valueOf(progress));
        mBuilder.setContentText(notifyContent).setProgress(100, progress, false);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(notifyContent));
        Intent intent = new Intent(TwsApplication.getAppInstance(), TwsDeviceNewVersionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("device", mDevice);
        bundle.putInt(CURRENT_STATE, CURRENT_STATE_UPGRADE);
        bundle.putSerializable(CURRENT_STATE_CODE, UPGRADE_STATE.UPGRADING);
        intent.putExtra("data", bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(TwsApplication.getAppInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);

        if (progress <= 1 || progress == PROGRESS_MAX) {
            //升级开始时候progress = 0 或 1时 ，升级成功时 progress = 100时都将通知清空
            VOSManager.i(TAG, "notifyUpgradeProgress progress < 1 or progress = 100 so cancelNotification() ! ");
            cancelNotification();
        }
        //如果升级失败之后再升级新的进度则需要把升级失败的通知取消
        mNotifyManager.cancel(NOTIFICATION_ID_UPGRAD_END);
        mBuilder.setChannelId("com.vivo.weldezo#progress");
        mBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        mNotifyManager.notify(NOTIFICATION_ID_UPGRADING, mBuilder.build());
        VOSManager.i(TAG, "notifyUpgradeProgress: progress = " + progress);
    }

    @Override
    public void notifyUpgradeFailed(int errorCode) {
        final String notifyContent;
        boolean isSuccess = true;
        switch (errorCode) {
            case 2:
            case 3:
            case 7:
            case 8:
                notifyContent = mContext.getString(R.string.notification_device_disconnected_update_failed, VivoUtils.getName(mDevice));
                mBuilder.setContentText(notifyContent)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(notifyContent));
                isSuccess = false;
                break;
            case 100:
                VOSManager.i(TAG, "notifyUpgradeFailed stop error cancelAll");
                mNotifyManager.cancelAll();
                break;
            default:
                notifyContent = mContext.getString(R.string.notification_device_update_failed_see_details, VivoUtils.getName(mDevice));
                mBuilder.setContentText(notifyContent)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(notifyContent));
                isSuccess = false;
                break;

        }
        if (isSuccess) {
            return;
        }
        Intent intent = new Intent(TwsApplication.getAppInstance(), TwsDeviceNewVersionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("device", mDevice);
        bundle.putInt(CURRENT_STATE, CURRENT_STATE_UPGRADE);
        bundle.putSerializable(CURRENT_STATE_CODE, UPGRADE_STATE.FAILED);
        // The error code rides in the bundle so that initData's FAILED branch can pick the
        // matching dialog after a tap.
        bundle.putInt(ERROR_CODE, errorCode);
        intent.putExtra("data", bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(TwsApplication.getAppInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setProgress(0, 0, false);
        cancelNotification();
        mBuilder.setChannelId("com.vivo.weldezo");
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        mNotifyManager.notify(NOTIFICATION_ID_UPGRAD_END, mBuilder.build());
        VOSManager.i(TAG, "notifyUpgradeFailed");
    }

    @Override
    public void notifyUpgradeSuccess() {
        final String notifyContent = mContext.getString(R.string.notification_device_update_successful, VivoUtils.getName(mDevice));
        mBuilder.setContentText(notifyContent)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(notifyContent));
        Intent intent = new Intent(TwsApplication.getAppInstance(), TwsDeviceNewVersionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("device", mDevice);
        bundle.putInt(CURRENT_STATE, CURRENT_STATE_UPGRADE);
        bundle.putSerializable(CURRENT_STATE_CODE, UPGRADE_STATE.SUCCESS);
        UpdateInfo info = null;
        if (mUpdateInfo == null && mTwService != null) {
            info = mTwService.getUpdateInfo();
            mUpdateInfo = info;
        }
        if (mUpdateInfo == null && mContext != null) {
            info = PrefsUtils.getUpdateInfo(mContext, true);
            mUpdateInfo = info;
        }
        bundle.putString(UPDATE_INFO, GsonUtil.getInstance().toJsonFromObj(mUpdateInfo));
        intent.putExtra("data", bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(TwsApplication.getAppInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setProgress(0, 0, false);
        cancelNotification();
        mBuilder.setChannelId("com.vivo.weldezo");
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        mNotifyManager.notify(NOTIFICATION_ID_UPGRAD_END, mBuilder.build());
        VOSManager.i(TAG, "notifyUpgradeSuccess");
    }

    @Override
    public void cancelNotification() {
        try {
            VOSManager.i(TAG, "cancelAllNotification");
            mNotifyManager.cancelAll();
            EventBus.getDefault().post(new CancelEarBusDiffVersionEvent());
        } catch (Exception e) {
            VOSManager.e(TAG, "cancelNotification: ", e);
        }
    }

    @Override
    public void collectStartUpgradeDeviceEvent() {
        HashMap<String, String> params = new HashMap<>();
        params.put("now_v", mTwService == null ? "" : mTwService.getEarBudSoftwareVersion());
        params.put("dv_model", mTwService == null ? "" : String.valueOf(mTwService.getModelByDevice(mDevice, null)));
        params.put("mac", mDevice.getAddress());
        params.put("sn", mTwService == null ? "" : mTwService.getSn());
        VCodeUtil.onTraceEvent("A312|2|1|7", params);
    }

    @Override
    public void collectCheckDeviceVersionEvent(UpdateInfo updateInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("is_new", String.valueOf(updateInfo != null));
        params.put("check_v", updateInfo != null && updateInfo.getData() != null ? updateInfo.getData().getVersion() : "null");
        params.put("now_v", mTwService == null ? "" : mTwService.getEarBudSoftwareVersion());
        params.put("dv_model", mTwService == null ? "" : String.valueOf(mTwService.getModelByDevice(mDevice, null)));
        params.put("mac", mDevice.getAddress());
        params.put("sn", mTwService == null ? "" : mTwService.getSn());
        VCodeUtil.onTraceEvent("A312|2|2|10", params);
    }

    /**
     * long_tm is the whole number of seconds since the upgrade started. For example, a start of
     * 1,000,000 ms and a current time of 1,095,500 ms give 95, because integer division drops the
     * remainder.
     */
    @Override
    public void collectTransferDeviceDataSuccessEvent(UpdateInfo updateInfo) {
        HashMap<String, String> params = new HashMap<>();
        if (mTwService != null) {
            params.put("dv_model", String.valueOf(mTwService.getModelByDevice(mDevice, null)));
            params.put("now_v", mTwService.getEarBudSoftwareVersion());
        }
        params.put("dv", "1");
        //1表示成功
        params.put("su_fa", "1");
        params.put("tr_v", updateInfo != null && updateInfo.getData() != null ? updateInfo.getData().getVersion() : "null");
        params.put("mac", mDevice.getAddress());
        // If this instance did not start the upgrade, because the screen was recreated, it uses
        // the start time that an earlier instance saved in destroy.
        if (startUpdateTime == 0) {
            startUpdateTime = (long) SPUtils.get(TwsApplication.getAppInstance(),
                    Constants.KEY_UPGRADE_START_TIME, 0L);
        }
        long timeConsuming = (System.currentTimeMillis() - startUpdateTime) / 1000;
        VOSManager.i(TAG, "collectTransferDeviceDataSuccessEvent: time = " + timeConsuming);
        params.put("long_tm", String.valueOf(timeConsuming));
        params.put("sn", mTwService == null ? "" : mTwService.getSn());
        VCodeUtil.onSingleEvent("A312|10008", params);
    }

    @Override
    public void collectTransferDeviceDataFailedEvent(int errorCode) {
        HashMap<String, String> params = new HashMap<>();
        //失败原因从错误码中取值
        params.put("fail_rs", String.valueOf(errorCode));
        if (mTwService != null) {
            params.put("dv_model", String.valueOf(mTwService.getModelByDevice(mDevice, null)));
            params.put("dv", "1");
        }
        params.put("tr_v", mUpdateInfo != null && mUpdateInfo.getData() != null ? mUpdateInfo.getData().getVersion() : "null");
        params.put("mac", mDevice.getAddress());
        params.put("sn", mTwService == null ? "" : mTwService.getSn());
        VCodeUtil.onSingleEvent("A312|10009", params);
    }

    @Override
    public void collectInstallDeviceDataSuccessEvent(UpdateInfo updateInfo) {
        HashMap<String, String> params = new HashMap<>();
        if (mTwService != null) {
            params.put("dv_model", String.valueOf(mTwService.getModelByDevice(mDevice, null)));
            params.put("first_v", mTwService.getEarBudSoftwareVersion());
        }
        params.put("dv", "1");
        params.put("last_v", updateInfo != null && updateInfo.getData() != null ? updateInfo.getData().getVersion() : "null");
        if (startUpdateTime == 0) {
            startUpdateTime = (long) SPUtils.get(TwsApplication.getAppInstance(), Constants.KEY_UPGRADE_START_TIME, 0L);
        }
        long timeConsuming = (System.currentTimeMillis() - startUpdateTime) / 1000;
        VOSManager.i(TAG, "collectInstallDeviceDataSuccessEvent: time = " + timeConsuming);
        params.put("long_tm", String.valueOf(timeConsuming));
        params.put("mac", mDevice.getAddress());
        params.put("sn", mTwService == null ? "" : mTwService.getSn());
        VCodeUtil.onSingleEvent("A312|10010", params);
    }

    @Override
    public void collectInstallDeviceDataFailedEvent(int errorCode) {
        HashMap<String, String> params = new HashMap<>();
        //失败原因从错误码中取值
        params.put("fail_rs", String.valueOf(errorCode));
        if (mTwService != null) {
            params.put("dv_model", String.valueOf(mTwService.getModelByDevice(mDevice, null)));
        }
        params.put("dv", "1");
        params.put("mac", mDevice.getAddress());
        params.put("sn", mTwService == null ? "" : mTwService.getSn());
        params.put("tgt_ver", mUpdateInfo != null && mUpdateInfo.getData() != null ? mUpdateInfo.getData().getVersion() : "null");
        VCodeUtil.onSingleEvent("A312|10011", params);
    }

    @Override
    public void updateOnInstallPrepare() {
        if (view != null && mTwService != null) {
            if (mTwService.isUpgradePrepare()) {
                view.showNewVersion(mTwService.getUpdateInfo(), -1);
                view.startUpgraded();
            }
        }
    }

    @Override
    public void OnCheckUpdateStart(EarInfo info) {
        VOSManager.i(TAG, "OnCheckUpdateStart: info = " + (info != null ? info.toString() : "null"));
    }

    @Override
    public void OnCheckUpdateSuccessful(EarInfo info, UpdateInfo updateinfo, boolean havelocal) {
        VOSManager.i(TAG, "OnCheckUpdateSuccessful: info = " + (info != null ? info.toString() : "null")
                + ",updateinfo = " + (updateinfo != null ? updateinfo.toString() : "null") + ",havelocal = " + havelocal);
        this.haveLocal = havelocal;
        this.mUpdateInfo = updateinfo;
        if (view != null) {
            view.OnCheckUpdateSuccessful(info, updateinfo, havelocal);
        }
        EventBus.getDefault().post(new UpgradeStateEvent(UpgradeStateEvent.UpgradeState.UNUPGRADE));
        collectCheckDeviceVersionEvent(updateinfo);
    }

    @Override
    public void OnCheckUpdateFailed(EarInfo info, int code) {
        VOSManager.i(TAG, "OnCheckUpdateFailed: info = " + info + ",code =" + code);
        if (view != null) {
            view.OnCheckUpdateFailed(info, code);
        }
        collectCheckDeviceVersionEvent(null);
    }

    @Override
    public void OnDownloadStart(UpdateInfo info) {
    }

    @Override
    public void OnDownloadSuccessful(UpdateInfo info) {
        boolean isWifiDownload = (mTwService != null && mTwService.isWifiAutoDownload());
        haveLocal = true;
        VOSManager.i(TAG, "OnDownloadSuccessful: info = " + info + ",isWifiAutoDownload = " + isWifiDownload);
        if (view != null) {
            int hasInBase = DOWNLOAD_SUCCESS_ERR_EAR_OUTBASE;
            if (mTwService.isAllEarphoneInbase()) {
                hasInBase = DOWNLOAD_SUCCESS;
            }

            if (!isConnectedDevice(mDevice)) {
                hasInBase = DOWNLOAD_SUCCESS_ERR_DEVICE_DISCON;
            }
            view.downloadSuccessful(hasInBase,info == null ? (mTwService == null ? null : mTwService.getUpdateInfo()) : info);
        }
        notifyDownloadSuccess();
        if (!isWifiDownload) {
            startEarphoneUpgrade();
        }
    }

    @Override
    public void OnDownloadFailed(UpdateInfo info, int code) {
        VOSManager.i(TAG, "OnDownloadFailed: info = " + info + ",code = " + code);
        mDownloadNum++;
        if (mDownloadNum < 3) {
            if (view != null) {
                view.showToastDownloadAgain();
            }
            downloadNewVersion();
        } else {
            if (view != null) {
                view.showDownloadBtnText(TwsApplication.getAppInstance().getString(R.string.download_again));
                view.showDownloadFailureDialog();
            }
            notifyDownloadFailed(code);
        }
    }

    /**
     * Time of the last download progress update forwarded to the view and notification, used for
     * throttling.
     */
    private long mDownloadLastUpdateTime = 0L;


    @Override
    public void OnDownloadProgressUpdate(UpdateInfo info, int progress) {
        long nowTimes = System.currentTimeMillis();
        if (nowTimes < mDownloadLastUpdateTime + PROGRESS_INTERVAL && progress < PROGRESS_MAX && progress >= 0) {
            VOSManager.i(TAG, "OnDownloadProgressUpdate: notifyDownloadProgress failed, too frequent " + (nowTimes - mDownloadLastUpdateTime));
            return;
        }
        mDownloadLastUpdateTime = nowTimes;
        VOSManager.i(TAG, "OnDownloadProgressUpdate: progress = " + progress + " ,updateInfo = " + info);
        if (view != null) {
            view.downloadProgress(progress, info == null ? (mTwService == null ? null : mTwService.getUpdateInfo()) : info);
        }
        notifyDownloadProgress(progress);
    }

    @Override
    public void updateProgress(int progress) {
        long nowTimes = System.currentTimeMillis();
        if (nowTimes < mUpgradeLastUpdateTime + PROGRESS_INTERVAL && progress < PROGRESS_MAX && progress >= 0) {
            VOSManager.i(TAG, "updateProgress: notifyUpdateProgress failed, too frequent " + (nowTimes - mUpgradeLastUpdateTime));
            return;
        }
        mUpgradeLastUpdateTime = nowTimes;
        VOSManager.i(TAG, "updateProgress: progress = " + progress);
        if (view != null) {
            view.updateProgress(progress, mTwService.getUpdateInfo());
        }
        notifyUpgradeProgress(progress);
    }

    /**
     * This ID is kept apart from the stage IDs, so the alert can be removed alone with cancel, and
     * it also serves as the PendingIntent request code.
     */
    private final static int OUT_BASE_ALERT_NOTIFICATION_ID = 103;

    @Override
    public void showOutBaseAlert(boolean hasInBase) {
        if (hasInBase) {
            dismissAlertAndNotify();
        } else if (isLocalUpgrading()) {
            if (mNotifyManager == null) {
                VOSManager.d(TAG, "showOutBaseAlert , mNotifyManager == null");
                return;
            }
            VOSManager.i(TAG, "showOutBaseAlert notification start");
            String text;
            NotificationCompat.Builder notifyBuider = new NotificationCompat.Builder(TwsApplication.getAppInstance(), "com.vivo.weldezo");
            Bundle extras = new Bundle();
            extras.putInt("vivo.summaryIconRes", R.drawable.ic_app_icon);
            notifyBuider.setChannelId("com.vivo.weldezo")
                    .setContentTitle(TwsApplication.getAppInstance().getString(R.string.app_name2))
                    .setSmallIcon(R.drawable.ic_tws_small_icon_24dp)
                    .setExtras(extras);
            text = TwsApplication.getAppInstance().getApplicationContext().getString(R.string.vivo_install_in_box_notification);
            notifyBuider.setContentText(text);
            notifyBuider.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(mContext.getString(R.string.vivo_install_in_box_notification)));
            notifyBuider.setWhen(System.currentTimeMillis());
            Intent intent = new Intent(TwsApplication.getAppInstance(), TwsDeviceNewVersionActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("device", mDevice);
            bundle.putInt(CURRENT_STATE, CURRENT_STATE_UPGRADE);
            bundle.putSerializable(CURRENT_STATE_CODE, UPGRADE_STATE.EARINBASESTATECHANGE);
            intent.putExtra("data", bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(TwsApplication.getAppInstance(),
                    OUT_BASE_ALERT_NOTIFICATION_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            notifyBuider.setContentIntent(pendingIntent);
            //在updateCompleted的时候取消这个通知
            notifyBuider.setChannelId("com.vivo.weldezo");
            notifyBuider.setPriority(NotificationCompat.PRIORITY_MAX);
            mNotifyManager.notify(OUT_BASE_ALERT_NOTIFICATION_ID, notifyBuider.build());
            VOSManager.i(TAG, "showOutBaseAlert notification end");
        }

        if (view != null) {
            view.showOutBaseAlert(hasInBase);
        }
    }

    /**
     * Removes only the out-of-case alert, leaving the other notifications, and hides the view's
     * alert.
     */
    public void dismissAlertAndNotify() {
        VOSManager.i(TAG, "dismissAlertAndNotify");
        if (mNotifyManager != null) {
            mNotifyManager.cancel(OUT_BASE_ALERT_NOTIFICATION_ID);
        }
        if (view != null) {
            view.showOutBaseAlert(true);
        }
    }

    @Override
    public void updateCompleted() {
        VOSManager.i(TAG, "updateCompleted: 升级完成。");
        haveLocal = false;
        if (view != null) {
            view.updateCompleted(mDevice, mUpdateInfo != null ? mUpdateInfo : (mTwService == null ? null : mTwService.getUpdateInfo()));
            view.showCurrentVersion(mTwService == null ? "" : mTwService.getEarBudSoftwareVersion());
        }
        collectInstallDeviceDataSuccessEvent(mUpdateInfo != null ? mUpdateInfo : (mTwService == null ? null : mTwService.getUpdateInfo()));
        notifyUpgradeSuccess();
        showOutBaseAlert(true);
        EventBus.getDefault().post(new UpgradeStateEvent(UpgradeStateEvent.UpgradeState.UPGRADED));
    }

    @Override
    public void updateError(UpgradeError upgradeError) {
        VOSManager.w(TAG, "updateError: " + upgradeError.getError());
        collectTransferDeviceDataFailedEvent(upgradeError.getError());
        collectInstallDeviceDataFailedEvent(upgradeError.getError());
        notifyUpgradeFailed(upgradeError.getError());
        if (view != null) {
            view.updateError(upgradeError);
            switch (upgradeError.getError()) {
                case 1:
                case 2:
                case 4:
                case 5:
                case 6:
                    view.updateFailedNeedDownloadAgainDialog();
                    break;
                case 3:
                case 11:
                    view.updateFailedNeedInstalledAgainDialog();
                    break;
                case 7:
                case 8:
                    view.updateFailedWhenDisconnected();
                    break;
                case 9:
                    view.updateFailedWhenEarbudBatteryLow();
                    break;
                case 10:
                    view.updateFailedWhenPhoneBatteryLow();
                    break;
                case 13:
                    view.updateFailedWhenCallInterrupt();
                    break;
                case 20:
                    view.updateFailedWhenPhoneBatteryLowAndPhoneLow();
                    break;
                case 100:
                    view.OnCheckUpdateSuccessful(null, mUpdateInfo, haveLocal);
                    break;
                case 22:
                case 23:
                    view.updateFailedNeedInstalledAgainDialog();
                    break;
                default:
                    view.updateFailedDefaultDialog();
                    break;
            }
            showOutBaseAlert(true);
        }
        EventBus.getDefault().post(new UpgradeStateEvent(UpgradeStateEvent.UpgradeState.UNUPGRADE));
    }

    /**
     * Calls BluetoothDevice.isConnected through reflection because that method is hidden from
     * apps. Any failure, such as a missing method or refused access, counts as disconnected. A
     * null device also returns false.
     */
    public boolean isConnectedDevice(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        boolean isConnected;
        try {
            Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
            isConnectedMethod.setAccessible(true);
            isConnected = (Boolean) isConnectedMethod.invoke(device, (Object[]) null);
        } catch (Exception e) {
            isConnected = false;
            VOSManager.e(TAG, "isConnectedDevice", e);
        }
        return isConnected;
    }

    /**
     * Time of the last upgrade progress update forwarded. PROGRESS_MAX is full scale and
     * PROGRESS_INTERVAL the throttle window in milliseconds.
     */
    private long mUpgradeLastUpdateTime = 0L;
    private final static int PROGRESS_MAX = 100;
    private final static int PROGRESS_INTERVAL = 1000;

    @Override
    public void startUpgrade() {
        startUpdateTime = System.currentTimeMillis();
        VOSManager.i(TAG, "startUpgrade: 开始升级 , startUpdateTime == " + startUpdateTime);
        if (view != null) {
            view.startUpgraded();
        }
        notifyUpgradePrepare();
        EventBus.getDefault().post(new UpgradeStateEvent(UpgradeStateEvent.UpgradeState.UPGRADING));
    }

    //目前用于传输的进度
    @Override
    public void onStepChanged(UpgradeState state) {
        // Treats the REBOOT step as the end of data transfer and sends one transfer-success trace
        // each time it is reported.
        if (UpgradeState.REBOOT == state) {
            VOSManager.i(TAG, "onStepChanged: 传输成功");
            collectTransferDeviceDataSuccessEvent(mTwService.getUpdateInfo());
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (isLocalUpgrading() && startUpdateTime > 0) {
            VOSManager.i(TAG, "SPUtils KEY_UPGRADE_START_TIME startUpdateTime == " + startUpdateTime);
            SPUtils.putCommit(TwsApplication.getAppInstance(),
                    Constants.KEY_UPGRADE_START_TIME, startUpdateTime);
        }

        if (mTwService == null) {
            return;
        }

        boolean isServiceDownloading = mTwService.isServiceDownloading();
        boolean isServiceUpgrading = mTwService.isServiceUpgrading();
        VOSManager.i(TAG, "destroy: isServiceDownloading = " + isServiceDownloading
                + " isServiceUpgrading = " + isServiceUpgrading);
        if (!isServiceDownloading && !isServiceUpgrading) {
            mTwService.setCheckUpdateStateChangedListener(null);
            mTwService.setDownloadStateChangedListener(null);
            mTwService.setProgressListener(null);
        }
    }

    /**
     * Returns false when there is no service.
     */
    public boolean isLocalUpgrading() {
        if (mTwService != null) {
            return mTwService.isLocalUpgrading();
        }
        return false;
    }

    /**
     * Passes the stop request to the service. Without a service it only logs.
     */
    public void stopUpgrade() {
        if (mTwService != null) {
            VOSManager.i(TAG, "stopUpgrade");
            mTwService.stopUpgrade();
        } else {
            VOSManager.i(TAG, "stopUpgrade fail , mTwService == null");
        }
    }
}
