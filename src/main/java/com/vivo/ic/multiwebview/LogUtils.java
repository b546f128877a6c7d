/*
 * Forwards each log call to VLog with the tag given the prefix "MultiWebView-", so tag
 * "CommonWebView" is logged as "MultiWebView-CommonWebView"; the message is passed on unchanged.
 */
package com.vivo.ic.multiwebview;

import com.vivo.ic.VLog;

/**
 * The log front end of the multi-webview classes.
 */
public final class LogUtils {
    private static final String PREFIX = "MultiWebView-";

    private LogUtils() {
    }

    public static void d(String tag, String msg) {
        VLog.d(PREFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
        VLog.i(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        VLog.w(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        VLog.e(PREFIX + tag, msg);
    }
}
