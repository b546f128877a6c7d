/*
 * Tracks touch pointers over a CoordinatorLayout child, decides where a released bottom sheet
 * should come to rest, and animates it there through a ReboundOverScroller2. Touch input enters
 * through saveInitialMotion and saveLastMotion, which fill per-pointer arrays indexed by pointer
 * id. shouldTryCaptureView and captureChildView then hold one view and pointer. On release,
 * computeVelocityAndRelease clamps the tracked velocity and passes it to dispatchViewReleased,
 * which picks a target state and top and hands them to the VBottomSheetBehavior held by the
 * callback. That behavior may call back into settleCapturedViewAt, which only works while
 * releaseInProgress is set. Every transition goes through setDragState, which also drops any
 * pending settleRunnable.
 */
package app.sheet;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.PathInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.torviria.widget.sheet.VBottomSheetBehavior;

import java.util.Arrays;

import alert.TaggedHolder;
import app.menu.SwitchRunnable;
import app.overscroll.FallbackInterpolator;
import app.overscroll.ReboundOverScroller2;
import app.overscroll.SpringPresets;
import spring.config.SpringConfig2;

public final class BottomSheetDragHelper {
    /**
     * Static and shared by every instance; the constructor builds the scroller with whatever value
     * it holds at that moment, and setDragInterpolator replaces it for all instances.
     */
    public static PathInterpolator activeInterpolator = new PathInterpolator(0.17f, 0.17f, 0.25f, 1f);
    public static final PathInterpolator easeOut = new PathInterpolator(0.17f, 0.17f, 0.25f, 1f);
    public static final PathInterpolator ease = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
    public static final PathInterpolator easeInOutSoft = new PathInterpolator(0.28f, 0.4f, 0.2f, 1f);
    public static final PathInterpolator easeOutSlow = new PathInterpolator(0.28f, 0.8f, 0.3f, 1f);
    public static final PathInterpolator easeInOutStrong = new PathInterpolator(0.2f, 0.6f, 0.3f, 1f);
    public static final PathInterpolator easeInOutSharp = new PathInterpolator(0.5f, 0.2f, 0.5f, 1f);
    /**
     * Drag state as set here: 0 when nothing moves and no view is held, 1 once a view is captured,
     * 2 while the scroller animates toward a target.
     */
    public int state;
    public int activePointerId;
    public final CoordinatorLayout parentView;
    public View capturedView;

    public final int edgeSize;

    /**
     * Per-pointer arrays indexed by pointer id, not by pointer index; saveInitialMotion grows them
     * all together so they always share one length.
     */
    public float[] initialX;
    public float[] initialY;
    public float[] lastX;
    public float[] lastY;

    public int[] initialEdges;

    public int[] edgeDragsInProgress;
    public int[] edgeDragsLocked;
    /**
     * Bit n is set while pointer id n has saved motion, e.g. pointer id 2 sets bit 4;
     * saveLastMotion and clearPointerState only touch ids whose bit is set.
     */
    public int pointersDown;

    public final TaggedHolder callback;
    public VelocityTracker velocityTracker;
    public final int touchSlop;
    public final float minFlingVelocity;
    public final float maxFlingVelocity;

