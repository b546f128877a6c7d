/*
 * Automatic earbud firmware updating layered on the base OTA manager. It decides what happens
 * after an update check, based on per-address switches in shared preferences, network type, power
 * saving, ear state and the shared otaState: a silent download, a silent install, a notification
 * or a version-alert dialog. Earbud status and connection events from the event bus schedule
 * checkRunnable and keep the switches reset. check starts a background CheckUpdateTask with this
 * object as its callback, and the notify and handle methods then move otaState and broadcast it.
 * The silentDownloading, silentInstalling and connectChecking flags and the handler's delayed
 * tasks are shared by all of these paths, so the order of setting and clearing them matters.
 */
package app.autocheck;

import app.dalvaria.ui.DialogClickListener;
import app.dalvaria.ui.MultiRoleReceiver;

import app.upgrade2.UpgradeError;

import android.app.AppOpsManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.preference.LogJoiner;

import app.dialog.AlertDialogBuilder;
import app.dialog.DialogUtils;
import app.dialog.VDialog;

import app.compat.SystemPropertiesUtils;
import app.compat.TwsCompatUtils;
import app.compat.ViewUtils;

import app.json.CommonUtils;
import app.earbud.EarbudAttrStore;
import app.earbud.EarbudStatusManager;
import app.dongle2.EarUtils;
import app.cyrotia.LocalSkillHandler;
import link.ConnectionState;
import app.bluetooth.profile.EarbudConnectionManager;
import app.tws.event.ConnectionStateEvent;
import app.tws.event.EarbudStatusEvent;
import app.delegate2.DelegatingHandler;
import app.update.CheckUpdateTask;
import app.flags2.FeatureFlags;
import app.concurrent.TaskExecutor;
import app.executor.BackgroundExecutor;
import choice.EffectSettingCallback;
import app.jovi.FileUtils2;
import logging.LogHelper;
import logutil.TwsLogUtils;
import toolbar.MessageBuilder;
import annotations.ProxyFactory;
import pool.Pair2;
import upgrade.DeviceType;
import ota.OtaManagerImpl;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.google.gson.Gson;
import com.vivo.commonbase.bean.EarbudAttr;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.commonbase.bean.UpdateInfo;
import com.vivo.commonbase.bean.Zip;
import com.vivo.service.earbud.notification.NotificationReceiver;
import com.vivo.service.earbud.notification.TwsNotificationManager;
import com.vivo.service.settings.EarbudSettingsManager;
import com.vivo.service.upgrade.earbud.install.UpgradeMode;
import com.vivo.tws.bean.EarbudModels;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.bean.OtaEvent;
import com.vivo.tws.bean.OtaStage;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.upgradelibrary.common.domain.DomainManager;
import com.vivo.vipc.BaseServer;
import com.vivo.vipc.TwsOtaServer;

import appcontext.AppContextHolder;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;

/**
 * Each overridden handler calls the superclass first and then adds notifications, profile
 * reconnection and timeout cleanup, so state kept by the base class is already updated when these
 * extra steps run.
 */
public final class SmartOtaImpl extends OtaManagerImpl implements SmartOtaManager {
   public Context context3;
   public AutoCheckHelper autoCheckHelper;
   /**
    * Set by compareAndSet in notifyCheckUpdateFinish just before a silent download2 and cleared in
    * notifyDownloadFailed. While it is true, a download failure goes straight to the superclass,
    * with no retry and no failure notification.
    */
   public AtomicBoolean silentDownloading;
   /**
    * Set by installSilent and setSilentInstall, and cleared by cancelSilentInstallTimeout and
    * resetUpgradeModeIfBackground. While it is true, install notifications are suppressed and
    * reconnectDeviceProfile does nothing.
    */
   public AtomicBoolean silentInstalling;
   /**
    * Reset to 0 by download2. notifyDownloadFailed posts a retry only while this count is below 3.
    */
   public AtomicInteger checkRetryCount;
   /**
    * Read and cleared in one step by compareAndSet(true, false) in notifyCheckUpdateFinish, so
    * only one check result takes the version-alert branch. It is also cleared on check failure and
    * when a result has a null info or update.
    */
   public AtomicBoolean connectChecking;
   /**
    * Only the second element is replaced, with the current time, on each shown progress
    * notification. The first is cast and carried over, so this pair must be non-null before
    * handleUpgradeStart or updateInstallProgress shows one.
    */
   public Pair2 upgradeStartTime;
   /**
    * Runs every delayed task of this class. Only check guards it against null; the other users
    * assume it is set.
    */
   public Handler handler;
   public NotificationReceiver notificationReceiver;
   /**
    * Posted 6000 ms after an "is_from_earbud_changed" status event, and removed by check and on
    * disconnect so that at most one delayed check is pending.
    */
   public SmartOtaTask checkRunnable;
   public GlobalSettingWatcher globalSettingObserver;
   /**
    * Removed when a silent download starts and when any download fails.
    */
   public SmartOtaTask silentInstallTimeout;
   /**
    * Posted 600000 ms (ten minutes) after a silent install begins, and removed by
    * cancelSilentInstallTimeout once an install finishes, errs or stops.
    */
   public SmartOtaTask silentInstallRunnable;
   /**
    * At most one dialog is kept: an open one is dismissed before a new one is built, and again
    * when the connection drops.
    */
   public VDialog upgradeDialog = null;
   public MultiRoleReceiver multiRoleReceiver;
   /**
    * The update and address from the last download2 call are kept here, together with downloadAddr
    * below.
    */
   public UpdateInfo updateInfo;
   public String downloadAddr;
   public SmartOtaTask retryDownloadRunnable;

   /**
    * Smart updating is allowed only when the update data's way is 1 or 2. For example, way 3 gives
    * false, as does a null info or null data.
    */
   public static boolean canSmartOta(UpdateInfo info) {
      if (info != null && info.getData() != null) {
         if (info.getData().getWay() != 1 && info.getData().getWay() != 2) {
            return false;
         }
         return true;
      }
      return false;
   }

   /**
    * Reads the model's JSON config from the adapter service and parses it with Gson. The result is
    * true only when both the smartUpgrade and the versionUpgrade feature values are above 0. A
    * missing service, a parse error or a null bean (caught as an exception) gives false.
    */
   public static boolean supportSmartUpgrade(String model) {
      VivoAdapterService service = VivoAdapterService.getInstance();
      if (service != null) {
         String config = service.twsConfigManager.getConfigJsonByModel(model);
         try {
            TwsConfig.TwsConfigBean bean = new Gson().fromJson(config, TwsConfig.TwsConfigBean.class);
            int smartUpgrade = bean.getFeature().getSmartUpgrade();
            int versionUpgrade = bean.getFeature().getVersionUpgrade();
            if (smartUpgrade > 0 && versionUpgrade > 0) {
               return true;
            }
         } catch (Exception e) {
            TwsLogUtils.logDebugWithThrowable("SmartOtaImpl", "supportSmartUpgrade", e);
         }
      }

      return false;
   }

