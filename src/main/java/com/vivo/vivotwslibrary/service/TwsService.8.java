package com.vivo.vivotwslibrary.service;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelUuid;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeState;
import com.qualcomm.qti.libraries.vmupgrade.UpgradeError;
import com.qualcomm.qti.libraries.vmupgrade.VMUUtils;
import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.vivotwslibrary.IWeldeZoNotifier;
import com.vivo.vivotwslibrary.data.EarInfo;
import com.vivo.vivotwslibrary.data.UpdateInfo;
import com.vivo.vivotwslibrary.gaincontrol.gaia.MainGaiaManager;
import com.vivo.vivotwslibrary.gaincontrol.receive.BluetoothStateReceiver;
import com.vivo.vivotwslibrary.gaincontrol.receive.BondStateReceiver;
import com.vivo.vivotwslibrary.gaincontrol.service.GAIABREDRProvider;
import com.vivo.vivotwslibrary.utils.PrefsUtils;
import com.vivo.vivotwslibrary.utils.VersionUtils;
import com.vivo.vivotwslibrary.utils.VivoUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

/**
 * Service that keeps TWS earbud state: peer addresses in preferences, the check, download and
 * upgrade flow, and settings passed on to MainGaiaManager. Listener callbacks run on whichever
 * thread calls the notify methods.
 */
public class TwsService extends Service implements BondStateReceiver.BondStateListener, BluetoothStateReceiver.BroadcastReceiverListener {

    private final AdapterServiceHandler mHandler;

    private static TwsService sAdapterService;
    private PowerManager mPowerManager;
    KeyguardManager mKeyguardManager;
    private TelephonyManager mTelephonyManager;

    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothHeadset mHeadsetService;
    private BluetoothA2dp mA2dpService;
    private ArrayList<OnBluetoothStateChangedCallback> mBluetoothStateChangedCallbacks;

    private MainGaiaManager mGaiaManager;
    private volatile boolean mIsInCalling;
    private int mDownloadProgress;
    private ProgressListener mProgressListener;
    private IWeldeZoNotifier weldeZoNotifier;
    private OnCheckUpdateStateChangedListener mCheckUpdateStateChangedListener;
    private OnDownloadStateChangedListener mDownloadStateChangedListener;
    private OnCheckEarBudsDiffVersionListener mCheckEarBudsDiffVersionListener;
    NotificationManager mNotifyManager;

    private GAIABREDRProvider mGAIABREDRProvider;
    private ExecutorService mExecutor;

    private int mChargingState;
    private int mCurrentEarStatus;

    private boolean mIsRecoveryMode;
    private boolean isUpgrading;
    private boolean isDownloading;
    private VivoUpdateStateInfo mVivoUpdateStateInfo;
    private int mUpgradeState;
    private int mAudioEffectConf;
    private int mModel;
    long mUpgradeTimeWhenPause;
    long mStartUpgradeTimeReal;
    private volatile int mUpgradePercentage;
    private Handler handler;
    int updateFlag;
    private int purGetEarInfo;
    private boolean isWaitingForUpgrade;
    private UpdateInfo mUpdateInfo;

    private long mLeftEarbudUpdateTime;
    private long mRightEarbudUpdateTime;

    private volatile boolean mUpgradePrepare;
    private int mLeftEarbudOldVersion;
    private int mRightEarbudOldVersion;
    private int mVercode;

    private final PhoneStateListener mPhoneStateListener;
    private void notifyUpdateError(UpgradeError error)
    {

        VOSManager.d("TwsService", "notifyUpdateError info:" + error.getError() + ", mUpgradeState:" + mUpgradeState +", mProgressListener:" + mProgressListener);
        {
            purGetEarInfo = 0;
            updateFlag = 0;
            setUpdateTarget(0);
            // Pending messages 401, 4 and 9 are removed so none of them fires after the failure.
            handler.removeMessages(401);
            handler.removeMessages(4);

            mStartUpgradeTimeReal = 0;

            mUpgradeTimeWhenPause = 0;
            handler.removeMessages(9);
            exitRecoveryMode();
            // A state of 4 is kept as it is; any other state becomes 3.
            if (mUpgradeState != 4) {
                updateUpgradeState(3);
            }
            abortUpgrade();

            enableUpgrade(false);

            mUpgradePercentage = 0;
            mUpgradePrepare = false;

            isWaitingForUpgrade = false;
            mGaiaManager.notifyUpgradeResult(1);

            isUpgrading = false;

            if (mBluetoothAdapter == null)
            {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }
            // When the adapter is off, errors other than 7 and 8 are not reported to
            // mProgressListener or weldeZoNotifier. The reset above has already run, but returning
            // here also skips the report map and stopKeepAlive().
            if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled() && error.getError()!= 8 &&( error.getError()!= 7 ))
            {
                VOSManager.d("TwsService", "Ignore this error, BluetoothEnable:" + mBluetoothAdapter.isEnabled());
                return;
            }

            if (mProgressListener != null) {
                mProgressListener.updateError(error);
            } else {
                if (error.getError() != 9) {
                    error.getError();
                }
            }

            if (weldeZoNotifier != null) {
                try {
                    weldeZoNotifier.onInstallFailed();
                } catch (RemoteException re) {
                    VOSManager.e("TwsService", "notifyUpdateError==> onInstallFailed:", re);
                }
            }

        }
        error.getError();

