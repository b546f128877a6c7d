package scheduler.task;

import java.util.concurrent.ScheduledFuture;

/**
 * Mutable record for one scheduled task. Fields are public and have no synchronization.
 */
public final class ScheduledTaskInfo {
    public ScheduledFuture future;
    public byte[] payload;
    public int priority;
    public int retryCount;
    public int state;
}
