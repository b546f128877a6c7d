/*
 * Loads the native-vafx library during class initialization and logs any failure instead of
 * throwing; loadFlag stays 0 either way.
 */
package audio.detect;

import logutil.TwsLogUtils;

public abstract class NativeLibLoader {
    public static final int loadFlag;

    static {
        loadFlag = 0;
        try {
            System.loadLibrary("native-vafx");
        } catch (Throwable e) {
            TwsLogUtils.logDebugWithThrowable("NativeUtil", "loadLibrary error", e);
        }
    }
}
