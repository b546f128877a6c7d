package app.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.delegate2.DelegatingHandler;
import pool.Consumer2;

/**
 * The fast scroller of a scrolling view. A thin scroll bar (view) fades in while the content
 * scrolls, and a wider thumb (slideView) can be dragged to jump through the content. Both are
 * drawn in the host's overlay and are hidden again 1.5 s after the last scroll.
 */
public final class OverScrollController {
    /** How long the bars stay after the last scroll. */
    public static final long HIDE_DELAY_MS = 1500L;

    public final ViewGroup rootView;
    public final Context context;
    public final ScrollHost scrollHost;
    public final Rect padding;
    public final ViewVisibilityAnimator visibilityAnimator;
    /** The thin scroll bar. */
    public final View view;
    /** The draggable thumb. */
    public final View slideView;
    /** Shows the position while the thumb is dragged, when textPopupViewEnabled is set. */
    public final TextView popupView;
    public final Vibrator vibrator;
    public final DeferredTask hideTask;

    // Bounds of the scroll bar, as last laid out.
    public int boundLeft;
    public int boundTop;
    public int boundRight;
    public int boundBottom;

    public int scrollDelta;
    public int trackWidth;
    public int thumbColor;
    public int defaultThumbColor;
    public Drawable scrollBarDrawable;
    public int overScrollOffset;
    public float translation;

    public boolean fadeOutPending;
    public boolean releasing;
    public boolean scrollLocked;
    public boolean dragging;
    public boolean hapticEnabled = true;
    public boolean editingMode;
    public boolean overScrollEnabled = true;
    public boolean scrollBarVisible = true;
    public boolean fastScrollBarVisible = true;
    public boolean textPopupViewEnabled;
    public boolean scrollBarActive;

    // Where the drag started, as touch y and content offset.
    public float dragStartY;
    public int dragStartOffset;

    public OverScrollController(ViewGroup rootView, ScrollHost scrollHost, Rect padding,
            Drawable thumbDrawable, Consumer2<TextView> popupStyle, ViewVisibilityAnimator visibilityAnimator) {
        this.rootView = rootView;
        this.context = rootView.getContext();
        this.scrollHost = scrollHost;
        this.padding = padding != null ? padding : new Rect();
        this.visibilityAnimator = visibilityAnimator;
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        this.hideTask = new DeferredTask(this, 2);
        this.trackWidth = ViewUtils.dpToPx(context, 3);

        view = new View(context);
        slideView = new View(context);
        if (thumbDrawable != null) {
            view.setBackground(thumbDrawable);
            // The thumb gets its own copy so that tinting one does not change the other.
            Drawable.ConstantState state = thumbDrawable.getConstantState();
            slideView.setBackground(state != null ? state.newDrawable().mutate() : thumbDrawable);
        }
        popupView = new TextView(context);
        popupView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (popupStyle != null) {
            popupStyle.accept(popupView);
        }
        // Nothing shows until the first scroll.
        view.setAlpha(0f);
        slideView.setAlpha(0f);
        popupView.setAlpha(0f);

        ViewGroupOverlay overlay = scrollHost.getOverlay2();
        overlay.add(view);
        overlay.add(slideView);
        overlay.add(popupView);

        if (scrollHost instanceof RecyclerScrollHost) {
            ((RecyclerScrollHost) scrollHost).overScrollController = this;
        }
        scrollHost.prepareAdapter();
        scrollHost.addScrollListener(new DeferredTask(this, 1));
        scrollHost.addTouchListener(new DelegatingHandler(0, this));
    }

    public void setOverScrollEnabled(boolean enabled) {
        overScrollEnabled = enabled;
        if (!enabled) {
            resetOverScrollOffset();
        }
    }

    /** Moves both bars with the content when a parent layout translates it. */
    public void applyTranslation(float translationY) {
        translation = translationY;
        view.setTranslationY(translationY);
        slideView.setTranslationY(translationY);
    }

    /** The content is pulled past an end by offset pixels; the bars follow it. */
    public void setOverScrollOffset(int offset) {
        if (!overScrollEnabled) {
            return;
        }
        overScrollOffset = offset;
        updateScrollBarLayout();
    }

