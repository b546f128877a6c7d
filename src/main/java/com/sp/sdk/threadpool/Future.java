package com.sp.sdk.threadpool;

/**
 * Result of a job submitted to ThreadPool.
 */
public interface Future<T> {
    T get();

    boolean isDone();

    void waitDone();
}
