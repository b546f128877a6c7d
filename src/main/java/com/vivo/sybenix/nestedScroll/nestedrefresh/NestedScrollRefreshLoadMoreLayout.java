/*
 * Lays out a refresh header, a scrollable content view and a load-more footer, and lets the
 * content be pulled past either end, both by nested scrolling from the content and by direct touch
 * outside it. Nested-scroll callbacks and onScroll turn scroll the content could not use into a
 * signed offset, moveDistance. transContent applies that offset as a translation, while
 * transHeader and transFooter move the header or footer and report progress to headerHandler and
 * footerHandler. A status field records whether the gesture is swiping, past its threshold,
 * refreshing or loading; its values are negative on the refresh side and positive on the load-more
 * side. On release, onStopNestedScroll starts overScroller, and computeScroll follows it each
 * frame: it turns a fling that hits an edge into a spring through overScroll and transByFling, and
 * notifies the handlers once it settles.
 */
package com.vivo.sybenix.nestedScroll.nestedrefresh;

import effect.EffectDuration;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.view.NestedScrollingChildHelper;

import app.scroll.ScrollListener;
import app.delegate.SwitchingAnimatorListener;
import app.overscroll.ReboundOverScroller2;
import app.rename.AnimatorCallbackAdapter;
import app.scroll.ScrollChangeDispatcher;
import app.scroll.SpringEffectHelper;
import app.util2.CommonUtils;
import sybenix.log.SybeNixLog;
import ui.attrs.StyleAttrIds;
import listeners.RefreshLoadMoreListener;

import refresh.AnimationTarget;
import refresh.BarChartView;
import refresh.CollapseState;
import refresh.CollapsibleView;
import refresh.EarbudStatusManager;
import refresh.EditButtonView;
import refresh.OptionItem;

import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import java.util.ArrayList;

/**
 * Expects one to three children, whose roles onFinishInflate assigns. The scroll and fling state
 * below is shared between the touch path, the nested-scroll callbacks and computeScroll.
 */
public class NestedScrollRefreshLoadMoreLayout extends LinearLayout {
    /**
     * Status values share their sign with moveDistance. Negative states belong to the refresh side
     * (content pulled down or right, positive offset), positive states to load-more, and 0 is
     * idle. onScroll uses status < 0 and status > 0 to pick the side.
     */
    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_REFRESHING = -3;
    private static final int STATUS_SWIPING_TO_REFRESH = -1;
    private static final int STATUS_RELEASE_TO_REFRESH = -2;
    private static final int STATUS_SWIPING_TO_LOAD_MORE = 1;
    private static final int STATUS_RELEASE_TO_LOAD_MORE = 2;
    private static final int STATUS_LOADING_MORE = 3;
    /**
     * Directions stored in overScrollDirection by overScroll. transByFling treats UP and LEFT as
     * the header side, and DOWN and RIGHT as the footer side.
     */
    private static final int ORIENTATION_UP = 0;
    private static final int ORIENTATION_DOWN = 1;
    private static final int ORIENTATION_LEFT = 2;
    private static final int ORIENTATION_RIGHT = 3;
    private static final String TAG = "NestedScrollRefreshLoadMoreLayout";
    /**
     * dispatchTouchEvent adjusts parent interception only until moveCount exceeds this value, so
     * the first three move events of a gesture decide who owns it.
     */
    private static final int DISALLOW_INTERCEPT_COUNT_MAX = 2;
    /**
     * Read from attributes; it gates nestedScrollingChildHelper. Scroll and fling are passed on to
     * outer nested-scrolling parents only when it is true, and onNestedPreScroll also offers
     * forward scrolls to those parents first.
     */
    public boolean enableNestedFling = false;
    public ReboundOverScroller2 overScroller;
    /**
     * Scroller position seen in the previous computeScroll frame. onNestedPreFling resets it to 0
     * before each fling, so the first delta is measured from the fling start.
     */
    public int lastScrollX;
    public int lastScrollY;
    /**
     * True from the first move of a touch gesture until the gesture ends. onNestedPreScroll
     * forwards scroll at rest to outer parents only while it is set.
     */
    public boolean scrollStarted;
    /**
     * -1 while no over-scroll is under way, otherwise one of the ORIENTATION values. It is reset
     * to -1 on each touch down.
     */
    public int overScrollDirection = -1;
    public View contentView;
    public final NestedScrollingChildHelper nestedScrollingChildHelper;
    /**
     * Reusable out-arrays for the helper's dispatch calls. onNestedScroll adds
     * parentOffsetInWindow to the unconsumed amount, and onNestedPreScroll copies scrollConsumed
     * into its own consumed array.
     */
    public final int[] parentOffsetInWindow = new int[2];
    public final int[] scrollConsumed = new int[2];
    /**
     * Current content offset along the layout axis, changed only by transContent. Positive means
     * pulled toward the refresh header, negative means pulled toward the load-more footer, and 0
     * means at rest.
     */
    public float moveDistance;
    /**
     * Value of moveDistance before the latest transContent call. When the scroller finishes, its
     * sign decides whether the header or the footer completes.
     */
    public float lastMoveDistance = 0f;
    public int contentLength;
    public RefreshLoadMoreListener refreshListener;
    public RefreshLoadMoreListener loadMoreListener;
    public float refreshHeaderLength;
    /**
     * Refresh threshold, kept positive. The constructor stores the absolute value of the
     * attribute, and onLayout raises it to at least the header length: a 120 px header with an 80
     * px attribute gets 120.
     */
    public float refreshHeaderMaxOffset;
    /**
     * Resting top (vertical) or left (horizontal) of the header, set by onLayout. isRefreshMoved
     * compares the header's current Y or X against it.
     */
    public float refreshHeaderPosition;
    /**
     * Load-more threshold, stored as a non-positive number to match the negative offsets on the
     * footer side. onLayout lowers it to at most minus the footer length, so a 120 px footer with
     * a -80 attribute gets -120. Offsets at or below it count as past the threshold.
     */
    public float loadMoreFooterMaxOffset;
    public float loadMoreFooterLength;
    /**
     * Resting top or left of the footer, set by onLayout. isLoadMoreMoved compares against it.
     */
    public float loadMoreFooterPosition;
    /**
     * Set while overScroller springs or settles the content after a release. computeScroll then
     * feeds the scroller position to transByFling instead of checking for new edge hits. It is
     * cleared when the scroller finishes or a new move starts.
     */
    public boolean isOverScrolling = false;
    public View refreshHeader;
    public View loadMoreFooter;
    public boolean refreshEnabled, loadMoreEnabled;
    public boolean touchEnabled = true;
    public boolean interceptTouchEnabled = false;
    /**
     * Extra parents that requestParentsDisallowIntercept gives the same disallow-intercept choice
     * as the direct parent. Entries are cast to ViewParent, and null entries are skipped.
     */
    public final ArrayList parentsList = new ArrayList();
    /**
     * These edge switches are final and true. So canRefresh and canLoadMore reduce to the enabled
     * flag plus a kept header or footer, and onFinishInflate sets every extent limit to a display
     * dimension.
     */
    public final boolean refreshEnabledTop = true;
    public final boolean loadMoreEnabledBottom = true;
    public final boolean refreshEnabledStart = true;
    public final boolean loadMoreEnabledEnd = true;
    /**
     * Raw screen coordinates of the touch down. Move deltas are measured from them, so they stay
     * valid while the content view is translated.
     */
    public float downX = 0f, downY = 0f;
    public boolean scrollLocked = false;
    public int moveCount = 0;
    public boolean touchDown = false;
    /**
     * While true, isRefreshMoved and isLoadMoreMoved report movement even with the header or
     * footer at rest, and the handlers receive it in onMove. computeScroll clears it when the
     * scroller stops.
     */
    public boolean isAnimationRunning = false;
    public float lastDeltaX;
    public float lastDeltaY;
    public int status = STATUS_DEFAULT;
    /**
     * When set, computeScroll turns loadMoreEnabled off as soon as the scroller finishes. The
     * constructor clears it when the attribute enables load-more.
     */
    public boolean shouldResetLoadMore = false;
    /**
     * While set, computeScroll only moves the footer to the scroller position. It is cleared on
     * the first move of a gesture and when the scroller finishes.
     */
    public boolean isFlingPending = false;
    /**
     * resistDistance divides by this value, so movement past a threshold advances the header or
     * footer at half speed.
     */
    public final float scrollFactorDivisor = 2;
    public final long cancelRefreshLoadMoreDuration = 200;
    public final long resetContentViewDuration = 100;
    public boolean needFooterAlphaAnim = true;
    public boolean needHeaderAlphaAnim = true;
    public boolean pendingRelease = false;
    /**
     * Largest offset along each edge that transContent, transHeader and transFooter accept.
     * onFinishInflate sets them to the display height (top, bottom) or width (start, end), and
     * onScroll also damps against them.
     */
    public int refreshLimitTop;
    public int loadMoreLimitBottom;
    public int loadMoreLimitEnd;
    public int refreshLimitStart;
    /**
     * onScroll multiplies each damped amount by this value. A positive scroll amount (content
     * pushed past its end) therefore moves the offset toward the footer, and a negative one toward
     * the header.
     */
    public final float scrollFactor = -1.0f;
    public final float velocityMultiplier = 1.0f;
    /**
     * Damping constants used in onScroll. The divisor is (|offset| / range) ^ dampingExponent *
     * dampingFactor + dampingBase * (1 + |offset| / range) ^ dampingPower, which is 1 at rest and
     * grows as the content is pulled further out.
     */
    public final float dampingFactor = 2.5f;
    public final float dampingExponent = 1;
    public final float dampingBase = 1;
    public final float dampingPower = 1.2f;
    /**
     * Set by onTouchEvent when a gesture starts outside the first child. dispatchTouchEvent then
     * drives onScroll from raw finger movement, ends the gesture with onStopNestedScroll, and
     * clears the flag on up or cancel.
     */
    public boolean isTouchOutside = false;
    public final EffectDuration nestedScrollHelper;
    public final boolean loadMoreAnimEnabled = true;
    /**
     * When true, onNestedPreFling consumes a fling aimed the way the content is pulled, so the
     * child does not fling. When false, it stops the running scroller and starts a new fling.
     */
    public boolean needForbiddenPreFling = true;
    /**
     * Receives onPrepare, onMove, onRelease, onRefresh, onReset and onComplete for the refresh
     * side. footerHandler receives the matching load-more calls plus onLoadMore.
     */
    public final AnimationTarget headerHandler;
    public ScrollListener transContentListener;
    public final CollapseState footerHandler;
    /**
     * Animator from 0 to 1 with linear timing, lasting resetContentViewDuration. Its per-frame and
     * end handling live in the listeners attached in the constructor.
     */
    public final ValueAnimator animator;