    public void resetOverScrollOffset() {
        overScrollOffset = 0;
        updateScrollBarLayout();
    }

    /** Called after each scroll: shows the bars at the new position and plans their hiding. */
    public void refreshState() {
        updateScrollBarState();
        if (!scrollBarActive) {
            return;
        }
        updateScrollBarLayout();
        if (scrollBarVisible) {
            visibilityAnimator.fadeInTracked(view);
        }
        if (fastScrollBarVisible && !editingMode) {
            visibilityAnimator.fadeIn(slideView);
        }
        if (!dragging) {
            fadeOutPending = true;
            rootView.removeCallbacks(hideTask);
            rootView.postDelayed(hideTask, HIDE_DELAY_MS);
        }
    }

    /** The bars are only needed while the content is longer than the view. */
    public void updateScrollBarState() {
        scrollBarActive = scrollHost.getVerticalScrollRange2() > scrollHost.getVerticalScrollExtent2();
        if (!scrollBarActive) {
            visibilityAnimator.fadeOut(view);
            visibilityAnimator.slideOut(slideView);
        }
    }

    /**
     * Places the bar at the end edge (left in RTL) and the thumb beside it, at the height that
     * matches the scroll offset. The bar's bounds are kept in bound*.
     */
    public void updateScrollBarLayout() {
        int range = scrollHost.getVerticalScrollRange2();
        int extent = scrollHost.getVerticalScrollExtent2();
        int offset = scrollHost.getVerticalScrollOffset2();
        int width = rootView.getWidth();
        int trackTop = padding.top;
        int trackLength = rootView.getHeight() - padding.top - padding.bottom;
        if (range <= 0 || trackLength <= 0) {
            return;
        }
        int thumbLength = Math.max(Math.min(trackLength, (int) ((long) trackLength * extent / range)),
                ViewUtils.dpToPx(context, 40));
        int maxOffset = range - extent;
        int thumbTop = trackTop;
        if (maxOffset > 0) {
            thumbTop += (int) ((long) (trackLength - thumbLength) * Math.min(offset, maxOffset) / maxOffset);
        }
        thumbTop += overScrollOffset;
        boolean rtl = rootView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        if (rtl) {
            boundLeft = padding.left;
            boundRight = boundLeft + trackWidth;
        } else {
            boundRight = width - padding.right;
            boundLeft = boundRight - trackWidth;
        }
        boundTop = thumbTop;
        boundBottom = thumbTop + thumbLength;
        if (!releasing) {
            view.layout(boundLeft, boundTop, boundRight, boundBottom);
        }
        // The thumb is as wide as its drawable, or three bar widths without one.
        Drawable thumb = slideView.getBackground();
        int thumbWidth = thumb != null && thumb.getIntrinsicWidth() > 0 ? thumb.getIntrinsicWidth() : trackWidth * 3;
        if (rtl) {
            slideView.layout(boundLeft, boundTop, boundLeft + thumbWidth, boundBottom);
        } else {
            slideView.layout(boundRight - thumbWidth, boundTop, boundRight, boundBottom);
        }
        if (dragging && textPopupViewEnabled) {
            updatePopup();
        }
    }

    /** Lays the bar out again with the current trackWidth. */
    public void applyTrackWidth() {
        updateScrollBarLayout();
    }

    public void updateBarPosition() {
        updateScrollBarState();
        updateScrollBarLayout();
    }

    /** Rebuilds the parts that depend on resources, after a configuration change. */
    public void reloadResources() {
        trackWidth = ViewUtils.dpToPx(context, 3);
        if (scrollBarDrawable != null) {
            scrollBarDrawable = ViewUtils.createInsetDrawable(context, rootView.getLayoutDirection(), thumbColor);
            view.setBackground(scrollBarDrawable);
        }
    }

    /** Settles the bars after the host changed its size, such as after a configuration change. */
    public void settleOverScroll() {
        releasing = false;
        overScrollOffset = 0;
        updateBarPosition();
    }

