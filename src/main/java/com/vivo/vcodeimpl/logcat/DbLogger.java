package com.vivo.vcodeimpl.logcat;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

/**
 * Logs of the SDK's databases. The row-by-row lines (log, debug, performance) are written only in
 * test mode.
 */
public final class DbLogger {

    private DbLogger() {
    }

    public static void log(String tag, String msg) {
        if (TestUtil.isTestMode()) {
            LogUtil.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (TestUtil.isTestMode()) {
            LogUtil.d(tag, msg);
        }
    }

    public static void performance(String tag, String msg) {
        if (TestUtil.isTestMode()) {
            LogUtil.i(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        LogUtil.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        LogUtil.w(tag, msg);
    }
}
