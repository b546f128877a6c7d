/*
 * Runs one of four UI steps on the activity, chosen by action: adjust the scroll view padding,
 * fade in the bottom icon, fade in the action button, or size the video layout from its width.
 */
package app.evnonix;

import com.vivo.tws.fast_learning.home.RalleLixActivity;

public final class RalleLixTask implements Runnable {
    public final int action;
    public final RalleLixActivity activity;

    public RalleLixTask(RalleLixActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                RalleLixActivity.adjustScrollViewPadding(this.activity);
                return;
            case 1:
                RalleLixActivity.fadeIn(this.activity.mBottomIcon);
                return;
            case 2:
                RalleLixActivity buttonOwner = this.activity;
                // Turning off overlapping rendering lets the fade apply alpha directly, without an
                // offscreen layer.
                buttonOwner.mActionBtn.forceHasOverlappingRendering(false);
                RalleLixActivity.fadeIn(buttonOwner.mActionBtn);
                return;
            default:
                RalleLixActivity layoutOwner = this.activity;
                int measuredWidth = layoutOwner.mVideoLayout.getMeasuredWidth();
                // Before layout the width is 0 and nothing changes. Otherwise height = width * 263
                // / 360, so 1080 * 263 / 360 = 789.
                if (measuredWidth > 0) {
                    layoutOwner.mVideoLayout.getLayoutParams().height = (measuredWidth * 263) / 360;
                    layoutOwner.mVideoLayout.requestLayout();
                    return;
                }
                return;
        }
    }
}
