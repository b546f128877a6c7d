/*
 * Tracks the foreground activity. It registers itself, through reflection on the hidden activity
 * manager interface, as an activity observer, and its resume callbacks record the resumed
 * component. release unregisters and forgets the value. getComponentName returns the last recorded
 * component. When none is known it queries the running tasks once and stores the result. Until
 * init has registered the observer, or after release, only that running-task fallback supplies a
 * value.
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
import vivo.accessibilityenhance.IActivityObserverCompat;

public final class TopActivityKeeperForAndroidV extends IActivityObserverCompat.Stub implements ComponentHolder {
    private static final String TAG = "TopActivityKeeperObjForAndroidV";
    /**
     * Written by the observer callbacks and read by getComponentName's callers, which may be on
     * other threads; volatile makes each write visible.
     */
    public volatile ComponentName topActivity;

    @Override
    public void init() {
        registerActivityObserverCompat(this);
    }

    @Override
    public void release() {
        unregisterActivityObserverCompat(this);
        topActivity = null;
    }

    /**
     * Pauses are ignored, so the value stays at the last resumed component until another resume or
     * release.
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
        // Read once into a local so the null check and the return see the same value despite
        // concurrent writes.
        ComponentName current = topActivity;
        if (current != null) {
            return current;
        }
        try {
            ActivityManager mActivityManager = (ActivityManager) AppContextHolder.context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> mRunningTaskInfos = null;
            if (mActivityManager != null) {
                // Asks for a single task, the most recent one, whose topActivity becomes the
                // answer.
                mRunningTaskInfos = mActivityManager.getRunningTasks(1);
            }
            if (mRunningTaskInfos != null && !mRunningTaskInfos.isEmpty()) {
                // Cached, so later calls skip the query until a resume replaces the value or
                // release clears it.
                topActivity = mRunningTaskInfos.get(0).topActivity;
            }
        } catch (Exception e) {
            // Failures are logged, and the method then returns whatever topActivity holds,
            // possibly null.
            TwsLogUtils.logErrorWithThrowable(TAG, "getRunningActivity fail! ex-> ", e);
        }
        return topActivity;
    }

    public static void registerActivityObserverCompat(IActivityObserverCompat.Stub observer) {
        TwsLogUtils.logInfo(TAG, "[registerActivityObserverCompat]");
        // Both hidden classes are resolved by name; on platforms without them the lookup fails, is
        // logged, and registration does not happen.
        try {
            Class<?> mClassActivityManagerNative = Class.forName("android.app.ActivityManagerNative");
            Class<?> mClassIActivityManager = Class.forName("android.app.IActivityManager");
            Method mMethodGetDefault = mClassActivityManagerNative.getDeclaredMethod("getDefault");
            mMethodGetDefault.setAccessible(true);
            // getDefault is static, hence the null receiver.
            Object mActivityManagerService = mClassIActivityManager.cast(mMethodGetDefault.invoke(null));
            if (mActivityManagerService != null) {
                Method mMethodRegisterActivityObserverCompat = mClassIActivityManager.getMethod("registerActivityObserverCompat",
                        IActivityObserverCompat.class);
                mMethodRegisterActivityObserverCompat.setAccessible(true);
                mMethodRegisterActivityObserverCompat.invoke(mActivityManagerService, observer);
            } else {
                TwsLogUtils.logError(TAG, "[registerActivityObserverCompat] ActivityManagerService is null" + ", registerActivityObserver failed");
            }
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            // Only the four reflection exceptions listed reach this log; other runtime exceptions
            // propagate to init's caller.
            TwsLogUtils.logErrorWithThrowable(TAG, "[registerActivityObserverCompat] Exception = ", e);
        }
    }

    /**
     * Mirrors registration step for step, looking up the unregister method instead.
     */
    public static void unregisterActivityObserverCompat(IActivityObserverCompat.Stub observer) {
        TwsLogUtils.logInfo(TAG, "[unregisterActivityObserverCompat]");
        try {
            Class<?> mClassActivityManagerNative = Class.forName("android.app.ActivityManagerNative");
            Class<?> mClassIActivityManager = Class.forName("android.app.IActivityManager");
            Method mMethodGetDefault = mClassActivityManagerNative.getDeclaredMethod("getDefault");
            mMethodGetDefault.setAccessible(true);
            Object mActivityManagerService = mClassIActivityManager.cast(mMethodGetDefault.invoke(null));
            if (mActivityManagerService != null) {
                Method mMethodUnregisterActivityObserverCompat = mClassIActivityManager.getMethod("unregisterActivityObserverCompat",
                        IActivityObserverCompat.class);
                mMethodUnregisterActivityObserverCompat.setAccessible(true);
                mMethodUnregisterActivityObserverCompat.invoke(mActivityManagerService, observer);
            } else {
                TwsLogUtils.logError(TAG, "[unregisterActivityObserverCompat] ActivityManagerService is null" + ", unregisterActivityObserverCompat failed");
            }
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "[unregisterActivityObserverCompat] Exception = ", e);
        }
    }
}
