/*
 * Moves a single shadow view between hoverable target views as a hover pointer travels, and plays
 * press, release, enter and leave effects on them. onHoverEnter puts the shadow into the overlay
 * and looks for a target. onHoverMove runs a three-state machine (NONE, REGION, TARGET) that lays
 * the shadow onto a target, animates it from one target to another, lets it follow the pointer, or
 * sends it out. Each move then plays the deferred leave animation for activeTarget before the
 * enter animation for pendingTarget. All handlers share hoverRegion, hoverState, the inherited
 * currentTarget/pendingTarget/activeTarget and the last rounded pointer position, which is kept in
 * hoverStep and hoverDistance.
 */
package com.vivo.widget.hover.core;

import app.delegate.DelegateWrapper;

import editlayout.MultiDelegate;

import hover.state.HoverState;

import app.hover.HoverSceneManager;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;

import app.delegate.SwitchingAnimatorListener;

import app.rename.AnimatorCallbackAdapter;

import com.vivo.widget.hover.base.HoverEventHelper;
import com.vivo.widget.hover.base.HoverShadowView;
import com.vivo.widget.hover.base.Scene;
import com.vivo.widget.hover.view.MultiShadowView;
import com.vivo.widget.hover.view.TargetView;

import device2.TwsUtils;

import hover.debug.HoverDebugLog;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiShadowHelper extends HoverEventHelper {
    /** 悬停区域 */
    public final Rect hoverRegion = new Rect();
    /** 悬停状态 */
    public HoverState hoverState = HoverState.NONE;
    /** 悬停动画 */
    public ObjectAnimator animator;
    /**
     * While true, the TARGET case of onHoverMove stops binding the shadow to the pointer;
     * layoutOutTarget resets it to false whenever it cancels a running animator.
     */
    public boolean animating;
    /** 插值器 */
    public final PathInterpolator interpolator = new PathInterpolator(0.26f, 0.11f, 0.26f, 1f);
    /** 悬停区域判断 */
    public final MultiDelegate regionChecker = new MultiDelegate(11, new HoverSceneManager());

    /**
     * Start width for animateToTarget when no animation is running; onHoverMove copies it from the
     * target being left, or from the current target when dropping to REGION.
     */
    public int targetWidth;
    /**
     * Start height, set in the same places and under the same rules as targetWidth.
     */
    public int targetHeight;
    /** 检查时移出的目标 */
    public TargetView pendingTarget2;

    /**
     * The base class receives a new MultiShadowView as the shadow view that every handler below
     * positions and animates.
     */
    public MultiShadowHelper(Context context) {
        super(context, new MultiShadowView(context));
    }

    @Override
    public final void onUpdated() {
        // Re-checks the current target against the last pointer position, kept in hoverStep and
        // hoverDistance, after an update, and does nothing when there is no target.
        if (currentTarget != null) {
            View parent = currentTarget.getParent();
            // Stays true unless the target's parent is a toolbar inside a ViewGroup; in that case
            // it holds only when DeviceScreenShortcuts.v of the root returns that parent.
            boolean isPreviewScene = true;
            if (parent != null && parent.getParent() instanceof ViewGroup) {
                ViewGroup root = (ViewGroup) parent.getParent();
                if (TwsUtils.isVToolbar(parent)) {
                    if (root != null) {
                        View hoverChild = android.support.v4.media.DeviceScreenShortcuts.v(root);
                        isPreviewScene = hoverChild == parent;
                    }
                }
            }
            boolean inRegion = ((Scene) regionChecker.delegate).canTransitionTo(hoverStep, hoverDistance, currentTarget != null ? currentTarget.getScene() : null);
            boolean inTarget = currentTarget != null && currentTarget.getHotSpot().contains(hoverStep, hoverDistance);
            HoverDebugLog.debug("inRegion: " + inRegion + ", inTarget: " + inTarget + ", inHover: " + isPreviewScene);

            // The target is checked out when the pointer left the region or the hot spot. It is
            // also checked out when its toolbar parent is no longer the child that
            // DeviceScreenShortcuts.v returns for its root.
            if (!inRegion || !inTarget || !isPreviewScene) {
                HoverDebugLog.debug("check out");

                // Remembered so that, while it is non-null, the NONE case of onHoverMove does not
                // lay the shadow onto a newly found target.
                pendingTarget2 = currentTarget;
                // needAnim is true here, so the leave animation plays at once and currentTarget is
                // cleared inside layoutOutTarget.
                layoutOutTarget(hoverStep, hoverDistance, true);
            } else {
                // Re-layout happens only when the target's outer rect differs from hoverRegion, so
                // repeated updates for an unmoved target leave the shadow alone.
                if (!hoverRegion.equals(currentTarget.getOuterRect())) {
                    int[] location = new int[2];
                    shadowView.getLocationOnScreen(location);

                    final Rect rect = hoverRegion;
                    rect.set(currentTarget.getOuterRect());
                    // Translation is cleared first so the shadow sits exactly on the outer rect,
                    // with its pivot at the rect centre; a 120x48 rect gets pivot (60, 24).
                    shadowView.setTranslationX(0);
                    shadowView.setTranslationY(0);
                    shadowView.setPivot(rect.width() / 2, rect.height() / 2);
                    shadowView.layout(rect.left, rect.top, rect.right, rect.bottom);
                    shadowView.invalidate();
                }
            }
        }
    }

    @Override
    public final void onTouchDown(float x, float y) {
        // Coordinates are rounded to whole pixels and stored as the last pointer position before
        // the shadow is told about the press.
        int roundX = Math.round(x);
        int roundY = Math.round(y);

        HoverDebugLog.info("action down: (" + roundX + ", " + roundY + ")");

        hoverStep = roundX;
        hoverDistance = roundY;
        shadowView.setCurrentX(roundX);
        shadowView.setCurrentY(roundY);
        // With a target, the press uses that target's scale coefficient and its normal and dark
        // alpha ranges, and the hover animator starts its press effect; without one, the shadow
        // gets only the point.
        if (currentTarget != null) {
            shadowView.setScaleCoefficient(currentTarget.getScaleCoefficient());
            hoverAnimator.startPress(currentTarget);
            float normalAlphaStart = currentTarget.getNormalAlphaStart();
            float normalAlphaEnd = currentTarget.getNormalAlphaEnd();
            float darkAlphaStart = currentTarget.getDarkAlphaStart();
            float darkAlphaEnd = currentTarget.getDarkAlphaEnd();
            shadowView.actionDown(roundX, roundY, normalAlphaStart, normalAlphaEnd, darkAlphaStart, darkAlphaEnd);
        } else {
            shadowView.actionDown(roundX, roundY);
        }
    }

    @Override
    public final void onTouchMove(float x, float y) {
        // A touch move only logs and only when debug logging is on; the stored pointer position is
        // not updated here.
        if (HoverDebugLog.debugEnabled) {
            HoverDebugLog.debug("action move: (" + x + ", " + y + ")");
        }
    }

    @Override
    public final void onTouchUp(float x, float y) {
        // Same rounding and bookkeeping as onTouchDown, but ending the press through startRelease
        // and actionUp.
        int roundX = Math.round(x);
        int roundY = Math.round(y);
        HoverDebugLog.info("action up: (" + roundX + ", " + roundY + ")");

        hoverStep = roundX;
        hoverDistance = roundY;
        shadowView.setCurrentX(roundX);
        shadowView.setCurrentY(roundY);

        if (currentTarget != null) {
            shadowView.setScaleCoefficient(currentTarget.getScaleCoefficient());
            hoverAnimator.startRelease(currentTarget);
            float normalAlphaStart = currentTarget.getNormalAlphaStart();
            float normalAlphaEnd = currentTarget.getNormalAlphaEnd();
            float darkAlphaStart = currentTarget.getDarkAlphaStart();
            float darkAlphaEnd = currentTarget.getDarkAlphaEnd();
            shadowView.actionUp(roundX, roundY, normalAlphaStart, normalAlphaEnd, darkAlphaStart, darkAlphaEnd);
        } else {
            shadowView.actionUp(roundX, roundY);
        }
    }

    @Override
    public final void onHoverEnter(float x, float y) {
        int roundX = Math.round(x);
        int roundY = Math.round(y);
        HoverDebugLog.info("handleHoverEnter: (" + roundX + ", " + roundY + ")");

        hoverStep = roundX;
        hoverDistance = roundY;

        final HoverShadowView shadowView = this.shadowView;
        shadowView.setCurrentX(roundX);
        shadowView.setCurrentY(roundY);

        // wh is half the side of the default square shadow; with wh = 20 at (100, 200) the region
        // becomes (80, 180, 120, 220).
        int wh = context.getResources().getDimensionPixelSize(R.dimen.hover_shadow_default_size);

        final Rect rect = hoverRegion;
        rect.set(roundX - wh, roundY - wh, roundX + wh, roundY + wh);

        // The shadow is set up invisible and added to the overlay on every enter; setExit(false)
        // undoes the exit flag left by a previous onHoverExit.
        shadowView.init(rect, wh, null);
        shadowView.setVisibility(View.INVISIBLE);
        overlay.add(shadowView);
        shadowView.setAnimatorListener(new DelegateWrapper(11, this));
        shadowView.setExit(false);

        // The state is reset first so that a miss leaves NONE; on a hit findTarget itself sets
        // currentTarget and TARGET.
        hoverState = HoverState.NONE;
        if (findTarget(roundX, roundY)) {
            // layoutToTarget reads currentTarget, so it must run only after findTarget has
            // succeeded.
            layoutToTarget(roundX, roundY);
            hoverState = HoverState.TARGET;

            hoverAnimator.enterTarget(currentTarget);
            HoverDebugLog.debug("layout to target: " + currentTarget.getTargetView());
        }
    }

    @Override
    public final void onHoverExit(float x, float y) {
        HoverDebugLog.info("handleHoverExit");

        if (currentTarget != null) {
            // An alpha on the target view that differs from its origin alpha means a press effect
            // is still showing, so exitWithRelease is played instead of a plain leave.
            if (currentTarget.getOriginAlpha() != currentTarget.getTargetView().getAlpha()) {
                hoverAnimator.exitWithRelease(currentTarget);
                HoverDebugLog.debug("actionUpWithExit target = " + currentTarget.getTargetView());
            } else {
                hoverAnimator.leaveTarget(currentTarget);
                HoverDebugLog.debug("target = " + currentTarget.getTargetView() + " out");
            }
            // All target references are dropped so the next hover enter starts with no target,
            // pending enter or pending leave.
            currentTarget = null;
            hoverState = HoverState.NONE;
            pendingTarget = null;
            activeTarget = null;
        }

        final HoverShadowView shadowView = this.shadowView;
        if (shadowView != null) {
            shadowView.setExit(true);
            // Any running shadow animation is ended before the view is hidden, removed from the
            // overlay and its translation reset.
            if (shadowView.isInAnimation()) {
                shadowView.endAnimator();
                HoverDebugLog.debug("hover view end animator");
            }
            shadowView.setVisibility(View.INVISIBLE);
            overlay.remove(shadowView);
            shadowView.setTranslationX(0);
            shadowView.setTranslationY(0);
            shadowView.removeCallback();
            shadowView.showSystemPointer();
        }
    }

    @Override
    public final void onHoverMove(float x, float y, float relativeX, float relativeY) {
        // x and y are absolute and become the stored pointer position; relativeX and relativeY are
        // rounded into toX and toY, which are used as an offset for the shadow.
        int roundX = Math.round(x);
        int roundY = Math.round(y);
        hoverStep = roundX;
        hoverDistance = roundY;

        final HoverShadowView shadowView = this.shadowView;

        // 绑定到悬停阴影
        shadowView.setCurrentX(roundX);
        shadowView.setCurrentY(roundY);

        int toX = Math.round(relativeX);
        int toY = Math.round(relativeY);
        // TARGET means the shadow is on currentTarget, REGION means the pointer left the hot spot
        // but is still tracked, and NONE means the shadow is free of any target.
        switch (hoverState) {
            case TARGET:
                // Leaving the scene region sends the shadow out without animation; activeTarget is
                // set so the leave animation runs at the end of this method.
                if (!((Scene) regionChecker.delegate).canTransitionTo(roundX, roundY, currentTarget != null ? currentTarget.getScene() : null)) {
                    HoverDebugLog.debug("TARGET: layout out target");
                    layoutOutTarget(roundX, roundY, false);
                    activeTarget = currentTarget;
                    break;
                }
                // Outside the hot spot, the old target is kept as activeTarget before findTarget,
                // which overwrites currentTarget only on a hit.
                if ((currentTarget == null) || !currentTarget.getHotSpot().contains(roundX, roundY)) {
                    activeTarget = currentTarget;
                    if (findTarget(roundX, roundY)) {
                        // On a hit the new target is queued to enter, and the old target's size
                        // becomes the starting size of the switch animation.
                        pendingTarget = currentTarget;
                        targetWidth = activeTarget.getWidth();
                        targetHeight = activeTarget.getHeight();
                        HoverDebugLog.debug("TARGET: move to another target");
                        animateToTarget();
                    } else {
                        // On a miss currentTarget is kept; the old target still plays its leave at
                        // the end, but stays current because the state is not NONE.
                        hoverState = HoverState.REGION;
                        targetWidth = currentTarget.getWidth();
                        targetHeight = currentTarget.getHeight();
                        HoverDebugLog.debug("TARGET: move to region");
                    }
                } else {
                    // Inside the hot spot the shadow follows the pointer only when neither the
                    // switch animation nor a shadow animation is running; the Scene supplies the
                    // two scale factors passed to moveTarget.
                    if (!animating) {
                        if (!shadowView.isInAnimation()) {
                            // 悬停移动
                            ((Scene) regionChecker.delegate).bindShadow(toX, toY, roundX, roundY, shadowView);
                            float[] factors = ((Scene) regionChecker.delegate).getScaleFactors(currentTarget);
                            hoverAnimator.moveTarget(currentTarget, toX, toY, factors[0], factors[1]);
                        }
                    }
                }
                break;
            case REGION:
                // Kept so that, when findTarget returns the same target, no leave animation is
                // queued for it.
                TargetView oldCurrentTarget = currentTarget;
                if (!findTarget(roundX, roundY)) {
                    // With no target under the pointer, the shadow is sent out when the scene
                    // region no longer allows the move.
                    if (!((Scene) regionChecker.delegate).canTransitionTo(roundX, roundY, currentTarget != null ? currentTarget.getScene() : null)) {
                        HoverDebugLog.debug("REGION: layout out target");
                        layoutOutTarget(roundX, roundY, false);
                        activeTarget = currentTarget;
                    } else {
                        if (currentTarget != null) {
                            Rect currentViewRect = new Rect();
                            // Leaving the parent's visible rect sends the shadow out even while
                            // the region check still passes.
                            currentTarget.getParent().getGlobalVisibleRect(currentViewRect);
                            if (!currentViewRect.contains(roundX, roundY)) {
                                if (HoverDebugLog.debugEnabled) {
                                    HoverDebugLog.debug("view : " + currentTarget.getTargetView() + ",parent : " + currentTarget.getParent() + ",currentViewRect : " + currentViewRect + ",x : " + roundX + ",y : " + roundY);
                                }
                                HoverDebugLog.debug("REGION: out parent , layout out target");
                                layoutOutTarget(roundX, roundY, false);
                                activeTarget = currentTarget;
                                break;
                            }
                            if (!((Scene) regionChecker.delegate).canTransitionTo(roundX, roundY, currentTarget != null ? currentTarget.getScene() : null)) {
                                HoverDebugLog.debug("REGION: out parent , layout out target");
                                layoutOutTarget(roundX, roundY, false);
                                activeTarget = currentTarget;
                                break;
                            }
                            ((Scene) regionChecker.delegate).bindShadow(toX, toY, roundX, roundY, shadowView);
                            float[] factors = ((Scene) regionChecker.delegate).getScaleFactors(currentTarget);
                            HoverDebugLog.debug("REGION: move hover view");
                            hoverAnimator.moveTarget(currentTarget, toX, toY, factors[0], factors[1]);
                            break;
                        } else {
                            HoverDebugLog.debug("REGION: out parent , layout out target");
                            layoutOutTarget(roundX, roundY, false);
                            activeTarget = currentTarget;
                            break;
                        }
                    }
                } else {
                    // Found a target again: back to TARGET, and a leave is queued only when it
                    // differs from the old one, so re-entering the same target plays just the
                    // enter.
                    hoverState = HoverState.TARGET;
                    pendingTarget = currentTarget;
                    if (oldCurrentTarget != pendingTarget) {
                        HoverDebugLog.debug("REGION: mOldCurrentTarget:" + oldCurrentTarget + ",mCurrentTarget:" + currentTarget);
                        activeTarget = oldCurrentTarget;
                    }
                    HoverDebugLog.debug("REGION: move to another target");
                    animateToTarget();
                    break;
                }
                break;
            case NONE:
                // findTarget has already set currentTarget and TARGET here; the layout and queued
                // enter happen only while pendingTarget2 is null.
                if (findTarget(roundX, roundY)) {
                    if (pendingTarget2 == null) {
                        HoverDebugLog.debug("NONE: layout to target");
                        layoutToTarget(roundX, roundY);
                        hoverState = HoverState.TARGET;
                        pendingTarget = currentTarget;
                    }
                } else {
                    // 阴影偏移
                    hoverRegion.offset(toX, toY);
                    shadowView.updateLayout(hoverRegion.left, hoverRegion.top, hoverRegion.right, hoverRegion.bottom);
                }
                break;
        }
        // Deferred effects run once per move, leave before enter, and both fields are cleared; a
        // target left while in NONE also stops being current.
        if (activeTarget != null) {
            hoverAnimator.leaveTarget(activeTarget);
            HoverDebugLog.debug("target = " + activeTarget.getTargetView() + " out");

            activeTarget = null;
            if (hoverState == HoverState.NONE && currentTarget != null) {
                currentTarget = null;
            }
        }
        if (pendingTarget != null) {
            hoverAnimator.enterTarget(pendingTarget);
            HoverDebugLog.debug("target = " + pendingTarget.getTargetView() + " in");
            pendingTarget = null;
        }
    }

    @Override
    public final void onHoverEnabledChanged(boolean hoverEnabled) {
        // Turning hover off while a target is engaged sends the shadow out with animation from the
        // last stored position.
        if (!hoverEnabled && currentTarget != null && hoverState != HoverState.NONE) {
            HoverDebugLog.info("resetPointer layout out target = " + currentTarget.getTargetView());
            layoutOutTarget(hoverStep, hoverDistance, true);
        }
    }

    /**
     * 更新悬停状态
     */
    @Override
    public final void updateHoverEffect() {
        // An empty hot spot means the target no longer has an area to hover, so the shadow leaves
        // it with animation.
        if (currentTarget != null && currentTarget.getHotSpot().isEmpty()) {
            HoverDebugLog.debug("update hover region, layout out target");
            layoutOutTarget(hoverStep, hoverDistance, true);
        }
        ((Scene) regionChecker.delegate).onMapChanged((java.util.concurrent.ConcurrentHashMap) sceneTargets);
    }

    /**
     * 返回目标尺寸
     * @return 宽和高，单位px
     */
    public final int[] getTargetSize(TargetView target) {
        // Starts from the target's own outer rect, then scans the other targets of the same
        // parent.
        final Rect rect = target.getOuterRect();
        int max0 = rect.width();
        int max1 = rect.height();
        View parent = target.getParent();
        if (parent != null) {
            List<TargetView> targets = sceneTargets.get(parent);
            if (targets != null) {
                for (TargetView other : targets) {
                    final Rect other2 = other.getOuterRect();
                    int w1 = other2.width();
                    int h1 = other2.height();
                    // A candidate replaces the size only when it is at least as wide and as tall,
                    // so the result depends on list order; own 40x40 with 60x30 then 50x50 gives
                    // 50x50.
                    if (w1 >= max0 && h1 >= max1) {
                        max0 = w1;
                        max1 = h1;
                    }
                }
            }
        }
        return new int[]{max0, max1};
    }

    /**
     * 从当前所有支持悬停的view中查找包含x,y的view
     * @param x x
     * @param y y
     * @return 是否找到目标
     */
    public final boolean findTarget(int x, int y) {
        // Scenes are searched in map iteration order, and the first enabled, fully visible,
        // uncovered target whose hot spot holds the point wins. Success sets currentTarget and
        // TARGET as side effects; a miss leaves currentTarget unchanged.
        boolean find = false;

        for (Map.Entry<View, List<TargetView>> entry : sceneTargets.entrySet()) {
            View view = entry.getKey();
            // A scene whose key view sits in a ViewGroup is searched only when
            // DeviceScreenShortcuts.v of that group returns this very view. Other scenes are
            // skipped, and so are null target lists.
            if (view != null && view.getParent() instanceof ViewGroup && android.support.v4.media.DeviceScreenShortcuts.v((ViewGroup) view.getParent()) != view) {
                continue;
            }
            List<TargetView> list = entry.getValue();
            if (list == null) {
                continue;
            }
            targets:
            for (TargetView targetView : list) {
                if (targetView.getHotSpot().contains(x, y)) {
                    View thisView = targetView.getTargetView();
                    Rect currentViewRect = new Rect();
                    boolean thisVisible = thisView.getGlobalVisibleRect(currentViewRect);
                    // A view counts as fully visible only when its visible rect is at least its
                    // measured size; measured 100 tall but clipped to 60 is skipped.
                    boolean totalHeightVisible = currentViewRect.bottom - currentViewRect.top >= thisView.getMeasuredHeight();
                    boolean totalWidthVisible = currentViewRect.right - currentViewRect.left >= thisView.getMeasuredWidth();
                    if (thisVisible && totalHeightVisible && totalWidthVisible) {
                        Rect viewRect = new Rect();
                        // 获取 View 在屏幕中的绝对坐标
                        // 父、子、兄弟相对遮挡情况
                        thisView.getGlobalVisibleRect(viewRect);
                        View child = thisView;
                        // The walk goes up the ancestors; any ancestor that is not VISIBLE rejects
                        // the target.
                        while (child.getParent() instanceof ViewGroup) {
                            ViewGroup parent = (ViewGroup) child.getParent();
                            if (parent.getVisibility() != View.VISIBLE) {
                                if (HoverDebugLog.debugEnabled) {
                                    HoverDebugLog.debug("parent not visible, target = " + thisView + ", parent = " + parent);
                                }
                                continue targets;
                            }
                            int childIndex = parent.indexOfChild(child);
                            // Only siblings after the child in drawing order are checked at each
                            // level, which are the ones drawn above it.
                            for (int j = childIndex + 1; j < parent.getChildCount(); j++) {
                                View brother = parent.getChildAt(j);
                                if(brother != null && brother.getVisibility() != View.VISIBLE) {
                                    continue;
                                }
                                Rect otherViewRect = new Rect();
                                brother.getGlobalVisibleRect(otherViewRect);
                                if (Rect.intersects(viewRect, otherViewRect)) {
                                    // 计算一下重叠面积
                                    // 计算重叠区域的上下左右
                                    int intersectLeft = Math.max(viewRect.left, otherViewRect.left);
                                    int intersectTop = Math.max(viewRect.top, otherViewRect.top);
                                    int intersectRight = Math.min(viewRect.right, otherViewRect.right);
                                    int intersectBottom = Math.min(viewRect.bottom, otherViewRect.bottom);
                                    Rect intersectRect = new Rect(intersectLeft, intersectTop, intersectRight, intersectBottom);
                                    // A sibling covers the view when the overlap is at least 30%
                                    // of the view's visible area and the sibling is clickable,
                                    // long-clickable or focusable; a 100x40 view has threshold
                                    // 1200, so a 40x30 overlap rejects it.
                                    final double v = viewRect.width() * viewRect.height() * 0.3;
                                    if (intersectRect.width() * intersectRect.height() >= v &&
                                            (brother.isClickable() || brother.isLongClickable() || brother.isFocusable())) {
                                        if (HoverDebugLog.debugEnabled) {
                                            HoverDebugLog.debug("intersect, target = " + thisView + ", brother = " + brother + ", viewRect:" + viewRect + ", otherViewRect:" + otherViewRect);
                                        }
                                        continue targets;
                                    }
                                }
                            }
                            child = parent;
                        }
                        // A disabled view is not chosen, but the search goes on with the next
                        // target in the list.
                        if (targetView.getTargetView().isEnabled()) {
                            currentTarget = targetView;
                            hoverState = HoverState.TARGET;
                            find = true;
                            break;
                        }
                        if (HoverDebugLog.debugEnabled) {
                            HoverDebugLog.debug("isViewCovered, isEnabled false : " + thisView);
                        }
                    } else {
                        if (HoverDebugLog.debugEnabled) {
                            HoverDebugLog.debug("totalViewVisible false, target = " + thisView + ", partVisible : " + thisVisible + ", totalHeightVisible : " + totalHeightVisible + ", totalWidthVisible : " + totalWidthVisible + ", currentViewRect : " + currentViewRect + ", view.getMeasuredHeight() : " + thisView.getMeasuredHeight() + ", view.getMeasuredWidth() : " + thisView.getMeasuredWidth() + ", view.getTranslationX() : " + thisView.getTranslationX() + ", view.getTranslationY() : " + thisView.getTranslationY());
                        }
                    }
                }
            }

            // The outer loop stops at the first scene that produced a hit.
            if (find) {
                break;
            }
        }

        return find;
    }

    /**
     * 移出目标
     */
    public final void layoutOutTarget(int x, int y, boolean needAnim) {
        if (HoverDebugLog.debugEnabled) {
            HoverDebugLog.debug("layout hover view out x : " + x + " , y : " + y + " , mHoverRegion : " + hoverRegion);
        }

        // A running switch animation is cancelled first so it cannot move the shadow after it has
        // been sent out.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animating = false;
        }

        final Rect rect = hoverRegion;
        hoverState = HoverState.NONE;
        shadowView.setTranslationX(0);
        shadowView.setTranslationY(0);
        // Without needAnim the caller queues the leave by setting activeTarget and currentTarget
        // is kept here; onHoverMove clears it later when the state is NONE.
        if (needAnim) {
            hoverAnimator.leaveTarget(currentTarget);
            currentTarget = null;
        }
        shadowView.exit(x, y, rect);
    }

    /**
     * 布局到目标
     */
    public final void layoutToTarget(int x, int y) {
        // 使用目标尺寸
        int[] size = this.getTargetSize(currentTarget);
        // The region is centred on the pointer with the size from getTargetSize; 50x50 at (100,
        // 200) gives (75, 175, 125, 225), and an odd side of 51 halves to 25 and becomes 50.
        int halfWidth = size[0] / 2;
        int halfHeight = size[1] / 2;
        final Rect rect = hoverRegion;
        rect.set(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight);
        int radius = currentTarget.getRadius();
        Rect outerRect = currentTarget.getOuterRect();
        final float normalAlphaStart = currentTarget.getNormalAlphaStart();
        final float darkAlphaStart = currentTarget.getDarkAlphaStart();
        shadowView.enter(x, y, radius, hoverRegion, outerRect, normalAlphaStart, darkAlphaStart);
        HoverDebugLog.info("target = " + currentTarget.getOuterRect() + ", x = " + x + ", y = " + y + ", mHoverRegion = " + rect);
    }

    public final void animateToTarget() {
        // The animator and its two listeners are created only once; later calls reuse it and only
        // set a new duration, which the Scene gives for the current target.
        if (animator == null) {
            animator = new ObjectAnimator();
            animator.setInterpolator(interpolator);
            animator.addUpdateListener(new SwitchingAnimatorListener(7, this));
            animator.addListener(new AnimatorCallbackAdapter(3, this));
        }

        final ObjectAnimator animator = this.animator;
        animator.setDuration(((Scene) regionChecker.delegate).getDuration(currentTarget));

        HoverShadowView shadowView = this.shadowView;
        if (shadowView != null) {
            shadowView.setVisibility(View.VISIBLE);
            shadowView.endAnimator();
        }

        int width = targetWidth;
        int height = targetHeight;
        // A running switch is picked up from its current width and height so that changing target
        // mid-animation does not jump; the int cast matches the ofInt holders.
        if (animator.isRunning()) {
            // 取上一次动画值
            width = (int) animator.getAnimatedValue("width");
            height = (int) animator.getAnimatedValue("height");
            animator.cancel();
        }

        final Rect rect = hoverRegion;

        // When both the old and new target are known, the region is re-centred on the shadow's
        // current centre with the new target's size; left 100 and right 160 give centre x 130.
        if (activeTarget != null && pendingTarget != null) {
            // 以阴影当前中心为基准，按新目标尺寸重新布局
            ((Scene) regionChecker.delegate).getNextScene(activeTarget);
            ((Scene) regionChecker.delegate).getNextScene(pendingTarget);

            int[] size = this.getTargetSize(pendingTarget);
            int halfWidth = size[0] / 2;
            int halfHeight = size[1] / 2;
            int left = shadowView.getLeft();
            int centerX = (shadowView.getRight() - shadowView.getLeft()) / 2 + left;
            int top = shadowView.getTop();
            int centerY = (shadowView.getBottom() - shadowView.getTop()) / 2 + top;
            rect.set(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
            shadowView.setPivot(rect.width() / 2, rect.height() / 2);
            shadowView.updateLayout(rect.left, rect.top, rect.right, rect.bottom);
        }

        // The shadow's width and height animate to the current target's size, its centre moves
        // from the region centre to the hot spot centre, and any translation animates back to
        // zero.
        PropertyValuesHolder widthHolder = PropertyValuesHolder.ofInt("width", width, currentTarget.getWidth());
        PropertyValuesHolder heightHolder = PropertyValuesHolder.ofInt("height", height, currentTarget.getHeight());
        PropertyValuesHolder positionXHolder = PropertyValuesHolder.ofInt("positionX", rect.centerX(), currentTarget.getHotSpot().centerX());
        PropertyValuesHolder positionYHolder = PropertyValuesHolder.ofInt("positionY", rect.centerY(), currentTarget.getHotSpot().centerY());
        // 将阴影位置偏移归零
        PropertyValuesHolder translationXHolder = PropertyValuesHolder.ofFloat("translationX", shadowView.getTranslationX(), 0f);
        PropertyValuesHolder translationYHolder = PropertyValuesHolder.ofFloat("translationY", shadowView.getTranslationY(), 0f);

        if (HoverDebugLog.debugEnabled) {
            HoverDebugLog.debug("width: (" + width + ", " + currentTarget.getWidth() +
                    ");height: (" + height + ", " + currentTarget.getHeight() +
                    ");positionX: (" + rect.centerX() + ", " + currentTarget.getHotSpot().centerX() +
                    ");positionY: (" + rect.centerY() + ", " + currentTarget.getHotSpot().centerY() +
                    ");translationX: (" + shadowView.getTranslationX() +
                    ", translationY: (" + shadowView.getTranslationY() +
                    ", mHoverRegion: (" + rect);
        }

        animator.setValues(widthHolder, heightHolder, positionXHolder, positionYHolder, translationXHolder, translationYHolder);
        animator.start();
    }
}
