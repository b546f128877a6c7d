package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.Context;

import com.vivo.upgradelibrary.utils.ThreadPool;

/**
 * Posted on the timer's handler when the app goes to the background; when it fires, the install
 * step (BackgroundSilentTask) runs on the shared pool.
 */
public final class BackgroundSilentTask2 implements Runnable {
    public final BackgroundSilentTimer timer;
    public final Context context;

    public BackgroundSilentTask2(BackgroundSilentTimer timer, Context context) {
        this.timer = timer;
        this.context = context;
    }

    @Override
    public void run() {
        ThreadPool.getExecutor().execute(new BackgroundSilentTask(this));
    }
}
