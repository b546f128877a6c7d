/*
 * Static log gate for SybeNix-tagged output. A static initializer reads the build type and two
 * system properties once to set enabled. The verbose, info and trace helpers print only while
 * enabled is true, whereas logError always prints.
 */
package sybenix.log;

import android.os.Build;
import android.os.Trace;
import android.util.Log;

import device.DeviceIdProvider;

public abstract class SybeNixLog {
    public static boolean enabled = false;

    static {
        String SYS_DEBUG_SYBENIX = DeviceIdProvider.getSystemProperty("persist.debug.sybenix", "false");
        boolean alpha = Build.TYPE.equals("eng") || Build.TYPE.equals("branddebug");
        // On eng or branddebug builds logging is always on. Otherwise it needs
        // persist.sys.log.ctrl set to yes and persist.debug.sybenix set to true.
        boolean alphaFlag = alpha || SYS_DEBUG_SYBENIX.equals("true");
        try {
            String SYS_LOG_CTRL = DeviceIdProvider.getSystemProperty("persist.sys.log.ctrl", "no");
            boolean printLog = SYS_LOG_CTRL.equals("yes");
            // This parses as alpha || (printLog && alphaFlag). For example, a user build with
            // persist.sys.log.ctrl set to yes but persist.debug.sybenix false gives false.
            enabled = alpha || printLog && alphaFlag;
        } catch(Exception e){
            // On an exception, enabled keeps its false default and the error is logged under the
            // bare tag "SybeNix-".
            logError("", e.getMessage());
        }
    }
    public static void logVerbose(String tag, String msg){
        if (enabled) {
            Log.v("SybeNix-".concat(tag), msg);
        }
    }

    public static void logError(String tag, String msg){
        Log.e("SybeNix-".concat(tag), msg);
    }
    public static void logInfo(String msg) {
        if (enabled) {
            Log.i("SybeNix-ReboundOverScroller", msg);
        }
    }

    public static void traceNestedScroll(String msg) {
        if (enabled) {
            // Begins and at once ends a section, which leaves an empty trace slice named after
            // msg. The same text is then logged at debug level.
            Trace.beginSection("SybeNix-NestedScrollLayout_" + msg);
            Trace.endSection();
            Log.d("SybeNix-NestedScrollLayout", msg);
        }
    }


}