    /**
     * The handlers are created first, then attributes are read by their index in
     * StyleAttrIds.attrsLarge. The helpers and the animator are built only after that, so
     * enableNestedFling is already known when the child helper is enabled.
     */
    public NestedScrollRefreshLoadMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHandler = new AnimationTarget(this);
        footerHandler = new CollapseState(this);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleAttrIds.attrsLarge, 0, 0);
        try {
            int indexCount = a.getIndexCount();
            for (int i = 0; i < indexCount; i++) {
                int attr = a.getIndex(i);
                // Only indices present in the XML are visited, so unset attributes keep their
                // field initializers; for example, touchEnabled stays true.
                if (attr == 0) {
                    interceptTouchEnabled = a.getBoolean(attr, false);
                } else if (attr == 1) {
                    loadMoreEnabled = a.getBoolean(attr, false);
                    if (loadMoreEnabled) {
                        shouldResetLoadMore = false;
                    }
                } else if (attr == 9) {
                    touchEnabled = a.getBoolean(attr, true);
                } else if (attr == 5) {
                    refreshEnabled = a.getBoolean(attr, false);
                } else if (attr == 7) {
                    // The sign is normalized here: a dimension of -80 and one of 80 both yield 80.
                    float offset = a.getDimension(attr, 0f);
                    if (offset < 0) {
                        refreshHeaderMaxOffset = -offset;
                    } else {
                        refreshHeaderMaxOffset = offset;
                    }
                } else if (attr == 3) {
                    // The sign is normalized the other way: 80 and -80 both yield -80.
                    float offset = a.getDimension(attr, 0f);
                    if (offset > 0) {
                        loadMoreFooterMaxOffset = -offset;
                    } else {
                        loadMoreFooterMaxOffset = offset;
                    }
                } else if (attr == 4) {
                    enableNestedFling = a.getBoolean(attr, false);
                }
            }
        } finally {
            // The TypedArray is recycled even if reading an attribute throws.
            a.recycle();
        }
        nestedScrollHelper = new EffectDuration();
        nestedScrollingChildHelper = new NestedScrollingChildHelper(this);
        // Turns on this view's own nested-scrolling flag. The helper that dispatches to outer
        // parents follows enableNestedFling, and while it is disabled its dispatch calls report
        // that nothing was consumed.
        setNestedScrollingEnabled(true);
        nestedScrollingChildHelper.setNestedScrollingEnabled(enableNestedFling);
        animator = ValueAnimator.ofFloat(0, 1f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(resetContentViewDuration);
        animator.addUpdateListener(new SwitchingAnimatorListener(14, this));
        animator.addListener(new AnimatorCallbackAdapter(14, this));
    }

    /**
     * Cuts any running fling or spring short. Does nothing if the scroller is absent or already
     * finished.
     */
    public final void stopOverScroller() {
        if (overScroller != null && !overScroller.isFinished()) {
            overScroller.finish();
        }
    }

    /**
     * Maps an offset past a threshold to a slower one: the part beyond the threshold is halved and
     * the threshold itself kept. With refreshHeaderMaxOffset 200, an offset of 260 gives (200 +
     * 260) / 2 = 230; with loadMoreFooterMaxOffset -150, -190 gives -170. At the threshold the
     * result equals the input, so nothing jumps when resistance starts.
     */
    public final float resistDistance(float distance) {
        if (distance == 0) {
            return distance;
        }
        return ((distance > 0 ? refreshHeaderMaxOffset : loadMoreFooterMaxOffset) + distance) / scrollFactorDivisor;
    }

    /**
     * Load-more applies only when enabled and onFinishInflate kept a footer of type
     * CollapsibleView.
     */
    public final boolean canLoadMore() {
        boolean isVertical = isVertical();
        return isVertical ? (loadMoreEnabled && loadMoreFooter != null) && loadMoreEnabledBottom :
                (loadMoreEnabled && loadMoreFooter != null) && loadMoreEnabledEnd;
    }

    public final boolean isVertical() {
        return getOrientation() == VERTICAL;
    }

    /** The content is still moved off its place on either axis. */
    public final boolean hasOffset() {
        return contentView != null && (contentView.getTranslationX() != 0f || contentView.getTranslationY() != 0f);
    }

    /**
     * The framework calls this each frame after invalidate. While the scroller runs, it either
     * converts a fling that has hit an edge into a spring, or moves header, footer and content to
     * the scroller position. Once the scroller stops, it notifies the handlers and clears the
     * animation flags.
     */
    @Override
    public final void computeScroll() {
        if (overScroller != null && !overScroller.isFinished() && overScroller.computeScrollOffset()) {
            boolean delta;
            boolean isVertical = isVertical();
            if (isVertical) {
                // Deltas come from the scroller's own y position, which starts at 0 for each fling
                // begun in onNestedPreFling.
                int currY = overScroller.scrollerY.currentPosition;
                int deltaY = currY - lastScrollY;
                lastScrollY = currY;
                // A negative delta with no over-scroll active means the fling runs toward the top.
                // If the content is not pulled toward the footer and cannot scroll further up, the
                // fling's momentum goes to overScroll and this frame ends there.
                if (!isOverScrolling && deltaY < 0) {
                    boolean isMovingUp = moveDistance >= 0;
                    boolean cannotScrollUp = contentView instanceof ListView
                            ? !((ListView) contentView).canScrollList(-1) : !contentView.canScrollVertically(-1);
                    if (isMovingUp && cannotScrollUp) {
                        overScroll(deltaY, ORIENTATION_UP);
                        invalidate();
                        return;
                    }
                }
                // Mirror check for a fling running toward the bottom, with the content not pulled
                // toward the header and unable to scroll further down.
                if (!isOverScrolling && deltaY > 0) {
                    boolean isMovingDown = moveDistance <= 0;
                    boolean cannotScrollDown = contentView instanceof ListView
                            ? !((ListView) contentView).canScrollList(1) : !contentView.canScrollVertically(1);
                    if (isMovingDown && cannotScrollDown) {
                        overScroll(deltaY, ORIENTATION_DOWN);
                        invalidate();
                        return;
                    }
                }
                // In over-scroll mode the absolute scroller position, not the delta, becomes the
                // offset. The header moves if it is out of place, otherwise the footer does, and
                // transByFling then updates the handlers and the content.
                if (isFlingPending) {
                    if (isLoadMoreMoved()) {
                        transFooter(currY);
                    }
                } else if (isOverScrolling) {
                    boolean isRefreshMoved = isRefreshMoved();
                    if (isRefreshMoved) {
                        transHeader(currY);
                    } else if (isLoadMoreMoved()) {
                        transFooter(currY);
                    }
                    transByFling(currY);
                }
            } else {
                int currX = overScroller.scrollerX.currentPosition;
                int deltaX = currX - lastScrollX;
                lastScrollX = currX;
                // The horizontal branch repeats the vertical logic with x positions,
                // canScrollHorizontally and the LEFT and RIGHT directions.
                if (!isOverScrolling && deltaX < 0) {
                    boolean isMovingLeft = moveDistance >= 0;
                    boolean cannotScrollLeft = contentView instanceof ListView
                            ? !((ListView) contentView).canScrollList(-1) : !contentView.canScrollHorizontally(-1);
                    if (isMovingLeft && cannotScrollLeft) {
                        overScroll(deltaX, ORIENTATION_LEFT);
                        invalidate();
                        return;
                    }
                }
                if (!isOverScrolling && deltaX > 0) {
                    boolean isMovingRight = moveDistance <= 0;
                    boolean cannotScrollRight = contentView instanceof ListView
                            ? !((ListView) contentView).canScrollList(1) : !contentView.canScrollHorizontally(1);
                    if (isMovingRight && cannotScrollRight) {
                        overScroll(deltaX, ORIENTATION_RIGHT);
                        invalidate();
                        return;
                    }
                }
                if (isFlingPending) {
                    if (isLoadMoreMoved()) {
                        transFooter(currX);
                    }
                } else if (isOverScrolling) {
                    delta = isRefreshMoved();
                    if (delta) {
                        transHeader(currX);
                    } else if (isLoadMoreMoved()) {
                        transFooter(currX);
                    }
                    transByFling(currX);
                }
            }
            // Requests another frame, so computeScroll keeps running until the scroller finishes.
            invalidate();
        } else {
            StringUtils2.logValue(new StringBuilder("computeScroll finish! moveDistance: ").append(moveDistance)
                    .append(", lastMoveDistance: "), lastMoveDistance, TAG);
            // Completion is reported only for a header or footer back exactly at its laid-out
            // position. lastMoveDistance tells which side was last pulled: positive for the
            // header, negative for the footer.
            if (isOverScrolling || isFlingPending) {
                boolean isVertical = isVertical();
                if (isVertical) {
                    if (canRefresh() && refreshHeader.getY() == refreshHeaderPosition && lastMoveDistance > 0) {
                        headerHandler.onComplete();
                    }
                } else {
                    if (canRefresh() && refreshHeader.getX() == refreshHeaderPosition && lastMoveDistance > 0) {
                        headerHandler.onComplete();
                    }
                }
                isVertical = isVertical();
                if (isVertical) {
                    if (canLoadMore() && loadMoreFooter.getY() == loadMoreFooterPosition && loadMoreAnimEnabled && lastMoveDistance < 0) {
                        footerHandler.onComplete();
                    }
                } else {
                    if (canLoadMore() && loadMoreFooter.getX() == loadMoreFooterPosition && loadMoreAnimEnabled && lastMoveDistance < 0) {
                        footerHandler.onComplete();
                    }
                }
            }
            // These flags are cleared on every finished pass, so a stopped scroller leaves the
            // layout idle.
            isAnimationRunning = false;
            isOverScrolling = false;
            isFlingPending = false;
            if (shouldResetLoadMore) {
                loadMoreEnabled = false;
            }
        }
    }

    /**
     * The footer counts as moved when it is away from loadMoreFooterPosition or an animation is
     * flagged. The result is false whenever load-more is unavailable.
     */
    public final boolean isLoadMoreMoved() {
        boolean isVertical = isVertical();
        if (isVertical) {
            if (canLoadMore() && (loadMoreFooter.getY() != loadMoreFooterPosition || isAnimationRunning)) {
                return true;
            }
        } else {
            if (canLoadMore() && (loadMoreFooter.getX() != loadMoreFooterPosition || isAnimationRunning)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sees every touch before the children do. With touch disabled, the event is consumed without
     * reaching the children. Otherwise it records gesture state, drives onScroll for gestures that
     * began outside the content, negotiates interception during the first moves, and settles the
     * pull on release before passing the event on.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return true;
        }
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDown = true;
                moveCount = 0;
                scrollLocked = false;
                overScrollDirection = -1;
                downX = ev.getRawX();
                downY = ev.getRawY();
                lastDeltaX = 0.0f;
                lastDeltaY = 0.0f;

                // A new gesture on resting content starts from the idle status, dropping any
                // leftover one.
                if (moveDistance == 0 && status != STATUS_DEFAULT) {
                    setStatus(STATUS_DEFAULT);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float ufDeltaX;
                float ufDeltaY;
                // First move of the gesture: any running fling or spring is stopped, so the finger
                // takes over the offset.
                if (touchDown) {
                    scrollStarted = true;
                    isFlingPending = false;
                    isOverScrolling = false;
                    stopOverScroller();
                    touchDown = false;
                }
                // Deltas are cumulative from the down point, and onScroll is given the change
                // since the previous move. A finger moving down from 40 to 55 px gives 40 - 55 =
                // -15, which onScroll turns into a refresh-side offset change.
                ufDeltaX = ev.getRawX() - downX;
                ufDeltaY = ev.getRawY() - downY;
                if (isTouchOutside) {
                    boolean isVertical = isVertical();
                    if (isVertical) {
                        onScroll(lastDeltaY - ufDeltaY);
                    } else {
                        onScroll(lastDeltaX - ufDeltaX);
                    }
                }
                lastDeltaX = ufDeltaX;
                lastDeltaY = ufDeltaY;
                if (!scrollLocked && interceptTouchEnabled) {
                    ViewParent parent = getParent();
                    boolean isVertical = isVertical();
                    if (isVertical) {
                        // Vertically, this layout keeps the gesture from its parents when vertical
                        // movement dominates; horizontally, when horizontal movement is at least
                        // as large. The same choice goes to every entry in parentsList.
                        boolean shouldIntercept = Math.abs(ufDeltaX) < Math.abs(ufDeltaY);
                        parent.requestDisallowInterceptTouchEvent(shouldIntercept);
                        requestParentsDisallowIntercept(shouldIntercept);
                    } else {
                        boolean shouldIntercept = Math.abs(ufDeltaX) >= Math.abs(ufDeltaY);
                        parent.requestDisallowInterceptTouchEvent(shouldIntercept);
                        requestParentsDisallowIntercept(shouldIntercept);
                    }
                }
                // The third move sets the lock, so later moves leave the interception choice as it
                // stands.
                if (++moveCount > DISALLOW_INTERCEPT_COUNT_MAX) {
                    scrollLocked = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release, parents may intercept again, and each handler hears about the
                // release if its view is out of place. A gesture that began outside the content is
                // settled through the same path as the end of a nested scroll.
                scrollStarted = false;
                if (interceptTouchEnabled) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    requestParentsDisallowIntercept(false);
                }
                if (isRefreshMoved() && loadMoreAnimEnabled) {
                    headerHandler.onRelease();
                }
                if (isLoadMoreMoved() && loadMoreAnimEnabled) {
                    footerHandler.onRelease();
                }
                if (isTouchOutside) {
                    onStopNestedScroll(contentView);
                    isTouchOutside = false;
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Refresh applies only when enabled and onFinishInflate kept a header of type
     * EarbudStatusManager.
     */
    public final boolean canRefresh() {
        boolean isVertical = isVertical();
        return isVertical ? (refreshEnabled && refreshHeader != null) && refreshEnabledTop :
                (refreshEnabled && refreshHeader != null) && refreshEnabledStart;
    }

    /**
     * The header counts as moved when it is away from refreshHeaderPosition or an animation is
     * flagged. The result is false whenever refresh is unavailable.
     */
    public final boolean isRefreshMoved() {
        boolean isVertical = isVertical();
        if (isVertical) {
            if (canRefresh() && (refreshHeader.getY() != refreshHeaderPosition || isAnimationRunning)) {
                return true;
            }
        } else {
            if (canRefresh() && (refreshHeader.getX() != refreshHeaderPosition || isAnimationRunning)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return 取消刷新或加载更多的回弹时长
     */
    public long getCancelRefreshLoadMoreDuration() {
        return cancelRefreshLoadMoreDuration;
    }

    /**
     * Readable name of the current status, as produced by CommonUtils.
     */
    public String getCurrentStatus() {
        return CommonUtils.getRefreshStatusName(status);
    }

    /**
     * @return 加载足部最大偏移
     */
    public float getLoadMoreFooterMaxOffset() {
        return loadMoreFooterMaxOffset;
    }

    /**
     * @return 获取加载更多监听器
     */
    public EditButtonView getOnLoadMoreListener() {
        return loadMoreListener;
    }

    /**
     * @return 获取刷新监听器
     */
    public BarChartView getOnRefreshListener() {
        return refreshListener;
    }

    /**
     * @return NestedScrollRefreshLoadMoreLayout中内嵌的OverScroller
     */
    public ReboundOverScroller2 getOverScroller() {
        return overScroller;
    }

    /**
     * @return 刷新头部最大偏移
     */
    public float getRefreshHeaderMaxOffset() {
        return refreshHeaderMaxOffset;
    }

    /**
     * @return 内容视图复位动画的时长
     */
    public long getResetContentViewDuration() {
        return resetContentViewDuration;
    }

    /**
     * 滑动因子
     *
     * @return 默认为-1.0f
     */
    public float getScrollFactor() {
        return scrollFactor;
    }

    /**
     * 速度倍率
     *
     * @return 默认为1.0f
     */
    public float getVelocityMultiplier() {
        return velocityMultiplier;
    }

    /**
     * Applies a scroll amount the content could not use. It damps the amount and converts it to an
     * offset change, opens the refresh or load-more side from idle, and updates the swiping or
     * release status against the threshold. It then moves the header or footer and the content. A
     * zero amount changes nothing.
     */
    public final void onScroll(float distance) {
        if (distance == 0) {
            return;
        }
        float totalDistance = moveDistance;
        // The damping range follows the side the move heads toward: a positive amount heads to the
        // footer, so it uses the bottom or end limit.
        float totalRange = isVertical() ? (distance > 0 ? loadMoreLimitBottom : refreshLimitTop) :
                (distance > 0 ? loadMoreLimitEnd : refreshLimitStart);

        // Damp the scroll the further the content is already pulled out
        if (totalRange != 0) {
            // With range 2000 and the content already 400 px out, the ratio is 0.2 and
            // interpolation is 1.2^1.2 ≈ 1.245, so damping is 0.2 * 2.5 + 1.245 ≈ 1.745 and an
            // amount of 30 becomes (int) 17.19 = 17. At rest the damping is 1, and the cast drops
            // fractions.
            float interpolation = (float) Math.pow(1 + Math.abs(moveDistance) / totalRange, dampingPower);
            float damping = (float) Math.pow(Math.abs(moveDistance) / totalRange, dampingExponent) * dampingFactor + dampingBase * interpolation;
            distance = (int) (distance / damping);
        }

        float delta = distance * scrollFactor;
        totalDistance += delta;

        // A side can be opened only from idle: a positive total opens refresh, a negative one
        // opens load-more, and onPrepare is sent at that moment.
        if (status == STATUS_DEFAULT) {
            if (canRefresh() && totalDistance > 0) {
                SybeNixLog.logVerbose(TAG, "distance > 0 onScroll mStatus:" + status + ", case of isStatusDefault will call mRefreshCallback.onPrepare()");
                headerHandler.onPrepare();
                setStatus(STATUS_SWIPING_TO_REFRESH);
            } else if (canLoadMore() && totalDistance < 0) {
                SybeNixLog.logVerbose(TAG, "distance < 0 onScroll mStatus:" + status + ", case of isStatusDefault will call mLoadMoreCallback.onPrepare()");
                if (loadMoreAnimEnabled) {
                    footerHandler.onPrepare();
                }
                setStatus(STATUS_SWIPING_TO_LOAD_MORE);
            }
        }

        // Once the status is release-to-refresh, it stays there while the pull continues. Other
        // refresh-side statuses are compared with the threshold: with a threshold of 200, a total
        // of 210 becomes release-to-refresh and 150 becomes swiping.
        if (canRefresh() && status < STATUS_DEFAULT) {
            if (status != STATUS_RELEASE_TO_REFRESH) {
                if (totalDistance >= refreshHeaderMaxOffset) {
                    SybeNixLog.logVerbose(TAG, "onScroll mStatus:" + status + "--> STATUS.STATUS_RELEASE_TO_REFRESH");
                    setStatus(STATUS_RELEASE_TO_REFRESH);
                } else {
                    SybeNixLog.logVerbose(TAG, "onScroll mStatus:" + status + "--> STATUS.STATUS_SWIPING_TO_REFRESH");
                    setStatus(STATUS_SWIPING_TO_REFRESH);
                }
            }
            transHeader(totalDistance);
        } else if (canLoadMore() && status > STATUS_DEFAULT) {
            if (status != STATUS_RELEASE_TO_LOAD_MORE) {
                if (totalDistance <= loadMoreFooterMaxOffset) {
                    SybeNixLog.logVerbose(TAG, "onScroll mStatus:" + status + "--> STATUS.STATUS_RELEASE_TO_LOAD_MORE");
                    setStatus(STATUS_RELEASE_TO_LOAD_MORE);
                } else {
                    SybeNixLog.logVerbose(TAG, "onScroll mStatus:" + status + "--> STATUS.STATUS_SWIPING_TO_LOAD_MORE");
                    setStatus(STATUS_SWIPING_TO_LOAD_MORE);
                }
            }
            transFooter(totalDistance);
        }

        // The content moves whichever side is active, but transContent ignores totals beyond the
        // display-size limits, which leaves moveDistance unchanged.
        transContent(totalDistance);
    }

    /**
     * Moves the header or footer to a scroller position during an over-scroll, using
     * overScrollDirection to pick the side, and then always passes the position on to
     * transContent. The parameter shadows the field, so every check here reads the scroller
     * position.
     */
    public final void transByFling(float moveDistance) {
        // Up/left over-scrolls move the refresh header, down/right ones the load-more footer
        boolean isFlingUp = overScrollDirection == ORIENTATION_UP || overScrollDirection == ORIENTATION_LEFT;
        if (isFlingUp) {
            boolean exceedsRange = isVertical() ?
                    Math.abs(moveDistance) > Math.max(refreshLimitTop, loadMoreLimitBottom) :
                    Math.abs(moveDistance) > Math.max(loadMoreLimitEnd, refreshLimitStart);
            // Header side: only non-negative positions within range count. At or beyond the
            // threshold the header moves by resistDistance, and onMove is told that the threshold
            // was reached.
            if (canRefresh() && !(moveDistance < 0) && !exceedsRange) {
                if (needHeaderAlphaAnim) {
                    setHeaderAlpha(moveDistance);
                }
                boolean exceedsMaxOffset = !(moveDistance < refreshHeaderMaxOffset);
                float adjustedMoveDistance;
                if (exceedsMaxOffset) {
                    adjustedMoveDistance = resistDistance(moveDistance);
                    headerHandler.onMove((int) adjustedMoveDistance, true, true, !isAnimationRunning);
                } else {
                    adjustedMoveDistance = moveDistance;
                    headerHandler.onMove((int) adjustedMoveDistance, false, true, !isAnimationRunning);
                }
                if (isVertical()) {
                    refreshHeader.setTranslationY(adjustedMoveDistance);
                } else {
                    refreshHeader.setTranslationX(adjustedMoveDistance);
                }
            }
        } else {
            boolean isValidDirection = overScrollDirection == ORIENTATION_DOWN || overScrollDirection == ORIENTATION_RIGHT;
            boolean exceedsRange = isVertical() ?
                    Math.abs(moveDistance) > Math.max(refreshLimitTop, loadMoreLimitBottom) :
                    Math.abs(moveDistance) > Math.max(loadMoreLimitEnd, refreshLimitStart);
            // Footer side: positions short of the threshold move the footer directly. Once a fling
            // carries the footer past the threshold while the status is idle, the status jumps to
            // loading-more and onLoadMore is called. The new status keeps this from repeating on
            // later frames.
            if (isValidDirection && canLoadMore() && !(moveDistance > 0) && !exceedsRange) {
                if (needFooterAlphaAnim) {
                    setFooterAlpha(moveDistance);
                }
                if (moveDistance > loadMoreFooterMaxOffset) {
                    if (isVertical()) {
                        loadMoreFooter.setTranslationY(moveDistance);
                    } else {
                        loadMoreFooter.setTranslationX(moveDistance);
                    }
                    if (loadMoreAnimEnabled) {
                        SybeNixLog.logVerbose(TAG, "transFooterByFling(): onMove distance = " + moveDistance);
                        footerHandler.onMove((int) moveDistance, false, true, !isAnimationRunning);
                    }
                } else if (status == STATUS_DEFAULT) {
                    float distance = resistDistance(moveDistance);
                    if (isVertical()) {
                        loadMoreFooter.setTranslationY(distance);
                    } else {
                        loadMoreFooter.setTranslationX(distance);
                    }
                    setStatus(STATUS_LOADING_MORE);
                    if (loadMoreAnimEnabled) {
                        SybeNixLog.logVerbose(TAG, "transFooterByFling(): onLoadMore");
                        footerHandler.onMove((int) distance, true, true, !isAnimationRunning);
                        footerHandler.onLoadMore();
                    }
                }
            }
        }

        transContent(moveDistance);
    }

    /**
     * Switches from following a fling to springing back. It marks the over-scroll, remembers the
     * direction, and starts a spring on the layout axis seeded with the fling's current velocity,
     * negated. On the footer side with load-more available, the footer handler is prepared first
     * and the spring's second argument is loadMoreFooterMaxOffset instead of 0.
     */
    public final void overScroll(int offset, int direction) {
        isOverScrolling = true;
        overScrollDirection = direction;
        float offsetValue = offset;

        if (isVertical()) {
            int velocity = (int) (overScroller.scrollerY.currentVelocity * velocityMultiplier);
            SybeNixLog.logVerbose(TAG, "overScroll offset= " + offsetValue + " velocity= " + velocity + ", orientation= " + direction);

            if (direction == ORIENTATION_UP) {
                headerHandler.onPrepare();
                overScroller.startSpringY(0, 0, -velocity);
            } else if (direction == ORIENTATION_DOWN) {
                if (canLoadMore()) {
                    if (loadMoreAnimEnabled) {
                        footerHandler.onPrepare();
                    }
                    overScroller.startSpringY(0, (int) loadMoreFooterMaxOffset, -velocity);
                } else {
                    overScroller.startSpringY(0, 0, -velocity);
                }
            }
        } else {
            int velocity = (int) (overScroller.scrollerX.currentVelocity * velocityMultiplier);
            SybeNixLog.logVerbose(TAG, "overScroll offset= " + offsetValue + " velocity= " + velocity + ", orientation= " + direction);

            if (direction == ORIENTATION_LEFT) {
                headerHandler.onPrepare();
                overScroller.startSpringX(0, 0, -velocity);
            } else if (direction == ORIENTATION_RIGHT) {
                if (canLoadMore()) {
                    if (loadMoreAnimEnabled) {
                        footerHandler.onPrepare();
                    }
                    overScroller.startSpringX(0, (int) loadMoreFooterMaxOffset, -velocity);
                } else {
                    overScroller.startSpringX(0, 0, -velocity);
                }
            }
        }

        // Schedules computeScroll for the next animation frame, so the spring is followed.
        postInvalidateOnAnimation();
    }

    /**
     * Passes the same disallow-intercept choice to every extra parent in parentsList.
     */
    public final void requestParentsDisallowIntercept(boolean shouldDisallowIntercept) {
        for (Object p : parentsList) {
            ViewParent parent = (ViewParent) p;
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(shouldDisallowIntercept);
            }
        }
    }

    /**
     * Fades the footer in with its pull: alpha is 0 at rest, proportional between rest and the
     * threshold, and opaque beyond it. With loadMoreFooterMaxOffset -150, -75 gives 0.5 and -200
     * gives 1. Positive offsets leave alpha untouched.
     */
    public final void setFooterAlpha(float mMoveDistance) {
        if (mMoveDistance == 0) {
            if (loadMoreFooter.getAlpha() != 0) {
                loadMoreFooter.setAlpha(0);
            }
            SybeNixLog.logVerbose(TAG, "footer alpha: 0");
            return;
        }
        if (mMoveDistance < 0) {
            if (mMoveDistance < loadMoreFooterMaxOffset) {
                if (loadMoreFooter.getAlpha() != 1) {
                    loadMoreFooter.setAlpha(1);
                }
            } else {
                float alpha = mMoveDistance / loadMoreFooterMaxOffset;
                if (alpha < 0) {
                    alpha = 0;
                }
                if (alpha > 1) {
                    alpha = 1;
                }
                loadMoreFooter.setAlpha(alpha);
                SybeNixLog.logVerbose(TAG, "footer alpha: " + alpha);
            }
            return;
        }
    }

    /**
     * Header counterpart: with refreshHeaderMaxOffset 200, an offset of 50 gives 0.25 and anything
     * above 200 gives 1. Negative offsets leave alpha untouched.
     */
    public final void setHeaderAlpha(float mMoveDistance) {
        if (mMoveDistance == 0) {
            if (refreshHeader.getAlpha() != 0) {
                refreshHeader.setAlpha(0);
            }
            SybeNixLog.logVerbose(TAG, "header alpha: 0");
            return;
        }
        if (mMoveDistance > 0) {
            if (mMoveDistance > refreshHeaderMaxOffset) {
                if (refreshHeader.getAlpha() != 1) {
                    refreshHeader.setAlpha(1);
                }
            } else {
                float alpha = mMoveDistance / refreshHeaderMaxOffset;
                if (alpha < 0) {
                    alpha = 0;
                }
                if (alpha > 1) {
                    alpha = 1;
                }
                refreshHeader.setAlpha(alpha);
                SybeNixLog.logVerbose(TAG, "header alpha: " + alpha);
            }
            return;
        }
    }

    /**
     * The only place moveDistance changes. It rejects offsets beyond the display-size limits,
     * shifts the old value into lastMoveDistance, translates the content along the axis, and tells
     * transContentListener.
     */
    public final void transContent(float distance) {
        if ((!refreshEnabledStart || !refreshEnabledTop) && distance > 0) {
            return;
        }
        if ((!loadMoreEnabledEnd || !loadMoreEnabledBottom) && distance < 0) {
            return;
        }
        boolean isVertical = isVertical();
        if (isVertical) {
            boolean isInvalidVertical = Math.abs(distance) > Math.max(refreshLimitTop, loadMoreLimitBottom);
            if (isInvalidVertical) {
                return;
            }
        } else {
            boolean isInvalidHorizontal = Math.abs(distance) > Math.max(loadMoreLimitEnd, refreshLimitStart);
            if (isInvalidHorizontal) {
                return;
            }
        }
        SybeNixLog.logVerbose(TAG, "transContent:" + distance);
        // Both offsets update even when there is no content view, so computeScroll still sees the
        // latest pair.
        lastMoveDistance = moveDistance;
        moveDistance = distance;
        if (contentView != null) {
            boolean isVertical2 = isVertical();
            if (isVertical2) {
                contentView.setTranslationY(moveDistance);
            } else {
                contentView.setTranslationX(moveDistance);
            }
            if (transContentListener != null) {
                transContentListener.OnTransContent(moveDistance);
            }
        }
    }

    /**
     * Moves the footer for a negative offset within range. Offsets not yet past
     * loadMoreFooterMaxOffset are applied directly, offsets beyond it go through resistDistance,
     * and the footer handler learns which case applied. Positive offsets or an unavailable
     * load-more leave the footer alone.
     */
    public final void transFooter(float distance) {
        if (!canLoadMore()) {
            return;
        }
        if (distance > 0) {
            return;
        }
        boolean isVertical = isVertical();
        if (isVertical) {
            boolean isInvalidVertical = Math.abs(distance) > Math.max(refreshLimitTop, loadMoreLimitBottom);
            if (isInvalidVertical) {
                return;
            }
        } else {
            boolean isInvalidHorizontal = Math.abs(distance) > Math.max(loadMoreLimitEnd, refreshLimitStart);
            if (isInvalidHorizontal) {
                return;
            }
        }
        if (needFooterAlphaAnim) {
            setFooterAlpha(distance);
        }
        float adjustedDistance = distance;
        if (distance > loadMoreFooterMaxOffset) {
            if (isVertical()) {
                loadMoreFooter.setTranslationY(distance);
            } else {
                loadMoreFooter.setTranslationX(distance);
            }
            if (loadMoreAnimEnabled) {
                footerHandler.onMove((int) adjustedDistance, false, false, !isAnimationRunning);
            }
        } else {
            adjustedDistance = resistDistance(distance);
            if (isVertical()) {
                loadMoreFooter.setTranslationY(adjustedDistance);
            } else {
                loadMoreFooter.setTranslationX(adjustedDistance);
            }
            if (loadMoreAnimEnabled) {
                footerHandler.onMove((int) adjustedDistance, true, false, !isAnimationRunning);
            }
        }
    }

    /**
     * Stops any running fling or spring and drops both listeners when the view leaves the window.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopOverScroller();
        refreshListener = null;
        loadMoreListener = null;
    }

    /**
     * Assigns roles to one to three children. One child is the content. With two, they are header
     * plus content when the first is an EarbudStatusManager, otherwise content plus footer. With
     * three, they are header, content and footer. A header that is not an EarbudStatusManager, or
     * a footer that is not a CollapsibleView, is dropped, which disables that side. Zero or more
     * than three children throw.
     */
    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        if (count <= 0) {
            throw new RuntimeException(TAG + "至少包含1个子view!");
        } else if (count > 3) {
            throw new RuntimeException(TAG + "最多支持3个子View!");
        } else if (count == 1) {
            contentView = getChildAt(0);
        } else if (count == 2) {
            View child1 = getChildAt(0);
            if (child1 instanceof EarbudStatusManager) {
                refreshHeader = child1;
                contentView = getChildAt(1);
            } else {
                contentView = child1;
                loadMoreFooter = getChildAt(1);
                if (!(loadMoreFooter instanceof CollapsibleView)) {
                    loadMoreFooter = null;
                }
            }
        } else {
            refreshHeader = getChildAt(0);
            contentView = getChildAt(1);
            loadMoreFooter = getChildAt(2);
            if (!(refreshHeader instanceof EarbudStatusManager)) {
                refreshHeader = null;
            }
            if (!(loadMoreFooter instanceof CollapsibleView)) {
                loadMoreFooter = null;
            }
        }

        // The content must not be an OptionItem, EarbudStatusManager or CollapsibleView, or
        // inflation fails.
        if (contentView == null || contentView instanceof OptionItem || contentView instanceof EarbudStatusManager || contentView instanceof CollapsibleView) {
            throw new RuntimeException(TAG + "必须包含一个可滑动view");
        }
        if (refreshHeader == null || !(refreshHeader instanceof EarbudStatusManager)) {
            SybeNixLog.logVerbose(TAG, "refresh header is null, refresh disabled!");
        }
        if (loadMoreFooter == null || !(loadMoreFooter instanceof CollapsibleView)) {
            SybeNixLog.logVerbose(TAG, "load more header is null, load more disabled!");
        }

        if (contentView != null) {
            // Scroll changes of the content go to a ScrollChangeDispatcher bound to this layout.
            contentView.setOnScrollChangeListener(new ScrollChangeDispatcher(this, 1));
        }

        // The scroller is created only once, with overscroll turned off on both axes. Edges are
        // handled by computeScroll and overScroll instead.
        if (overScroller == null) {
            ReboundOverScroller2 scroller = new ReboundOverScroller2(getContext(), null);
            overScroller = scroller;
            scroller.scrollerX.overScrollAllowed = false;
            scroller.scrollerY.overScrollAllowed = false;
        }

        int screenHeight = SpringEffectHelper.getDisplayHeight(getContext());
        int screenWidth = SpringEffectHelper.getDisplayWidth(getContext());

        // Each edge may move by up to the display height (vertical) or width (horizontal).
        refreshLimitTop = refreshEnabledTop ? screenHeight : 0;
        loadMoreLimitBottom = loadMoreEnabledBottom ? screenHeight : 0;
        refreshLimitStart = refreshEnabledStart ? screenWidth : 0;
        loadMoreLimitEnd = loadMoreEnabledEnd ? screenWidth : 0;
    }

    /**
     * LinearLayout lays the children out first, then this method repositions them. The header goes
     * just before the start edge, the content at the padding, and the footer just past the end
     * edge. It also records the rest positions and raises the thresholds to the header and footer
     * lengths.
     */
    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int selfWidth = getMeasuredWidth();
        int selfHeight = getMeasuredHeight();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        if (refreshHeader != null) {
            refreshHeaderLength = isVertical() ? refreshHeader.getMeasuredHeight() : refreshHeader.getMeasuredWidth();
            StringUtils2.logValue(new StringBuilder("mRefreshHeaderLength: "), refreshHeaderLength, TAG);
            if (refreshHeaderMaxOffset < refreshHeaderLength) {
                refreshHeaderMaxOffset = refreshHeaderLength;
            }
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) refreshHeader.getLayoutParams();
            int headerL, headerT, headerR, headerB;
            boolean vertical = isVertical();
            if (vertical) {
                headerL = paddingLeft + lp.leftMargin;
                // The header's top sits one header length above the padding. With padding 0,
                // margin 0 and height 120, the top is -120, so the header stays hidden until the
                // content is pulled down by that much.
                headerT = (int) (paddingTop + lp.topMargin - refreshHeaderLength);
            } else {
                headerL = (int) (paddingLeft + lp.leftMargin - refreshHeaderLength);
                headerT = paddingTop + lp.topMargin;
            }
            headerR = headerL + refreshHeader.getMeasuredWidth();
            headerB = headerT + refreshHeader.getMeasuredHeight();
            refreshHeaderPosition = isVertical() ? headerT : headerL;
            refreshHeader.layout(headerL, headerT, headerR, headerB);
        }

        if (contentView != null) {
            contentLength = isVertical() ? contentView.getMeasuredHeight() : contentView.getMeasuredWidth();
            SybeNixLog.logVerbose(TAG, "mContentViewLength: " + contentLength);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            int contentL = paddingLeft + lp.leftMargin;
            int contentT = paddingTop + lp.topMargin;
            int contentR = contentL + contentView.getMeasuredWidth();
            int contentB = contentT + contentView.getMeasuredHeight();
            contentView.layout(contentL, contentT, contentR, contentB);
            // Brought to front so the translated content draws over the header and footer.
            contentView.bringToFront();
        }

        if (loadMoreFooter != null) {
            loadMoreFooterLength = isVertical() ? loadMoreFooter.getMeasuredHeight() : loadMoreFooter.getMeasuredWidth();
            StringUtils2.logValue(new StringBuilder("mLoadMoreFooterLength: "), loadMoreFooterLength, TAG);
            if (loadMoreFooterMaxOffset > -loadMoreFooterLength) {
                loadMoreFooterMaxOffset = -loadMoreFooterLength;
            }
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) loadMoreFooter.getLayoutParams();
            int footerL, footerT, footerR, footerB;
            boolean vertical = isVertical();
            if (vertical) {
                // The footer's bottom sits one footer length beyond the inner bottom edge, so the
                // footer starts fully outside the view.
                footerB = (int) (selfHeight - paddingBottom - lp.bottomMargin + loadMoreFooterLength);
                footerR = selfWidth - paddingRight - lp.rightMargin;
            } else {
                footerB = selfHeight - paddingBottom - lp.bottomMargin;
                footerR = (int) (selfWidth - paddingRight - lp.rightMargin + loadMoreFooterLength);
            }
            footerL = footerR - loadMoreFooter.getMeasuredWidth();
            footerT = footerB - loadMoreFooter.getMeasuredHeight();
            loadMoreFooterPosition = isVertical() ? footerT : footerL;
            loadMoreFooter.layout(footerL, footerT, footerR, footerB);
        }
        StringUtils2.logValue(new StringBuilder("header length: ").append(refreshHeaderLength)
                .append(", header max offset: ").append(refreshHeaderMaxOffset).append(" --- footer length: ")
                .append(loadMoreFooterLength).append(", footer max offset: "), loadMoreFooterMaxOffset, TAG);
    }

    /**
     * After LinearLayout measures, each child is measured again with no space marked as used.
     * Every child may therefore take the full size instead of sharing it along the axis.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        SybeNixLog.logVerbose(TAG, "onMeasure child count: " + childCount);

        for (int i = 0; i < childCount; ++i) {
            View childView = getChildAt(i);
            measureChildWithMargins(childView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    /**
     * Fling reports that come after the child has flung are passed straight to outer parents
     * through the helper.
     */
    @Override
    public final boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return nestedScrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    /**
     * Starts this layout's own fling with the child's velocity, so computeScroll can notice when
     * the content reaches an edge. It returns true instead while an over-scroll runs, or when
     * needForbiddenPreFling blocks a fling aimed the way the content is pulled. Otherwise it
     * returns the outer parents' answer, so the child still flings unless a parent consumed the
     * fling.
     */
    @Override
    public final boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        StringUtils2.logValue(new StringBuilder("onNestedPreFling, velocityX = ").append(velocityX)
                .append(", velocityY = ").append(velocityY).append(", moveDistance = "), moveDistance, TAG);
        // With all four edge flags final and true, flingAllowed is true for every velocity.
        boolean flingAllowed = isVertical()
                ? (refreshEnabledTop || !(velocityY < 0)) && (loadMoreEnabledBottom || !(velocityY > 0))
                : (loadMoreEnabledEnd || !(velocityX < 0)) && (refreshEnabledStart || !(velocityX > 0));
        if (moveDistance != 0 || flingAllowed) {
            if (isOverScrolling) {
                SybeNixLog.logVerbose(TAG, "PreFling forbidden, Is over scrolling!");
                return true;
            }
            // Fling towards the side the content is currently pulled to
            boolean canFlingPrevious = isVertical()
                    ? velocityY > 0 && moveDistance > 0 || velocityY < 0 && moveDistance < 0
                    : velocityX > 0 && moveDistance > 0 || velocityX < 0 && moveDistance < 0;
            if (canFlingPrevious) {
                if (needForbiddenPreFling) {
                    SybeNixLog.logVerbose(TAG, "PreFling forbidden!");
                    return true;
                } else {
                    stopOverScroller();
                }
            }
            // lastScrollY is zeroed because the fling starts at 0 and computeScroll measures each
            // delta from the previous position. The bounds leave the position unlimited on this
            // axis.
            if (isVertical()) {
                lastScrollY = 0;
                overScroller.fling(0, 0, (int) velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
            } else {
                lastScrollX = 0;
                overScroller.fling(0, (int) velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
            }
            invalidate();
        }

        return nestedScrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    /**
     * Before the child scrolls, uses the scroll to return pulled-out content. This applies when
     * the content is pulled toward the header and the child scrolls forward, or pulled toward the
     * footer and the child scrolls backward. The layout consumes the amount that closes the gap
     * and hands any remainder to outer parents.
     */
    @Override
    public final void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        StringUtils2.logValue(new StringBuilder("onNestedPreScroll: ").append(dx).append(", ").append(dy)
                .append(", moveDistance: "), moveDistance, TAG);

        if (isVertical()) {
            if (dy > 0 && moveDistance > 0) {
                // With the content 30 px out and dy 50, 30 is consumed (the float is truncated
                // into the int array), header and content reset to 0, and the remaining 20 is
                // offered to parents.
                if (dy > moveDistance) {
                    consumed[1] += moveDistance;

                    if (canRefresh()) {
                        transHeader(0f);
                        setStatus(STATUS_DEFAULT);
                        headerHandler.onReset();
                    }

                    transContent(0);
                    int remainder = (int) (dy - moveDistance);
                    if (nestedScrollingChildHelper.dispatchNestedPreScroll(dx, remainder, scrollConsumed, parentOffsetInWindow, 0)) {
                        consumed[0] += scrollConsumed[0];
                        consumed[1] += scrollConsumed[1];
                    }
                    return;
                }

                // Otherwise the whole dy is consumed. With the content 100 px out and dy 40, the
                // new offset is 60. Its status is release-to-refresh above the threshold, swiping
                // above 0, and idle with a handler reset at 0.
                consumed[1] += dy;

                if (canRefresh()) {
                    transHeader(moveDistance + (-dy));
                    if (moveDistance + (-dy) > refreshHeaderMaxOffset) {
                        setStatus(STATUS_RELEASE_TO_REFRESH);
                    } else if (moveDistance + (-dy) > 0) {
                        setStatus(STATUS_SWIPING_TO_REFRESH);
                    } else {
                        setStatus(STATUS_DEFAULT);
                        headerHandler.onReset();
                    }
                }

                transContent(moveDistance + (-dy));
                if (nestedScrollingChildHelper.dispatchNestedPreScroll(dx, 0, scrollConsumed, parentOffsetInWindow, 0)) {
                    consumed[0] += scrollConsumed[0];
                }
                return;
            }

            // Footer mirror: offsets are negative, so a backward scroll (dy < 0) shrinks the pull.
            // With the content at -30 and dy -50, -30 is consumed and -20 goes on to parents.
            if (dy < 0 && moveDistance < 0) {
                if (dy < moveDistance) {
                    consumed[1] += moveDistance;

                    if (canLoadMore()) {
                        transFooter(0f);
                        setStatus(STATUS_DEFAULT);
                        if (loadMoreAnimEnabled) {
                            footerHandler.onReset();
                        }
                    }

                    transContent(0);
                    int remainder = (int) (dy - moveDistance);
                    if (nestedScrollingChildHelper.dispatchNestedPreScroll(dx, remainder, scrollConsumed, parentOffsetInWindow, 0)) {
                        consumed[0] += scrollConsumed[0];
                        consumed[1] += scrollConsumed[1];
                    }
                    return;
                }

                consumed[1] += dy;

                if (canLoadMore()) {
                    transFooter(-dy + moveDistance);
                    if (moveDistance + (-dy) < loadMoreFooterMaxOffset) {
                        setStatus(STATUS_RELEASE_TO_LOAD_MORE);
                    } else if (moveDistance + (-dy) < 0) {
                        setStatus(STATUS_SWIPING_TO_LOAD_MORE);
                    } else {
                        setStatus(STATUS_DEFAULT);
                        if (loadMoreAnimEnabled) {
                            footerHandler.onReset();
                        }
                    }
                }

                transContent(moveDistance + (-dy));
                if (nestedScrollingChildHelper.dispatchNestedPreScroll(dx, 0, scrollConsumed, parentOffsetInWindow, 0)) {
                    consumed[0] += scrollConsumed[0];
                }
                return;
            }

            // Content at rest: when nested fling is enabled during a touch, forward scrolls are
            // offered to outer parents first.
            if (enableNestedFling && scrollStarted && dy > 0) {
                if (nestedScrollingChildHelper.dispatchNestedPreScroll(dx, dy, scrollConsumed, parentOffsetInWindow, 0)) {
                    consumed[0] += scrollConsumed[0];
                    consumed[1] += scrollConsumed[1];
                }
            }
        } else {
            // The horizontal branch mirrors the vertical ones, using dx and consumed[0].
            if (dx > 0 && moveDistance > 0) {
                if (dx > moveDistance) {
                    consumed[0] += moveDistance;
                    if (canRefresh()) {
                        transHeader(0f);
                        setStatus(STATUS_DEFAULT);
                        headerHandler.onReset();
                    }
                    transContent(0);
                    int remainingDx = (int) (dx - moveDistance);
                    if (nestedScrollingChildHelper.dispatchNestedPreScroll(remainingDx, dy, scrollConsumed, parentOffsetInWindow, 0)) {
                        consumed[0] += scrollConsumed[0];
                        consumed[1] += scrollConsumed[1];
                    }
                } else {
                    consumed[0] += dx;
                    if (canRefresh()) {
                        transHeader(moveDistance + (-dx));
                        if (moveDistance + (-dx) > refreshHeaderMaxOffset) {
                            setStatus(STATUS_RELEASE_TO_REFRESH);
                        } else if (moveDistance + (-dx) > 0) {
                            setStatus(STATUS_SWIPING_TO_REFRESH);
                        } else {
                            setStatus(STATUS_DEFAULT);
                            headerHandler.onReset();
                        }
                    }
                    transContent(moveDistance + (-dx));
                    if (nestedScrollingChildHelper.dispatchNestedPreScroll(0, dy, scrollConsumed, parentOffsetInWindow, 0)) {
                        consumed[1] += scrollConsumed[1];
                    }
                }
            } else if (dx < 0 && moveDistance < 0) {
                if (dx < moveDistance) {
                    consumed[0] = (int) (consumed[0] + moveDistance);
                    if (canLoadMore()) {
                        transFooter(0f);
                        setStatus(STATUS_DEFAULT);
                        if (loadMoreAnimEnabled) {
                            footerHandler.onReset();
                        }
                    }
                    transContent(0);
                    if (nestedScrollingChildHelper.dispatchNestedPreScroll((int) (dx - moveDistance), dy, scrollConsumed, parentOffsetInWindow, 0)) {
                        consumed[0] += scrollConsumed[0];
                        consumed[1] += scrollConsumed[1];
                    }
                } else {
                    consumed[0] += dx;
                    if (canLoadMore()) {
                        transFooter(moveDistance + (-dx));
                        if (moveDistance + (-dx) < loadMoreFooterMaxOffset) {
                            setStatus(STATUS_RELEASE_TO_LOAD_MORE);
                        } else if (moveDistance + (-dx) < 0) {
                            setStatus(STATUS_SWIPING_TO_LOAD_MORE);
                        } else {
                            setStatus(STATUS_DEFAULT);
                            if (loadMoreAnimEnabled) {
                                footerHandler.onReset();
                            }
                        }
                    }
                    transContent(moveDistance + (-dx));
                    if (nestedScrollingChildHelper.dispatchNestedPreScroll(0, dy, scrollConsumed, parentOffsetInWindow, 0)) {
                        consumed[1] += scrollConsumed[1];
                    }
                }
            } else if (enableNestedFling && scrollStarted && dx > 0) {
                if (nestedScrollingChildHelper.dispatchNestedPreScroll(dx, dy, scrollConsumed, parentOffsetInWindow, 0)) {
                    consumed[0] += scrollConsumed[0];
                    consumed[1] += scrollConsumed[1];
                }
            }
        }
    }

    /**
     * Gives outer parents the leftovers first. The offset they report, plus what the child left
     * unconsumed, is then applied as a pull through onScroll. If no parent scrolled, the direct
     * parent is asked not to intercept.
     */
    @Override
    public final void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        StringUtils2.logValue(new StringBuilder("onNestedScroll, Consumed = ").append(dxConsumed).append(", ")
                .append(dyConsumed).append(", Unconsumed = ").append(dxUnconsumed).append(", ")
                .append(dyUnconsumed).append(", moveDistance: "), moveDistance, TAG);

        boolean scrolled = nestedScrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, parentOffsetInWindow, 0);

        SybeNixLog.logVerbose(TAG, "scrolled: " + scrolled + ", mParentOffsetInWindow: " + parentOffsetInWindow[0] + ", " + parentOffsetInWindow[1]);

        if (!scrolled) {
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }

        boolean isVertical = isVertical();
        if (isVertical) {
            // For example, dyUnconsumed 12 with no parent shift gives onScroll(12), which moves
            // the content toward the footer.
            int offset = parentOffsetInWindow[1] + dyUnconsumed;
            onScroll(offset);
        } else {
            int offset = parentOffsetInWindow[0] + dxUnconsumed;
            onScroll(offset);
        }
    }

    /**
     * Records the axes in nestedScrollHelper and starts a nested scroll toward outer parents,
     * limited to this layout's axis; the 0 passed is the touch type.
     */
    @Override
    public final void onNestedScrollAccepted(View child, View target, int axes) {
        nestedScrollHelper.axes = axes;
        nestedScrollingChildHelper.startNestedScroll(axes & (isVertical() ? View.SCROLL_AXIS_VERTICAL : View.SCROLL_AXIS_HORIZONTAL), 0);
    }

    /**
     * Accepts nested scrolls only on the axis that matches the orientation.
     */
    @Override
    public final boolean onStartNestedScroll(View child, View target, int axes) {
        boolean isVertical = isVertical();
        if (isVertical) {
            return (axes & View.SCROLL_AXIS_VERTICAL) != 0;
        }
        return (axes & View.SCROLL_AXIS_HORIZONTAL) != 0;
    }

    /**
     * Settles a pull at the end of a gesture. Past a threshold, the scroller carries the content
     * to that threshold and refresh or load-more starts. Otherwise the content returns to 0,
     * unless a refresh or a status accepted by CommonUtils.isType3 is under way. isOverScrolling
     * is set, so computeScroll moves the header, footer and content with the scroller.
     */
    @Override
    public final void onStopNestedScroll(View target) {
        SybeNixLog.logVerbose(TAG, "onStopNestedScroll mMoveDistance: "
                + moveDistance + ", Status: " + CommonUtils.getRefreshStatusName(status));
        nestedScrollHelper.axes = View.SCROLL_AXIS_NONE;

        // A zero offset needs no settling; only the nested scroll toward parents is stopped.
        if (moveDistance != 0) {
            isOverScrolling = true;
            if (isVertical()) {
                if (canRefresh() && status == STATUS_RELEASE_TO_REFRESH) {
                    overScroller.startFlingY((int) moveDistance, (int) refreshHeaderMaxOffset, 0);
                    setStatus(STATUS_REFRESHING);
                    headerHandler.onRefresh();
                } else if (canLoadMore() && status == STATUS_RELEASE_TO_LOAD_MORE) {
                    overScroller.startFlingY((int) moveDistance, (int) loadMoreFooterMaxOffset, 0);
                    setStatus(STATUS_LOADING_MORE);
                    if (loadMoreAnimEnabled) {
                        footerHandler.onLoadMore();
                    }
                } else {
                    canLoadMore();
                    if (status != STATUS_REFRESHING && !CommonUtils.isType3(status)) {
                        overScroller.startFlingY((int) moveDistance, 0, 0);
                    }
                }
            } else {
                boolean canRefreshFlag = canRefresh();
                if (canRefreshFlag && status == STATUS_RELEASE_TO_REFRESH) {
                    overScroller.startFlingX((int) moveDistance, (int) refreshHeaderMaxOffset);
                    setStatus(STATUS_REFRESHING);
                    headerHandler.onRefresh();
                } else if (canLoadMore() && status == STATUS_RELEASE_TO_LOAD_MORE) {
                    overScroller.startFlingX((int) moveDistance, (int) loadMoreFooterMaxOffset);
                    setStatus(STATUS_LOADING_MORE);
                    if (loadMoreAnimEnabled) {
                        footerHandler.onLoadMore();
                    }
                } else {
                    canLoadMore();
                    if (status != STATUS_REFRESHING && !CommonUtils.isType3(status)) {
                        overScroller.startFlingX((int) moveDistance, 0);
                    }
                }
            }
            postInvalidateOnAnimation();
        }

        nestedScrollingChildHelper.stopNestedScroll(0);
    }

    /**
     * Called for events no child consumed. A down outside the first child's bounds (shifted by
     * scrollY vertically) marks the gesture as outside. Returning that flag lets the layout
     * receive the rest of the gesture.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int posY = (int) event.getY();
            int posX = (int) event.getX();
            if (getChildCount() > 0) {
                int scrollYCompensation = getScrollY();
                View view = getChildAt(0);
                int top = view.getTop();
                int bottom = view.getBottom();
                int left = view.getLeft();
                int right = view.getRight();

                if (posY < top - scrollYCompensation || posY >= bottom - scrollYCompensation
                        || posX < left || posX >= right) {
                    SybeNixLog.logVerbose(TAG, "touch in parent");
                    isTouchOutside = true;
                }
            } else {
                SybeNixLog.logVerbose(TAG, "touch in parent");
                isTouchOutside = true;
            }
        }
        return isTouchOutside;
    }

    /**
     * Moves the header for a non-negative offset within range, applying resistDistance from the
     * threshold on. The handler is told whether the threshold was reached and whether an animation
     * is running.
     */
    public final void transHeader(float distance) {
        if (canRefresh()) {
            if (distance < 0) {
                return;
            }
            boolean isVertical = isVertical();
            if (isVertical) {
                float absDistance = Math.abs(distance);
                boolean exceedsRange = absDistance > Math.max(refreshLimitTop, loadMoreLimitBottom);
                if (exceedsRange) {
                    return;
                }
            } else {
                float absDistance = Math.abs(distance);
                boolean exceedsRange = absDistance > Math.max(loadMoreLimitEnd, refreshLimitStart);
                if (exceedsRange) {
                    return;
                }
            }
            if (needHeaderAlphaAnim) {
                setHeaderAlpha(distance);
            }

            boolean isMaxOffset = !(distance < refreshHeaderMaxOffset);
            float result = distance;
            if (isMaxOffset) {
                result = resistDistance(distance);
                headerHandler.onMove((int) result, true, isAnimationRunning, !isAnimationRunning);
            } else {
                result = distance;
                headerHandler.onMove((int) result, false, isAnimationRunning, !isAnimationRunning);
            }
            if (isVertical()) {
                refreshHeader.setTranslationY(result);
                return;
            }
            refreshHeader.setTranslationX(result);
        }
    }

    public void setNeedFooterAlphaAnim(boolean mNeedFooterAlphaAnim) {
        this.needFooterAlphaAnim = mNeedFooterAlphaAnim;
    }

    public void setNeedForbiddenPreFling(boolean mNeedForbiddenPreFling) {
        this.needForbiddenPreFling = mNeedForbiddenPreFling;
    }

    public void setNeedHeaderAlphaAnim(boolean mNeedHeaderAlphaAnim) {
        this.needHeaderAlphaAnim = mNeedHeaderAlphaAnim;
    }

    /**
     * The only place status changes; it logs the old and new status names.
     */
    public void setStatus(int status) {
        SybeNixLog.logVerbose(TAG, "setStatus from:" + CommonUtils.getRefreshStatusName(this.status)
                + " to:" + CommonUtils.getRefreshStatusName(status));
        this.status = status;
    }

}