        // Errors 12, 9 and 10 build no report. For other errors, the per-earbud times and old
        // versions are cleared once they are read, so each value goes into only one report.
        if(error.getError()!=12 && error.getError()!=9 && error.getError()!=10) {
            HashMap<String,String> dataMap = new HashMap();
            dataMap.put("succ_or_fail", "0");
            dataMap.put("l_up_time", String.valueOf(mLeftEarbudUpdateTime));
            dataMap.put("r_up_time", String.valueOf(mRightEarbudUpdateTime));
            // The MAC fields are left out when no EarInfo is stored.
            if(PrefsUtils.getEarInfo(mContext) != null) {
                dataMap.put("l_mac", PrefsUtils.getEarInfo(mContext).getLeftMac());
                dataMap.put("r_mac", PrefsUtils.getEarInfo(mContext).getRightMac());
            }

            // Both new-edition fields come from the same mVercode.
            dataMap.put("ln_edition", VersionUtils.getVersionStringFromInt(mVercode));
            dataMap.put("rn_edition", VersionUtils.getVersionStringFromInt(mVercode));
            dataMap.put("lp_edition", VersionUtils.getVersionStringFromInt(mLeftEarbudOldVersion));
            dataMap.put("rp_edition", VersionUtils.getVersionStringFromInt(mRightEarbudOldVersion));

            // Only error 3 records the earbud return code, as hex. Other errors store "0".
            if (error.getError() == 3) {
                dataMap.put("ear_error", VMUUtils.getHexadecimalString(error.getReturnCode()));
                dataMap.put("error_code", String.valueOf(error.getError()));
            } else {
                dataMap.put("ear_error", "0");
                dataMap.put("error_code", String.valueOf(error.getError()));
            }

            mLeftEarbudUpdateTime = 0;
            mRightEarbudUpdateTime = 0;
            mLeftEarbudOldVersion = 0;
            mRightEarbudOldVersion = 0;

        }

