package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the silent install timings one after another, off the main thread.
 */
public final class SilentTimingExecutor {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private SilentTimingExecutor() {
    }
}
