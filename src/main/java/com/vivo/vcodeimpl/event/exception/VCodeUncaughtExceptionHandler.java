package com.vivo.vcodeimpl.event.exception;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import annotation2.Keep;

import com.vivo.vcode.task.TaskExecutor;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.ModuleConfigManager;
import com.vivo.vcodeimpl.config.TrackerConfigManager;
import com.vivo.vcodeimpl.core.ConditionManager;
import com.vivo.vcodeimpl.core.MainThreadPoster;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.core.VCodeThreadPool;
import com.vivo.vcodeimpl.data.DataManager;
import com.vivo.vcodeimpl.date.AnotherDayListener;
import com.vivo.vcodeimpl.date.AnotherDayNotifier;
import com.vivo.vcodeimpl.event.quality.QualityEventReporter;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Exception收集类
 */
@Keep
public class VCodeUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler, AnotherDayListener {
    /**
     * Tag for every log line written by this handler.
     */
    private static final String TAG = RuleUtil.genTag("VCodeUncaughtExceptionHandler");

    /**
     * Prefix of the Android default handler's description.
     */
    private static final String ANDROID_DEFAULT = "com.android.internal.os.RuntimeInit";
    /**
     * The previous default handler, to which exceptions are passed on.
     */
    private static Thread.UncaughtExceptionHandler sDefaultUncaughtExceptionHandler;
    /**
     * Only exceptions with these filtering packages are concerned.
     */
    private static final ArrayList<String> mFilterList = new ArrayList<>(4);
    /**
     * Stack trace fragments of crashes that are not handled.
     */
    private static final ArrayList<String> mCrashList = new ArrayList<>(2);

    /**
     * The threshold for the number of crashes in one day
     */
    private int appCrashCount;
    /**
     * Number of consecutive days on which the crash threshold was reached.
     */
    private final AtomicInteger mCrashDay = new AtomicInteger(0);
    /**
     * crash count per day. If there is no crash for some reason, the count should be 0 on another day.
     */
    private final AtomicInteger mCrashCount = new AtomicInteger(0);
    /**
     * Cleared once the crash threshold was reached on CRASH_DAY consecutive days; exceptions are then no longer caught.
     */
    private boolean mIsCatch = true;

    /**
     * The threshold for the number of consecutive crash days.
     */
    private static final int CRASH_DAY = 4;
    private static final int CRASH_COUNT = 10;
    private static final int AIE_CRASH_COUNT = 30;

    static {
        // Each prefix ends with a dot so it matches only that package; "com.vivo.vcode." does not
        // match vcodeimpl or vcodecommon, so each is listed.
        mFilterList.add("com.vivo.vcodeimpl.");
        mFilterList.add("com.vivo.vcodecommon.");
        mFilterList.add("com.vivo.vcode.");
        mFilterList.add("com.vivo.vcodetransfer.");
        // A trace containing this text is always passed on to the previous handler, even when it
        // comes from a VCode package.
        mCrashList.add("The method has deprecated. Please use setPowerModule(int)");
    }

    /**
     * Initialize custom exception handling class.
     */
    private VCodeUncaughtExceptionHandler() {
    }

    public static VCodeUncaughtExceptionHandler getInstance() {
        return SingletonHolder.getInstance4();
    }

    /**
     * Holder class: INSTANCE is created when getInstance() first touches this class.
     */
    public static class SingletonHolder {
        private static final VCodeUncaughtExceptionHandler INSTANCE = new VCodeUncaughtExceptionHandler();
        public static VCodeUncaughtExceptionHandler getInstance4() {
            return SingletonHolder.INSTANCE;
        }
    }

