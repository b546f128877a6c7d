// Stand-in for the phone account SDK (sign-in through the system account app), which is not on
// the class path. No account app runs here, so the device answers "not signed in".
package com.evmerel.account.base.manager;

import android.os.Handler;
import android.os.HandlerThread;

/** Runs work that talks to the account service on its own thread. */
public class AccountServiceManager {
    private static AccountServiceManager sInstance;

    private final Handler handler;

    private AccountServiceManager() {
        HandlerThread thread = new HandlerThread("AccountServiceManager");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized AccountServiceManager getInstance() {
        if (sInstance == null) {
            sInstance = new AccountServiceManager();
        }
        return sInstance;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
