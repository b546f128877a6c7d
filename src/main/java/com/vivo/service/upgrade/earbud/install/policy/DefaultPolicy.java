/*
 * Drives one earbud firmware upgrade from the phone side. startOta refreshes the earbud status,
 * subscribes mUpgradeSubscriber and the headset-audio receiver, passes an UpgradeHelper for the
 * file to GaiaClient, and arms a 15-minute main-thread watchdog. Upgrade events reach
 * mUpgradeSubscriber, which routes state changes, upload progress, confirmation requests and end
 * results into handlers. These handlers update the shared InstallControlInfo and notify
 * IPolicyListener. Confirmations are answered with a further UpgradeHelper carrying a
 * CommitAction. The finish, error, stop and abort paths end in onTerminate, which clears the
 * watchdog and the control info and unregisters the receiver.
 */
package com.vivo.service.upgrade.earbud.install.policy;

import upgrade.UpgradeEvent;
import upgrade.DeviceType;
import upgrade.UpgradeStep;
import upgrade.UploadEventType;
import upgrade.UpgradeStatus;
import upgrade.UpgradeErrorInfo;
import upgrade.ConnectionState;
import upgrade.QuabeTraHandler;

import app.upgrade2.UpgradeResult;
import app.upgrade2.UpgradeError;
import app.upgrade2.TransferState;
import app.upgrade2.CommitAction;

import app.upgrade.UpgradeHelper;
import app.upgrade.AbortUpgradeTask;

import pool.Pair2;

import app.events.ExecutionType;
import app.events.SettingsCommand;

import app.bluetooth.listener.UpgradeListener;

import app.settings3.SettingCategory;

import datahandler.DataHandlerHelper;

import logutil.TwsLogUtils;

import app.concurrent.TaskExecutor;

import app.callback3.TaskCallback;

import app.tws.event.EarbudStatusEvent;

import app.jovi.FileUtils2;

import app.json.CommonUtils;

import app.dongle2.EarUtils;

import address.AddressUtils;


import lifecycle.ValueHolder;

import androidx.compose.ui.node.GaiaClient;
import androidx.preference.LogJoiner;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.vivo.service.upgrade.earbud.install.IFileVerfierListener;
import com.vivo.service.upgrade.earbud.install.InstallControlInfo;
import com.vivo.service.upgrade.earbud.install.UpgradeMode;
import com.vivo.tws.bean.EarbudModels;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.bean.SimpleEarInfo;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;

public class DefaultPolicy implements UpgradePolicyInterface {

  private static final String TAG = "DefaultPolicy";
  private static final boolean LOG_METHODS = true;
  /**
   * Message id for the watchdog posted on mHandler; removing it by this id is how each finish or
   * error path cancels the timeout.
   */
  protected static final int RESET_UPGRADE_PROCESS = 4;
  /**
   * 60 * 15 * 1000 = 900,000 ms, the 15-minute limit returned by getInstallTimeLimit.
   */
  protected static final long RESET_UPGRADE_PROCESS_TIMEOUT = 60 * 15 * 1000;
  /**
   * Floor that createCountDownTimer lifts a low progress value to, before it adds one per tick.
   */
  private static final int NEO_FAKE_PERCENTAGE = 70;
  private static final int MAX_LENGTH = 960;
  private static final int DEFAULT_LENGTH = 250;

  /**
   * Shared per-upgrade state that the helpers read and write. Most methods dereference it without
   * a null check, so setControlInfo must run before them.
   */
  volatile InstallControlInfo mControlInfo;
  volatile EarbudStatus mEarbudStatus;
  /**
   * Tracks whether headset audio (a call) is connected. It is seeded in the constructor and then
   * kept current by handleAudioStateChanged.
   */
  protected boolean mIsCalling = false;
  /**
   * Optional timer that cancel/start calls guard with a null check. When it is absent, the fake
   * progress tick does nothing.
   */
  protected CountDownTimer mFakePercentageCount;
  protected IPolicyListener mPolicyListener;
  private VivoAdapterService mService;
  DataHandlerHelper mDataHelper;

  /**
   * Takes a status snapshot and the current call state only when the service singleton exists.
   * Otherwise mService and mEarbudStatus stay null until startOta/init fill them.
   */
  public DefaultPolicy() {
    mService = VivoAdapterService.getInstance();
    if (mService != null) {
      mEarbudStatus = mService.bleHelper.getEarbudStatus2();
      // 设置当前的通话状态
      mIsCalling =
          mService.earbudConnectionManager.mProfileHelper.isHeadsetAudioConnected(mService.earbudConnectionManager.mConnectedDevice);
    }
  }


