/*
 * Drives a hover shadow that follows the pointer over a root view and snaps onto registered
 * targets, using the three-state status machine. Hover enter adds the shadow to the parent
 * overlay, and hover exit removes it. In between, onHoverMove hit-tests the targets and either
 * moves the shadow through HoverLayoutHelper or animates it between targets with one reused
 * ObjectAnimator. It then tells hoverAnimator which target was left and which was entered.
 * activeTarget and pendingTarget only carry a leave or enter callback to the end of onHoverMove,
 * and touch down and up press, release or click the current target.
 */
package com.vivo.widget.hover.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;

import com.vivo.ui.base.widget.TwsBaseActivity;
import com.vivo.widget.hover.R;
import com.vivo.widget.hover.base.HoverEventHelper;
import com.vivo.widget.hover.base.Scene;
import com.vivo.widget.hover.view.ShadowView;
import com.vivo.widget.hover.view.TargetView;

import hoverutil.HoverLog;

public class ShadowHelper extends HoverEventHelper {
    /**
     * Outer size of the target most recently left. It is the start width and height of the move
     * animation unless a move is already running.
     */
    private int lastTargetWidth;
    private int lastTargetHeight;
    /**
     * Built from the scene and fed the target list by updateHoverEffect. It answers whether a
     * point lies in the hover region and moves the shadow while the pointer stays inside.
     */
    private final HoverLayoutHelper layoutHelper;
    /**
     * The currentTarget replaced on the last hit in findTargetAt. The REGION branch uses it as the
     * target being left.
     */
    private TargetView previousTarget;
    /**
     * Shadow bounds in root coordinates. Its size is set on hover enter or target entry, and
     * afterwards it is only offset, so its centre tracks the shadow's position.
     */
    private final Rect hoverRect = new Rect();

    /**
     * Reset to NONE on every hover enter and set to TARGET by any hit in findTargetAt. onHoverExit
     * leaves it unchanged.
     */
    private Status status = Status.NONE;
    /**
     * True from the move animator's start until its end or cancel. While it is set, onHoverMove
     * does not let the shadow follow the pointer on a target.
     */
    public boolean animating;
    /**
     * Cubic Bezier easing with control points (0.26, 0.11) and (0.26, 1), used for
     * target-to-target moves.
     */
    private final PathInterpolator interpolator = new PathInterpolator(0.26f, 0.11f, 0.26f, 1f);
    private ValueAnimator moveAnimator;

    public ShadowHelper(TwsBaseActivity context, ViewGroup rootView, Scene scene) {
        this(context, rootView, scene, new ShadowView(context, rootView));
    }

    public ShadowHelper(TwsBaseActivity context, ViewGroup rootView, Scene scene, ShadowView shadowView) {
        super(context, rootView, shadowView);
        layoutHelper = new HoverLayoutHelper(scene);
    }

    /**
     * Starts from the target's outer size and walks every registered target. Whenever a target is
     * wider or taller than the running value, it replaces both width and height with that target's
     * size. Example: start 40x40, then targets 60x20 and 50x30 give 60x20 (wider) and then 50x30
     * (taller than 20). So the result is always one target's size and depends on list order.
     */
    private int[] getSmallestTargetSize(TargetView target) {
        int width = target.getOuterRect().width();
        int height = target.getOuterRect().height();

        for (TargetView targetView : targets) {
            Rect outer = targetView.getOuterRect();
            if (outer.width() > width || outer.height() > height) {
                width = outer.width();
                height = outer.height();
            }
        }
        return new int[]{width, height};
    }

    // 在指定位置初始化hoverview
    private void showHoverViewAt(int x, int y) {
        // The rect is a square of side 2*halfSize centred on the pointer. It starts invisible and
        // stays in the overlay until onHoverExit removes it.
        final int halfSize = context.getResources().getDimensionPixelSize(R.dimen.minelin_pointer_radius);
        hoverRect.set(x - halfSize, y - halfSize, x + halfSize, y + halfSize);
        shadowView.init(hoverRect, halfSize, null);
        shadowView.setVisibility(View.INVISIBLE);
        parentOverlay.add(shadowView);
    }

