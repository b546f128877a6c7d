/*
 * Finds the current process name and the loaded Application objects, partly by reading private
 * fields and methods of ActivityThread through reflection. getCurrentProcessName tries three
 * sources in order: the Application API, a reflective ActivityThread call, and finally a scan of
 * running processes by pid. The first non-empty name it finds is cached in a static field for
 * later calls. Reflection failures are logged and turn into null results.
 */
package com.sp.sdk.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.sp.sdk.log.SdkLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ProcessUtil {
    private static final String TAG = "ProcessUtil";

    /**
     * Static cache shared by every caller; an empty or null value counts as not cached and is
     * looked up again.
     */
    private static String currentProcessName;

    /**
     * Reads ActivityThread's private mAllApplications field from the current ActivityThread. It
     * returns that list object itself, or null if any reflective step fails.
     */
    public static ArrayList<Application> getAllApplications() {
        ArrayList<Application> _retAllApplications = null;
        try {
            Method _currentActivityThreadMethod = Class.forName("android.app.ActivityThread")
                    .getDeclaredMethod("currentActivityThread");
            _currentActivityThreadMethod.setAccessible(true);
            Object _activityThread = _currentActivityThreadMethod.invoke(null);
            Field _allApplicationsField = Class.forName("android.app.ActivityThread")
                    .getDeclaredField("mAllApplications");
            _allApplicationsField.setAccessible(true);
            _retAllApplications = (ArrayList<Application>)_allApplicationsField.get(_activityThread);
        } catch (Throwable e) {
            SdkLog.e(TAG, e);
        }
        return _retAllApplications;
    }


    /**
     * Returns the name of this process.
     */
    public static String getCurrentProcessName(Context context) {

        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName;
        }

        // Sources are tried from cheapest to costliest; only when one gives an empty result does
        // the next one run.
        currentProcessName = getCurrentProcessNameByApplication();
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName;
        }

        currentProcessName = getCurrentProcessNameByActivityThread();
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName;
        }

        // The last result is cached even when it is null, and the emptiness check at the top then
        // triggers a fresh lookup on the next call.
        currentProcessName = getCurrentProcessNameByActivityManager(context);

        return currentProcessName;
    }

    private static String getCurrentProcessNameByActivityManager(Context context) {

        // Without a context no ActivityManager can be obtained, so this source gives null.
        if (context == null) {
            return null;
        }

        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (am != null) {
            List<RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
            if (runningAppProcesses != null) {
                for (RunningAppProcessInfo appProcess : runningAppProcesses) {
                    // Finds this process by matching Process.myPid against each running process;
                    // if nothing matches, the method falls through to null.
                    if (appProcess.pid == pid) {
                        return appProcess.processName;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns the name of this process, or null if it cannot be read.
     */
    public static String getCurrentProcessNameByActivityThread() {
        String processName = null;
        try {
            // The class is loaded through the class loader of Application without being
            // initialised, and the static currentProcessName method is then called with no
            // arguments.
            Method declaredMethod = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader())
                    .getDeclaredMethod("currentProcessName", (Class<?>[]) new Class[0]);
            declaredMethod.setAccessible(true);
            Object invoke = declaredMethod.invoke(null, new Object[0]);
            // Any value that is not a String, null included, leaves the result null.
            if (invoke instanceof String) {
                processName = (String) invoke;
            }
        } catch (Throwable e) {
            SdkLog.e(TAG, e);
        }
        return processName;
    }

    /**
     * Returns the name of this process.
     */
    private static String getCurrentProcessNameByApplication() {
        return Application.getProcessName();
    }

    /**
     * Picks the first loaded Application whose package name equals a fixed string, and returns
     * null if none matches or the reflective lookup fails.
     */
    public static Application getSuperApplication() {
        ArrayList<Application> applications = getAllApplications();
        if (applications != null) {
            for (Application application : applications) {
                if (application.getPackageName().equals("com.vivo.sps")) {
                    return application;
                }
            }
        }
        return null;
    }
}
