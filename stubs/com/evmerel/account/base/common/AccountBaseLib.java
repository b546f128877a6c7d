// Stand-in for the phone account SDK (sign-in through the system account app), which is not on
// the class path. No account app runs here, so the device answers "not signed in".
package com.evmerel.account.base.common;

import android.content.Context;

/** Holds the application context for the rest of the SDK. */
public class AccountBaseLib {
    private static Context sContext;

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getContext() {
        return sContext;
    }
}
