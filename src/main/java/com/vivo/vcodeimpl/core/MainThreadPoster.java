/*
 * Posts FutureTasks to the main thread through a Handler bound to the main Looper, which is
 * created lazily on the first post. release removes every pending callback and drops the handler,
 * and the next post creates a new one.
 */
package com.vivo.vcodeimpl.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.FutureTask;

public class MainThreadPoster {
    private Handler mainHandler;

    public static MainThreadPoster getInstance() {
        return SingletonHolder.get();
    }

    public static class SingletonHolder {
        private static final MainThreadPoster INSTANCE = new MainThreadPoster();

        public static MainThreadPoster get() {
            return INSTANCE;
        }
    }

    public void post(FutureTask<String> ft) {
        if (mainHandler == null) {
            initHandler();
        }
        Handler handler = mainHandler;
        if (handler != null) {
            handler.post(ft);
        }
    }

    /**
     * Synchronized and checked again inside, so that first posts racing on several threads create
     * only one Handler.
     */
    public synchronized void initHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public void release() {
        Handler handler = mainHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
    }


}
