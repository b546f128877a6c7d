/*
 * Gives the process one lazily created thread pool behind the Scheduler interface. calculate and
 * io return the same executor, so CPU and I/O work share its threads and queue. New threads past
 * the core count start only once the 100-slot queue is full. When both are exhausted, the task
 * runs on the submitting thread, and anything it throws there is logged instead of propagated.
 */
package com.vivo.vipc.databus.utils;

import com.vivo.vipc.databus.interfaces.Scheduler;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Schedulers implements Scheduler {
    private static final String TAG = "Schedulers";

    /**
     * The private constructor means only Schedulers creates this policy.
     */
    public static class SchedulersCallerRunsPolicy extends ThreadPoolExecutor.CallerRunsPolicy {
        private SchedulersCallerRunsPolicy() {
        }

        @Override // java.util.concurrent.ThreadPoolExecutor.CallerRunsPolicy, java.util.concurrent.RejectedExecutionHandler
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            try {
                super.rejectedExecution(r, e);
            } catch (Throwable t) {
                LogUtils.e(TAG, "rejectedExecution exception=" + t.getMessage());
            }
        }
    }

    /**
     * volatile lets the unlocked first check in getInstance see a fully constructed pool.
     */
    private static volatile Schedulers mInstance;
    private ThreadPoolExecutor pool;

    private Schedulers() {
        ThreadFactory callerFactory = threadFactory("vipc Schedulers", false);
        // With 8 processors this gives 8 core and 32 maximum threads, each idling up to 60
        // seconds.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(cpuCount(),
                cpuCount() * 4, 60, TimeUnit.SECONDS, new ArrayBlockingQueue(100),
                callerFactory, new SchedulersCallerRunsPolicy());
        this.pool = threadPoolExecutor;
        // Lets even core threads end after 60 idle seconds, so an idle pool can hold no threads.
        this.pool.allowCoreThreadTimeOut(true);
    }

    private static int cpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static Schedulers getInstance() {
        if (mInstance != null) {
            return mInstance;
        }
        synchronized (Schedulers.class) {
            // A second check under the lock stops two racing threads from each building a pool.
            if (mInstance != null) {
                return mInstance;
            }
            mInstance = new Schedulers();
            return mInstance;
        }
    }

    /**
     * Every thread gets the same name, and daemon is false here, so pool threads are non-daemon.
     */
    private ThreadFactory threadFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {
            @Override // java.util.concurrent.ThreadFactory
            public Thread newThread(Runnable runnable) {
                Thread result = new Thread(runnable, name);
                result.setDaemon(daemon);
                return result;
            }
        };
    }

    @Override // com.vivo.vipc.databus.interfaces.Scheduler
    public ExecutorService calculate() {
        return this.pool;
    }

    @Override // com.vivo.vipc.databus.interfaces.Scheduler
    public ExecutorService io() {
        return this.pool;
    }
}
