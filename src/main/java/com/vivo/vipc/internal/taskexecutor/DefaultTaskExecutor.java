/*
 * Holds one process-wide set of executors, built on the first getInstance call. The set is a
 * single-thread executor that runs tasks in submission order, a cached pool that starts threads on
 * demand and reuses idle ones, and a main-looper Handler made on the first post. Threads are named
 * from a prefix plus a counter that starts at 1, such as vipc_pool_1 and then vipc_pool_2.
 */
package com.vivo.vipc.internal.taskexecutor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The threads the SDK works on: one serial background thread for database actions, a pool for
 * live data work, and the main thread for callbacks.
 */
public class DefaultTaskExecutor {
    /**
     * It is volatile so that the double-checked locking in getInstance never hands out a partly
     * built instance.
     */
    private static volatile DefaultTaskExecutor sInstance;

    private final ExecutorService mSerialExecutor;
    private final ExecutorService mPoolExecutor;
    /**
     * It is built on the first postToMainThread call and is volatile for the same double-checked
     * pattern.
     */
    private volatile Handler mMainHandler;

    private DefaultTaskExecutor() {
        mSerialExecutor = Executors.newSingleThreadExecutor(threadFactory("vipc_serial"));
        mPoolExecutor = Executors.newCachedThreadPool(threadFactory("vipc_pool"));
    }

    public static DefaultTaskExecutor getInstance() {
        if (sInstance == null) {
            synchronized (DefaultTaskExecutor.class) {
                if (sInstance == null) {
                    sInstance = new DefaultTaskExecutor();
                }
            }
        }
        return sInstance;
    }

    private static ThreadFactory threadFactory(final String name) {
        return new ThreadFactory() {
            // Each factory has its own counter, so serial and pool threads are numbered
            // separately.
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, name + "_" + mCount.getAndIncrement());
            }
        };
    }

    /**
     * Tasks run one after another, in the order they were given.
     */
    public void executeOnBackgroundThread(Runnable runnable) {
        mSerialExecutor.execute(runnable);
    }

    /**
     * Tasks are not ordered here, and several may run at once on different pool threads.
     */
    public void executeBackgroundPool(Runnable runnable) {
        mPoolExecutor.execute(runnable);
    }

    public void postToMainThread(Runnable runnable) {
        if (mMainHandler == null) {
            synchronized (this) {
                if (mMainHandler == null) {
                    mMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        // The post is asynchronous: the runnable runs later on the main thread, even when this is
        // called from that thread.
        mMainHandler.post(runnable);
    }
}
