package com.vivo.videoeditorsdk.editor.api;

/**
 * Another name for DispatchRunnable, used for the single-ear ANC job (type 4): the type picks the
 * job and the target is the object it works on.
 */
public final class AncSwitchFeatureRunnable implements Runnable {
    private final DispatchRunnable runnable;

    public AncSwitchFeatureRunnable(int i, Object obj) {
        this.runnable = new DispatchRunnable(i, obj);
    }

    @Override
    public final void run() {
        this.runnable.run();
    }
}
