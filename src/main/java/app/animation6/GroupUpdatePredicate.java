/*
 * Advances one AnimationGroup to a frame time given in nanoseconds and drives its started entries.
 * It returns true only when no started entry is still running, so a group with no started entries
 * also counts as finished.
 */
package app.animation6;

import java.util.Iterator;
import java.util.function.Predicate;

public final class GroupUpdatePredicate implements Predicate {
    public final long frameTime;

    public GroupUpdatePredicate(long fTime) {
        this.frameTime = fTime;
    }

    @Override
    public final boolean test(Object obj) {
        float t;
        AnimationGroup grp = (AnimationGroup) obj;
        long lastTime = grp.lastTime;
        long j = this.frameTime;
        int dt = 0;
        // The first call only records the time, and dt stays 0. Later calls add whole milliseconds
        // to elapsed and advance lastTime by exactly that amount, so the remainder carries to the
        // next frame. For example, a 16.7 ms gap adds 16, and the extra 0.7 ms is counted later.
        if (lastTime != 0) {
            dt = (int) ((j - lastTime) / 1.0E6);
            grp.elapsed += dt;
            j = lastTime + dt * 1000000L;
        }
        grp.lastTime = j;
        boolean finished = true;
        Iterator<AnimationEntry> it = grp.animations.iterator();
        while (it.hasNext()) {
            AnimationEntry entry = it.next();
            if (entry.started) {
                long elapsed = grp.elapsed;
                long startTime = entry.startTime;
                if (elapsed < startTime) {
                    t = 0.0f;
                } else {
                    // For example, elapsed 500, startTime 100 and duration 400 give t = 1.0.
                    t = (((float) (elapsed - startTime)) * 1.0f) / entry.duration;
                }
                if (entry.updateListener != null) {
                    entry.updateListener.onProgress(entry.interpolator.getInterpolation(AnimationGroup.computeProgress(entry, t)));
                } else if (entry.frameListener != null) {
                    entry.frameListener.onUpdate(dt, entry.interpolator.getInterpolation(AnimationGroup.computeProgress(entry, t)));
                }
                // An entry keeps running while t < 1. After that, repeatCount -1 runs forever, a
                // positive count stops once t >= count (count 2 stops at t = 2), and 0 stops at t
                // >= 1.
                if (t < 1.0f || !(entry.repeatCount > 0 ? (t >= ((float) entry.repeatCount)) : (entry.repeatCount != -1))) {
                    finished = false;
                } else {
                    entry.started = false;
                    if (entry.endListener != null) {
                        entry.endListener.onEnd();
                    }
                }
            }
        }
        return finished;
    }
}
