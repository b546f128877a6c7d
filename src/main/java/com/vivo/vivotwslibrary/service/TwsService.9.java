package com.vivo.vivotwslibrary.service;
import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeState;
import com.qualcomm.qti.libraries.vmupgrade.UpgradeError;
import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.vivotwslibrary.IWeldeZoNotifier;
import com.vivo.vivotwslibrary.data.BatteryInfo;
import com.vivo.vivotwslibrary.data.DoubleClickStartInfo;
import com.vivo.vivotwslibrary.data.EarInfo;
import com.vivo.vivotwslibrary.data.UpdateInfo;
import com.vivo.vivotwslibrary.data.VersionInfo;
import com.vivo.vivotwslibrary.gaincontrol.gaia.MainGaiaManager;
import com.vivo.vivotwslibrary.gaincontrol.receive.BluetoothStateReceiver;
import com.vivo.vivotwslibrary.gaincontrol.receive.BondStateReceiver;
import com.vivo.vivotwslibrary.gaincontrol.service.GAIABREDRProvider;
import com.vivo.vivotwslibrary.http.DownloadTask;
import com.vivo.vivotwslibrary.utils.PrefsUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Service holding the single ear-bud session: profile connections, GAIA settings, update checks,
 * downloads and upgrade progress.
 */
public class TwsService extends Service implements BondStateReceiver.BondStateListener,BluetoothStateReceiver.BroadcastReceiverListener{

    private Context mContext;

    private IWeldeZoNotifier weldeZoNotifier = null;

    private GAIABREDRProvider mGAIABREDRProvider;

    private final AdapterServiceHandler mHandler;

    private EarInfo mEarInfo;

    /**
     * Set while a GAIA switch is pending; the switch-result handler clears it.
     */
    private boolean isSwitchForGaia = false;
    /**
     * The upgrade-time switch flag; it is cleared by case 8 and read by the timeout handling in
     * case 9.
     */
    private boolean isSwitchGaiaForUpgrade = false;

    private static TwsService sAdapterService = null;

    private MainGaiaManager mGaiaManager;

    private int mLeftLongPressFunc;

    private int mRightLongPressFunc;

    private int mEarNoiseModel; // 耳机当前的降噪模式

    private int mEarReduceNoiseModel;

    private OnCheckUpdateStateChangedListener mCheckUpdateStateChangedListener;

    private OnNoiseControlModelListener mOnNoiseControlModelListener;

    private OnCheckEarBudsDiffVersionListener mCheckEarBudsDiffVersionListener;

    private ProgressListener mProgressListener;

    private BluetoothHeadset mHeadsetService;

    private BluetoothA2dp mA2dpService;

    /**
     * These suffixes follow a device address to form per-device keys in "device_info"; renaming
     * them orphans values already saved.
     */
    private final static String TWS_LONG_PRESS_LEFT = "_long_press_left";
    private final static String TWS_LONG_PRESS_RIGHT = "_long_press_right";
    private final static String TWS_NOISE_CONTROL_MODEL = "nosie_control_model";

    private static final String UPGRADE_FILE_PATH = "update_file_path";


    private String mSerialNumber;

    /**
     * Keyed by device address; holds the last known GAIA connect state per device.
     */
    private ConcurrentHashMap<String, Boolean> mGaiaConnectStateMap;
    private OnDownloadStateChangedListener mDownloadStateChangedListener;
    private boolean mIsWifiAutoDownload;
    private int mDownloadProgress;
    /**
     * Divided by 4 to choose the fake progress tick rate in case 401.
     */
    private int mModel;

    /**
     * Written from outside the handler as real progress arrives, and volatile so the tick handler
     * sees the latest value.
     */
    private volatile int mUpgradePercentage;

    private FitTestListener mFitTestListener;

    private VivoUpdateStateInfo mVivoUpdateStateInfo;

    public void dataCollect(int id, String eventId, HashMap<String, String> hashMap) {
    }

    /**
     * Runs on the service's main messages. Cases 5 and 8 check GAIA switch results, case 9 handles
     * GAIA connect timeouts, and 401 drives the fake upgrade progress.
     */
    class AdapterServiceHandler extends Handler {

