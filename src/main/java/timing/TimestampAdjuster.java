/*
 * Converts 90 kHz presentation timestamps, which wrap at 33 bits, into microsecond sample times
 * shifted so the first sample lands on a chosen base. The first adjustSampleTimestamp call after
 * reset fixes the offset, and both wrap methods unroll a raw value against the last time seen
 * before adjusting it. Every state change runs under the object's monitor.
 */
package timing;

public final class TimestampAdjuster {
    /**
     * Supplies the base for the calling thread when the first sample timestamp is Long.MAX_VALUE -
     * 1.
     */
    public final ThreadLocal<Long> threadLocalLong = new ThreadLocal<>();
    public long firstSampleTimestamp;
    public long lastAdjustedTimestamp;
    public long timestampOffset;

    public TimestampAdjuster(long firstSampleTimestamp) {
        reset(firstSampleTimestamp);
    }

    public final synchronized void reset(long firstSampleTimestamp) {
        this.firstSampleTimestamp = firstSampleTimestamp;
        // Long.MAX_VALUE fixes the offset at 0, so timestamps pass through unchanged; any other
        // base leaves it unset (Long.MIN_VALUE + 1) until the first sample.
        this.timestampOffset = firstSampleTimestamp == Long.MAX_VALUE ? 0L : -9223372036854775807L;
        this.lastAdjustedTimestamp = -9223372036854775807L;
    }

    // Picks the 33-bit 90 kHz wrap closest to the last timestamp
    public final synchronized long adjustToNearestWrap(long pts) {
        if (pts == -9223372036854775807L) {
            return -9223372036854775807L;
        }
        long lastTimestamp = this.lastAdjustedTimestamp;
        if (lastTimestamp != -9223372036854775807L) {
            long lastPts = (lastTimestamp * 90000) / 1000000;
            // Adding 2^32, half a wrap, before dividing picks the nearest wrap. Example: lastPts
            // 2^33 - 1000 and pts 500 give wrapCount 1, and 2^33 + 500, only 1500 ticks away, wins
            // over 500.
            long wrapCount = (4294967296L + lastPts) / 8589934592L;
            long ptsWrapBelow = ((wrapCount - 1) * 8589934592L) + pts;
            long ptsWrapAbove = (wrapCount * 8589934592L) + pts;
            pts = Math.abs(ptsWrapBelow - lastPts) < Math.abs(ptsWrapAbove - lastPts) ? ptsWrapBelow : ptsWrapAbove;
        }
        return adjustSampleTimestamp((pts * 1000000) / 90000);
    }

    // Picks the first 33-bit 90 kHz wrap not before the last timestamp
    public final synchronized long adjustToNextWrap(long pts) {
        if (pts == -9223372036854775807L) {
            return -9223372036854775807L;
        }
        long lastTimestamp = this.lastAdjustedTimestamp;
        if (lastTimestamp != -9223372036854775807L) {
            long lastPts = (lastTimestamp * 90000) / 1000000;
            long wrapCount = lastPts / 8589934592L;
            long ptsSameWrap = (wrapCount * 8589934592L) + pts;
            long ptsNextWrap = pts + ((wrapCount + 1) * 8589934592L);
            // Example: with lastPts 2^33 + 100 and pts 50, 2^33 + 50 falls behind, so 2 times 2^33
            // + 50 is used.
            pts = ptsSameWrap >= lastPts ? ptsSameWrap : ptsNextWrap;
        }
        return adjustSampleTimestamp((pts * 1000000) / 90000);
    }

    public final long getFirstSampleTimestamp() {
        long timestamp;
        synchronized (this) {
            timestamp = this.firstSampleTimestamp;
            // Both base markers report as unset, since neither is a real timestamp.
            if (timestamp == Long.MAX_VALUE || timestamp == 9223372036854775806L) {
                timestamp = -9223372036854775807L;
            }
        }
        return timestamp;
    }

    public final long adjustSampleTimestamp(long timeUs) {
        long offset;
        synchronized (this) {
            if (timeUs == -9223372036854775807L) {
                return -9223372036854775807L;
            }
            synchronized (this) {
                offset = this.timestampOffset;
            }
            if (offset == -9223372036854775807L) {
                long baseTimestamp = this.firstSampleTimestamp;
                // This marker takes the base timestamp from the calling thread
                if (baseTimestamp == 9223372036854775806L) {
                    Long threadTimestamp = this.threadLocalLong.get();
                    baseTimestamp = threadTimestamp.longValue();
                }
                // Chosen so this first sample maps to the base: base 1,000,000 and timeUs
                // 5,000,000 give offset -4,000,000, and a later 5,500,000 returns 1,500,000.
                this.timestampOffset = baseTimestamp - timeUs;
                notifyAll();
            }
            // The unshifted time is stored, and the wrap methods compare raw timestamps against
            // it.
            this.lastAdjustedTimestamp = timeUs;
            return timeUs + this.timestampOffset;
        }
    }
}
