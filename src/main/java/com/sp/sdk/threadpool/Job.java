package com.sp.sdk.threadpool;

/**
 * Work handed to ThreadPool. doJob's return value becomes the Future's result.
 */
public interface Job<T> {
    T doJob();
}
