/*
 * Runs a watcher task on the scheduler's calculate executor that waits on a private lock until
 * reached() sets a flag or the configured time runs out. CallBack.timeout() fires only if the flag
 * is still unset, and interruption calls error() instead. Set the time with timeout(long) before
 * calling watch(). A value of 0 means wait without limit until reached().
 */
package com.vivo.vipc.databus.request;

import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.internal.utils.LogUtils;

/**
 * 超时监听器
 */
public class Timeout {
    private final String TAG = "AsyncCallImp";
    /**
     * Used as milliseconds: it is passed to wait(ms) and reduced by elapsed nanoseconds divided by
     * 1,000,000.
     */
    private long timeoutNanos;
    private boolean hasReached = false;
    private Object lock = new Object();

    public interface CallBack { //提供简单的超时和异常回调
        void timeout();

        void error(Exception e);
    }

    /**
     * If this runs before the watcher starts waiting, the watcher sees hasReached, does not wait
     * and does not call timeout().
     */
    public void reached() {
        synchronized (lock) {
            hasReached = true;
            lock.notify();
        }
    }

    public Timeout timeout(long timeout) {
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout < 0: " + timeout);
        }
        this.timeoutNanos = timeout;
        return this;
    }


    /**
     * 超时线程进入等待状态,如果超时就进行回调
     */
    public void watch(CallBack callBack) {
        BusConfig.getScheduler().calculate().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    try {
                        if (timeoutNanos == 0) {
                            while (!hasReached) {
                                lock.wait();
                            }
                        } else {
                            long start = System.nanoTime();
                            long remaining = timeoutNanos;
                            // Waits again after any wakeup that comes before the deadline. For
                            // example, with 500 set and 200 ms gone, remaining becomes 300.
                            while (!hasReached && remaining > 0) {
                                lock.wait(remaining);
                                remaining = timeoutNanos - (System.nanoTime() - start) / 1000000L;
                            }
                        }
                    } catch (InterruptedException e) { //超时时间后会自动唤醒
                        LogUtils.e(TAG, "begin--- InterruptedException= " + e);
                        callBack.error(e);
                        return;
                    }
                }
                // Read after leaving the lock, so the loop may have ended because reached() was
                // called or because the time ran out.
                if (hasReached == false) {
                    callBack.timeout();
                }
            }
        });
    }
}