  @Override
  public void setControlInfo(InstallControlInfo info) {
    mControlInfo = info;
  }

  @Override
  public void setPolicyListener(IPolicyListener listener) {
    mPolicyListener = listener;
  }

  @Override
  public void setDataHandlerHelper(DataHandlerHelper helper) {
    mDataHelper = helper;
  }

  @Override
  public boolean switchGaiaForUpgrade() {
    return false;
  }

  @Override
  public int checkUpdateFinish() {
    return 0;
  }

  /**
   * Sends a one-byte payload holding the mode's value under command id 287 (288 - 1) through the
   * service's data handler helper.
   */
  public void setEarphoneUpgradeMode(final UpgradeMode mode) {
    mService.dataHandlerHelper
        .sendData(288 - 1, new byte[] { (byte) mode.value() });
  }

  /**
   * Cancels the pending watchdog and always returns true, so both finish handlers always proceed.
   */
  public boolean upgradeFinish() {
    mHandler.removeMessages(RESET_UPGRADE_PROCESS);
    return true;
  }

  @Override
  public int setUpdateFlag() {
    // Bit 4 is set when the target version exceeds either side, and then both preferences are
    // committed. Example: target 120, left 118, right 120 gives flag 4. With both sides at 120 the
    // flag is 0 and only the log runs.
    int flag = 0;
    VivoAdapterService service = VivoAdapterService.getInstance();
    // With no service there is nowhere to commit preferences, so no flag is reported.
    if (service == null) {
      return 0;
    }
    if (mControlInfo.getTargetVersion() > mEarbudStatus.getLeftSw()
            || mControlInfo.getTargetVersion() > mEarbudStatus.getRightSw()) {
      flag = flag | 4;
      CommonUtils.commitBooleanPref(service, "is_left_need_upgrade", "updater", true);
    }
    if (flag > 0) {
      CommonUtils.commitBooleanPref(service, "is_need_upgrade", "updater", true);
    }
    EarUtils.logInfo(TAG, "setUpdateFlag: " + mControlInfo.getTargetVersion() + " flag = " + flag, "");
    return flag;
  }

  @Override
  public boolean setUpdateTarget() {
    // This is the same left/right version comparison as setUpdateFlag. A newer target selects
    // target 1 and announces the start for the device's MAC; otherwise target 0 means nothing to
    // install.
    if ((mControlInfo.getTargetVersion() > mEarbudStatus.getLeftSw()
            || mControlInfo.getTargetVersion() > mEarbudStatus.getRightSw())) {
      mControlInfo.setUpgradeTarget(1);
      if (mPolicyListener != null) {
        mPolicyListener.handleUpgradeStart(mControlInfo.getMac());
      }
      return true;
    }
    mControlInfo.setUpgradeTarget(0);
    return false;
  }

  @Subscribe
  public void onEarbudStatusEvent(final EarbudStatusEvent e) {
    // Copies the event's fields into the existing status object rather than replacing it, so any
    // holder of the mEarbudStatus reference sees the new values.
    mEarbudStatus.cloneFrom(e.status);
  }

  public void askConfirmation(final int confirmation) {
    // The confirmation value is an int produced by matchConfirmationToType. TRANSFER_COMPLETE
    // reports the outcome, choosing reportUpgradeStatus or reportUpgradeEvent by model.
    SimpleEarInfo earInfo = SimpleEarInfo.newInstance(mEarbudStatus);

    if (confirmation == TransferState.TRANSFER_COMPLETE.getValue()) {
      if (earInfo.getEarModel() >= 0 && EarbudModels.isNewerThanTwsNeo(earInfo.getEarModel())) {
        EarUtils.reportUpgradeStatus(earInfo, mControlInfo, true, null);
      } else {
        EarUtils.reportUpgradeEvent(earInfo, mControlInfo, true, null);
      }
      EarUtils.logInfo(TAG, "UPGRADE_REQUEST_CONFIRMATION: mUpdateInfo" + mControlInfo, "");
    }
    // On TRANSFER_COMPLETE or COMMIT for a target-1, flag-4 upgrade, progress is pinned to 99
    // once. The != 99 check keeps repeated confirmations from sending the same update again.
    if (confirmation == TransferState.TRANSFER_COMPLETE.getValue()
        || confirmation == TransferState.COMMIT.getValue()) {
      if (earInfo.getEarModel() >= 0
          && EarbudModels.isNewerThanTws1(earInfo.getEarModel())
          && mControlInfo.getUpgradeTarget() == 1
          && mControlInfo.getUpgradeFlag() == 4
          && mControlInfo.getUpgradeProgress() != 99) {
        mControlInfo.setUpgradeProgress(99);
        mPolicyListener.updateUpgradeProgress(mControlInfo.getUpgradeProgress(),
            DeviceType.MOBILE_PHONE);
      }
    }
    // Answering the device is delegated to askForConfirmation after the reporting and progress
    // steps above.
    if(earInfo != null){
      askForConfirmation(confirmation);
    }
  }

