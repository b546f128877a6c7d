/*
 * Runs one package download and turns its outcome into main-thread callbacks. canStart is the gate
 * before transfer: it reports a start event, may bind the app store, takes a wake lock, and then
 * either returns true to let the transfer proceed or routes a DownloadState to handleResult and
 * returns false. handleResult dispatches on the state code to success, cancel, network retry or
 * generic failure. After a network failure the task can park with waiting set and resume through
 * onWifiConnected or onMobileConnected, which go back through DownloadManager2.continueDownload.
 * The atomic flags are shared by the worker thread, the main handler and the network callbacks.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;

import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.ContextHolder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.FeatureFlags;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载任务实现
 *
 * @hide
 */
public final class DownloadTask extends BaseDownload {
    /**
     * 网络重试次数
     */
    public final AtomicInteger networkRetryCount = new AtomicInteger(0);
    /**
     * 移动网络重试次数
     */
    public int mobileRetryCount = 0;
    /**
     * wifi重试次数
     */
    public final AtomicInteger wifiRetryCount = new AtomicInteger(0);
    /**
     * Partial wake lock (level 1) taken in canStart with a timeout of 600000 ms, which is ten
     * minutes.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * Elapsed-realtime mark set in canStart. On success, handleResult subtracts it to fill
     * updateInfo.requestTime.
     */
    public long startTime;
    /**
     * True while the task is parked after a network failure, waiting for a network change.
     * continueDownload resumes only tasks with this flag set, and ProgressUpdateTask passes it to
     * the upgrade mode.
     */
    public final AtomicBoolean waiting = new AtomicBoolean(false);
    /**
     * When true, continueDownload refuses to resume unless on Wi-Fi, and handleResult parks the
     * task instead of retrying when the current network is not Wi-Fi.
     */
    public final AtomicBoolean wifiWhenStart = new AtomicBoolean(false);
    /**
     * Set by continueDownload before queueing. Cleared by handleResult and by every false return
     * of canStart. DownloadManager2.isDownloading reads it.
     */
    public final AtomicBoolean downloading = new AtomicBoolean(false);

