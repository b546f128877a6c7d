/*
 * Runnable that sets a shared one-element boolean array to true and then runs an ActionCallback.
 * Every mode, including values no case names, does the same two steps in the same order.
 */
package app.animation5;

import app.callbacks.ActionCallback;

public final class FlagActionRunnable implements Runnable {
    public final int mode;
    public final ActionCallback action;
    /**
     * Shared with whoever built this runnable. It must have at least one element, and the write to
     * index 0 is visible to every holder of the array.
     */
    public final boolean[] flags;

    public FlagActionRunnable(boolean[] bl, ActionCallback actionCallback, int n) {
        this.mode = n;
        this.flags = bl;
        this.action = actionCallback;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: 
                // The flag is set before the callback runs, so code inside the callback that reads
                // flags[0] already sees true.
                this.flags[0] = true;
                this.action.run();
                return;
            case 1: 
                this.flags[0] = true;
                this.action.run();
                return;
            case 2: 
                this.flags[0] = true;
                this.action.run();
                return;
        }
        this.flags[0] = true;
        this.action.run();
    }
}