    public final ReboundOverScroller2 scroller;
    public final SwitchRunnable settleRunnable;
    /**
     * Set only for the duration of dispatchViewReleased; settleCapturedViewAt throws unless it is
     * true.
     */
    public boolean releaseInProgress;
    /**
     * Despite the name, forceSettleCapturedViewAt uses this as the bound on the fling velocity;
     * settleCapturedViewAt overwrites it with its duration argument.
     */
    public int maxSettleDuration;
    public float scrollScale;
    public BottomSheetDragHelper(Context context, CoordinatorLayout coordinatorLayout, TaggedHolder taggedHolder) {
        super();
        this.activePointerId = -1;
        this.maxSettleDuration = 6500;
        this.scrollScale = 1f;
        this.settleRunnable = new SwitchRunnable(12, this);
        if (taggedHolder == null) {
            throw new IllegalArgumentException("Callback may not be null");
        }
        this.parentView = coordinatorLayout;
        this.callback = taggedHolder;
        ViewConfiguration vc = ViewConfiguration.get(context);
        float mDensity = context.getResources().getDisplayMetrics().density;
        // Converts 20dp to pixels with rounding, e.g. density 2.0 gives 20 * 2 + 0.5 = 40.5,
        // truncated to 40 px.
        this.edgeSize = (int) ((20.0f * mDensity) + 0.5f);
        this.touchSlop = vc.getScaledTouchSlop();
        this.maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        this.minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        // The interpolator is read from the static field here, so a setDragInterpolator call on
        // another instance decides the curve new helpers start with.
        this.scroller = new ReboundOverScroller2(context, activeInterpolator);
        // Tune the shared spring presets used by the scroller
        spring.config.SpringConfig2 springConfig = app.overscroll.SpringPresets.stiffSpringConfig;
        // These presets are static and shared, so each construction resets the tension and
        // friction for every other user of SpringPresets.
        springConfig.tension = 530.0;
        springConfig.friction = 50.0;
        spring.config.SpringConfig2 springConfig2 = app.overscroll.SpringPresets.softSpringConfig;
        springConfig2.tension = 196.0;
        springConfig2.friction = 26.0;
    }

