/*
 * Each level method passes its message, and its throwable where one is given, unchanged to the
 * matching vivo.util.VLog method. Only the tag changes, through the private tag helper, which
 * reads BaseLib's prefix at each call.
 */
package com.vivo.ic;

/**
 * The log front end of the ic libraries; every tag carries the prefix given to BaseLib.init.
 */
public final class VLog {

    private VLog() {
    }

    /**
     * Reads the prefix on every call, so logging before init uses the empty default; e.g. prefix
     * "Dm-" and tag "Net" give "Dm-Net".
     */
    private static String tag(String tag) {
        return BaseLib.getTagPrefix() + tag;
    }

    public static void v(String tag, String msg) {
        vivo.util.VLog.v(tag(tag), msg);
    }

    public static void d(String tag, String msg) {
        vivo.util.VLog.d(tag(tag), msg);
    }

    public static void i(String tag, String msg) {
        vivo.util.VLog.i(tag(tag), msg);
    }

    public static void w(String tag, String msg) {
        vivo.util.VLog.w(tag(tag), msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        vivo.util.VLog.w(tag(tag), msg, tr);
    }

    public static void e(String tag, String msg) {
        vivo.util.VLog.e(tag(tag), msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        vivo.util.VLog.e(tag(tag), msg, tr);
    }
}
