/*
 * Gates Android log and trace output for VAnimation behind flags, with every tag prefixed by
 * "VAnimation-". A static initializer sets the debug and info flags once, when the class loads,
 * from the build type and two string settings. The methods then only check those flags. Errors are
 * always logged, and warnings share the info flag.
 */
package anim.util;

import android.os.Build;
import android.os.Trace;
import android.util.Log;

import com.bumptech.glide.FontCallbackAndHelpers;

/**
 * Utils to log for VAnimation.
 */
public abstract class VAnimationLog {

    /**
     * Final and true, so error() always reaches Log.e.
     */
    public static final boolean errorEnabled = true;
    /**
     * Both stay false if the initializer's try block throws. They are public and non-final, so
     * other code may change them later.
     */
    public static boolean debugEnabled = false;
    public static boolean infoEnabled = false;

    static {
        boolean setSecOpenState =
                FontCallbackAndHelpers.v("persist.debug.vanimtion", "false")
                .equals("true");
        boolean isInternalVersion = Build.TYPE.equals("eng")
                || Build.TYPE.equals("branddebug");
        try {
            boolean systemLogEnabled = FontCallbackAndHelpers.v(
                "persist.sys.log.ctrl", "no").equals("yes");
            // && binds tighter than ||, so debug is on for eng or branddebug builds, or when both
            // settings equal their enabling strings.
            debugEnabled = isInternalVersion || systemLogEnabled && setSecOpenState ? true : false;
            infoEnabled = isInternalVersion || systemLogEnabled ? true : false;
        } catch (Exception e) {
            // An exception here is logged under the bare tag "VAnimation-" with an empty suffix.
            error("", e.getMessage());
        }
    }

    public static void debug(String tag, String message) {
        if (debugEnabled) {
            Log.d("VAnimation-".concat(tag), message);
        }
    }

    public static void info(String tag, String message) {
        if (infoEnabled) {
            Log.i("VAnimation-".concat(tag), message);
        }
    }

    /**
     * Uses infoEnabled, so warnings appear exactly when info messages do.
     */
    public static void warn(String tag, String message) {
        if (infoEnabled) {
            Log.w("VAnimation-".concat(tag), message);
        }
    }

    public static void error(String tag, String message) {
        if (errorEnabled) {
            Log.e("VAnimation-".concat(tag), message);
        }
    }

    /**
     * Pair each endSection with a beginSection made while debugEnabled had the same value;
     * otherwise the trace sections become unbalanced.
     */
    public static void beginSection(String sectionName) {
        if (debugEnabled) {
            Trace.beginSection("VAnimation-".concat(sectionName));
        }
    }

    public static void endSection() {
        if (debugEnabled) {
            Trace.endSection();
        }
    }
}
