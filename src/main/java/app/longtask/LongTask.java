/*
 * Drives the platform's hidden ActivityManager$LongTask class through reflection, so callers can
 * hold a named task for a timeout and then let it go. The static block resolves the constructor
 * and the acquireTask, releaseTask and isHeld methods once, for all instances. Each instance
 * creates its own task object, bound to a main-looper Handler and a log tag. acquire and release
 * read isHeld before and after their call, invoke their method only when the held state has to
 * change, and log exceptions instead of throwing them.
 */
package app.longtask;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import logutil.TwsLogUtils;

public final class LongTask {
    public Object task = null;
    public String tag = null;

    /**
     * This one main-looper Handler is passed to every task object the constructor creates.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final Constructor taskConstructor;

    public static final Method acquireMethod;

    public static final Method releaseMethod;

    public static final Method isHeldMethod;

    static {
        // members found before a failure stay set, the rest stay null
        Constructor constructor = null;
        Method acquire = null;
        Method release = null;
        Method isHeld = null;
        try {
            Class<?> classLongTask = Class.forName("android.app.ActivityManager$LongTask");
            constructor = classLongTask.getDeclaredConstructor(ActivityManager.class, String.class, Handler.class);
            constructor.setAccessible(true);

            // If this no-argument overload is absent, the catch runs before acquire, release and
            // isHeld are assigned, so all three stay null; the Method found here is not kept.
            Method noParamsAcquireMethod = classLongTask.getDeclaredMethod("acquireTask");
            noParamsAcquireMethod.setAccessible(true);

            acquire = classLongTask.getDeclaredMethod("acquireTask", long.class);
            acquire.setAccessible(true);

            release = classLongTask.getDeclaredMethod("releaseTask");
            release.setAccessible(true);

            isHeld = classLongTask.getDeclaredMethod("isHeld");
            isHeld.setAccessible(true);
            TwsLogUtils.logInfo("LongTask", "init static success!");
        } catch (Exception e) {
            TwsLogUtils.logError("LongTask", "init static error: " + e);
        }
        taskConstructor = constructor;
        acquireMethod = acquire;
        releaseMethod = release;
        isHeldMethod = isHeld;
    }

    public LongTask(Context context, String tag) {
        // For example, tag "sync" gives the task name TWS_sync and the log prefix "[TWS_sync] ".
        String taskName = "TWS_".concat(tag);
        this.tag = "[" + taskName + "] ";
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // If newInstance throws, task stays null; later acquire and release calls then raise
            // inside their try and only log the error.
            if (taskConstructor != null) {
                task = taskConstructor.newInstance(activityManager, taskName, mainHandler);
            }
            TwsLogUtils.logInfo("LongTask", this.tag + "create success");
        } catch (Exception e) {
            TwsLogUtils.logError("LongTask", this.tag + "init error: " + e);
        }
    }

    public final void acquire(long timeout) {
        String log = tag;
        Object obj = task;
        Method method = isHeldMethod;
        // A failed static lookup makes acquire a silent no-op.
        if (method == null || acquireMethod == null) {
            return;
        }
        boolean beforeHeld = false;
        try {
            beforeHeld = (boolean) method.invoke(obj);
            // When the task is already held, the acquire call is skipped, so the new timeout is
            // not passed on.
            if (!beforeHeld) {
                acquireMethod.invoke(obj, timeout);
            }
            boolean afterHeld = (boolean) method.invoke(obj);
            TwsLogUtils.logInfo("LongTask", log + "acquire finish, timeout = " + timeout
                    + ", beforeHeld = " + beforeHeld + ", afterHeld = " + afterHeld);
        } catch (Exception e) {
            TwsLogUtils.logError("LongTask", log + "acquire error: " + e);
        }

    }

    public final void release() {
        String log = tag;
        Object obj = task;
        Method method = isHeldMethod;
        if (method == null || releaseMethod == null) {
            return;
        }
        boolean beforeHeld = false;
        try {
            beforeHeld = (boolean) method.invoke(obj);
            // Releasing a task that is not held does nothing beyond the log line.
            if (beforeHeld) {
                releaseMethod.invoke(obj);
            }
            boolean afterHeld = (boolean) method.invoke(obj);
            TwsLogUtils.logInfo("LongTask", log + "release finish, beforeHeld = " + beforeHeld
                    + ", afterHeld = " + afterHeld);
        } catch (Exception e) {
            TwsLogUtils.logError("LongTask", log + "acquire error: " + e);
        }
    }
}
