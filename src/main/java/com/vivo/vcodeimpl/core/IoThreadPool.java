/*
 * Holds one bounded, process-wide executor for I/O work, sized from the CPU count. Its threads
 * carry a name prefix that EventDispatcher checks to tell whether it is already on one of them.
 */
package com.vivo.vcodeimpl.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class IoThreadPool {
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    private static final int corePoolSize = cpuCount;
    private static final int queueCapacity = 2 * corePoolSize;
    /**
     * With 4 processors this gives 4 core threads, a queue of 8 tasks and at most 8 threads; extra
     * threads start only once the queue is full.
     */
    private static final int maxPoolSize = queueCapacity;
    private static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>(maxPoolSize);
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "VCodeIOThreadPool#" + threadCounter.getAndIncrement());
            thread.setPriority(5);
            return thread;
        }
    };
    /**
     * DiscardPolicy drops a task without an exception when the queue is full and every thread is
     * busy. With 4 processors that happens at the 17th outstanding task (8 running plus 8 queued).
     * allowCoreThreadTimeOut lets core threads exit too after 20 idle seconds, so an idle pool
     * holds no threads.
     */
    private static final Executor executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 20,
            TimeUnit.SECONDS, taskQueue, threadFactory, new ThreadPoolExecutor.DiscardPolicy()) {
        {
            allowCoreThreadTimeOut(true);
        }
    };

    private IoThreadPool() {
    }

    public static IoThreadPool getInstance() {
        return IoThreadPool.SingletonHolder.get();
    }

    /**
     * This must stay equal to the prefix set in threadFactory, because EventDispatcher matches
     * thread names against it.
     */
    public String getThreadNamePrefix(){
        return "VCodeIOThreadPool#";
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public static class SingletonHolder {
        private static final IoThreadPool INSTANCE = new IoThreadPool();

        public static IoThreadPool get() {
            return INSTANCE;
        }
    }
}
