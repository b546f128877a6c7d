package completion;

/**
 * Counts down the runs of a job that is split into parts. The last run completes the gate and
 * wakes whoever waits on lock; a failure is kept instead of thrown.
 */
public final class CompletionGate {
    public final Object lock = new Object();
    /** Runs still expected. */
    public long count;
    public boolean done;
    public Throwable failure;

    public final void complete() {
        synchronized (lock) {
            done = true;
            lock.notifyAll();
        }
    }
}
