package com.vivo.vivotwslibrary.service;
import android.app.Service;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeState;
import com.qualcomm.qti.libraries.vmupgrade.UpgradeError;
import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.vivotwslibrary.IWeldeZoNotifier;
import com.vivo.vivotwslibrary.data.EarInfo;
import com.vivo.vivotwslibrary.gaincontrol.gaia.MainGaiaManager;
import com.vivo.vivotwslibrary.gaincontrol.receive.BluetoothStateReceiver;
import com.vivo.vivotwslibrary.gaincontrol.receive.BondStateReceiver;
import com.vivo.vivotwslibrary.http.CheckUpdateTask;
import com.vivo.vivotwslibrary.utils.PrefsUtils;
import com.vivo.vivotwslibrary.utils.PromptStrategy;
import com.vivo.vivotwslibrary.utils.VersionUtils;

import java.io.File;

public class TwsService extends Service implements
        BondStateReceiver.BondStateListener, BluetoothStateReceiver.BroadcastReceiverListener {
    private static final String TAG = "TwsService";

    private static final int MSG_UPGRADE_ERROR = 1;
    private static final int MSG_REQ_TIME_OUT = 2;
    private static final int MSG_CHECK_UPGRADE_STATE = 3;
    private static final int MSG_CHECK_INSTALL_VERSION = 4;
    private static final int MSG_CHECK_UPGRADE_MODE = 5;
    private static final int MSG_SWITCH_GAIA_TIME_OUT = 8;
    private static final int MSG_CHECK_EXIT_UPGRADE_PREPARE = 9;

    private static final int PROCESS_NORMAL_END = 100;

    private static final String SHOW_FIND_VERSION_PREFIX = "find_version_already_prompt";
    private static final String SHOW_INSTALL_VERSION_PREFIX = "install_version_already_prompt";
    private static final String SHOW_DOWNLOAD_COMPLETE_PREFIX =
            "has_download_complete";   //更新包下载完成提示开关

    private static final String FIND_VERSION_COMPLETE = "has_new_version";  //判断有新版本开关
    private static final String UPGRADE_FILE_PATH = "update_file_path";  //升级完成后文件路径
    private static final String TIME_STAMP_OF_FIND_VERSION = "time_stamp_of_find_version";
    private static final String TIME_STAMP_OF_FIND_VERSION_PROMPT =
            "time_stamp_of_find_version_prompt";  //上次提示发现新版本的时间戳
    private static final String TIME_STAMP_OF_SHOW_DIFF_VERSION_NOTIFICATION =
            "time_stamp_of_show_diff_version_notification";  //上次提示版本变更的时间戳
    private static final String TIME_STAMP_OF_INSTALL_VERSION_PROMPT =
            "time_stamp_of_install_version_prompt";   //上次提示版本安装的时间戳
    private static final String TIME_STAMP_OF_INSTALL_VERSION_FORCE_SHOW =
            "time_stamp_of_install_version_force_show";      //强制更新时间戳
    private static final String TIME_STAMP_OF_DOWNLOAD_COMPLETE =
            "time_stamp_of_download_complete";

    private static final String KEY_FOR_UPDATE_INFO = "update_info";
    private ProgressListener mProgressListener;

    private static TwsService sAdapterService;
    private Handler handler;
    private final AdapterServiceHandler mHandler;
    private int mModel;
    private volatile int mUpgradePercentage;

    private boolean isWaitingForUpgrade;
    private int mRecoveryTimes;
    private IWeldeZoNotifier weldeZoNotifier;
    private CheckUpdateTask mUpdateTask;
    long mUpgradeTimeWhenPause;
    long mStartUpgradeTimeReal;
    private volatile boolean mUpgradePrepare;
    private int GET_EAR_INFO_TIMEOUT;

    private boolean isUpgrading;
    private BatteryManager mBatteryManager;

    private long mStartUpgradeTime;
    private long mLeftEarbudUpdateTime;
    private long mRightEarbudUpdateTime;
    private MainGaiaManager mGaiaManager;
    private Context mContext;

    private int mVercode; //新升级包版本
    private int mLeftEarBudSoftVersion; //左耳机版本
    private int mRightEarBudSoftVersion;  //右耳机版本
    private int mLeftEarBudBattery; //左耳机电量
    private int mRightEarBudBattery; //右耳机电量

    private int mTryGetEarInfoCount;
    private EarInfo mEarInfo;

    /**
     * Besides the bits, 3 means both ears are pending one after the other.
     */
    int updateFlag; // bit 0x01 left, 0x02 right, 0x04 both
    int updateTarget;

    private boolean isSwitchGaiaForUpgrade;

    private int purGetEarInfo;
    File mUpgradeFile;

    public @interface UpgradeTarget {
        int NONE = 0;
        int SINGLE_EAR = 1;
        int DOUBLE_EAR = 2;
    }

    /**
     * If the install prompt was already shown, the last prompt time is used, and a missing one
     * defaults to now. Otherwise the download-complete time is used, defaulting to 0. Returns true
     * only when a check task was started.
     */
    private boolean checkNewVersionInstallShowByTime() {
        long currentTime = System.currentTimeMillis();
        boolean showTips = PrefsUtils.getBoolean(this, SHOW_INSTALL_VERSION_PREFIX, false, KEY_FOR_UPDATE_INFO);
        long time;
        if (showTips) {
            time = PrefsUtils.getLong(this, TIME_STAMP_OF_INSTALL_VERSION_PROMPT, currentTime, KEY_FOR_UPDATE_INFO);
        } else {
            time = PrefsUtils.getLong(this, TIME_STAMP_OF_DOWNLOAD_COMPLETE, 0, KEY_FOR_UPDATE_INFO);
        }
        VOSManager.d(TAG, "checkNewVersionInstallShowByTime: isShow " + showTips + " downloadTime " + time + " time " + (currentTime - time));
        if (showTips) {
            if (PromptStrategy.shouldShowNewVersionNotificationExt(currentTime, time)) {
                if(checkStateForEarbudsUpgrade()==4){
                    VOSManager.d(TAG, "checkNewVersionInstallShowByTime start check task");
                    mUpdateTask = new CheckUpdateTask(this,mEarInfo);
                    mUpdateTask.setPurpose(1);
                    mUpdateTask.setReason(1);
                    mUpdateTask.setPageFrom(0);
                    mUpdateTask.execute();
                    return true;
                }else {
                    VOSManager.d(TAG, "checkNewVersionInstallShowByTime: state not ready");
                }
            }
        } else {
            if (PromptStrategy.shouldShowNewVersionNotification(currentTime, time)) {
                if(checkStateForEarbudsUpgrade()==4){
                    VOSManager.d(TAG, "checkNewVersionInstallShowByTime start check task");
                    mUpdateTask = new CheckUpdateTask(this,mEarInfo);
                    mUpdateTask.setPurpose(1);
                    mUpdateTask.setReason(1);
                    mUpdateTask.setPageFrom(0);
                    mUpdateTask.execute();
                    return true;
                }else {
                    VOSManager.d(TAG, "checkNewVersionInstallShowByTime: state not ready");
                }
            }
        }
        return false;
    }


    public void startUpgradeWithFile(File file,boolean destroyGaia) {
        VOSManager.d(TAG, "startUpgradeWithFile isForce:" + destroyGaia + ", file:" + file);
        isUpgrading = true;
        if (mProgressListener !=null){
            // The prepare flag is raised only when a listener is attached. updateUpgradeProgres
            // clears it at the first progress value.
            mUpgradePrepare = true;
            mProgressListener.startUpgrade();
        }
        setUpgradeFile(file);

        // With destroyGaia set, the upgrade goes on even when the readiness check fails. That
        // check still reports its error to the listener.
        if (!isReadyForUpgrade(destroyGaia) && !destroyGaia) {
            return;
        }
        // Set after isReadyForUpgrade, so the readiness check above still sees the previous flag
        // value.
        updateFlag = 3;
        mStartUpgradeTime = System.currentTimeMillis();
        getEarInfo(2);
        cancelFinishNotifications();
        updateUpgradeState(4);
        // Any earlier prepare check is dropped first, so only one 30 s check is pending.
        handler.removeMessages(MSG_CHECK_EXIT_UPGRADE_PREPARE);
        handler.sendEmptyMessageDelayed(MSG_CHECK_EXIT_UPGRADE_PREPARE, 30000);
        mRecoveryTimes = 0;
    }

    /**
     * The percentage reset and removal of the fake tick happen after the upgrade call returns.
     */
    public void startUpgradeWithFile(File file) {
        startUpgradeWithFile(file,false);
        mUpgradePercentage = 0;
        mHandler.removeMessages(401);

    }

    private void setUpdateTarget(@UpgradeTarget int target) {
        VOSManager.d(TAG, "setUpdateTarget: " + target);
        updateTarget = target;
    }

    private void getEarInfo(int type) {
        VOSManager.d(TAG, "getEarInfo");
        purGetEarInfo = type;
        // The request is sent only when state is 2, GAIA is ready and mEarInfo exists. Otherwise
        // only the purpose is recorded and no timeout is armed.
        if (getConnectionState() == 2 && isGaiaReady() && mEarInfo != null) {
            mTryGetEarInfoCount = 0;
            handler.removeMessages(MSG_REQ_TIME_OUT);
            handler.sendEmptyMessageDelayed(MSG_REQ_TIME_OUT, GET_EAR_INFO_TIMEOUT);
            mGaiaManager.getEarInfo();
        }
    }

    private void updateEarInfoAddr() {
        if (getDevice() == null) {
            return;
        }
        // An odd last address character means this device is the left ear. A missing peer address
        // is stored as all zeros.
        boolean isLeft = VersionUtils.isOddAddressByLastChar(getDevice().getAddress());
        if (mEarInfo != null) {
            if (isLeft) {
                mEarInfo.setLeftMac(getDevice().getAddress());
                mEarInfo.setRightMac(getAnotherDeviceAddress() != null ? getAnotherDeviceAddress() : "00:00:00:00:00:00");
            } else {
                mEarInfo.setRightMac(getDevice().getAddress());
                mEarInfo.setLeftMac(getAnotherDeviceAddress() != null ? getAnotherDeviceAddress() : "00:00:00:00:00:00");
            }
        }
        // Runs even when mEarInfo is null.
        PrefsUtils.putEarInfo(this, mEarInfo);
    }

    public int getUpgradePercentage() {
        return mUpgradePercentage;
    }


    private void startUpgradeExt(File file) {
        VOSManager.d(TAG, "startUpgradeExt isUpgrading:" + isUpgrading() + ", file:" + file);
        // Switch state and pending checks are cleared before the isUpgrading guard, so even a
        // rejected call cancels them.
        isSwitchGaiaForUpgrade = false;
        handler.removeMessages(MSG_CHECK_UPGRADE_STATE);
        handler.removeMessages(MSG_CHECK_EXIT_UPGRADE_PREPARE);

        if (isUpgrading()) {
            return;
        }
        setUpdateFlag();

        // Address parity picks the connected ear: odd means left. If the connected ear is current
        // but the other one is behind, the GAIA link is switched to the other device, with a 20 s
        // timeout message carrying that device.
        boolean isOdd = getDevice() != null && VersionUtils.isOddAddressByLastChar(getDevice().getAddress());
        if (isOdd) {
            if ((updateFlag & 1) > 0) {
                VOSManager.d(TAG, "startUpgradeExt: start update left");
            } else if ((updateFlag & 2) > 0) {
                VOSManager.d(TAG, "startUpgradeExt: isSwitchGaiaForUpgrade to right");
                isSwitchGaiaForUpgrade = true;
            }
        } else {
            if ((updateFlag & 2) > 0) {
                VOSManager.d(TAG, "startUpgradeExt: start update right");
            } else if ((updateFlag & 1) > 0) {
                VOSManager.d(TAG, "startUpgradeExt: isSwitchGaiaForUpgrade to left");
                isSwitchGaiaForUpgrade = true;
            }
        }
        if (isSwitchGaiaForUpgrade) {
            //go on and switch the gaia
            mHandler.removeMessages(MSG_SWITCH_GAIA_TIME_OUT);
            Message msg = mHandler.obtainMessage(MSG_SWITCH_GAIA_TIME_OUT, getAnotherDevice());
            mHandler.sendMessageDelayed(msg, 20000L);
            enableUpgrade(true);

            VOSManager.d(TAG, "startUpgradeExt , isSwitchGaiaForUpgrade == true");
            connectToDevice(getAnotherDevice());
            return;
        }

        if (!isReadyForUpgrade(true)) {
            return;
        }

        // The file argument is only checked for existence here. The transfer below uses
        // mUpgradeFile.
        if (sAdapterService == null || file == null || !file.exists()) {
            return;
        }

        if (getConnectionState() != 2) {
            return;
        }

        VOSManager.d(TAG, "startUpgradeExt: start to upgrade");
        enableUpgrade(true);

        isWaitingForUpgrade = false;
        abortUpgrade();

        exitRecoveryMode();

        // The 30 s upgrade-mode check is armed only when mRecoveryTimes is below 1.
        if (mRecoveryTimes < 1) {
            handler.sendEmptyMessageDelayed(MSG_CHECK_UPGRADE_MODE, 30000);
        }

        startUpgrade(mUpgradeFile);

        handler.removeMessages(MSG_CHECK_INSTALL_VERSION);
        // 900000 ms is 15 minutes. handleUpgradeFinish removes this check when an ear completes.
        handler.sendEmptyMessageDelayed(MSG_CHECK_INSTALL_VERSION, 900000L);
        mStartUpgradeTimeReal = System.currentTimeMillis();
        mUpgradeTimeWhenPause = 0;
    }

    /**
     * -1 marks an unknown ear battery, which is then ignored. If both are -1 the result is -1,
     * which is below 20 and so counts as low.
     */
    private int getMinEarphoneBattery() {

        if (mLeftEarBudBattery == -1) {
            return mRightEarBudBattery;
        } else if (mRightEarBudBattery == -1) {
            return mLeftEarBudBattery;
        } else {
            return Math.min(mLeftEarBudBattery, mRightEarBudBattery);
        }
    }

    public boolean isReadyForUpgrade(boolean forceUpgrade) {
        // The second ear of a two-ear upgrade skips every check here, including the connection
        // state and battery levels.
        if (updateTarget == UpgradeTarget.DOUBLE_EAR &&
                (updateFlag == 2 || updateFlag == 1)) {
            //左耳或者右耳升级时候忽略低电量的限制
            VOSManager.d(TAG, "startUpgradeExt we are upgrade the second earphone, so ignore the low power");
            return true;
        }
        //判断手机和耳机是否满足升级需求
        if (getConnectionState() == 0) {
            notifyUpdateError(new UpgradeError(8));
            return false;
        }

        int batteryPercent = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        // The threshold is 20% for both. Error 20 is used when both are low, 10 when only the
        // phone is low, and 9 when only the earbuds are low.
        if (batteryPercent < 20 &&
                getMinEarphoneBattery() < 20) {
            VOSManager.e(TAG, "startUpgradeExt error low power on phone and ear");

            notifyUpdateError(new UpgradeError(20));
            return false;
        } else if (batteryPercent < 20) {
            VOSManager.e(TAG, "startUpgradeExt error low power on phone");

            notifyUpdateError(new UpgradeError(10));
            return false;
        } else if (getMinEarphoneBattery() < 20) {
            VOSManager.e(TAG, "startUpgradeExt error low power on battert");

            notifyUpdateError(new UpgradeError(9));
            return false;
        }
        VOSManager.d(TAG, "isReadyForUpgrade true");
        return true;
    }

    /**
     * Only local state is reset here. Nothing is sent to the earbud.
     */
    public void cancelUpgrade() {
        VOSManager.d(TAG, "cancelUpgrade");
        isWaitingForUpgrade = false;
        mUpgradePercentage = 0;
        mHandler.removeMessages(401);
    }

    public void setProgressListener(ProgressListener listener) {
        mProgressListener = listener;
    }

    public interface ProgressListener {
        void onStepChanged(UpgradeState step);

        void updateProgress(int progress);

        void updateError(UpgradeError error);

        void updateCompleted();

        void startUpgrade();

        void showOutBaseAlert(boolean b);
    }

    /**
     * Reasons 1 to 3 are confirmed automatically. Reason 5 is reported as error 9, the same code
     * used for low earbud battery. Other reasons get no reply.
     */
    private void askForConfirmation(int reason) {
        switch (reason) {
            case 1:
                sendConfirmation(reason, true);
                break;
            case 2:
                sendConfirmation(reason, true);
                break;
            case 3:
                sendConfirmation(reason, true);
                break;
            case 5:
                notifyUpdateError(new UpgradeError(9));
                break;
            default:
                break;
        }
    }

    private void onReceiveUpgradeMessage(int idNotification, Object notification) {

        StringBuilder sb = new StringBuilder();
        sb.append("Handle a GAIA UPGRADE message, ");
        switch (idNotification) {
            case 1:
                // The payload must be an Integer for case 1 and a Double for case 4. Otherwise the
                // cast throws out of this method.
                int reason = (int) notification;
                sb.append("UPGRADE_REQUEST_CONFIRMATION");
                askForConfirmation(reason);
                break;
            case 3:
                notifyUpdateError((UpgradeError) notification);
                sb.append("UPGRADE_ERROR");
                break;
            case 0:
                handleUpgradeFinish();
                sb.append("UPGRADE_FINISHED");
                break;
            case 2:
                UpgradeState step = null;
                // Only this cast is guarded. If it fails, step stays null and null is still passed
                // to notifyUpgradeStateChanged.
                try {
                    step = (UpgradeState) notification;
                    VOSManager.d(TAG, "mModel=" + mModel + ", step=" + step + ", mUpgradePercentage=" + mUpgradePercentage);
                    if (step == UpgradeState.VALIDATION) {
                        // The fake tick starts only at VALIDATION and only while the bar is at 70
                        // or below.
                        if (mUpgradePercentage <= 70) {
                            int divisor = mModel / 4;
                            startFakePercentageTick(divisor);
                        }
                    }
                } catch (Exception e) {
                    VOSManager.e(TAG, VOSManager.getStackTraceString(e));
                }
                sb.append("UPGRADE_STEP_HAS_CHANGED");
                notifyUpgradeStateChanged(step);
                break;
            case 4:
                double percent = (double) notification;

                int tempPercent = mUpgradePercentage;

                handleProgressUpdate(percent);
                sb.append(", uTarget:").append(updateTarget)
                        .append(",uFlag:").append(updateFlag)
                        .append(":").append(mUpgradePercentage);
                // Progress is logged only when the displayed value changes. The early return skips
                // the general log below.
                if (tempPercent != mUpgradePercentage) {
                    VOSManager.d(TAG, sb.toString());
                }
                return;
            default:
                break;
        }
        if (idNotification != 4) {
            VOSManager.d(TAG, sb.toString());
        }
    }


    /**
     * Delay by divisor (mModel / 4): 7 or more gives 1.5 s, 4 to 6 gives 3 s, and below 4 gives no
     * tick. Example: mModel 28 gives 1.5 s, while mModel 8 schedules nothing.
     */
    private void startFakePercentageTick(int divisor) {
        Message m = mHandler.obtainMessage(401);
        // The message obtained above is not queued yet, so this only drops an earlier tick.
        mHandler.removeMessages(401);
        if (divisor >= 7) {
            mHandler.sendMessageDelayed(m, 1500L);
        } else if (divisor >= 4) {
            mHandler.sendMessageDelayed(m, 3000L);
        }
    }


    /**
     * Maps raw transfer percent to the displayed value. For DOUBLE_EAR each ear takes half the
     * bar: percent 37 gives ceil(18.5) = 19, and once the flag is down to one ear it gives 69. For
     * SINGLE_EAR with mModel / 4 >= 4 the transfer fills only 70%, so 100 gives 70, and the fake
     * tick covers the rest. For NONE it stays 0.
     */
    private int handleProgressUpdate(double percent) {
        exitRecoveryMode();

        int process = 0;
        if (updateTarget == 2) {
            process = (int) Math.ceil(percent / 2);
            if (updateFlag == 1 || updateFlag == 2) {
                process += 50;
            }
        } else if (updateTarget == 1) {
            int div = mModel / 4;
            if (div >= 4) {
                process = (int) Math.ceil(percent * 0.7);
            } else {
                process = (int) Math.ceil(percent);
            }
        }
        if (process == mUpgradePercentage) {
            return process;
        }
        // 100 is never forwarded from transfer progress. It is only set in handleUpgradeFinish,
        // and only when the bar already shows 99.
        if (process < PROCESS_NORMAL_END) {
            updateUpgradeProgres(process);
        }
        return process;
    }

    private void handleUpgradeFinish() {
        VOSManager.d(TAG, "ONE EAR UPGRADE COMPLETED !!!");
        VOSManager.d(TAG, "onReceiveUpgradeMessage: " + updateTarget);
        // remove time-out check to wait for install check.
        handler.removeMessages(MSG_CHECK_INSTALL_VERSION);

        mStartUpgradeTimeReal = 0;
        mUpgradeTimeWhenPause = 0;
        if (getUpgradePercentage() == 99) {//避免数据上报时进度为99,升级真实完成后将进度更新位100
            updateUpgradeProgres(100);
        }


        // Times are in seconds. The start time resets so that the next ear is timed from this
        // point. Bit 1 is tested first, so with flag 3 the first ear is recorded as left.
        if ((updateFlag & 1) > 0) {
            mLeftEarbudUpdateTime = (System.currentTimeMillis() - mStartUpgradeTime) / 1000;
            mStartUpgradeTime = System.currentTimeMillis();
            VOSManager.d(TAG, "the left earbud update complete, update time is: " + mLeftEarbudUpdateTime);
        } else if ((updateFlag & 2) > 0) {
            mRightEarbudUpdateTime = (System.currentTimeMillis() - mStartUpgradeTime) / 1000;
            mStartUpgradeTime = System.currentTimeMillis();
            VOSManager.d(TAG, "the right earbud update complete, update time is: " + mRightEarbudUpdateTime);
        } else if ((updateFlag & 4) > 0) {
            mRightEarbudUpdateTime = (System.currentTimeMillis() - mStartUpgradeTime) / 1000;
            mStartUpgradeTime = System.currentTimeMillis();
            VOSManager.d(TAG, "the earbud update complete, update time is: " + mRightEarbudUpdateTime);
        }

        // Flag 3 means both ears needed the upgrade. After the first one finishes, the link moves
        // to the other earbud with the same 20 s switch timeout used in startUpgradeExt.
        if (updateFlag == 3) {
            isSwitchGaiaForUpgrade = true;
            //go on and switch the gaia
            mHandler.removeMessages(MSG_SWITCH_GAIA_TIME_OUT);
            Message msg = mHandler.obtainMessage(MSG_SWITCH_GAIA_TIME_OUT, getAnotherDevice());
            mHandler.sendMessageDelayed(msg, 20000L);
            enableUpgrade(true);

            VOSManager.d(TAG, "handleUpgradeFinish , updateFlag == 0x03");
            connectToDevice(getAnotherDevice());
        } else if (updateTarget != UpgradeTarget.NONE) {
            handleAllDeviceUpgradeFinish();
            getInformation(11);
        }
    }


    /**
     * Flag bits: 1 and 2 are set per ear only when mModel / 4 == 0, and 4 only when mModel / 4 >
     * 0. Example: mVercode 12, left 11, right 12, mModel 2 gives flag 1. With mModel 8 it gives
     * flag 4.
     */
    private int setUpdateFlag() {
        updateFlag = 0;
        VOSManager.d(TAG, "setUpdateFlag: left " + mLeftEarBudSoftVersion + " right " + mRightEarBudSoftVersion);
        if (mVercode > mLeftEarBudSoftVersion && (mModel / 4 == 0)) { //左耳升级
            updateFlag = updateFlag | 1;
            PrefsUtils.putBoolean(mContext, "is_left_need_upgrade", true);

        } else {
            PrefsUtils.putBoolean(mContext, "is_left_need_upgrade", false);
        }
        if (mVercode > mRightEarBudSoftVersion && (mModel / 4 == 0)) { //右耳升级
            updateFlag = updateFlag | 2;
            PrefsUtils.putBoolean(mContext, "is_right_need_upgrade", true);
        } else {
            PrefsUtils.putBoolean(mContext, "is_right_need_upgrade", false);
        }
        if ((mVercode > mLeftEarBudSoftVersion || mVercode > mRightEarBudSoftVersion)
                && (mModel / 4 > 0)) {
            updateFlag = updateFlag | 4;
            // Bit 4 records the need under the left key only, whichever ear is behind.
            PrefsUtils.putBoolean(mContext, "is_left_need_upgrade", true);
        }
        // "is_need_upgrade" is only ever set true here. It goes back to false only in
        // clearUpdateFlag.
        if (updateFlag > 0) {
            PrefsUtils.putBoolean(mContext, "is_need_upgrade", true);
        }

        VOSManager.d(TAG, "setUpdateFlag: " + mVercode + " flag = " + updateFlag);
        return updateFlag;
    }


    private void clearUpgradeForDisconnect() {
        // Only an upgrade running locally is aborted and reported as error 8.
        if (isLocalUpgrading()) {
            abortUpgrade();
            enableUpgrade(false);
            notifyUpdateError(new UpgradeError(8));
        }
    }

    //清除升级标记、升级文件和更新提示记录
    private void clearUpdateFlag() {
        PrefsUtils.putBoolean(mContext, "is_need_upgrade", false);
        // mUpgradeFile must be set before this is called, since its name is read unconditionally.
        VOSManager.d(TAG, "clearUpdateFlag: clear file " + mUpgradeFile.getName());
        mUpgradePercentage = 0;
        mHandler.removeMessages(401);

        if (mUpgradeFile.exists()) {
            mUpgradeFile.delete();
        }
        updateUpgradeState(0);
        PrefsUtils.removePrefs(this, SHOW_FIND_VERSION_PREFIX, KEY_FOR_UPDATE_INFO);
        PrefsUtils.removePrefs(this, SHOW_INSTALL_VERSION_PREFIX, KEY_FOR_UPDATE_INFO);
        PrefsUtils.removePrefs(this, FIND_VERSION_COMPLETE, KEY_FOR_UPDATE_INFO);
        PrefsUtils.removePrefs(this, SHOW_DOWNLOAD_COMPLETE_PREFIX, KEY_FOR_UPDATE_INFO);

        PrefsUtils.removePrefs(this, TIME_STAMP_OF_DOWNLOAD_COMPLETE, KEY_FOR_UPDATE_INFO);
        PrefsUtils.removePrefs(this, TIME_STAMP_OF_FIND_VERSION, KEY_FOR_UPDATE_INFO);

        PrefsUtils.removePrefs(this, TIME_STAMP_OF_FIND_VERSION_PROMPT, KEY_FOR_UPDATE_INFO);
        PrefsUtils.removePrefs(this, TIME_STAMP_OF_SHOW_DIFF_VERSION_NOTIFICATION, KEY_FOR_UPDATE_INFO);
        PrefsUtils.removePrefs(this, TIME_STAMP_OF_INSTALL_VERSION_PROMPT, KEY_FOR_UPDATE_INFO);
        PrefsUtils.removePrefs(this, TIME_STAMP_OF_INSTALL_VERSION_FORCE_SHOW, KEY_FOR_UPDATE_INFO);
        PrefsUtils.removePrefs(this, UPGRADE_FILE_PATH, KEY_FOR_UPDATE_INFO);
        PrefsUtils.removePrefs(this, TIME_STAMP_OF_DOWNLOAD_COMPLETE, KEY_FOR_UPDATE_INFO);

        PrefsUtils.deleteUpdateInfo(this, true);

    }


    /**
     * Error 0 maps to 8 (also used for no connection), 1 maps to 7, and anything else maps to 11.
     * The error is delivered after 3 s as MSG_UPGRADE_ERROR.
     */
    private void onReceiveErrorMessage(int error) {
        int errCode;
        switch (error) {
            case 0:
                errCode = 8;
                break;
            case 1:
                errCode = 7;
                break;
            default:
                errCode = 11;
                break;
        }

        UpgradeError upgradeError = new UpgradeError(errCode);
        Message msg = handler.obtainMessage();
        msg.what = MSG_UPGRADE_ERROR;
        msg.obj = upgradeError;
        handler.sendMessageDelayed(msg, 3000);
    }

    public void setUpgradeFile(File upgradeFile) {
        mUpgradeFile = upgradeFile;
    }


    /**
     * The local listener is notified before the remote notifier. A RemoteException from the remote
     * one is logged and swallowed.
     */
    private void updateUpgradeProgres(int percent) {
        VOSManager.i(TAG, "updateUpgradeProgres process = " + percent);
        this.mUpgradePercentage = percent;
        mUpgradePrepare = false;
        if (mProgressListener !=null){
            mProgressListener.updateProgress(mUpgradePercentage);
        }
        if (weldeZoNotifier != null) {
            try {
                weldeZoNotifier.setInstallProgress(percent);
            } catch (RemoteException e) {
                VOSManager.e(TAG, "updateUpgradeProgres==> setInstallProgress:", e);
            }
        }
    }
}
