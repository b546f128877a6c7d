/*
 * Runs Job objects either on a shared background executor or right away on the calling thread, and
 * hands back a Worker as the Future for each one. A Worker holds the job, its result and a done
 * flag; get blocks on the Worker's monitor until run or submitSync sets that flag. The optional
 * FutureListener is called once the job is done. The pool is a lazily created singleton reached
 * through getInstance.
 */
package com.sp.sdk.threadpool;

import android.os.Process;

import com.sp.sdk.log.SdkLog;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool {

    private static final int CORE_POOL_SIZE = 2;
    private static final int MAX_POOL_SIZE = CORE_POOL_SIZE * 6;
    private static final int KEEP_ALIVE_TIME = 8;

    /**
     * Because the LinkedBlockingQueue has no bound, new tasks wait in the queue once the two core
     * threads are busy, instead of starting extra threads up to the maximum.
     */
    private final Executor mExecutor =
            new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME,
                    TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
                    new PriorityThreadFactory("thread-pool", Process.THREAD_PRIORITY_BACKGROUND));

    /**
     * Static, so all ThreadPool objects draw ids from one sequence under one lock.
     */
    private static Object sMsgIdLock = new Object();
    private static int sMsgId;

    /**
     * Names threads as name-0, name-1 and so on, from a counter that is safe across threads.
     */
    public class PriorityThreadFactory implements ThreadFactory {

        private final int mPriority;
        private final AtomicInteger mNumber = new AtomicInteger();
        private final String mName;

        public PriorityThreadFactory(String name, int priority) {
            mName = name;
            mPriority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, mName + '-' + mNumber.getAndIncrement()) {
                @Override
                public void run() {
                    // setThreadPriority changes the calling thread's priority, so it has to run on
                    // the new thread itself, which is why it sits in run and not in newThread.
                    Process.setThreadPriority(mPriority);
                    super.run();
                }
            };
        }
    }

    /**
     * The holder class is loaded on the first getInstance call, so the JVM's class initialisation
     * creates the singleton lazily and only once.
     */
    public static class ThreadPoolInstance {
        private static final ThreadPool INSTANCE = new ThreadPool();

        private ThreadPoolInstance() {
        }
    }

    public static ThreadPool getInstance() {
        return ThreadPoolInstance.INSTANCE;
    }

    private int nextMsgId() {
        synchronized (sMsgIdLock) {
            // Returns the old value and then increments it under the lock, so ids start at 0 and
            // no two callers get the same value.
            return sMsgId++;
        }
    }

    public <T> Future<T> submit(Job<T> job, FutureListener<T> listener, boolean sync) {
        if (sync) {
            return submitSync(job, listener);
        } else {
            return submit(job, listener);
        }
    }

    // Runs the job on the calling thread
    public <T> Future<T> submitSync(Job<T> job, FutureListener<T> listener) {
        final Worker<T> result = new Worker<>(job, listener);
        result.mResult = job.doJob();
        // The flag is set before the Worker is returned, so get never waits on a synchronously run
        // job.
        result.mIsDone = true;
        if (listener != null) {
            listener.onFutureDone(result);
        }
        return result;
    }

    private ThreadPool() {
    }

    public <T> Future<T> submit(Job<T> job, FutureListener<T> listener) {
        Worker<T> w = new Worker<>(job, listener);
        mExecutor.execute(w);
        return w;
    }

    public <T> Future<T> submit(Job<T> job) {
        return submit(job, null);
    }

    public class Worker<T> implements Runnable, Future<T> {
        private static final String TAG = "Worker";

        private Job<T> mJob;
        private FutureListener<T> mListener;
        private T mResult;
        private boolean mIsDone;

        public Worker(Job<T> job, FutureListener<T> listener) {
            mJob = job;
            mListener = listener;
        }

        @Override
        public synchronized T get() {
            // The loop repeats the check after every wake-up, which handles spurious wake-ups. An
            // interrupt is logged and the wait goes on, so get returns only once the job is done.
            while (!mIsDone) {
                try {
                    wait();
                } catch (Exception ex) {
                    SdkLog.w(TAG, "ingore exception", ex);
                }
            }
            return mResult;
        }

        @Override
        public synchronized boolean isDone() {
            return mIsDone;
        }

        @Override
        public void run() {
            T result = null;
            try {
                result = mJob.doJob();
            } catch (Throwable throwable) {
                SdkLog.w(TAG, "Exception in running a job", throwable);
            }

            synchronized (this) {
                mResult = result;
                mIsDone = true;
                // Flag and result are set under the same monitor that get waits on, and notifyAll
                // wakes every thread waiting on this Worker.
                notifyAll();
            }
            // The listener runs on the pool thread after the lock is released and waiters have
            // been woken, so it can call get without blocking.
            if (mListener != null) {
                mListener.onFutureDone(this);
            }
        }

        @Override
        public void waitDone() {
            get();
        }
    }
}