  @Override
  public boolean startOta(final File file) {
    // The service is re-fetched here because the constructor may have run before the service
    // existed.
    EarUtils.logInfo(TAG, "startUpgrade, mSmartUpgrade=" + mControlInfo.getUpgradeMode(), "");
    mService = VivoAdapterService.getInstance();
    if (mService != null) {
      init();
      startUpgrade(mService.getApplicationContext(), file);
      // The old watchdog is removed before posting, so at most one timeout is pending per run.
      // Restarting resets the 900,000 ms window.
      mHandler.removeMessages(RESET_UPGRADE_PROCESS);
      mHandler.sendEmptyMessageDelayed(RESET_UPGRADE_PROCESS, getInstallTimeLimit());
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void handleInstallError(final UpgradeError e) {
    onUpgradeError(e);
  }

  /**
   * Picks which side to upgrade first from the upgrade flag's bits 1 and 2 and the parity of the
   * connected device address. With an odd address and flag 3, bit 1 is set, so it returns false
   * (stay). With flag 2 it returns true (switch). With an even address the bits swap roles: flag 1
   * gives true. A flag with neither bit, such as 4, gives false.
   */
  public boolean shouldSwitchGaiaForUpgrade() {
    VivoAdapterService service = VivoAdapterService.getInstance();
    boolean isLastDigitOdd = false;
    // With no connected device the address is treated as even.
    if (service != null && service.earbudConnectionManager != null && service.earbudConnectionManager.mConnectedDevice != null) {
      String mac = service.earbudConnectionManager.mConnectedDevice.getAddress();
      isLastDigitOdd = AddressUtils.isLastDigitOdd(mac);
    }
    if (isLastDigitOdd) {
      if ((mControlInfo.getUpgradeFlag() & 1) > 0) {
        EarUtils.logInfo(TAG, "startUpgradeExt: start update left", "");
        return false;
      } else if ((mControlInfo.getUpgradeFlag() & 2) > 0) {
        EarUtils.logInfo(TAG, "startUpgradeExt: isSwitchGaiaForUpgrade to right", "");
        return true;
      }
    } else {
      if ((mControlInfo.getUpgradeFlag() & 2) > 0) {
        EarUtils.logInfo(TAG, "startUpgradeExt: start update right", "");
        return false;
      } else if ((mControlInfo.getUpgradeFlag() & 1) > 0) {
        EarUtils.logInfo(TAG, "startUpgradeExt: isSwitchGaiaForUpgrade to left", "");
        return true;
      }
    }
    return false;
  }

  @Override
  public void stopUpgrade(final boolean transportFinish) {
    // The abort task's callback decides what the listener hears. On success, transportFinish adds
    // handleSilentInstallFinish before handleInstallStoped. On error, nothing is reported and only
    // onTerminate runs.
    AbortUpgradeTask task = new AbortUpgradeTask(new TaskCallback<Void>() {

      @Override
      public void onProgress(final Void progress) {

      }

      @Override
      public void onComplete(final Void result) {
        if (mPolicyListener != null) {
          if (transportFinish) {
            mPolicyListener.handleSilentInstallFinish();
          }
          mPolicyListener.handleInstallStoped();
        }
        onTerminate();
      }

      @Override
      public void onError(final Void error) {
        onTerminate();
      }
    }, 1);
    GaiaClient.e().g(mService.getApplicationContext(), task);
  }

  public void init() {
    // Re-reads the status object so progress math uses the current model. mService must be
    // non-null, which startOta checks before calling.
    mEarbudStatus = mService.bleHelper.getEarbudStatus2();
    GaiaClient.d().g(mUpgradeSubscriber);
    // Listens for headset audio-state broadcasts so mIsCalling follows calls during the upgrade.
    // onTerminate unregisters it.
    registerReceiver(mReceiver);
    GaiaClient.d().f(mUpgradeSubscriber);
  }

  /**
   * Only values under 99 cancel the fake timer, because real progress has resumed. Values of 99 or
   * more leave it running.
   */
  public void onUploadProgress(final double percentage) {
    if(percentage < 99){
      if(mFakePercentageCount != null){
        mFakePercentageCount.cancel();
      }
    }
    // The value is read before handleProgressUpdate, because that method stores the new progress.
    // The log fires only when the mapped value actually changed.
    int original = mControlInfo.getUpgradeProgress();
    int progress = handleProgressUpdate(percentage);
    if (original != progress) {
      if (LOG_METHODS) {
        EarUtils.logParams(TAG, "onUploadProgress",
            new Pair2("percentage", percentage),
            new Pair2("uTarget", mControlInfo.getUpgradeTarget()),
            new Pair2("uFlag", mControlInfo.getUpgradeFlag()),
            new Pair2("progress", progress));
      }
    }
  }

  // Maps the transfer percentage to the overall progress according to the upgrade target
  private int handleProgressUpdate(final double percentage) {
    SimpleEarInfo earInfo = SimpleEarInfo.newInstance(mEarbudStatus);
    int progress;
    // Target 2 with models 0–3 (model / 4 == 0) maps the percentage to half, plus 50 when the flag
    // is 1 or 2. For example, 37.2% becomes ceil(18.6) = 19, then 69. Other models scale by 0.7,
    // so 50% becomes 35.
    if (mControlInfo.getUpgradeTarget() == 2) {
      if (earInfo != null && earInfo.getEarModel() > -1 && earInfo.getEarModel() / 4 == 0) {
        progress = (int) Math.ceil(percentage / 2.0);
        if (mControlInfo.getUpgradeFlag() == 1 || mControlInfo.getUpgradeFlag() == 2) {
          progress += 50;
        }
      } else {
        progress = (int) Math.ceil(percentage * 0.7);
      }
    } else if (mControlInfo.getUpgradeTarget() != 1) {
      progress = 0;
    } else {
      // Target 1 passes the percentage through rounded up, so 98.3 becomes 99. Any target other
      // than 1 or 2 yields 0.
      progress = (int) Math.ceil(percentage);
    }
    // Values of 100 or more are never stored here; 99.5% rounds to 100 and is dropped. Completion
    // comes from the STATE/END events instead. Listener updates are sent only for models up to 35.
    if (progress != mControlInfo.getUpgradeProgress() && progress < 100) {
      mControlInfo.setUpgradeProgress(progress);
      if (earInfo.getEarModel() <= 35) {
        mPolicyListener.updateUpgradeProgress(mControlInfo.getUpgradeProgress(),
            DeviceType.MOBILE_PHONE);
      }
    }
    return progress;
  }

  /**
   * Normal completion: it cancels the watchdog and fake timer, tells the listener every device
   * finished, then tears down.
   */
  public void onUpgradeFinish() {
    if (upgradeFinish()) {
      if (mFakePercentageCount != null) {
        mFakePercentageCount.cancel();
      }
      mPolicyListener.handleAllDeviceUpgradeFinish();
      onTerminate();
    }
  }

  public void onResumePointChanged(final UpgradeStep point) {
    SimpleEarInfo earInfo = SimpleEarInfo.newInstance(mEarbudStatus);
    EarUtils.logInfo(TAG, "mModel=" + earInfo.getEarModel() + ", step=" + point
        + ", mUpgradePercentage=" + mControlInfo.getUpgradeProgress(), "");
    // The step name is stored on every change, so the control info always holds the last reported
    // resume point.
    mControlInfo.setUpgradeStep(point.name());
    if (earInfo.getEarModel() >= 0 && EarbudModels.isNewerThanTws1(earInfo.getEarModel())) {
      // For models newer than Tws1, entering VALIDATION at 70% or less starts the fake tick, so
      // the shown progress keeps moving while the device validates.
      if (point == UpgradeStep.VALIDATION && mControlInfo.getUpgradeProgress() <= 70) {
        startFakePercentageTick();
      }
    }
    // UPLOAD is the only step that signals the start of the transfer to the listener.
    if (point == UpgradeStep.UPLOAD) {
      mPolicyListener.handleTransferStart();
    }
  }

  /**
   * Same as onUpgradeFinish, but setDongleUpdate is called first so the listener knows the dongle
   * was included.
   */
  public void onUpgradeFinishWithDongle() {
    if (upgradeFinish()) {
      if (mFakePercentageCount != null) {
        mFakePercentageCount.cancel();
      }
      mPolicyListener.setDongleUpdate();
      mPolicyListener.handleAllDeviceUpgradeFinish();
      onTerminate();
    }
  }

  /**
   * Shared teardown, reached from the finish, error, stop and abort paths. It clears the watchdog
   * and control info and passes mUpgradeSubscriber to GaiaClient.d().g, as init does.
   */
  public void onTerminate() {
    TwsLogUtils.logDebug(TAG, "onTerminate");
    mHandler.removeMessages(RESET_UPGRADE_PROCESS);
    mControlInfo.clear();
    GaiaClient.d().g(mUpgradeSubscriber);
    // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
    // registered. Catching it lets teardown run twice, or before init, without crashing.
    try {
      unregisterReceiver(mReceiver);
    } catch (final Exception e) {
      EarUtils.logInfo(TAG, "unregisterReceiver failed", "");
    }
  }

  private void unregisterReceiver(final BroadcastReceiver receiver) {
    if (mService != null) {
      mService.unregisterReceiver(receiver);
    }
  }

  /**
   * The error may be null, since sendConfirmation's onError passes null. The log then prints null,
   * and the listener receives null.
   */
  public void onUpgradeError(final UpgradeError error) {
    if (LOG_METHODS) {
      EarUtils.logInfo(TAG, "ERROR during upgrade: " + (error != null ? error.getDescription() : null), "");
    }
    if (mFakePercentageCount != null) {
      mFakePercentageCount.cancel();
    }
    // Cancelling the watchdog first keeps it from reporting a second error after this one.
    if (mHandler.hasMessages(RESET_UPGRADE_PROCESS)) {
      mHandler.removeMessages(RESET_UPGRADE_PROCESS);
    }
    if (mPolicyListener != null) {
      mPolicyListener.handleInstallError(error);
    }
    onTerminate();
  }

  /**
   * Public so a subclass can supply a different watchdog window. startOta reads it each time it
   * arms the timeout.
   */
  public long getInstallTimeLimit() {
    return RESET_UPGRADE_PROCESS_TIMEOUT;
  }

  /**
   * Hook for TRANSFER_COMPLETE. By default it confirms at once with CONFIRM; an override can
   * choose another CommitAction such as SILENT_COMMIT.
   */
  public void askForComfirmationTransferComplete(final int confirmation) {
    sendConfirmation(confirmation, CommitAction.CONFIRM);
  }

  /**
   * Returning true makes startUpgrade pass false as the first QuabeTraHandler argument.
   */
  public boolean isGaiaV3() {
    return true;
  }

  @Override
  public void verfierOtaFile(final String path, final IFileVerfierListener listener) {
    EarUtils.logParams(TAG, "verfierOtaFile", new Pair2("filePath", path),
        new Pair2("expectedMd5", mControlInfo.getNewVersionMd5()));
    // Existence is checked on the control info's file path; the path argument is only logged. A
    // missing file is reported as false on the calling thread, before any task is scheduled.
    final File file = new File(mControlInfo.getFilePath());
    if (!file.exists()) {
      EarUtils.logInfoWithParams(TAG, "verfierOtaFile",
          "file not exist", new Pair2("filePath", path));
      listener.onVerfierFileResult(false);
      return;
    }
    // Hashing runs inside a TaskExecutor task, so the listener is called from that task, not from
    // the caller.
    TaskExecutor.getInstance().execute(() -> verifyOtaFile(file, listener));
  }

  private void verifyOtaFile(final File file, final IFileVerfierListener listener) {
    long ts = System.currentTimeMillis();
    EarUtils.logDebug(TAG, "verfierOtaFile", "verification started");
    // The MD5 comparison is timed, and the elapsed milliseconds and file size are logged with the
    // result.
    boolean result = FileUtils2.verifyFileMd5(file, mControlInfo.getNewVersionMd5());
    long length = System.currentTimeMillis() - ts;
    EarUtils.logParams(TAG, "verfierOtaFile", new Pair2("result", result),
        new Pair2("durationMs", length),
        new Pair2("fileSize", file.length()));

    listener.onVerfierFileResult(result);
  }

  private void askForConfirmation(final int type) {
    // Unrecognised values are logged and ignored, so the device receives no reply for them.
    TransferState confirmation = TransferState.fromValue(type);
    if (confirmation == null) {
      TwsLogUtils.logError(TAG, "askForConfirmation, unexpected type=" + type);
      return;
    }
    switch (confirmation) {
      case TRANSFER_COMPLETE:
        EarUtils.logInfo(TAG,
            "askForConfirmation confirmation=" + type + ", mSmartUpgrade=" + mControlInfo
                .getUpgradeMode(), "");
        askForComfirmationTransferComplete(type);
        break;
      case IN_PROGRESS:
      case COMMIT:
        sendConfirmation(type, CommitAction.CONFIRM);
        break;
      // A different-file warning is never confirmed. It only reports error 111 and, unlike
      // onUpgradeError, does not call onTerminate here.
      case WARNING_FILE_IS_DIFFERENT:
        EarUtils.logInfo(TAG, "ConfirmationType.WARNING_FILE_IS_DIFFERENT ,abort", "");
        if (mPolicyListener != null) {
          mPolicyListener.handleInstallError(new UpgradeError(111));
        }
        break;
      // Low battery is reported as error 109, again without sending a confirmation or tearing
      // down.
      case BATTERY_LOW_ON_DEVICE:
        final UpgradeError error = new UpgradeError(109);
        if (mPolicyListener != null) {
          mPolicyListener.handleInstallError(error);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Each tick reads the current progress. 0 or 99 and above cancel the timer. Below 70 it jumps to
   * 70; otherwise it adds one. For example, 40 goes to 70, then 71, 72 and on to 99, and the next
   * tick cancels. onFinish does nothing, so reaching the end simply stops.
   */
  public CountDownTimer createCountDownTimer(final long millisInFuture, final long countDownInterval) {
    return new CountDownTimer(millisInFuture, countDownInterval) {
      @Override
      public void onTick(final long millisUntilFinished) {
        int percent = mControlInfo.getUpgradeProgress();
        EarUtils.logInfo(TAG, "onTick mUpgradePercentage=" + percent, "");
        if (percent < 99 && percent != 0) {
          if (percent < NEO_FAKE_PERCENTAGE) {
            mControlInfo.setUpgradeProgress(NEO_FAKE_PERCENTAGE);
          } else if (percent < 99) {
            mControlInfo.setUpgradeProgress(percent + 1);
          }
          if (mPolicyListener != null) {
            mPolicyListener.updateUpgradeProgress(mControlInfo.getUpgradeProgress(),
                DeviceType.MOBILE_PHONE);
          }
        } else {
          cancel();
        }
      }

      @Override
      public void onFinish() {

      }
    };
  }

  private void registerReceiver(final BroadcastReceiver receiver) {
    // Only ACTION_AUDIO_STATE_CHANGED is registered, matching the single action mReceiver handles.
    IntentFilter mHeadsetFilter = new IntentFilter(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
    mService.registerReceiver(receiver, mHeadsetFilter);
  }

  private void handleAudioStateChanged(final Intent intent) {
    // A missing extra defaults to disconnected. Any state other than STATE_AUDIO_CONNECTED,
    // including connecting, clears mIsCalling.
    int state =
        intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
    EarUtils.logInfo(TAG, "AUDIO_STATE_CHANGED==> newState=" + state, "");
    if (state == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
      mIsCalling = true;
      onHeadsetAudioConnected();
    } else {
      mIsCalling = false;
      onHeadsetAudioDisconnected();
    }
  }

  /**
   * Empty hook that subclasses can override to react when call audio drops during an upgrade.
   */
  public void onHeadsetAudioDisconnected() {

  }

  /**
   * Empty hook that subclasses can override to react when call audio starts during an upgrade.
   */
  public void onHeadsetAudioConnected() {

  }

  /**
   * Bound to the main looper, so the watchdog and the delayed stop from sendConfirmation run on
   * the UI thread.
   */
  Handler mHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(final Message msg) {
      LogJoiner.o(new StringBuilder("handleMessage, msg.what:"), msg.what, TAG, "");
      switch (msg.what) {
        // The watchdog fired before any finish or error path removed it. It reports error 1 to the
        // listener and does nothing else here.
        case RESET_UPGRADE_PROCESS:
          EarUtils.logInfo(TAG, "force reset upgrade process.", "");
          UpgradeError error = new UpgradeError(1);
          if (mPolicyListener != null) {
            mPolicyListener.handleInstallError(error);
          }
          break;
        default:
          super.handleMessage(msg);
          break;
      }
    }
  };

  BroadcastReceiver mReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context context, final Intent intent) {
      if (intent != null) {
        String action = intent.getAction();
        // The action is rechecked because only headset audio changes are acted on.
        if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(action)) {
          handleAudioStateChanged(intent);
        }
      }
    }
  };

  /**
   * cancel then start restarts the countdown from its full length, even if a tick is already
   * running. It does nothing when no timer was assigned.
   */
  private void startFakePercentageTick() {
    if (mFakePercentageCount != null) {
      mFakePercentageCount.cancel();
      mFakePercentageCount.start();
    }
  }

  private void startUpgrade(final Context context, final File file) {
    EarUtils.logInfo(TAG, "startUpgrade " + file.getAbsolutePath(), "");
    // The file is passed as a file Uri together with a QuabeTraHandler built from isGaiaV3 and 0.
    // The helper is then passed to GaiaClient.e().g.
    Uri fileUri = Uri.fromFile(file);
    QuabeTraHandler connectionHandler =
        new QuabeTraHandler(!DefaultPolicy.this.isGaiaV3(),
            0);
    UpgradeHelper upgradeHelper = new UpgradeHelper(fileUri, connectionHandler,
        new TaskCallback<Void>() {

          @Override
          public void onProgress(final Void progress) {

          }

          @Override
          public void onComplete(final Void result) {
          }

          @Override
          public void onError(final Void error) {
            // Without a service or connection manager, the disconnect check cannot run, so it
            // reports error 111.
            if (mService == null || mService.earbudConnectionManager == null) {
              mPolicyListener.handleInstallError(new UpgradeError(111));
              return;
            }
            final BluetoothDevice device = mService.earbudConnectionManager.mConnectedDevice;
            // A failure while the device is still connected is a transfer error (111), not a
            // disconnect.
            if (device != null
                && mService.earbudConnectionManager.connectionStateHolder.getConnectionState()
                    == app.bluetooth5.ConnectionState.CONNECTED) {
              mPolicyListener.handleInstallError(new UpgradeError(111));
              return;
            }
            EarUtils.logDebug(TAG, "isReadyForUpgrade",
                "Disconnected. Installation stopped. " + device
                    + ", mode=" + DefaultPolicy.this.mControlInfo.getUpgradeMode());
            // A disconnect is reported as error 108 only in FOREGROUND mode; in any other mode
            // nothing is reported.
            if (DefaultPolicy.this.mControlInfo.getUpgradeMode()
                == UpgradeMode.FOREGROUND.value()) {
              mPolicyListener.handleInstallError(new UpgradeError(108));
            }
          }
        });
    GaiaClient.e().g(context.getApplicationContext(), upgradeHelper);
  }

  /**
   * Maps an UpgradeStatus to the TransferState int used by askConfirmation. Any other status gives
   * -1, which askForConfirmation rejects if fromValue yields null for it.
   */
  public int matchConfirmationToType(final UpgradeStatus upgradeStatus) {
    switch (upgradeStatus) {
      case BATTERY_LOW_ON_DEVICE:
        return TransferState.BATTERY_LOW_ON_DEVICE.getValue();
      case COMMIT:
        return TransferState.COMMIT.getValue();
      case IN_PROGRESS:
        return TransferState.IN_PROGRESS.getValue();
      case TRANSFER_COMPLETE:
        return TransferState.TRANSFER_COMPLETE.getValue();
      case WARNING_FILE_IS_DIFFERENT:
        return TransferState.WARNING_FILE_IS_DIFFERENT.getValue();
      default:
        return -1;
    }
  }

  /**
   * Inverse of matchConfirmationToType, used to build the reply the helper sends; other states
   * give null.
   */
  private UpgradeStatus matchTypeToConfirmation(final TransferState type) {
    switch (type) {
      case BATTERY_LOW_ON_DEVICE:
        return UpgradeStatus.BATTERY_LOW_ON_DEVICE;
      case COMMIT:
        return UpgradeStatus.COMMIT;
      case IN_PROGRESS:
        return UpgradeStatus.IN_PROGRESS;
      case TRANSFER_COMPLETE:
        return UpgradeStatus.TRANSFER_COMPLETE;
      case WARNING_FILE_IS_DIFFERENT:
        return UpgradeStatus.WARNING_FILE_IS_DIFFERENT;
      default:
        return null;
    }
  }

  public void sendConfirmation(final int confirmation, final CommitAction option) {
    final TransferState type = TransferState.fromValue(confirmation);
    // An int that matches no TransferState is logged and dropped, so no reply is sent.
    if (type == null) {
      EarUtils.logDebug(TAG, "sendConfirmation", "convert ConfirmationType failed");
      return;
    }
    UpgradeHelper upgradeHelper = new UpgradeHelper(matchTypeToConfirmation(type),
        option, new TaskCallback<Void>() {

      @Override
      public void onProgress(final Void progress) {

      }

      @Override
      public void onComplete(final Void result) {
        // After a SILENT_COMMIT reply, it waits 200 ms on mHandler, then calls stopUpgrade(true).
        // That sends the abort task and reports a silent install finish.
        if (option.getValue() == CommitAction.SILENT_COMMIT.getValue()) {
          mHandler.postDelayed(() -> {
            stopUpgrade(true);
          }, 200);
        }
      }

      @Override
      public void onError(final Void error) {
        // A failed reply has no error details, so it is passed on as a null error.
        onUpgradeError(null);
      }
    });
    GaiaClient.e().g(mService.getApplicationContext(), upgradeHelper);
  }

  private final UpgradeListener mUpgradeSubscriber = new UpgradeListener() {
    @Override
    public ExecutionType getExecutionType() {
      // Events are delivered on the UI thread, matching mHandler's main looper.
      return ExecutionType.UI_THREAD;
    }

    @Override
    public void onError(final UpgradeErrorInfo event) {
      UpgradeError upgradeError = event.upgradeError;
      // The error is chosen by the event type's ordinal. Ordinals 0, 1, 3, 4, 6 and 7 get fixed
      // codes. Ordinal 5 ORs 0xa0 into the device's code, so 0x03 becomes 0xa3. Ordinal 2 and any
      // others keep the event's own upgradeError.
      switch (event.type.ordinal()) {
        case 0:
          upgradeError = new UpgradeError(121);
          break;
        case 1:
          upgradeError = new UpgradeError(1);
          break;
        case 3:
          upgradeError = new UpgradeError(124);
          break;
        case 4:
          upgradeError = new UpgradeError(6);
          break;
        case 5:
          upgradeError =
              new UpgradeError(((ValueHolder) event.errorCode).getValue() | 0xa0, 0);
          break;
        case 6:
          upgradeError = new UpgradeError(129);
          break;
        case 7:
          upgradeError = new UpgradeError(127);
          break;
        default:
          break;
      }
      DefaultPolicy.this.onUpgradeError(upgradeError);
    }

    @Override
    public SettingsCommand getSubscription() {
      return SettingCategory.UPGRADE;
    }

    @Override
    public void onChunkSize(final ConnectionState state, final int chunkSize) {
    }

    @Override
    public void onProgress(final UpgradeEvent event) {
      UploadEventType type = event.eventType;
      UpgradeStep step = event.stage;
      UpgradeStatus status = event.status;
      double progress = event.progress;
      DeviceType progressType = event.deviceType;
      UpgradeResult endType = event.details;

      // STATE events either finish the upgrade at COMPLETE, with the dongle variant when the
      // result says so, or record the new step. UPLOAD_PROGRESS for the phone goes through the
      // progress mapping; earbud progress is passed on raw as an int.
      switch (type) {
        case STATE:
          EarUtils.logParams(TAG, "onProgress",
              new Pair2("type", "STATE"), new Pair2("state", step),
              new Pair2("endType", endType));
          if (step == UpgradeStep.COMPLETE) {
            if (endType == UpgradeResult.COMPLETE_WITH_DONGLE) {
              onUpgradeFinishWithDongle();
            } else {
              onUpgradeFinish();
            }
          } else {
            DefaultPolicy.this.onResumePointChanged(step);
          }
          break;
        case UPLOAD_PROGRESS:
          if (progressType == DeviceType.MOBILE_PHONE) {
            DefaultPolicy.this.onUploadProgress(progress);
          } else {
            if (mPolicyListener != null) {
              EarUtils.logParams(TAG, "onProgress",
                  new Pair2("type", "EAR_PHONE"), new Pair2("progress", progress));
              mPolicyListener.updateUpgradeProgress((int) progress, DeviceType.EAR_PHONE);
            }
          }
          break;
        // The status is turned into an int and then back into a TransferState inside
        // askConfirmation.
        case CONFIRMATION:
          EarUtils.logParams(TAG, "onProgress",
              new Pair2("type", "CONFIRMATION"), new Pair2("confirmation", status));
          DefaultPolicy.this.askConfirmation(DefaultPolicy.this.matchConfirmationToType(status));
          break;
        case END:
          EarUtils.logParams(TAG, "onProgress",
              new Pair2("type", "END"), new Pair2("endType", endType),
              new Pair2("progressType", progressType));
          // END finishes the upgrade only for a phone-side SILENT_COMMIT result; other END results
          // are only logged.
          if (endType == UpgradeResult.SILENT_COMMIT) {
            if (progressType == DeviceType.MOBILE_PHONE) {
              onUpgradeFinish();
            }
          }
          break;
        default:
          break;
      }
    }
  };

  @Override
  public void abortUpgrade() {
    // Teardown happens before the abort is sent, and the task has no callback. As a result, the
    // listener hears neither handleInstallStoped nor an error from this path.
    onTerminate();
    AbortUpgradeTask task = new AbortUpgradeTask(null, 1);
    GaiaClient.e().g(mService.getApplicationContext(), task);
  }
}