    /**
     * The first target in list order whose hot spot contains the point wins. On a hit the old
     * currentTarget moves to previousTarget and status becomes TARGET. On a miss all three stay
     * unchanged.
     */
    private boolean findTargetAt(int x, int y) {
        for (TargetView target : targets) {
            if (target.getHotSpot().contains(x, y)) {
                // 找到目标
                previousTarget = currentTarget;
                currentTarget = target;
                status = Status.TARGET;
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否在target的热区内
     */
    private boolean isInsideTarget(TargetView target, int x, int y) {
        // A null target counts as outside, so callers can pass currentTarget without checking it.
        if (target == null) {
            return false;
        }
        return target.getHotSpot().contains(x, y);
    }

    // 进入的时候，那个先跳过去
    private void enterTarget(int x, int y) {
        // The entry rect is centred on the pointer, not on the target, and is sized by
        // getSmallestTargetSize. For example, a 60x20 result at (100, 50) gives the rect (70, 40,
        // 130, 60).
        int[] size = getSmallestTargetSize(currentTarget);
        int dx = size[0] / 2;
        int dy = size[1] / 2;
        hoverRect.set(x - dx, y - dy, x + dx, y + dy);
        shadowView.enter(x, y, currentTarget.getRadius(), hoverRect, currentTarget.getOuterRect());
        HoverLog.d("target = " + currentTarget.getOuterRect() + ", x = " + x + ", y = " + y);
    }

    /**
     * 移动到另一个target，但是一开始是在targetOut位置
     */
    private void animateToAnotherTarget() {
        // The animator is built once and reused. Its listeners keep animating in sync, and
        // handleHoverMove skips pointer-follow moves while it is set.
        HoverLog.d("moveHoverViewToAnotherTarget");
        // 这个动画可能正在运行，
        // 已保证平滑性，动画起始宽高由当前的size开始
        if (moveAnimator == null) {
            // Duration comes from animDuration. Both listeners are attached only here on creation,
            // so reusing the animator does not stack them.
            moveAnimator = new ObjectAnimator();
            moveAnimator.setDuration(animDuration);
            moveAnimator.setInterpolator(interpolator);
            moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // positionX and positionY animate the centre, so each frame offsets hoverRect
                    // by the gap between the animated centre and its current centre. The rect
                    // keeps its size while updateShape draws the animated width and height.
                    int offsetX = ((int)animation.getAnimatedValue("positionX")) - hoverRect.centerX();
                    int offsetY = ((int)animation.getAnimatedValue("positionY")) - hoverRect.centerY();
                    float transX = (float) animation.getAnimatedValue("translationX");
                    float transY = (float) animation.getAnimatedValue("translationY");
                    int w = (int) animation.getAnimatedValue("width");
                    int h = (int) animation.getAnimatedValue("height");
                    if (shadowView != null) {
                        shadowView.setTranslationX(transX);
                        shadowView.setTranslationY(transY);
                        shadowView.updateShape(w, h);
                        hoverRect.offset(offsetX, offsetY);
                        shadowView.layout(hoverRect.left, hoverRect.top, hoverRect.right, hoverRect.bottom);
                        shadowView.invalidate();
                    }
                }
            });
            moveAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = false;

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    if (shadowView != null) {
                        shadowView.setVisibility(View.VISIBLE);
                    }
                    animating = true;
                }
            });

        }

        // Ends any animation the shadow view itself is running before the move begins.
        if (shadowView != null) {
            shadowView.setVisibility(View.VISIBLE);
            shadowView.endAnimator();
        }

        // The default start size is the outer size of the target being left, recorded by
        // onHoverMove just before the call.
        int width = lastTargetWidth;
        int height = lastTargetHeight;

        // The holders are ofInt, so the running values come back as Integer.
        if (moveAnimator.isRunning()) {
            width = (Integer) moveAnimator.getAnimatedValue("width");
            height = (Integer) moveAnimator.getAnimatedValue("height");
            // Cancelling clears animating through onAnimationCancel, and start sets it again.
            moveAnimator.cancel();
        }
        // When both a leaving and an entering target are set, the shadow view is relaid around its
        // current centre at the size getSmallestTargetSize gives for the new target. For example,
        // centre (200, 120) with size 80x40 gives (160, 100, 240, 140).
        if (activeTarget != null && pendingTarget != null) {
            int[] size = getSmallestTargetSize(pendingTarget);
            int dx = size[0] / 2;
            int dy = size[1] / 2;
            int x = shadowView.getLeft() + (shadowView.getRight() - shadowView.getLeft()) / 2;
            int y = shadowView.getTop() + (shadowView.getBottom() - shadowView.getTop()) / 2;
            shadowView.layout(x - dx, y - dy, x + dx, y + dy);
        }

        // Each run ends on currentTarget: its outer size for width and height, its hot-spot centre
        // for position, and zero translation. The start position is hoverRect's centre at this
        // moment.
        moveAnimator.setValues(
                PropertyValuesHolder.ofInt("width", width, currentTarget.getOuterRect().width()),
                PropertyValuesHolder.ofInt("height", height, currentTarget.getOuterRect().height()),
                PropertyValuesHolder.ofInt("positionX", hoverRect.centerX(), currentTarget.getHotSpot().centerX()),
                PropertyValuesHolder.ofInt("positionY", hoverRect.centerY(), currentTarget.getHotSpot().centerY()),
                PropertyValuesHolder.ofFloat("translationX", shadowView.getTranslationX(), 0),
                PropertyValuesHolder.ofFloat("translationY", shadowView.getTranslationY(), 0));

        moveAnimator.start();
    }

    @Override
    public void onTouchMove(float x, float y) {
        // do nothing
    }

    @Override
    public void onHoverMove(float x, float y, float moveX, float moveY) {
        // Position and deltas are rounded to whole pixels. The deltas move the shadow, while the
        // absolute point drives the hit tests.
        final int X = Math.round(x);
        final int Y = Math.round(y);
        // Kept for onUpdated, which hit-tests again at the last pointer position.
        hoverStep = X;
        hoverDistance = Y;
        final int Dx = Math.round(moveX);
        final int Dy = Math.round(moveY);
        switch (status) {
            case TARGET:
                // When the pointer leaves the hover region from a target, the shadow is laid out
                // away. activeTarget then makes the tail below fire leaveTarget and clear
                // currentTarget, because status ends as NONE.
                if (!layoutHelper.isInside(X, Y, null)) {
                    layoutHoverViewOut(X, Y);
                    status = Status.NONE;
                    activeTarget = currentTarget;
                    HoverLog.d("TARGET: layout out target");
                } else {
                    // 在hover区域中
                    if (isInsideTarget(currentTarget, X, Y)) {
                        // The shadow follows the pointer only while neither the move animator nor
                        // the shadow's own animation runs. Otherwise the running animation keeps
                        // control of the position.
                        if (!animating && !shadowView.isInAnimation()) {
                            // 移动到另一个位置
                            // 先确定另一个位置(根据偏移)
                            layoutHelper.moveHoverView(Dx, Dy, X, Y, hoverRect, currentTarget, shadowView);
                            hoverAnimator.moveTarget(currentTarget, Dx, Dy, 0, 0);
                        }
                    } else {
                        // 切换动作或者在两target之间
                        activeTarget = currentTarget;
                        // activeTarget is set before findTargetAt, so it still names the old
                        // target after a hit replaces currentTarget.
                        if (findTargetAt(X, Y)) {
                            pendingTarget = currentTarget;
                            // 做动画
                            if (activeTarget != null) {
                                lastTargetWidth = activeTarget.getOuterRect().width();
                                lastTargetHeight = activeTarget.getOuterRect().height();
                                animateToAnotherTarget();
                            }
                            HoverLog.d("TARGET: move to another target");
                        } else {
                            // On a miss the old target stays in currentTarget and gets no leave
                            // callback yet. REGION keeps it until the pointer reaches another
                            // target or leaves the region.
                            activeTarget = null;
                            status = Status.REGION;
                            if (currentTarget != null) {
                                lastTargetWidth = currentTarget.getOuterRect().width();
                                lastTargetHeight = currentTarget.getOuterRect().height();
                            }
                            HoverLog.d("TARGET: move to region");
                        }
                    }
                }
                break;
            case REGION:
                // On a hit, previousTarget holds the target kept since entering REGION, so its
                // leaveTarget fires only now. lastTargetWidth and lastTargetHeight still hold that
                // target's size from the TARGET branch.
                if (findTargetAt(X, Y)) {
                    // 切换至另一个target
                    status = Status.TARGET;
                    activeTarget = previousTarget;
                    pendingTarget = currentTarget;
                    animateToAnotherTarget();
                    HoverLog.d("REGION: move to another target");
                } else if (!layoutHelper.isInside(X, Y, null)) {
                    layoutHoverViewOut(X, Y);
                    status = Status.NONE;
                    activeTarget = currentTarget;
                    HoverLog.d("REGION: layout out target");
                } else {
                    // 移动hoverview
                    layoutHelper.moveHoverView(Dx, Dy, X, Y, hoverRect, currentTarget, shadowView);
                    hoverAnimator.moveTarget(currentTarget, Dx, Dy, 0, 0);
                    HoverLog.d("REGION: move hover view");
                }
                break;
            case NONE:
                // Entering from outside jumps straight in through enterTarget instead of the move
                // animator. pendingTarget makes the tail fire enterTarget.
                if (findTargetAt(X, Y)) {
                    // 从非target-> 到target, 需要快速移动到入点
                    enterTarget(X, Y);
                    status = Status.TARGET;

                    pendingTarget = currentTarget;
                    HoverLog.d("NONE: layout to target");
                } else {
                    // 不做规则，直接交给Layout
                    hoverRect.offset(Dx, Dy);
                    shadowView.layout(hoverRect.left, hoverRect.top, hoverRect.right, hoverRect.bottom);
                }
                break;

        }

        // 执行回调
        if (activeTarget != null) {
            // Within one event the leave callback fires before the enter callback, and clearing
            // each field makes it fire once. currentTarget is dropped only when status ended as
            // NONE.
            hoverAnimator.leaveTarget(activeTarget);
            HoverLog.d("target: " + activeTarget.getTargetView() + " out");
            activeTarget = null;
            if (status == Status.NONE && currentTarget != null) {
                currentTarget = null;
            }
        }

        if (pendingTarget != null) {
            hoverAnimator.enterTarget(pendingTarget);
            HoverLog.d("target: " + pendingTarget.getTargetView() + " in");
            pendingTarget = null;
        }
    }

    @Override
    public void onTouchUp(float x, float y) {
        HoverLog.e("actionUp");
        // Release is sent to currentTarget in any state. A release in REGION also clicks the last
        // target's view, since REGION keeps currentTarget pointing at it.
        int X = Math.round(x);
        int Y = Math.round(y);
        hoverStep = X;
        hoverDistance = Y;
        if (currentTarget != null) {
            hoverAnimator.startRelease(currentTarget);
        }
        shadowView.actionUp(X, Y);
        // click target
        if (status == Status.REGION && currentTarget != null) {
            // 点击currentTarget
            View targetView = currentTarget.getTargetView();
            if (targetView != null) {
                targetView.performClick();
            }
        }
    }

    @Override
    public void onHoverEnter(float x, float y) {
        // Init hoverview and rect
        final int X = Math.round(x);
        final int Y = Math.round(y);
        hoverStep = X;
        hoverDistance = Y;
        HoverLog.e("handleHoverEnter: (" + X + ", " + Y + ")");
        // The shadow is added to the overlay even when no target is hit. A hit calls
        // hoverAnimator.enterTarget directly, because the onHoverMove tail does not run here.
        showHoverViewAt(X, Y);
        status = Status.NONE;
        if (findTargetAt(X, Y)) {
            // 进入目标点
            enterTarget(X, Y);
            status = Status.TARGET;
            hoverAnimator.enterTarget(currentTarget);
            HoverLog.d("layout to target: " + currentTarget.getTargetView());
        }
    }

    @Override
    public void onHoverExit(float x, float y) {
        HoverLog.e("handleHoverExit");
        int X = Math.round(x);
        int Y = Math.round(y);
        hoverStep = X;
        hoverDistance = Y;
        // 退出
        if (currentTarget != null) {
            // exitWithRelease is used when the target view's alpha differs from its original
            // alpha; otherwise the target gets a plain leave.
            if (currentTarget.getOriginAlpha() != currentTarget.getTargetView().getAlpha()) {
                hoverAnimator.exitWithRelease(currentTarget);
            } else {
                hoverAnimator.leaveTarget(currentTarget);
            }
            // All three target references are cleared so the next hover starts without a target,
            // while status is reset only by onHoverEnter.
            currentTarget = null;
            pendingTarget = null;
            activeTarget = null;
        }

        if (shadowView != null) {
            if (shadowView.isInAnimation()) {
                shadowView.endAnimator();
            }
            shadowView.setVisibility(View.INVISIBLE);
            parentOverlay.remove(shadowView);
        }

        // The host view's hover state and the arrow pointer are restored even when no target was
        // set.
        hostView.setHovered(false);
        hostView.setPointerIcon(PointerIcon.getSystemIcon(context, PointerIcon.TYPE_ARROW));
    }

    protected void layoutHoverViewOut(int x, int y) {
        HoverLog.d("layout hover view out");
        // Cancelling stops the update listener from moving hoverRect further, and animating is
        // also cleared here directly. Translation is then zeroed before shadowView.exit receives
        // the pointer and hoverRect.
        if (moveAnimator != null && moveAnimator.isRunning()) {
            moveAnimator.cancel();
            animating = false;
        }
        shadowView.setTranslationX(0);
        shadowView.setTranslationY(0);
        shadowView.exit(x, y, hoverRect);
    }

    @Override
    public void updateHoverEffect() {
        // Hands the current target list to the layout helper that answers isInside and moves the
        // shadow.
        layoutHelper.setTargets(targets);
    }

    @Override
    public void onUpdated() {
        // Re-runs the hit test at the last stored pointer position and animates to any target hit.
        // findTargetAt sets status to TARGET, but no enter or leave callback fires here.
        if (status == Status.REGION || status == Status.TARGET) {
            if (findTargetAt(hoverStep, hoverDistance)) {
                animateToAnotherTarget();
            }
        }
    }

    @Override
    public void onTouchDown(float x, float y) {
        HoverLog.e("actionDown");
        // A press inside currentTarget's hot spot starts the press effect. A press elsewhere moves
        // the shadow out, resets to NONE and drops currentTarget directly. With no current target
        // nothing happens.
        int X = Math.round(x);
        int Y = Math.round(y);
        hoverStep = X;
        hoverDistance = Y;
        if (currentTarget != null) {
            if (isInsideTarget(currentTarget, X, Y)) {
                hoverAnimator.startPress(currentTarget);
                shadowView.actionDown(X, Y);
            } else {
                // layout out of target
                layoutHoverViewOut(X, Y);
                status = Status.NONE;
                currentTarget = null;
            }
        }
    }

    /**
     * NONE means outside the region or before any target, and TARGET means the pointer is on
     * currentTarget's hot spot. REGION means inside the region between targets, with currentTarget
     * still naming the last target.
     */
    enum Status {
        TARGET,
        REGION,
        NONE
    }
}
