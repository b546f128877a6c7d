/*
 * An immutable span from startTime to endTime that moves from startLevel to endLevel, with a flag
 * that says whether the levels blend across the span.
 */
package app.shape2;

public final class Segment {
    public final long endTime;
    public final int endLevel;
    public final boolean interpolated;
    public final int startLevel;
    public final long startTime;

    public Segment(long startTime, long endTime, int startLevel, int endLevel, boolean interpolated) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.startLevel = startLevel;
        this.endLevel = endLevel;
        this.interpolated = interpolated;
    }
}