    /**
     * Zeroes the pointer arrays but keeps their length, so later pointers reuse the storage; the
     * arrays stay null if no motion was ever saved. The velocity tracker is recycled and must be
     * recreated before computeVelocityAndRelease runs again.
     */
    public final void cancel() {
        this.activePointerId = -1;
        float[] fArr = this.initialX;
        if (fArr != null) {
            Arrays.fill(fArr, 0.0f);
            Arrays.fill(this.initialY, 0.0f);
            Arrays.fill(this.lastX, 0.0f);
            Arrays.fill(this.lastY, 0.0f);
            Arrays.fill(this.initialEdges, 0);
            Arrays.fill(this.edgeDragsInProgress, 0);
            Arrays.fill(this.edgeDragsLocked, 0);
            this.pointersDown = 0;
        }
        VelocityTracker velocityTracker = this.velocityTracker;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            this.velocityTracker = null;
        }
    }

    /**
     * Only a view whose direct parent is parentView is accepted; anything else throws before any
     * state changes. Capturing always moves the drag state to 1.
     */
    public final void captureChildView(int pointerId, View capteredChild) {
        ViewParent viewParent = capteredChild.getParent();
        CoordinatorLayout coordinatorLayout = this.parentView;
        if (viewParent != coordinatorLayout) {
            throw new IllegalArgumentException("captureChildView: parameter must be a descendant of the ViewDragHelper's tracked parent view (" + coordinatorLayout + ")");
        }
        this.capturedView = capteredChild;
        this.activePointerId = pointerId;
        this.callback.getClass();
        setDragState(1);
    }

    /**
     * Does nothing when the arrays are unallocated or the pointer's bit is clear, so clearing an
     * unknown or already cleared id is harmless.
     */
    public final void clearPointerState(int pointerId) {
        if (this.initialX != null && (this.pointersDown & (1 << pointerId)) != 0) {
            this.initialX[pointerId] = 0.0f;
            this.initialY[pointerId] = 0.0f;
            this.lastX[pointerId] = 0.0f;
            this.lastY[pointerId] = 0.0f;
            this.initialEdges[pointerId] = 0;
            this.edgeDragsInProgress[pointerId] = 0;
            this.edgeDragsLocked[pointerId] = 0;
            this.pointersDown &= ~(1 << pointerId);
        }
    }

    /**
     * Chooses a target state and top from the release velocity and the view's position, then
     * passes them to J. Negative yvel means moving up.
     */
    public final void dispatchViewReleased(float xvel, float yvel) {
        int targetState;
        int targetTop;
        this.releaseInProgress = true;
        View view = this.capturedView;
        TaggedHolder taggedHolder = this.callback;
        taggedHolder.getClass();
        // These results are discarded; the calls have no effect on the choice below.
        Math.abs(view.getTop() - taggedHolder.index);
        Math.abs(yvel);
        VBottomSheetBehavior vBottomSheetBehavior = (VBottomSheetBehavior) taggedHolder.target;
        Math.abs(vBottomSheetBehavior.l - vBottomSheetBehavior.B());
        Math.abs(vBottomSheetBehavior.m_3 - vBottomSheetBehavior.l);
        // Upward release: when b is set the target is k; otherwise top is compared with the band
        // from s() to u(). Below s() the target is B() with state 3, inside the band l with state
        // 6, at or past u() m_3 with state 4.
        if (yvel < 0.0f) {
            targetState = 3;
            if (vBottomSheetBehavior.b) {
                targetTop = vBottomSheetBehavior.k;
            } else {
                int top = view.getTop();
                System.currentTimeMillis();
                int lowerBound = vBottomSheetBehavior.s();
                int upperBound = vBottomSheetBehavior.u();
                if (top >= lowerBound) {
                    if (top < upperBound) {
                        targetTop = vBottomSheetBehavior.l;
                        targetState = 6;
                    } else {
                        targetTop = vBottomSheetBehavior.m_3;
                        targetState = 4;
                    }
                } else {
                    targetTop = vBottomSheetBehavior.B();

                }
            }
        } else if (vBottomSheetBehavior.n && vBottomSheetBehavior.I(view, yvel)) {
            if (Math.abs(xvel) < Math.abs(yvel) && yvel > 500.0f) {
                targetTop = vBottomSheetBehavior.parentHeight;
                targetState = 5;
            } else {
                int currentTop = view.getTop();
                int hiddenTop = vBottomSheetBehavior.parentHeight;
                // Otherwise the midpoint between B() and parentHeight decides, e.g. B() = 100 and
                // parentHeight = 1000 give 550, so a top of 600 also goes to state 5.
                if (currentTop > (vBottomSheetBehavior.B() + hiddenTop) / 2) {
                    targetTop = vBottomSheetBehavior.parentHeight;
                    targetState = 5;
                } else if (vBottomSheetBehavior.b) {
                    targetTop = vBottomSheetBehavior.k;
                    targetState = 3;
                } else {
                    int lowerBound = vBottomSheetBehavior.s();
                    int upperBound = vBottomSheetBehavior.u();
                    if (view.getTop() >= lowerBound) {
                        if (view.getTop() < upperBound) {
                            targetTop = vBottomSheetBehavior.l;
                            targetState = 6;
                        } else {
                            targetTop = vBottomSheetBehavior.m_3;
                            targetState = 4;
                        }
                    } else {
                        targetTop = vBottomSheetBehavior.B();
                        targetState = 3;
                    }
                }
            }
        } else if (Math.abs(yvel) < 50.0f || (Math.abs(xvel) > Math.abs(yvel))) {
            int currentTop = view.getTop();
            if (vBottomSheetBehavior.b) {
                if (Math.abs(currentTop - vBottomSheetBehavior.k) >= Math.abs(currentTop - vBottomSheetBehavior.m_3)) {
                    targetTop = vBottomSheetBehavior.m_3;
                    targetState = 4;
                } else {
                    targetTop = vBottomSheetBehavior.k;
                    targetState = 3;
                }
            } else {
                int lowerBound = vBottomSheetBehavior.s();
                int upperBound = vBottomSheetBehavior.u();
                if (currentTop >= lowerBound) {
                    if (currentTop < upperBound) {
                        targetTop = vBottomSheetBehavior.l;
                        targetState = 6;
                    } else {
                        targetTop = vBottomSheetBehavior.m_3;
                        targetState = 4;
                    }
                } else {
                    targetTop = vBottomSheetBehavior.B();
                    targetState = 3;
                }
            }
        } else if (vBottomSheetBehavior.b) {
            targetTop = vBottomSheetBehavior.m_3;
            targetState = 4;
        } else {
            int top = view.getTop();
            int lowerBound = vBottomSheetBehavior.s();
            int upperBound = vBottomSheetBehavior.u();
            if (top >= lowerBound) {
                if (top < upperBound) {
                    targetTop = vBottomSheetBehavior.l;
                    targetState = 6;
                } else {
                    targetTop = vBottomSheetBehavior.m_3;
                    targetState = 4;
                }
            } else {
                targetTop = vBottomSheetBehavior.B();
                targetState = 3;
            }
        }
        // J may call settleCapturedViewAt, which is why releaseInProgress stays true until after
        // this call.
        vBottomSheetBehavior.J(view, targetState, targetTop, true);
        this.releaseInProgress = false;
        // If J started no settle the state is still 1; dropping to 0 releases the captured view.
        if (this.state == 1) {
            setDragState(0);
        }
    }

    /**
     * Walks children from the last index down, so the child added last wins where children
     * overlap. Bounds are half-open: the right and bottom edges themselves miss.
     */
    public final View findTopChildUnder(int x, int y) {
        ViewGroup viewGroup = this.parentView;
        for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
            this.callback.getClass();
            View childAt = viewGroup.getChildAt(i);
            if (x >= childAt.getLeft() && x < childAt.getRight() && y >= childAt.getTop() && y < childAt.getBottom()) {
                return childAt;
            }
        }
        return null;
    }

    /**
     * Only the vertical coordinate is animated, even when dx alone is non-zero. The velocity is
     * clamped to plus or minus maxSettleDuration and then scaled, e.g. -8000 with the default 6500
     * and scale 1 gives -6500.
     */
    public final boolean forceSettleCapturedViewAt(int finalLeft, int finalTop, int yVelocity) {
        View capturedView = this.capturedView;
        int left = capturedView.getLeft();
        int top = this.capturedView.getTop();
        int dx = finalLeft - left;
        int dy = finalTop - top;
        ReboundOverScroller2 reboundScroller = this.scroller;
        if (dx != 0 || dy != 0) {
            int clampedVelocity = yVelocity < 0 ? Math.max(yVelocity, -this.maxSettleDuration) : Math.min(yVelocity, this.maxSettleDuration);
            reboundScroller.startFlingY(top, finalTop, (int)((float)clampedVelocity * this.scrollScale));
            setDragState(2);
            return true;
        }
        // Already at the target: the scroller is stopped and the helper goes idle, which also
        // clears capturedView.
        reboundScroller.finish();
        setDragState(0);
        return false;
    }

    public final boolean smoothSlideViewToWithVelocity(int finalLeft, int finalTop, int yVelocity) {
        View view = this.capturedView;
        int viewLeft = view.getLeft();
        int viewTop = this.capturedView.getTop();
        int deltaX = finalLeft - viewLeft;
        int deltaY = finalTop - viewTop;
        int duration = 0;
        int maxDuration = 300;

        ReboundOverScroller2 scroller = this.scroller;
        if (deltaX == 0 && deltaY == 0) {
            scroller.finish();
            setDragState(0);
            return false;
        }
        // Speeds below the minimum fling velocity count as zero; speeds above the maximum are
        // capped with their sign kept.
        int minVelocity = (int)this.minFlingVelocity;
        int maxVeloc = (int)this.maxFlingVelocity;
        int absVelocity = Math.abs(yVelocity);
        if (absVelocity < minVelocity) {
            yVelocity = 0;
        } else {
            if (absVelocity > maxVeloc) {
                if (yVelocity > 0) {
                    yVelocity = maxVeloc;
                } else {
                    yVelocity = -maxVeloc;
                }
            }
        }
        VBottomSheetBehavior target = (VBottomSheetBehavior) callback.target;
        // Used as the distance scale for the zero-velocity duration: parentHeight when n is set,
        // otherwise m_3.
        int distMax = target.n ? target.parentHeight : target.m_3;
        if (deltaY != 0) {
            // Duration derives from the travelled distance, or from the velocity when there is one
            int parentHeight = parentView.getHeight();
            int halfHeight = parentHeight / 2;
            float distanceRatio = Math.min(1.0f, (float)Math.abs(deltaY) / (float)parentHeight);
            float halfHeightF = (float)halfHeight;
            // distance follows a shallow sine curve around half the parent height, e.g.
            // parentHeight 2000 and deltaY 500 give ratio 0.25 and roughly 1000 + sin(-0.118) *
            // 1000 = 882.
            float distance = halfHeightF + (float)Math.sin((double)((distanceRatio - 0.5f) * 0.47123894f)) * halfHeightF;
            yVelocity = Math.abs(yVelocity);
            if (yVelocity > 0) {
                // Continuing that example at 2000 px/s: round(882 / 2000 * 1000) = 441, 441 * 4 *
                // 0.2 = 352.8, plus 0.25 * 240 = 60, giving 412. The cap below then cuts it to 300
                // ms.
                duration = (int)(distanceRatio * 240.0f + Math.round(Math.abs(distance / (float)yVelocity) * 1000.0f) * 4 * 0.2f);
            } else {
                // Without velocity, e.g. deltaY 300 and distMax 1000 give (0.3 + 1) * 256 = 332,
                // capped to 300. A purely horizontal move keeps duration 0.
                duration = (int)(((float)Math.abs(deltaY) / (float)distMax + 1.0f) * 256.0f);
            }
            duration = Math.min(duration, maxDuration);
        }

        scroller.startScroll(viewLeft, viewTop, deltaX, deltaY, duration);
        setDragState(2);
        return true;
    }

    /**
     * Computes velocities in pixels per second for the active pointer, so velocityTracker must
     * exist and activePointerId must be a tracked pointer. Both axes get the same treatment: below
     * the minimum becomes 0, above the maximum is capped with its sign.
     */
    public final void computeVelocityAndRelease() {
        this.velocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
        float xVel = this.velocityTracker.getXVelocity(this.activePointerId);
        float absXVel = Math.abs(xVel);
        float maxFlingVeloc = this.maxFlingVelocity;
        float minFlingVeloc = this.minFlingVelocity;

        if (absXVel < minFlingVeloc) {
            xVel = 0.0f;
        } else {
            if (absXVel > maxFlingVeloc) {
                if (xVel > 0.0f) {
                    xVel = maxFlingVeloc;
                } else {
                    xVel = -maxFlingVeloc;
                }
            }
        }

        float yVel = this.velocityTracker.getYVelocity(this.activePointerId);
        float absYVel = Math.abs(yVel);
        if (absYVel < minFlingVeloc) {
            minFlingVeloc = 0.0f;
        } else {
            if (absYVel > maxFlingVeloc) {
                if (yVel > 0.0f) {
                    minFlingVeloc = maxFlingVeloc;
                } else {
                    minFlingVeloc = -maxFlingVeloc;
                }
            } else {
                minFlingVeloc = yVel;
            }
        }
        dispatchViewReleased(xVel, minFlingVeloc);
    }

    /**
     * Grows every per-pointer array to pointerId + 1 when needed and copies the old values, so ids
     * can arrive in any order. Then it records the start and last positions and the edge flags,
     * and marks the pointer as down.
     */
    public final void saveInitialMotion(float x, float y, int pointerId) {
        float[] oldInitialX = this.initialX;
        if (oldInitialX == null || oldInitialX.length <= pointerId) {
            int newSize = pointerId + 1;
            float[] newInitialX = new float[newSize];
            float[] newInitialY = new float[newSize];
            float[] newLastX = new float[newSize];
            float[] newLastY = new float[newSize];
            int[] newInitialEdges = new int[newSize];
            int[] newEdgeDragsInProgress = new int[newSize];
            int[] newEdgeDragsLocked = new int[newSize];
            if (oldInitialX != null) {
                System.arraycopy(oldInitialX, 0, newInitialX, 0, oldInitialX.length);
                System.arraycopy(this.initialY, 0, newInitialY, 0, this.initialY.length);
                System.arraycopy(this.lastX, 0, newLastX, 0, this.lastX.length);
                System.arraycopy(this.lastY, 0, newLastY, 0, this.lastY.length);
                System.arraycopy(this.initialEdges, 0, newInitialEdges, 0, this.initialEdges.length);
                System.arraycopy(this.edgeDragsInProgress, 0, newEdgeDragsInProgress, 0, this.edgeDragsInProgress.length);
                System.arraycopy(this.edgeDragsLocked, 0, newEdgeDragsLocked, 0, this.edgeDragsLocked.length);
            }
            this.initialX = newInitialX;
            this.initialY = newInitialY;
            this.lastX = newLastX;
            this.lastY = newLastY;
            this.initialEdges = newInitialEdges;
            this.edgeDragsInProgress = newEdgeDragsInProgress;
            this.edgeDragsLocked = newEdgeDragsLocked;
        }
        float[] arrFX1 = this.initialX;
        float[] arrFY1;
        this.lastX[pointerId] = x;
        arrFX1[pointerId] = x;
        arrFY1 = this.initialY;
        this.lastY[pointerId] = y;
        arrFY1[pointerId] = y;
        int[] edgesArray = this.initialEdges;
        int touchX = (int) x;
        int touchY = (int) y;
        ViewGroup view = this.parentView;
        int left = view.getLeft();
        int edgeSize = this.edgeSize;
        // Edge flags: 1 = left, 2 = right, 4 = top, 8 = bottom
        int edges = 0;
        // Each test compares against parentView's bounds widened inward by edgeSize, so a touch in
        // a corner sets two flags, e.g. top-left gives 1 | 4 = 5.
        if (touchX < left + edgeSize) {
            edges = 1;
        }
        if (touchY < view.getTop() + edgeSize) {
            edges |= 0x4;
        }
        if (touchX > view.getRight() - edgeSize) {
            edges |= 0x2;
        }
        if (touchY > view.getBottom() - edgeSize) {
            edges |= 0x8;
        }
        edgesArray[pointerId] = edges;
        this.pointersDown = (1 << pointerId) | this.pointersDown;
    }

    /**
     * Positions are read by pointer index but stored by pointer id; pointers never passed to
     * saveInitialMotion are skipped, so the arrays are only indexed for ids they already hold.
     */
    public final void saveLastMotion(MotionEvent ev) {
        int pointerCount = ev.getPointerCount();

        for (int i = 0; i < pointerCount; i++) {
            int pointerId = ev.getPointerId(i);
            if((this.pointersDown & (1 << pointerId)) != 0) {
                float x = ev.getX(i);
                float y = ev.getY(i);
                this.lastX[pointerId] = x;
                this.lastY[pointerId] = y;
            }
        }
    }

    public final void setDragState(int newState) {
        ViewGroup parent = this.parentView;
        // Any pending settleRunnable is removed on every call, even when the state does not
        // change.
        parent.removeCallbacks(this.settleRunnable);
        if (this.state != newState) {
            this.state = newState;
            TaggedHolder taggedHolder = this.callback;
            // Entering state 1 notifies the behavior through G(1), but only while it is draggable.
            if (newState == 1) {
                VBottomSheetBehavior vbsh = (VBottomSheetBehavior) taggedHolder.target;
                if (vbsh.draggable) {
                    vbsh.G(1);
                }
            } else {
                taggedHolder.getClass();
            }
            // Going idle always releases the captured view, so callers must not rely on
            // capturedView after state 0.
            if (this.state == 0) {
                this.capturedView = null;
            }
        }
    }

    /**
     * Valid only inside dispatchViewReleased. The current Y velocity of the active pointer becomes
     * the fling speed, and duration becomes its bound.
     */
    public final boolean settleCapturedViewAt(int left, int top, int duration) {
        if (this.releaseInProgress) {
            this.maxSettleDuration = duration;
            this.velocityTracker.getXVelocity(this.activePointerId);
            int yv = (int)this.velocityTracker.getYVelocity(this.activePointerId);
            return forceSettleCapturedViewAt(left, top, yv);
        } else {
            throw new IllegalStateException("Cannot settleCapturedViewAt outside of a call to Callback#onViewReleased");
        }
    }

    /**
     * Starts a timed slide with no touch pointer involved, hence activePointerId -1. The caller's
     * duration is passed unchanged, and returns false when the view is already in place.
     */
    public final boolean smoothSlideViewTo(View child, int left, int top, int duration) {
        this.capturedView = child;
        this.activePointerId = -1;
        int startLeft = child.getLeft();
        int startTop = this.capturedView.getTop();
        int deltaX = left - startLeft;
        int deltaY = top - startTop;
        if (deltaX == 0 && deltaY == 0) {
            this.scroller.finish();
            setDragState(0);
            if (this.state == 0 && this.capturedView != null) {
                this.capturedView = null;
            }
            return false;
        }
        this.scroller.startScroll(startLeft, startTop, deltaX, deltaY, duration);
        setDragState(2);
        return true;
    }

    /**
     * Settles the child with zero initial velocity; when it is already at the target, nothing
     * animates and the helper ends idle with no captured view.
     */
    public final boolean tryCaptureAndSettle(View child, int left, int top) {
        this.capturedView = child;
        this.activePointerId = -1;
        boolean settleStarted = forceSettleCapturedViewAt(left, top, 0);
        if (!settleStarted && this.state == 0 && this.capturedView != null) {
            this.capturedView = null;
        }
        return settleStarted;
    }

    /**
     * Unknown types leave the current interpolator in place. The static field changes for all
     * instances, but only this instance's scroller is updated here.
     */
    public final void setDragInterpolator(int interpolatorType) {
        switch (interpolatorType) {
            case 0:
                activeInterpolator = easeOut;
                break;
            case 1:
                activeInterpolator = ease;
                break;
            case 2:
                activeInterpolator = easeInOutSoft;
                break;
            case 3:
                activeInterpolator = easeOutSlow;
                break;
            case 4:
                activeInterpolator = easeInOutStrong;
                break;
            case 5:
                activeInterpolator = easeInOutSharp;
                break;
        }
        ReboundOverScroller2 scroller2 = this.scroller;

        PathInterpolator interpolator = BottomSheetDragHelper.activeInterpolator;
        // A null static interpolator falls back to FallbackInterpolator, so the scroller always
        // has a curve.
        if (interpolator == null) {
            scroller2.getClass();
            scroller2.interpolator = new FallbackInterpolator();
        } else {
            scroller2.interpolator = interpolator;
        }
    }

    /**
     * Returns true at once when this view and pointer are already captured. Otherwise capture
     * needs a non-null view, t not equal to 1 and J false.
     */
    public final boolean shouldTryCaptureView(int pointerId, View view) {
        if (view != this.capturedView || this.activePointerId != pointerId) {
            if (view != null) {
                TaggedHolder taggedHolder = this.callback;
                VBottomSheetBehavior vBottomSheetBehavior = (VBottomSheetBehavior) taggedHolder.target;
                if (vBottomSheetBehavior.t != 1 && !vBottomSheetBehavior.J) {
                    // With t at 3 and the same pointer H, a nested scrolling child that can still
                    // scroll up keeps the gesture, so the sheet is not captured.
                    if (vBottomSheetBehavior.t == 3 && vBottomSheetBehavior.H == pointerId) {
                        View view2 = (vBottomSheetBehavior.nestedScrollingChildRef != null ? (View) vBottomSheetBehavior.nestedScrollingChildRef.get() : null);
                        if (view2 != null && view2.canScrollVertically(-1)) {
                            return false;
                        }
                    }
                    System.currentTimeMillis();
                    // The view's top is stored in the callback's index before the D check, even
                    // when capture is then refused.
                    taggedHolder.index = view.getTop();
                    // Only the view held by the D reference can be captured; captureChildView then
                    // moves the state to 1.
                    if (vBottomSheetBehavior.D != null && vBottomSheetBehavior.D.get() == view) {
                        this.activePointerId = pointerId;
                        captureChildView(pointerId, view);
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }
}
