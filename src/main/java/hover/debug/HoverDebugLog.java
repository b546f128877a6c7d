/*
 * Reads a system property once, when the class loads, to decide whether debug output is on. Each
 * message is then prefixed with the class and method name found at stack frame 3 and passed to
 * VLog under one shared tag. debug and error check the public flag on every call, so assigning
 * debugEnabled later takes effect at once.
 */
package hover.debug;

import java.lang.reflect.Method;

import vivo.util.VLog;

/**
 * debug and error print only when the system property com.torviria.debug is 1. info always prints.
 */
public abstract class HoverDebugLog {

    public static boolean debugEnabled = false;

    static {
        // The property is read by reflection on android.os.SystemProperties. Any failure, such as
        // that class being absent outside Android, lands in the catch and leaves logging off.
        try {
            Class cl = Class.forName("android.os.SystemProperties");
            Method mtd = cl.getDeclaredMethod("getInt", String.class, int.class);
            // getInt is static, so the receiver handed to invoke is ignored. An unset property
            // yields the default 0, which keeps debugging off.
            int verItem = (int) mtd.invoke(cl, "com.torviria.debug", 0);
            if (verItem == 1) {
                debugEnabled = true;
            }
        } catch (Exception e) {
            debugEnabled = false;
        }
    }

    public static void debug(String content) {
        if (debugEnabled) {
            // Frame 3 is taken as the calling site, so calling this through another helper method
            // would shift which class and method get named.
            StackTraceElement element = Thread.currentThread().getStackTrace()[3];
            String msg = element.getClassName() + "#" + element.getMethodName() + "--> ";
            VLog.d("HoverEffectDebug", msg + content);
        }
    }

    public static void error(String content) {
        if (debugEnabled) {
            StackTraceElement element = Thread.currentThread().getStackTrace()[3];
            String msg = element.getClassName() + "#" + element.getMethodName() + "--> ";
            VLog.e("HoverEffectDebug", msg + content);
        }
    }

    public static void info(String content) {
        StackTraceElement element = Thread.currentThread().getStackTrace()[3];
        String msg = element.getClassName() + "#" + element.getMethodName() + "--> ";
        VLog.i("HoverEffectDebug", msg + content);
    }
}
