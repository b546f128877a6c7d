/*
 * Turns pointer input into light-effect state changes and decides whether a touch lands on
 * registered exclusion views. The constructor builds one LightRenderer and one MiroZoEffect from a
 * shared MiroZoConfig, then sizes a PointerTrackerPool from that same config. handlePointerDown
 * reads the pool's current tracker map to drive the renderer's LightStrategy, so the count it
 * publishes is whatever the pool holds at that moment. handleCancel empties the pool and, if a
 * light is active, sends an interrupt event and returns the strategy to state 1.
 * isTouchInExclusionZone only reads exclusionViews and anchorView, reusing two int buffers and one
 * Rect between calls.
 */
package app.dalmevik;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.vivo.fastrenderengine.mirozo.MiroZoEffect;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import device2.TwsUtils;
import app.gesture.ParamTable;
import logging.LogPrinter;
import effect.LightStrategy;
import mirozo.MiroZoConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class MiroZoEventHandlerImpl {
    public final LightRenderer controller;
    public final LightStrategy strategy;
    public final PointerTrackerPool pointerPool;
    public final MiroZoEffect renderEngine;
    public boolean attached;
    /**
     * Holds WeakReferences to Views, as the cast in isTouchInExclusionZone shows; entries whose
     * view has been collected are skipped there rather than removed.
     */
    public final ArrayList exclusionViews;
    public final SparseBooleanArray activePointerFlags;
    /**
     * Weak reference to the view whose window position is added to event coordinates; when it is
     * null, cleared or detached, hit testing falls back to screen coordinates.
     */
    public WeakReference anchorView;
    public final Rect exclusionRect;
    /**
     * scratchLocation and anchorLocation serve as reused output buffers for getLocationInWindow
     * and getLocationOnScreen, so hit tests do not allocate per call.
     */
    public final int[] scratchLocation;
    public final int[] anchorLocation;

    public MiroZoEventHandlerImpl(final Context context) {
        this.attached = false;
        this.exclusionViews = new ArrayList();
        this.activePointerFlags = new SparseBooleanArray();
        this.exclusionRect = new Rect();
        this.scratchLocation = new int[2];
        this.anchorLocation = new int[2];
        MiroZoConfig lightConfig2;
        // Falls back to a default-constructed MiroZoConfig when the lookup returns null, so
        // renderer, engine and pool all share one non-null config.
        final MiroZoConfig lightConfig = lightConfig2 = ParamTable.lookup(2, 0, false, false);
        if (lightConfig == null) {
            lightConfig2 = new MiroZoConfig();
        }
        final LightRenderer renderer = new LightRenderer(context, lightConfig2);
        final MiroZoEffect engine = new MiroZoEffect(context, lightConfig2, renderer);

        this.controller = renderer;
        // The strategy is the renderer's own instance, so state changes made here act on the same
        // object the renderer holds.
        this.strategy = this.controller.strategy;
        this.renderEngine = engine;
        this.pointerPool = new PointerTrackerPool();
        float touchSlop = lightConfig2.touchSlop;
        // Written as a negated >= rather than < so that NaN, as well as any negative value,
        // selects the platform's scaled touch slop.
        if (!(touchSlop >= 0.0f)) {
            touchSlop = (float)ViewConfiguration.get(context).getScaledTouchSlop();
        }
        // Stored squared so move checks can compare squared distances without a square root; e.g.
        // a slop of 8 px becomes 64.
        this.pointerPool.touchSlopSquared = touchSlop * touchSlop;
        this.pointerPool.maxCount = lightConfig2.maxPointerCount;
    }

    public final void handlePointerDown(final float x, final float y, final int pointerId) {
        final PointerTrackerPool pointerPool = this.pointerPool;
        TwsUtils.logInfoWarn("[TL-Coord] handlePointerDown: pointerId=" + pointerId + ", pos=[" + x + "," + y + "], activePointers=" + pointerPool.trackers.size());
        final Map unmodifiableMap = Collections.unmodifiableMap(pointerPool.trackers);
        final LightStrategy strategy = this.strategy;
        // activePointers is set from the pool's map size before branching, so it may already
        // include this pointer if the pool has recorded it.
        final int size = unmodifiableMap.size();
        strategy.activePointers = size;
        // First down while no light is active: marks the light active, dispatches a type-1 event
        // carrying the down position, and moves to state 2. Later downs instead dispatch a type-2
        // event carrying the read-only collection of all tracked records.
        if (!strategy.lightActive) {
            strategy.lightActive = true;
            strategy.dispatchEvent(new StateEvent(1, x, y, 0, null, null));
            strategy.setState(2);
            TwsUtils.logInfoWarn("[TL-Coord] Strategy.handlePointerDown: FIRST DOWN, pointerId=" + pointerId + ", createPos=[" + x + "," + y + "], activePointers=" + strategy.activePointers);
        }
        else {
            strategy.dispatchEvent(new StateEvent(2, 0.0f, 0.0f, 0, unmodifiableMap.values(), null));
            // An extra down during state 5 returns to state 2; in any other state it moves the
            // strategy to state 4.
            if (strategy.state == 5) {
                strategy.setState(2);
                TwsUtils.logDebugError("[TL-Strategy] DOWN interrupted FADE_OUT: pointerId=" + pointerId + ", restoring to GLOW_UP");
            }
            else {
                strategy.setState(4);
                TwsUtils.logDebugError("[TL-Strategy] DOWN multi-finger: pointerId=" + pointerId + ", state -> DIM_FOLLOW");
            }
            TwsUtils.logInfoWarn("[TL-Coord] Strategy.handlePointerDown: ADDITIONAL DOWN, pointerId=" + pointerId + ", downPos=[" + x + "," + y + "], activePointers=" + strategy.activePointers + ", center recalculated from " + unmodifiableMap.size() + " pointers");
        }
    }

    /**
     * Returns true as soon as one shown exclusion view's bounds contain the pointer; an empty list
     * returns false before any coordinate work.
     */
    public final boolean isTouchInExclusionZone(final MotionEvent motionEvent, final int pointerIndex) {
        if (this.exclusionViews.isEmpty()) {
            return false;
        }
        final WeakReference weakReference = this.anchorView;
        View view = null;
        if (weakReference != null) {
            view = (View) weakReference.get();
        }

        // The touch point and each view's rect must be in the same space: window coordinates when
        // the anchor is attached, screen coordinates otherwise.
        final boolean inWindow = view != null && view.isAttachedToWindow();

        float actualX;
        float actualY;
        if (inWindow) {
            view.getLocationInWindow(this.anchorLocation);
            // Example: anchor at window (0, 100) and pointer at (50, 20) in the event gives touch
            // (50, 120); a view at window (0, 100) sized 200x80 yields rect [0,100,200,180], which
            // contains it.
            actualX = motionEvent.getX(pointerIndex) + this.anchorLocation[0];
            actualY = motionEvent.getY(pointerIndex) + this.anchorLocation[1];
        } else {
            // No attached anchor view: derive screen coordinates from the raw offset of the event.
            final float windowOffsetX = motionEvent.getRawX() - motionEvent.getX();
            // The offset comes from the index-less getRawX/getX, which refer to the first pointer,
            // and is applied to pointerIndex, so every pointer is assumed to share that window
            // offset.
            final float windowOffsetY = motionEvent.getRawY() - motionEvent.getY();

            actualX = motionEvent.getX(pointerIndex) + windowOffsetX;
            actualY = motionEvent.getY(pointerIndex) + windowOffsetY;
        }

        final ArrayList list = this.exclusionViews;

        for (int size = list.size(), i = 0; i < size; i++) {
            final View view2 = (View) ((WeakReference) list.get(i)).get();
            // Cleared references and views that are not shown (isShown also checks ancestors'
            // visibility) are skipped and can never hit.
            if (view2 != null && view2.isShown()){
                if (inWindow) {
                    view2.getLocationInWindow(this.scratchLocation);
                } else {
                    view2.getLocationOnScreen(this.scratchLocation);
                }

                final int left = this.scratchLocation[0];
                final int top = this.scratchLocation[1];
                final int right = this.scratchLocation[0] + view2.getWidth();
                final int bottom = this.scratchLocation[1] + view2.getHeight();
                this.exclusionRect.set(left, top, right, bottom);

                // Float coordinates are truncated to int, and Rect.contains treats right and
                // bottom as exclusive, so a touch exactly at x == right misses.
                final boolean contains = this.exclusionRect.contains((int)actualX, (int)actualY);
                final String message = StringUtils2.newBuilder("[TL-HitTest] isTouchInExclusionZone[", inWindow ? "window" : "screen(fallback)", "]: ").append(view2.getClass().getSimpleName()).append(", touch=[").append(actualX).append(",").append(actualY).append("], exclusionRect=[").append(this.exclusionRect.left).append(",").append(this.exclusionRect.top).append(",").append(this.exclusionRect.right).append(",").append(this.exclusionRect.bottom).append("], hit=").append(contains).toString();
                if (TwsUtils.logEnabled && TwsUtils.hitTestLogEnabled) {
                    LogPrinter.printDebug("MiroZo", message);
                }
                if (contains) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Clears only the tracker map, not the pool's downTime or last-down fields; then, if a light
     * is active, dispatches a type-4 interrupt event, sets state 1 and marks the light inactive so
     * the next down takes the first-down path.
     */
    public final void handleCancel() {
        final PointerTrackerPool pointerPool = this.pointerPool;
        // Each tracked id is logged before the clear below wipes the map.
        for (final Integer pointerId : (Set<Integer>) pointerPool.trackers.keySet()) {
            if (TwsUtils.logEnabled) {
                LogPrinter.printWarning("MiroZo", String.format("[TL-Tracker] id:%d, CANCEL, reason=%s", pointerId, "interrupt"));
            }
        }
        pointerPool.trackers.clear();
        final LightStrategy strategy = this.strategy;
        if (!strategy.lightActive) {
            TwsUtils.logVerbose("[TL-Dispatch] Strategy.handleCancel: lightNotCreated, return");
        }
        else {
            if (TwsUtils.logEnabled && TwsUtils.stateLogEnabled) {
                LogPrinter.printVerbose(String.format("[TL-State] id:%d, INTERRUPTED, reason=%s", 0, "external_interrupt"));
            }
            strategy.dispatchEvent(new StateEvent(4, 0.0f, 0.0f, 0, null, "external_interrupt"));
            strategy.state = 1;
            strategy.lightActive = false;
        }
        TwsUtils.logDebugError("MiroZoEventHandlerImpl interrupted");
    }

    @Override
    public final String toString() {
        // enabled is always reported as true; activeLights comes from the renderer.
        return "MiroZoEventHandlerImpl{attached=" + this.attached + ", enabled=" + true + ", activeLights=" + this.controller.getLightCount() + '}';
    }
}
