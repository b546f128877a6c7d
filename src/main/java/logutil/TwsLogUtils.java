/*
 * Routes app log calls to VLog under a tag prefixed with demoTWS-. While debugEnabled is set, it
 * also queues each message through TwsPhoneLogManager.writeLog for the local log file, with a
 * one-letter level. The formatted variants run String.format before either write, and they turn a
 * bad format into one error line that holds the raw format string. The throwable variants pass the
 * throwable to VLog, but they write only msg and the throwable's message to the file, as two
 * lines. Most of the remaining methods are aliases that forward to one of these.
 */
package logutil;

import android.os.Build;
import android.text.TextUtils;

import app.dongle2.TwsConstants;

import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import vivo.util.VLog;

public abstract class TwsLogUtils {
    // When set, every log line is also written to the local log file
    public static boolean debugEnabled;

    static {
        int defaultState = TwsConstants.DEFAULT_STATE;
        String value = "no";
        if (!TextUtils.isEmpty("persist.sys.log.ctrl")) {
            try {
                Class<?> cls = Class.forName("android.os.SystemProperties");
                // Reads persist.sys.log.ctrl through reflection on the static get method, falling
                // back to no; if reflection fails, the value stays no.
                value = (String) cls.getMethod("get", String.class, String.class).invoke(cls, "persist.sys.log.ctrl", "no");
            } catch (Exception e) {
                // debugEnabled is still false during this block, so this failure goes only to VLog
                // and never to the file.
                logErrorWithThrowable("SystemPropertiesUtils", "getImpl: ", e);
            }
        }
        if (!"yes".equals(value)) {
            "eng".equals(Build.TYPE);
        }
        // Whatever the property holds, debugEnabled ends false here;
        // TwsPhoneLogManager.setThirdLogEnabled is the shown place that changes it.
        debugEnabled = false;
    }

    public static final void logDebug(String tag, String msg) {
        if (debugEnabled) {
            TwsPhoneLogManager.writeLog("D", tag, msg);
        }
        // The VLog line is written whether or not file logging is on.
        VLog.d(prefixTag(tag), msg);
    }

    public static final void logDebugFormatted(String tag, String format, Object... args) {
        try {
            if (debugEnabled) {
                TwsPhoneLogManager.writeLog("D", tag, String.format(format, args));
            }
            // A bad format throws before either write, so on failure neither the file nor VLog
            // gets the message, only the error line below.
            VLog.d("demoTWS-".concat(tag), String.format(format, args));
        } catch (Exception e) {
            // The catch logs at error level with the raw format string and the exception, and the
            // args are dropped.
            VLog.e("demoTWS-".concat(tag), "format: " + format, e);
        }
    }

    public static final void logDebugWithThrowable(String tag, String msg, Throwable throwable) {
        if (debugEnabled) {
            // throwable must be non-null while debugEnabled is set, since its message is read
            // without a check here, unlike in the error and info variants.
            String message = throwable.getMessage();
            TwsPhoneLogManager.writeLog("D", tag, msg);
            // Only the message reaches the file; the stack trace goes to VLog alone.
            TwsPhoneLogManager.writeLog("D", tag, message);
        }
        VLog.d(prefixTag(tag), msg, throwable);
    }

    public static final void logError(String tag, String msg) {
        if (debugEnabled) {
            TwsPhoneLogManager.writeLog("E", tag, msg);
        }
        VLog.e(prefixTag(tag), msg);
    }

    public static final void logErrorFormatted(String tag, String format, Object... args) {
        try {
            if (debugEnabled) {
                TwsPhoneLogManager.writeLog("E", tag, String.format(format, args));
            }
            VLog.e("demoTWS-".concat(tag), String.format(format, args));
        } catch (Exception e) {
            VLog.e("demoTWS-".concat(tag), "format: " + format, e);
        }
    }

    public static final void logErrorWithThrowable(String tag, String msg, Throwable throwable) {
        if (debugEnabled) {
            // A null throwable is allowed here; in that case the file gets msg alone.
            if (throwable != null) {
                String message = throwable.getMessage();
                TwsPhoneLogManager.writeLog("E", tag, msg);
                TwsPhoneLogManager.writeLog("E", tag, message);
            } else {
                TwsPhoneLogManager.writeLog("E", tag, msg);
            }
        }
        VLog.e(prefixTag(tag), msg, throwable);
    }

    /**
     * Returns an empty string for null, empty or shorter-than-four values; longer values go to
     * appendTail with 4 and a builder that already holds **:**:.
     */
    public static String maskSensitive(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        if (value.length() >= 4) {
            StringBuilder prefix = new StringBuilder("**:**:");
            return StringUtils2.appendTail(4, prefix, value);
        }
        return "";
    }

    public static String prefixTag(String tag) {
        // The formatted variants build the same tag with String.concat instead of this helper.
        return StringUtils2.concat("demoTWS-", tag);
    }

    public static final void logInfo(String tag, String msg) {
        if (debugEnabled) {
            TwsPhoneLogManager.writeLog("I", tag, msg);
        }
        VLog.i(prefixTag(tag), msg);
    }

    public static final void logInfoFormatted(String tag, String format, Object... args) {
        try {
            if (debugEnabled) {
                TwsPhoneLogManager.writeLog("I", tag, String.format(format, args));
            }
            VLog.i("demoTWS-".concat(tag), String.format(format, args));
        } catch (Exception e) {
            VLog.e("demoTWS-".concat(tag), "format: ".concat(format), e);
        }
    }

