/*
 * Builds a piecewise speed curve from a list of speed zones and maps timestamps between source
 * ("origin") time and played ("curved") time. The list constructor walks the input once, fills in
 * missing start times, joins neighbours whose speeds nearly match or that are too short, and lays
 * the resulting zones end to end on the curved timeline. getCurvedPtsUs and getCurvedBackPtsUs map
 * a time forward or backward, and getCurvedSpeedZone finds the zone holding a time. Each first
 * checks the zone it last returned and the zone after it, then falls back to a binary search over
 * the ordered zones. Those per-query cache fields are the only state that changes after
 * construction.
 */
package com.vivo.videoeditorsdk.base;

import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import java.util.ArrayList;
import java.util.List;
import logging.LogHelper;

public class SpeedZoneCurve {
    private static final String TAG = "SpeedZoneCurve";
    /**
     * Sum of the zones' float curved durations, truncated to long once at the end of the list
     * constructor.
     */
    private long mCurvedDurationUs;
    private float mAverageSpeed;
    private float mMaxSpeed;
    private float mMinSpeed;
    /**
     * True only when at least one zone was built and the curved duration is positive; while false
     * every query returns -1 or null.
     */
    private boolean mIsValid;
    /**
     * Zones in origin-time order; each zone's mIndex equals its position, which the next-zone fast
     * paths rely on.
     */
    private ArrayList<SpeedZone> mSpeedZones;
    /**
     * The list constructor starts this at 0 and adds each zone's duration, so it is a sum of
     * durations rather than the end of the last zone.
     */
    private long mOriginDurationUs;
    private long mZoneStartUs;
    private long mZoneEndUs;
    /**
     * Two adjacent zones whose speeds differ by less than this are joined into one zone.
     */
    private float mSpeedChangeThreshold;
    /**
     * A speed change is ignored, and the next zone absorbed, when either side is shorter than
     * this.
     */
    private int mMinZoneDurationUs;
    private int mMaxMergedZoneDurationUs;
    /**
     * Each query kind keeps its own last-hit zone so that sequential playback lookups usually skip
     * the binary search.
     */
    private SpeedZone mLastSpeedQueryClip;
    private SpeedZone mLastCurvedPtsQueryClip;
    private SpeedZone mLastCurvedBackPtsQueryClip;

    /**
     * One stretch of source time played at a constant speed, together with where it starts on the
     * curved timeline.
     */
    public static class SpeedZone {
        private int mIndex;
        private float mSpeed;
        private long mZoneOriginStartUs;
        private long mZoneOriginDurationUs;
        private double mZoneCurvedDurationUs;
        private double mZoneCurvedStartUs;

        public float getCurvedDuration() {
            // Float division, so the result keeps its fraction: 1000000 us at speed 2 gives
            // 500000.
            return this.mZoneOriginDurationUs / this.mSpeed;
        }

        public double getCurvedEndUs() {
            return this.mZoneCurvedStartUs + getCurvedDuration();
        }

        public double getCurvedStartUs() {
            return this.mZoneCurvedStartUs;
        }

        public long getCurvedUs(long originUs) {
            long startUs = this.mZoneOriginStartUs;
            // Half-open range [start, start + duration); anything outside gives -1. Example: start
            // 1000000, speed 0.5, curved start 1000000, originUs 1500000 gives 500000 / 0.5 +
            // 1000000 = 2000000.
            return (originUs < startUs || originUs >= this.mZoneOriginDurationUs + startUs) ? -1L : (long) ((((originUs - startUs) / this.mSpeed) + this.mZoneCurvedStartUs) + 0.0d);
        }

        public long getOriginDurationUs() {
            return this.mZoneOriginDurationUs;
        }

        public long getOriginEndUs() {
            return this.mZoneOriginStartUs + this.mZoneOriginDurationUs;
        }

        public long getOriginStartUs() {
            return this.mZoneOriginStartUs;
        }

        public float getSpeed() {
            return this.mSpeed;
        }

        /**
         * The start stays -1, so the curve constructor places this zone right after the previous
         * one.
         */
        public SpeedZone(long durationUs, float speed) {
            this(-1L, durationUs, speed, -1);
        }

        public SpeedZone(long startUs, long durationUs, float speed) {
            this(startUs, durationUs, speed, -1);
        }