   /**
    * Gives a three-way result: the center switch value when the center setting changed after this
    * earbud's own switch, null otherwise. The change time stored for the mac is used, falling back
    * to the peer when the mac has 0. Example: "true_500" with a stored time of 300 gives true;
    * with a stored time of 600 it gives null.
    */
   public static Boolean getCenterSmartSwitchSettingsValue(Context context, EarbudAttr attr) {
      if (context != null) {
         try {
            String value = Settings.Global.getString(context.getContentResolver(), "connection_center_firmware_upgrade");
            if (!TextUtils.isEmpty(value)) {
               // value holds "<switch>_<change time>"
               String[] parts = value.split("_");
               // A value without "_" has one part and falls through to null. A non-numeric time
               // part throws in parseLong, which is caught below and also gives null.
               if (parts.length > 1) {
                  String time = parts[1];
                  String mac = attr.getMac();
                  long changeTime = context.getApplicationContext().getSharedPreferences("smart_upgrade_change_switch", 0).getLong(mac, 0L);
                  if (changeTime == 0L) {
                     String peer = attr.getPeer();
                     changeTime = context.getApplicationContext().getSharedPreferences("smart_upgrade_change_switch", 0).getLong(peer, 0L);
                  }

                  Boolean result;
                  if (Long.parseLong(time) > changeTime) {
                     result = Boolean.parseBoolean(parts[0]);
                  } else {
                     result = null;
                  }

                  TwsLogUtils.logInfo("SmartOtaImpl", "getCenterSmartSwitchSettingsValue, time: " + time + " , childChangeSwitchTime: " + changeTime + " , " + result);
                  return result;
               }
            }
         } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("SmartOtaImpl", "getSwitchResult: ", e);
            return null;
         }
      }

