/*
 * Keeps the hover targets of a window and their positions current, leaving hover and touch
 * behaviour to subclasses. In single-shadow mode, targets come from a host ViewGroup's children
 * into the targets list. In multi-shadow mode, addTarget fills sceneTargets, keyed by view. A
 * global layout listener on the host posts updateRegionTask on a main-thread Handler, and
 * computePositionTask recomputes sceneTargets through computePosition. The recomputation paths
 * then call the abstract updateHoverEffect so the subclass can redraw the shadow.
 */
package com.vivo.widget.hover.base;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.Button;

import app.json.CommonUtils;
import device2.TwsUtils;
import hover.debug.HoverDebugLog;
import hoveranim.DefaultHoverAnimationCallback;

import com.vivo.ui.base.widget.TwsBaseActivity;
import com.vivo.widget.hover.view.MultiShadowView;
import com.vivo.widget.hover.view.ShadowView;
import com.vivo.widget.hover.view.TargetView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class HoverEventHelper {

    /**
     * dpToPx reads display density through this, so it must be set before any conversion; the
     * multi-shadow constructor assigns it before its dpToPx calls.
     */
    public final Context context;

    public TargetView currentTarget;
    public TargetView activeTarget;
    public TargetView pendingTarget;

    /**
     * Targets of single-shadow mode; resetTargets clears and rebuilds this list.
     */
    public final ArrayList<TargetView> targets = new ArrayList<TargetView>();
    public ViewGroup decorView;
    public ViewGroup hostView;

    public ViewGroupOverlay overlay;
    public ViewGroupOverlay parentOverlay;

    public HoverAnimationCallback hoverAnimator;
    public int shadowWidth;
    public int shadowHeight;
    public long animDuration = 150L;

    public final HoverShadowView shadowView;
    public int shadowPaddingX; // set only in multi-shadow mode
    public int shadowPaddingY; // set only in multi-shadow mode

    public int effectRadius;
    public int hoverDistance;
    public int hoverStep;

    public final boolean multiShadowsEffect;

    public HoverEventHelper(TwsBaseActivity targetFragment, ViewGroup targetView, ShadowView shadowView) {
        List<View> parts = new ArrayList<View>();
        multiShadowsEffect = false;
        context = targetFragment;
        hostView = targetView;
        this.shadowView = shadowView;

        // With a null host, no targets, overlay, callback or layout listener are set up.
        if (targetView != null) {
            parentOverlay = targetView.getOverlay();
            if (parts.size() == 0) {
                // Only direct children are wrapped; nested views are not searched.
                for (int idx = 0; idx < targetView.getChildCount(); ++idx) {
                    View child = targetView.getChildAt(idx);
                    targets.add(new TargetView(child));
                    HoverDebugLog.debug("add target = " + child);
                }
            } else {
                for (int idx = 0; idx < parts.size(); ++idx) {
                    View child = parts.get(idx);
                    targets.add(new TargetView(child));
                }
            }
            HoverDebugLog.debug("target size = " + targets.size());

            hoverAnimator = new DefaultHoverAnimationCallback(0);
            // Field initializers run before any constructor body, so regionLayoutListener already
            // exists here although it is declared further down; each global layout then
            // reschedules updateRegionTask.
            targetView.getViewTreeObserver().addOnGlobalLayoutListener(regionLayoutListener);
        }
    }

    public HoverEventHelper(Context context, MultiShadowView shadowView) {
        this.multiShadowsEffect = true;
        this.context = context;
        this.shadowView = shadowView;
        // Example: at density 2.0 the paddings are 72 and 16 pixels.
        this.shadowPaddingX = dpToPx(36);
        this.shadowPaddingY = dpToPx(8);
    }

    /**
     * Maps each view passed to addTarget to its target list; as a ConcurrentHashMap it rejects
     * null keys.
     */
    public final ConcurrentHashMap<View, List<TargetView>> sceneTargets = new ConcurrentHashMap<>();

    /**
     * Runnables posted here run on the main thread, where the views they measure are read.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final HoverPositionTask computePositionTask = new HoverPositionTask(this, HoverPositionTask.COMPUTE_POSITION);
    public final HoverLayoutListener positionLayoutListener = new HoverLayoutListener(this, HoverLayoutListener.POSITION);

    public final HoverPositionTask updateRegionTask = new HoverPositionTask(this, HoverPositionTask.UPDATE_REGION);
    public final HoverLayoutListener regionLayoutListener = new HoverLayoutListener(this, HoverLayoutListener.REGION);

    /**
     * feature 1 recomputes only the list stored under key. Any other value hands the whole map to
     * CommonUtils.updateTargetsForViews and ignores key and isRgbChanged, which lets
     * HoverPositionTask pass a null key. Every branch, including the early breaks on bad input,
     * still reaches updateHoverEffect and onUpdated.
     */
    public final void computePosition(View key, int feature, boolean isRgbChanged) {
        switch (feature) {
            case 1:
                // key == null is tested before containsKey because ConcurrentHashMap.containsKey
                // throws on a null key.
                if (decorView == null || key == null || sceneTargets == null || sceneTargets.isEmpty()
                        || !sceneTargets.containsKey(key)) {
                    HoverDebugLog.error("Illegal params, can't compute!");
                    break;
                }
                List<TargetView> targets = sceneTargets.get(key);
                if (targets == null || targets.isEmpty()) {
                    HoverDebugLog.debug("The collection of " + key + " is empty!");
                    break;
                }
                // Rectangles are updated only when isRgbChanged is set, the decor is visible and
                // not fully transparent, and the key view is shown; otherwise every target in the
                // list is emptied.
                if (isRgbChanged && (decorView.getVisibility() == View.VISIBLE)
                        && (decorView.getAlpha() != 0F)
                        && key.isShown()) {
                    Rect tmpRect = new Rect();
                    decorView.getGlobalVisibleRect(tmpRect);
                    int size = targets.size();
                    HoverDebugLog.debug("The collection of key is " + key);
                    for (int i = 0; i < size; i++) {
                        TargetView targetView = targets.get(i);
                        View v = targetView.getTargetView();
                        // A target whose view is null is skipped and keeps its previous
                        // rectangles.
                        if (v == null) {
                            continue;
                        }
                        if ((v.getVisibility() != View.VISIBLE)
                                || (v.getAlpha() == 0F)) {
                            targets.get(i).getHotSpot().setEmpty();
                            targets.get(i).getOuterRect().setEmpty();
                            HoverDebugLog.debug("" + v + " not show, reset position!");
                            continue;
                        }
                        // Inside a title view, a Button with non-empty text gets empty rectangles
                        // instead of an updated position.
                        if (TwsUtils.isTitleView(key)
                                && (v instanceof Button)
                                && !TextUtils.isEmpty(((Button) v).getText())) {
                            targets.get(i).getHotSpot().setEmpty();
                            targets.get(i).getOuterRect().setEmpty();
                            HoverDebugLog.debug("" + v + " is text button, reset position!");
                        } else {
                            CommonUtils.updateTargetRect(v, targets, i, tmpRect);
                        }
                    }
                    // The same list instance is stored back, since its targets were changed in
                    // place.
                    sceneTargets.put(key, targets);
                } else {
                    for (TargetView targetView : targets) {
                        targetView.getHotSpot().setEmpty();
                        targetView.getOuterRect().setEmpty();
                        HoverDebugLog.debug("" + targetView.getTargetView() + " shouldn't show, reset position!");
                    }
                }
                break;

            case 2:
                CommonUtils.updateTargetsForViews(decorView, (ConcurrentHashMap) sceneTargets);
                break;

            default:
                CommonUtils.updateTargetsForViews(decorView, (ConcurrentHashMap) sceneTargets);
                break;
        }

        updateHoverEffect();

        onUpdated();
    }

    public void onUpdated() {
    }

    public final int dpToPx(int dpVal) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds rather than truncates: 3 dp at density 2.75 is 8.25 and gives 8.
        return Math.round(dpVal * density);
    }

    public final void addTarget(View targetView, Scene scene, int spacingLeft, int spacingTop, int spacingRight,
                          float cornerRadius) {
        // A view can be registered only once, and a repeat call is logged and ignored. Spacings
        // arrive in dp and are converted here, while cornerRadius is passed through unchanged.
        if ((targetView == null) || (scene == null) || sceneTargets.containsKey(targetView)) {
            HoverDebugLog.error("add targets failed, illegal params!");
            return;
        }
        List<TargetView> targetViewList = new ArrayList<>();
        targetViewList.add(new TargetView(targetView, dpToPx(spacingLeft), dpToPx(spacingTop),
                dpToPx(spacingRight), scene, targetView, cornerRadius));

        sceneTargets.put(targetView, targetViewList);
        HoverDebugLog.debug("add target = " + targetView + ", scene = " + scene);
    }

    /**
     * Redraws the shadow after the targets have been moved, as resetTargets does.
     */
    public final void refreshShadow() {
        updateHoverEffect();

        onUpdated();
    }

    public abstract void updateHoverEffect();

    public abstract void onHoverEnter(float x, float y);

    public abstract void onHoverMove(float x, float y, float velocityX, float velocityY);

    public abstract void onHoverExit(float x, float y);

    public abstract void onTouchDown(float x, float y);

    public abstract void onTouchMove(float x, float y);

    public abstract void onTouchUp(float x, float y);

    public void onHoverEnabledChanged(boolean enabled) {
    }

    /**
     * Each old target's view gets back its original alpha and translations before the list is
     * cleared, so views that stop being targets keep no hover offset.
     */
    public final void resetTargets(List<View> parts) {
        // reset targets, restore original alpha and translation
        for (TargetView target : targets) {
            View view = target.getTargetView();
            view.setAlpha(target.getOriginAlpha());
            view.setTranslationX(target.getOriginTranslationX());
            view.setTranslationY(target.getOriginTranslationY());
        }
        targets.clear();
        // With no new parts the list stays empty and the method returns without calling
        // updateHoverEffect or onUpdated.
        if (parts == null || parts.isEmpty()) {
            return;
        }
        // update targets
        for (View view : parts) {
            targets.add(new TargetView(view));
        }
        HoverDebugLog.debug("add target size = " + targets.size());
        // New positions are taken relative to hostView and shifted by shadowWidth and shadowHeight.
        CommonUtils.updateTargetPositions(hostView, targets, shadowWidth, shadowHeight);
        updateHoverEffect();

        onUpdated();
    }
}
