/*
 * Defers one of the helper's two position tasks on each global layout: POSITION schedules
 * computePositionTask, and any other id schedules updateRegionTask.
 */
package com.vivo.widget.hover.base;

import android.os.Handler;
import android.view.ViewTreeObserver;

import hover.debug.HoverDebugLog;

/**
 * Global layout listener that reschedules one of the {@link HoverEventHelper} position tasks.
 */
public final class HoverLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int listenerId;
    public final HoverEventHelper hostHelper;

    public HoverLayoutListener(HoverEventHelper helper, int id) {
        listenerId = id;
        hostHelper = helper;
    }

    @Override
    public final void onGlobalLayout() {
        // Any id other than POSITION, not only REGION, selects the region task.
        switch (listenerId) {
            case POSITION:
                onGlobalLayoutForHoverTask();
                break;
            default:
                onGlobalLayoutForRegionTask();
                break;
        }
    }


    private void onGlobalLayoutForHoverTask() {
        HoverDebugLog.debug("Global layout changed");
        HoverEventHelper helper = hostHelper;
        Handler handler = helper.handler;
        HoverPositionTask task = helper.computePositionTask;
        // Removing the pending copy before posting collapses a burst of layout passes into a
        // single run, 17 ms after the last one.
        handler.removeCallbacks(task);
        handler.postDelayed(task, 17L);
    }

    /// Reschedules the region update task.
    private void onGlobalLayoutForRegionTask() {
        HoverEventHelper helper = hostHelper;
        Handler handler = helper.handler;
        HoverPositionTask task = helper.updateRegionTask;
        handler.removeCallbacks(task);
        handler.postDelayed(task, 17L);
    }

    /// The id for layout listener: computePositionTask.
    public static final int POSITION = 0;

    /// The id for layout listener: updateRegionTask.
    public static final int REGION = 1;
}
