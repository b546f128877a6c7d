/*
 * Builds a deterministic schedule of levels over a fixed span of 50000 time units and a table of
 * points traced around a rotated rounded rectangle. The constructor walks a cycle of six positions
 * starting at stepCount, uses hashToUnitFloat seeds to choose holds and moves, and uses getSector
 * to map positions through sectorOrder. It records each step as a Segment. The segments are then
 * rescaled to end exactly at 50000, sampled every 500 units into samples, and dropped. A separate
 * pass walks the RoundRectPath outline over 40000 units and stores 81 x,y pairs in points.
 */
package app.shape2;

import java.util.ArrayList;

public final class TransitionSchedule {
    public final float baseSize;
    public final boolean alternate;
    public float currentLevel;
    public final int stepCount;
    public final int stepSize;
    public float targetLevel;
    public final RoundRectPath shape;
    public Segment[] segments;

    /**
     * Maps a cycle position from 0 to 5 to the sector that drives the phase and duration choices;
     * the alternate layout folds the six positions onto sectors 0, 2, 3 and 5.
     */
    public int[] sectorOrder;
    public long totalDuration;
    public final int sampleCount;
    /**
     * Holds the level at each 500-unit step: entry i is the level at time i·500, and 101 entries
     * cover 0 to 50000.
     */
    public final float[] samples;
    public final int pointCount;
    /**
     * Holds the interleaved x,y coordinates of the outline points, two floats per sample.
     */
    public final float[] points;
    public float minLevel;
    public float maxLevel;