    public static final void logInfoWithThrowable(String tag, String msg, Throwable throwable) {
        if (debugEnabled) {
            if (throwable != null) {
                String message = throwable.getMessage();
                TwsPhoneLogManager.writeLog("I", tag, msg);
                TwsPhoneLogManager.writeLog("I", tag, message);
            } else {
                TwsPhoneLogManager.writeLog("I", tag, msg);
            }
        }
        VLog.i(prefixTag(tag), msg, throwable);
    }

    public static final void logVerbose(String tag, String msg) {
        if (debugEnabled) {
            TwsPhoneLogManager.writeLog("V", tag, msg);
        }
        VLog.v(prefixTag(tag), msg);
    }

    public static final void logWarning(String tag, String msg) {
        if (debugEnabled) {
            TwsPhoneLogManager.writeLog("W", tag, msg);
        }
        VLog.w(prefixTag(tag), msg);
    }

    public static final void logWarningWithThrowable(String tag, String msg, Throwable throwable) {
        if (debugEnabled) {
            String message = throwable.getMessage();
            TwsPhoneLogManager.writeLog("W", tag, msg);
            TwsPhoneLogManager.writeLog("W", tag, message);
        }
        VLog.w(prefixTag(tag), msg, throwable);
    }

    // Short names the callers use for the calls above.

    public static final void d(String tag, String msg) {
        // d, debug, log and a all end in logDebug at debug level.
        logDebug(tag, msg);
    }

    public static final void debug(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static final void log(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static final void a(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static final void i(String tag, String msg) {
        // i, info, print and l all log at info level.
        logInfo(tag, msg);
    }

    public static final void info(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static final void print(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static final void l(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static final void verbose(String tag, String msg) {
        logVerbose(tag, msg);
    }

    public static final void w(String tag, String msg) {
        // w, warn and logWarn log at warning level; their three-argument forms go to
        // logWarningWithThrowable, which needs a non-null throwable while file logging is on.
        logWarning(tag, msg);
    }

    public static final void warn(String tag, String msg) {
        logWarning(tag, msg);
    }

    public static final void warn(String tag, String msg, Throwable throwable) {
        logWarningWithThrowable(tag, msg, throwable);
    }

    public static final void logWarn(String tag, String msg) {
        logWarning(tag, msg);
    }

    public static final void w(String tag, String msg, Throwable throwable) {
        logWarningWithThrowable(tag, msg, throwable);
    }

    public static final void logWarn(String tag, String msg, Throwable throwable) {
        logWarningWithThrowable(tag, msg, throwable);
    }

    public static final void logWarnWithThrowable(String tag, String msg, Throwable throwable) {
        logWarningWithThrowable(tag, msg, throwable);
    }

    public static final void logError(String tag, String msg, Throwable throwable) {
        // Every three-argument error alias below forwards to logErrorWithThrowable, which accepts
        // a null throwable.
        logErrorWithThrowable(tag, msg, throwable);
    }

    public static final void e(String tag, String msg) {
        // e with two strings logs plain error level; e with a Throwable takes the throwable path.
        logError(tag, msg);
    }

    /** msg followed by value, for example an exception's message. */
    public static final void e(String tag, String msg, String value) {
        // Plain concatenation: msg "read: " and value "EOF" give "read: EOF", and a null value
        // adds the text null.
        logError(tag, msg + value);
    }

    /** The failed method's name and the parameter it was called with. */
    public static final void logErrorWithParam(String tag, String method, String param) {
        // For method open and param cfg, the logged text is "open: cfg".
        logError(tag, method + ": " + param);
    }

    public static final void e(String tag, String msg, Throwable throwable) {
        logErrorWithThrowable(tag, msg, throwable);
    }

    public static final void error(String tag, String msg) {
        logError(tag, msg);
    }

    public static final void error(String tag, String msg, Throwable throwable) {
        logErrorWithThrowable(tag, msg, throwable);
    }

    public static final void exception(String tag, String msg, Throwable throwable) {
        logErrorWithThrowable(tag, msg, throwable);
    }

    public static final void logException(String tag, String msg, Throwable throwable) {
        logErrorWithThrowable(tag, msg, throwable);
    }

    public static final void logThrowable(String tag, String msg, Throwable throwable) {
        logErrorWithThrowable(tag, msg, throwable);
    }

    public static final void logitWithThrowable(String tag, String msg, Throwable throwable) {
        logErrorWithThrowable(tag, msg, throwable);
    }

    public static final void logFailure(String tag, String msg, Throwable throwable) {
        logErrorWithThrowable(tag, msg, throwable);
    }

    public static final void logFormat(String tag, String format, Object... args) {
        logDebugFormatted(tag, format, args);
    }

    public static final void logFormattedArgs(String tag, String format, Object[] args) {
        // Takes an explicit array, which Java passes as the varargs array itself, so this behaves
        // like logFormat.
        logDebugFormatted(tag, format, args);
    }

    public static final void logVerboseFormatted(String tag, String format, Object... args) {
        // Same error handling as logDebugFormatted, at verbose level.
        try {
            if (debugEnabled) {
                TwsPhoneLogManager.writeLog("V", tag, String.format(format, args));
            }
            VLog.v("demoTWS-".concat(tag), String.format(format, args));
        } catch (Exception e) {
            VLog.e("demoTWS-".concat(tag), "format: " + format, e);
        }
    }
}