    /**
     * Number of exceptions increased by one.
     * @function mCrashCount: crash count per day for some reason, if not crashed the next day should be 0.
     * @function mCrashDay: the number of consecutive days of crash
     */
    private void incrementCrashCount() {
        // Once the day's count reaches appCrashCount, further crashes are not counted until
        // onAnotherDay resets it. Before init() sets appCrashCount it is 0, so nothing is counted.
        if (mCrashCount.get() >= appCrashCount) {
            return;
        }

        // Example with appCrashCount 10: the 10th crash of a day raises mCrashDay. On days 1 to 3
        // VCode is stopped. On day 4 both counters reset and mIsCatch is cleared, so later crashes
        // go to the previous handler; stopVCodeAbility is not called on that day.
        if (mCrashCount.incrementAndGet() >= appCrashCount) {
            if (mCrashDay.incrementAndGet() >= CRASH_DAY) {
                mCrashDay.set(0);
                mCrashCount.set(0);
                mIsCatch = false;
            } else {
                stopVCodeAbility();
            }
        }
    }

    /**
     * Determine if the exception occurred in the main thread.
     *
     * @param t Thread type
     * @return true t In main thread
     */
    private boolean isInMainThread(Thread t) {
        // The handler runs on the thread that died, so the current tid stands for t. On Android
        // the main thread's tid equals the pid. A null thread counts as main, so its crash is
        // never swallowed.
        if (t == null || Process.myPid() == Process.myTid()) {
            return true;
        }
        LogUtil.i(TAG, StringUtil.concat("Ignore the exception in ", t.getName(), "[pid:", Process.myPid(), ", tid:", Process.myTid(), "]"));
        return false;
    }

    /**
     * Filter the thread and exception stack in which exception occurred.
     *
     * @param t Thread type
     * @param e Exception type
     * @return true if the exception concerns VCode
     */
    private boolean isMyIssue(Thread t, Throwable e) {
        if (t == null || e == null) {
            return false;
        }
        // Only the top throwable's frames are in this text; suppressed and cause add their
        // toString lines only.
        String trace = getStackTrace(e);
        if (TextUtils.isEmpty(trace)) {
            return false;
        }
        // Phase out the exceptions that are not concerned about them.
        for (String filter : mFilterList) {
            // Plain substring match, so a VCode package named in the exception message also
            // counts.
            if (trace.contains(filter)) {
                LogUtil.d(TAG, "I care");
                return true;
            }
        }
        return false;
    }

    /**
     * Need to filter out.
     */
    private boolean isNotCatch(Thread t, Throwable e) {
        if (t == null || e == null) {
            return false;
        }
        String trace = getStackTrace(e);
        if (TextUtils.isEmpty(trace)) {
            return false;
        }
        // Exceptions that must not be caught.
        for (String crash : mCrashList) {
            if (trace.contains(crash)) {
                return true;
            }
        }
        LogUtil.d(TAG, "I care");
        return false;
    }