    /**
     * Returns true only when the transfer should run: the output file is missing, its length
     * differs from totalSize, or it is a complete .patch file that has just been deleted. Every
     * other path clears downloading and returns false, usually after passing a state to
     * handleResult.
     */
    @Override
    public final boolean canStart() {
        Logger2.d("DownloadTask", "start download " + super.outputFile + " in thread " + android.os.Process.myTid());
        startTime = SystemClock.elapsedRealtime();
        // The start event is reported with the download URL and file size only when update info
        // exists.
        if (super.updateInfo != null) {
            HashMap<String, String> extraData = new HashMap<>();
            extraData.put("download_url", super.updateInfo.durl);
            extraData.put("downloadFileSize", String.valueOf(super.updateInfo.size));
            ModuleBridgeHolder.config.getReporter().reportEventWithExtras(super.packageName, "140", String.valueOf(super.updateInfo.vercode), String.valueOf(super.updateInfo.level), ExtendUtils.getUpgradeType(super.updateInfo), String.valueOf(super.updateInfo.originalLevel), extraData);
        }
        if (super.installTask != null) {
            super.installTask.setCanUseAppStore(false);
            // Without install permission, the app store is bound only if the external storage root
            // is readable and writable. If that root's path cannot be obtained, the fixed fallback
            // path is checked instead.
            if (!ExtendUtils.hasInstallPermission(ModuleBridgeHolder.config.getContext())) {
                String path;
                try {
                    path = Environment.getExternalStorageDirectory().getPath();
                } catch (Exception e) {
                    Logger2.e("PathManager", "getExternalStorageDirectoryPath error!!!");
                    path = "/storage/emulated/0";
                }
                File file = new File(path);
                if (!file.canRead() || !file.canWrite()) {
                    Logger2.d("DownloadTask", "tryBindAppStore no ExternalStorage");
                } else {
                    super.installTask.bindAppStore();
                }
            }
        }
        // Wake lock failures are only logged and never stop the download. The catch releases a
        // lock that was already held.
        try {
            PowerManager powerManager = (PowerManager) ModuleBridgeHolder.config.getContext().getSystemService("power");
            if (powerManager != null) {
                wakeLock = powerManager.newWakeLock(1, "icupgrade:download_tag");
                // With reference counting on, each acquire needs a matching release, but the
                // ten-minute timeout frees the lock regardless.
                wakeLock.setReferenceCounted(true);
                wakeLock.acquire(600000L);
            } else {
                Logger2.e("DownloadTask", "PowerManager is null");
            }
        } catch (Exception e2) {
            Logger2.e("DownloadTask", "get PowerManager error!");
            try {
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
            } catch (Exception e3) {
                Logger2.e("PowerManager", "Exception occurred when releasing wake lock: " + e3.getMessage());
            }
        }
        // A cancel flag set before the start yields a cancel state (code 5, subCode 9), which
        // leads to CancelCallbackTask.
        if (super.cancelled) {
            handleResult(new DownloadState("cancel download", 5, 9));
        } else {
            // An empty manager is taken as a cancel by another caller, so the task stops with a
            // cancel state instead of transferring.
            if (super.needCheckManager) {
                DownloadManager2 downloadManagerHolder = DownloadManagerHolder.INSTANCE;
                boolean hasTask;
                synchronized (downloadManagerHolder) {
                    hasTask = downloadManagerHolder.tasks != null && downloadManagerHolder.tasks.size() > 0;
                }
                if (!hasTask) {
                    Logger2.d("BaseDownload", "someone called CancleDownload ,so stop");
                    handleResult(new DownloadState("cancel download,stop", 5, 9));
                    downloading.set(false);
                    return false;
                }
            }
            // If the manager is empty here, the method falls through to return false without
            // calling handleResult, so no callback is posted.
            if (DownloadManagerHolder.INSTANCE.hasTasks()) {
                // Lowers the worker thread to the Android background priority (10) for the
                // transfer.
                android.os.Process.setThreadPriority(10);
                // A zero totalSize and missing file handles both end as a generic failure (code 4,
                // subCode 10) through postResult.
                if (super.totalSize == 0) {
                    handleResult(new DownloadState("total download is 0", 4, 10));
                } else if (super.tempFile == null || super.outputFile == null) {
                    handleResult(new DownloadState("unknown error", 4, 10));
                } else if (!super.outputFile.exists() || super.outputFile.length() != super.totalSize) {
                    Logger2.d("BaseDownload", "LongTask initLongTask()");
                    // Binds the hidden ActivityManager.LongTask by reflection. The instance and
                    // its acquireTask, releaseTask and isHeld methods are stored in BaseDownload
                    // fields, and any failure is only logged.
                    try {
                        Class<?> cls = Class.forName("android.app.ActivityManager$LongTask");
                        Constructor<?> declaredConstructor = cls.getDeclaredConstructor(ActivityManager.class, String.class, Handler.class);
                        declaredConstructor.setAccessible(true);
                        longTask = declaredConstructor.newInstance((ActivityManager) ModuleBridgeHolder.config.getContext().getSystemService("activity"), "upgradelibraryBaseDownload", new Handler(Looper.getMainLooper()));
                        startMethod = cls.getDeclaredMethod("acquireTask");
                        startMethod.setAccessible(true);
                        cls.getDeclaredMethod("acquireTask", Long.TYPE).setAccessible(true);
                        releaseMethod = cls.getDeclaredMethod("releaseTask");
                        releaseMethod.setAccessible(true);
                        isHeldMethod = cls.getDeclaredMethod("isHeld");
                        isHeldMethod.setAccessible(true);
                    } catch (Exception e4) {
                        Logger2.e("BaseDownload", "init ActivityManager.LongTask failed " + e4.toString());
                    }
                    Logger2.d("BaseDownload", "LongTask acquireLongTask()");
                    // Acquires the long task only if it is not already held. If the reflection
                    // setup failed, the invoke throws, the exception is logged and the download
                    // still proceeds.
                    try {
                        if (!((Boolean) super.isHeldMethod.invoke(super.longTask))) {
                            super.startMethod.invoke(super.longTask);
                            Logger2.d("BaseDownload", "LongTask acquireLongTask() acquireTask.invoke(longTask);");
                        }
                    } catch (Exception e5) {
                        Logger2.d("BaseDownload", "dd: acquireLongTask ", e5);
                    }
                    return true;
                } else if (super.outputFile.getName().endsWith(".patch")) {
                    ContextHolder.instance.deleteFile(super.outputFile.getAbsolutePath());
                    Logger2.d("BaseDownload", "patch file is exits,delete and go on");
                    return true;
                } else {
                    // A complete non-patch file counts as already downloaded: code 0 reports
                    // success without any transfer.
                    handleResult(new DownloadState("0", 0, 0));
                }
            }
        }
        downloading.set(false);
        return false;
    }


