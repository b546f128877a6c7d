// Stand-in for the phone account SDK (sign-in through the system account app), which is not on
// the class path. No account app runs here, so the device answers "not signed in".
package com.evmerel.account.base.utils;

import android.util.Log;

/** Log front of the account SDK. */
public class AccountLog {
    private static final String PREFIX = "AccountSDK_";

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }
}
