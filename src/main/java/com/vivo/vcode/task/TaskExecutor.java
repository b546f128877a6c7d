package com.vivo.vcode.task;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The SDK's worker thread: every call into the implementation runs there, in order. stop() lets
 * queued work finish and ends the thread; start() or the next task starts a new one.
 */
public final class TaskExecutor {
    private static final TaskExecutor sInstance = new TaskExecutor();

    private HandlerThread mThread;
    private Handler mHandler;

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return sInstance;
    }

    public synchronized void start() {
        if (mThread == null || !mThread.isAlive()) {
            mThread = new HandlerThread("vcode_task");
            mThread.start();
            mHandler = new Handler(mThread.getLooper());
        }
    }

    public synchronized void stop() {
        if (mThread != null) {
            mThread.quitSafely();
            mThread = null;
            mHandler = null;
        }
    }

    /**
     * Runs the task on the worker thread, or at once when called from it.
     */
    public void execute(Runnable runnable) {
        Handler handler = handler();
        if (Thread.currentThread() == handler.getLooper().getThread()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /**
     * Queues the task behind the work already given.
     */
    public void post(Runnable runnable) {
        handler().post(runnable);
    }

    private synchronized Handler handler() {
        start();
        return mHandler;
    }
}