        private SpeedZone(long startUs, long durationUs, float speed, int index) {
            this.mIndex = -1;
            this.mSpeed = 1.0f;
            this.mZoneOriginStartUs = startUs;
            this.mZoneOriginDurationUs = durationUs;
            // The clamp keeps the division in getCurvedDuration finite: speed 0 becomes 1e-4,
            // which stretches the zone 10000 times.
            this.mSpeed = Math.max(speed, 1.0E-4f);
            this.mIndex = index;
            // Truncated to long, unlike getCurvedDuration; the debug string and the constructor's
            // start clamp use this truncated value.
            this.mZoneCurvedDurationUs = (long) (this.mZoneOriginDurationUs / this.mSpeed);
        }

        /**
         * Copies the source's origin range and speed, and sets the position and curved start the
         * curve assigns to the copy.
         */
        private SpeedZone(SpeedZone source, int index, double curvedStartUs) {
            this(source.mZoneOriginStartUs, source.mZoneOriginDurationUs, source.mSpeed, index);
            this.mZoneCurvedStartUs = curvedStartUs;
        }

        @Override
        public SpeedZone clone() {
            // Keeps the index and curved start as well as the origin range and speed.
            return new SpeedZone(this, this.mIndex, this.mZoneCurvedStartUs);
        }
    }

    /**
     * Sets the end and origin duration from zoneEndUs and leaves mSpeedZones unset.
     */
    private SpeedZoneCurve(SpeedZone[] zones, long zoneEndUs) {
        this.mCurvedDurationUs = 0L;
        this.mAverageSpeed = 1.0f;
        this.mMaxSpeed = 1.0f;
        this.mMinSpeed = 1.0f;
        this.mIsValid = false;
        this.mSpeedChangeThreshold = 0.05f;
        this.mMinZoneDurationUs = 100000;
        this.mMaxMergedZoneDurationUs = 500000;
        this.mLastSpeedQueryClip = null;
        this.mLastCurvedPtsQueryClip = null;
        this.mLastCurvedBackPtsQueryClip = null;
        this.mZoneStartUs = 0L;
        this.mZoneEndUs = zoneEndUs;
        this.mOriginDurationUs = this.mZoneEndUs;
    }

    public float getAverageSpeed() {
        return this.mAverageSpeed;
    }

    /**
     * Maps a curved time back to origin time. Values past the curved end give the origin duration,
     * and values at or below zero give 0.
     */
    public long getCurvedBackPtsUs(double curvedUs) {
        if (!this.mIsValid) {
            return -1L;
        }
        if (curvedUs > this.mCurvedDurationUs) {
            return this.mOriginDurationUs;
        }
        if (curvedUs <= 0.0d) {
            return 0L;
        }
        // Fast path: if the cached zone, or the zone after it, holds curvedUs, the result is
        // computed from that zone without a search.
        SpeedZone lastZone = this.mLastCurvedBackPtsQueryClip;
        if (lastZone != null) {
            double lastStartUs = lastZone.mZoneCurvedStartUs;
            if (curvedUs >= lastStartUs && curvedUs < this.mLastCurvedBackPtsQueryClip.getCurvedDuration() + lastStartUs) {
                return (long) ((this.mLastCurvedBackPtsQueryClip.getSpeed() * (curvedUs - lastStartUs)) + 0.0d + this.mLastCurvedBackPtsQueryClip.getOriginStartUs());
            }
            if (this.mSpeedZones.size() > this.mLastCurvedBackPtsQueryClip.mIndex + 1) {
                SpeedZone nextZone = this.mSpeedZones.get(this.mLastCurvedBackPtsQueryClip.mIndex + 1);
                double nextStartUs = nextZone.mZoneCurvedStartUs;
                if (curvedUs >= nextStartUs && curvedUs < nextZone.getCurvedDuration() + nextStartUs) {
                    this.mLastCurvedBackPtsQueryClip = nextZone;
                    return (long) ((nextZone.getSpeed() * (curvedUs - nextStartUs)) + 0.0d + this.mLastCurvedBackPtsQueryClip.getOriginStartUs());
                }
            }
        }
        // Binary search over the curved start and end of each zone; size shrinks to mid and i
        // grows to mid + 1 until a zone contains curvedUs.
        int size = this.mSpeedZones.size();
        int i = 0;
        long originUs = -1L;
        while (i < size) {
            int mid = (i + size) / 2;
            SpeedZone zone = this.mSpeedZones.get(mid);
            double curvedStartUs = zone.getCurvedStartUs();
            double curvedEndUs = zone.getCurvedEndUs();
            if (curvedUs >= curvedStartUs && curvedUs < curvedEndUs) {
                this.mLastSpeedQueryClip = zone;
                // Origin time is speed times the offset into the zone plus its origin start.
                // Example: origin start 2000000, speed 2, curved start 2000000, curvedUs 2250000
                // gives 2 × 250000 + 2000000 = 2500000.
                originUs = (long) ((zone.getSpeed() * (curvedUs - curvedStartUs)) + 0.0d + zone.getOriginStartUs());
                break;
            }
            if (curvedUs >= curvedEndUs) {
                i = mid + 1;
            } else {
                size = mid;
            }
            // When the range empties without a hit, such as a gap from truncated curved starts,
            // the last probed zone is extrapolated with no range check.
            if (i == size) {
                this.mLastSpeedQueryClip = zone;
                originUs = (long) ((zone.getSpeed() * (curvedUs - curvedStartUs)) + 0.0d + zone.getOriginStartUs());
                break;
            }
        }
        return originUs;
    }

