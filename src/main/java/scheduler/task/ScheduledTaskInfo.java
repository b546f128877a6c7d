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
    /** Bytes of the payload received so far. */
    public int recvLen;
    /** Who reassembles the packet. */
    public Object owner;

    public ScheduledTaskInfo() {
    }

    /**
     * Tracker of one packet arriving in fragments: the payload is sized for the total length,
     * state holds that length and priority the next expected sequence number (0).
     */
    public ScheduledTaskInfo(int totalLen, Object owner) {
        this.payload = new byte[totalLen];
        this.state = totalLen;
        this.priority = 0;
        this.owner = owner;
    }
}
