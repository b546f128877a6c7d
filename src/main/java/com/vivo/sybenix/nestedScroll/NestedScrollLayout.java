/*
 * Wraps one scrolling child in a LinearLayout and gives it an elastic edge: scroll the child
 * cannot use at an edge becomes a damped translation of that child, and when the gesture ends or a
 * fling reaches the edge, ReboundOverScroller2 animates the translation frame by frame. The layout
 * is the nested-scrolling parent of that child. It takes translation back in onNestedPreScroll,
 * adds translation in onNestedScroll through applyDragDistance, and starts the animation in
 * onStopNestedScroll or onNestedPreFling; through NestedScrollingChildHelper it also offers scroll
 * to its own ancestors first. moveDistance and isOverScrolling are the shared state, moveContent
 * is the only method that translates the child, and computeScroll steps the scroller on every
 * frame. onFinishInflate must run before any scroll callback, because it picks the child and
 * creates the scroller.
 */
package com.vivo.sybenix.nestedScroll;

import effect.EffectDuration;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.NestedListScrollListener;
import androidx.recyclerview.widget.VivoPagerSnapHelper;
import androidx.recyclerview.widget.BaseSnapHelper;

import app.scroll.ScrollChangeDispatcher;
import app.scroll.ScrollListener;
import app.scroll.SpringEffectHelper;
import app.overscroll.ReboundOverScroller2;
import app.overscroll.SpringPresets;
import bravalia.SeekScrollerBase;
import snap.SnapAnimator;
import ui.attrs.StyleAttrIds;
import sybenix.log.SybeNixLog;
import spring.SpringConfig2;
import config.DeviceIdProvider;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Acts both as a nested-scrolling parent of its scrolling child and, through nestedChildHelper, as
 * a nested-scrolling child of its own ancestors, so scroll it does not use is passed further up
 * before it is turned into translation.
 */
public class NestedScrollLayout extends LinearLayout {
    /**
     * Read only in pager mode by startSpringBack, which casts it to the pager snap helper type and
     * takes the spring velocity from that helper's animator.
     */
    public BaseSnapHelper snapHelper;
    private static final String TAG = "NestedScrollLayout";
    /**
     * Created once in onFinishInflate with over-scroll turned off on both axes;
     * onStartNestedScroll, startFling and startSpringBack dereference it without a null check, so
     * they rely on inflation having run first.
     */
    public ReboundOverScroller2 overScroller;
    /**
     * Last scroller position seen by computeScroll on each axis; startFling resets the one for the
     * layout's axis to 0 because every fling starts at position 0, so the first frame's delta is
     * measured from the start.
     */
    public int lastScrollY;
    public int lastScrollX;
    /**
     * Multiplies the damped drag in applyDragDistance; the default -1 turns unconsumed scroll into
     * translation of the opposite sign, e.g. an unconsumed dy of +20 moves the child up by 20
     * pixels or fewer.
     */
    public float scrollFactor = -1;
    /**
     * True while the scroller drives the child's translation: set by startSpringBack and
     * onStopNestedScroll, cleared in computeScroll once the scroller reports it has finished.
     */
    public boolean isOverScrolling = false;
    /**
     * Current translation of childView along the layout's axis, written only by moveContent;
     * positive means moved down or right, 0 means at rest.
     */
    public float moveDistance;
    /**
     * Per-edge switches. They feed the limits through updateOverScrollLimits and the setters, and
     * they gate onNestedPreFling; in moveContent any positive translation needs top and left
     * enabled, and any negative one needs bottom and right.
     */
    public boolean topOverScrollEnable = true;
    public boolean bottomOverScrollEnable = true;
    public boolean leftOverScrollEnable = true;
    public boolean rightOverScrollEnable = true;
    /**
     * Raw screen coordinates of the last ACTION_DOWN; each move's distances in dispatchTouchEvent
     * are measured from here, not from the previous event.
     */
    public float touchDownX = 0;
    public float touchDownY = 0;
    /**
     * Set on the third move of a gesture; until then each move decides again whether ancestors may
     * intercept, and after that the choice stays fixed for the rest of the gesture.
     */
    public boolean moveConsumed = false;
    public int moveEventCount = 0;
    /**
     * Held weakly so the layout does not keep the helper alive; hasFlingSnapHelper is false when
     * it is unset or collected.
     */
    public WeakReference flingSnapHelperRef;
    /**
     * When false, dispatchTouchEvent returns true for every event and children receive none.
     */
    public boolean touchEnable = true;
    /**
     * Enables the per-move intercept decision in dispatchTouchEvent and the release of
     * interception on up or cancel.
     */
    public boolean disallowIntercept = false;
    /**
     * Controls whether damped drags and the end of a nested scroll also toggle interception by the
     * direct parent and by parentViews.
     */
    public boolean dynamicDisallowInterceptEnable = true;
    /**
     * Extra ancestors told about intercept changes along with the direct parent; elements are cast
     * to ViewParent and nulls are skipped.
     */
    public final ArrayList parentViews = new ArrayList();
    /**
     * True from ACTION_DOWN until the first in-axis move that aborts a running animation, so the
     * abort happens at most once per gesture.
     */
    public boolean touchDown = false;
    /**
     * Scales the spring's start velocity in startSpringBack; 1 keeps the velocity as measured.
     */
    public float velocityMultiplier = 1f;
    /**
     * Damping coefficients for applyDragDistance: factor = zoom * t^pow + fix * (1 + t)^factorPow,
     * where t is the current translation divided by the edge's limit, so resistance grows as the
     * child is pulled further.
     */
    public float dampCoeffZoom = 2.5f;
    public float dampCoeffPow = 1.f;
    public float dampCoeffFix = 1.f;
    public float dampCoeffFactorPow = 1.2f;
    /**
     * Receives translation, over-scroll start and end, and user-interrupt callbacks; may be null,
     * and every call site checks for that.
     */
    public ScrollListener nestedListener;
    /**
     * The child that is translated and asked about canScroll; onFinishInflate sets it from
     * scrollChildIndex.
     */
    public View childView;
    public View targetView;
    /**
     * -1 until onFinishInflate picks a child; attachScrollListener does nothing while it is
     * negative.
     */
    public int scrollChildIndex = -1;
    /**
     * Largest allowed translation per edge in pixels, 0 when that edge is off. applyDragDistance
     * uses the limit facing the drag as its damping scale, and moveContent rejects anything beyond
     * the larger of the two limits on the axis.
     */
    public int topOverScrollLimit;
    public int bottomOverScrollLimit;
    public int leftOverScrollLimit;
    public int rightOverScrollLimit;
    public final int[] location = new int[2];
    /**
     * Pager mode, set when a ViewPager2 child is found or through the setter; it changes how the
     * spring starts, the spring configuration, and which view gets the scroll listener.
     */
    public boolean isViewPager = false;
    /**
     * When false, onNestedScroll still forwards to ancestors, but unconsumed scroll no longer
     * moves the child.
     */
    public boolean enableOverDrag = true;
    /**
     * Spring parameters copied into the shared SpringPresets configuration in pager mode, at
     * inflation and whenever a spring setter runs.
     */
    public float springFriction = 30;
    public float springTension = 250;
    /**
     * Rest thresholds applied to the scroller only for a pager spring and only when positive;
     * onStartNestedScroll resets the scroller's own values to -1 for every new gesture.
     */
    public int displacementThreshold = -1;
    public int velocityThreshold = -1;
    /**
     * When true, startSpringBack first moves the child by the overshoot of the frame that hit the
     * edge, and the spring takes over from there.
     */
    public boolean isDisplacement = true;
    /**
     * Caller-chosen limits per edge; 0 or less means the display height or width is used instead.
     */
    public int userMaxPullDownDistance;
    public int userMaxPullUpDistance;
    public int userMaxPullLeftDistance;
    public int userMaxPullRightDistance;
    /**
     * Read once per instance from a string config entry that defaults to 1; Float.parseFloat
     * throws if the stored text is not a number.
     */
    public float edgeReboundVelocityFactor =
            Float.parseFloat(DeviceIdProvider.getString("test_scroll_config_edge_rebound_factor", String.valueOf(1f)));

