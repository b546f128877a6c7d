// Stand-in for the phone account SDK (sign-in through the system account app), which is not on
// the class path. No account app runs here, so the device answers "not signed in".
package com.evmerel.account.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK's worker threads. */
public class ThreadPoolUtil {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
