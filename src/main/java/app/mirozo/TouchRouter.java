/*
 * Routes touch input for registered containers. register builds a router holding one
 * ContainerBinding for a container, its dispatcher and its event source. dispatchToCore shifts a
 * MotionEvent into a container's coordinates and drives the dispatcher's pointer pool and
 * LightStrategy directly. It returns early when the dispatcher is detached, rendering is disabled
 * or power-save mode is on, and in the last two cases it cancels a visible effect. Pointers that
 * go down in an exclusion zone, or move into one, are flagged in activePointerFlags and kept from
 * the strategy until they lift or the gesture ends.
 */
package app.mirozo;

import effect.LightStrategy;

import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.analytics.DeviceHelper;

import app.gesture.PointerRecord;

import app.dalmevik.StateEvent;

import app.dalmevik.MiroZoEventHandlerImpl;

import app.touchlog.MiroZoLog;

/**
 * Translates a MotionEvent into a container's coordinates and feeds it to a
 * MiroZoEventHandlerImpl. The location arrays are reused scratch buffers, so concurrent calls
 * on one router would overwrite each other's values.
 */
public final class TouchRouter {
    /**
     * Registered bindings, re-sorted with a CollapseState comparator after each add in register.
     */
    public final ArrayList bindings = new ArrayList<>();
    /**
     * Maps keys to lists of ContainerBinding values; register removes the re-registered container
     * from every list here.
     */
    public final HashMap bindingsByKey = new HashMap<>();
    /**
     * Set to 1 by the only constructor.
     */
    public final int priority;

    public final int[] containerLocation = new int[2];
    public final int[] eventSourceLocation = new int[2];
    public final SparseArray pointerExclusions = new SparseArray<>();

    public TouchRouter() {
        this.priority = 1;
    }

    /**
     * Returns a short label for a masked MotionEvent action. Any other code comes back as hex, so
     * 8 becomes 0x8.
     */
    public static String actionToString(int action) {
        switch (action) {
            case 0: return "DOWN";
            case 1: return "UP";
            case 2: return "MOVE";
            case 3: return "CANCEL";
            case 5: return "POINTER_DOWN";
            case 6: return "POINTER_UP";
            default: return "0x" + Integer.toHexString(action);
        }
    }

    /**
     * A view counts only if it is attached to a window and its own visibility is VISIBLE (0).
     * Ancestors' visibility and alpha are not checked.
     */
    public static boolean isViewEffectivelyVisible(View view) {
        if (!view.isAttachedToWindow()) {
            MiroZoLog.logVerbose("[TL-Dispatch] isViewEffectivelyVisible: not attached, return false " + view.getClass().getSimpleName());
            return false;
        }
        if (view.getVisibility() != 0) {
            MiroZoLog.logVerbose("[TL-Dispatch] isViewEffectivelyVisible: visibility=" + view.getVisibility() + ", return false " + view.getClass().getSimpleName());
            return false;
        }
        return true;
    }

