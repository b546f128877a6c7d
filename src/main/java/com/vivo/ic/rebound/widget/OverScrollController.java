/*
 * Moves the content of a ReboundLayout vertically during over-scroll. onScroll damps each raw
 * offset and passes the new position to translateContent. translateContent rejects moves the
 * layout's mode or height limits forbid, tells the distance listener, and applies the position as
 * translationY of the rebound view. overScroll starts a scroller spring-back toward zero. The
 * shared state is the layout's mMoveDistance, which sets the damping and is updated by
 * translateContent.
 */
package com.vivo.ic.rebound.widget;

import com.vivo.ic.multiwebview.LogUtils;

public final class OverScrollController {

    public int overScrollState;
    public boolean isBouncing;
    public boolean isDragging;
    public final ReboundLayout reboundLayout;

    public OverScrollController(final ReboundLayout reboundLayout) {
        this.reboundLayout = reboundLayout;

        overScrollState = 0;
        isBouncing = false;
        isDragging = false;
    }

    public static void onScroll(OverScrollController controller, float offset) {
        LogUtils.d("ReboundLayout", "onScroll = " + offset + ", mMoveDistance = " + controller.reboundLayout.mMoveDistance);
        // Any positive offset counts as top over-scroll and any negative offset as bottom
        // over-scroll.
        if (offset == 0) return;
        int direction = offset > 0 ? 1 : 0;
        // the further the content is already moved, the stronger the damping
        switch (direction) {
            case 1:
                if (controller.reboundLayout.mMaxOverScrollTopHeight != 0) {
                    // Division by the maximum height is guarded by the zero check above, which
                    // also disables that side. Example: max 300, moved 150, so the ratio is 0.5
                    // and the divisor is 2 + 4 × 0.25 = 3. An offset of 30 then moves the content
                    // 10.
                    float percentage = controller.reboundLayout.mMoveDistance / controller.reboundLayout.mMaxOverScrollTopHeight;
                    float parameter = 2 + 4 * (float) Math.pow(percentage, 2);
                    // The int cast truncates toward zero, so an offset smaller than the divisor
                    // (at least 2) adds nothing.
                    int finalDistance = (int)(offset / parameter);
                    controller.translateContent(controller.reboundLayout.mMoveDistance + finalDistance, false);
                }
                break;
            case 0:
                if (controller.reboundLayout.mMaxOverScrollBottomHeight != 0) {
                    // The ratio is negative here, but squaring makes the divisor the same as at
                    // the top.
                    float percentage = controller.reboundLayout.mMoveDistance / controller.reboundLayout.mMaxOverScrollBottomHeight;
                    float parameter = 2 + 4 * (float) Math.pow(percentage, 2);
                    int finalDistance = (int)(offset / parameter);
                    controller.translateContent(controller.reboundLayout.mMoveDistance + finalDistance, false);
                }
                break;
        }
    }

    public final void translateContent(float distance, boolean isScroll) {
        // Bit 1 of the rebound mode permits positive distances and bit 2 permits negative ones.
        LogUtils.d("ReboundLayout", "transContent : distance = " + distance);
        // 设置了不回弹模式、距离超出回弹
        if (((reboundLayout.getReboundMode() & 1) == 0 && distance > 0) ||
                ((reboundLayout.getReboundMode() & 2) == 0 && distance < 0) ||
                (distance > 0 && distance > reboundLayout.mMaxOverScrollTopHeight) ||
                (distance < 0 && Math.abs(distance) > reboundLayout.mMaxOverScrollBottomHeight)) {
            // A distance beyond the limit is dropped, not clamped, so the content stays where it
            // was.
            return;
        }

        // This runs before mMoveDistance is updated, so the last argument reports the previous
        // side.
        if (null != reboundLayout.mOverScrollDistanceListener) {
            reboundLayout.mOverScrollDistanceListener.onDistanceChanged(
                    Math.abs(distance), isScroll, (reboundLayout.mMoveDistance > 0));
        }

        reboundLayout.mMoveDistance = distance;
        if (null != reboundLayout.mReboundView) {
            reboundLayout.mReboundView.setTranslationY(reboundLayout.mMoveDistance);
        }
    }

    public static void overScroll(OverScrollController controller, int distance) {
        LogUtils.d("ReboundLayout", "overScroll = offset = " + distance);
        controller.reboundLayout.mIsOverScrollTriggered = true;
        int velocityY = (int)controller.reboundLayout.mScroller.getCurrVelocityY();
        LogUtils.d("ReboundLayout", "doSpringBack , offset = " + (float) distance + " velocity=" + velocityY);

        // Springs back toward 0 with the current velocity reversed, then requests an
        // animation-frame redraw.
        controller.reboundLayout.mScroller.springBackToEndY(0, 0, -velocityY);
        controller.reboundLayout.postInvalidateOnAnimation();
        controller.reboundLayout.mScroller.computeScrollOffset();
    }

}
