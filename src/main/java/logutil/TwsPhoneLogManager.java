/*
 * Keeps a rolling set of log files under the app's files directory and appends lines to them from
 * one background thread. initLogFile must set logDir before createNewLogFile or deleteOldLogFiles
 * run, since both use it directly. initLogFile reuses the leading file when its header matches and
 * it is small enough, and otherwise starts a new one. Each new file trims the folder to five.
 * writeLog and the start-up task share one single-thread executor, so queued work runs one task at
 * a time, in submission order.
 */
package logutil;

import android.content.Context;
import android.os.Handler;

import app.bluetooth.DispatchRunnable;
import app.core.TypedHolder;
import app.executor.UpgradeManager;

import common.LogHelper;

import appcontext.AppContextHolder;

import startup.ContextTask;

import app.melrilia.MaintenanceTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class TwsPhoneLogManager {
    public static volatile File logDir;
    public static volatile File currentLogFile;
    public static final ThreadPoolExecutor logExecutor;
    // First line of every log file; a file starting with another line is replaced
    public static String logHeader;
    public static String logSessionTag;
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    public static final String logNamePrefix = "demoTWS";
    public static final SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
    public static final SimpleDateFormat logTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

    static {
        // One core thread, one max thread and an unbounded LinkedBlockingQueue: tasks never run in
        // parallel and are never rejected for lack of room, so log lines keep their submission
        // order.
        logExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
    }

    public static File createNewLogFile() {
        String format = fileNameFormat.format(new Date());
        Locale.getDefault();
        // Names look like demoTWS-<yyyyMMdd_HHmmss>.log, which LogFileFilter accepts; two calls in
        // the same second map to one name.
        File file = new File(logDir, logNamePrefix + "-" + format + ".log");
        try {
            // createNewFile returns false when the file already exists, so S is called with
            // logHeader only for a file made here; an IOException is logged and the File is still
            // returned.
            if (file.createNewFile()) {
                android.support.v4.media.DeviceScreenShortcuts.S(file, logHeader);
            }
        } catch (IOException e) {
            TwsLogUtils.logErrorWithThrowable("TWSPhoneLogManager", "createNewLogFile error", e);
        }
        deleteOldLogFiles(5);
        return file;
    }

    public static void deleteOldLogFiles(int keepCount) {
        try {
            File[] listFiles = logDir.listFiles(new LogFileFilter(1));
            // A null result from listFiles, or no more than keepCount files, leaves the folder
            // unchanged.
            if (listFiles == null || listFiles.length <= keepCount) {
                return;
            }
            Arrays.sort(listFiles, new LogFileComparator());
            // With 7 files and keepCount 5, positions 5 and 6 are deleted; the first five in
            // LogFileComparator order stay, and initLogFile takes its candidate from that same
            // order.
            for (int index = keepCount; index < listFiles.length; index++) {
                listFiles[index].delete();
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("TWSPhoneLogManager", "cleanOldFiles error:", e);
        }
    }

    public static void initLogFile() {
        if (logDir == null || !logDir.exists()) {
            File filesDir = AppContextHolder.application.getApplicationContext().getFilesDir();
            logDir = new File(filesDir, "tws_log_cache");
            if (!logDir.exists()) {
                logDir.mkdirs();
            }
        }
        File[] listFiles = logDir.listFiles(new LogFileFilter(0));
        File latestFile = null;
        if (listFiles == null) {
            TwsLogUtils.logError("TWSPhoneLogManager", "findLatestLogFile files is null");
        } else if (listFiles.length == 0) {
            TwsLogUtils.logError("TWSPhoneLogManager", "findLatestLogFile files.length is 0");
        } else {
            Arrays.sort(listFiles, new LogFileComparator());
            latestFile = listFiles[0];
        }
        boolean valid = false;
        if (latestFile != null) {
            // Reuse the latest file only if it starts with the current header and is below 4 MB
            try {
                boolean headerMatches;
                try (BufferedReader bufferedReader = new BufferedReader(new FileReader(latestFile))) {
                    String firstLine = bufferedReader.readLine();
                    // 4194304 is 4 × 1024 × 1024 bytes; a file with no first line, a different
                    // header, or that size reached counts as invalid.
                    headerMatches = firstLine != null && firstLine.equals(logHeader) && latestFile.length() < 4194304L;
                }
                valid = headerMatches;
            } catch (IOException e) {
                TwsLogUtils.logErrorWithThrowable("TWSPhoneLogManager", "checkFileValidity error", e);
            }
            if (valid) {
                currentLogFile = latestFile;
            } else {
                currentLogFile = createNewLogFile();
            }
            return;
        }
        currentLogFile = createNewLogFile();
    }

    public static void setThirdLogEnabled(boolean catchThirdLog) {
        LogHelper.logFlag("setCatchThirdLog catchThirdLog = ", "TWSPhoneLogManager", catchThirdLog);
        AtomicBoolean atomicBoolean = initialized;
        // Enabling before initialization queues the start-up task ahead of any later writeLog and
        // schedules a maintenance task after one second, then returns without touching
        // debugEnabled.
        if (catchThirdLog && !atomicBoolean.get()) {
            Context applicationContext = AppContextHolder.application.getApplicationContext();
            TwsLogUtils.logDebug("TWSPhoneLogManager", "init");
            logExecutor.execute(new ContextTask(applicationContext, 2));
            UpgradeManager upgradeManager = UpgradeManager.getInstance();
            MaintenanceTask maintenanceTask = new MaintenanceTask(5);
            ((Handler) ((TypedHolder) upgradeManager.interceptor).getTarget()).postDelayed(maintenanceTask, 1000L);
            return;
        }
        // This line is reached when disabling, or when initialization is already marked done; the
        // flag is what makes TwsLogUtils copy lines to the file.
        TwsLogUtils.debugEnabled = catchThirdLog;
    }

    public static void writeLog(String level, String tag, String msg) {
        // The pid and thread id are captured here, before the hand-off, so the line records the
        // thread that logged rather than the executor thread.
        logExecutor.execute(new DispatchRunnable(android.os.Process.myPid() + " | " + android.os.Process.myTid(), level, tag, msg, 3));
    }
}
