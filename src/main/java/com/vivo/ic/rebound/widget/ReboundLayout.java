/*
 * Lets one content view be pulled past its top or bottom edge and springs it back afterwards, and
 * turns a fling that reaches an edge into an overscroll. Each touch goes first through
 * reboundDispatchTouchEvent, which decides whether the children or the OverScrollController get
 * the drag. It then goes through detectGesture, which tracks velocity and, on release, starts a
 * fling or a spring back on the shared ReboundOverScroller. computeScroll then hands each frame of
 * that scroller to the controller or moves the content. The flags mIntercepted,
 * mWillReboundTop/Bottom, mIsOverScrollTriggered and mIsOverDragTriggered carry state between
 * these steps. Touch handling stays default until a non-zero mode and a rebound view are both set.
 */
package com.vivo.ic.rebound.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.vivo.ic.multiwebview.LogUtils;
import com.vivo.ic.rebound.springkit.nestedScroll.ScrollUtils;
import com.vivo.ic.rebound.springkit.scorller.ReboundOverScroller;

public class ReboundLayout extends FrameLayout {
    private static final String TAG = "ReboundLayout";
    /**
     * Current vertical offset of the content, and the starting value of every spring back. A
     * positive offset is reduced by upward finger moves and a negative one by downward moves.
     */
    float mMoveDistance;
    /**
     * Bit set of the REBOUND_ENABLE_* flags; only the low two bits are read, through
     * getReboundMode.
     */
    private int mReboundMode = 0;
    View mReboundView;

    OverScrollDistanceListener mOverScrollDistanceListener;
    private final int mMaximumFlingVelocity;

    private final int mMinimumFlingVelocity;
    /**
     * Limits in pixels on the overscroll offset that computeScroll applies during a fling. Both
     * default to the window height reported by ScrollUtils.
     */
    float mMaxOverScrollTopHeight;
    float mMaxOverScrollBottomHeight;

    /**
     * Mode bits: 1 enables pulling at the top, 2 at the bottom, and 3 at both edges.
     */
    public static final int REBOUND_CLOSE = 0;
    public static final int REBOUND_ENABLE_TOP = 1;
    public static final int REBOUND_ENABLE_BOTTOM = 2;
    public static final int REBOUND_ENABLE_ALL = 3;
    private static final int REBOUND_MASK = 3;

    /**
     * Set on each ACTION_DOWN so that the first move of a gesture stops any running fling or
     * spring back, and does so once.
     */
    private boolean mNeedStartScroll = false;

    ReboundOverScroller mScroller;
    /**
     * Scroller Y seen on the previous frame. It is reset to 0 before every fling or spring back,
     * so computeScroll's first delta is measured from the scroller's start.
     */
    private int mLastScrollY;

    /**
     * Read by computeScroll to clamp the scroller position and move the content by it; cleared
     * when the scroller finishes.
     */
    boolean mIsOverScrollTriggered = false;
    /**
     * Set when a release starts a spring back, so that computeScroll moves the content with the
     * scroller instead of treating the motion as a new overscroll.
     */
    private boolean mIsOverDragTriggered = false;
    private OverScrollController mReboundController;
    /**
     * Stops the fallback synthetic ACTION_DOWN in the intercepted path from being sent twice in
     * one gesture; reset on each real ACTION_DOWN.
     */
    private boolean mDownEventSent;

    private VelocityTracker mVelocityTracker;
    /**
     * Origin of the current drag. It is reset on ACTION_DOWN, when interception starts, and when
     * control goes back to the children.
     */
    private float mTouchY;
    private float mTouchX;
    /**
     * Drag distance already applied, so each move passes only the increment on to the controller.
     */
    private float mLastDistanceY;
    /**
     * True while this layout, not its children, owns the vertical drag.
     */
    private boolean mIntercepted = false;

