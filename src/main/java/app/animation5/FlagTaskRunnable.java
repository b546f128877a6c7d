/*
 * Runnable that sets a shared one-element boolean array to true and then runs an ActionCallback.
 * Modes 0, 1 and 2 and any other value all take these same two steps.
 */
package app.animation5;

import app.callbacks.ActionCallback;

public final class FlagTaskRunnable implements Runnable {
    public final int mode;
    /**
     * Must have at least one element. The write is visible to everyone sharing the array.
     */
    public final boolean[] flags;
    public final ActionCallback task;

    public FlagTaskRunnable(boolean[] bl, ActionCallback actionCallback, int n) {
        this.mode = n;
        this.flags = bl;
        this.task = actionCallback;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: 
                // The flag is written before the task, so the task can read it as already true.
                this.flags[0] = true;
                this.task.run();
                return;
            case 1: 
                this.flags[0] = true;
                this.task.run();
                return;
            case 2: 
                this.flags[0] = true;
                this.task.run();
                return;
        }
        this.flags[0] = true;
        this.task.run();
    }
}
