/*
 * Places viewDividerBottom horizontally once it has a measured width. The view is centred on the
 * stored offset plus the activity's titleBarHeight and clamped between the chart container's left
 * and right edges. It is then shown while viewDividerTop is hidden.
 */
package temperature;

import com.vivo.tws.settings.temperature.TemDetailActivity;

import logutil.TwsLogUtils;

public final class TipPositionRunnable implements Runnable {
    public final TemDetailActivity activity;
    public final float tipOffset;

    public TipPositionRunnable(TemDetailActivity activity, float tipOffset) {
        this.activity = activity;
        this.tipOffset = tipOffset;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TemDetailActivity temDetailActivity = this.activity;
        int measuredWidth = temDetailActivity.viewDividerBottom.getMeasuredWidth();
        float offset = this.tipOffset;
        TwsLogUtils.logDebug("TemDetailActivity", "float tip width: " + measuredWidth + ", xAlignParent: " + offset);
        int left = temDetailActivity.viewChartContainer.getLeft();
        int right = temDetailActivity.viewChartContainer.getRight();
        TwsLogUtils.logDebug("TemDetailActivity", "frameLeft: " + left + ", frameRight: " + right);
        // center the tip on the offset, but keep it inside the chart frame
        int realLeft = (int) ((offset + temDetailActivity.titleBarHeight) - (measuredWidth / 2));
        // For example, with width 100, offset 300, titleBarHeight 20 and a frame from 0 to 360,
        // 320 - 50 = 270 exceeds 360 - 100, so realLeft becomes 260 and the view ends at the
        // frame's right edge.
        if (realLeft < left) {
            realLeft = left;
        } else if (realLeft > right - measuredWidth) {
            realLeft = right - measuredWidth;
        }
        TwsLogUtils.logDebug("TemDetailActivity", "realLeft: " + realLeft + ", realRight: " + (measuredWidth + realLeft));
        temDetailActivity.viewDividerBottom.setTranslationX(realLeft);
        temDetailActivity.viewDividerBottom.setVisibility(0);
        temDetailActivity.viewDividerTop.setVisibility(4);
    }
}