    /**
     * Clears downloading first, then branches on code. Code 0 posts success, 2 retries or parks, 5
     * posts cancel, and any other code clears waiting and goes to postResult.
     */
    public final void handleResult(DownloadState DownloadState) {
        String str;
        this.downloading.set(false);
        // The network listener stays registered only for code 2, because that branch may wait for
        // a network change to resume.
        if (DownloadState.code != 2) {
            unregisterNetworkChange();
        }
        switch (DownloadState.code) {
            case 0:
                if (super.updateInfo != null) {
                    super.updateInfo.requestTime = SystemClock.elapsedRealtime() - startTime;
                }
                if (super.outputFile != null) {
                    String absolutePath = super.outputFile.getAbsolutePath();
                    // A .patch download succeeds with the APK path from ContextHolder instead of
                    // the patch path.
                    if (absolutePath == null || !absolutePath.endsWith(".patch")) {
                        str = absolutePath;
                    } else {
                        str = ContextHolder.instance.getApkPath(super.packageName, false);
                    }
                    String msg = DownloadState.message;
                    waiting.get();
                    ModuleBridgeHolder.config.getReporter().reportDownloadEvent(super.packageName, super.updateInfo, true, "", "", msg);
                    super.mainHandler.post(new SuccessCallbackTask(this, str));
                }
                // waiting is cleared even when outputFile is null, in which case no success
                // callback is posted.
                this.waiting.set(false);
                return;
            case 2:
                Logger2.d("DownloadTask", "download network failed and retrytimes is " + this.networkRetryCount);
                // Once thirty Wi-Fi resumes have been used up, any further network failure is
                // final.
                if (this.wifiRetryCount.get() >= 30) {
                    this.waiting.set(false);
                    postResult(DownloadState);
                    return;
                }
                int retryCount = this.networkRetryCount.get();
                // Below five network retries the task either parks or reruns at once. From the
                // fifth failure on, the parking or final-failure path below is used.
                if (retryCount < 5) {
                    int networkType;
                    Context context = ModuleBridgeHolder.config.getContext();
                    if (context != null) {
                        NetworkInfo activeNetworkInfo;
                        try {
                            activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
                        } catch (Exception e) {
                            Logger2.d("NetWorkHelperUtils", "getConnectionInfo ", e);
                            activeNetworkInfo = null;
                        }
                        if (activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            networkType = activeNetworkInfo.getType();
                        } else {
                            networkType = -1;
                        }
                    } else {
                        networkType = -1;
                    }
                    Logger2.d("DownloadTask", "continue download task type is " + networkType + "  isWifiWhenStartDownLoad()=" + wifiWhenStart.get() + " isNeedWaitingToTry= " + needWaitingToTry);
                    // Network type 1 is ConnectivityManager.TYPE_WIFI, and -1 means nothing is
                    // connected. So this parks a download that began on Wi-Fi whenever Wi-Fi is
                    // not the connected network.
                    if (wifiWhenStart.get() && networkType != 1 && needWaitingToTry) {
                        Logger2.d("DownloadTask", "continue download task isWifiWhenStartDownLoad() type == ConnectivityManager.TYPE_MOBILE");
                        if (needWaitingToTry) {
                            if (networkChangeManager == null) {
                                networkChangeManager = new NetworkChangeManager(this);
                            }
                            networkChangeManager.register(ModuleBridgeHolder.config.getContext());
                        }
                        this.waiting.set(true);
                        // The failure callback is delayed by 6000 ms. NoTaskFailedCallbackTask
                        // drops it if by then the task is downloading again or the manager is
                        // empty.
                        super.mainHandler.postDelayed(new NoTaskFailedCallbackTask(this, DownloadState), 6000L);
                    } else {
                        this.waiting.set(false);
                        Logger2.d("DownloadTask", "continue download task");
                        // Example: a failure at count 2 sets the count to 3 and calls run()
                        // directly, so the retry runs on the current thread rather than through
                        // the executor.
                        this.networkRetryCount.set(retryCount + 1);
                        run();
                    }
                    return;
                }
                // After five immediate retries the task parks if waiting is allowed; otherwise the
                // failure is final.
                if (super.needWaitingToTry) {
                    if (super.needWaitingToTry) {
                        if (this.networkChangeManager == null) {
                            this.networkChangeManager = new NetworkChangeManager(this);
                        }
                        this.networkChangeManager.register(ModuleBridgeHolder.config.getContext());
                    }
                    this.waiting.set(true);
                    super.mainHandler.postDelayed(new NoTaskFailedCallbackTask(this, DownloadState), 6000L);
                    return;
                }
                postResult(DownloadState);
                return;
            // A cancel records a failed download event with the state's code before posting
            // CancelCallbackTask.
            case 5:
                this.waiting.set(false);
                AppUpdateInfo appUpdateInfo = super.updateInfo;
                ModuleBridgeHolder.config.getReporter().reportDownloadEvent(super.packageName, appUpdateInfo, false, String.valueOf(DownloadState.code), DownloadState.message, "");
                super.mainHandler.post(new CancelCallbackTask(this));
                return;
            default:
                this.waiting.set(false);
                postResult(DownloadState);
                return;
        }
    }

