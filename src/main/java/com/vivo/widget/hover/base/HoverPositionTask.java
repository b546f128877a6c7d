package com.vivo.widget.hover.base;

import hover.debug.HoverDebugLog;

import app.json.CommonUtils;

/**
 * Runnable posted by {@link HoverEventHelper}, either to recompute target positions
 * or to update the hover effect region.
 */
public final class HoverPositionTask implements Runnable {
    public final int taskId;
    public final HoverEventHelper hostHelper;

    public HoverPositionTask(HoverEventHelper helper, int id) {
        taskId = id;
        hostHelper = helper;
    }

    @Override
    public final void run() {
        // Any id other than COMPUTE_POSITION runs the region update.
        switch (taskId) {
            case COMPUTE_POSITION:
                computePositionRunnable();
                break;
            default:
                updateRegionTaskRunnable();
                break;
        }
    }

    /// Updates target positions and refreshes the hover effect.
    private void updateRegionTaskRunnable() {
        HoverDebugLog.debug("doUpdateHoverEffectRegion");
        HoverEventHelper helper = hostHelper;
        // The targets and offsets are read when the task runs, not when it was posted.
        CommonUtils.updateTargetPositions(helper.hostView, helper.targets, helper.shadowWidth, helper.shadowHeight);
        helper.updateHoverEffect();
    }

    /// Recomputes positions of the scene targets.
    private void computePositionRunnable() {
        HoverDebugLog.debug("doComputePosition");
        // Passing feature 2 with a null key updates every scene list, so the key checks of feature
        // 1 do not apply.
        hostHelper.computePosition(null, 2, false);
    }

    /// The task type for computing view position.
    public static final int COMPUTE_POSITION = 0;

    /// The task type for updating view region.
    public static final int UPDATE_REGION = 1;

}