    /** Shows the position of the thumb, as item number of the item count, beside the thumb. */
    public void updatePopup() {
        int count = scrollHost.getLayoutCount();
        int range = scrollHost.getVerticalScrollRange2() - scrollHost.getVerticalScrollExtent2();
        if (count <= 0 || range <= 0) {
            return;
        }
        int position = (int) ((long) (count - 1) * scrollHost.getVerticalScrollOffset2() / range) + 1;
        popupView.setText(position + "/" + count);
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = popupView.getMeasuredWidth();
        int popupHeight = popupView.getMeasuredHeight();
        int top = Math.max(padding.top, (boundTop + boundBottom - popupHeight) / 2);
        int left = rootView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
                ? slideView.getRight() : slideView.getLeft() - popupWidth;
        popupView.layout(left, top, left + popupWidth, top + popupHeight);
        popupView.setAlpha(1f);
    }

    /** Keeps the parent from taking the touches while the thumb is held. */
    public void lockScroll(boolean lock) {
        scrollLocked = lock;
        if (rootView.getParent() != null) {
            rootView.getParent().requestDisallowInterceptTouchEvent(lock);
        }
    }

    /** Moves the bar's left and right edges to those of target. */
    public void animateBounds(Rect target, Animator.AnimatorListener listener) {
        ValueAnimator left = ValueAnimator.ofInt(view.getLeft(), target.left);
        left.addUpdateListener(new EdgeUpdateListener(this, 0));
        ValueAnimator right = ValueAnimator.ofInt(view.getRight(), target.right);
        right.addUpdateListener(new EdgeUpdateListener(this, 1));
        AnimatorSet set = new AnimatorSet();
        set.playTogether(left, right);
        set.setDuration(150L);
        set.setInterpolator(ViewVisibilityAnimator.emphasizedInterpolator);
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }

    /** Ends a drag: the bar goes back to its width and the bars hide after the delay. */
    public void resetOverScroll() {
        dragging = false;
        releasing = false;
        lockScroll(false);
        popupView.setAlpha(0f);
        updateScrollBarLayout();
        animateBounds(new Rect(boundLeft, boundTop, boundRight, boundBottom), null);
        fadeOutPending = true;
        rootView.removeCallbacks(hideTask);
        rootView.postDelayed(hideTask, HIDE_DELAY_MS);
    }

    /**
     * A touch on the shown thumb starts a drag; moving it scrolls the content by the matching
     * amount. Returns whether the touch belongs to the scroller.
     */
    public boolean handleTouch(MotionEvent event) {
        if (!fastScrollBarVisible || editingMode || !scrollBarActive) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                if (slideView.getAlpha() > 0f && x >= slideView.getLeft() && x <= slideView.getRight()
                        && y >= slideView.getTop() && y <= slideView.getBottom()) {
                    dragging = true;
                    dragStartY = y;
                    dragStartOffset = scrollHost.getVerticalScrollOffset2();
                    rootView.removeCallbacks(hideTask);
                    // Widens the bar, with a haptic pulse when the animation starts.
                    new DeferredTask(this, 3).run();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return false;
                }
                int trackLength = rootView.getHeight() - padding.top - padding.bottom - (boundBottom - boundTop);
                int maxOffset = scrollHost.getVerticalScrollRange2() - scrollHost.getVerticalScrollExtent2();
                if (trackLength > 0 && maxOffset > 0) {
                    int targetOffset = dragStartOffset + (int) ((event.getY() - dragStartY) * maxOffset / trackLength);
                    targetOffset = Math.max(0, Math.min(maxOffset, targetOffset));
                    scrollHost.scrollVerticalBy(targetOffset - scrollHost.getVerticalScrollOffset2());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                resetOverScroll();
                return true;
            default:
                return dragging;
        }
    }

    /** Shows or hides both bars for good. */
    public void setScrollBarEnabled(boolean enabled) {
        scrollBarVisible = enabled;
        fastScrollBarVisible = enabled;
        if (!enabled) {
            rootView.removeCallbacks(hideTask);
            visibilityAnimator.fadeOut(view);
            visibilityAnimator.slideOut(slideView);
        }
    }

    /** Takes the bars off the host when the view is detached. */
    public void release() {
        rootView.removeCallbacks(hideTask);
        ViewGroupOverlay overlay = scrollHost.getOverlay2();
        overlay.remove(view);
        overlay.remove(slideView);
        overlay.remove(popupView);
    }
}
