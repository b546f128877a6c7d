package com.vivo.videoeditorsdk.editor.api;

/**
 * Short-named form of DispatchRunnable: the type picks the job and the target is the object it
 * works on; running it runs the same job.
 */
public final class DispatchRunnableWrapper implements Runnable {
    private final DispatchRunnable runnable;

    public DispatchRunnableWrapper(int i, Object obj) {
        this.runnable = new DispatchRunnable(i, obj);
    }

    @Override
    public final void run() {
        this.runnable.run();
    }
}