    /**
     * Each Wi-Fi connection, when waiting is allowed, resumes the task through continueDownload
     * for counts 0 to 29. On the next call the listener is dropped, and if the task is still
     * downloading it ends with code 24, carrying the last exception.
     */
    public final void onWifiConnected() {
        Logger2.d("DownloadTask", "connect wifi and wifi retry times：" + this.wifiRetryCount.get());
        if (super.needWaitingToTry) {
            int i = this.wifiRetryCount.get();
            if (i < 30) {
                Logger2.d("DownloadTask", "continue download");
                DownloadManagerHolder.INSTANCE.continueDownload(super.packageName, true);
                // The count rises even when continueDownload declined to resume, so declined
                // attempts still use up the budget.
                this.wifiRetryCount.set(i + 1);
                return;
            }
            unregisterNetworkChange();
            DownloadManager2 downloadManagerHolder = DownloadManagerHolder.INSTANCE;
            String str = super.packageName;
            boolean isDownloading;
            synchronized (downloadManagerHolder) {
                if (downloadManagerHolder.tasks == null || downloadManagerHolder.tasks.size() <= 0) {
                    isDownloading = false;
                } else {
                    BaseDownload baseDownload = downloadManagerHolder.tasks.get(str);
                    if (baseDownload != null && (baseDownload instanceof DownloadTask)) {
                        isDownloading = ((DownloadTask) baseDownload).downloading.get();
                    } else {
                        isDownloading = false;
                    }
                }
            }
            if (isDownloading) {
                handleResult(new DownloadState("Exception:" + super.lastException, 24, 2));
            }
        }
    }

    /**
     * Releases whichever listener the manager holds: the broadcast receiver in the test
     * environment, otherwise the network callback. Nothing happens without a manager or a context.
     */
    public final void unregisterNetworkChange() {
        NetworkChangeManager manager = super.networkChangeManager;
        if (manager != null) {
            Context context = ModuleBridgeHolder.config.getContext();
            if (context != null) {
                if (FeatureFlags.isTestEnvironment()) {
                    NetWorkChangeReceiver receiver = manager.receiver;
                    if (receiver != null) {
                        context.unregisterReceiver(receiver);
                        receiver.helper.receiver = null;
                    }
                } else {
                    NetworkChange21UpCallback networkCallback = manager.networkCallback;
                    if (networkCallback != null) {
                        networkCallback.unregister(context);
                    }
                }
                Logger2.d("NetWorkChangeUtils", "unregister NetWorkChangeUtils");
            }
        }
    }

    /**
     * Mobile connections resume the task only for counts 0, 1 and 2. Because isWifi is false, a
     * task started on Wi-Fi still stays parked. At count 3 a failure event with code 25 is
     * reported once, and later calls only raise the count.
     */
    public final void onMobileConnected() {
        Logger2.d("DownloadTask", "connect mobile and mobile retry times：" + this.mobileRetryCount);
        if (super.needWaitingToTry) {
            if (this.mobileRetryCount < 3) {
                DownloadManagerHolder.INSTANCE.continueDownload(super.packageName, false);
            }
            if (this.mobileRetryCount == 3) {
                String msg = "Exception:" + super.lastException;
                AppUpdateInfo appUpdateInfo = super.updateInfo;
                ModuleBridgeHolder.config.getReporter().reportDownloadEvent(super.packageName, appUpdateInfo, false, String.valueOf(25), msg, "");
            }
            this.mobileRetryCount++;
        }
    }
}