      return null;
   }

   /**
    * Each of the two addresses, the earbud and its peer, must either equal the all-zero address,
    * which passes without a lookup, or be a valid address whose stored smart-upgrade value is 1.
    * Any other stored value, such as the 0 that the reset methods write, turns the switch off for
    * both.
    */
   public static boolean isSmartOtaOn(Context context, String addr) {
      String peer = EarbudAttrStore.getPeerAddress(context, addr);
      TwsLogUtils.logDebug("SmartOtaImpl", "isSmartOtaOn, peer :" + ViewUtils.maskAddress(peer) + ";addr:" + ViewUtils.maskAddress(addr));
      return (peer.equals("00:00:00:00:00:00") || BluetoothAdapter.checkBluetoothAddress(peer) && CommonUtils.getSmartUpgradeInt(context, 0, peer) == 1)
            && (addr.equals("00:00:00:00:00:00") || BluetoothAdapter.checkBluetoothAddress(addr) && CommonUtils.getSmartUpgradeInt(context, 0, addr) == 1);
   }

   /**
    * The address's own "smart_upgrade_network" entry is used when it is a valid, non-zero address;
    * otherwise the peer's entry is used. Only the string "1" counts as support, and a missing
    * entry reads as "0", so it gives false.
    */
   public static boolean isSupportMobileDownload(Context context, String addr) {
      String peer = EarbudAttrStore.getPeerAddress(context, addr);
      TwsLogUtils.logDebug("SmartOtaImpl", "isSupportMobileDownloadpeer :" + ViewUtils.maskAddress(peer) + ";addr:" + ViewUtils.maskAddress(addr));
      boolean supported;
      // When addr is invalid or all-zero and the peer is too, the method returns false without
      // reading preferences.
      if (!addr.equals("00:00:00:00:00:00") && BluetoothAdapter.checkBluetoothAddress(addr)) {
         supported = "1".equals(CommonUtils.getMultiProcessPrefs(context, "smart_upgrade_network").getString(addr, "0"));
      } else {
         if (peer.equals("00:00:00:00:00:00") || !BluetoothAdapter.checkBluetoothAddress(peer)) {
            return false;
         }

         supported = "1".equals(CommonUtils.getMultiProcessPrefs(context, "smart_upgrade_network").getString(peer, "0"));
      }

      return supported;
   }

   /** The SimpleEarInfo of the earbud with that address, or null when the service holds no status for it. */
   public static SimpleEarInfo getEarInfo(String addr) {
      VivoAdapterService service = VivoAdapterService.getInstance();
      EarbudStatusManager statusManager = service != null ? service.bleHelper : null;
      EarbudStatus status = statusManager != null ? statusManager.getEarbudStatusByAddress(addr) : null;
      return status != null ? SimpleEarInfo.newInstance(status) : null;
   }

   /**
    * A failed download that was not silent is retried through retryDownloadRunnable after 3000 ms
    * while checkRetryCount is below 3. Past that, the failure goes to the superclass and a failure
    * notification is shown. A silent download goes only to the superclass, with no user-facing
    * notice.
    */
   @Override
   public final void notifyDownloadFailed(SimpleEarInfo info, UpdateInfo update, int errorCode) {
      if (!this.silentDownloading.get()) {
         if (this.checkRetryCount.get() < 3) {
            this.handler.postDelayed(this.retryDownloadRunnable, 3000L);
         } else {
            super.notifyDownloadFailed(info, update, errorCode);
            TwsNotificationManager.showDownloadFailedNotification(this.context3, errorCode, info.getMac1(), info.getEarModel(), this.otaState);
         }
      } else {
         super.notifyDownloadFailed(info, update, errorCode);
      }

      // In every case the silent-install timeout is removed and silentDownloading is cleared, so a
      // later automatic check can start a new silent download through compareAndSet.
      this.handler.removeCallbacks(this.silentInstallTimeout);
      this.silentDownloading.set(false);
   }

   /**
    * Returns true only when a CheckUpdateTask was submitted; its result arrives later through the
    * callback set to this object. On mobile data, an automatic check needs both the smart switch
    * and the mobile-download permission for the address, otherwise it stops before anything is
    * logged.
    */
   public final boolean check(String addr, boolean auto) {
      if (auto && TwsCompatUtils.isMobileNetworkConnected(this.context3) && (!isSmartOtaOn(this.context3, addr) || !isSupportMobileDownload(this.context3, addr))) {
         return false;
      }

      if (this.handler != null) {

         try {
            // Removing checkRunnable here keeps a delayed check from running again right after
            // this direct one.
            this.handler.removeCallbacks(this.checkRunnable);
         } catch (Exception e) {
            TwsLogUtils.logInfoWithThrowable("SmartOtaImpl", "check removeCallbacks error", e);
         }
      }

      Pair2[] params;
      if (auto) {
         params = new Pair2[]{new Pair2("addr", ViewUtils.maskAddress(addr)), new Pair2("auto", true)};
         EarUtils.logParams("OtaManagerImpl", "check", params);
      } else {
         params = new Pair2[]{new Pair2("addr", ViewUtils.maskAddress(addr)), new Pair2("auto", false)};
         EarUtils.logParams("OtaManagerImpl", "check", params);
      }

      boolean started = false;
      // States 1, 3 and 5 block a new check. The same getState value is read three times rather
      // than once.
      if (this.otaState.getState().intValue() != 1 && this.otaState.getState().intValue() != 3 && this.otaState.getState().intValue() != 5) {
         SimpleEarInfo earInfo = getEarInfo(addr);
         EarUtils.logInfo("OtaManagerImpl", "check, ear info = " + earInfo, "");
         if (earInfo != null) {
            int minVersion = java.lang.Math.min(earInfo.getLeftVersion(), earInfo.getRightVersion());
            // Ear info counts as usable only with both macs and a project set, and the lower of
            // the two versions strictly between 0 and 0xFFFF. Example: left 0x0102 and right 0
            // give a minimum of 0, so the check is refused and reported as finished with no
            // update.
            if (!TextUtils.isEmpty(earInfo.getMac1()) && !TextUtils.isEmpty(earInfo.getMac2()) && !TextUtils.isEmpty(earInfo.getProject()) && minVersion > 0 && minVersion < '\uffff') {
               VivoAdapterService service = VivoAdapterService.getInstance();
               BluetoothDevice device = null;
               if (service != null) {
                  device = service.earbudConnectionManager.mConnectedDevice;
               }

               if (device == null) {
                  EarUtils.logInfo("OtaManagerImpl", "check ignore, no device connected", "");
               } else if (!TextUtils.equals(device.getAddress(), earInfo.getMac1()) && !TextUtils.equals(device.getAddress(), earInfo.getMac2())) {
                  EarUtils.logInfo("OtaManagerImpl", "check ignore, target device isn't connected, target=" + ViewUtils.maskAddress(addr) + ", earInfo=" + earInfo, "");
               } else {
                  Context context = this.context;
                  if (context != null && ProxyFactory.isEarInfoValid(earInfo)) {
                     CheckUpdateTask task = new CheckUpdateTask();
                     task.context = context;
                     task.earInfo = earInfo;
                     task.callback = this;
                     // The flag comes straight from the auto parameter.
                     task.manualCheck = auto;
                     // The server's address is a setting of the domains file (files/domains/<package>).
                     task.baseUrl = new DomainManager((Application) context.getApplicationContext()).resolveDomain("earbud_ota_check_url", "https://update-server.example", context.getPackageName());
                     task.crypto = DelegatingHandler.getInstance();
                     task.service = VivoAdapterService.getInstance();
                     ThreadPoolExecutor executor = ((BackgroundExecutor) TaskExecutor.getInstance().executor).executor;
                     String[] args = new String[1];
                     StringBuilder builder = new StringBuilder();
                     builder.append(System.currentTimeMillis());
                     builder.append("");
                     // The single task argument is the current time in milliseconds, written as a
                     // decimal string.
                     args[0] = builder.toString();
                     task.executeOnExecutor(executor, args);
                     started = true;
                  }
               }
            } else {
               EarUtils.logParams("OtaManagerImpl", "check ignore", new Pair2[]{new Pair2("earInfo", earInfo)});
               // Reporting a null update clears connectChecking in notifyCheckUpdateFinish and
               // moves otaState to the check stage, unless an install state (3 or 5) is active.
               this.notifyCheckUpdateFinish(earInfo, (UpdateInfo)null);
            }
         }
      } else {
         params = new Pair2[]{new Pair2("state", this.otaState.getState()), new Pair2("triggerSource", auto ? "auto" : "manual"), new Pair2("thread", Thread.currentThread().getName())};
         EarUtils.logParams("OtaManagerImpl", "check ignore", params);
      }

      return started;
   }

   /**
    * Returns whatever startUpgradeDownload returns, or false when otaState is 3 or 5. The retry
    * counter is reset first, so every new download gets its own three retries in
    * notifyDownloadFailed.
    */
   public final boolean download2(String addr, UpdateInfo update, boolean silent) {
      this.updateInfo = update;
      this.downloadAddr = addr;
      this.checkRetryCount.set(0);
      Pair2[] params = new Pair2[]{new Pair2("addr", addr)};
      EarUtils.logParams("OtaManagerImpl", "download", params);
      if (this.otaState.getState().intValue() != 3 && this.otaState.getState().intValue() != 5) {
         SimpleEarInfo earInfo = getEarInfo(addr);
         Context context = this.context;
         return LocalSkillHandler.startUpgradeDownload(context, update, earInfo, this, silent);
      } else {
         EarUtils.logParams("OtaManagerImpl", "download ignore", new Pair2[]{new Pair2("state", this.otaState.getState())});
         return false;
      }
   }

   /**
    * The profile is reconnected before cancelSilentInstallTimeout clears silentInstalling. Because
    * of this order, a finished silent install leaves the profile alone; swapping the two calls
    * would reconnect after silent installs too.
    */
   @Override
   public final void handleAllDeviceInstallFinish(EarbudStatus status) {
      super.handleAllDeviceInstallFinish(status);
      if (!this.silentInstalling.get() && status != null && status.getAttr() != null) {
         TwsLogUtils.logInfo("SmartOtaImpl", "handleAllDeviceInstallFinish sendNotification");
         TwsNotificationManager.showInstallSuccessfulNotification(this.context3, status.getAttr().getMac(), status.getAttr().getModel(), this.otaState, status.isDongleUpdate());
      }

      this.reconnectDeviceProfile();
      this.cancelSilentInstallTimeout();
   }

   @Override
   public final void handleInstallError(EarbudStatus status, UpgradeError error, int mode) {
      super.handleInstallError(status, error, mode);
      // The failure notification is skipped only for background mode. The error is converted
      // before it is shown.
      if (mode != UpgradeMode.BACKGROUND.value() && status != null && status.getAttr() != null && error != null) {
         TwsNotificationManager.showInstallFailedNotification(this.context3, OtaManagerImpl.covertToVivoUpgradeError(error), status.getAttr().getMac(), status.getAttr().getModel(), this.otaState);
      }

      this.reconnectDeviceProfile();
      this.cancelSilentInstallTimeout();
   }

   @Override
   public final void handleInstallReboot(EarbudStatus status) {
      super.handleInstallReboot(status);
      if (!this.silentInstalling.get() && status != null && status.getAttr() != null) {
         TwsNotificationManager.showInstallRebootNotification(this.context3, status.getAttr().getMac(), status.getAttr().getModel(), this.otaState);
      }
   }

   /**
    * Unlike the finish and error handlers, this cancels the timeout first, which clears
    * silentInstalling, so the following reconnect always runs when the service exists.
    */
   @Override
   public final void handleInstallStopped(EarbudStatus status) {
      super.handleInstallStopped(status);
      this.cancelSilentInstallTimeout();
      TwsNotificationManager.dismissDownloadAndInstallNotify();
      this.reconnectDeviceProfile();
   }

   /**
    * Silent completion only clears notifications and the timeout and does not reconnect the
    * profile.
    */
   @Override
   public final void handleSilentInstallFinish(EarbudStatus status) {
      super.handleSilentInstallFinish(status);
      TwsNotificationManager.dismissDownloadAndInstallNotify();
      this.cancelSilentInstallTimeout();
   }

   @Override
   public final void handleUpgradeStart(EarbudStatus status) {
      // resetUpgradeModeIfBackground runs before the notification check. When the upgrade screen
      // is open, it promotes a background install to foreground and clears silentInstalling, so
      // the progress notification is then shown.
      super.handleUpgradeStart(status);
      this.resetUpgradeModeIfBackground();
      if (!this.silentInstalling.get() && status != null && status.getAttr() != null) {
         TwsNotificationManager.showInstallProgressNotification(this.context3, 0, status.getAttr().getMac(), status.getAttr().getModel(), this.otaState);
         this.upgradeStartTime = new Pair2((Long)this.upgradeStartTime.first, System.currentTimeMillis());
      }
   }

   @Override
   @Subscribe
   public void onConnectionStateEvent(ConnectionStateEvent event) {
      super.onConnectionStateEvent(event);
      if (event != null) {
         ConnectionState state = event.state;
         if (state != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("state=");
            builder.append(state);
            EarUtils.logDebug("SmartOtaImpl", "onConnectionStateEvent", builder.toString());
            // On disconnect, the pending delayed check is dropped and an open alert dialog is
            // closed, since both refer to a device that is gone.
            if (state == ConnectionState.DISCONNECTED) {
               this.handler.removeCallbacks(this.checkRunnable);
               if (this.upgradeDialog != null && this.upgradeDialog.isShowing()) {
                  this.upgradeDialog.dismiss();
               }
            }
         }
      }

   }

   /**
    * Status events whose info came from the earbud with an attr keep the switches, notifications,
    * the delayed check and the settings watcher up to date. Any other event unregisters the
    * watcher. The event's status must be non-null, since it is read before any check.
    */
   @Subscribe
   public void onEarbudStatusEvent(EarbudStatusEvent event) {
      EarbudStatus status = event.status;
      TwsLogUtils.logDebug("SmartOtaImpl", "onEarbudStatusEventstatus.getInfoFromEarBud:" + status.getInfoFromEarBud() + ";type:" + event.type);
      if (status.getInfoFromEarBud() && status.getAttr() != null) {
         EarbudAttr attr = status.getAttr();
         // The model must be non-negative and at least one of mac and peer must be a valid
         // address; otherwise the method logs and returns early.
         if (attr.getModel() >= 0 && (BluetoothAdapter.checkBluetoothAddress(attr.getMac()) || BluetoothAdapter.checkBluetoothAddress(attr.getPeer()))) {
            // When either the mac's or the peer's switch has never been stored (reads -1), both
            // are written as 0 and the not-notify flag is set.
            if (CommonUtils.getSmartUpgradeInt(this.context3, -1, attr.getMac()) != -1 && CommonUtils.getSmartUpgradeInt(this.context3, -1, attr.getPeer()) != -1) {
               // both switches are already stored; their values are read but not acted on
               if (CommonUtils.getSmartUpgradeInt(this.context3, -1, attr.getMac()) == 1) {
               }

               if (CommonUtils.getSmartUpgradeInt(this.context3, -1, attr.getPeer()) == 1) {
               }

               TwsLogUtils.logError("SmartOtaImpl", "updateSmartSwitchSettingsValue\uff0c third app not support smart ota !");
            } else {
               this.resetSmartOtaSwitch(attr);
            }

            // Whenever the center setting is newer than this earbud's own switch change, both
            // switches are written as 0, whatever the center value is.
            if (getCenterSmartSwitchSettingsValue(this.context3, attr) != null) {
               this.resetSmartOtaSwitchOnCenterOff(getCenterSmartSwitchSettingsValue(this.context3, attr), attr);
            }

            // Ear-state bits 1 and 2 both set dismiss notification 206. Otherwise an out-of-base
            // alert may follow.
            if ((status.getEarState() & 1) == 1 && (status.getEarState() & 2) == 2) {
               TwsNotificationManager.dismissNotification(206);
            } else if (!EarUtils.isUpgradeActivityRunning(this.context3) && !this.silentInstalling.get() && this.otaState.getState().intValue() == 5 && this.otaState.getEvent().intValue() != OtaEvent.INSTALL_REBBOT.value()) {
               // By Java precedence, foreground mode alone is enough, while single-manual mode
               // also needs neither ear-state bit 1 nor bit 2 set.
               if (this.otaState.getUpgradeMode() == UpgradeMode.FOREGROUND.value() || this.otaState.getUpgradeMode() == UpgradeMode.SINGLE_MANUAL.value() && (status.getEarState() & 1) != 1 && (status.getEarState() & 2) != 2) {
                  TwsNotificationManager.showOutBaseAlertNotify(this.context3, status.getAttr().getMac(), status.getAttr().getModel(), this.otaState);
               }
            }

            // Only the "is_from_earbud_changed" event type schedules a version check, 6000 ms
            // later.
            if (status.getInfoFromEarBud() && "is_from_earbud_changed".equals(event.type)) {
               if (status.getAttr() == null) {
                  EarUtils.logDebug("SmartOtaImpl", "checkEarbudVersion", "bad attr");
               } else {
                  EarUtils.logInfo("SmartOtaImpl", "checkEarbudVersion start", "");
                  this.handler.postDelayed(this.checkRunnable, 6000L);
               }
            }

            // The watcher is created only once per stay in this state and is replaced only after
            // the else branch below sets the field back to null.
            if (this.globalSettingObserver == null) {
               this.globalSettingObserver = new GlobalSettingWatcher(new EffectSettingCallback(this, 1, status));
            }
         } else {
            TwsLogUtils.logError("SmartOtaImpl", "onEarbudStatusEvent model or mac or peer is wrong");
            return;
         }
      } else {
         if (this.globalSettingObserver != null) {

            try {
               // A SecurityException while unregistering is logged, and the field is still cleared
               // so that a later event can create a fresh watcher.
               AppContextHolder.context.getApplicationContext().getContentResolver().unregisterContentObserver(this.globalSettingObserver);
               TwsLogUtils.logDebug("GlobalSettingWatcher", "Stop listening connection_center_firmware_upgrade");
            } catch (SecurityException e) {
               TwsLogUtils.logErrorWithThrowable("GlobalSettingWatcher", "Insufficient permissions to listen connection_center_firmware_upgrade", e);
            }

            this.globalSettingObserver = null;
         }

      }
   }

   /**
    * Unless an install state (3 or 5) is active, otaState returns to the check stage with state 0
    * and a CHECK_FAILED event, the error code goes in as the option, and the state is broadcast
    * for mac1, which needs a non-null info. The auto check is cancelled and connectChecking is
    * cleared in every case.
    */
   public final void notifyCheckUpdateFailed(SimpleEarInfo info, int error) {
      Integer state = this.otaState.getState();
      Pair2[] params = new Pair2[]{new Pair2("error", error), new Pair2("currentState", state)};
      EarUtils.logParams("OtaManagerImpl", "notifyCheckUpdateFiled", params);
      if (this.otaState.getState().intValue() != 3 && this.otaState.getState().intValue() != 5) {
         this.otaState.setStage(OtaStage.CHECK.value());
         this.otaState.setState(0);
         this.otaState.setEvent(OtaEvent.CHECK_FAILED.value());
         this.otaState.setOption(String.valueOf(error));
         this.otaState.setUpdateInfo((UpdateInfo)null);
         params = new Pair2[]{new Pair2("fromState", state), new Pair2("toState", this.otaState.getState()), new Pair2("trigger", "checkFailed"), new Pair2("error", error)};
         EarUtils.logParams("OtaManagerImpl", "stateTransition", params);
         BaseServer.sendNotification(TwsOtaServer.class, "ota_state_changed", info.getMac1(), this.otaState);
      } else {
         EarUtils.logParams("OtaManagerImpl", "notifyCheckUpdateFiled check result ignore", new Pair2[]{new Pair2("state", this.otaState.getState()), new Pair2("reason", "concurrentConflict"), new Pair2("thread", Thread.currentThread().getName())});
      }

      this.autoCheckHelper.cancelAutoCheck();
      this.connectChecking.compareAndSet(true, false);
   }

   /**
    * This method works in two parts. The first moves otaState from the check result, unless state
    * 3 or 5 is active, and broadcasts it. The second chooses what follows: the version-alert path
    * when connectChecking was set, otherwise the automatic path while an auto check runs.
    */
   public final void notifyCheckUpdateFinish(SimpleEarInfo info, UpdateInfo update) {
      Integer state = this.otaState.getState();
      Pair2[] params = new Pair2[]{new Pair2("update", update), new Pair2("currentState", state)};
      EarUtils.logParams("OtaManagerImpl", "notifyCheckUpdateFinish", params);
      if (this.otaState.getState().intValue() != 3 && this.otaState.getState().intValue() != 5) {
         if (update != null) {
            this.otaState.setEvent(OtaEvent.CHECK_FINISH.value());
            if (update.getData() != null && update.getData().getZip() != null) {
               String filePath = CommonUtils.getStringPref(this.context, "update_file_path", "", "update_info");
               File file = new File(filePath);
               Zip zip = update.getData().getZip();
               // A stored package is reused only when the saved file exists and its getFileSha256
               // digest equals the zip's getMd5 value. That leads to the install stage with state
               // 4; anything else leads to the download stage with state 2.
               if (file.exists() && TextUtils.equals(zip.getMd5(), FileUtils2.getFileSha256(filePath))) {
                  EarUtils.logDebug("OtaManagerImpl", "notifyCheckUpdateFinish", "has new package");
                  this.otaState.setStage(OtaStage.INSTALL.value());
                  this.otaState.setState(4);
               } else {
                  this.otaState.setStage(OtaStage.DOWNLOAD.value());
                  this.otaState.setState(2);
               }
            } else {
               this.otaState.setStage(OtaStage.DOWNLOAD.value());
               this.otaState.setState(2);
            }

            this.otaState.setOption("");
            this.otaState.setUpdateInfo(update);
            // The policy helper gets the same update, or null below, so that it stays in step with
            // otaState.
            this.policyHelper.setUpgradeInfo(update);
         } else {
            this.otaState.setStage(OtaStage.CHECK.value());
            this.otaState.setEvent(OtaEvent.CHECK_FINISH.value());
            this.otaState.setState(0);
            this.otaState.setOption("");
            this.otaState.setUpdateInfo((UpdateInfo)null);
            this.policyHelper.setUpgradeInfo((UpdateInfo)null);
         }

         params = new Pair2[]{new Pair2("fromState", state), new Pair2("toState", this.otaState.getState()), new Pair2("trigger", "checkFinish"), new Pair2("hasUpdate", update != null)};
         EarUtils.logParams("OtaManagerImpl", "stateTransition", params);
         BaseServer.sendNotification(TwsOtaServer.class, "ota_state_changed", info.getMac1(), this.otaState);
      } else {
         EarUtils.logParams("OtaManagerImpl", "notifyCheckUpdateFinish check result ignore", new Pair2[]{new Pair2("state", this.otaState.getState()), new Pair2("reason", "concurrentConflict"), new Pair2("thread", Thread.currentThread().getName())});
      }

      // The logged values match the conditions tested in the branches below, so the log shows why
      // a branch was taken.
      if (info != null && update != null) {
         Pair2[] checkParams = new Pair2[8];
         checkParams[0] = new Pair2("isAutoChecking", this.autoCheckHelper.checkRunning.get());
         checkParams[1] = new Pair2("isSmartOtaOn", isSmartOtaOn(this.context3, info.getMac1()));
         checkParams[2] = new Pair2("isWifi", TwsCompatUtils.isWifiNetworkConnected(this.context3));
         checkParams[3] = new Pair2("state", this.otaState.getState());
         checkParams[4] = new Pair2("isSupportMobileDownload", isSupportMobileDownload(this.context3, info.getMac1()));
         checkParams[5] = new Pair2("isConnectChecking", this.connectChecking.get());
         int way;
         if (update.getData() != null) {
            way = update.getData().getWay().intValue();
         } else {
            way = -1;
         }

         checkParams[6] = new Pair2("way", way);
         checkParams[7] = new Pair2("canSmartOta", canSmartOta(update));
         EarUtils.logParams("SmartOtaImpl", "notifyCheckUpdateFinish", checkParams);
         // compareAndSet makes sure only the first result after a connect check takes this branch.
         if (this.connectChecking.compareAndSet(true, false)) {
            boolean hasNewVersion = CommonUtils.getPrefs(this.context3, "update_info").getBoolean("has_new_version", false);
            EarUtils.logDebug("SmartOtaImpl", "checkEarbudVersion", "state=" + this.otaState.getState() + ", " + hasNewVersion + ", mLeftEarBudSoftVersion=" + info.getLeftVersion() + ", mRightEarBudSoftVersion=" + info.getRightVersion() + ", mModel=" + info.getEarModel() + ", device=" + ViewUtils.maskAddress(info.getMac1()));
            // The alert continues only for models that isTwsNeoOrNewer accepts, with the
            // "has_new_version" preference true, and when otaState is not 5.
            if (!EarbudModels.isTwsNeoOrNewer(info.getEarModel()) || !hasNewVersion || this.otaState.getState().intValue() == 5) {
               return;
            }

            TwsLogUtils.logDebug("SmartOtaImpl", "shouldShowRecommandUpgradeDialog: info[" + update + "]\n" + "data" + '[' + update.getData() + ']');
            // Only way 2 leads to the alert. Ways 1 and 3 end here on this path.
            if (update.getData() == null || update.getData().getWay() != 2) {
               return;
            }

            VivoAdapterService service = VivoAdapterService.getInstance();
            if (service != null) {
               EarbudStatusManager statusManager = service.bleHelper;
               if (statusManager != null) {
                  EarbudStatus earbudStatus = statusManager.getEarbudStatus2();
                  if (earbudStatus == null) {
                     return;
                  }

                  boolean leftConnected;
                  // An earbud counts as present only when its battery is not -1 and its software
                  // version is not 65535. Both must be present to go on.
                  if (earbudStatus.getLeftBattery() != -1 && earbudStatus.getLeftSw() != 65535) {
                     leftConnected = true;
                  } else {
                     leftConnected = false;
                  }

                  boolean rightConnected;
                  if (earbudStatus.getRightBattery() != -1 && earbudStatus.getRightSw() != 65535) {
                     rightConnected = true;
                  } else {
                     rightConnected = false;
                  }

                  if (!leftConnected || !rightConnected) {
                     TwsLogUtils.logInfo("SmartOtaImpl", "left or right earhone not connected");
                     return;
                  }

                  if (this.otaState.getState().intValue() == 5) {
                     EarUtils.logDebug("SmartOtaImpl", "mEarbudVersionAlertRunable", "ignore showDiffVersionRemindOrNotification, cause isLocalUpgrading");
                     return;
                  }

                  service = VivoAdapterService.getInstance();
                  if (service != null) {
                     statusManager = service.bleHelper;
                     if (statusManager != null && service.earbudConnectionManager != null) {
                        EarbudStatus currentStatus = statusManager.getEarbudStatus2();
                        if (currentStatus != null) {
                           EarbudConnectionManager connectionManager = service.earbudConnectionManager;
                           Context gameContext = this.context3;
                           boolean gameInForeground;
                           // Game mode is read from the system setting "is_game_mode", where 1
                           // means on.
                           if (gameContext != null && 1 == Settings.System.getInt(gameContext.getContentResolver(), "is_game_mode", 0)) {
                              gameInForeground = true;
                           } else {
                              gameInForeground = false;
                           }

                           Context appContext = this.context3;
                           AppOpsManager appOps = (AppOpsManager)appContext.getSystemService("appops");
                           boolean hasFlowPermission = false;
                           if (appOps != null) {
                              // checkOpNoThrow reports the system alert window op for this app's
                              // uid and package.
                              int opMode = appOps.checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(), appContext.getPackageName());
                              // An op mode of 0 is also accepted as permission, as well as
                              // canDrawOverlays.
                              if (Settings.canDrawOverlays(appContext) || opMode == 0) {
                                 hasFlowPermission = true;
                              }
                           }

                           boolean infoFromEarBud = currentStatus.getInfoFromEarBud();
                           boolean deviceConnected = connectionManager.isProfileConnected();

                           // The version-alert notification is posted whenever the earbud info is
                           // live and the profile is connected, before and apart from the
                           // game-mode and permission checks that follow.
                           if (infoFromEarBud && deviceConnected) {
                              EarbudAttr alertAttr = currentStatus.getAttr();
                              if (alertAttr == null) {
                                 EarUtils.logDebug("SmartOtaImpl", "popDiffVersionNotification", "attr null");
                              } else {
                                 TwsNotificationManager.showEarbudVersionAlertNotification(this.context3, alertAttr);
                              }
                           }

                           LogJoiner.w(MessageBuilder.build("showDiffVersionRemindOrNotification isGameInForeground=", gameInForeground, ", hasFlowPermission=", hasFlowPermission, ", isGetInfoFromEarbud="), infoFromEarBud, "SmartOtaImpl");

                           VDialog dialog;
                           // With the feature flag off, a system dialog is shown, which needs no
                           // game mode and the overlay permission. With it on, a "show_low_alert"
                           // message carrying the attr is sent instead, with no permission needed.
                           if (!FeatureFlags.enabled) {
                              if (this.context3 != null && !gameInForeground && hasFlowPermission && infoFromEarBud && deviceConnected) {
                                 EarbudAttr dialogAttr = currentStatus.getAttr();
                                 Context dialogContext = this.context3;
                                 // An earlier dialog is closed first, so that only one alert is
                                 // shown at a time.
                                 if (this.upgradeDialog != null && this.upgradeDialog.isShowing()) {
                                    this.upgradeDialog.dismiss();
                                 }

                                 AlertDialogBuilder builder = new AlertDialogBuilder(dialogContext, -2);
                                 builder.setTitle2(dialogContext.getString(2131821209, new Object[]{TwsNotificationManager.getDeviceName(dialogAttr.getModel())}));
                                 builder.setSubTitleText(dialogContext.getString(2131821208, new Object[]{TwsNotificationManager.getDeviceName(dialogAttr.getModel())}));
                                 builder.setNegativeButton2(dialogContext.getString(2131822569), null);
                                 builder.setPositiveButton2(dialogContext.getString(2131821095), new DialogClickListener(this, 7, dialogAttr));
                                 this.upgradeDialog = builder.create();
                                 this.upgradeDialog.setCanceledOnTouchOutside(false);
                                 if (this.upgradeDialog.getWindow() != null) {
                                    // 2038 is the platform's application-overlay window type,
                                    // which lets the dialog appear over other apps using the
                                    // permission checked above.
                                    this.upgradeDialog.getWindow().setType(2038);
                                 }

                                 dialog = this.upgradeDialog;
                                 DialogUtils.cachedFlag = true;
                                 dialog.show();
                                 com.bumptech.glide.FontCallbackAndHelpers.W(this.upgradeDialog);
                                 return;
                              }
                           } else if (this.context3 != null && !gameInForeground && infoFromEarBud && deviceConnected) {
                              if (currentStatus.getAttr() != null && !TextUtils.isEmpty(currentStatus.getAttr().getMac())) {
                                 BaseServer.sendNotification(TwsOtaServer.class, "show_low_alert", currentStatus.getAttr().getMac(), currentStatus.getAttr());
                                 return;
                              } else {
                                 return;
                              }
                           }

                           return;
                        } else {
                           return;
                        }
                     }
                  }

                  EarUtils.logDebug("SmartOtaImpl", "mEarbudVersionAlertRunable", "service null");
                  return;
               }
            }

            EarUtils.logDebug("SmartOtaImpl", "mEarbudVersionAlertRunable", "service null");
         } else {
            // Way 3 cancels the auto check with no notification at all.
            if (update.getData() != null && update.getData().getWay() == 3) {
               this.autoCheckHelper.cancelAutoCheck();
               return;
            }

            // Only a running auto check acts on the result. A manual check's result only updates
            // otaState above.
            if (this.autoCheckHelper.checkRunning.get()) {
               EarUtils.logDebug("SmartOtaImpl", "notifyCheckUpdateFinish", "canSmartOta: " + canSmartOta(update) + " , " + "isSmartOtaOn" + ": " + isSmartOtaOn(this.context3, info.getMac1()) + " , " + "isTwsActivityRunning" + ": " + EarUtils.isTwsActivityRunning(this.context3));
               if (isSmartOtaOn(this.context3, info.getMac1()) && canSmartOta(update)) {
                  Context context;
                  // State 4 means the matching package is already stored, so a silent install is
                  // tried unless power_save_type is 2 or super power save is on. If installSilent
                  // refuses, a new-version notification is shown instead.
                  if (this.otaState.getState().intValue() == 4) {
                     context = this.context3;
                     if (Settings.System.getInt(context.getContentResolver(), "power_save_type", 1) != 2 && !SystemPropertiesUtils.isSuperPowerSaveOn()) {
                        info.getMac1();
                        if (!this.installSilent(update)) {
                           EarUtils.logDebug("SmartOtaImpl", "notifyCheckUpdateFinish", "show new version notification, installSilent false, canSmartOta=" + canSmartOta(update));
                           TwsNotificationManager.showFindNewVersionNotification(this.context3, update, info.getMac1(), info.getEarModel(), this.otaState);
                        }
                     }

                     EarUtils.logInfo("SmartOtaImpl", "notifyCheckUpdateFinish, HAS_NEW_PACKAGE ", "");
                     EarUtils.logInfo("SmartOtaImpl", "setUpgradeFlag", "");
                     // The upgrade flag is set whenever a package is stored, even when power
                     // saving blocked the install.
                     this.policyHelper.setUpgradeFlag();
                  } else {
                     context = this.context3;
                     String mac = info.getMac1();
                     // A download needs Wi-Fi or the address's mobile-download permission, power
                     // saving off, and the main app screen closed. Otherwise the user is only
                     // notified.
                     if (TwsCompatUtils.isWifiNetworkConnected(context) || isSupportMobileDownload(this.context3, mac)) {
                        context = this.context3;
                        if (Settings.System.getInt(context.getContentResolver(), "power_save_type", 1) != 2 && !SystemPropertiesUtils.isSuperPowerSaveOn() && !EarUtils.isTwsActivityRunning(this.context3)) {
                           // compareAndSet keeps a second result from starting a parallel silent
                           // download. notifyDownloadFailed clears the flag again.
                           if (this.silentDownloading.compareAndSet(false, true)) {
                              this.handler.removeCallbacks(this.silentInstallTimeout);
                              this.download2(info.getMac1(), update, true);
                           } else {
                              EarUtils.logDebug("SmartOtaImpl", "notifyCheckUpdateFinish", "ignore download, in SilentDownloading");
                           }
                        } else {
                           TwsNotificationManager.showFindNewVersionNotification(this.context3, update, info.getMac1(), info.getEarModel(), this.otaState);
                        }
                     } else {
                        TwsNotificationManager.showFindNewVersionNotification(this.context3, update, info.getMac1(), info.getEarModel(), this.otaState);
                     }

                     EarUtils.logInfo("SmartOtaImpl", "notifyCheckUpdateFinish, NO_NEW_PACKAGE", "");
                  }
               } else {
                  EarUtils.logDebug("SmartOtaImpl", "notifyCheckUpdateFinish", "show new version notification, " + "isSmartOtaOn" + " false");
                  TwsNotificationManager.showFindNewVersionNotification(this.context3, update, info.getMac1(), info.getEarModel(), this.otaState);
               }

               // Every outcome of an auto check, whether install, download or notification, ends
               // the auto check here.
               this.autoCheckHelper.cancelAutoCheck();
            }
         }
      } else {
         EarUtils.logDebug("SmartOtaImpl", "notifyCheckUpdateFinish", "info or update is null");
         // A null info or update still clears connectChecking, so a later result is not taken as
         // the connect check.
         this.connectChecking.compareAndSet(true, false);
      }
   }

   /**
    * The connected device's profile is reconnected, except during a silent install.
    */
   public final void reconnectDeviceProfile() {
      VivoAdapterService service = VivoAdapterService.getInstance();
      if (!this.silentInstalling.get() && service != null) {
         EarbudConnectionManager connectionManager = service.earbudConnectionManager;
         connectionManager.mProfileHelper.connectDeviceProfile(connectionManager.mConnectedDevice);
      }

   }

   /**
    * Only while the upgrade screen is open is background mode turned into foreground, in both
    * otaState and the policy helper, with silentInstalling cleared so that progress becomes
    * visible.
    */
   public final void resetUpgradeModeIfBackground() {
      if (EarUtils.isUpgradeActivityRunning(this.context3) && this.otaState.getUpgradeMode() == UpgradeMode.BACKGROUND.value()) {
         this.otaState.setUpgradeMode(UpgradeMode.FOREGROUND.value());
         this.policyHelper.setUpgradeMode(UpgradeMode.FOREGROUND);
         this.silentInstalling.set(false);
      }

   }

   /**
    * The mode is always set to background, even when value is false. Only the flag follows value.
    */
   @Override
   public final void setSilentInstall(boolean value) {
      LogHelper.logValue("setSilentInstall: ", "SmartOtaImpl", value);
      this.otaState.setUpgradeMode(UpgradeMode.BACKGROUND.value());
      this.policyHelper.setUpgradeMode(UpgradeMode.BACKGROUND);
      this.silentInstalling.set(value);
   }

   /**
    * Clearing the flag here is what lets the later install handlers show notifications and
    * reconnect again.
    */
   public final void cancelSilentInstallTimeout() {
      this.handler.removeCallbacks(this.silentInstallRunnable);
      this.silentInstalling.set(false);
   }

   /**
    * The not-notify flag is set first and both switches are then written as 0. The logged
    * canSmartUpgrade value is the literal false, whatever supportSmartUpgrade returned.
    */
   public final void resetSmartOtaSwitch(EarbudAttr attr) {
      Context context = this.context3;
      String model = String.valueOf(attr.getModel());
      supportSmartUpgrade(model);
      EarUtils.logDebug("SmartOtaImpl", "resetSmartOtaSwitch", "canSmartUpgrade:" + false);
      this.setNotNotifyFlag(attr.getMac(), true);
      CommonUtils.commitSmartUpgradeInt(context, 0, attr.getMac());
      CommonUtils.commitSmartUpgradeInt(context, 0, attr.getPeer());
      TwsLogUtils.logError("SmartOtaImpl", "updateSmartSwitchSettingsValue\uff0c third app not support smart ota !");
   }

   /**
    * Both switches are written as 0 whatever centerSwitch is; the value only appears in the log. A
    * null attr does nothing.
    */
   public final void resetSmartOtaSwitchOnCenterOff(boolean centerSwitch, EarbudAttr attr) {
      Context context = this.context3;
      if (attr == null) {
         return;
      }

      String model = String.valueOf(attr.getModel());
      supportSmartUpgrade(model);
      EarUtils.logDebug("SmartOtaImpl", "resetSmartOtaSwitch", "canSmartUpgrade=false , centerSwitch=" + centerSwitch);
      CommonUtils.commitSmartUpgradeInt(context, 0, attr.getMac());
      CommonUtils.commitSmartUpgradeInt(context, 0, attr.getPeer());
   }

   /**
    * Background mode is set before the checks and stays set even when this returns false. On
    * success the ten-minute timeout is removed and posted again, so only the latest install's
    * timeout is pending.
    */
   public final boolean installSilent(UpdateInfo update) {
      this.otaState.setUpgradeMode(UpgradeMode.BACKGROUND.value());
      if (canSmartOta(update) && this.policyHelper.installSilent(update)) {
         this.silentInstalling.compareAndSet(false, true);
         this.handler.removeCallbacks(this.silentInstallRunnable);
         this.handler.postDelayed(this.silentInstallRunnable, 600000L);
         return true;
      } else {
         return false;
      }
   }

   /**
    * The change time is recorded for both addresses even when a commit failed. That makes
    * getCenterSmartSwitchSettingsValue ignore any center value set before this moment. Example: a
    * center time of 500 followed by a switch at time 800 gives null until the center setting
    * changes again.
    */
   public final boolean switchSmartOta(int value, String addr) {
      Context context = this.context3;
      String peer = EarbudAttrStore.getPeerAddress(context, addr);
      TwsLogUtils.logDebug("SmartOtaImpl", "switchSmartOta, peer :" + ViewUtils.maskAddress(peer) + ";addr:" + ViewUtils.maskAddress(addr) + " : " + value);
      boolean peerSaved = false;
      boolean saved = false;
      // Both addresses are checked first. The peer is written first; addr is written only if
      // that commit succeeded. The result is true only when both were committed.
      if (BluetoothAdapter.checkBluetoothAddress(peer) && BluetoothAdapter.checkBluetoothAddress(addr) && CommonUtils.commitSmartUpgradeInt(context, value, peer)) {
         peerSaved = true;
      }

      if (peerSaved && BluetoothAdapter.checkBluetoothAddress(addr) && CommonUtils.commitSmartUpgradeInt(context, value, addr)) {
         saved = true;
      }

      TwsLogUtils.logError("SmartOtaImpl", "updateSmartSwitchSettingsValue\uff0c third app not support smart ota !");
      CommonUtils.commitLongPref(System.currentTimeMillis(), context, peer, "smart_upgrade_change_switch");
      CommonUtils.commitLongPref(System.currentTimeMillis(), context, addr, "smart_upgrade_change_switch");
      VivoAdapterService service = VivoAdapterService.getInstance();
      if (service != null) {
         EarbudSettingsManager settingsManager = service.earbudSettingsManager;
         if (settingsManager != null) {
            // The new status is reported through the settings manager after the writes, whatever
            // their result.
            settingsManager.reportEarphoneStatus(context, EarbudAttrStore.getAttr(context, addr), "smart_upgrade");
         }
      }

      return saved;
   }

   /**
    * The peer is written first, and addr only after the peer commit succeeded. If the peer fails,
    * addr is untouched and the result is false. If the peer succeeds but addr is invalid, the
    * result is still true from the peer alone.
    */
   public final boolean setNotNotifyFlag(String addr, boolean notNotify) {
      Context context = this.context3;
      String peer = EarbudAttrStore.getPeerAddress(context, addr);
      boolean peerSaved = false;
      if (BluetoothAdapter.checkBluetoothAddress(peer)) {
         peerSaved = CommonUtils.getMultiProcessPrefs(context, "smart_upgrade_not_notify").edit().putBoolean(peer, notNotify).commit();
      }

      boolean saved = peerSaved;
      if (peerSaved) {
         saved = peerSaved;
         if (BluetoothAdapter.checkBluetoothAddress(addr)) {
            saved = CommonUtils.getMultiProcessPrefs(context, "smart_upgrade_not_notify").edit().putBoolean(addr, notNotify).commit();
         }
      }

      return saved;
   }

   /**
    * Each progress update first runs resetUpgradeModeIfBackground, so opening the upgrade screen
    * during a silent install switches it to visible progress.
    */
   @Override
   public final void updateInstallProgress(EarbudStatus status, int progress, DeviceType deviceType) {
      super.updateInstallProgress(status, progress, deviceType);
      this.resetUpgradeModeIfBackground();
      if (!this.silentInstalling.get() && status != null && status.getAttr() != null) {
         TwsNotificationManager.showInstallProgressNotification(this.context3, progress, status.getAttr().getMac(), status.getAttr().getModel(), this.otaState);
         this.upgradeStartTime = new Pair2((Long)this.upgradeStartTime.first, System.currentTimeMillis());
      }
   }
}
