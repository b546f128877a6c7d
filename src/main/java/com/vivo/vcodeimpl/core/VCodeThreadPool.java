package com.vivo.vcodeimpl.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's worker for storing and reporting events. One thread runs the tasks in the order they
 * were submitted; its name starts with "VCodeThreadPool", which EventDispatcher checks.
 */
public class VCodeThreadPool {
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "VCodeThreadPool#" + threadCounter.getAndIncrement());
        }
    };
    private final ExecutorService executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), threadFactory) {
        {
            // The thread exits after 30 s idle and is made again for the next task.
            allowCoreThreadTimeOut(true);
        }
    };

    private VCodeThreadPool() {
    }

    public static VCodeThreadPool getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void submit(Runnable task) {
        executor.submit(task);
    }

    private static class SingletonHolder {
        private static final VCodeThreadPool INSTANCE = new VCodeThreadPool();
    }
}
