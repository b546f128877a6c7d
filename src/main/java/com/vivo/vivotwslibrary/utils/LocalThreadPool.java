package com.vivo.vivotwslibrary.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * One thread that runs the service's background work in the order it is submitted, so packets
 * sent through it leave in order.
 */
public class LocalThreadPool {

    private static final LocalThreadPool INSTANCE = new LocalThreadPool();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private LocalThreadPool() {
    }

    public static LocalThreadPool getInstance() {
        return INSTANCE;
    }

    public Future<?> submit(Runnable task) {
        return mExecutor.submit(task);
    }
}
