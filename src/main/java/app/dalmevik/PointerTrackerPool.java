/*
 * Tracks the pointers of one touch gesture in a map keyed by pointer id, fed by processEvent with
 * raw MotionEvents on the main thread. Down actions create a PointerRecord, moves update its
 * current position and a sticky slop flag, and up actions remove it; a gesture's first DOWN and
 * its final UP or CANCEL clear the whole pool. Each new record stores the time since the gesture's
 * first tracked down and the distance from the previous accepted down. touchSlopSquared and
 * maxCount are set by the owner after construction.
 */
package app.dalmevik;

import android.os.Looper;
import android.view.MotionEvent;

import device2.TwsUtils;
import app.gesture.PointerRecord;
import logging.LogPrinter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class PointerTrackerPool {
    /**
     * Maps Integer pointer id to PointerRecord; holds at most maxCount entries, and a repeated id
     * replaces its earlier record.
     */
    public final HashMap trackers;
    /**
     * Zero, the default, disables the slop check entirely, since that check runs only when this is
     * positive.
     */
    public float touchSlopSquared;
    /**
     * Downs arriving while this many pointers are tracked are ignored; 5 until the owner
     * overwrites it.
     */
    public int maxCount;
    /**
     * Event time of the first tracked down of the current gesture; relativeTime of later records
     * is measured from it.
     */
    public long downTime;
    /**
     * The last* fields describe the most recent accepted down and are not changed by ups, so a
     * later down measures from it even if that pointer has lifted.
     */
    public int lastPointerId;
    public float lastDownX;
    public float lastDownY;

    public PointerTrackerPool() {
        this.trackers = new HashMap();
        this.touchSlopSquared = 0.0f;
        this.maxCount = 5;
        this.downTime = 0L;
        this.lastPointerId = -1;
        this.lastDownX = 0.0f;
        this.lastDownY = 0.0f;
    }

    /**
     * Returns the pool to its constructed state except touchSlopSquared and maxCount, which are
     * configuration and are kept.
     */
    public final void reset() {
        this.trackers.clear();
        this.downTime = 0L;
        this.lastPointerId = -1;
        this.lastDownX = 0.0f;
        this.lastDownY = 0.0f;
    }

    public final void processEvent(final MotionEvent event) {
        // Events arriving off the main looper are dropped without touching state, so all mutation
        // happens on one thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            TwsUtils.logTrace("[TL-Dispatch] TrackerPool.processEvent: not on UI thread (" + Thread.currentThread().getName() + ")");
            return;
        }
        final int actionMasked = event.getActionMasked();
        final int actionIndex = event.getActionIndex();
        final long eventTime = event.getEventTime();
        // Cases use MotionEvent action constants: 0 DOWN, 1 UP, 2 MOVE, 3 CANCEL, 5 POINTER_DOWN,
        // 6 POINTER_UP; any other action is ignored.
        switch (actionMasked) {
            case 0: {
                // Reset before adding so records left by a gesture that never saw UP or CANCEL do
                // not count against maxCount.
                this.reset();
                this.handlePointerDown(event, 0, eventTime);
                break;
            }
            case 1: {
                // UP is handled before reset so the last pointer's final position and duration are
                // recorded and logged; reset then clears anything left over.
                this.handlePointerUp(event, 0, eventTime);
                this.reset();
                break;
            }
            case 5: {
                // For secondary pointers the action index picks which pointer changed; DOWN and UP
                // above use index 0 because they concern the only pointer.
                this.handlePointerDown(event, actionIndex, eventTime);
                break;
            }
            case 6: {
                this.handlePointerUp(event, actionIndex, eventTime);
                break;
            }
            case 2: {
                // Walks every pointer in the event but updates only ids already tracked, so
                // pointers rejected by maxCount stay untracked.
                for (int pointerCount = event.getPointerCount(), i = 0; i < pointerCount; ++i) {
                    final int pointerId = event.getPointerId(i);
                    final PointerRecord pointerRecord = (PointerRecord)this.trackers.get(pointerId);
                    if (pointerRecord != null) {
                        final float downY = pointerRecord.downY;
                        final float downX = pointerRecord.downX;
                        final float x = event.getX(i);
                        final float y = event.getY(i);
                        pointerRecord.currentX = x;
                        pointerRecord.currentY = y;
                        // slopExceeded is sticky: once set it is never cleared, even if the
                        // pointer returns near its down point. Example: down at (10, 10) with
                        // touchSlopSquared 64, move to (16, 18) gives 36 + 64 = 100 > 64, so it
                        // flips.
                        if (!pointerRecord.slopExceeded && this.touchSlopSquared > 0.0f) {
                            final float dx = x - downX;
                            final float dy = y - downY;
                            if (dy * dy + dx * dx > this.touchSlopSquared) {
                                pointerRecord.slopExceeded = true;
                            }
                        }
                        if (TwsUtils.logEnabled) {
                            final float dx = x - downX;
                            final float dy = y - downY;
                            // This distance is computed only for the log and does not affect any
                            // state.
                            final float sqrt = (float)Math.sqrt(dy * dy + dx * dx);
                            final boolean slopExceeded = pointerRecord.slopExceeded;
                            if (TwsUtils.verboseLogEnabled) {
                                LogPrinter.printVerbose(String.format("[TL-Tracker] id:%d, MOVE, dist=%.1f, slopExceeded=%b", pointerId, sqrt, slopExceeded));
                            }
                        }
                    }
                }
                break;
            }
            case 3: {
                // Logs each tracked id before reset wipes the map.
                for (final Map.Entry entry : (Set<Map.Entry>) this.trackers.entrySet()) {
                    final int intValue = (int)entry.getKey();
                    if (TwsUtils.logEnabled) {
                        LogPrinter.printWarning("MiroZo", String.format("[TL-Tracker] id:%d, CANCEL, reason=%s", intValue, "MotionEvent.CANCEL"));
                    }
                }
                this.reset();
                break;
            }
        }
    }

    /**
     * Rejects the down when the pool is full; a later UP for that pointer then finds no record and
     * only logs a warning.
     */
    public final void handlePointerDown(final MotionEvent event, final int pointerIndex, final long eventTime) {
        if (this.trackers.size() >= this.maxCount) {
            TwsUtils.logTrace("[TL-Dispatch] TrackerPool.handlePointerDown: maxCount=" + this.maxCount + " reached, return");
        } else {
            final int pointerId = event.getPointerId(pointerIndex);
            final float x = event.getX(pointerIndex);
            final float y = event.getY(pointerIndex);
            final PointerRecord pointerRecord = new PointerRecord(x, y, pointerId, eventTime);
            // The first tracked pointer anchors the gesture: its time becomes downTime and it has
            // no predecessor.
            if (this.trackers.isEmpty()) {
                this.downTime = eventTime;
                pointerRecord.relativeTime = 0L;
                pointerRecord.prevId = -1;
                pointerRecord.distToPrev = 0.0f;
            }
            else {
                final long downTime = this.downTime;
                final float lastDownX = this.lastDownX;
                final float lastDownY = this.lastDownY;
                final int lastPointerId = this.lastPointerId;
                // Example: first down at t=1000 at (0, 0), second at t=1150 at (30, 40) gives
                // relativeTime 150, prevId of the first pointer and distToPrev 50.
                pointerRecord.relativeTime = eventTime - downTime;
                pointerRecord.prevId = lastPointerId;
                // lastPointerId is -1 when no down has been accepted since the last reset, in
                // which case the distance stays 0.
                if (lastPointerId >= 0) {
                    final float dx = x - lastDownX;
                    final float dy = y - lastDownY;
                    pointerRecord.distToPrev = (float)Math.sqrt(dy * dy + dx * dx);
                }
                else {
                    pointerRecord.distToPrev = 0.0f;
                }
            }
            // Updated for every accepted down, so the next pointer measures against this one.
            this.lastPointerId = pointerId;
            this.lastDownX = x;
            this.lastDownY = y;
            // put replaces any record already stored under the same id.
            this.trackers.put(pointerId, pointerRecord);
            if (TwsUtils.logEnabled) {
                LogPrinter.printInfo("MiroZo", String.format("[TL-Tracker] id:%d, DOWN at (%.1f, %.1f)", pointerId, x, y));
            }
            if (TwsUtils.logEnabled && TwsUtils.eventLogEnabled) {
                LogPrinter.printDebug("MiroZo", String.format("[TL-Event] %s, id=%d, pos=(%.1f, %.1f)", "POINTER_DOWN", pointerId, x, y));
            }
        }
    }

    /**
     * Takes the final position from the event, computes duration from the record's own downTime,
     * then removes the record; an id with no record only produces a warning.
     */
    public final void handlePointerUp(final MotionEvent event, final int pointerIndex, final long eventTime) {
        final int pointerId = event.getPointerId(pointerIndex);
        final Integer value = pointerId;
        final PointerRecord pointerRecord = (PointerRecord)this.trackers.get(value);
        if (pointerRecord != null) {
            pointerRecord.currentX = event.getX(pointerIndex);
            pointerRecord.currentY = event.getY(pointerIndex);
            final long duration = eventTime - pointerRecord.downTime;
            if (TwsUtils.logEnabled) {
                LogPrinter.printInfo("MiroZo", String.format("[TL-Tracker] id:%d, UP, duration=%dms", pointerId, duration));
            }
            final float currentX = pointerRecord.currentX;
            final float currentY = pointerRecord.currentY;
            if (TwsUtils.logEnabled && TwsUtils.eventLogEnabled) {
                LogPrinter.printDebug("MiroZo", String.format("[TL-Event] %s, id=%d, pos=(%.1f, %.1f)", "POINTER_UP", pointerId, currentX, currentY));
            }
            this.trackers.remove(value);
        }
        else {
            if (TwsUtils.logEnabled) {
                LogPrinter.printWarning("MiroZo", String.format("[TL-Tracker] id:%d, LIFECYCLE ISSUE: %s", pointerId, "UP without matching DOWN"));
            }
        }
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("PointerTrackerPool{activeCount=");
        sb.append(this.trackers.size());
        sb.append(", maxCount=");
        sb.append(this.maxCount);
        sb.append(", pointers=[");
        boolean first = true;
        // HashMap iteration order is unspecified, so pointers may print in any order.
        final Iterator iterator = this.trackers.entrySet().iterator();
        while (iterator.hasNext()) {
            final PointerRecord pointerRecord = (PointerRecord)((Map.Entry)iterator.next()).getValue();
            if (!first) {
                sb.append(", ");
            }
            sb.append(pointerRecord.toString());
            first = false;
        }
        sb.append("]}");
        return sb.toString();
    }
}
