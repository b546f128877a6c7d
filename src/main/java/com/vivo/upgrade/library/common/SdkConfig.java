/*
 * Holds process-wide upgrade SDK settings in static fields and forwards download-path state to the
 * shared PathManager reached through ContextHolder.instance. initAppType picks one of four AppType
 * values from the caller's flag and ExtendUtils.isOverseas. initDownloadPath gives that
 * PathManager its context, and isStorageOk checks the path it reports.
 * setIsForceUseFileAuthority(true) overwrites any path given earlier to setDownloadPath, and a
 * later setDownloadPath replaces it again.
 */
package com.vivo.upgrade.library.common;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.ContextHolder;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

public class SdkConfig {
    /**
     * Stays DOMESTIC until initAppType runs.
     */
    private static AppType sAppType = AppType.DOMESTIC;
    public static boolean sIsReportBuried = true;
    private static boolean sForceUseFileAuthority = false;
    private static final String TAG = "SdkConfig";
    public static AppType getAppType() {
        return sAppType;
    }

    public static String getDownloadPath() {
        return ContextHolder.instance.getDownloadPath();
    }

    /**
     * The flag selects the open variants and the overseas setting selects EX over DOMESTIC; for
     * example, tag true while overseas gives EX_OPEN, and tag false while not overseas gives
     * DOMESTIC.
     */
    public static void initAppType(boolean tag) {
        boolean isOverseas;
        isOverseas = ExtendUtils.isOverseas;
        if (tag) {
            if (isOverseas) {
                sAppType = AppType.EX_OPEN;
            } else {
                sAppType = AppType.DOMESTIC_OPEN;
            }
        } else {
            if (isOverseas) {
                sAppType = AppType.EX;
            } else {
                sAppType = AppType.DOMESTIC;
            }
        }
    }

    /**
     * Stores the application context when there is one, and falls back to the given context when
     * getApplicationContext returns null.
     */
    public static void initDownloadPath(Context context) {
        PathManager pathManager = ContextHolder.instance;
        if (context.getApplicationContext() == null) {
            pathManager.context = context;
            return;
        }
        pathManager.context = context.getApplicationContext();
    }

    /**
     * A path on external storage also needs a mounted volume; otherwise a non-empty path is
     * enough.
     */
    public static boolean isStorageOk() {
        PathManager pathManager = ContextHolder.instance;
        if (pathManager.isOnExternalStorage()) {
            return PathManager.isExternalStorageMounted() && !TextUtils.isEmpty(pathManager.getDownloadPath());
        }
        return !TextUtils.isEmpty(pathManager.getDownloadPath());
    }

    public static boolean issForceUseFileAuthority() {
        return sForceUseFileAuthority;
    }

    public static void setDownloadPath(String path) {
        Logger2.info(TAG, "=============setDownloadPath :" + path + "=============");
        PathManager pathManager = ContextHolder.instance;
        Logger2.info("PathManager", "=============setDownloadPath :" + path + "=============");
        pathManager.downloadPath = path;
    }

    public static void setIsForceUseFileAuthority(boolean auth) {
        Logger2.debug(TAG, "=============setIsForceUseFileAuthority :" + auth + "=============");
        sForceUseFileAuthority = auth;
        // Passing false only clears the flag and leaves the current download path as it is.
        if (sForceUseFileAuthority) {
            ContextHolder.instance.downloadPath = PathManager.getExternalStorageRootPath() + "/Download/upgrade/";
        }
    }
}
