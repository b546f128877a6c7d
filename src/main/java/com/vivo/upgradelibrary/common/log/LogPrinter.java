package com.vivo.upgradelibrary.common.log;

/**
 * Info-level log of the patch and module bridge code.
 */
public final class LogPrinter {
    private LogPrinter() {
    }

    public static void log(String tag, String msg) {
        Logger2.i(tag, msg);
    }

    public static void log(String tag, String msg, Throwable t) {
        Logger2.i(tag, msg, t);
    }

    public static void logInfo(String tag, String msg) {
        Logger2.i(tag, msg);
    }
}
