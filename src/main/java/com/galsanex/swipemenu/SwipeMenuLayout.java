/*
 * Runs a row that a horizontal drag scrolls to reveal its menu. onInterceptTouchEvent claims the
 * gesture once the finger passes the touch slop. onTouchEvent then scrolls by each move's delta,
 * clamped to 0 to menuWidth(), and on release calls smoothOpen or smoothClose. Both go through
 * settle, which animates scrollX and records the destination in menuState; quickClose jumps
 * straight to closed.
 */
package com.galsanex.swipemenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row that slides sideways to show its menu: the first child is the content and fills the
 * row, the other children are the menu buttons laid out after it. Dragging left past half the
 * menu width opens the menu, anything less closes it.
 */
public class SwipeMenuLayout extends ViewGroup {

    /** Where the row is and where it is heading. */
    public static final class MenuState {
        /** The scroll x the row settles at: 0 closed, the menu width open. */
        public float targetScrollX;
        /**
         * Set when a settle starts, not when it ends, so it reports the destination rather than
         * the current position.
         */
        public boolean open;
    }

    public final MenuState menuState = new MenuState();
    /** Whether the row is being dragged or is settling. */
    public boolean isScrolling;

    /**
     * Distance in pixels the finger must travel sideways before the row takes over the gesture.
     */
    private final int touchSlop;
    private float downX;
    /**
     * X of the previous event; each move scrolls by the difference from it rather than from downX.
     */
    private float lastX;
    private boolean dragging;
    /**
     * The running settle, if any; it is cancelled before a new one starts so that two animators
     * never drive scrollX at once.
     */
    private ValueAnimator settleAnimator;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Sums the measured widths of the visible children after the content, for example buttons of
     * 120 and 80 give 200, so it is only meaningful after onMeasure.
     */
    private int menuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                width += child.getMeasuredWidth();
            }
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            // The content is measured at exactly the row width, and its height becomes the row
            // height.
            measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = content.getMeasuredHeight();
        }
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // Only a positive layout width is used exactly; MATCH_PARENT, WRAP_CONTENT or 0 let
            // the button take up to the row width.
            int childWidth = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            child.measure(childWidth, heightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed end to end from 0, so the buttons sit past the right edge until the
        // row is scrolled.
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    // Keeps the parent from intercepting the rest of this gesture once the row
                    // drags.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving left gives a positive dx and a larger scroll: for example, lastX 300 and
                // x 290 give dx 10, and a scroll of 50 goes to 60.
                float dx = lastX - ev.getX();
                lastX = ev.getX();
                isScrolling = true;
                int x = (int) Math.max(0, Math.min(menuWidth(), getScrollX() + dx));
                scrollTo(x, 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Integer halving: with a menu of 201 the threshold is 100, so a scroll of 101
                // opens.
                if (getScrollX() > menuWidth() / 2) {
                    smoothOpen();
                } else {
                    smoothClose();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    public void smoothOpen() {
        settle(menuWidth(), true);
    }

    public void smoothClose() {
        settle(0, false);
    }

    private void settle(int targetX, boolean open) {
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        menuState.targetScrollX = targetX;
        menuState.open = open;
        isScrolling = true;
        settleAnimator = ValueAnimator.ofInt(getScrollX(), targetX);
        settleAnimator.setDuration(200);
        settleAnimator.addUpdateListener(a -> scrollTo((int) a.getAnimatedValue(), 0));
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            // A ValueAnimator still calls onAnimationEnd after a cancel; this flag keeps a
            // replaced settle from snapping to the newer target.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isScrolling = false;
                if (!cancelled) {
                    // Snaps to the exact target after the last frame.
                    scrollTo((int) menuState.targetScrollX, 0);
                }
            }
        });
        settleAnimator.start();
    }

    /** Closes the menu at once. */
    public void quickClose() {
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        menuState.targetScrollX = 0;
        menuState.open = false;
        isScrolling = false;
        scrollTo(0, 0);
    }
}
