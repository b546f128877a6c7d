package com.vivo.vipc.databus.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class PackageUtil {

    /**
     * The first package of the uid, or null when the uid has none.
     */
    public static String getPackagesForUid(Context context, int uid) {
        String[] packages = context.getPackageManager().getPackagesForUid(uid);
        if (packages == null || packages.length == 0) {
            return null;
        }
        return packages[0];
    }

    /**
     * The name of the running process with the pid, which is its package for a main process, or
     * null when no such process runs.
     */
    public static String getPackageNameForPid(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