    // 监听子控件是否在边界范围之外
    public boolean allowedListenOutOfChild = false;

    /**
     * Set by onTouchEvent when a touch starts outside the first child. While it is true, moves
     * translate the child directly by the finger distance, and up or cancel ends the drag through
     * onStopNestedScroll and clears the flag.
     */
    public boolean isNestedScrolling = false;
    /**
     * Whether this layout forwards scroll to its own nested-scrolling ancestors through
     * nestedChildHelper; it also enables forwarding of forward scroll in consumePreScroll while a
     * finger is down.
     */
    public boolean nestedChildEnable = false;
    public final NestedScrollingChildHelper nestedChildHelper;
    /**
     * Out-array filled by nestedChildHelper dispatch calls with how far this layout moved in its
     * window; onNestedScroll adds it to the unconsumed distance.
     */
    public final int[] parentOffsetInWindow = new int[2];
    /**
     * Reusable out-array for what ancestors consumed during pre-scroll; its values are added to
     * the caller's consumed array only when dispatch returns true.
     */
    public final int[] consumedOffset = new int[2];
    /**
     * True from the first move until up or cancel; consumePreScroll uses it so that only
     * finger-driven forward scroll is offered to ancestors.
     */
    public boolean touchScrolling = false;

    /**
     * Holds the accepted nested-scroll axes: set in onNestedScrollAccepted and cleared to 0 in
     * onStopNestedScroll.
     */
    public final EffectDuration nestedScrollHelper;

    /**
     * Distance from each edge of this layout to the child's content, refreshed on every layout.
     */
    public int childLeftPadding = 0;
    public int childRightPadding = 0;
    public int childTopPadding = 0;
    public int childBottomPadding = 0;

    /**
     * Subtracted from the frame delta when a spring starts; reset to 0 on every ACTION_DOWN.
     */
    public int horizontalOffset = 0;
    public int verticalOffset = 0;

    /**
     * While an over-scroll animates, a move mostly across the layout's axis is swallowed when this
     * is true, so the child never receives it.
     */
    public boolean consumeMoveEvent = true;

    /**
     * In pager mode, lets computeScroll stop the animation once the child can scroll in both
     * directions along the axis.
     */
    public boolean pageScrollStateChangeEnd = false;

    /**
     * The RecyclerView that already carries the nested list listener, so repeated onFinishInflate
     * calls add the listener only once per RecyclerView.
     */
    private RecyclerView scrollListenerTarget;

    /**
     * Reads three boolean attributes and then creates the helpers. The numbers compared are
     * positions within StyleAttrIds.attrsSmall, as returned by getIndex, and recycle in finally
     * releases the array even if a setter throws.
     */
    public NestedScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray tArray = context.obtainStyledAttributes(
                attrs, StyleAttrIds.attrsSmall, 0, 0);
        try {
            int count = tArray.getIndexCount();
            for (int i = 0; i < count; i++) {
                int attr = tArray.getIndex(i);
                if (attr == 0) {
                    boolean disallowIntercept = tArray.getBoolean(attr, false);
                    setDisallowIntercept(disallowIntercept);
                } else if (attr == 2) {
                    boolean touchEnable = tArray.getBoolean(attr, true);
                    setTouchEnable(touchEnable);
                } else if (attr == 1) {
                    boolean nestedChildEnable = tArray.getBoolean(attr, false);
                    setNestedChildEnable(nestedChildEnable);
                }
            }
        } finally {
            tArray.recycle();
        }

