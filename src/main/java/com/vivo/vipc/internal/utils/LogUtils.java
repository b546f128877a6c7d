/*
 * Static logging helpers that send to VLog under a tag built from an optional authority prefix,
 * the fixed SDK prefix and the caller's tag. After initAuthorityPrefix("abc"), d("X", msg) logs
 * under "abc-VipcSDK_3050-X". Without it the prefix is empty and the tag is "VipcSDK_3050-X".
 */
package com.vivo.vipc.internal.utils;

import vivo.util.VLog;

public final class LogUtils {

    private static final String PREFIX_TAG = "VipcSDK_3050-";

    private static String sAuthorityPrefix = "";

    public static void initAuthorityPrefix(String prefix) {
        // Adds a dash after the prefix; the prefix is shared by every later call in the process.
        sAuthorityPrefix = prefix + "-";
    }

    public static boolean sLogPiiEnable = false;

    /**
     * Logs at debug level only while sLogPiiEnable is true, and leaves out the authority prefix.
     */
    public static void pii(String tag, String msg) {
        if (sLogPiiEnable) {
            VLog.d(PREFIX_TAG + tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        VLog.v(sAuthorityPrefix + PREFIX_TAG + tag, msg);
    }

    /**
     * s logs at the same debug level as d.
     */
    public static void s(String tag, String msg) {
        VLog.d(sAuthorityPrefix + PREFIX_TAG + tag, msg);
    }

    public static void d(String tag, String msg) {
        VLog.d(sAuthorityPrefix + PREFIX_TAG + tag, msg);
    }

    public static void w(String tag, String msg) {
        VLog.w(sAuthorityPrefix + PREFIX_TAG + tag, msg);
    }

    public static void i(String tag, String msg) {
        VLog.i(sAuthorityPrefix + PREFIX_TAG + tag, msg);
    }

    public static void e(String tag, String msg) {
        VLog.e(sAuthorityPrefix + PREFIX_TAG + tag, msg);
    }

    public static void v(String tag, String msg, Throwable t) {
        VLog.v(sAuthorityPrefix + PREFIX_TAG + tag, msg, t);
    }

    public static void s(String tag, String msg, Throwable t) {
        VLog.d(sAuthorityPrefix + PREFIX_TAG + tag, msg, t);
        }

    public static void d(String tag, String msg, Throwable t) {
        VLog.d(sAuthorityPrefix + PREFIX_TAG + tag, msg, t);
        }

    public static void w(String tag, String msg, Throwable t) {
        VLog.w(sAuthorityPrefix + PREFIX_TAG + tag, msg, t);
        }

    public static void i(String tag, String msg, Throwable t) {
        VLog.i(sAuthorityPrefix + PREFIX_TAG + tag, msg, t);
        }

    public static void e(String tag, String msg, Throwable t) {
        VLog.e(sAuthorityPrefix + PREFIX_TAG + tag, msg, t);
        }

    /**
     * The message is empty for a null throwable; otherwise it is whatever getMessage returns,
     * which may itself be null.
     */
    public static void w(String tag, Throwable tr) {
        String msg = "";
        if (null != tr) {
            msg = tr.getMessage();
        }
        VLog.w(sAuthorityPrefix + PREFIX_TAG + tag, msg, tr);
        }
}
