package com.sp.sdk.threadpool;

/**
 * Called once a submitted job has finished.
 */
public interface FutureListener<T> {
    void onFutureDone(Future<T> future);
}