        @Override
        public void handleMessage(Message message) {
            VOSManager.d("TwsService", "handleMessage() - Message: " + message.what);
            switch (message.what) {
                case 4: {
                    // CONNECT_DEVICE
                    BluetoothDevice device = (BluetoothDevice) message.obj;
                    if (device != null) {
                        VOSManager.d("TwsService", "handleMessage CONNECT_DEVICE , device = " + VOSManager.getAddressSuffix(device));
                        TwsService.this.connectToDevice(device);
                    }
                    break;
                }
                case 5: {
                    BluetoothDevice device = (BluetoothDevice) message.obj;
                    if (device != null && TwsService.this.getDevice() != null) {
                        // The switch attempt is over whatever the outcome, so the flag is cleared
                        // before the result check.
                        TwsService.this.isSwitchForGaia = false;
                        // Success means the switched-to device is the current one and the profile
                        // is connected; anything else reports the current device's stored GAIA
                        // state.
                        if (device.getAddress().equals(TwsService.this.getDevice().getAddress())
                                && TwsService.this.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                            break;
                        }
                        TwsService.this.notifyGaiaConnectStateChange(TwsService.this.getDevice(),
                                TwsService.this.mGaiaConnectStateMap.get(TwsService.this.getDevice().getAddress()));
                        VOSManager.e("TwsService", "handleMessage: handleGaiaSwitch failed "
                                + VOSManager.getAddressSuffix(device) + " "
                                + VOSManager.getAddressSuffix(TwsService.this.getDevice())
                                + " connect state " + TwsService.this.getConnectionState());
                    }
                    break;
                }
                case 6:
                    if (message.obj != null) {
                        ((Integer) message.obj).intValue();
                        int arg1 = message.arg1;
                        int arg2 = message.arg2;
                    }
                    break;
                case 7:
                    // Reports the check failure with reason 7 for the current ear info.
                    TwsService.this.notifyCheckUpdateFiled(TwsService.this.mEarInfo, 7);
                    break;
                case 8: {
                    BluetoothDevice device = (BluetoothDevice) message.obj;
                    if (device != null && TwsService.this.getDevice() != null) {
                        // This is the upgrade variant of case 5: its own flag is cleared, and a
                        // failure also ends the upgrade with UpgradeError(8).
                        TwsService.this.isSwitchGaiaForUpgrade = false;
                        if (device.getAddress().equals(TwsService.this.getDevice().getAddress())
                                && TwsService.this.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                            break;
                        }
                        TwsService.this.notifyGaiaConnectStateChange(TwsService.this.getDevice(),
                                TwsService.this.mGaiaConnectStateMap.get(TwsService.this.getDevice().getAddress()));
                        TwsService.this.notifyUpdateError(new UpgradeError(8));
                        VOSManager.e("TwsService", "handleMessage:Upgrading handleGaiaSwitch failed "
                                + VOSManager.getAddressSuffix(device) + " "
                                + VOSManager.getAddressSuffix(TwsService.this.getDevice())
                                + " connect state " + TwsService.this.getConnectionState());
                    }
                    break;
                }
                case 9:
                    // Gaia connection timed out: disconnect and reconnect shortly after
                    if (TwsService.this.isGetInfoFromEarBud(TwsService.this.getDevice())
                            && (!TwsService.this.isLocalUpgrading() || !TwsService.this.isSwitchGaiaForUpgrade)) {
                        break;
                    }
                    VOSManager.e("TwsService", "handleMessage: gaia connnect time out ,reconnect it");
                    TwsService.this.disconnectDevice();
                    // The reconnect runs on a fresh Timer's background thread 200 ms after the
                    // disconnect, not on this handler's thread.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            TwsService.this.reconnectToDevice(TwsService.this.mContext);
                        }
                    }, 200L);
                    break;
                case 11:
                    // SHOW_DIFF_VERSION_MSG
                    VOSManager.i("TwsService", "SHOW_DIFF_VERSION_MSG mCheckEarBudsDiffVersionListener = "
                            + String.valueOf(TwsService.this.mCheckEarBudsDiffVersionListener));
                    if (TwsService.this.mCheckEarBudsDiffVersionListener != null) {
                        TwsService.this.mCheckEarBudsDiffVersionListener.onCheckEarBudsDiffVersion(TwsService.this.getDevice());
                    }
                    break;
                case 12:
                    // MSG_SHOW_OR_DISMISS_STOP_UPGRADE_ALERT
                    VOSManager.d("TwsService", "MSG_SHOW_OR_DISMISS_STOP_UPGRADE_ALERT isEarphoneInbase = "
                            + TwsService.this.isEarphoneInbase());
                    // Without a progress listener, the in-base state is only logged.
                    if (TwsService.this.mProgressListener != null) {
                        TwsService.this.mProgressListener.showOutBaseAlert(TwsService.this.isEarphoneInbase());
                    }
                    break;
                case 401: {
                    // NEO_FAKE_PERCENTAGE_TICK_MSG: advance the shown upgrade progress up to 99
                    VOSManager.i("TwsService", "NEO_FAKE_PERCENTAGE_TICK_MSG mUpgradePercentage=" + TwsService.this.mUpgradePercentage);
                    // A value of 0 means no upgrade progress has been reported yet, so ticking
                    // never starts from nothing; at 99 or more the tick stops, so the fake value
                    // never reaches 100 and only a real completion can finish the bar.
                    if (TwsService.this.mUpgradePercentage >= 99 || TwsService.this.mUpgradePercentage == 0) {
                        return;
                    }
                    // Below 70 the value jumps straight to 70, then climbs by one per tick. For
                    // example, 35 becomes 70, and reaching 99 takes 29 more ticks, about 43.5 s at
                    // the 1.5 s rate.
                    if (TwsService.this.mUpgradePercentage < 70) {
                        TwsService.this.mUpgradePercentage = 70;
                    } else if (TwsService.this.mUpgradePercentage < 99) {
                        TwsService.this.mUpgradePercentage++;
                    }
                    TwsService.this.updateUpgradeProgres(TwsService.this.mUpgradePercentage);
                    Message tickMessage = TwsService.this.mHandler.obtainMessage(401);
                    // The obtained message is not queued yet, so this only drops ticks already
                    // pending and keeps at most one tick in flight.
                    TwsService.this.mHandler.removeMessages(401);
                    // The tick rate depends on mModel / 4 with integer division. mModel 28 gives 7
                    // and a 1.5 s rate, 16 gives 4 and a 3 s rate, and 15 gives 3, so no further
                    // tick is scheduled and the value freezes.
                    if (TwsService.this.mModel / 4 >= 7) {
                        TwsService.this.mHandler.sendMessageDelayed(tickMessage, 1500L);
                    } else if (TwsService.this.mModel / 4 >= 4) {
                        TwsService.this.mHandler.sendMessageDelayed(tickMessage, 3000L);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Holds the service weakly so that queued provider messages do not keep a destroyed service
     * alive; messages arriving after it is collected are dropped.
     */
    private static class ProviderHandler extends Handler {
        final WeakReference<TwsService> mmReference;

        ProviderHandler(TwsService twsService) {
            this.mmReference = new WeakReference<>(twsService);
        }

        @Override
        public void handleMessage(Message msg) {
            TwsService twsService = mmReference.get();
            if (twsService != null) {
                twsService.handleMessageFromProvider(msg);
            }
        }
    }

    public @interface UpgradeTarget {
        int NONE = 0;

        int SINGLE_EAR = 1;

        int DOUBLE_EAR = 2;
    }

    public @interface PURGETEARINFO {
        int NONE = 0;
        int SELF_CHECK = 1;     //自查
        int UPGRADE = 2;        //升级
    }

    public interface OnNoiseControlModelListener {
        void onNoiseControlModelChange(int mode);
    }

    public interface OnCheckUpdateStateChangedListener {

        void OnCheckUpdateStart(EarInfo earInfo);

        void OnCheckUpdateSuccessful(EarInfo earsInfo, UpdateInfo updateInfo, boolean needUpgrade);

        void OnCheckUpdateFailed(EarInfo earsInfo, int failReason);
    }

    public interface OnCheckEarBudsDiffVersionListener {
        void onCheckEarBudsDiffVersion(BluetoothDevice device);

        void onCancelDiffVersionNotify();
    }

    public interface OnDownloadStateChangedListener {

        void OnDownloadStart(UpdateInfo updateInfo);

        void OnDownloadProgressUpdate(UpdateInfo updateInfo, int downloadProgress);

        void OnDownloadSuccessful(UpdateInfo updateInfo);

        void OnDownloadFailed(UpdateInfo updateInfo, int failReason);
    }

    public void notifyDownloadProgress(UpdateInfo updateInfo,  int progress){
        // updateInfo must not be null, since it is dereferenced here for the log.
        VOSManager.d("TwsService", "notifyDownloadProgress " + updateInfo.toString() + " " + progress);

        // The progress is stored before the upgrade check, so getDownloadProgress stays current
        // even while notifications are suppressed during a local upgrade.
        mDownloadProgress = progress;
        if (isLocalUpgrading()) {
            VOSManager.d("TwsService", "notifyCheckUpdateSuccessful failed, isUpgrading=" + isLocalUpgrading());
            return;
        }
        if (weldeZoNotifier != null) {
            try {
                weldeZoNotifier.onProgressChange(progress);
            } catch (RemoteException e) {
                // A failed remote callback is only logged, and the local listener below still gets
                // the update.
                VOSManager.e("TwsService", "notifyDownloadProgress==> onProgressChange:", e);
            }
        }
        if (mDownloadStateChangedListener != null) {
            mDownloadStateChangedListener.OnDownloadProgressUpdate(updateInfo, progress);
        }
    }

    /**
     * 主动触发查询升级
     */
    public void triggerCheckUpdateForEarphone(){
        // Ignored while a check is already running.
        if (mVivoUpdateStateInfo.isCheckingUpdate()) {
            VOSManager.d("TwsService", "triggerCheckUpdateForEarphone failed, isCheckingUpdate = " + mVivoUpdateStateInfo.isCheckingUpdate());
            return;
        }
        notifyDownloadUpdate(-1, -1);
    }

    /**
     * 是否为wifi自动下载
     */
    public boolean isWifiAutoDownload() {
        VOSManager.i("TwsService", "isWifiAutoDownload: " + mIsWifiAutoDownload);
        return mIsWifiAutoDownload;
    }

    public void triggerDownloadUpdadeForEarPhone(UpdateInfo updateInfo){
        // Only this overload refuses to start while a download is running; the two-argument form
        // below starts a new task unconditionally.
        if (mVivoUpdateStateInfo.isDownloading()) {
            VOSManager.d("TwsService", "triggerDownloadUpdadeForEarPhone failed, isDownloading = " +  mVivoUpdateStateInfo.isDownloading());
            return;
        }
        triggerDownloadUpdadeForEarPhone(updateInfo, false);
    }

    public void triggerDownloadUpdadeForEarPhone(UpdateInfo updateInfo, boolean isAutoCheck){
        // 保存是否wifi自动下载标识
        this.mIsWifiAutoDownload = isAutoCheck;
        DownloadTask downTask = new DownloadTask(mContext, updateInfo);
        downTask.execute();
    }

    public void triggerEarphoneUpgrade() {
        if (!isLocalUpgrading()) {
            // Uses the path last saved under UPGRADE_FILE_PATH in the "update_info" prefs.
            String path = PrefsUtils.getString(this, UPGRADE_FILE_PATH, "", "update_info");
            startUpgradeWithFile(new File(path));
        } else {
            VOSManager.d("TwsService", "EarphoneUpgrading, ignore");
        }
    }

    public void setCheckUpdateStateChangedListener(OnCheckUpdateStateChangedListener checkUpdateStateChangedListener) {
        mCheckUpdateStateChangedListener = checkUpdateStateChangedListener;
    }

    public void setOnNoiseControlModelListener(OnNoiseControlModelListener noiseControlModelListener) {
        this.mOnNoiseControlModelListener = noiseControlModelListener;
    }

    public void setOnCheckEarBudsDiffVersionListener(OnCheckEarBudsDiffVersionListener checkEarBudsDiffVersionListener) {
        this.mCheckEarBudsDiffVersionListener = checkEarBudsDiffVersionListener;
    }

    public void setLongPressLeft(int longPressLeft) {

        VOSManager.d("TwsService", "setLongPressLeft: " + longPressLeft);
        mLeftLongPressFunc = longPressLeft;
        if (getDevice() != null) {
            // The setting is stored per device under address plus suffix. With no current device
            // it lives only in memory, and with no GAIA manager it is not sent.
            PrefsUtils.putInt(mContext, getDevice().getAddress() + TWS_LONG_PRESS_LEFT, longPressLeft, "device_info");
        }
        if (mGaiaManager != null) {
            // Both sides are always sent together, so the other side's current in-memory value is
            // resent too.
            mGaiaManager.setLongPress(0x05, mLeftLongPressFunc, mRightLongPressFunc);
        }
    }

    public void setLongPressRight(int longPressRight) {

        VOSManager.d("TwsService", "setLongPressRight: " + longPressRight);
        mRightLongPressFunc = longPressRight;
        if (getDevice() != null) {
            PrefsUtils.putInt(mContext, getDevice().getAddress() + TWS_LONG_PRESS_RIGHT, longPressRight, "device_info");
        }
        if (mGaiaManager != null) {
            mGaiaManager.setLongPress(0x05, mLeftLongPressFunc, mRightLongPressFunc);
        }
    }

    public int getLeftLongPressFunc() {
        VOSManager.d("TwsService", "getLeftLongPressFunc: conf = " + mLeftLongPressFunc);
        return mLeftLongPressFunc;
    }

    public int getRightLongPressFunc() {
        VOSManager.d("TwsService", "getRightLongPressFunc: conf = " + mRightLongPressFunc);
        return mRightLongPressFunc;
    }

    private void notifyUpgradeStateChanged(UpgradeState state) {
        VOSManager.d("TwsService", "notifyUpgradeStateChanged " + state);
        if (mProgressListener != null) {
            mProgressListener.onStepChanged(state);
        }
    }
    public void setDownloadStateChangedListener(OnDownloadStateChangedListener listener) {
        this.mDownloadStateChangedListener = listener;
    }

    /**
     * connect and disconnect are not in the public SDK, so they are called by reflection. Any
     * failure, including a missing method, returns false.
     */
    public boolean connectA2dp(BluetoothDevice device) {

        // The profile proxy is not bound yet: binding is started and false returned, so callers
        // must retry later.
        if (mA2dpService == null) {
            initProfileProxy();
            return false;
        }
        try {
            Method method = BluetoothA2dp.class.getMethod("connect", BluetoothDevice.class);
            boolean a2dpConnected = (Boolean)method.invoke(mA2dpService, device);
            VOSManager.i("TwsService", "connectDevice: a2dpConnected = " + a2dpConnected);
            return a2dpConnected;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean connectHeadset(BluetoothDevice device) {

        if (mHeadsetService == null) {
            initProfileProxy();
            return false;
        }
        try {
            Method method = BluetoothHeadset.class.getMethod("connect", BluetoothDevice.class);
            boolean headSetConnected = (Boolean)method.invoke(mHeadsetService, device);
            VOSManager.i("TwsService", "connectDevice: headSetConnected = " + headSetConnected);
            return headSetConnected;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean disConnectA2dp(BluetoothDevice device) {

        if (mA2dpService == null) {
            initProfileProxy();
            return false;
        }
        try {
            Method method = BluetoothA2dp.class.getMethod("disconnect", BluetoothDevice.class);
            boolean a2dpDisconnected = (Boolean)method.invoke(mA2dpService, device);
            VOSManager.i("TwsService", "disConnectDevice: a2dpDisconnected = " + a2dpDisconnected);
            return a2dpDisconnected;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean disConnectHeadset(BluetoothDevice device) {

        if (mHeadsetService == null) {
            initProfileProxy();
            return false;
        }
        try {
            Method method = BluetoothHeadset.class.getMethod("disconnect", BluetoothDevice.class);
            boolean headsetDisconnected = (Boolean)method.invoke(mHeadsetService, device);
            VOSManager.i("TwsService", "disConnectDevice: headsetDisconnected = " + headsetDisconnected);
            return headsetDisconnected;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setPriority(BluetoothDevice device, int priority) {

        // Unlike connect and disconnect, this does not start proxy binding and silently does
        // nothing when the proxy is absent.
        if (mA2dpService == null) {
            return;
        }

        try {
            Method method = BluetoothA2dp.class.getMethod("setPriority", BluetoothDevice.class, int.class);
            method.invoke(mA2dpService, device, priority);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isDeviceConnect() {
        // Both the profile link and GAIA must be ready. The provider is only queried when the
        // profile is connected.
        boolean ready = (getConnectionState() == BluetoothProfile.STATE_CONNECTED && mGAIABREDRProvider.isGaiaReady());
        if (!ready) {
            VOSManager.e("TwsService", "isReadyForBoxUpload error not connected or gaia is not ready");
        }
        return ready;
    }

    public void setTwsNotifier(IWeldeZoNotifier notifier) {
        VOSManager.d("TwsService", "setTwsNotifier ");
        weldeZoNotifier = notifier;
    }

    public IWeldeZoNotifier getTwsNotifier() {
        VOSManager.d("TwsService", "getTwsNotifier ");
        return weldeZoNotifier;
    }

    /**
     * Get the ApplicationContext registered. If none is registered, null will be
     * returned.
     *
     * @return ApplicationContext of the MasterInstance
     */
    public static Context getMasterApplicationContext() {
        // Returns null until an instance has been registered in sAdapterService.
        if (sAdapterService != null) {
            return sAdapterService.mContext.getApplicationContext();
        }
        return null;
    }

    public String getSn(){
        return mSerialNumber;
    }

    public int getEarNoiseModel(){
        return mEarNoiseModel;
    }

    public int getEraReduceNosieModel() {
        return mEarReduceNoiseModel;
    }

    public void setEraReduceNosieModel(int model) {
         // Kept in memory only; nothing is stored or sent to the ear buds.
         mEarReduceNoiseModel = model;
    }

    public void setNoiseModel(int model) {
        // With no GAIA manager the mode is neither stored nor sent, unlike the long-press setters,
        // which always update memory.
        if (mGaiaManager != null) {
            VOSManager.i("TwsService", "setNoiseModel:" + model);
            if (getDevice() != null) {
                PrefsUtils.putInt(mContext, getDevice().getAddress() + TWS_NOISE_CONTROL_MODEL, model, "device_info");
            }
            mGaiaManager.setNoiseModel(model);
        }
    }

    public void setFitTest(int status) {
        VOSManager.d("TwsService", "setFitTest: status = " + status);
        if (mGaiaManager != null) {
            mGaiaManager.setFitTest(status, 0x00);
        }
    }

    public void queryFitTestStatus() {
        VOSManager.d("TwsService", "queryFitTestStatus");
        if (mGaiaManager != null) {
            mGaiaManager.queryFitTestStatus();
        }
    }

    public int getDownloadProgress() {
        return mDownloadProgress;
    }

    public void setFitTestListener(FitTestListener fitTestListener) {
        this.mFitTestListener = fitTestListener;
    }

    public int getTransport(){
        // Always 1, whatever the connection.
        return 1;
    }

    public interface AttributeNotificationListener {

        void OnBatteryLevelChange(BatteryInfo batteryInfo);

        void OnChargeStateChange(boolean isCharge);

        void OnANCConfChange(int ancConf);

        void OnRssiChange(int rssi);

        void OnMicConfChange(int micConf);

        void OnWearMonitorConfChange(int micConf);

        void OnVolumeAdustConfChange(int mode);

        void OnAutoPlayConfChange(int enable);

        void OnAOVConfChange(int enable);

        void onRemoteInfoReceive(boolean isShow);

        void OnDoubleClickSetChange(DoubleClickStartInfo info);

        void OnVersionNotify(VersionInfo versionInfo);

    }

    public interface ProgressListener {
        /**
         * 处理当前固件升级的状态
         */
        void onStepChanged(UpgradeState nextStep);
        /**
         * 展示更新进度
         */
        void updateProgress(int progress);
        void startUpgrade();
        void updateCompleted();
        void updateError(UpgradeError error);
        void showOutBaseAlert(boolean isEarphoneOutBase);
    }

    public interface FitTestListener {
        void onFitTestCallback(int earValue, int status, int biquadId, int filterCoef);
    }

}
