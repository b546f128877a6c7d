/*
 * Holds one shared cached thread pool, built when the class loads, which adds threads on demand
 * and reuses idle ones.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class DownloadExecutors {
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
}
