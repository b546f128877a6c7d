package anim;

import android.view.Choreographer;

import app.animation5.TransactionBatchScheduler;

/**
 * Frame callback chosen by kind: 1 applies, on the next frame, every view transform the batch
 * scheduler (owner) has queued.
 */
public final class FrameCallbackAdapter implements Choreographer.FrameCallback {
    public final int kind;
    public final Object owner;

    public FrameCallbackAdapter(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (this.kind == 1) {
            ((TransactionBatchScheduler) this.owner).flushPending();
        }
    }
}
