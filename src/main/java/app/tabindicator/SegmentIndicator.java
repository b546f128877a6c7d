/*
 * Holds the state of a segment-style tab indicator and runs its three animations: a spring toward
 * targetPosition, a scale animator that shrinks to 0.95 while pressed and returns to 1.0, and a
 * ValueAnimator that snaps from startLeft to targetLeft. layoutSegmentIndicator turns position,
 * press state and RTL into bounds handed to VTabLayout. The spring's end goes to
 * AnimationEndHandler type 0, which updates lastPosition and may start the scale-up. tabLayout,
 * segmentBounds, scaleAnimator and animator must be assigned before the methods that use them run.
 */
package app.tabindicator;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import anim.DynamicAnimation;
import anim.FloatValueHolder2;

import app.animation4.AnimationManager;
import app.tips.ScaleOrIndicatorListener;

import com.torviria.widget.tabs.VTabLayout;

public final class SegmentIndicator {

    private static final long SCALE_DOWN_ANIM_DURATION = 200;
    private static final long SCALE_UP_ANIM_DURATION = 250;

    public VTabLayout tabLayout;
    public int lastPosition;
    public int targetPosition;
    public Rect segmentBounds;
    public int baseWidth;
    public int baseHeight;
    /**
     * Chooses the 0.95 layout size and the shrink direction of startScaleAnimation, and stops a
     * finished spring from starting the scale-up.
     */
    public boolean isPressed;
    public DynamicAnimation springAnimation;
    public ValueAnimator scaleAnimator;
    public boolean springRunning = false;
    public int springStartPosition;
    public int springId;
    public boolean animationReady;
    public boolean isRtl;
    public int selectedIndex;
    public float indicatorPadding = 0;
    public float indicatorWidth = 0;
    public float scaleOffset;
    public boolean isIndicatorShown = false;
    public boolean isAnimating = false;

    public Rect bounds;
    public int[] location;
    public int pointerId;
    public VelocityTracker velocityTracker;
    public int tabIndex;

    // Drag state of the segment-style (type 12) tab layout; VTabLayout's touch handling fills it.
    public boolean staticIndicator;
    public boolean flinging;
    public boolean movingLeft;
    public boolean touching;
    public int offsetX;
    public int currentIndex;
    public int startIndex;
    public float tabWidth;
    public float lastX;
    public float deltaX;
    public int startLeft;
    public int targetLeft;
    public int itemWidth;
    public int indicatorTop;
    public int[] tabCenters;
    public Rect tempRect;
    public Rect downBounds;
    /** Moves the indicator from startLeft to targetLeft; its update listener applies each value. */
    public ValueAnimator animator;

    /**
     * Tabs get equal slots of the padded width: 300 px content with 3 tabs gives indicatorWidth
     * 100, so targetPosition 1 centers at 150; in RTL the slot counts from the end, so position 0
     * uses slot 2 and centers at 250.
     */
    public static void layoutSegmentIndicator(SegmentIndicator instance) {
        Rect rect = instance.segmentBounds;
        VTabLayout tabLayout = instance.tabLayout;

        int width = tabLayout.getMeasuredWidth();
        int horizontalSpace = width - tabLayout.getPaddingStart() - tabLayout.getPaddingEnd();
        instance.indicatorWidth = horizontalSpace * 1f / tabLayout.getTabCount();
        float b2 = instance.isPressed ? 0.95f : 1.0f;
        // Halving in integer math drops an odd pixel; a base width of 101 yields a 100 px wide
        // rect around the center.
        int wPress = (int) (instance.baseWidth * b2);
        int hPress = (int) (instance.baseHeight * b2);

        int rightside = tabLayout.getTabCount() - 1 - instance.targetPosition;
        float i = instance.isRtl ? rightside : instance.targetPosition;

        int centerX = (int) (i * instance.indicatorWidth + instance.indicatorWidth / 2.0f);
        int centerY = tabLayout.getHeight() / 2;
        rect.set(centerX - wPress / 2,
                centerY - hPress / 2,
                centerX + wPress / 2,
                centerY + hPress / 2);
        tabLayout.setSegmentIndicatorBounds(rect);
    }

    public void startSpringAnimation() { // Define spring animation
        // springRunning stays true until AnimationEndHandler type 0 clears it when this spring
        // ends.
        springRunning = true;
        FloatValueHolder2 animatableValues = new FloatValueHolder2();
        animatableValues.value = springId;

        DynamicAnimation springAnim = AnimationManager.getOrCreateInfo(animatableValues);

        springAnim.animateWithType3(null, springStartPosition, 0.35f, 0.0f);
        springAnim.resetValues();
        // Updates go to ScaleOrIndicatorListener mode 2 bound to this instance, and the end to
        // AnimationEndHandler type 0, both registered before startAnimations.
        springAnim.addUpdateListener(null, new ScaleOrIndicatorListener(2, this));

        springAnimation = springAnim;
        springAnimation.addEndListener(null, new AnimationEndHandler(0, this));
        springAnimation.startAnimations();
    }

    /**
     * Pressed runs 200 ms from 1.0 down to 0.95; released runs 250 ms from 0.95 back to 1.0.
     */
    public void startScaleAnimation() {
        // 动画未就绪时不执行缩放动画
        if (!animationReady) return;

        // Reconfigure scale animator
        if (isPressed) {
            scaleAnimator.setDuration(SCALE_DOWN_ANIM_DURATION);
            scaleAnimator.setFloatValues(1.0f, 0.95f);

        } else {
            scaleAnimator.setDuration(SCALE_UP_ANIM_DURATION);
            scaleAnimator.setFloatValues(0.95f, 1.0f);
        }
        // A scale in progress is cancelled before restarting, so releasing mid-shrink jumps to
        // 0.95 and grows to 1.0 from there.
        if (scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
        }
        scaleAnimator.start();
    }

    /**
     * Runs the snap from startLeft to targetLeft; the animator's listeners move the indicator and
     * select the tab when it ends.
     */
    public void animateToTarget() {
        animator.setIntValues(startLeft, targetLeft);
        animator.start();
    }

    /**
     * Marks only the target tab's view as selected.
     */
    public void updateSelection() {
        int count = tabLayout.getTabCount();
        for (int i = 0; i < count; i++) {
            tabLayout.getTabAt(i).view.setSelected(i == targetPosition);
        }
    }

    /**
     * Compares the touch point with the selected tab view's left, top, right and bottom, which are
     * relative to that view's parent, so the event must be in the same coordinate space; points on
     * an edge count as inside.
     */
    public boolean isTouchInSelectedTab(MotionEvent event) {
        int x = tabLayout.getSelectedTabPosition();
        View tabView = tabLayout.getTabAt(x).view;
        int intX1 = tabView.getLeft();
        int intY1 = tabView.getTop();
        int intX2 = tabView.getRight();
        int intY2 = tabView.getBottom();
        float touchX = event.getX();
        float touchY = event.getY();
        return touchX >= intX1 && touchX <= intX2 && touchY >= intY1 && touchY <= intY2;
    }
}
