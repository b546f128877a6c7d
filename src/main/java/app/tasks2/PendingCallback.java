/*
 * Runnable that defers one action on a Request2. Kind 0 casts the payload to Context and hands it
 * to attachContext. Any other kind casts the owner's payload to TaskCallback and reports this
 * payload through onError. A payload of the wrong type fails with ClassCastException when the
 * runnable runs.
 */
package app.tasks2;

import android.content.Context;

import app.callback3.TaskCallback;
import io.messages.Request2;

public final class PendingCallback implements Runnable {

    /** Selects the case body inside {@link #run()}. */
    public final int kind;
    public final Request2 owner;
    public final Object payload;

    public PendingCallback(Request2 owner, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                owner.attachContext((Context) payload);
                break;
            }
            default: {
                ((TaskCallback) owner.payload).onError(payload);
                break;
            }
        }
    }
}