    public long getCurvedDurationUs() {
        return this.mCurvedDurationUs;
    }

    /**
     * Maps an origin time to curved time. Values past the origin duration give the whole curved
     * duration, and values at or below zero give 0.
     */
    public long getCurvedPtsUs(long originUs) {
        if (!this.mIsValid) {
            return -1L;
        }
        if (originUs > this.mOriginDurationUs) {
            return this.mCurvedDurationUs;
        }
        if (originUs <= 0) {
            // Primes the cache with the first zone so that a playback running forward from 0 hits
            // the fast path.
            this.mLastCurvedPtsQueryClip = this.mSpeedZones.get(0);
            return 0L;
        }
        // Fast path through the cached zone or its successor, in the same way as
        // getCurvedBackPtsUs, but comparing origin ranges.
        SpeedZone lastZone = this.mLastCurvedPtsQueryClip;
        if (lastZone != null) {
            long lastStartUs = lastZone.mZoneOriginStartUs;
            if (originUs >= lastStartUs && originUs < this.mLastCurvedPtsQueryClip.mZoneOriginDurationUs + lastStartUs) {
                return this.mLastCurvedPtsQueryClip.getCurvedUs(originUs);
            }
            if (this.mSpeedZones.size() > this.mLastCurvedPtsQueryClip.mIndex + 1) {
                SpeedZone nextZone = this.mSpeedZones.get(this.mLastCurvedPtsQueryClip.mIndex + 1);
                long nextStartUs = nextZone.mZoneOriginStartUs;
                if (originUs >= nextStartUs && originUs < nextZone.mZoneOriginDurationUs + nextStartUs) {
                    this.mLastCurvedPtsQueryClip = nextZone;
                    return nextZone.getCurvedUs(originUs);
                }
            }
        }
        int size = this.mSpeedZones.size();
        int i = 0;
        while (i < size) {
            int mid = (i + size) / 2;
            SpeedZone zone = this.mSpeedZones.get(mid);
            long startUs = zone.mZoneOriginStartUs;
            long endUs = zone.mZoneOriginDurationUs + startUs;
            if (originUs >= startUs && originUs < endUs) {
                this.mLastCurvedPtsQueryClip = zone;
                return zone.getCurvedUs(originUs);
            }
            if (originUs >= endUs) {
                i = mid + 1;
            } else {
                size = mid;
            }
            // Fallback uses the last probed zone; its getCurvedUs returns -1 when originUs lies
            // outside it, for example in a gap between zones.
            if (i == size) {
                this.mLastCurvedPtsQueryClip = zone;
                return zone.getCurvedUs(originUs);
            }
        }
        return -1L;
    }

