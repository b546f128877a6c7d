/*
 * Foreground-activity tracking like TopActivityKeeperForAndroidV, but registered through the
 * hidden activity manager's registerActivityObserver method with an IActivityObserver stub. Resume
 * callbacks record the component. getComponentName falls back to querying the running tasks and
 * caching the result while nothing is recorded. Registration and unregistration catch every
 * exception, so init and release never fail on reflection errors.
 */
package app.compat;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import appcontext.AppContextHolder;
import logutil.TwsLogUtils;
import vivo.contentcatcher.IActivityObserver;

public final class TopActivityKeeperImpl extends IActivityObserver.Stub implements ComponentHolder {

    /**
     * volatile because observer callbacks and getComponentName's callers may run on different
     * threads.
     */
    public volatile ComponentName topActivity;

    @Override
    public void init() {
        registerActivityObserver(this);
    }

    @Override
    public void release() {
        unregisterActivityObserver(this);
        topActivity = null;
    }

    /**
     * Pauses do not clear the recorded component.
     */
    @Override
    public void activityPaused(int i, int i1, ComponentName componentName) {

    }

    @Override
    public void activityResumed(int i, int i1, ComponentName componentName) {
        topActivity = componentName;
    }

    @Override
    public ComponentName getComponentName() {
        // A single read of the volatile field keeps the check and the return consistent.
        ComponentName current = topActivity;
        if (current != null) {
            return current;
        }

        try {
            ActivityManager mActivityManager = (ActivityManager) AppContextHolder.context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = null;
            if (mActivityManager != null) {
                runningTaskInfos = mActivityManager.getRunningTasks(1);
            }
            if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
                // Cached until the next resume or release.
                topActivity = runningTaskInfos.get(0).topActivity;
            }
        } catch (Exception ex) {
            TwsLogUtils.logErrorWithThrowable("TopActivityKeeperImpl", "getRunningActivity fail! ex-> ", ex);
        }
        return topActivity;
    }

    public static void registerActivityObserver(IActivityObserver.Stub observer) {
        try {
            Class<?> activityManagerNative = Class.forName("android.app.ActivityManagerNative");
            // The Class is passed as receiver only because getDefault is static and ignores it. A
            // null service makes the invoke below throw a NullPointerException, which the generic
            // catch logs.
            Object getDefault = activityManagerNative.getDeclaredMethod("getDefault").invoke(activityManagerNative);
            Class<?> activityManager = Class.forName("android.app.IActivityManager");
            // getDeclaredMethod finds only methods declared directly on IActivityManager, while
            // unregistration uses getMethod, which also searches inherited public methods.
            Method method = activityManager.getDeclaredMethod("registerActivityObserver", IActivityObserver.class);
            method.setAccessible(true);
            method.invoke(getDefault, observer);
            TwsLogUtils.logDebug("TopActivityKeeperImpl", " register ActivityObserver ");
        } catch (InvocationTargetException targetEx) {
            // Logs the exception the service threw rather than the reflection wrapper.
            TwsLogUtils.logError("TopActivityKeeperImpl", "registerActivityObserver fail InvocationTargetException: e->" + targetEx.getTargetException());
        } catch (Exception ex) {
            // Any other failure, including a missing hidden class or method, is logged and
            // registration is skipped.
            TwsLogUtils.logErrorWithThrowable("TopActivityKeeperImpl", "registerActivityObserver fail: ex->", ex);
        }
    }

    public static void unregisterActivityObserver(IActivityObserver.Stub observer) {
        try {
            Class<?> activityManagerNative = Class.forName("android.app.ActivityManagerNative");
            Object getDefault = activityManagerNative.getDeclaredMethod("getDefault").invoke(activityManagerNative);
            Class<?> activityManager = Class.forName("android.app.IActivityManager");
            Method method = activityManager.getMethod("unregisterActivityObserver", IActivityObserver.class);
            method.setAccessible(true);
            method.invoke(getDefault, observer);
            TwsLogUtils.logDebug("TopActivityKeeperImpl", " unregister ActivityObserver ");
        } catch (Exception ex) {
            // Every failure is logged and swallowed, so release still clears topActivity
            // afterwards.
            TwsLogUtils.logErrorWithThrowable("TopActivityKeeperImpl", "Reflect fail! ex-> ", ex);
        }
    }
}
