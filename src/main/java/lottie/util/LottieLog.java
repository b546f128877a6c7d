/*
 * Logs each distinct warning text under the LOTTIE tag at most once, using the static set on
 * WarnedMessages to remember what has already been logged.
 */
package lottie.util;

import android.util.Log;

import java.util.HashSet;

public abstract class LottieLog {
    public static final WarnedMessages lock = new WarnedMessages();

    public static void init() {
        lock.getClass();
    }

    public static void warnOnce(String str) {
        lock.getClass();
        // The set is static, so a text warned through either method is suppressed in both,
        // whatever Throwable is passed.
        HashSet hashSet = WarnedMessages.loggedMessages;
        if (hashSet.contains(str)) {
            return;
        }
        Log.w("LOTTIE", str, null);
        hashSet.add(str);
    }

    public static void warnOnceWithThrowable(String str, Throwable th) {
        lock.getClass();
        HashSet hashSet = WarnedMessages.loggedMessages;
        if (hashSet.contains(str)) {
            return;
        }
        Log.w("LOTTIE", str, th);
        hashSet.add(str);
    }
}