        stopKeepAlive();
    }


    private void buildUpgradeNotification(){

        // Notification channels exist only from API 26. On older releases this does nothing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "com.android.vivo.bluetooth";

            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    "Channel One", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotifyManager.createNotificationChannel(notificationChannel);
        }

    }


    public interface ProgressListener {
        void startUpgrade();
        /**
         * Called to update the progress
         * @param progress
         */
        void updateProgress(int progress);

        void updateCompleted();

        void updateError(UpgradeError error);

        void showOutBaseAlert(boolean show);

        void onStepChanged(UpgradeState step);
    }

    public interface OnCheckEarBudsDiffVersionListener {
        void onCheckEarBudsDiffVersion(BluetoothDevice device);

        void onCancelDiffVersionNotify();
    }

    public interface OnCheckUpdateStateChangedListener {

        void OnCheckUpdateStart(EarInfo earInfo);

        void OnCheckUpdateSuccessful(EarInfo earInfo, UpdateInfo updateInfo, boolean b);

        void OnCheckUpdateFailed(EarInfo info, int error);

    }

    public interface OnDownloadStateChangedListener {

        void OnDownloadStart(UpdateInfo updateInfo);

        void OnDownloadSuccessful(UpdateInfo updateInfo);

        void OnDownloadFailed(UpdateInfo updateInfo, int error);

        void OnDownloadProgressUpdate(UpdateInfo updateInfo, int progress);
    }

    /**
     * mNotifyManager is checked only for logging. The work is removing message 11 and telling the
     * diff-version listener.
     */
    public void cancelNotifications(){
        if( mNotifyManager != null) {
            VOSManager.d("TwsService", "cancelNotifications");
        }
        mHandler.removeMessages(11);
        if(mCheckEarBudsDiffVersionListener != null) {
            mCheckEarBudsDiffVersionListener.onCancelDiffVersionNotify();
        }
    }

    public void setTranslateMode(int model){
        VOSManager.d("TwsService", "set Translate mode = "+model);

        if (mGaiaManager != null) {
            mGaiaManager.setTranslate(model);
        }
    }

    public int getCurrentEarStatus(){
        VOSManager.d("TwsService", "get earstatus mode");
        // Reads the stored status on every call and refreshes the cached field. The default is 0.
        mCurrentEarStatus = PrefsUtils.getInt(mContext, "vivo_earbud_status", 0x00);

        return mCurrentEarStatus ;
    }

    public boolean isInteractive(){
        // Returns false when the PowerManager is missing.
        return mPowerManager!=null?mPowerManager.isInteractive():false;
    }

    public boolean inKeyguardRestricted(){
        // Returns false when the KeyguardManager is missing.
        return mKeyguardManager!=null?mKeyguardManager.isKeyguardLocked():false;
    }


    /**
     * 检查有无厂商 UUID，验证是否为VIVO TWS耳机
     * **/
    public boolean checkVendorUUID(BluetoothDevice device) {
        if (null == device) return false;
        ParcelUuid[] parcelUuids = device.getUuids();

        // No UUIDS obtained
        if(null == parcelUuids) return false;

        boolean contains = false;
        for (ParcelUuid parcelUuid : parcelUuids) {
            UUID uuid1 = parcelUuid.getUuid();
            // The match uses the last segments of the UUID string, so the first segment can be
            // anything. One matching UUID is enough.
            if( null != uuid1.toString() && uuid1.toString().endsWith("d102-11e1-9b23-00025b00a5a5") ) {
                contains = true;
            }
        }
        return contains;
    }

    public boolean isVendorDevice(BluetoothDevice device) {
        if(device == null) return false;
        return (getTwsPeerAddress(device) != null) || checkVendorUUID(device);
    }

    /**
     * 只单独验证VIVO TWS 耳机
     * */
    public boolean isTwsDevice(BluetoothDevice device) {
        // TWS+ devices are excluded even when they carry the vendor UUID.
        if (null==device) return false;
        // TWS+ 设备不算
        if(VivoUtils.isTwsPlusDevice(device))
            return false;
        return checkVendorUUID(device);
    }


    /**
     * 获取TWS的对端蓝牙地址
     * @return peerAddr or ""
     * */
    public String getTwsPeerAddress(BluetoothDevice device) {
        if(device == null) return "";
        try{
            SharedPreferences sp = this.getSharedPreferences("tws_device_address", 0);
            return sp.getString(device.getAddress(), "");
        }catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 设置TWS 双方本地蓝牙的地址
     * */
    public void setLocalTwsAddress(String address, String anotherAddr) {
        try {
            if(address == null || anotherAddr == null ) {
                VOSManager.d("TwsService", "setLocalTwsAddress,invalid Device:" + VOSManager.getAddressSuffix(address)
                        + ", Another:" + VOSManager.getAddressSuffix(anotherAddr));
                return;
            }
            SharedPreferences sp = this.getSharedPreferences("tws_device_address", 0);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(address, anotherAddr);
            // The pair is written both ways so the lookup works from either earbud. The all-zero
            // address gets no reverse entry, so it is never stored as a key.
            if(!"00:00:00:00:00:00".equalsIgnoreCase(anotherAddr)) {
                editor.putString(anotherAddr, address);
            }
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除tws连接信息
     * @param device
     */
    public void removeLocalTwsAddress(BluetoothDevice device) {
        try {
            if(device == null) {
                VOSManager.d("TwsService", "removeLocalTwsAddress,invalid Device: null");
                return;
            }
            SharedPreferences sp = this.getSharedPreferences("tws_device_address", 0);
            SharedPreferences.Editor editor = sp.edit();
            // Only this device's own entry is removed. The peer's reverse entry stays.
            editor.remove(device.getAddress());
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Runs on mExecutor and only logs. It is skipped if sAdapterService is null at run time. A
     * null map fails inside the try and is logged.
     */
    public void dataCollectByVcode(final String moduleId, final String eventId, final HashMap<String,String> paramsm) {
        mExecutor.execute(new Runnable()
        {
            @Override
            public void run() {
                if(sAdapterService == null) {
                    return;
                }
                try {
                    StringBuffer strBuffer = new StringBuffer();
                    strBuffer.append("moduleId: " + moduleId);
                    strBuffer.append(" eventId: " + eventId);
                    for (Map.Entry<String, String> entry : paramsm.entrySet()) {
                        strBuffer.append(" " + entry.getKey() + ": " + entry.getValue());
                    }
                    VOSManager.d("TwsService", "Vcode dataCollect>>> " + strBuffer.toString());
                }catch (Exception e) {
                    VOSManager.e("TwsService", "run: ", e);
                }

            }
        });

    }

    public int getChargeState() {
        VOSManager.d("TwsService", "getChargeState " + mChargingState);
        return mChargingState;
    }

    public void setAudioEffect(int conf) {
        VOSManager.d("TwsService", "setAudioEffect: " + conf);
        // The value is cached even when there is no GAIA manager, so getAudioEffect() still
        // returns it.
        mAudioEffectConf = conf;
        if(mGaiaManager != null) {
            mGaiaManager.setAudioEffect(conf);
        }
    }

    public int getAudioEffect() {
        VOSManager.d("TwsService", "getAudioEffect: conf = "+mAudioEffectConf);
        return mAudioEffectConf;
    }
    // -1 - get model error
    public int getModelByDevice(BluetoothDevice device1, BluetoothDevice device2)
    {
        if(device1 == null && device2 == null)
        {
            return -1;
        }
        if( getDevice() != null && ( getDevice().equals(device1) || getDevice().equals(device2)))
        {
            return mModel;
        }
        SharedPreferences sp = getSharedPreferences("tws_device_model", 0);
        int model = sp.getInt(device1.getAddress(), -1);

        VOSManager.d("TwsService", "getModelByDevice " + VOSManager.getAddressSuffix(device1) + " " + model);

        return model;
    }

    private void registerPhoneStateListener() {
        // Only call-state changes are requested. Unregistering passes the same listener with
        // LISTEN_NONE.
        if (mTelephonyManager != null && mPhoneStateListener != null)
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void unregisterPhoneStateListener() {
        if (mTelephonyManager != null && mPhoneStateListener != null)
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    public boolean isInCalling() {
        return mIsInCalling;
    }

    /** 断开 RFCOMM 连接 */
    public void closeRfcomm() {
        VOSManager.d("TwsService", "closeRfcomm");
        mGAIABREDRProvider.disconnect();
    }


    /** 取消提示系统升级完成的通知 */
    public void cancelFinishNotifications() {
        if( mNotifyManager != null) {
            VOSManager.d("TwsService", "cancelFinishNotifications");
        }
    }

    /** 取消后台升级模式 */
    private void exitRecoveryMode() {
        // Messages 5 to 8 are removed before the flag is cleared, so no queued step runs under
        // recovery mode after this.
        handler.removeMessages(5);
        handler.removeMessages(6);
        handler.removeMessages(7);
        handler.removeMessages(8);
        mIsRecoveryMode = false;
    }

    public void addBluetoothStateChangedCallback(OnBluetoothStateChangedCallback callback) {
        if (callback != null) {
            mBluetoothStateChangedCallbacks.add(callback);
        }
    }

    /**
     * Returns false for null or for a callback that was never added. add() allows duplicates, and
     * remove() drops only the first equal entry, so a callback added twice must be removed twice.
     */
    public boolean removeBluetoothStateChangedCallback(OnBluetoothStateChangedCallback callback) {
        if (callback != null) {
            return mBluetoothStateChangedCallbacks.remove(callback);
        }
        return false;
    }

    public int getA2dpConnectionState(BluetoothDevice device) {
        if (mA2dpService != null) {
            // Returns -1 while the A2DP proxy is missing. This is separate from the profile states
            // 0 to 3.
            return mA2dpService.getConnectionState(device);
        }
        return -1;
    }

    public int getHeadsetConnectionState(BluetoothDevice device) {
        if (mHeadsetService != null) {
            // Returns -1 while the headset proxy is missing.
            return mHeadsetService.getConnectionState(device);
        }
        return -1;
    }

    public void notifyCheckUpdateStart(EarInfo earInfo) {
        VOSManager.d("TwsService", "notifyCheckUpdateStart " + (earInfo != null ? earInfo.toString() : "null"));
        // Check results are ignored while a download or an upgrade is running, so they cannot
        // overwrite that state.
        if(mVivoUpdateStateInfo.isDownloading() || isLocalUpgrading()) {
            VOSManager.d("TwsService", "notifyCheckUpdateStart failed, isDownloading=" + mVivoUpdateStateInfo.isDownloading() + ", isUpgrading=" + isLocalUpgrading());
        } else {
            mVivoUpdateStateInfo.setCheckingUpdate();
            if (mCheckUpdateStateChangedListener != null) {
                mCheckUpdateStateChangedListener.OnCheckUpdateStart(earInfo);
            }
        }
    }

    @Nullable
    public UpdateInfo getUpdateInfo(){
        return mUpdateInfo;
    }

    public void notifyCheckUpdateSuccessful(EarInfo earInfo, UpdateInfo updateInfo) {
        if(mVivoUpdateStateInfo.isDownloading() || isLocalUpgrading()) {
            VOSManager.d("TwsService", "notifyCheckUpdateSuccessful failed, isDownloading=" + mVivoUpdateStateInfo.isDownloading() + ", isUpgrading=" + isLocalUpgrading());
        } else {
            mVivoUpdateStateInfo.setHasUpdate();
            mUpdateInfo = updateInfo;
            if (mCheckUpdateStateChangedListener != null) {
                // The third argument is true only when the stored upgrade state equals 3.
                mCheckUpdateStateChangedListener.OnCheckUpdateSuccessful(earInfo, updateInfo, getUpgradeStateFromPref() == 3);
            }
        }
    }

    public void notifyCheckUpdateFiled(EarInfo earInfo, int error) {
        if(mVivoUpdateStateInfo.isDownloading() || isLocalUpgrading()) {
            VOSManager.d("TwsService", "notifyCheckUpdateSuccessful failed, isDownloading=" + mVivoUpdateStateInfo.isDownloading() + ", isUpgrading=" + isLocalUpgrading());
        } else {
            // A failed check clears the whole update state.
            mVivoUpdateStateInfo.clean();
            if (mCheckUpdateStateChangedListener != null) {
                mCheckUpdateStateChangedListener.OnCheckUpdateFailed(earInfo, error);
            }
        }
    }

    public void notifyDownloadStart(UpdateInfo updateInfo) {
        // Download callbacks are dropped while a local upgrade runs.
        if(isLocalUpgrading()) {
            VOSManager.d("TwsService", "notifyCheckUpdateSuccessful failed, isUpgrading=" + isLocalUpgrading());
            return;
        }
        mVivoUpdateStateInfo.setDownloading();
        isDownloading = true;
        if (mDownloadStateChangedListener != null) {
            mDownloadStateChangedListener.OnDownloadStart(updateInfo);
        }
    }

    public void notifyDownloadSuccessful(UpdateInfo updateInfo) {
        if(isLocalUpgrading()) {
            VOSManager.d("TwsService", "notifyCheckUpdateSuccessful failed, isUpgrading=" + isLocalUpgrading());
            return;
        }
        mVivoUpdateStateInfo.setDownloaded();
        isDownloading = false;
        // Progress goes back to -1 after both success and failure.
        mDownloadProgress = -1;
        if (mDownloadStateChangedListener != null) {
            mDownloadStateChangedListener.OnDownloadSuccessful(updateInfo);
        }

        if (weldeZoNotifier != null) {
            try {
                weldeZoNotifier.onDownloadSuccess();
            } catch (RemoteException re) {
                VOSManager.e("TwsService", "notifyDownloadSuccessful==> onDownloadSuccess:", re);
            }
        }
    }

    public void notifyDownloadFiled(UpdateInfo updateInfo, int error) {
        if(isLocalUpgrading()) {
            VOSManager.d("TwsService", "notifyCheckUpdateSuccessful failed, isUpgrading=" + isLocalUpgrading());
            return;
        }
        mDownloadProgress = -1;
        // A failed download falls back to the has-update state that a successful check sets.
        mVivoUpdateStateInfo.setHasUpdate();
        isDownloading = false;
        if (mDownloadStateChangedListener != null) {
            mDownloadStateChangedListener.OnDownloadFailed(updateInfo, error);
        }
        if (weldeZoNotifier != null) {
            try {
                weldeZoNotifier.onDownloadFailed();
            } catch (RemoteException ex) {
                VOSManager.e("TwsService", "notifyDownloadFiled==> onDownloadFailed:", ex);
            }
        }
    }
}
