package com.vivo.vcodeimpl.logcat;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

/**
 * Logs that may hold the app's event contents; written only in sensitive test mode.
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void log(String tag, String msg) {
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.d(tag, msg);
        }
    }
}
