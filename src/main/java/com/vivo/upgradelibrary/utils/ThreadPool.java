package com.vivo.upgradelibrary.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared background executor of the upgrade library: up to four threads, idle threads end after
 * 30 seconds.
 */
public final class ThreadPool {
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(4, 4, 30L,
            TimeUnit.SECONDS, new LinkedBlockingQueue<>(), runnable -> {
                Thread thread = new Thread(runnable, "upgrade-pool");
                thread.setDaemon(true);
                return thread;
            });

    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private ThreadPool() {
    }

    public static ThreadPoolExecutor getExecutor() {
        return EXECUTOR;
    }
}