    /**
     * Returns the zone whose origin range holds originUs, or null past the origin duration or
     * while the curve is invalid.
     */
    public SpeedZone getCurvedSpeedZone(long originUs) {
        if (!this.mIsValid) {
            return null;
        }
        if (originUs > this.mOriginDurationUs) {
            return null;
        }
        if (originUs <= 0) {
            this.mLastSpeedQueryClip = this.mSpeedZones.get(0);
            return this.mLastSpeedQueryClip;
        }
        SpeedZone lastZone = this.mLastSpeedQueryClip;
        if (lastZone != null) {
            long lastStartUs = lastZone.mZoneOriginStartUs;
            if (originUs >= lastStartUs && originUs < this.mLastSpeedQueryClip.mZoneOriginDurationUs + lastStartUs) {
                return this.mLastSpeedQueryClip;
            }
            if (this.mSpeedZones.size() > this.mLastSpeedQueryClip.mIndex + 1) {
                SpeedZone nextZone = this.mSpeedZones.get(this.mLastSpeedQueryClip.mIndex + 1);
                long nextStartUs = nextZone.mZoneOriginStartUs;
                if (originUs >= nextStartUs && originUs < nextZone.mZoneOriginDurationUs + nextStartUs) {
                    this.mLastSpeedQueryClip = nextZone;
                    return nextZone;
                }
            }
        }
        int size = this.mSpeedZones.size();
        int i = 0;
        while (i < size) {
            int mid = (i + size) / 2;
            SpeedZone zone = this.mSpeedZones.get(mid);
            long startUs = zone.mZoneOriginStartUs;
            long endUs = zone.mZoneOriginDurationUs + startUs;
            if (originUs >= startUs && originUs < endUs) {
                this.mLastSpeedQueryClip = zone;
                return zone;
            }
            if (originUs >= endUs) {
                i = mid + 1;
            } else {
                size = mid;
            }
            // Here the last probed zone is returned even though it does not contain originUs, so
            // callers get the nearest zone the search reached.
            if (i == size) {
                this.mLastSpeedQueryClip = zone;
                return zone;
            }
        }
        return null;
    }

    public String getDebugStr() {
        StringBuilder sb = new StringBuilder();
        sb.append("Range[" + this.mZoneStartUs + "," + this.mZoneEndUs + ")");
        sb.append("-->[" + this.mZoneStartUs + "," + (this.mZoneStartUs + this.mCurvedDurationUs) + ")\n ");
        sb.append(", speed=[" + this.mMinSpeed + "," + this.mAverageSpeed + "," + this.mMaxSpeed + "]\n");
        sb.append("clips=\n");
        for (int i = 0; i < this.mSpeedZones.size(); i++) {
            SpeedZone zone = this.mSpeedZones.get(i);
            float speed = zone.mSpeed;
            long startUs = zone.mZoneOriginStartUs;
            long endUs = zone.mZoneOriginStartUs + zone.mZoneOriginDurationUs;
            double curvedStartUs = zone.mZoneCurvedStartUs;
            // Each zone's curved end uses the truncated mZoneCurvedDurationUs, so it can differ by
            // a fraction from getCurvedEndUs.
            sb.append("{sp:" + speed + "\trange(" + startUs + ",\t" + endUs + ")-->(" + curvedStartUs + ",\t" + (zone.mZoneCurvedDurationUs + curvedStartUs) + ")}\n");
        }
        return sb.toString();
    }

    public int getMaxMergedZoneDurationUs() {
        return this.mMaxMergedZoneDurationUs;
    }

    public float getMaxSpeed() {
        return this.mMaxSpeed;
    }

    public float getMinSpeed() {
        return this.mMinSpeed;
    }

    public int getMinZoneDurationUs() {
        return this.mMinZoneDurationUs;
    }

    public long getOriginDurationUs() {
        return this.mOriginDurationUs;
    }

    public float getSpeedChangeThreshold() {
        return this.mSpeedChangeThreshold;
    }

    public boolean isValid() {
        return this.mIsValid;
    }

    @Override
    public String toString() {
        return getDebugStr();
    }

    /**
     * Rebuilds from the source curve's already merged zones with the default threshold and
     * durations; a null curve gives an empty, invalid curve.
     */
    public SpeedZoneCurve(SpeedZoneCurve curve) {
        this(curve == null ? null : curve.mSpeedZones);
    }

    public SpeedZoneCurve(List<SpeedZone> list) {
        this(list, 0.05f, 100000, 500000);
    }

