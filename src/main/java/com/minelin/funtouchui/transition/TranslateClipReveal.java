/*
 * Shows or hides a view by animating its clip bounds and translation between an epicenter and the
 * view's full bounds, alongside a translation-Z animation. captureValues records bounds,
 * translations, z and clip for both the start and end states. onAppear and onDisappear turn these
 * values into four ClipState endpoints and pass them to createRevealAnimator, which plays the X, Y
 * and Z animators together for 250 ms. revealDistance and the two direction flags are static, so
 * every instance shares them and the most recent call overwrites them.
 */
package com.minelin.funtouchui.transition;

import app.tabindicator.TabAnimatorListener;

import app.animation3.MotionInterpolators;
import app.animation3.ClipState;
import app.animation3.ClipStateEvaluator;
import app.animation3.ClipBoundsProperty;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Rect;
import android.transition.TransitionValues;
import android.transition.Visibility;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;

public class TranslateClipReveal extends Visibility {

    /**
     * Each constructor overwrites this from a dimension resource, so all instances see the value
     * set by the last one created.
     */
    public static float revealDistance;

    /**
     * onAppear and onDisappear set this flag and isDisappearing just before building their
     * animator.
     */
    public static boolean isAppearing = false;

    public static boolean isDisappearing = false;

    public final PathInterpolator xInterpolator;

    public final PathInterpolator yInterpolator;

    public final PathInterpolator zInterpolator;

    public static void captureValues(TransitionValues transitionValues) {

        View view = transitionValues.view;
        // A GONE view gets no entries at all in the values map.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        // The bounds are in the view's own coordinates, starting at 0,0, which is the same space
        // getClipBounds uses.
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());

