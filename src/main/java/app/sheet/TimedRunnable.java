/*
 * Runnable that hands its stored delay to TaskUtils.runTask when run. Every kind value reaches the
 * same call, so kind does not change what happens.
 */
package app.sheet;

import com.torviria.core.utils.TaskUtils;

public final class TimedRunnable implements Runnable {
    public final int kind;

    public final long delayMillis;

    public TimedRunnable(int i, long j) {
        this.kind = i;
        this.delayMillis = j;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                TaskUtils.runTask(this.delayMillis);
                return;
            case 1:
                TaskUtils.runTask(this.delayMillis);
                return;
            case 2:
                TaskUtils.runTask(this.delayMillis);
                return;
            default:
                TaskUtils.runTask(this.delayMillis);
                return;
        }
    }
}