        nestedScrollHelper = new EffectDuration();
        nestedChildHelper = new NestedScrollingChildHelper(this);
        // Turns on the View's own nested-scrolling flag; whether the helper talks to ancestors
        // follows nestedChildEnable.
        setNestedScrollingEnabled(true);
        // Re-applies the attribute value: during the loop above nestedChildHelper was still null,
        // so setNestedChildEnable could only store the flag.
        nestedChildHelper.setNestedScrollingEnabled(nestedChildEnable);
    }

    // 获取滑动回弹效果的实际位移距离
    private float getCurrentTranslationDistance() {
        // Reads the live translation from the view rather than moveDistance; returns 0 when no
        // child has been chosen yet.
        if (childView == null) {
            return 0;
        }
        return getOrientation() == LinearLayout.VERTICAL ? childView.getTranslationY() : childView.getTranslationX();
    }

    private NestedScrollLayout getSelf() {
        return this;
    }

    /**
     * Runs once per animation frame while invalidations keep being posted. Each frame it advances
     * the scroller and takes the delta along the layout's axis. Before any over-scroll, a fling
     * that moves toward an edge the child cannot pass starts the spring with that delta; during an
     * over-scroll, the scroller position itself becomes the translation. When the scroller ends,
     * the listener hears about it and the flag clears.
     */
    @Override
    public final void computeScroll() {
        boolean isFinish;
        ScrollListener wrapper;
        // A missing or finished scroller counts as finished, so a frame before inflation only
        // clears isOverScrolling.
        if (overScroller == null || overScroller.isFinished()) {
            isFinish = true;
        } else {
            isFinish = !overScroller.computeScrollOffset();
        }
        if (isFinish) {
            SybeNixLog.logVerbose(TAG, "isFinish=" + isFinish);
        }
        if (!isFinish) {
            int currY;
            int dy;
            int currX;
            int dx;
            // 本帧已开始回弹时不再移动内容
            boolean isSpring = false;
            if (this.getOrientation() == VERTICAL) {
                currY = overScroller.scrollerY.currentPosition;
                // Example: a position going from 40 to 28 gives dy = -12, a scroll toward the top;
                // if the child cannot scroll up any further, the spring starts with offset -12,
                // and with isDisplacement set the child is first moved 12 pixels down.
                dy = currY - lastScrollY;
                lastScrollY = currY;
                if (hasFlingSnapHelper()) {
                    throw new ClassCastException();
                } else if (!isOverScrolling && dy < 0 && this.moveDistance >= 0) {
                    View childView = this.childView;
                    // ListView is asked through canScrollList and other views through
                    // canScrollVertically; -1 asks whether the view can still scroll toward the
                    // top.
                    if (childView instanceof ListView) {
                        if (!((ListView) childView).canScrollList(-1)) {
                            SybeNixLog.logVerbose(TAG, "ORIENTATION_DOWN overScroll");
                            startSpringBack(0, dy - verticalOffset);
                            isSpring = true;
                        }
                    } else if (!childView.canScrollVertically(-1)) {
                        SybeNixLog.logVerbose(TAG, "ORIENTATION_DOWN overScroll");
                        startSpringBack(0, dy - verticalOffset);
                        isSpring = true;
                    }
                } else if (!isOverScrolling && dy > 0 && this.moveDistance <= 0) {
                    View childView = this.childView;
                    if (childView instanceof ListView) {
                        if (!((ListView) childView).canScrollList(1)) {
                            SybeNixLog.logVerbose(TAG, "ORIENTATION_UP overScroll");
                            startSpringBack(1, dy - verticalOffset);
                            isSpring = true;
                        }
                    } else if (!childView.canScrollVertically(1)) {
                        SybeNixLog.logVerbose(TAG, "ORIENTATION_UP overScroll");
                        startSpringBack(1, dy - verticalOffset);
                        isSpring = true;
                    }
                }

                // Skipped on the frame the spring started: currY still holds the fling position
                // from before the spring, and the child keeps the displacement set by
                // startSpringBack.
                if (isOverScrolling && !isSpring) {
                    SybeNixLog.logVerbose(TAG, "onSpringScroll:" + (float) currY);
                    moveContent(currY);
                }
            } else {
                // Same logic on the horizontal axis, using spring codes 2 and 3 and
                // horizontalOffset.
                currX = overScroller.scrollerX.currentPosition;
                dx = currX - lastScrollX;
                lastScrollX = currX;

                if (hasFlingSnapHelper()) {
                    throw new ClassCastException();
                } else if (!isOverScrolling && dx < 0 && this.moveDistance >= 0) {
                    View childView = this.childView;
                    if (childView instanceof ListView) {
                        if (!((ListView) childView).canScrollList(-1)) {
                            SybeNixLog.logVerbose(TAG, "ORIENTATION_RIGHT overScroll");
                            startSpringBack(2, dx - horizontalOffset);
                            isSpring = true;
                        }
                    } else if (!childView.canScrollHorizontally(-1)) {
                        SybeNixLog.logVerbose(TAG, "ORIENTATION_RIGHT overScroll");
                        startSpringBack(2, dx - horizontalOffset);
                        isSpring = true;
                    }
                } else if (!isOverScrolling && dx > 0 && this.moveDistance <= 0) {
                    View childView = this.childView;
                    if (childView instanceof ListView) {
                        if (!((ListView) childView).canScrollList(1)) {
                            SybeNixLog.logVerbose(TAG, "ORIENTATION_LEFT overScroll");
                            startSpringBack(3, dx - horizontalOffset);
                            isSpring = true;
                        }
                    } else if (!childView.canScrollHorizontally(1)) {
                        SybeNixLog.logVerbose(TAG, "ORIENTATION_LEFT overScroll");
                        startSpringBack(3, dx - horizontalOffset);
                        isSpring = true;
                    }
                }

                if (isOverScrolling && !isSpring) {
                    SybeNixLog.logVerbose(TAG, "onSpringScroll:" + (float) currX);
                    moveContent(currX);
                }
            }

            // In pager mode, once page scrolling has ended and the child can still scroll both
            // ways, the animation is aborted and no further frame is posted.
            if (isViewPager && pageScrollStateChangeEnd) {
                if (this.getOrientation() == HORIZONTAL) {
                    View childView = this.childView;
                    boolean canScrollList;
                    if (childView instanceof ListView) {
                        canScrollList = ((ListView) childView).canScrollList(-1);
                    } else {
                        canScrollList = childView.canScrollHorizontally(-1);
                    }
                    if (canScrollList && (childView instanceof ListView ? ((ListView) childView).canScrollList(1) : childView.canScrollHorizontally(1))) {
                        SybeNixLog.logVerbose(TAG, "HORIZONTAL - invalidate false");
                        abortAnimation();
                        return;
                    }
                } else {
                    View childView = this.childView;
                    boolean canScrollList;
                    if (childView instanceof ListView) {
                        canScrollList = ((ListView) childView).canScrollList(-1);
                    } else {
                        canScrollList = childView.canScrollVertically(-1);
                    }
                    if (canScrollList && (childView instanceof ListView ? ((ListView) childView).canScrollList(1) : childView.canScrollVertically(1))) {
                        SybeNixLog.logVerbose(TAG, "VERTICAL - invalidate false");
                        abortAnimation();
                        return;
                    }
                }
            }
            // Requests the next frame; without it computeScroll would not run again and the
            // scroller would stop advancing.
            postInvalidateOnAnimation();
        } else {
            // The listener hears the end only if an over-scroll was running, not after a fling
            // that only tracked the child.
            if (isOverScrolling && (wrapper = nestedListener) != null) {
                wrapper.OnFlingOverScrollEnd();
            }

            isOverScrolling = false;
            SybeNixLog.logVerbose(TAG, "OnFlingOverScrollEnd");
        }
    }

    /**
     * Watches every gesture before children see it: it records the down point, lets an in-axis
     * drag abort a running rebound and swallows a cross-axis one, drags the child directly when
     * the touch began outside it, and decides whether ancestors may intercept. Apart from the two
     * early returns, every event then goes through the normal dispatch.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (!touchEnable) {
            return true;
        }

        // reset IsDown and check move distance when touch event changed
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                SybeNixLog.logVerbose(TAG, "MotionEvent.ACTION_DOWN");
                touchDown = true;
                moveEventCount = 0;
                moveConsumed = false;
                touchDownX = ev.getRawX();
                touchDownY = ev.getRawY();
                horizontalOffset = 0;
                verticalOffset = 0;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Raw coordinates keep the distance stable even though the child itself moves
                // under the finger.
                float distanceX = ev.getRawX() - touchDownX;
                float distanceY = ev.getRawY() - touchDownY;

                if (touchDown) {
                    touchScrolling = true;
                }

                // During a rebound, a drag mostly along the layout's axis grabs the content by
                // aborting the animation once; a drag mostly across it is consumed when
                // consumeMoveEvent is set, so the child does not scroll sideways.
                if (isOverScrolling) {
                    if (getOrientation() == LinearLayout.VERTICAL) {
                        if (Math.abs(distanceX) < Math.abs(distanceY)) {
                            if (touchDown) {
                                abortAnimation();
                                touchDown = false;
                            }
                        } else {
                            if (consumeMoveEvent) {
                                SybeNixLog.logVerbose(TAG, "VERTICAL consume");
                                return true;
                            }
                        }
                    } else if (getOrientation() == LinearLayout.HORIZONTAL) {
                        if (Math.abs(distanceX) > Math.abs(distanceY)) {
                            if (touchDown) {
                                abortAnimation();
                                touchDown = false;
                            }
                        } else {
                            if (consumeMoveEvent) {
                                SybeNixLog.logVerbose(TAG, "HORIZONTAL consume");
                                return true;
                            }
                        }
                    }
                }

                // The distance is the total since ACTION_DOWN, so the child follows the finger one
                // to one without damping.
                if (isNestedScrolling) {
                    if (this.getOrientation() == LinearLayout.VERTICAL) {
                        moveContent(distanceY);
                    } else {
                        moveContent(distanceX);
                    }
                }
                // Example in a horizontal layout: a move of dx = 30, dy = 10 stops all ancestors
                // from intercepting, while dx = 5, dy = 20 lets them take the vertical gesture.
                // The choice is made on the first three moves only.
                if (!moveConsumed && disallowIntercept) {
                    ViewParent parent = this.getParent();

                    if (getOrientation() == HORIZONTAL) {
                        if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                            //父容器不拦截事件
                            parent.requestDisallowInterceptTouchEvent(true);
                            requestDisallowInterceptAll(true);
                        } else {
                            //父容器拦截事件
                            parent.requestDisallowInterceptTouchEvent(false);
                            requestDisallowInterceptAll(false);
                        }
                    } else if (getOrientation() == VERTICAL) {
                        if (Math.abs(distanceX) < Math.abs(distanceY)) {
                            // 父容器不拦截事件
                            parent.requestDisallowInterceptTouchEvent(true);
                            requestDisallowInterceptAll(true);
                        } else {
                            SybeNixLog.logVerbose(TAG, "request X");
                            // 父容器拦截事件
                            parent.requestDisallowInterceptTouchEvent(false);
                            requestDisallowInterceptAll(false);
                        }
                    }
                }

                // moveEventCount reaches 3 on the third move, which sets moveConsumed for the rest
                // of the gesture.
                moveEventCount++;
                if (!moveConsumed && moveEventCount > 2) {
                    moveConsumed = true;
                }

                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                SybeNixLog.logVerbose(TAG, "MotionEvent.ACTION_UP/ACTION_CANCEL");

                // On up or cancel, interception is handed back to ancestors, and a direct drag
                // that started outside the child ends through onStopNestedScroll like a nested
                // scroll does.
                touchScrolling = false;

                if (disallowIntercept) {
                    ViewParent parent = this.getParent();
                    parent.requestDisallowInterceptTouchEvent(false);
                    requestDisallowInterceptAll(false);
                }

                if (isNestedScrolling) {
                    onStopNestedScroll(childView);
                }

                isNestedScrolling = false;
                break;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Stops the scroller where it is; the next computeScroll sees it finished, reports the end if
     * an over-scroll was running, and clears isOverScrolling. The child keeps its current
     * translation.
     */
    public final void abortAnimation() {
        if (overScroller != null && !overScroller.isFinished()) {
            SybeNixLog.logVerbose(TAG, "abortAnimation");
            overScroller.finish();
        }
    }

    public boolean getAllowedListenOutOfChild() {
        return allowedListenOutOfChild;
    }

    /**
     * Padding getters return values from the most recent onLayout and 0 before the first layout.
     */
    public int getChildBottomPadding() {
        return childBottomPadding;
    }

    public int getChildLeftPadding() {
        return childLeftPadding;
    }

    public int getChildRightPadding() {
        return childRightPadding;
    }

    public int getChildTopPadding() {
        return childTopPadding;
    }

    /**
     * 控制fling回弹的初速度因子
     */
    public float getEdgeReboundVelocityFactor() {
        return edgeReboundVelocityFactor;
    }

    /**
     * Null until onFinishInflate runs.
     */
    public ReboundOverScroller2 getOverScroller() {
        return overScroller;
    }

    public float getScrollFactor() {
        return scrollFactor;
    }

    public float getSpringFriction() {
        return springFriction;
    }

    public float getSpringTension() {
        return springTension;
    }

    public int getUserMaxPullDownDistance() {
        return userMaxPullDownDistance;
    }

    public int getUserMaxPullLeftDistance() {
        return userMaxPullLeftDistance;
    }

    public int getUserMaxPullRightDistance() {
        return userMaxPullRightDistance;
    }

    public int getUserMaxPullUpDistance() {
        return userMaxPullUpDistance;
    }

    public float getVelocityMultiplier() {
        return velocityMultiplier;
    }

    /**
     * Needs both a chosen child and a listener, so it is called from onFinishInflate and from
     * setNestedListener and takes effect in whichever of the two runs last. A view holds a single
     * OnScrollChangeListener, so a later call replaces the earlier one.
     */
    public final void attachScrollListener() {
        if (scrollChildIndex < 0 || nestedListener == null) {
            return;
        }

        View child = getChildAt(scrollChildIndex);
        if (child == null) {
            return;
        }

        if (isViewPager) {
            // ViewPager时监听添加在其第一个子View上
            ViewGroup pgRoot = (ViewGroup) child;
            child = pgRoot.getChildAt(0);
        }
        child.setOnScrollChangeListener(new ScrollChangeDispatcher(this, 0));
    }

    /**
     * True only while a helper has been set and the weak reference still holds it.
     */
    public final boolean hasFlingSnapHelper() {
        Reference flingSnapHelperRef = this.flingSnapHelperRef;
        return flingSnapHelperRef != null && flingSnapHelperRef.get() != null;
    }

    /**
     * Starts an unbounded fling from position 0 along the layout's axis only. It does not move the
     * child; computeScroll follows it frame by frame to notice when the child reaches an edge
     * while still moving.
     */
    public final void startFling(float velocityX, float velocityY) {
        if (this.getOrientation() == LinearLayout.VERTICAL) {
            lastScrollY = 0;
            overScroller.fling(0, 0, (int) velocityY, 0, 0,
                    Integer.MIN_VALUE, Integer.MAX_VALUE);
        } else {
            lastScrollX = 0;
            overScroller.fling(0, (int) velocityX, 0, Integer.MIN_VALUE,
                    Integer.MAX_VALUE, 0, 0);
        }

        // Triggers the draw that calls computeScroll and starts the frame loop.
        invalidate();
    }

    /**
     * Before the child scrolls, any existing translation is taken back first: scroll toward the
     * rest position shrinks the translation, and only what remains past 0 is offered to ancestors.
     * Vertical example: with moveDistance 20 and dy 50, it consumes 20, resets the child to 0 and
     * offers 30 upward; with dy 10 instead, it consumes 10 and leaves a translation of 10.
     */
    public final void consumePreScroll(int dx, int dy, int[] consumed) {
        if (this.getOrientation() == LinearLayout.VERTICAL) {
            if (dy > 0 && moveDistance > 0) {
                if (dy > moveDistance) {
                    // The compound assignment narrows the float result to int, so a fractional
                    // part of the translation is dropped.
                    consumed[1] += moveDistance;

                    moveContent(0);

                    int dyUnconsumed = (int) (dy - moveDistance);
                    if (nestedChildHelper.dispatchNestedPreScroll(dx, dyUnconsumed,
                            consumedOffset, parentOffsetInWindow, 0)) {
                        consumed[0] += consumedOffset[0];
                        consumed[1] += consumedOffset[1];
                    }

                    return;
                }

                consumed[1] += dy;

                moveContent(moveDistance - dy);

                // After a partial take-back only the cross-axis part is offered, so ancestors
                // cannot consume along the axis this layout already handled.
                if (nestedChildHelper.dispatchNestedPreScroll(dx, 0,
                        consumedOffset, parentOffsetInWindow, 0)) {
                    consumed[0] += consumedOffset[0];
                }

                return;
            }

            // Mirror case for a negative translation and negative scroll, where dy < moveDistance
            // means the scroll reaches past 0.
            if (dy < 0 && moveDistance < 0) {
                if (dy < moveDistance) {
                    consumed[1] += moveDistance;

                    moveContent(0);

                    int dyUnconsumed = (int) (dy - moveDistance);
                    if (nestedChildHelper.dispatchNestedPreScroll(dx, dyUnconsumed,
                            consumedOffset, parentOffsetInWindow, 0)) {
                        consumed[0] += consumedOffset[0];
                        consumed[1] += consumedOffset[1];
                    }

                    return;
                }

                consumed[1] += dy;

                moveContent(moveDistance - dy);

                if (nestedChildHelper.dispatchNestedPreScroll(dx, 0,
                        consumedOffset, parentOffsetInWindow, 0)) {
                    consumed[0] += consumedOffset[0];
                }

                return;
            }

            // With no translation to undo, forward scroll (dy > 0) during a finger drag goes to
            // ancestors first when nested-child mode is on; backward scroll is left to the child.
            if (nestedChildEnable && touchScrolling && dy > 0) {
                if (nestedChildHelper.dispatchNestedPreScroll(dx, dy,
                        consumedOffset, parentOffsetInWindow, 0)) {
                    consumed[0] += consumedOffset[0];
                    consumed[1] += consumedOffset[1];
                }
            }
        } else if (this.getOrientation() == LinearLayout.HORIZONTAL) {
            // Same steps on the x axis, with dx and the consumed[0] slot.
            if (dx > 0 && moveDistance > 0) {
                if (dx > moveDistance) {
                    consumed[0] += moveDistance;

                    moveContent(0);

                    int dxUnconsumed = (int) (dx - moveDistance);

                    if (nestedChildHelper.dispatchNestedPreScroll(dxUnconsumed, dy,
                            consumedOffset, parentOffsetInWindow, 0)) {
                        consumed[0] += consumedOffset[0];
                        consumed[1] += consumedOffset[1];
                    }

                    return;
                }

                consumed[0] += dx;

                moveContent(moveDistance - dx);

                if (nestedChildHelper.dispatchNestedPreScroll(0, dy,
                        consumedOffset, parentOffsetInWindow, 0)) {
                    consumed[1] += consumedOffset[1];
                }

                return;
            }

            if (dx < 0 && moveDistance < 0) {
                if (dx < moveDistance) {
                    consumed[0] += moveDistance;

                    moveContent(0);

                    int dxUnconsumed = (int) (dx - moveDistance);

                    if (nestedChildHelper.dispatchNestedPreScroll(dxUnconsumed, dy,
                            consumedOffset, parentOffsetInWindow, 0)) {
                        consumed[0] += consumedOffset[0];
                        consumed[1] += consumedOffset[1];
                    }

                    return;
                }

                consumed[0] += dx;

                moveContent(moveDistance - dx);

                if (nestedChildHelper.dispatchNestedPreScroll(0, dy,
                        consumedOffset, parentOffsetInWindow, 0)) {
                    consumed[1] += consumedOffset[1];
                }

                return;
            }

            if (nestedChildEnable && touchScrolling && dx > 0) {
                if (nestedChildHelper.dispatchNestedPreScroll(dx, dy,
                        consumedOffset, parentOffsetInWindow, 0)) {
                    consumed[0] += consumedOffset[0];
                    consumed[1] += consumedOffset[1];
                }
            }
        }
    }

    /**
     * Turns unconsumed scroll into damped translation. Example with the default coefficients, a
     * limit of 2000 and moveDistance -400: t = 0.2, the zoom term is 2.5 * 0.2 = 0.5, 1.2^1.2 is
     * about 1.245, and the factor is about 1.745, so an unconsumed 30 becomes a drag of 17 and the
     * translation goes to -417. At rest t = 0 gives a factor of 1, so the drag passes through
     * whole.
     */
    public final void applyDragDistance(float distance) {
        if (distance == 0f) {
            return;
        }

        // Once a drag reaches here, ancestors are kept from taking the gesture while the child is
        // pulled.
        if (dynamicDisallowInterceptEnable) {
            ViewParent parent = getParent();
            parent.requestDisallowInterceptTouchEvent(true);
            requestDisallowInterceptAll(true);
        }

        float maxDrag = 0;

        if (getOrientation() == LinearLayout.VERTICAL) {
            // The limit is chosen by the drag's sign: positive unconsumed scroll uses the bottom
            // limit in a vertical layout. A limit of 0 means that edge is off, and nothing moves.
            maxDrag = distance > 0 ? bottomOverScrollLimit : topOverScrollLimit;
        } else {
            maxDrag = distance > 0 ? leftOverScrollLimit : rightOverScrollLimit;
        }

        if (maxDrag == 0) {
            return;
        }

        float t = Math.abs(moveDistance) / maxDrag;
        float powZ = (float) Math.pow(1 + t, dampCoeffFactorPow);
        float zt = (float) (dampCoeffZoom * Math.pow(t, dampCoeffPow));
        float factor = (zt + powZ * dampCoeffFix);
        // The int cast truncates toward zero, so under heavy damping a small distance can produce
        // no movement.
        int drag = (int) (distance / factor);
        moveContent(moveDistance + scrollFactor * drag);
    }

    // orientation：0=DOWN，1=UP，2=RIGHT，3=LEFT
    public final void startSpringBack(final int orientation, final int offset) {
        // Hands an edge hit over to the spring. With isDisplacement set, the overshoot is applied
        // as translation first; the spring then starts from that displacement with the scroller's
        // current velocity negated, because a scroll toward the top is a positive translation.
        // Pager mode instead takes the velocity from the snap animator when its state is 0,
        // otherwise 0, and starts a spring at 0 with optional rest thresholds.
        SybeNixLog.logVerbose(TAG, "OnFlingOverScrollStart, orientation = " + orientation + ", offset = " + offset);

        ScrollListener wrapper = nestedListener;
        if (wrapper != null) {
            wrapper.OnFlingOverScrollStart();
        }

        boolean isSpring = isDisplacement;
        if (isSpring) {
            moveContent(-offset);
        }

        isOverScrolling = true;

        if (hasFlingSnapHelper()) {
            throw new ClassCastException();
        }

        {
            SybeNixLog.logVerbose(TAG, "doSpringBack orientation=" + orientation + " , offset = " + (float) offset);
            if (this.getOrientation() == LinearLayout.VERTICAL) {
                int velocityY = (int) overScroller.scrollerY.currentVelocity;
                if (isViewPager && snapHelper != null) {
                    SnapAnimator snapAnimator = ((VivoPagerSnapHelper) snapHelper).e;
                    velocityY = (int) (snapAnimator != null && snapAnimator.state == 0 ? snapAnimator.spring.velocity : 0.0F);
                    SybeNixLog.logVerbose("VivoPagerSnapHelper", "doSpringBack velocity=" + velocityY);
                }
                if (hasFlingSnapHelper()) {
                    throw new ClassCastException();
                } else {
                    // Example: a velocity of 1500 with multiplier 1.2 becomes 1800, and the spring
                    // starts with -1800.
                    velocityY = (int) (velocityY * velocityMultiplier);
                    SybeNixLog.logVerbose(TAG, "doSpringBack velocityY=" + velocityY);
                    if (isViewPager) {
                        overScroller.mode = 1;
                        // frameInterval is set on the class, so it is shared by every overScroller.
                        ReboundOverScroller2.frameInterval = overScroller.getFrameDeltaTime();
                        overScroller.scrollerY.startSpring(0, 0, -velocityY, 0);
                        if (displacementThreshold > 0) {
                            overScroller.scrollerX.restDisplacementThreshold = displacementThreshold;
                            overScroller.scrollerY.restDisplacementThreshold = displacementThreshold;
                            SybeNixLog.logVerbose("ReboundOverScroller", "mRestDisplacementThreshold = " + displacementThreshold);
                        }
                        if (velocityThreshold > 0) {
                            overScroller.setRestVelocityThreshold(velocityThreshold);
                        }
                    } else if (hasFlingSnapHelper()) {
                        overScroller.mode = 1;
                        ReboundOverScroller2.frameInterval = overScroller.getFrameDeltaTime();
                        overScroller.scrollerY.startSpring(0, 0, -velocityY, 3);
                    } else if (orientation == 0) {
                        // Codes 0 and 1 start the same spring; the direction comes from the signs
                        // of offset and velocity.
                        overScroller.startSpringY(-offset, -velocityY, 0);
                    } else if (orientation == 1) {
                        overScroller.startSpringY(-offset, -velocityY, 0);
                    }
                }
            } else if (this.getOrientation() == LinearLayout.HORIZONTAL) {
                int velocityX = (int) overScroller.scrollerX.currentVelocity;
                if (isViewPager && snapHelper != null) {
                    SnapAnimator snapAnimator = ((VivoPagerSnapHelper) snapHelper).e;
                    velocityX = (int) (snapAnimator != null && snapAnimator.state == 0 ? snapAnimator.spring.velocity : 0.0F);
                    SybeNixLog.logVerbose("VivoPagerSnapHelper", "doSpringBack velocity=" + velocityX);
                }
                if (hasFlingSnapHelper()) {
                    throw new ClassCastException();
                } else {
                    velocityX = (int) (velocityX * velocityMultiplier);
                    SybeNixLog.logVerbose(TAG, "doSpringBack velocityX=" + velocityX);
                    if (isViewPager) {
                        overScroller.mode = 1;
                        ReboundOverScroller2.frameInterval = overScroller.getFrameDeltaTime();
                        overScroller.scrollerX.startSpring(0, 0, -velocityX, 0);
                        if (displacementThreshold > 0) {
                            overScroller.scrollerX.restDisplacementThreshold = displacementThreshold;
                            overScroller.scrollerY.restDisplacementThreshold = displacementThreshold;
                            SybeNixLog.logVerbose("ReboundOverScroller", "mRestDisplacementThreshold = " + displacementThreshold);
                        }
                        if (velocityThreshold > 0) {
                            overScroller.setRestVelocityThreshold(velocityThreshold);
                        }
                    } else if (hasFlingSnapHelper()) {
                        overScroller.mode = 1;
                        ReboundOverScroller2.frameInterval = overScroller.getFrameDeltaTime();
                        overScroller.scrollerX.startSpring(0, 0, -velocityX, 3);
                    } else if (orientation == 2) {
                        // Codes 2 and 3 likewise start the same horizontal spring.
                        overScroller.startSpringX(-offset, -velocityX, 0);
                    } else if (orientation == 3) {
                        overScroller.startSpringX(-offset, -velocityX, 0);
                    }
                }
            }
        }

        // Posts the frame that lets computeScroll start stepping the spring.
        postInvalidateOnAnimation();
    }

    /**
     * Tells each ViewParent in parentViews about interception; callers tell the direct parent
     * separately.
     */
    public final void requestDisallowInterceptAll(boolean disallowIntercept) {
        for (Iterator iterator = this.parentViews.iterator(); iterator.hasNext(); ) {
            Object obj = iterator.next();
            ViewParent viewParent = (ViewParent) obj;
            if (viewParent != null) {
                viewParent.requestDisallowInterceptTouchEvent(disallowIntercept);
            }
        }
    }

    /**
     * Writes a new spring config to SpringPresets' shared static field, so in pager mode one
     * layout's settings are seen by every user of that field. Does nothing before the scroller
     * exists or outside pager mode.
     */
    public final void updateSpringConfig() {
        if (isViewPager && overScroller != null) {
            SpringPresets.springConfig = new SpringConfig2(springTension, springFriction);
        }
    }

    /**
     * Stops a running rebound on detach so frame work does not continue; the child keeps its
     * translation.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        abortAnimation();
    }

    /**
     * Picks the scroll child, adds the nested list listener to a RecyclerView once, creates the
     * scroller once, and then refreshes the limits and the scroll listener. Throws if the layout
     * has no children.
     */
    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        SybeNixLog.logVerbose(TAG, "onFinishInflate");
        // Also runs from onViewAdded. Once scrollChildIndex is above 0 the search is skipped, so
        // a match past the first child fixes the index.
        if (scrollChildIndex <= 0) {
            // For each child in turn, a RecyclerView or NestedScrollView wins, and a ViewPager2
            // wins and turns on pager mode; otherwise the index falls back to 0, so with no match
            // the first child is used. ViewPager2 is looked up by name, so the layout works
            // without that library, where the lookup throws and the exception is ignored.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                SybeNixLog.logVerbose(TAG, i + " = " + child.getClass());
                if (child instanceof RecyclerView || child instanceof NestedScrollView) {
                    scrollChildIndex = i;
                    break;
                }
                boolean instance;
                try {
                    Class<?> cls = Class.forName("androidx.viewpager2.widget.ViewPager2");
                    instance = cls.isInstance(child);
                    if (instance) {
                        isViewPager = true;
                        scrollChildIndex = i;
                        break;
                    }
                } catch (ClassNotFoundException ignored) {
                }
                scrollChildIndex = 0;
            }
        }
        SybeNixLog.logVerbose(TAG, "Is ViewPager?= " + isViewPager);
        // Example: children TextView then RecyclerView give index 1; TextView then FrameLayout
        // give index 0.
        this.childView = getChildAt(scrollChildIndex);
        if (this.childView == null) {
            throw new RuntimeException("NestedScrollLayout must have at least one child!");
        }

        if (childView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) childView;
            if (scrollListenerTarget != recyclerView) {
                recyclerView.addOnScrollListener(new NestedListScrollListener(2, this));
                scrollListenerTarget = recyclerView;
            }
        }

        // Over-scroll is disabled inside the scroller itself; the visible elastic effect comes
        // from translating the child.
        if (overScroller == null) {
            overScroller = new ReboundOverScroller2(this.getContext(), null);
            overScroller.scrollerX.overScrollAllowed = false;
            overScroller.scrollerY.overScrollAllowed = false;
        }
        if (this.isViewPager) {
            SpringPresets.springConfig = new SpringConfig2(springTension, springFriction);
        }

        updateOverScrollLimits();

        attachScrollListener();
    }

    /**
     * Records the gaps around the child's content after each layout; e.g. a child placed at left
     * 16 with a left padding of 8 gives childLeftPadding 24.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        SybeNixLog.logVerbose(TAG, "onLayout parent (" + getLeft() + ", " + getTop() + ", " + getRight() + ", " + getBottom() + ")");
        childLeftPadding = childView.getLeft() + childView.getPaddingLeft();
        childTopPadding = childView.getTop() + childView.getPaddingTop();
        childRightPadding = getRight() - childView.getRight() + childView.getPaddingRight();
        childBottomPadding = getBottom() - childView.getBottom() + childView.getPaddingBottom();
        SybeNixLog.logVerbose(TAG, "mChildPadding: (" + childLeftPadding + ", " + childTopPadding + ", " + childRightPadding + ", " + childBottomPadding + ")");
    }

    /**
     * After LinearLayout's own pass, every child is measured again against the full specs with no
     * space used, so each child is sized as if it were the only one.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0,
                    heightMeasureSpec, 0);
        }
    }

    /**
     * Post-fling is only passed on to ancestors; the layout's own fling tracking starts in
     * onNestedPreFling.
     */
    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return this.nestedChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    /**
     * Decides what happens to a fling before the child uses it. When the child is translated, or
     * the fling points at an enabled edge, it consumes the fling outright while a rebound runs or
     * when the fling points the same way as the current translation. Otherwise it starts the
     * tracking fling and lets the child fling too, unless ancestors consume it.
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        SybeNixLog.logVerbose(TAG, "onNestedPreFling, velocityX = " + velocityX + ", velocityY = " + velocityY + ", moveDistance = " + moveDistance);
        // Vertical example: velocityY -800 passes only if the top edge is enabled, velocityY 800
        // only if the bottom one is, and a velocity of 0 always passes.
        if (moveDistance != 0 ||
                ((this.getOrientation() == LinearLayout.VERTICAL && (topOverScrollEnable || velocityY >= 0) &&
                        (bottomOverScrollEnable || velocityY <= 0)) ||
                        (this.getOrientation() == LinearLayout.HORIZONTAL && (rightOverScrollEnable || velocityX >= 0) &&
                                (leftOverScrollEnable || velocityX <= 0)))) {

            if (isOverScrolling) {
                SybeNixLog.logVerbose(TAG, "PreFling forbidden, Is over scrolling!");
                return true;
            }

            if (this.getOrientation() == LinearLayout.VERTICAL) {
                // Same sign as moveDistance, e.g. moveDistance 30 with velocityY 500, so the child
                // must not fling.
                if ((velocityY > 0 && moveDistance > 0) || (velocityY < 0 && moveDistance < 0)) {
                    SybeNixLog.logVerbose(TAG, "PreFling forbidden!");
                    return true;
                }
            } else {
                if ((velocityX > 0 && moveDistance > 0) || (velocityX < 0 && moveDistance < 0)) {
                    SybeNixLog.logVerbose(TAG, "PreFling forbidden!");
                    return true;
                }
            }

            startFling(velocityX, velocityY);
        }

        // Reached after the tracking fling has started, so ancestors may still claim the fling.
        boolean consumed = nestedChildHelper.dispatchNestedPreFling(velocityX, velocityY);
        if (consumed) {
            return true;
        }

        return false;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        SybeNixLog.logVerbose(TAG, "onNestedPreScroll, dx = " + dx + ", dy = " + dy + ", mMoveDistance = " + moveDistance);

        // All pre-scroll handling, including forwarding to ancestors, lives in consumePreScroll.
        consumePreScroll(dx, dy, consumed);
    }

    /**
     * Offers the child's leftover scroll to ancestors first, and if that dispatch returns false,
     * tells the direct parent not to intercept. Unless over-drag is off, the leftover plus how far
     * ancestors moved this layout in its window then becomes damped translation through
     * applyDragDistance.
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed) {
        boolean isScrolled = nestedChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, parentOffsetInWindow, 0);
        SybeNixLog.logVerbose(TAG, "scrolled: " + isScrolled + ", mParentOffsetInWindow: " + parentOffsetInWindow[0] + ", " + parentOffsetInWindow[1]);
        if (!isScrolled) {
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }

        if (!enableOverDrag) {
            return;
        }

        SybeNixLog.logVerbose(TAG, "target.getY=" + target.getY() + " , target.getX=" + target.getX() + " , mConsumeMoveEvent=" + moveConsumed);

        if (this.getOrientation() == LinearLayout.VERTICAL) {
            SybeNixLog.logVerbose(TAG, "onNestedScroll, dyConsumed = " + dyConsumed + ", dyUnconsumed = " + dyUnconsumed);
            applyDragDistance(dyUnconsumed + parentOffsetInWindow[1]);
        } else {
            SybeNixLog.logVerbose(TAG, "onNestedScroll, dxConsumed = " + dxConsumed + ", dxUnconsumed = " + dxUnconsumed);
            applyDragDistance(dxUnconsumed + parentOffsetInWindow[0]);
        }
    }

    /**
     * A new nested scroll while a rebound runs is reported as a user interrupt; the rebound itself
     * is not stopped here. The accepted axes are stored, and a nested scroll with ancestors starts
     * on this layout's axis only.
     */
    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
        SybeNixLog.logVerbose(TAG, "onNestedScrollAccepted");
        if (isOverScrolling) {
            ScrollListener wrapper = nestedListener;
            if (wrapper != null) {
                wrapper.OnUserInterruptScroll();
            }
        }

        nestedScrollHelper.axes = axes;

        if (this.getOrientation() == LinearLayout.VERTICAL) {
            nestedChildHelper.startNestedScroll(axes & View.SCROLL_AXIS_VERTICAL, 0);
        } else {
            nestedChildHelper.startNestedScroll(axes & View.SCROLL_AXIS_HORIZONTAL, 0);
        }
    }

    /**
     * Resets both scroller axes' rest thresholds to -1 on every request, clearing pager thresholds
     * from the previous rebound even when the request is then refused. Accepts only scrolls that
     * include the layout's axis, and relies on onFinishInflate having created overScroller.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        SybeNixLog.logVerbose(TAG, "onStartNestedScroll and reset Displacement+Velocity threshold");
        overScroller.scrollerX.restDisplacementThreshold = -1;
        overScroller.scrollerY.restDisplacementThreshold = -1;
        SybeNixLog.logVerbose("ReboundOverScroller", "mRestDisplacementThreshold = -1");
        overScroller.scrollerX.restVelocityThreshold = -1;
        overScroller.scrollerY.restVelocityThreshold = -1;
        SybeNixLog.logVerbose("ReboundOverScroller", "mRestVelocityThreshold = -1");

        if (this.getOrientation() == LinearLayout.VERTICAL) {
            return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
        } else {
            return (nestedScrollAxes & View.SCROLL_AXIS_HORIZONTAL) != 0;
        }
    }

    /**
     * Ends a gesture. It hands interception back if dynamic handling is on, and if the child is
     * still translated, it starts the scroller from moveDistance with zero velocity; computeScroll
     * then applies the scroller's positions as translation until it finishes. Finally it ends the
     * nested scroll with ancestors.
     */
    @Override
    public void onStopNestedScroll(View target) {
        SybeNixLog.logVerbose(TAG, "onStopNestedScroll, mMoveDistance = " + moveDistance);
        nestedScrollHelper.axes = 0;

        if (dynamicDisallowInterceptEnable) {
            ViewParent parent = getParent();
            parent.requestDisallowInterceptTouchEvent(false);
            requestDisallowInterceptAll(false);
        }

        if (moveDistance != 0) {
            isOverScrolling = true;

            if (this.getOrientation() == LinearLayout.VERTICAL) {
                overScroller.startFlingY((int) moveDistance, 0, 0);
            } else {
                overScroller.startFlingX((int) moveDistance, 0);
            }

            postInvalidateOnAnimation();
        }

        nestedChildHelper.stopNestedScroll(0);
    }

    /**
     * Only has an effect when allowedListenOutOfChild is on: an ACTION_DOWN outside the first
     * child's bounds, or with no children at all, sets isNestedScrolling and makes this method
     * return true, so the rest of the gesture reaches this layout. It checks child 0, which may
     * differ from childView.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        //监听所有子布局之外的触摸事件
        if (allowedListenOutOfChild) {
            int x = (int) e.getX();
            int y = (int) e.getY();
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                if (getChildCount() > 0) {
                    int scrollY = getScrollY();
                    View child = getChildAt(0);
                    if (y < child.getTop() - scrollY
                            || y >= child.getBottom() - scrollY
                            || x < child.getLeft()
                            || x >= child.getRight()) {
                        isNestedScrolling = true;
                    }
                } else {
                    isNestedScrolling = true;
                }
            }
        }
        return super.onTouchEvent(e) || isNestedScrolling;
    }

    /**
     * Runs child selection again for each added child, so views added in code also get childView
     * and the scroller set up.
     */
    @Override
    public final void onViewAdded(View child) {
        super.onViewAdded(child);
        SybeNixLog.logVerbose(TAG, "onViewAdded");
        this.onFinishInflate();
    }

    /**
     * Sets each limit to the user distance when that is positive, otherwise to the display size
     * along its axis, and to 0 when its edge flag is off. Example: userMaxPullDownDistance 300
     * with top enabled gives topOverScrollLimit 300, while 0 gives the display height.
     */
    public final void updateOverScrollLimits() {
        int screenHeight = SpringEffectHelper.getDisplayHeight(this.getContext());
        int screenWidth = SpringEffectHelper.getDisplayWidth(this.getContext());

        if (userMaxPullDownDistance > 0) {
            topOverScrollLimit = topOverScrollEnable ? userMaxPullDownDistance : 0;
        } else {
            topOverScrollLimit = topOverScrollEnable ? screenHeight : 0;
        }

        if (userMaxPullUpDistance > 0) {
            bottomOverScrollLimit = bottomOverScrollEnable ?
                    userMaxPullUpDistance : 0;
        } else {
            bottomOverScrollLimit = bottomOverScrollEnable ? screenHeight : 0;
        }

        if (userMaxPullLeftDistance > 0) {
            leftOverScrollLimit = rightOverScrollEnable ?
                    userMaxPullLeftDistance : 0;
        } else {
            leftOverScrollLimit = rightOverScrollEnable ? screenWidth : 0;
        }

        if (userMaxPullRightDistance > 0) {
            rightOverScrollLimit = leftOverScrollEnable ?
                    userMaxPullRightDistance : 0;
        } else {
            rightOverScrollLimit = leftOverScrollEnable ? screenWidth : 0;
        }
    }

    /**
     * The only place that moves the child and updates moveDistance. A distance rejected by the
     * edge flags, or larger in size than the bigger limit on the axis, is dropped whole rather
     * than clamped, and moveDistance, the child and the listener stay as they were. Example,
     * vertical with all edges enabled and limits 300 and 2000: -1500 is applied and 2100 is
     * ignored.
     */
    public final void moveContent(float distance) {
        SybeNixLog.traceNestedScroll("transContent : distance = " + distance);

        if (!(leftOverScrollEnable && topOverScrollEnable) && distance > 0) {
            return;
        }
        if (!(rightOverScrollEnable && bottomOverScrollEnable) && distance < 0) {
            return;
        }

        if ((getOrientation() == LinearLayout.VERTICAL && Math.abs(distance) > Math.max(topOverScrollLimit, bottomOverScrollLimit)) ||
                (getOrientation() != LinearLayout.VERTICAL && Math.abs(distance) > Math.max(leftOverScrollLimit, rightOverScrollLimit))) {
            return;
        }

        moveDistance = distance;
        // Without a child, only moveDistance changes and the listener is not called.
        if (childView != null) {
            if (this.getOrientation() == LinearLayout.VERTICAL) {
                childView.setTranslationY(moveDistance);
            } else {
                childView.setTranslationX(moveDistance);
            }

            ScrollListener wrapper = nestedListener;
            if (wrapper != null) {
                wrapper.OnTransContent(moveDistance);
            }
        }
    }

    public void setAllowedListenOutOfChild(boolean allowed) {
        allowedListenOutOfChild = allowed;
    }

    /**
     * Acts only when the value changes, recomputing just the bottom limit the same way
     * updateOverScrollLimits does.
     */
    public void setBottomOverScrollEnable(boolean enable) {
        if (enable != bottomOverScrollEnable) {
            if (userMaxPullUpDistance > 0) {
                bottomOverScrollLimit =
                        enable ? userMaxPullUpDistance : 0;
            } else {
                bottomOverScrollLimit = enable ? SpringEffectHelper.getDisplayHeight(this.getContext()) : 0;
            }

            bottomOverScrollEnable = enable;
        }
    }

    public void setConsumeMoveEvent(boolean consume) {
        SybeNixLog.logVerbose(TAG, "setConsumeMoveEvent: " + consume);
        consumeMoveEvent = consume;
    }

    public void setDampCoeffFactorPow(float factorPow) {
        dampCoeffFactorPow = factorPow;
    }

    public void setDampCoeffFix(float fix) {
        dampCoeffFix = fix;
    }

    public void setDampCoeffPow(float pow) {
        dampCoeffPow = pow;
    }

    public void setDampCoeffZoom(float zoom) {
        dampCoeffZoom = zoom;
    }

    public void setDisallowIntercept(boolean disallow) {
        SybeNixLog.logVerbose(TAG, "setDisallowIntercept, disallow = " + disallow);
        disallowIntercept = disallow;
    }

    /**
     * Writes the same field as setDisallowIntercept.
     */
    public void setDisallowInterceptEnable(boolean enable) {
        SybeNixLog.logVerbose(TAG, "setDisalowInterceptEnable, enable = " + enable);
        disallowIntercept = enable;
    }

    /**
     * Used only by the next pager spring in startSpringBack, and only when positive.
     */
    public void setDisplacementThreshold(int displacementThreshold) {
        this.displacementThreshold = displacementThreshold;
    }

    public void setDynamicDisallowInterceptEnable(boolean enable) {
        SybeNixLog.logVerbose(TAG, "setDynamicDisallowInterceptEnable, enable = " + enable);
        dynamicDisallowInterceptEnable = enable;
    }

    public void setEdgeReboundVelocityFactor(float edgeReboundFactor) {
        this.edgeReboundVelocityFactor = edgeReboundFactor;
    }

    public void setEnableOverDrag(boolean enable) {
        enableOverDrag = enable;
    }

    /**
     * Stored weakly, so a collected helper counts as unset.
     */
    public void setFlingSnapHelper(SeekScrollerBase seekScrollerBase) {
        this.flingSnapHelperRef = new WeakReference(seekScrollerBase);
    }

    public void setIsDisplacement(boolean isDisplacement) {
        this.isDisplacement = isDisplacement;
    }

    /**
     * Does not call updateSpringConfig or attachScrollListener; those read the flag the next time
     * they run.
     */
    public void setIsViewPager(boolean isViewPager) {
        this.isViewPager = isViewPager;
    }

    /**
     * Acts only when the value changes and recomputes rightOverScrollLimit, the limit this flag
     * feeds in updateOverScrollLimits.
     */
    public void setLeftOverScrollEnable(boolean enable) {
        if (enable != leftOverScrollEnable) {
            if (userMaxPullRightDistance > 0) {
                rightOverScrollLimit =
                        enable ? userMaxPullRightDistance : 0;
            } else {
                rightOverScrollLimit = enable ? SpringEffectHelper.getDisplayWidth(this.getContext()) : 0;
            }

            leftOverScrollEnable = enable;
        }
    }

    /**
     * The null check is needed because the constructor's attribute loop calls this before
     * nestedChildHelper is assigned.
     */
    public void setNestedChildEnable(boolean enable) {
        SybeNixLog.logVerbose(TAG, "setNestedChildEnable: " + enable);
        nestedChildEnable = enable;
        if (nestedChildHelper != null) {
            nestedChildHelper.setNestedScrollingEnabled(enable);
        }
    }

    /**
     * Also attaches the scroll-change dispatcher, which only takes effect once a scroll child has
     * been chosen.
     */
    public void setNestedListener(ScrollListener listener) {
        nestedListener = listener;
        attachScrollListener();
    }

    public void setPageScrollStateChangeEnd(boolean end) {
        pageScrollStateChangeEnd = end;
    }

    /**
     * Acts only when the value changes and recomputes leftOverScrollLimit, the limit this flag
     * feeds in updateOverScrollLimits.
     */
    public void setRightOverScrollEnable(boolean enable) {
        if (enable != rightOverScrollEnable) {
            if (userMaxPullLeftDistance > 0) {
                leftOverScrollLimit =
                        enable ? userMaxPullLeftDistance : 0;
            } else {
                leftOverScrollLimit = enable ? SpringEffectHelper.getDisplayWidth(this.getContext()) : 0;
            }

            rightOverScrollEnable = enable;
        }
    }

    public void setScrollFactor(float scrollFactor) {
        this.scrollFactor = scrollFactor;
    }

    /**
     * Derives friction from the current tension as friction = 2 * sqrt(tension) * ratio. With
     * tension 250, the square root is about 15.81 and the critical value about 31.62, so a ratio
     * of 1 gives friction of about 31.62 and 0.5 about 15.81. Set stiffness first, because a later
     * tension change does not recompute friction.
     */
    public void setSpringDampingRatio(float dampingRatio) {
        double critical = Math.sqrt(springTension) * 2.0;
        springFriction = (float) (critical * dampingRatio);
        updateSpringConfig();
    }

    public void setSpringFriction(float springFriction) {
        this.springFriction = springFriction;
        updateSpringConfig();
    }

    /**
     * Writes the same field as setSpringTension.
     */
    public void setSpringStiffness(float stiffness) {
        this.springTension = stiffness;
        updateSpringConfig();
    }

    public void setSpringTension(float springTension) {
        this.springTension = springTension;
        updateSpringConfig();
    }

    /**
     * Acts only when the value changes, recomputing just the top limit the same way
     * updateOverScrollLimits does.
     */
    public void setTopOverScrollEnable(boolean enable) {
        if (enable != topOverScrollEnable) {
            if (userMaxPullDownDistance > 0) {
                topOverScrollLimit =
                        enable ? userMaxPullDownDistance : 0;
            } else {
                topOverScrollLimit = enable ? SpringEffectHelper.getDisplayHeight(this.getContext()) : 0;
            }

            topOverScrollEnable = enable;
        }
    }

    public void setTouchEnable(boolean enable) {
        touchEnable = enable;
    }

    /**
     * Recomputes all four limits, so the value applies to the next drag; 0 or less falls back to
     * the display size.
     */
    public void setUserMaxPullDownDistance(int userMaxPullDownDistance) {
        this.userMaxPullDownDistance = userMaxPullDownDistance;
        updateOverScrollLimits();
    }

    public void setUserMaxPullLeftDistance(int userMaxPullLeftDistance) {
        this.userMaxPullLeftDistance = userMaxPullLeftDistance;
        updateOverScrollLimits();
    }

    public void setUserMaxPullRightDistance(int userMaxPullRightDistance) {
        this.userMaxPullRightDistance = userMaxPullRightDistance;
        updateOverScrollLimits();
    }

    public void setUserMaxPullUpDistance(int userMaxPullUpDistance) {
        this.userMaxPullUpDistance = userMaxPullUpDistance;
        updateOverScrollLimits();
    }

    /**
     * Read by startSpringBack when the next spring starts; it does not affect a spring already
     * running.
     */
    public void setVelocityMultiplier(float velocityMultiplier) {
        this.velocityMultiplier = velocityMultiplier;
    }

    /**
     * Used only by the next pager spring in startSpringBack, and only when positive.
     */
    public void setVelocityThreshold(int restVelocityThreshold) {
        this.velocityThreshold = restVelocityThreshold;
    }

    /**
     * In pager mode startSpringBack casts snapHelper to VivoPagerSnapHelper, so the helper set here
     * must be one then.
     */
    public void setVivoHelper(BaseSnapHelper snapHelper) {
        this.snapHelper = snapHelper;
    }

    /**
     * Stores the helper in the same snapHelper field as the generic setter above.
     */
    public void setVivoPagerSnapHelper(VivoPagerSnapHelper snapHelper) {
        this.snapHelper = snapHelper;
    }
}