    /**
     * Set on release by reboundDispatchTouchEvent from overScrollState, then read and cleared by
     * detectGesture in the same event to start the spring back.
     */
    private boolean mWillReboundTop = false;
    private boolean mWillReboundBottom = false;
    private final int mTouchSlopSquare;
    private final int mTouchSlop;
    /**
     * Focus points (the average pointer position) at the last down and at the last accepted move;
     * together they decide whether the gesture is still a tap.
     */
    private float mDownFocusY;
    private float mLastFocusX;
    private boolean mAlwaysInTapRegion;
    private MotionEvent mCurrentDownEvent;
    private float mLastFocusY;
    private float mDownFocusX;
    /**
     * Latest move event, used as the template for the synthetic ACTION_CANCEL and ACTION_DOWN
     * events.
     */
    private MotionEvent mLastMoveEvent;

    public ReboundLayout(Context context) {
        this(context, null);
    }

    public ReboundLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReboundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTouchSlopSquare = mTouchSlop * mTouchSlop;
        mMaximumFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
        mMinimumFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        // Until the setters are called, an overscroll may grow to a full window height.
        mMaxOverScrollBottomHeight = mMaxOverScrollTopHeight = ScrollUtils.getWindowHeight(getContext());

        mReboundController = new OverScrollController(this);
        mScroller = new ReboundOverScroller(getContext());
    }

    /**
     * Runs after reboundDispatchTouchEvent for every event. It keeps the velocity tracker and
     * focus point current and, on ACTION_UP or ACTION_CANCEL, starts the fling and/or spring back
     * that the dispatch step prepared.
     */
    private void detectGesture(MotionEvent ev) {
        final int action = ev.getAction();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        // On ACTION_POINTER_UP the lifting pointer is left out of the focus average. For example,
        // pointers at y 100, 200 and 600 with the third lifting give sumY 300 and divisor 2, so
        // focusY is 150. A pointer-up implies at least two pointers, so the divisor is never zero.
        int actionIndex = -1;
        boolean pointerUp = ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP);
        if (pointerUp) {
            actionIndex = ev.getActionIndex();
        }

        float sumX = 0, sumY = 0;
        int count = ev.getPointerCount();
        for (int i = 0; i < count; i++) {
            if (actionIndex == i) {
                continue;
            }
            sumX += ev.getX(i);
            sumY += ev.getY(i);
        }
        int div = pointerUp ? count - 1 : count;
        float focusX = sumX / div;
        float focusY = sumY / div;

        switch (action & MotionEvent.ACTION_MASK) {
            // The focus jumps whenever a pointer joins or leaves, so both the down focus and the
            // last focus are reset to keep that jump from counting as movement.
            case MotionEvent.ACTION_POINTER_DOWN: {
                mLastFocusX = focusX;
                mDownFocusX = focusX;
                mLastFocusY = focusY;
                mDownFocusY = focusY;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                mLastFocusX = focusX;
                mDownFocusX = focusX;
                mLastFocusY = focusY;
                mDownFocusY = focusY;

                // If any remaining pointer moves against the lifting one (their velocity dot
                // product is negative), the tracker is cleared. For example, lifting vy 800 and
                // other vy -300 with zero x velocities give -240000, which clears it.
                final VelocityTracker velocityTracker = mVelocityTracker;
                velocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);

                final int upIndex = ev.getActionIndex();
                final int id1 = ev.getPointerId(upIndex);
                final float x1 = velocityTracker.getXVelocity(id1);
                final float y1 = velocityTracker.getYVelocity(id1);

                for (int i = 0; i < count; i++) {
                    if (i == upIndex) {
                        continue;
                    }

                    final int id2 = ev.getPointerId(i);
                    final float x = x1 * velocityTracker.getXVelocity(id2);
                    final float y = y1 * velocityTracker.getYVelocity(id2);

                    final float dot = x + y;
                    if (dot < 0) {
                        velocityTracker.clear();
                        break;
                    }
                }

                break;
            }
            case MotionEvent.ACTION_DOWN: {
                mLastFocusX = focusX;
                mDownFocusX = focusX;
                mLastFocusY = focusY;
                mDownFocusY = focusY;

                // Keeps its own copy of the down event because the framework may reuse ev;
                // ACTION_UP measures the drag distance from this copy.
                if (mCurrentDownEvent != null) {
                    mCurrentDownEvent.recycle();
                }
                mCurrentDownEvent = MotionEvent.obtain(ev);
                mAlwaysInTapRegion = true;


                // isBouncing records whether ScrollUtils reports the view at its top when the
                // finger goes down, and isDragging whether it is at its bottom; the fling test on
                // ACTION_UP reads both.
                mReboundController.isBouncing = ScrollUtils.isViewToTop(mReboundController.reboundLayout.mReboundView, mReboundController.reboundLayout.mTouchSlop);
                mReboundController.isDragging = ScrollUtils.isViewToBottom(mReboundController.reboundLayout.mReboundView, mReboundController.reboundLayout.mTouchSlop);

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Until the focus leaves a circle of touch-slop radius around the down point,
                // moves only check that distance. For example, slop 8 gives square 64, and a move
                // of (5, 7) gives 25 + 49 = 74, which leaves the tap region.
                final float scrollX = mLastFocusX - focusX;
                final float scrollY = mLastFocusY - focusY;
                if (mAlwaysInTapRegion) {
                    final int deltaX = (int) (focusX - mDownFocusX);
                    final int deltaY = (int) (focusY - mDownFocusY);
                    int distance = (deltaX * deltaX) + (deltaY * deltaY);
                    if (distance > mTouchSlopSquare) {
                        mLastFocusX = focusX;
                        mLastFocusY = focusY;
                        mAlwaysInTapRegion = false;
                    }
                } else if ((Math.abs(scrollX) >= 1) || (Math.abs(scrollY) >= 1)) {
                    mLastFocusX = focusX;
                    mLastFocusY = focusY;
                }

                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                mAlwaysInTapRegion = false;
                // A cancel that ends an owned drag springs the content back from its offset to 0,
                // just as ACTION_UP does.
                if (mMoveDistance != 0f && (mWillReboundTop || mWillReboundBottom)) {
                    mIsOverDragTriggered = true;
                    mLastScrollY = 0;
                    mScroller.springBackToEndY((int) mMoveDistance, 0, 0);
                    postInvalidateOnAnimation();
                }
                mWillReboundTop = false;
                mWillReboundBottom = false;
                // Recycled here and on ACTION_UP; the next event creates a new tracker at the top
                // of this method.
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {

                final VelocityTracker velocityTracker = mVelocityTracker;
                final int pointerId = ev.getPointerId(0);
                // Velocity in pixels per second, capped at the system maximum fling velocity.
                velocityTracker.computeCurrentVelocity(1000 /* px/s */, mMaximumFlingVelocity);
                final float velocityY = velocityTracker.getYVelocity(pointerId);
                final ReboundLayout layout = mReboundController.reboundLayout;
                if (Math.abs(velocityY) > mMinimumFlingVelocity) {
                    LogUtils.d(TAG, "onFingerFlingY");
                    // Positive when the finger ended below the point where it went down.
                    final int dragDistance = (int) (ev.getY() - mCurrentDownEvent.getY());
                    // no fling when the finger dragged beyond the edge the content was resting at on down
                    if ((dragDistance >= -layout.mTouchSlop || !mReboundController.isDragging)
                            && (dragDistance <= layout.mTouchSlop || !mReboundController.isBouncing)
                            && !layout.mIsOverScrollTriggered
                            && Math.abs(velocityY) >= layout.mMinimumFlingVelocity) {
                        LogUtils.d(TAG, "onPreFling==" + velocityY);
                        // The fling starts at 0 with the finger velocity reversed and no bounds,
                        // so computeScroll reads its per-frame changes as scroll amounts. A
                        // downward finger fling drives the scroller Y negative.
                        layout.mLastScrollY = 0;
                        layout.mScroller.fling(0, 0, 0, (int) -velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                        layout.invalidate();
                    }
                }
                LogUtils.d(TAG, "onUp");
                // The mWillReboundTop/Bottom flags were set by reboundDispatchTouchEvent for this
                // same event, which is why dispatchTouchEvent calls that method first. The spring
                // back runs from the current offset to 0.
                if (layout.mMoveDistance != 0f && (layout.mWillReboundTop || layout.mWillReboundBottom)) {
                    LogUtils.d(TAG, "onUp -moveDistance" + layout.mMoveDistance);
                    layout.mIsOverDragTriggered = true;
                    layout.mLastScrollY = 0;
                    layout.mScroller.springBackToEndY((int) layout.mMoveDistance, 0, 0);
                    layout.postInvalidateOnAnimation();
                }
                layout.mWillReboundTop = false;
                layout.mWillReboundBottom = false;
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Decides who owns each touch event. Children get events normally, but once a vertical drag
     * past the slop starts at an enabled edge the view rests on, the layout cancels the children
     * and feeds the drag to OverScrollController. When the offset returns to zero, a synthetic
     * ACTION_DOWN hands the gesture back to the children.
     */
    private boolean reboundDispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release that ends an owned or displaced drag is kept from the children.
                // overScrollState 0 marks the top edge and 1 the bottom edge, so detectGesture
                // knows which way to spring back.
                if (mIntercepted || mMoveDistance != 0f) {
                    if (0 == mReboundController.overScrollState) {
                        mWillReboundTop = true;
                    } else if (1 == mReboundController.overScrollState) {
                        mWillReboundBottom = true;
                    }
                    mIntercepted = false;
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                mLastMoveEvent = ev;
                // Distances are measured from the current drag origin, and deltaY is the step
                // since the last handled move.
                final float distanceX = ev.getX() - mTouchX;
                final float distanceY = ev.getY() - mTouchY;

                final int deltaY = (int) (distanceY - mLastDistanceY);
                final ReboundLayout layout = mReboundController.reboundLayout;
                LogUtils.d(TAG, "onPreScroll = " + deltaY + ", mMoveDistance = " + layout.mMoveDistance);
                // move an already translated content back towards its resting position first
                boolean consumed;
                // Content that is already displaced is first moved back toward 0 without crossing
                // it. For example, offset 30 and deltaY -50 give max(0, -20) = 0, so the remaining
                // 20 pixels are not applied on this move.
                if (deltaY < 0 && layout.mMoveDistance > 0f) {
                    mReboundController.translateContent((int) Math.max(0f, layout.mMoveDistance + deltaY), false);
                    consumed = true;
                } else if (deltaY > 0 && layout.mMoveDistance < 0f) {
                    mReboundController.translateContent((int) Math.min(0f, layout.mMoveDistance + deltaY), false);
                    consumed = true;
                } else {
                    consumed = false;
                }

                // Only the first move of a gesture stops a running fling or spring back, so
                // touching the content halts it.
                if (mNeedStartScroll) {
                    if (mReboundController.reboundLayout.mScroller != null && !mReboundController.reboundLayout.mScroller.isFinished()) {
                        mReboundController.reboundLayout.mScroller.abortAnimation();
                    }
                    mReboundController.reboundLayout.mNeedStartScroll = false;
                }

                // If this move brought the offset to zero, the drag origin is reset and the
                // children get a synthetic ACTION_DOWN so their own scrolling continues from this
                // point.
                if (consumed) {
                    mLastDistanceY = distanceY;
                    mIntercepted = true;
                    if (mMoveDistance == 0f) {
                        mTouchX = ev.getX();
                        mTouchY = ev.getY();
                        mIntercepted = false;
                        mDownEventSent = true;
                        sendDownEvent();
                        return true;
                    }
                } else {
                    // Dragging toward an edge whose mode bit is off goes to the children
                    // unchanged.
                    if (distanceY > 0f && ScrollUtils.isViewToTop(mReboundView, mReboundController.reboundLayout.mTouchSlop)
                            && ((getReboundMode() & REBOUND_ENABLE_TOP) <= 0)) {
                        return super.dispatchTouchEvent(ev);
                    }
                    if (distanceY < 0f && ScrollUtils.isViewToBottom(mReboundView, mReboundController.reboundLayout.mTouchSlop)
                            && ((REBOUND_ENABLE_BOTTOM & getReboundMode()) <= 0)) {
                        return super.dispatchTouchEvent(ev);
                    }

                    // Interception starts only when the drag is mostly vertical, longer than the
                    // slop, and heading out from an edge the view rests at. The children then get
                    // ACTION_CANCEL, and the origin is reset so the offset is counted from this
                    // point.
                    if (!mIntercepted && Math.abs(distanceX) <= Math.abs(distanceY)
                            && Math.abs(distanceY) > mReboundController.reboundLayout.mTouchSlop) {
                        if (distanceY > 0 && ScrollUtils.isViewToTop(mReboundView, mReboundController.reboundLayout.mTouchSlop)) {
                            // 0: pulling down at the top
                            mReboundController.overScrollState = 0;
                            mTouchX = ev.getX();
                            mTouchY = ev.getY();
                            mLastDistanceY = 0;

                            sendCancelEvent();
                            mIntercepted = true;
                            return true;
                        }
                        if (distanceY < 0 && ScrollUtils.isViewToBottom(mReboundView, mReboundController.reboundLayout.mTouchSlop)) {
                            // 1: pulling up at the bottom
                            mReboundController.overScrollState = 1;
                            mTouchX = ev.getX();
                            mTouchY = ev.getY();
                            mLastDistanceY = 0;
                            mIntercepted = true;
                            sendCancelEvent();
                            return true;
                        }
                    }
                    // When the layout does not own the drag, the children handle it.
                    if (!mIntercepted) {
                        return super.dispatchTouchEvent(ev);
                    }
                    // While the layout owns the drag, the children still get the move once the
                    // finger has come back past the slop or the view has left its edge. The
                    // controller always gets the increment since the last move.
                    if (0 == mReboundController.overScrollState) {
                        if (distanceY < -mReboundController.reboundLayout.mTouchSlop || !ScrollUtils.isViewToTop(mReboundView, mReboundController.reboundLayout.mTouchSlop)) {
                            super.dispatchTouchEvent(ev);
                        }
                        OverScrollController.onScroll(mReboundController, distanceY - mLastDistanceY);
                        mLastDistanceY = distanceY;
                    } else if (1 == mReboundController.overScrollState) {
                        if (distanceY > mReboundController.reboundLayout.mTouchSlop || !ScrollUtils.isViewToBottom(mReboundView, mReboundController.reboundLayout.mTouchSlop)) {
                            super.dispatchTouchEvent(ev);
                        }
                        OverScrollController.onScroll(mReboundController, distanceY - mLastDistanceY);
                        mLastDistanceY = distanceY;
                    }

                    // Sends the synthetic down at most once per gesture, when the offset is zero
                    // after this move.
                    if (mMoveDistance == 0 && !mDownEventSent) {
                        mDownEventSent = true;
                        sendDownEvent();
                    }
                }
                return true;
            case MotionEvent.ACTION_DOWN:
                // Resets the gesture state and always returns true, so the later events of this
                // gesture reach this layout even if no child takes the down.
                mNeedStartScroll = true;
                mDownEventSent = false;
                mIntercepted = false;
                mTouchX = ev.getX();
                mTouchY = ev.getY();
                mLastDistanceY = 0;
                super.dispatchTouchEvent(ev);
                return true;
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Tells the children to drop the gesture, using the last move's position and down time, with
     * the event time moved later by the long-press timeout. Does nothing if no move has been seen.
     */
    private void sendCancelEvent() {
        MotionEvent last = mLastMoveEvent;
        if (last == null) {
            return;
        }
        MotionEvent e = MotionEvent.obtain(last.getDownTime(),
                last.getEventTime() + ViewConfiguration.getLongPressTimeout(),
                MotionEvent.ACTION_CANCEL,
                last.getX(),
                last.getY(),
                last.getMetaState());

        super.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Builds an ACTION_DOWN at the last move's position. It is only called from the move branch
     * after mLastMoveEvent is assigned, so that field is non-null here.
     */
    private void sendDownEvent() {
        MotionEvent last = mLastMoveEvent;
        MotionEvent e = MotionEvent.obtain(last.getDownTime(),
                last.getEventTime(),
                MotionEvent.ACTION_DOWN,
                last.getX(),
                last.getY(),
                last.getMetaState());
        super.dispatchTouchEvent(e);
        e.recycle();
    }

    @Override
    public void computeScroll() {
        if (getReboundMode() == 0) {
            super.computeScroll();
            return;
        }
        // 调用startScroll的时候scroller.computeScrollOffset()返回true，
        if (mScroller != null && !mScroller.isFinished() && mScroller.computeScrollOffset()) {

            // dur is the scroller's Y change since the previous frame.
            int dur = mScroller.getCurrY() - mLastScrollY;
            int curr = mScroller.getCurrY();
            mLastScrollY = curr;
            // A fling whose direction matches the offset's sign (or a zero offset), and that the
            // child can no longer scroll further per ScrollUtils, is handed to
            // OverScrollController.overScroll, unless an overscroll or spring back is already
            // running.
            if (!mIsOverScrollTriggered && dur < 0 && mMoveDistance >= 0 && !ScrollUtils.canChildScrollDown(mReboundView)
                    && !mIsOverDragTriggered) {
                LogUtils.d(TAG, "ORIENTATION_DOWN overScroll");
                OverScrollController.overScroll(mReboundController, dur);
            } else if (!mIsOverScrollTriggered && dur > 0 && mMoveDistance <= 0 && !ScrollUtils.canChildScrollUp(mReboundView)
                    && !mIsOverDragTriggered) {
                LogUtils.d(TAG, "ORIENTATION_UP overScroll");
                OverScrollController.overScroll(mReboundController, dur);
            } else if (mIsOverScrollTriggered) {
                if (curr > 0 && curr > mMaxOverScrollTopHeight) {
                    mReboundController.translateContent(mMaxOverScrollTopHeight, true);
                    mScroller.springBackToEndY((int) mMoveDistance, 0, 0);
                } else if (curr < 0 && Math.abs(curr) > mMaxOverScrollBottomHeight) {
                    mReboundController.translateContent(-mMaxOverScrollBottomHeight, true);
                    mScroller.springBackToEndY((int) mMoveDistance, 0, 0);
                } else {
                    mReboundController.translateContent(curr, true);
                }
            } else if (mIsOverDragTriggered) {
                // During a spring back the offset follows the scroller directly.
                mReboundController.translateContent(curr, false);
            }
            // Requests another frame so this method runs again until the scroller finishes.
            invalidate();
        } else {
            // Once the scroller finishes, both modes end so the next fling can start a new
            // overscroll.
            mIsOverScrollTriggered = false;
            mIsOverDragTriggered = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {


        // Rebound handling needs a non-zero mode and a rebound view. The dispatch step must run
        // before detectGesture, whose release branches read flags the dispatch step sets for the
        // same event.
        if (getReboundMode() == REBOUND_CLOSE || mReboundView == null) {
            return super.dispatchTouchEvent(ev);
        }

        boolean result = reboundDispatchTouchEvent(ev);

        detectGesture(ev);

        return result;
    }

    public int getReboundMode() {
        // Masks off bits above the two flags; for example, mode 7 reads as 3 (both edges).
        return mReboundMode & REBOUND_MASK;
    }

    public View getReboundView() {
        return mReboundView;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a running fling or spring back so it does not keep animating after detach.
        if (mReboundController.reboundLayout.mScroller != null && !mReboundController.reboundLayout.mScroller.isFinished()) {
            mReboundController.reboundLayout.mScroller.abortAnimation();
        }
    }

    public void resetRebound() {
        if (mReboundView != null) {
            // Snaps the content back to offset 0 only when it is displaced and no animation is
            // running; during an animation it does nothing.
            if (mScroller != null && mMoveDistance != 0f && mScroller.isFinished()) {
                mMoveDistance = 0;
                getReboundView().setTranslationY(mMoveDistance);
            }
        }
    }

    public void setMaxOverScrollBottomHeight(float maxOverScrollBottomHeight) {
        mMaxOverScrollBottomHeight = maxOverScrollBottomHeight;
    }

    public void setMaxOverScrollTopHeight(float maxOverScrollTopHeight) {
        mMaxOverScrollTopHeight = maxOverScrollTopHeight;
    }

    public void setOverScrollDistanceListener(OverScrollDistanceListener listener) {
        this.mOverScrollDistanceListener = listener;
    }

    //设置回弹模式
    public void setReboundMode(int mode) {
        mReboundMode = mode;
    }

    //设置回弹目标
    public void setReboundView(View view) {
        mReboundView = view;
    }

    public interface OverScrollDistanceListener {
        void onDistanceChanged(float moveDistance, boolean totalTop, boolean totalBottom);
    }
}