    /**
     * Feeds a copy of event to the dispatcher's pointer pool and strategy according to its masked
     * action, after offsetting the copy into the container's coordinates. eventSource may be null,
     * in which case screen positions are used instead.
     */
    public final void dispatchToCore(View container, MiroZoEventHandlerImpl dispatcher, MotionEvent event, View eventSource) {
        float offsetX;
        float offsetY;

        // Offset that translates the event into the container's coordinate space
        String coordModel;
        // With an event source, both views are measured in window coordinates, so the offset is
        // the source's position relative to the container. Example: source at (100,200) and
        // container at (40,50) give offset (60,150), so an event at (10,20) lands at (70,170).
        if (eventSource != null) {
            container.getLocationInWindow(containerLocation);
            eventSource.getLocationInWindow(eventSourceLocation);
            offsetX = (float) (eventSourceLocation[0] - containerLocation[0]);
            offsetY = (float) (eventSourceLocation[1] - containerLocation[1]);
            coordModel = "window";
        } else {
            // Without an event source, rawX minus x recovers the screen left of the view that
            // produced the event, and subtracting the container's screen position gives the
            // offset. Example: rawX 500, x 10 and container screen x 400 give offsetX 90.
            container.getLocationOnScreen(containerLocation);
            offsetX = event.getRawX() - event.getX() - (float) containerLocation[0];
            offsetY = event.getRawY() - event.getY() - (float) containerLocation[1];
            coordModel = "screen(fallback)";
        }

        // The message is assembled before logWarn is called, so its cost is paid on every event.
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("[TL-Coord] dispatchToCore[").append(coordModel).append("]: ");
        logBuilder.append("container=").append(container.getClass().getSimpleName());
        logBuilder.append(", eventSource=").append(eventSource != null ? eventSource.getClass().getSimpleName() : "null");
        logBuilder.append(", containerLoc=[").append(containerLocation[0]).append(",").append(containerLocation[1]).append("]");
        String eventSourceStr = "";
        if (eventSource != null) {
            eventSourceStr = ", evSrcLoc=[" + eventSourceLocation[0] + "," + eventSourceLocation[1] + "]";
        }
        logBuilder.append(eventSourceStr);
        logBuilder.append(", rawPos=[").append(event.getRawX()).append(",").append(event.getRawY()).append("]");
        logBuilder.append(", eventPos=[").append(event.getX()).append(",").append(event.getY()).append("]");
        logBuilder.append(" -> localPos=[").append(event.getX() + offsetX).append(",").append(event.getY() + offsetY).append("]");
        MiroZoLog.logWarn(logBuilder.toString());

        // A copy is offset and dispatched so the caller's event keeps its coordinates. The copy is
        // recycled at the end on every path, including the early-return guards.
        MotionEvent localEvent = MotionEvent.obtain(event);
        localEvent.offsetLocation(offsetX, offsetY);

        // These guards skip the pointer pool entirely, so trackers keep whatever state the last
        // processed event left.
        if (!dispatcher.attached) {
            MiroZoLog.logVerbose("[TL-Dispatch] Impl.onTouchEvent: not attached, return false");
        } else if (!GlobalConfig.renderEnabled) {
            MiroZoLog.logVerbose("[TL-Dispatch] Impl.internal: configRenderDisabled, return false");
            if (dispatcher.controller.isVisible()) {
                dispatcher.handleCancel();
            }
        } else {
            boolean renderEnabled = GlobalConfig.renderEnabled;
            if (GlobalConfig.powerSaveMode) {
                MiroZoLog.logVerbose("[TL-Dispatch] Impl.internal: powerSaveMode, return false");
                if (dispatcher.controller.isVisible()) {
                    dispatcher.handleCancel();
                }
            } else {
                // actionIndex only matters for POINTER_DOWN and POINTER_UP, where it selects the
                // pointer that changed.
                int actionMasked = localEvent.getActionMasked();
                int actionIndex = localEvent.getActionIndex();
                int pid;
                boolean inExclusion;
                PointerRecord record;
                switch (actionMasked) {
                    // On DOWN, a pointer landing in an exclusion zone is only flagged and never
                    // reaches the pool or handlePointerDown. Otherwise the pool records it before
                    // handlePointerDown starts the effect at its position.
                    case 0:
                        pid = localEvent.getPointerId(0);
                        inExclusion = dispatcher.isTouchInExclusionZone(localEvent, 0);
                        if (inExclusion) {
                            dispatcher.activePointerFlags.put(pid, true);
                            MiroZoLog.logVerbose("[TL-Dispatch] Impl.internal: DOWN pointerId=" + pid + " in exclusion zone, skip strategy");
                        } else {
                            MiroZoLog.logVerbose("[TL-Dispatch] Impl.internal: DOWN pointerId=" + pid);
                            dispatcher.pointerPool.processEvent(localEvent);
                            dispatcher.handlePointerDown(localEvent.getX(0), localEvent.getY(0), pid);
                        }
                        break;
                    case 1:
                        pid = localEvent.getPointerId(0);
                        // An empty tracker map means the pool holds no pointer for this gesture.
                        // Leftover flags are cleared so the next gesture starts fresh.
                        if (dispatcher.pointerPool.trackers.isEmpty()) {
                            MiroZoLog.logTrace("[TL-Dispatch] Impl.internal: UP without prior DOWN, ignore");
                            dispatcher.activePointerFlags.clear();
                        } else {
                            // A flagged pointer only has its flag removed, since the strategy
                            // never saw it and there is nothing to end.
                            if (dispatcher.activePointerFlags.get(pid)) {
                                dispatcher.activePointerFlags.delete(pid);
                                MiroZoLog.logVerbose("[TL-Dispatch] Impl.internal: UP pointerId=" + pid + " was ignored, skip strategy");
                            } else {
                                // The record is read before processEvent applies the UP, so the
                                // strategy gets it as it stood before this event.
                                record = (PointerRecord) dispatcher.pointerPool.trackers.get(pid);
                                dispatcher.pointerPool.processEvent(localEvent);
                                if (record != null) {
                                    LightStrategy strategy = dispatcher.strategy;
                                    Map recordMap = Collections.unmodifiableMap(dispatcher.pointerPool.trackers);
                                    strategy.handlePointerUp(recordMap, pid, record);
                                } else {
                                    MiroZoLog.logTrace("[TL-Dispatch] Impl.internal: UP no record for pointerId=" + pid + ", skip strategy");
                                }
                                // Every flag is cleared once the last pointer lifts, which ends
                                // the gesture.
                                dispatcher.activePointerFlags.clear();
                            }
                        }
                        break;
                    case 2:
                        // A MOVE with no tracked pointers is ignored. Otherwise the pool is
                        // updated once for the whole batch, then each pointer index is checked on
                        // its own.
                        if (dispatcher.pointerPool.trackers.isEmpty()) {
                            MiroZoLog.logTrace("[TL-Dispatch] Impl.internal: MOVE without prior DOWN, ignore");
                        } else {
                            dispatcher.pointerPool.processEvent(localEvent);
                            int pointerCount = localEvent.getPointerCount();
                            for (int i = 0; i < pointerCount; i++) {
                                pid = localEvent.getPointerId(i);
                                if (dispatcher.activePointerFlags.get(pid)) {
                                    MiroZoLog.logVerbose("[TL-Dispatch] Impl.internal: MOVE pointerId=" + pid + " ignored (exclusion zone), skip");
                                } else {
                                    // A pointer not already flagged is retested against the
                                    // exclusion zone at its current position on every MOVE.
                                    boolean inExclusionZone = dispatcher.isTouchInExclusionZone(localEvent, i);
                                    if (inExclusionZone) {
                                        MiroZoLog.logVerbose("[TL-Dispatch] Impl.internal: MOVE pointerId=" + pid + " entered exclusion zone, fade out");
                                        // Entering a zone ends the pointer's effect as a lift
                                        // would, then flags it so later MOVEs and its UP skip the
                                        // strategy.
                                        record = (PointerRecord) dispatcher.pointerPool.trackers.get(pid);
                                        if (record != null) {
                                            LightStrategy strategy = dispatcher.strategy;
                                            Map recordMap = Collections.unmodifiableMap(dispatcher.pointerPool.trackers);
                                            strategy.handlePointerUp(recordMap, pid, record);
                                        }
                                        dispatcher.activePointerFlags.put(pid, true);
                                    } else {
                                        PointerRecord record2 = (PointerRecord) dispatcher.pointerPool.trackers.get(pid);
                                        if (record2 != null) {
                                            MiroZoLog.logWarn("[TL-Coord] MOVE pointerId=" + pid + ", pos=[" + record2.currentX + "," + record2.currentY + "], slopExceeded=" + record2.slopExceeded);
                                            LightStrategy strategy = dispatcher.strategy;
                                            Map recordMap = Collections.unmodifiableMap(dispatcher.pointerPool.trackers);
                                            // Moves are dropped when no light exists or the
                                            // strategy is in state 5, which its log names
                                            // FADE_OUT.
                                            if (!strategy.lightActive) {
                                                MiroZoLog.logVerbose("[TL-Dispatch] Strategy.handlePointerMove: lightNotCreated, return");
                                            } else if (strategy.state == 5) {
                                                MiroZoLog.logVerbose("[TL-Dispatch] Strategy.handlePointerMove: in FADE_OUT, skip move, return");
                                            } else {
                                                // The state steps forward on movement. Past the
                                                // slop, state 2 or 3 becomes 4; within the slop, 2
                                                // becomes 3, and other states are left as they are.
                                                // Example: state 2 with slopExceeded false goes to
                                                // 3, and a later move with slopExceeded true takes
                                                // it to 4.
                                                int moveState = strategy.state;
                                                if (record2.slopExceeded) {
                                                    if (moveState == 2 || moveState == 3) {
                                                        strategy.setState(4);
                                                    }
                                                } else {
                                                    if (moveState == 2) {
                                                        strategy.setState(3);
                                                    }
                                                }
                                                // recordMap is an unmodifiable view of the live
                                                // tracker map, so the values passed in the
                                                // StateEvent follow later pool updates.
                                                if (recordMap != null) {
                                                    StateEvent stateEvent = new StateEvent(2, 0.0f, 0.0f, 0, recordMap.values(), null);
                                                    strategy.dispatchEvent(stateEvent);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 3: {
                        // CANCEL still feeds the pool first, and the exclusion flags are cleared
                        // even when no light exists.
                        dispatcher.pointerPool.processEvent(localEvent);
                        LightStrategy strategy = dispatcher.strategy;
                        if (!strategy.lightActive) {
                            MiroZoLog.logVerbose("[TL-Dispatch] Strategy.handleCancel: lightNotCreated, return");
                        } else {
                            if (MiroZoLog.logEnabled && MiroZoLog.stateLogEnabled) {
                                DeviceHelper.logVerbose(String.format("[TL-State] id:%d, INTERRUPTED, reason=%s", 0, "MotionEvent.CANCEL"));
                            }
                            // After the interrupt, state returns to 1 and lightActive is cleared,
                            // so later MOVEs return early until a new light is created.
                            strategy.dispatchEvent(new StateEvent(4, 0.0f, 0.0f, 0, null, "MotionEvent.CANCEL"));
                            strategy.state = 1;
                            strategy.lightActive = false;
                        }
                        dispatcher.activePointerFlags.clear();
                        break;
                    }
                    case 5:
                        // POINTER_DOWN mirrors DOWN but reads the pointer at actionIndex instead
                        // of index 0.
                        pid = localEvent.getPointerId(actionIndex);
                        inExclusion = dispatcher.isTouchInExclusionZone(localEvent, actionIndex);
                        if (inExclusion) {
                            dispatcher.activePointerFlags.put(pid, true);
                            MiroZoLog.logVerbose("[TL-Dispatch] Impl.internal: POINTER_DOWN pointerId=" + pid + " in exclusion zone, skip strategy");
                        } else {
                            MiroZoLog.logVerbose("[TL-Dispatch] Impl.internal: POINTER_DOWN pointerId=" + pid);
                            dispatcher.pointerPool.processEvent(localEvent);
                            dispatcher.handlePointerDown(localEvent.getX(actionIndex), localEvent.getY(actionIndex), pid);
                        }
                        break;
                    case 6:
                        // POINTER_UP mirrors UP for the pointer at actionIndex. It leaves other
                        // pointers' flags in place because the gesture continues.
                        pid = localEvent.getPointerId(actionIndex);
                        if (dispatcher.activePointerFlags.get(pid)) {
                            dispatcher.activePointerFlags.delete(pid);
                            MiroZoLog.logVerbose("[TL-Dispatch] Impl.internal: POINTER_UP pointerId=" + pid + " was ignored, skip strategy");
                        } else {
                            record = (PointerRecord) dispatcher.pointerPool.trackers.get(pid);
                            dispatcher.pointerPool.processEvent(localEvent);
                            if (record != null) {
                                LightStrategy strategy = dispatcher.strategy;
                                Map recordMap = Collections.unmodifiableMap(dispatcher.pointerPool.trackers);
                                strategy.handlePointerUp(recordMap, pid, record);
                            } else {
                                MiroZoLog.logTrace("[TL-Dispatch] Impl.internal: POINTER_UP no record for pointerId=" + pid + ", skip strategy");
                            }
                        }
                        break;
                    default:
                        // Any other masked action only updates the pool.
                        dispatcher.pointerPool.processEvent(localEvent);
                        break;
                }
            }
        }
        localEvent.recycle();
    }

    /**
     * Builds a new router holding one binding for container, whose only source view is the
     * container itself. If any argument is null, an empty router is returned and nothing is
     * logged.
     */
    public static TouchRouter register(View container, MiroZoEventHandlerImpl dispatcher, View eventSource) {
        TouchRouter router = new TouchRouter();
        if (container == null || dispatcher == null || eventSource == null) {
            return router;
        }

        ArrayList sourceViews = new ArrayList<>();
        sourceViews.add(container);

        int removedCount = 0;
        ArrayList existing = router.bindings;
        // The walk runs backwards so removing index i does not shift entries not yet visited. It
        // drops bindings whose container was collected or is this container.
        for (int i = existing.size() - 1; i >= 0; i--) {
            ContainerBinding b = (ContainerBinding) existing.get(i);
            View cv = (View) b.containerRef.get();
            if (cv == null || cv == container) {
                existing.remove(i);
                removedCount++;
            }
        }
        // The container is then purged from every list in bindingsByKey through PredicateBound
        // kind 0, which also drops bindings whose container was collected.
        if (removedCount > 0) {
            for (List list : (Collection<List>) router.bindingsByKey.values()) {
                list.removeIf(new PredicateBound(0, container));
            }
            MiroZoLog.logError("[CoreRouter] register: removed " + removedCount + " stale binding(s) for same container before re-add");
        }

        // The binding holds the views only weakly, so the router does not keep them alive. The
        // list is re-sorted after each add.
        router.bindings.add(new ContainerBinding(container, dispatcher, sourceViews, eventSource));
        router.bindings.sort(new CollapseState(1));
        String containerSimpleName = container.getClass().getSimpleName();
        String eventSourceSimpleName = eventSource.getClass().getSimpleName();
        StringBuilder sb = new StringBuilder();
        sb.append("[CoreRouter] register container=").append(containerSimpleName).append(" eventSource=").append(eventSourceSimpleName).append(" priority=").append(0).append(" sources=").append(sourceViews.size());
        MiroZoLog.logError(sb.toString());
        return router;
    }
}
