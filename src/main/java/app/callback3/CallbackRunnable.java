/*
 * Runnable that calls the TaskCallback held in a Request2's payload, passing null: onProgress when
 * taskType is 0, and onComplete for any other value.
 */
package app.callback3;

import io.messages.Request2;

public final class CallbackRunnable implements Runnable {
    public final int taskType;
    public final Request2 owner;

    public CallbackRunnable(Request2 owner, int taskType) {
        this.taskType = taskType;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (taskType) {
            case 0:
                ((TaskCallback)owner.payload).onProgress(null);
                return;
            default:
                ((TaskCallback)owner.payload).onComplete(null);
                return;
        }
    }
}
