/*
 * Tracks one touch pointer. The id, down position and down time are fixed, while the current
 * position, the slop flag, the relative time, the distance to a previous pointer and that
 * pointer's id can be changed by callers.
 */
package app.gesture;

import util.LogHelper;

public final class PointerRecord {
    public final int pointerId;
    public final float downX;
    public final float downY;
    public float currentX;
    public float currentY;
    public final long downTime;
    public boolean slopExceeded;
    public long relativeTime;
    public float distToPrev;
    public int prevId;

    /**
     * The current position starts at the down point, and prevId starts at -1.
     */
    public PointerRecord(float downX, float downY, int pointerId, long downTime) {
        this.pointerId = pointerId;
        this.downX = downX;
        this.downY = downY;
        this.currentX = downX;
        this.currentY = downY;
        this.downTime = downTime;
        this.slopExceeded = false;
        this.relativeTime = 0L;
        this.distToPrev = 0.0f;
        this.prevId = -1;
    }

    @Override
    public final String toString() {
        // duration is computed when toString runs as System.currentTimeMillis() minus downTime, so
        // it reads as elapsed milliseconds only if downTime uses that same clock.
        return LogHelper.concat(new StringBuilder("PointerRecord{pointerId=").append(this.pointerId).append(", down=(").append(this.downX)
                .append(", ").append(this.downY).append("), current=(").append(this.currentX).append(", ").append(this.currentY)
                .append("), isSlopExceeded=").append(this.slopExceeded).append(", relativeTime=").append(this.relativeTime).append("ms, distToPrev=")
                .append(this.distToPrev).append(", prevId=").append(this.prevId).append(", duration="), "ms}", System.currentTimeMillis() - this.downTime);
    }
}
