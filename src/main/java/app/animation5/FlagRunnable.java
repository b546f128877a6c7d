/*
 * Marks a shared one-element flag as done and then runs the wrapped task. The flag is set first,
 * so code reached from the task already sees it true, and it stays true even if the task throws.
 */
package app.animation5;

import app.bluetooth.DispatchRunnable;

public final class FlagRunnable implements Runnable {
    public final int kind;
    public final boolean[] doneFlag;
    public final DispatchRunnable task;

    public FlagRunnable(final boolean[] doneFlag, final DispatchRunnable task, final int kind) {
        this.kind = kind;
        this.doneFlag = doneFlag;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (kind) {
            default: {
                doneFlag[0] = true;
                task.run();
                break;
            }
            case 0: {
                doneFlag[0] = true;
                task.run();
                break;
            }
            case 1: {
                doneFlag[0] = true;
                task.run();
                break;
            }
            case 2: {
                doneFlag[0] = true;
                task.run();
                break;
            }
        }
    }
}