    /**
     * Restart the abilities stopped by stopVCodeAbility.
     */
    private void reStartVCodeAbility() {
        // Subthread execution.
        VCodeThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Reverses stopVCodeAbility; called from onAnotherDay after a day that ended at
                // the threshold.
                LogUtil.i(TAG, " restart VCode");
                TaskExecutor.getInstance().start();
                ModuleConfig config
                        = ModuleConfigManager.getInstance().getModuleConfig(ModuleIdManager.getSelfModuleId());
                // If configuration is not present, the event is still reported.
                QualityEventReporter.getInstance().setEnabled(config == null || !"0".equals(config.getSwitchConfig().getQualitySwitch()));
                Context ctx = TrackerConfigImpl.getInstance().getContext();
                TrackerConfigManager.getInstance().init(ctx, true);
                TrackerConfigManager.getInstance().start();
                ConditionManager.getInstance().start();
                QualityEventReporter.getInstance().startReport(ModuleIdManager.getSelfModuleId());
            }
        });
    }

    /**
     * Stop VCode's abilities after too many crashes in one day.
     */
    private void stopVCodeAbility() {
        // Subthread execution.
        VCodeThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, " stop VCode");
                TaskExecutor.getInstance().stop();
                // Disable quality events.
                QualityEventReporter.getInstance().setEnabled(false);
                TrackerConfigManager.getInstance().stop();
                ConditionManager.getInstance().stop();
                QualityEventReporter.getInstance().stopReport(ModuleIdManager.getSelfModuleId());
                MainThreadPoster.getInstance().release();
            }
        });
    }

    /**
     * Obtain error information, parsing stack logic
     *
     * @param e Stack information
     */
    public String getStackTrace(Throwable e) {
        String stackTrace = null;
        // Get error information.
        if (e == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder();
        // toString gives the class name and message, which is what mCrashList entries are matched
        // against.
        sb.append(e).append("\n");
        for (final StackTraceElement traceElement : e.getStackTrace()) {
            sb.append("\tat ").append(traceElement).append("\n");
        }
        if (e.getSuppressed().length > 0) {
            sb.append("\nSuppressed: \n");
            for (final Throwable se : e.getSuppressed()) {
                sb.append("\t").append(se);
            }
        }
        final Throwable ourCause = e.getCause();
        if (ourCause != null) {
            sb.append("\nCaused by: \n");
            sb.append("\t").append(ourCause).append("\n");
        }
        stackTrace = sb.toString();
        return stackTrace;
    }

    /**
     * Called when an uncheck exception occurs
     *
     * @param t Thread.
     * @param e Exception that terminated the thread.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Any failure in this check falls through to the previous handler, so the crash is never
        // lost.
        try {
            if (TrackerConfigImpl.getInstance().isTrackerEnabled()) {
                if (isMyIssue(t, e) && !isNotCatch(t, e)) {
                    LogUtil.e(TAG, StringUtil.concat("uncaughtException : t = ", t), e);

                    // A dead main thread cannot be kept running, and once catching has stopped
                    // nothing is held back. Pending data is flushed and the process is left to
                    // die.
                    if (isInMainThread(t) || !mIsCatch) {
                        DataManager.getInstance().onKillProcess();
                    } else {
                        // A background crash from VCode is swallowed: the thread ends, the process
                        // lives, and the previous handler never sees it.
                        incrementCrashCount();
                        return;
                    }
                }
            }
        } catch (Throwable e1) {
            LogUtil.e(TAG, "uncaughtException handle error", e1);
        }
        // Reached by every crash except a swallowed one.
        sDefaultUncaughtExceptionHandler.uncaughtException(t, e);
    }

    public void init() {
        // Must run once. A second call would record this handler as its own predecessor.
        sDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Only logs when the host installed its own handler; it is chained either way.
        if (sDefaultUncaughtExceptionHandler != null && !sDefaultUncaughtExceptionHandler.toString().startsWith(ANDROID_DEFAULT)) {
            LogUtil.i(TAG, "Host has self UncaughtExceptionHandler:" + sDefaultUncaughtExceptionHandler);
        }

        // Set up uncaught exception handling.
        Thread.setDefaultUncaughtExceptionHandler(this);
        // AIE packages tolerate 30 crashes per day, others 10.
        appCrashCount = SystemUtil.isAIEPackage(TrackerConfigImpl.getInstance().getContext())
                ? AIE_CRASH_COUNT : CRASH_COUNT;
        LogUtil.d(TAG,"VCodeUncaughtExceptionHandler init end");
    }

    /**
     * Resets the crash data on a new day and restarts VCode if the crash threshold was reached.
     */
    @Override
    public void onAnotherDay(String str) {
        LogUtil.i(TAG, " anotherDay ,reset crash data");
        // Example with threshold 10: a day ending at 10 keeps mCrashDay, so the streak of
        // consecutive days continues. A quieter day, or catching already stopped, restarts the
        // streak at 0.
        int crashCount = mCrashCount.get();
        mCrashCount.set(0);
        if (crashCount < appCrashCount) {
            mCrashDay.set(0);
        } else if (!mIsCatch) {
            mCrashDay.set(0);
        }
        // VCode was stopped only on a day that ended at the threshold, so only then is it
        // restarted.
        if (crashCount >= appCrashCount) {
            reStartVCodeAbility();
        }
    }

    /**
     * Register for day-change notifications.
     */
    public void registerAnotherDayListener() {
        // Without registration the daily count and streak are never reset.
        AnotherDayNotifier.getInstance().register(this);
    }
}