    public TransitionSchedule(float baseSize, int stepCount, RoundRectPath shape, boolean alternate) {

        this.sectorOrder = new int[6];
        this.totalDuration = 50000L;
        this.baseSize = baseSize;
        this.stepCount = stepCount;
        this.stepSize = stepCount * 1000;
        this.shape = shape;
        this.currentLevel = (float) stepCount;
        this.targetLevel = baseSize;
        this.alternate = alternate;

        if (alternate) { this.sectorOrder = new int[]{0, 2, 3, 5, 0, 2}; }
        else { this.sectorOrder = new int[]{0, 1, 2, 3, 4, 5}; }

        // The walk stops at the first return to the starting sector at or after raw time 45000, or
        // once the time passes 60000.
        long halfMinDuration = 45000L;
        long halfMaxDuration = 60000L;
        this.totalDuration = halfMaxDuration;
        ArrayList<Segment> segmentList = new ArrayList<Segment>();
        // A one-element array holding the preferred direction: +1 when the start is below position
        // 3, otherwise −1. It is reset to +1 at sector 0 and to −1 at sector 5, so a start from
        // rest usually heads away from the end last reached.
        int[] currentPhaseRef = {this.stepCount < 3 ? 1 : -1};
        long currentTime = 0L;
        int currentIndex = this.stepCount;
        int currentPhase = 0;
        int sectorCurrent = this.getSector(this.stepCount);
        // The opening hold keeps the level at stepCount; it lasts 300 units when the starting
        // sector is 2 or 3 and 600 otherwise.
        int duration = (sectorCurrent != 2 && sectorCurrent != 3) ? 600 : 300;

        segmentList.add((new Segment(0L, (long)duration, this.stepCount, this.stepCount, false)));

        currentTime = (long)duration;
        while (currentTime <= halfMaxDuration) {
            // The seed comes only from the current time, so the same constructor arguments always
            // produce the same schedule.
            double seed = TransitionSchedule.hashToUnitFloat((int)currentTime);
            int transitionDelta = 0;
            int segmentDuration;

            int sector = this.getSector(currentIndex);
            // Sector 0 allows moving only forward (+1) and sector 5 only backward (−1), and each
            // visit toggles between moving and holding; in the sectors between them, the seed
            // picks the next phase.
            if (sector != 0) {
                if (sector != 5) {
                    if (currentPhase != 0) {
                        // While moving, seeds below 0.6 keep the direction, seeds below 0.9 stop,
                        // and the rest reverse.
                        if (!(seed < 0.6f)) {
                            if (seed < 0.90000004f) {
                                currentPhase = 0;
                            } else {
                                currentPhase = -currentPhase;
                            }
                        }
                    } else if (seed < 0.7f) {
                        currentPhase = currentPhaseRef[0];

                    } else if (seed < 1.0f) {
                        currentPhase = -currentPhaseRef[0];
                    } else {
                        currentPhase =  -1;
                    }
                } else {
                    if (currentPhase == 0 || seed < 0.0f) {
                        currentPhase =  -1;
                    } else {
                        currentPhase = 0;
                    }
                    currentPhaseRef[0] =  -1;
                }
            } else {
                if (currentPhase == 0 || seed < 0.0f) {
                    currentPhase = 1;
                } else {
                    currentPhase = 0;
                }
                currentPhaseRef[0] = 1;
            }

            // Wraps around the six positions; for example, position 0 with phase −1 targets
            // position 5.
            int targetIndex = (currentIndex + currentPhase + 6) % 6;

            // A zero phase records a hold at the current level, lasting 300 units in sectors 2 and
            // 3 and 600 elsewhere, and then applies the same exit test as a move does.
            if (currentPhase == 0) {
                int now = getSector(currentIndex);
                long segmentEnd = currentTime + ((now == 2 || now == 3) ? 300 : 600);
                segmentList.add(new Segment(currentTime, segmentEnd, currentIndex, currentIndex, false));
                currentIndex = targetIndex;
                currentTime = segmentEnd;
                sector = getSector(currentIndex);
                int sectorTarget = this.getSector(this.stepCount);
                if (sector != sectorTarget || currentTime < halfMinDuration) continue;
                this.totalDuration = currentTime;
                break;
            }

            // The duration seed mixes both positions, stepCount and the thousands digit of the
            // time; going from 2 to 3 with stepCount 1 at time 12345 gives 200 + 30 + 10000 + 2 =
            // 10232.
            long hashInput = currentIndex * 100 + targetIndex * 10 + this.stepCount * 10000 + currentTime / 1000L % 10L;
            double segmentSeed = TransitionSchedule.hashToUnitFloat((int)hashInput);
            int sectorCurrent2 = this.getSector(currentIndex);
            int sectorTarget2 = this.getSector(targetIndex);
            // The duration range is chosen by the lower of the two sectors involved.
            transitionDelta = Math.min(sectorCurrent2, sectorTarget2);
            int durationBase = 1000;
            int durationRange = 501;
            // Alternate layouts use 800 plus 0 to 401 for sectors 0 and 1, 600 plus 0 to 301 for
            // sectors 2 and 3, and 1000 plus 0 to 501 otherwise; the default layout always uses
            // the 1000-based range.
            if (this.alternate) {
                if (transitionDelta != 0 && transitionDelta != 1) {
                    if (transitionDelta != 2 && transitionDelta != 3) {
                        segmentDuration = durationBase + (int)(segmentSeed * durationRange);
                    } else {
                        durationBase = 600;
                        durationRange = 301;
                        segmentDuration = durationBase + (int)(segmentSeed * durationRange);
                    }
                } else {
                    durationBase = 800;
                    durationRange = 401;
                    segmentDuration = durationBase + (int)(segmentSeed * durationRange);
                }
            } else {
                segmentDuration = durationBase + (int)(segmentSeed * durationRange);
            }
            long localTime = segmentDuration + currentTime;
            segmentList.add(new Segment(currentTime, localTime, currentIndex, targetIndex, true));
            currentIndex = targetIndex;
            currentTime = localTime;
            sector = getSector(currentIndex);
            int sectorTarget3 = this.getSector(this.stepCount);
            if (sector != sectorTarget3 || currentTime < halfMinDuration) continue;
            this.totalDuration = currentTime;
            break;
        }
        // Whichever way the loop ends, the raw total is the time reached, which can be slightly
        // over 60000.
        this.totalDuration = currentTime;

        if (segmentList.isEmpty()) {
            this.totalDuration = 50000L;
        } else {
            // Each end is rounded from the running scaled sum rather than segment by segment, so
            // rounding error does not build up, and every segment keeps at least one unit. With a
            // raw total of 50500, the first 600-unit hold ends at round(600 × 0.990099) = 594.
            double timeScale = 50000.0 / (double)this.totalDuration;
            double cumulative = 0.0;
            long scaledTime = 0L;
            for (int i = 0; i < segmentList.size(); ++i) {
                Segment segment = segmentList.get(i);
                long startScaled = i == 0 ? 0L : scaledTime;
                cumulative += (double)(segment.endTime - segment.startTime) * timeScale;
                long endScaled = Math.round(cumulative);
                long delta = endScaled - scaledTime;
                if (delta < 1L) {
                    delta = 1L;
                }
                scaledTime = startScaled + delta;
                segmentList.set(i, new Segment(startScaled, scaledTime, segment.startLevel, segment.endLevel, segment.interpolated));
            }
            if (!segmentList.isEmpty()) {
                Segment last = (Segment) com.vivo.videoeditorsdk.superresolution.StringJoinUtils.c(1, segmentList);
                // If the segment returned above does not end at 50000, a copy ending at 50000
                // replaces the list's final entry, which pins the schedule's end to exactly 50000.
                if (last.endTime != 50000L) {
                    Segment patched = new Segment(last.startTime, 50000L, last.startLevel, last.endLevel, last.interpolated);
                    segmentList.set(segmentList.size() - 1, patched);
                }
            }
            this.totalDuration = 50000L;
        }

        this.segments = (Segment[])segmentList.toArray(new Segment[0]);
        // 50000 / 500 + 1 gives 101 samples.
        this.sampleCount = (int)(this.totalDuration / 500L) + 1;
        this.samples = new float[this.sampleCount];
        for (int i = 0; i < this.sampleCount; ++i) {
            long sampleTime = (long)i * 500L;
            // The last sample, at 50000, is clamped to 49999 so that it falls inside the last
            // half-open segment.
            if (sampleTime >= this.totalDuration) {
                sampleTime = this.totalDuration - 1L;
            }
            Segment activeSegment = null;
            Segment[] seekSegment = this.segments;
            if (seekSegment != null && seekSegment.length != 0) {
                if (sampleTime < 0L) {
                    activeSegment = seekSegment[0];
                } else if (sampleTime >= this.totalDuration) {
                    activeSegment = seekSegment[seekSegment.length - 1];
                } else {
                    // A binary search on [startTime, endTime) works because the rescaled segments
                    // are contiguous and ascending; a linear scan and then the last segment act as
                    // fallbacks.
                    int lowerBound = 0;
                    int upperBound = seekSegment.length - 1;
                    while (lowerBound <= upperBound) {
                        int midIndex = androidx.activity.StringConcatHelpers.e(upperBound, lowerBound, 2, lowerBound);
                        Segment midSegment = this.segments[midIndex];
                        if (sampleTime >= midSegment.startTime && sampleTime < midSegment.endTime) {
                            activeSegment = midSegment;
                            break;
                        }
                        if (sampleTime < midSegment.startTime) {
                            upperBound = midIndex - 1;
                            continue;
                        }
                        lowerBound = midIndex + 1;
                    }
                    if (activeSegment == null) {
                        for (Segment fallback : this.segments) {
                            if (sampleTime < fallback.startTime || sampleTime >= fallback.endTime) continue;
                            activeSegment = fallback;
                            break;
                        }
                        if (activeSegment == null) {
                            activeSegment = this.segments[this.segments.length - 1];
                        }
                    }
                }
            }
            // Hold segments report their start level, and interpolated ones blend by the elapsed
            // fraction; a segment from 1000 to 2000 going from level 2 to 3 gives 2.5 at time
            // 1500.
            float levelSample = activeSegment == null ? (float)this.stepCount : (float)activeSegment.endLevel;
            if (activeSegment != null) {
                if (!activeSegment.interpolated) {
                    levelSample = (float)activeSegment.startLevel;
                } else {
                    long localOffset = sampleTime - activeSegment.startTime;
                    long localDuration = activeSegment.endTime - activeSegment.startTime;
                    if (localDuration > 0L) {
                        float localFraction = Math.max(0.0f, Math.min(1.0f, (float)localOffset / (float)localDuration));
                        levelSample = activeSegment.startLevel + (activeSegment.endLevel - activeSegment.startLevel) * localFraction;
                    } else {
                        levelSample = (float)activeSegment.endLevel;
                    }
                }
            }
            this.samples[i] = levelSample;
        }

        // Only the sampled levels are kept; segments is null once the constructor returns.
        this.segments = null;

        // The outline pass uses its own span of 40000 units: 81 samples taken every 500 units,
        // stored as 162 floats.
        long deformDuration = 40000L;
        long period = 500L;
        int sampleTotal = (int)(deformDuration / period) + 1;
        this.pointCount = sampleTotal * 2;
        this.points = new float[this.pointCount];

        // Samples points along the rounded rectangle's outline, rotated about its origin.
        for (int sample = 0; sample < sampleTotal; ++sample) {
            long localTime = (long)sample * period;
            if (localTime >= deformDuration) {
                localTime = deformDuration - 1L;
            }
            float normalized = (float)localTime / (float)deformDuration;

            RoundRectPath path = this.shape;
            float originX = path.originX;
            float originY = path.originY;
            double rotation = path.rotation;
            float cornerRadius = path.cornerRadius;
            float[][] corners = path.corners;
            // Adding the path's phase and keeping only the fractional part shifts the starting
            // point and wraps past the end, so progress stays within [0, 1).
            float shifted = normalized + path.phase;
            float progress = shifted - (float)Math.floor(shifted);

            int segmentIndex = 0;
            double accumulated = 0.0;
            double[] segmentLengths;
            double remaining;
            // Finds the first segment whose cumulative share of the perimeter reaches progress,
            // and sets remaining to the distance left to that segment's end. For width 100, height
            // 60 and radius 10 (perimeter 302.83), progress 0.1 is 30.28 along, so segment 1 is
            // chosen with remaining 65.43 and fraction 0.818.
            while (true) {
                segmentLengths = path.segmentLengths;
                if (segmentIndex >= segmentLengths.length) {
                    segmentIndex = 0;
                    remaining = 0.0;
                    break;
                }
                accumulated += segmentLengths[segmentIndex];
                if (accumulated / path.perimeter >= progress) {
                    remaining = accumulated - progress * path.perimeter;
                    break;
                }
                ++segmentIndex;
            }

            // Because the fraction is measured back from the segment's end, edges interpolate with
            // 1 − fraction and arcs use the angle fraction·π/2.
            double fraction = remaining / segmentLengths[segmentIndex];
            float sinValue;
            float cosValue;
            float lineFraction;
            if (segmentIndex % 2 == 0) {
                double angle = fraction * (Math.PI / 2.0);
                sinValue = (float)Math.sin(angle);
                cosValue = (float)Math.cos(angle);
                lineFraction = 0.0f;
            } else {
                lineFraction = (float)(1.0 - fraction);
                cosValue = 0.0f;
                sinValue = 0.0f;
            }

            float[] point = new float[2];
            // Even cases trace quarter arcs around the corner centres and odd cases trace the
            // straight edges offset by the radius, going around corners 0, 1, 2 and 3 in order.
            switch (segmentIndex) {
                case 0:
                    point[0] = corners[0][0] - sinValue * cornerRadius;
                    point[1] = corners[0][1] - cornerRadius * cosValue;
                    break;
                case 1:
                    RoundRectPath.lerpPoint(corners[0][0], corners[0][1] - cornerRadius, corners[1][0], corners[1][1] - cornerRadius, lineFraction, point);
                    break;
                case 2:
                    point[0] = cosValue * cornerRadius + corners[1][0];
                    point[1] = corners[1][1] - cornerRadius * sinValue;
                    break;
                case 3:
                    RoundRectPath.lerpPoint(corners[1][0] + cornerRadius, corners[1][1], corners[2][0] + cornerRadius, corners[2][1], lineFraction, point);
                    break;
                case 4:
                    point[0] = sinValue * cornerRadius + corners[2][0];
                    point[1] = cornerRadius * cosValue + corners[2][1];
                    break;
                case 5:
                    RoundRectPath.lerpPoint(corners[2][0], corners[2][1] + cornerRadius, corners[3][0], corners[3][1] + cornerRadius, lineFraction, point);
                    break;
                case 6:
                    point[0] = corners[3][0] - cosValue * cornerRadius;
                    point[1] = cornerRadius * sinValue + corners[3][1];
                    break;
                case 7:
                    RoundRectPath.lerpPoint(corners[3][0] - cornerRadius, corners[3][1], corners[0][0] - cornerRadius, corners[0][1], lineFraction, point);
                    break;
                default:
                    break;
            }

            // Rotates the point by rotation radians about the rectangle's origin, using the
            // standard 2D rotation formula.
            double offsetX = point[0] - originX;
            double offsetY = point[1] - originY;
            double rotatedX = Math.cos(rotation) * offsetX - Math.sin(rotation) * offsetY + originX;
            double rotatedY = Math.cos(rotation) * offsetY + Math.sin(rotation) * offsetX + originY;

            this.points[sample * 2] = (float)rotatedX;
            this.points[sample * 2 + 1] = (float)rotatedY;
        }
    }

    /**
     * Scrambles the bits with xor-shifts and multiplications, clears the sign bit and divides by
     * Integer.MAX_VALUE, giving a repeatable value from 0 to 1 inclusive.
     */
    public static double hashToUnitFloat(int value) {
        int hash = value;
        hash = (hash >>> 16 ^ hash) * -2048144789;
        hash = (hash >>> 13 ^ hash) * -1028477387;
        hash = (hash >>> 16 ^ hash) & 0x7FFFFFFF;
        return (double)hash / 2.147483647E9;
    }

    /**
     * Positions outside the range of sectorOrder are returned unchanged.
     */
    public final int getSector(int index) {
        if (index < 0 || index >= this.sectorOrder.length) { return index; }
        return this.sectorOrder[index];
    }
}