        transitionValues.values.put("com.minelin.funtouchui.transition:epicenterReveal:bounds", rect);
        transitionValues.values.put("com.minelin.funtouchui.transition:epicenterReveal:translateX", view.getTranslationX());
        transitionValues.values.put("com.minelin.funtouchui.transition:epicenterReveal:translateY", view.getTranslationY());
        transitionValues.values.put("com.minelin.funtouchui.transition:epicenterReveal:translateZ", view.getTranslationZ());
        transitionValues.values.put("com.minelin.funtouchui.transition:epicenterReveal:z", view.getZ());
        // This is null when the view has no clip set. The appear and disappear paths then fall
        // back to the bounds.
        Rect rect2 = view.getClipBounds();
        transitionValues.values.put("com.minelin.funtouchui.transition:epicenterReveal:clip", rect2);
    }

    /**
     * The X animator runs from the first ClipState to the third, the Y animator from the second to
     * the fourth, and translation Z from f to f2. A null interpolator leaves that animator's
     * default in place.
     */
    public static AnimatorSet createRevealAnimator(View view, ClipState clipState, ClipState clipState2, float f, ClipState clipState3, ClipState clipState4, float f2, TransitionValues transitionValues, TimeInterpolator timeInterpolator, TimeInterpolator timeInterpolator2, TimeInterpolator timeInterpolator3) {

        ClipStateEvaluator clipBoundsEval = new ClipStateEvaluator();
        Animator animatorTranslateZ = ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, f, f2);
        if (timeInterpolator3 != null) {
            animatorTranslateZ.setInterpolator(timeInterpolator3);
        }
        Animator animatorX = ObjectAnimator.ofObject(view, new ClipBoundsProperty('x'), clipBoundsEval, clipState, clipState3);
        if (timeInterpolator != null) {
            animatorX.setInterpolator(timeInterpolator);
        }

        ObjectAnimator animatorY = ObjectAnimator.ofObject(view, new ClipBoundsProperty('y'), clipBoundsEval, clipState2, clipState4);
        if (timeInterpolator2 != null) {
            animatorY.setInterpolator(timeInterpolator2);
        }
        // The listener receives the clip captured in these values, which may be null.
        Rect rect = (Rect) transitionValues.values.get("com.minelin.funtouchui.transition:epicenterReveal:clip");
        TabAnimatorListener listener = new TabAnimatorListener(1, view, rect, false);
        AnimatorSet set = new AnimatorSet();
        // The set's duration overrides the duration of each of the three child animators.
        set.setDuration(250);
        if (isAppearing) {
            set.playTogether(animatorX, animatorY, animatorTranslateZ);
        } else {
            set.playTogether(animatorX, animatorY, animatorTranslateZ);
        }

        set.addListener(listener);
        return set;
    }

    public TranslateClipReveal(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // X uses the emphasized curve, while Y and Z share the standard curve.
        xInterpolator = MotionInterpolators.emphasizedInterpolator;
        yInterpolator = MotionInterpolators.standardInterpolator;
        zInterpolator = yInterpolator;
        revealDistance = context.getResources().getDimension(2131167301);
    }

    /**
     * An epicenter set on the transition is returned unchanged. Otherwise the result is a
     * zero-size rect at the centre of the given rect; for example, (0,0,200,100) gives
     * (100,50,100,50).
     */
    public final Rect computeEpicenter(Rect rect) {
        Rect epicenter = getEpicenter();
        if (epicenter != null) {
            return epicenter;
        }

        int centerX = rect.centerX();
        int centerY = rect.centerY();
        return new Rect(centerX, centerY, centerX, centerY);
    }

    @Override
    public final void captureEndValues(TransitionValues transitionValues) {
        // Start and end states are captured under the same keys, so both maps hold the same
        // fields.
        super.captureEndValues(transitionValues);
        captureValues(transitionValues);
    }

    @Override
    public final void captureStartValues(TransitionValues transitionValues) {
        super.captureStartValues(transitionValues);
        captureValues(transitionValues);
    }

    @Override
    public final Animator onAppear(ViewGroup viewGroup, View view, TransitionValues transitionValues, TransitionValues transitionValues2) {
        // Without end values there is nothing to reveal toward, so no animator is created.
        if (transitionValues2 == null) {
            return null;
        }

        Rect rect = (Rect) transitionValues2.values.get("com.minelin.funtouchui.transition:epicenterReveal:bounds");
        Rect computeEpicenter = computeEpicenter(rect);
        // This is the offset from the view's centre to the epicenter. With no epicenter set both
        // offsets are 0. An epicenter at (150,50) on bounds (0,0,200,100) gives 50 and 0.
        float centerX = computeEpicenter.centerX() - rect.centerX();
        float centerY = computeEpicenter.centerY() - rect.centerY();
        // The starting translation Z is the negated captured z.
        float f = 0.0f - ((Float) transitionValues2.values.get("com.minelin.funtouchui.transition:epicenterReveal:z")).floatValue();
        // The view is placed at the epicenter offset before the animator starts, so its first
        // frame already shows it there.
        view.setTranslationX(centerX);
        view.setTranslationY(centerY);
        view.setTranslationZ(f);
        float floatValue = ((Float) transitionValues2.values.get("com.minelin.funtouchui.transition:epicenterReveal:translateX")).floatValue();
        float floatValue2 = ((Float) transitionValues2.values.get("com.minelin.funtouchui.transition:epicenterReveal:translateY")).floatValue();
        float floatValue3 = ((Float) transitionValues2.values.get("com.minelin.funtouchui.transition:epicenterReveal:translateZ")).floatValue();
        Rect rect2 = (Rect) transitionValues2.values.get("com.minelin.funtouchui.transition:epicenterReveal:clip");
        // With no clip captured, the full bounds act as the reveal target.
        if (rect2 == null) {
            rect2 = (Rect) transitionValues2.values.get("com.minelin.funtouchui.transition:epicenterReveal:bounds");
        }
        Rect computeEpicenter2 = computeEpicenter(rect2);
        // When no epicenter is set, the clip starts as a zero-size rect at the clip's centre, so
        // nothing is visible at first.
        view.setClipBounds(computeEpicenter2);
        // Each ClipState pairs an edge pair with a translation. Appearing runs from the epicenter
        // edges and offset to the captured clip edges and captured translation.
        ClipState clipState = new ClipState(computeEpicenter2.left, computeEpicenter2.right, centerX);
        ClipState clipState2 = new ClipState(rect2.left, rect2.right, floatValue);
        ClipState clipState3 = new ClipState(computeEpicenter2.top, computeEpicenter2.bottom, centerY);
        ClipState clipState4 = new ClipState(rect2.top, rect2.bottom, floatValue2);
        isAppearing = true;
        isDisappearing = false;
        return createRevealAnimator(view, clipState, clipState3, f, clipState2, clipState4, floatValue3, transitionValues2, xInterpolator, yInterpolator, zInterpolator);
    }

    @Override
    public final Animator onDisappear(ViewGroup viewGroup, View view, TransitionValues transitionValues, TransitionValues transitionValues2) {
        // Without start values there is nothing to hide from, so no animator is created.
        if (transitionValues == null) {
            return null;
        }

        Rect rect = (Rect) transitionValues.values.get("com.minelin.funtouchui.transition:epicenterReveal:bounds");
        Rect computeEpicenter = computeEpicenter(rect);
        float centerX = computeEpicenter.centerX() - rect.centerX();
        float centerY = computeEpicenter.centerY() - rect.centerY();
        float f = 0.0f - ((Float) transitionValues.values.get("com.minelin.funtouchui.transition:epicenterReveal:z")).floatValue();
        float floatValue = ((Float) transitionValues.values.get("com.minelin.funtouchui.transition:epicenterReveal:translateX")).floatValue();
        float floatValue2 = ((Float) transitionValues.values.get("com.minelin.funtouchui.transition:epicenterReveal:translateY")).floatValue();
        float floatValue3 = ((Float) transitionValues.values.get("com.minelin.funtouchui.transition:epicenterReveal:translateZ")).floatValue();
        Rect rect2 = (Rect) transitionValues.values.get("com.minelin.funtouchui.transition:epicenterReveal:clip");
        if (rect2 == null) {
            rect2 = (Rect) transitionValues.values.get("com.minelin.funtouchui.transition:epicenterReveal:bounds");
        }

        Rect computeEpicenter2 = computeEpicenter(rect2);
        // Disappearing reverses appearing: the clip starts at the full rect and collapses toward
        // the epicenter. Z runs from the captured translation Z to the negated z.
        view.setClipBounds(rect2);
        ClipState clipState = new ClipState(rect2.left, rect2.right, floatValue);
        ClipState clipState2 = new ClipState(computeEpicenter2.left, computeEpicenter2.right, centerX);
        ClipState clipState3 = new ClipState(rect2.top, rect2.bottom, floatValue2);
        ClipState clipState4 = new ClipState(computeEpicenter2.top, computeEpicenter2.bottom, centerY);
        isAppearing = false;
        isDisappearing = true;
        return createRevealAnimator(view, clipState, clipState3, floatValue3, clipState2, clipState4, f, transitionValues, xInterpolator, yInterpolator, zInterpolator);
    }
}
