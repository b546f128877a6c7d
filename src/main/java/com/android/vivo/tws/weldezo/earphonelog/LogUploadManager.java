/*
 * Drives an earbud log report from collection through upload. It starts log collection, asks
 * EarphoneLogManager to export the logs, then zips the log directory of a log code and splits the
 * zip into slices with SHA-256 sums. UploadNetworkServer then uploads those slices, either from
 * the start or from the position the server reports. Tasks are held per log code in the tasks map,
 * and uploadLog and notifyLogResult act only on codes found there. Calls made on the main thread
 * are moved to TaskExecutor, and a result ends with an optional notification and a vipc
 * "log_state_changed" broadcast.
 */
package com.android.vivo.tws.weldezo.earphonelog;

import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.text.TextUtils;
import androidx.core.app.NotificationManagerCompat;

import androidx.preference.LogJoiner;

import com.android.vivo.tws.vivotws.R;
import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.google.gson.Gson;
import com.vivo.database.data.TwsLogCacheInfo;
import com.vivo.vipc.BaseServer;
import com.vivo.vipc.LogServer;

import app.device.FunctionFactory;
import alert.EffectActionConsumer;
import app.tasks.DispatchRunnable;
import logutil.TwsLogUtils;
import appcontext.AppContextHolder;
import app.bluetooth4.ConnectionState;
import app.bluetooth4.BluetoothConnectionManager;
import handlers.AppHandlers;
import earphone.log.EarphoneLogTask;
import com.vivo.commonbase.log.bean.LogStage;
import app.bluetooth.profile.EarbudConnectionManager;
import app.concurrent.TaskExecutor;
import app.jovi.FileUtils2;
import earphone.EarphoneLogManager;
import earphone.LogReportType;
import earphone.LogNotificationHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LogUploadManager {
    private static final String TAG = "LogUploadManager";
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    public static volatile LogUploadManager sInstance;

    public boolean exporting;
    public final UploadNetworkServer uploadNetworkServer = new UploadNetworkServer();
    public long lastUpdateTime;

    public int minVersionCode = -1;

    public int cachedVersionCode = -1;

    public String currentLogCode = "";
    public String currentLogMode = "0";

    /**
     * Keyed by log code; uploadLog accepts an entry only when the task's own logCode also equals
     * the key.
     */
    public final ConcurrentHashMap<String, EarphoneLogTask> tasks = new ConcurrentHashMap<>();

    public final ConcurrentHashMap<String, EarphoneLogTask> pendingTasks = new ConcurrentHashMap<>();

    public static LogUploadManager getInstance() {
        // The lock is taken only while no instance exists, and the second check inside it stops
        // two racing threads from each creating one.
        if (sInstance == null) {
            synchronized (LogUploadManager.class) {
                if (sInstance == null) {
                    sInstance = new LogUploadManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Uses local time with zero padding, and Calendar months start at zero, hence the +1. At
     * 9:07:02 the time part is "090702", giving "delay_Time", then yyyyMMdd, then
     * "_090702_tws_log.zip".
     */
    public static String buildLogFileName() {
        String fileName = "";
        Calendar calendar = Calendar.getInstance();
        StringBuilder sb = new StringBuilder();
        fileName = sb.append("delay_Time")
                .append(String.format("%04d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH))).append("_")
                .append(String.format("%02d%02d%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                        calendar.get(Calendar.SECOND)))
                .append("_tws_log.zip")
                .toString();
        return fileName;
    }

    /**
     * Does nothing when there is no log manager or a user log upload is already running; a logMode
     * of -1 keeps the mode the manager already has.
     */
    public static void startCollectLog(int logMode) {
        EarphoneLogManager logManager = VivoAdapterService.getEarphoneLogManager();
        if (logManager == null) {
            TwsLogUtils.logDebug(TAG, "error in EarphoneLogManager is null");
            return;
        }
        if (logManager.isUserHeadsetLogsUploadInProgress()) {
            TwsLogUtils.logDebug(TAG, "startCollectLog  isUserHeadsetLogsUploadInProgress");
            return;
        }
        if (logMode != -1) {
            logManager.logMode.set(logMode);
        }
        TwsLogUtils.logDebug(TAG, "startCollect");
        // The collection directory is prepared before the log switch is turned on.
        FileUtils2.prepareCollect();
        logManager.setLogSwitch(0, true);
    }

    /**
     * Dismisses any shown log notifications before the upload starts.
     */
    public final void uploadLogOnWorker(String logCode, int logMode, boolean canAutoSend) {
        LogNotificationHelper.getInstance().dismissAll();

        // Compressing and uploading touch disk and network, so a call from the main thread is
        // queued on TaskExecutor with the same arguments, while other threads run uploadLog
        // directly.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            TaskExecutor.getInstance().execute(new LogTaskRunnable(this, logCode, canAutoSend, logMode));
            return;
        }
        uploadLog(logCode, logMode, canAutoSend);
    }

    /**
     * Preconditions: tasks holds a task whose logCode equals logCode, and the log directory exists
     * and is not a plain file; otherwise an error is logged and nothing is uploaded.
     */
    public final void uploadLog(String logCode, int logMode, boolean canAutoSend) {
        File logDir = new File(FileUtils2.getLogDirPath(logCode));

        UploadProgressListener progressListener = new UploadProgressListener(this, logCode, logMode, canAutoSend);

        EarphoneLogTask task = tasks.get(logCode);
        if (task != null && TextUtils.equals(logCode, task.logCode)) {
            if (logDir.exists() && !logDir.isFile()) {
                // start upload
                File slicesDir = new File(logDir.getAbsolutePath() + File.separator +
                        "temp_slice" + File.separator);
                if (!slicesDir.exists()) {
                    slicesDir.mkdirs();
                }

                // checks the cached patches only while the cached zip still matches its checksum
                AtomicBoolean init = new AtomicBoolean(true);
                File cachedZip = task.logFile;
                if (cachedZip != null && task.attachments != null && task.attachmentFiles != null
                        && TextUtils.equals(task.logFileSha256, FileUtils2.getFileSha256(cachedZip.getAbsolutePath()))) {
                    task.attachments.stream().map(new FunctionFactory(5)).forEach(new EffectActionConsumer(task, 4, init));
                }

                TwsLogUtils.logDebug(TAG, "uploadLog shouldInit " + init.get());

                if (init.get()) {
                    // Compression progress goes to the listener. A null zip or null slice array
                    // stops the upload with only a debug log, and the task keeps its earlier zip
                    // and slice lists.
                    File zip = LogUtils.compressToZip(logDir, task.logName,
                            slicesDir, (done, total) -> progressListener.onLogCompressProgress(done, total));

                    if (zip == null) {
                        TwsLogUtils.logDebug(TAG, "compressToZip failed, slicesDir is " + slicesDir);
                        return;
                    }

                    File[] files = LogUtils.splitFile(zip, slicesDir.getAbsolutePath());

                    if (files == null) {
                        TwsLogUtils.logDebug(TAG, "splitFile failed, zip is " + zip + ", dir is " + slicesDir);
                        return;
                    }

                    // The zip, its sum and one sum per slice are stored on the task in the same
                    // order, so attachmentFiles at index i belongs to attachments at index i and a
                    // later call can check them before reusing the slices.
                    task.logFile = zip;
                    task.logFileSha256 = FileUtils2.getFileSha256(zip.getAbsolutePath());
                    ArrayList<File> patches = new ArrayList<>();
                    ArrayList<String> patchesSha = new ArrayList<>();
                    for (File file : files) {
                        patches.add(file);
                        patchesSha.add(FileUtils2.getFileSha256(file.getAbsolutePath()));
                    }
                    task.attachments = patches;
                    task.attachmentFiles = patchesSha;

                    TwsLogUtils.logDebug(TAG, "zip = " + zip + "zipSha = " + task.logFileSha256 +
                            "patches = " + task.attachments + "patchesSha = " + task.attachmentFiles);

                    // With canAutoSend a batch code is requested first and UpdateLogCodeFunction
                    // carries the upload on; otherwise the slice at index 0 is sent at once
                    // through FileUploadProgressWatcher.
                    if (canAutoSend) {
                        uploadNetworkServer.requestBatchCode(task, new UpdateLogCodeFunction(this, logCode,
                                canAutoSend, logDir, progressListener, task, zip));
                    } else {
                        uploadNetworkServer.uploadPart(task, canAutoSend, 0,
                                new FileUploadProgressWatcher(progressListener, zip, task, logDir, logCode));
                    }
                } else {
                    // Resume path: the server is asked for the upload position, and the answer
                    // goes to UpdatePositionFunction. The map is read again with the same key
                    // check, so a task removed in the meantime only logs an error.
                    UpdatePositionFunction positionFunction = new UpdatePositionFunction(this, task, canAutoSend,
                            progressListener, logDir, logCode);
                    EarphoneLogTask positionTask = tasks.get(logCode);
                    if (positionTask != null && TextUtils.equals(logCode, positionTask.logCode)) {
                        uploadNetworkServer.getUploadPosition(positionTask, canAutoSend,
                                new PositionLogFunction(positionFunction));
                    } else {
                        TwsLogUtils.logError(TAG,
                                "logCode error, you must fetchNewTask before getUploadPosition. " + logCode);
                    }
                }
            } else {
                TwsLogUtils.logError(TAG, "logDir is error, it must be a directory. " + logDir);
            }
        } else {
            TwsLogUtils.logError(TAG, "logCode error, you must fetchNewTask before uploadLog. " + logCode);
        }
    }

    /**
     * Refuses only when a connection manager exists and reports a state other than CONNECTED; with
     * no manager the export goes ahead. canAutoSend is passed on as manualShowSlice, which
     * exportLog2 stores in exportRequested.
     */
    public final void exportEarphoneLog(String logCode, boolean canAutoSend) {
        if (VivoAdapterService.getInstance().earbudConnectionManager != null
                && VivoAdapterService.getInstance().earbudConnectionManager.connectionStateHolder.getState() != app.bluetooth5.ConnectionState.CONNECTED) {
            TwsLogUtils.logError(TAG, "KEY_START_DOWNLOAD not connected");
            return;
        }
        TwsLogUtils.logInfo(TAG, "exportEarphoneLog: start");
        exportLog2(false, logCode, true, canAutoSend);
    }

    /**
     * Exports the phone's and the earbuds' logs of the user's report, which the upload screen sends
     * over vipc as a task in JSON (description, time, log type, attachments): the server gives
     * the report its code, then the logs are collected under it.
     */
    public final void exportPhoneAndEarphoneLog(String taskJson) {
        EarphoneLogTask task = new Gson().fromJson(taskJson, EarphoneLogTask.class);
        // Name and project are set after parsing, replacing any values the JSON held. The batch
        // code request then continues through LogBranchFunction into ExportLogFunction.
        task.logName = buildLogFileName();
        task.remark = getProject2();
        uploadNetworkServer.requestBatchCode(task, new LogBranchFunction(this, task, new ExportLogFunction(this, task)));
    }

    /**
     * fetch new log code
     *
     * @param canAutoSend the can auto send
     */
    public final void fetchNewTask(UploadResultCallback callback, boolean canAutoSend) {
        // Builds a fresh task with a timestamped name and the project, then runs NewLogCodeTask on
        // the executor so the caller's callback is reached through CodeCallbackFunction.
        CodeCallbackFunction codeCallbackFunction = new CodeCallbackFunction(callback, canAutoSend);

        EarphoneLogTask taskData = new EarphoneLogTask();
        taskData.logName = buildLogFileName();
        taskData.remark = getProject2();
        TaskExecutor.getInstance().executor.executor.execute(
                new NewLogCodeTask(this, taskData, canAutoSend, codeCallbackFunction));
    }

    /**
     * Project name of the connected earbuds, "DPD" when unknown.
     */
    public static String getProject2() {
        String project2 = "DPD";
        VivoAdapterService adapter = VivoAdapterService.getInstance();
        if (adapter != null) {
            // Each link of the earbud status chain is null-checked before getProject is read.
            if (adapter.bleHelper != null && adapter.bleHelper.getEarbudStatus2() != null
                    && (adapter.bleHelper.getEarbudStatus2().getAttr()) != null
                    && (adapter.bleHelper.getEarbudStatus2().getAttr().getProject()) != null) {
                project2 = adapter.bleHelper.getEarbudStatus2().getAttr().getProject();
            }
        }
        return project2;
    }

    public static boolean isUserReportRequest(LogUploadManager manager, int logMode, String logCode) {
        // True only for the USER_REPORT mode with a non-empty log code.
        if (logMode == LogReportType.USER_REPORT.getValue() && !TextUtils.isEmpty(logCode)) {
            return true;
        } else {
            return false;
        }
    }

    public static void notifyLogStateChanged(EarphoneLogTask task) {
        BaseServer.sendNotification(LogServer.class, "log_state_changed", null, task);
    }

    /**
     * For a known code it marks the task COMPLETE with the given outcome, optionally notifies the
     * user, dispatches the task, clears currentLogCode and broadcasts the change; an unknown code
     * only logs an error.
     */
    public static void notifyLogResult(LogUploadManager manager, boolean success, String logCode, int failCode,
            int logMode, boolean downloadSuccess, boolean isTwsSelfCode) {

        EarphoneLogTask logTask = manager.tasks.get(logCode);
        if (logTask != null) {
            if (logTask.showNotification) {
                LogNotificationHelper.getInstance().showEarbudLogResultNotification(success, logCode, failCode, logMode,
                        isTwsSelfCode);
            }

            logTask.stage = LogStage.COMPLETE;
            logTask.success = success;
            logTask.errorCode = failCode;
            logTask.downloadSuccess = downloadSuccess;
            // logPath is the string resource pattern formatted with the current time in the
            // default locale.
            logTask.logPath = new SimpleDateFormat(AppContextHolder.context.getApplicationContext()
                    .getString(R.string.tws_earphone_logs_save_path_format), Locale.getDefault()).format(new Date(System.currentTimeMillis()));

            TaskExecutor.getInstance().execute(
                    new DispatchRunnable(logCode, 28, logTask));

            manager.currentLogCode = "";

            notifyLogStateChanged(logTask);
        } else {
            TwsLogUtils.logError(TAG, "notifyLogResult, task not exists !");
        }
    }

    /** Whether the app may post notifications, so that progress is shown for a request the user did not start. */
    public final boolean isNotifyEnabled() {
        return NotificationManagerCompat.from(AppContextHolder.context.getApplicationContext()).areNotificationsEnabled();
    }

    /**
     * A cachedVersionCode of -1 means the installed version of com.android.bbklog has not been
     * read yet, so it is read once and cached. The package counts as supported when that version
     * is at least minVersionCode. exportLog2 resets the cache, so the next check reads the version
     * again.
     */
    public final boolean isVersionSupported() {
        if (cachedVersionCode == -1) {
            cachedVersionCode = (int) com.vivo.aiengine.find.device.sdk.SdkInfo.getVersionCodeByPkg(AppContextHolder.context.getApplicationContext(),
                    "com.android.bbklog");
        }

        if (minVersionCode == -1) {
            minVersionCode = 7395;
        }

        return cachedVersionCode >= minVersionCode;
    }

    /**
     * Returns early without a log manager or while a user log upload runs, and dismisses old
     * notifications before exporting.
     */
    public final void exportLog2(boolean forPolling, String logCode, boolean isTwsSelfLog, boolean manualShowSlice) {
        EarphoneLogManager logManager = VivoAdapterService.getEarphoneLogManager();
        if (logManager == null) {
            TwsLogUtils.logDebug(TAG, "error in EarphoneLogManager is null");
            return;
        }
        if (logManager.isUserHeadsetLogsUploadInProgress()) {
            TwsLogUtils.logDebug(TAG, "exportLog  isUserHeadsetLogsUploadInProgress");
            return;
        }
        cachedVersionCode = -1;

        TwsLogUtils.logDebug(TAG, "exportLog !");

        LogNotificationHelper.getInstance().dismissAll();

        AppHandlers handlers = new AppHandlers(this, logCode, isTwsSelfLog, logManager);

        // Only a polling export of a TWS self log checks Bluetooth. A missing device or a
        // DISCONNECTED state reports the result through handlers with code 2 and stops, while
        // having no connection manager skips the check.
        if (isTwsSelfLog && forPolling) {
            EarbudConnectionManager dev = logManager.adapterService.earbudConnectionManager;
            if (dev != null) {
                BluetoothDevice device = dev.getDevice();
                if (device == null
                        || ConnectionState.DISCONNECTED == BluetoothConnectionManager.instance.getConnectionState(device)) {
                    TwsLogUtils.logInfo("EarphoneLogManager", " Bluetooth not connected no need exportEarphoneLog");
                    handlers.onResult(logManager.logMode.get(), 2, false);
                    return;
                }
            }
        }

        // Both flags are set on the manager before the export call is made.
        logManager.exportRequested.set(manualShowSlice);
        logManager.twsSelfLog.set(isTwsSelfLog);
        logManager.exportEarphoneLog(handlers, logCode, forPolling);
    }

    /**
     * For a TWS self log with no task in memory, the work is handed to a LogTaskRunnable on the
     * executor instead of reaching retryExportLog with null.
     */
    public final void retryExportLogByCode(String logCode, int logMode, boolean isTwsSelfLog) {
        EarphoneLogTask task = tasks.get(logCode);

        if (isTwsSelfLog && task == null) {
            TaskExecutor.getInstance().execute(
                    new LogTaskRunnable(this, logCode, logMode, isTwsSelfLog));
            return;
        }

        retryExportLog(logCode, logMode, isTwsSelfLog, task);
    }

    /**
     * Does nothing for a missing task or one that already succeeded.
     */
    public final void retryExportLog(String logCode, int logMode, boolean isTwsSelfLog, EarphoneLogTask task) {

        TwsLogUtils.logInfo(TAG, "retryExportLog task = " + task);

        if (task == null) {
            TwsLogUtils.logError(TAG, "retryExportLog, task not exists, logMode: " + logMode);
            return;
        }

        if (!task.success) {
            if (isTwsSelfLog) {
                // Old temporary slices are removed first. A task whose log type includes earphone
                // logs but whose download failed also loses its earphone log files and is exported
                // again by polling; every other case retries only the upload.
                FileUtils2.removeTwsSelfTempSliceFiles(logCode);
                if (TwsLogCacheInfo.hasEarphoneType(task.logType)) {
                    if (task.downloadSuccess) {
                        uploadLogOnWorker(logCode, logMode, isTwsSelfLog);
                    } else {
                        FileUtils2.removeTwsSelfEarphoneLogFiles(logCode);
                        exportLog2(true, logCode, true, task.exportRequested);
                    }
                } else {
                    uploadLogOnWorker(logCode, logMode, isTwsSelfLog);
                }

                // Set on every TWS self-log retry once the retry has been started.
                this.currentLogCode = logCode;
            } else {
                // Phone-log path: a finished download is only uploaded again; otherwise the log
                // files are removed and the export is repeated with isTwsSelfLog false.
                if (task.downloadSuccess) {
                    uploadLogOnWorker(logCode, logMode, isTwsSelfLog);
                } else {
                    FileUtils2.removeLogFiles(logCode);

                    // The log code file is written only when LogJoiner.r returns false for that
                    // path.
                    if (!LogJoiner.r("data/bbklog/tws/logCode")) {
                        FileUtils2.writeLogCode(logCode);
                    }

                    exportLog2(true, logCode, false, task.exportRequested);
                }
            }
        }
    }
}