    /**
     * The constructor does the whole build; the object is complete when it returns, and every
     * later query only reads mSpeedZones.
     */
    public SpeedZoneCurve(List<SpeedZone> list, float speedChangeThreshold, int minZoneDurationUs, int maxMergedZoneDurationUs) {
        this.mCurvedDurationUs = 0L;
        this.mAverageSpeed = 1.0f;
        this.mMaxSpeed = 1.0f;
        this.mMinSpeed = 1.0f;
        this.mIsValid = false;
        this.mSpeedChangeThreshold = 0.05f;
        this.mMinZoneDurationUs = 100000;
        this.mMaxMergedZoneDurationUs = 500000;
        this.mLastSpeedQueryClip = null;
        this.mLastCurvedPtsQueryClip = null;
        this.mLastCurvedBackPtsQueryClip = null;
        this.mSpeedZones = new ArrayList<>();
        this.mSpeedChangeThreshold = speedChangeThreshold;
        this.mMinZoneDurationUs = minZoneDurationUs;
        this.mMaxMergedZoneDurationUs = maxMergedZoneDurationUs;
        // Forces the merged-zone cap to at least three minimum zones: with minZoneDurationUs
        // 100000, a cap of 200000 becomes 300000, while the default 500000 stays.
        if (this.mMaxMergedZoneDurationUs <= 3 * minZoneDurationUs) {
            this.mMaxMergedZoneDurationUs = minZoneDurationUs * 3;
        }
        // A null or empty list leaves no zones, a curved duration of 0, mIsValid false and an
        // average speed of 1.0.
        if (list != null && !list.isEmpty()) {
            double curvedDurationUs = 0.0d;
            // A single zone needs no merging; it is copied with index 0 and curved start 0.
            if (list.size() == 1) {
                SpeedZone source = list.get(0);
                this.mMaxSpeed = source.mSpeed;
                this.mMinSpeed = source.mSpeed;
                SpeedZone first = new SpeedZone(source, this.mSpeedZones.size(), 0.0d);
                if (first.mZoneOriginStartUs < 0) {
                    first.mZoneOriginStartUs = 0L;
                }
                this.mSpeedZones.add(first);
                this.mOriginDurationUs += first.mZoneOriginDurationUs;
                curvedDurationUs = 0.0d + first.getCurvedDuration();
            } else {
                // current is the zone being grown; it is emitted only when a real speed change
                // arrives or the input ends.
                SpeedZone current = null;
                int mergeCount = 0;
                int index = 0;
                while (index < list.size()) {
                    SpeedZone next = list.get(index);
                    if (index == 0) {
                        this.mMinSpeed = next.mSpeed;
                        this.mMaxSpeed = next.mSpeed;
                        // The first zone is copied, so growing current never changes the caller's
                        // first element.
                        SpeedZone first = new SpeedZone(next, this.mSpeedZones.size(), 0.0d);
                        if (first.mZoneOriginStartUs < 0) {
                            first.mZoneOriginStartUs = 0L;
                        }
                        current = first;
                    } else {
                        // A start at or below zero is filled in with the end of current, and the
                        // value is written into the caller's zone object. Example: three
                        // duration-only zones of 1000000 us each get starts 0, 1000000 and
                        // 2000000.
                        if (next.mZoneOriginStartUs <= 0) {
                            next.mZoneOriginStartUs = current.mZoneOriginStartUs + current.mZoneOriginDurationUs;
                        }
                        if (Math.abs(current.mSpeed - next.mSpeed) < this.mSpeedChangeThreshold) {
                            // The joined zone keeps current's speed; next's speed is dropped.
                            current.mZoneOriginDurationUs += next.mZoneOriginDurationUs;
                        } else {
                            // zones that are too short are folded into the current zone instead of starting a new one
                            if (next.mZoneOriginDurationUs < this.mMinZoneDurationUs || current.mZoneOriginDurationUs < this.mMinZoneDurationUs) {
                                // A short zone is absorbed at current's speed. mergeCount becomes
                                // 1 here and is reset only on emit, so a second short mismatch
                                // before an emit ends current instead of absorbing again.
                                if (mergeCount == 0) {
                                    mergeCount++;
                                    current.mZoneOriginDurationUs += next.mZoneOriginDurationUs;
                                    index++;
                                    continue;
                                } else if (mergeCount > 1) {
                                    long currentDurationUs = current.mZoneOriginDurationUs;
                                    if (next.mZoneOriginDurationUs + currentDurationUs < this.mMaxMergedZoneDurationUs) {
                                        mergeCount++;
                                        current.mZoneOriginDurationUs += next.mZoneOriginDurationUs;
                                        index++;
                                        continue;
                                    }
                                }
                            }
                            // The curved start is the running sum of earlier curved durations,
                            // truncated to long.
                            SpeedZone merged = new SpeedZone(current, this.mSpeedZones.size(), (long) curvedDurationUs);
                            if (!this.mSpeedZones.isEmpty()) {
                                SpeedZone previous = (SpeedZone) StringUtils2.getFromEnd(1, this.mSpeedZones);
                                double mergedStartUs = merged.mZoneCurvedStartUs;
                                double previousStartUs = previous.mZoneCurvedStartUs;
                                // Pulls the start back if it lies beyond the previous zone's end
                                // computed from its truncated curved duration.
                                if (mergedStartUs > previousStartUs + previous.mZoneCurvedDurationUs) {
                                    merged.mZoneCurvedStartUs = previousStartUs + previous.mZoneCurvedDurationUs;
                                }
                            }
                            if (this.mMaxSpeed < merged.mSpeed) {
                                this.mMaxSpeed = merged.mSpeed;
                            }
                            if (this.mMinSpeed > merged.mSpeed) {
                                this.mMinSpeed = merged.mSpeed;
                            }
                            this.mSpeedZones.add(merged);
                            this.mOriginDurationUs += merged.mZoneOriginDurationUs;
                            curvedDurationUs += merged.getCurvedDuration();
                            // Example: inputs (1000000, 1.0), (1000000, 1.02), (1000000, 2.0) join
                            // the first two (difference 0.02 < 0.05) and emit [0, 2000000) at 1.0
                            // with curved start 0 when the third arrives.
                            mergeCount = 0;
                            // current is a copy, so later merges never change the caller's zones.
                            current = next.clone();
                        }
                    }
                    index++;
                }
                // Emits the zone still held in current, with the same start clamp and speed
                // tracking as inside the loop. In the example above, this emits [2000000, 3000000)
                // at 2.0 with curved start 2000000 and curved duration 500000.
                SpeedZone last = new SpeedZone(current, this.mSpeedZones.size(), (long) curvedDurationUs);
                if (!this.mSpeedZones.isEmpty()) {
                    SpeedZone previous = (SpeedZone) StringUtils2.getFromEnd(1, this.mSpeedZones);
                    double lastStartUs = last.mZoneCurvedStartUs;
                    double previousStartUs = previous.mZoneCurvedStartUs;
                    if (lastStartUs > previousStartUs + previous.mZoneCurvedDurationUs) {
                        last.mZoneCurvedStartUs = previousStartUs + previous.mZoneCurvedDurationUs;
                    }
                }
                if (this.mMaxSpeed < last.mSpeed) {
                    this.mMaxSpeed = last.mSpeed;
                }
                if (this.mMinSpeed > last.mSpeed) {
                    this.mMinSpeed = last.mSpeed;
                }
                this.mSpeedZones.add(last);
                this.mOriginDurationUs += last.mZoneOriginDurationUs;
                curvedDurationUs += last.getCurvedDuration();
            }
            // Truncated only here, so fractional curved durations add up before rounding.
            this.mCurvedDurationUs = (long) curvedDurationUs;
            if (!this.mSpeedZones.isEmpty()) {
                this.mZoneStartUs = this.mSpeedZones.get(0).mZoneOriginStartUs;
                SpeedZone lastZone = (SpeedZone) StringUtils2.getFromEnd(1, this.mSpeedZones);
                // Range end is the last zone's origin end; mZoneStartUs is the first zone's origin
                // start.
                this.mZoneEndUs = lastZone.mZoneOriginStartUs + lastZone.mZoneOriginDurationUs;
            }
            this.mIsValid = (this.mSpeedZones.isEmpty() || this.mCurvedDurationUs <= 0) ? false : true;
        }
        LogHelper.appendAndLog(new StringBuilder("calculate Duration ").append(this.mOriginDurationUs).append("/"), TAG, this.mCurvedDurationUs);
        // Origin over curved duration: for the example above, 3000000 / 2500000 = 1.2.
        this.mAverageSpeed = this.mOriginDurationUs > 0 ? ((float) this.mOriginDurationUs) / ((float) this.mCurvedDurationUs) : 1.0f;
    }
}
