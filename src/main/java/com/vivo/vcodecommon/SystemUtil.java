package com.vivo.vcodecommon;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Process;

import com.vivo.vcode.fbe.DirectBootCompat;

/**
 * System facts the SDK adds to events.
 */
public final class SystemUtil {
    private static final String PREFS_NEW_USER = "vcode_new_user";

    private SystemUtil() {
    }

    /**
     * "1" the first time it is asked for a module on this device, "0" afterwards, and "0" before
     * the SDK has a context to remember it with.
     */
    public static String isNewUser(String moduleId) {
        Context context = DirectBootCompat.getGlobalContext();
        if (context == null) {
            return "0";
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NEW_USER, Context.MODE_PRIVATE);
        synchronized (SystemUtil.class) {
            if (prefs.contains(moduleId)) {
                return "0";
            }
            prefs.edit().putLong(moduleId, System.currentTimeMillis()).apply();
            return "1";
        }
    }

    /**
     * Whether the SDK runs in its memory-saving mode (its preferences kept in the lighter
     * key-value store): on devices that the system reports as low on RAM.
     */
    public static boolean isMemoryOptimization(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && manager.isLowRamDevice();
    }

    /**
     * The database file name for the calling process: the name as given in the app's main process,
     * and prefixed with the process's own suffix (the part after ':') in any other process, so that
     * processes never share one database file.
     */
    public static String getProcessDBName(Context context, String name) {
        String processName = getProcessName(context);
        if (processName == null) {
            return name;
        }
        int index = processName.indexOf(':');
        if (index < 0 || index == processName.length() - 1) {
            return name;
        }
        return processName.substring(index + 1) + "_" + name;
    }

    /**
     * Whether the SDK runs in the app's main process (the one named after the package); an unknown
     * process name counts as the main process.
     */
    public static boolean isAIEMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        String processName = getProcessName(context);
        return processName == null || processName.equals(context.getPackageName());
    }

    /**
     * The system's software version, the build's display id.
     */
    public static String getSoftwareVersion() {
        return Build.DISPLAY;
    }

    private static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
