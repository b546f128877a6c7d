package com.vivo.ic.dm.network;

import android.net.Network;
import android.os.Handler;
import android.os.Looper;

import app.sheet.RunnableTask;

/**
 * A network callback of the download manager; the kind says whom it tells. Kind 2 is the
 * connectivity monitor: each change of the default network is posted to the main thread as
 * RunnableTask's connectivity change (its default branch) for the scheduler.
 */
public final class DownloadTask extends ConnectionCallback {
    // RunnableTask's kinds 0-3 are other tasks; any other kind runs its connectivity branch.
    private static final int CONNECTIVITY_TASK = 4;

    public final int kind;
    public final Object scheduler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadTask(int kind, Object scheduler) {
        this.kind = kind;
        this.scheduler = scheduler;
    }

    @Override
    public void onAvailable(Network network) {
        mainHandler.post(new RunnableTask(this, true, CONNECTIVITY_TASK));
    }

    @Override
    public void onLost(Network network) {
        mainHandler.post(new RunnableTask(this, false, CONNECTIVITY_TASK));
    }
}
