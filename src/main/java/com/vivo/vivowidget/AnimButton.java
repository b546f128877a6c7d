/*
 * Animates a button's press feedback. A touch down shrinks the view and moves a background tint
 * toward a darker color, and lifting or cancelling the touch animates both back. The attribute
 * constructors read scale, duration, interpolator and tint settings into static fields. onLayout
 * picks the shrink scale from the view's width and rebuilds the press animators, and onTouchEvent
 * starts the press or release animation. The press animators record the tint and scale they reach,
 * so the release animation, built anew on each release, starts from where the press stopped.
 */
package com.vivo.vivowidget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.Button;

import java.lang.reflect.Method;

import nd.AnimRes;
import nd.StyleRes;
import nd.AttrRes;

public class AnimButton extends Button {
    /**
     * Fraction of the screen width below which the press shrink uses 0.85 instead of xScale and
     * yScale.
     */
    private float minWidthRatio = 0.67f;
    /**
     * These fields are static, so every AnimButton shares the values last read by readAttributes.
     */
    private static float defaultScale = 1f;
    private static float xScale = 0.95f;
    private static float yScale = 0.95f;

    /**
     * Milliseconds for the release and press sets; the release duration is later scaled by how far
     * the press got.
     */
    private static int upDuration = 250;
    private static int downDuration = 300;

    /**
     * The tint runs from this opaque white toward endTintColor on press; the background is
     * multiplied by it, so white leaves the background unchanged.
     */
    private static int startTintColor = 0xffffffff;
    private static int endTintColor = 0xffcacaca;

    private static PathInterpolator upInterpolator;
    private static PathInterpolator downInterpolator;

    /**
     * Both stay null until the first layout, which the play methods check before using them.
     */
    private AnimatorSet downAnimatorSet;
    private AnimatorSet upAnimatorSet;

    /**
     * Last values written by the animators' update listeners; playReleaseAnimation starts its
     * animations from them.
     */
    private int tintCurrent;
    private float scaleXCurrent;
    private float scaleYCurrent;
    private int screenWidth;
    private int screenHeight;
    private float layoutXScale;
    private float layoutYScale;
    /**
     * Set from the reflected ROM version; either this or allowAnim must be true for touches to
     * animate.
     */
    private boolean supportsAnim;
    private boolean allowAnim = false;

    private AnimListener listener;

    /**
     * Callbacks are attached only to the release animation's tint animator, so they report that
     * animation's start, end, cancel and repeat.
     */
    public interface AnimListener {
        void onStart();
        void onEnd();
        void onCancel();
        void onRepeat();
    }

    /**
     * Falls back to the same defaults as the field initialisers, then decides supportsAnim and
     * caches the screen size that onLayout compares against.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                AttrRes.AnimButton,
                0x0,
                StyleRes.AnimButton);

        xScale = typedArray.getFloat(AttrRes.AnimButton_X_SCALE, 0.95f);
        yScale = typedArray.getFloat(AttrRes.AnimButton_Y_SCALE, 0.95f);

        int interpolatorDownId = typedArray.getResourceId(AttrRes.AnimButton_DOWN_INTERPOLATOR, AnimRes.minelin_button_touch_down_interpolator);
        int interpolatorUpId = typedArray.getResourceId(AttrRes.AnimButton_UP_INTERPOLATOR, AnimRes.minelin_button_touch_up_interpolator);

        // The cast needs the interpolator resources to load as PathInterpolator; any other type
        // throws ClassCastException here.
        upInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(context, interpolatorUpId);
        downInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(context, interpolatorDownId);

        upDuration = typedArray.getInteger(AttrRes.AnimButton_UP_DURATION, 250);
        downDuration = typedArray.getInteger(AttrRes.AnimButton_DOWN_DURATION, 300);

        endTintColor = typedArray.getColor(AttrRes.AnimButton_END_TINT_COLOR, 0xffcacaca);

        typedArray.recycle();

        // If the class or method is absent, or the result is not a Float, the exception is
        // swallowed and the default 12 is kept, so supportsAnim ends up true.
        float romVersion = 12;
        try {
            Class clazz = Class.forName("android.os.FtBuild");
            Method getRomVersion = clazz.getMethod("getRomVersion");
            romVersion = (float) getRomVersion.invoke(null);
        } catch (Exception e) {
        }
        supportsAnim = romVersion >= 12;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Builds the press set: tint from startTintColor to endTintColor and both scales from
     * defaultScale to the layout scales, played together with the press duration and interpolator.
     */
    private void setupAnimators() {
        ObjectAnimator tintAnimator = ObjectAnimator.ofArgb(this,
                "color",
                startTintColor,
                endTintColor);

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this,
                "scaleX",
                defaultScale,
                layoutXScale);

        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this,
                "scaleY",
                defaultScale,
                layoutYScale);

        downAnimatorSet = new AnimatorSet();
        downAnimatorSet.setDuration(downDuration);
        downAnimatorSet.setInterpolator(downInterpolator);
        downAnimatorSet.playTogether(tintAnimator, scaleXAnimator, scaleYAnimator);

        // These listeners copy each animated value into the current fields, and the tint listener
        // also applies the color to the background.
        tintAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                tintCurrent = (int)valueAnimator.getAnimatedValue();
                applyTint(tintCurrent);
            }
        });

        scaleXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                scaleXCurrent = (float) valueAnimator.getAnimatedValue();
            }
        });

        scaleYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                scaleYCurrent = (float) valueAnimator.getAnimatedValue();
            }
        });
    }

    /**
     * Cancelling the release set stops it from competing with the press over scale and tint;
     * cancel-then-start restarts the press from the unpressed values.
     */
    @TargetApi(21)
    public void playPressAnimation() {
        if (upAnimatorSet != null) {
            upAnimatorSet.cancel();
        }
        if (downAnimatorSet != null) {
            downAnimatorSet.cancel();
            downAnimatorSet.start();
        }
    }

    @TargetApi(21)
    public void playReleaseAnimation() {
        if (downAnimatorSet != null) {
            downAnimatorSet.cancel();
        }

        ObjectAnimator tintAnimator = ObjectAnimator.ofArgb(this,
                "color",
                tintCurrent,
                startTintColor);

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this,
                "scaleX",
                scaleXCurrent,
                defaultScale);

        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this,
                "scaleY",
                scaleYCurrent,
                defaultScale);

        upAnimatorSet = new AnimatorSet();
        // Fully pressed (0.95 against 0.95) gives upDuration, e.g. 250 ms, while 0.97 against 0.95
        // gives (int)(250 * 0.97 / 0.95) = 255 ms.
        upAnimatorSet.setDuration((int)(upDuration * scaleXCurrent / layoutXScale));
        upAnimatorSet.setInterpolator(upInterpolator);
        upAnimatorSet.playTogether(tintAnimator, scaleXAnimator, scaleYAnimator);

        tintAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                tintCurrent = (int)valueAnimator.getAnimatedValue();
                applyTint(tintCurrent);
            }
        });

        tintAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (listener != null)
                    listener.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (listener != null)
                    listener.onEnd();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (listener != null)
                    listener.onCancel();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                if (listener != null)
                    listener.onRepeat();
            }
        });
        upAnimatorSet.start();
    }

    /**
     * Does nothing when the view has no background; otherwise it tints the background in MULTIPLY
     * mode and sets it back as the background.
     */
    @TargetApi(21)
    public void applyTint(int color) {
        Drawable drawable = this.getBackground();
        if (drawable != null) {
            drawable.setTint(color);
            drawable.setTintMode(PorterDuff.Mode.MULTIPLY);
            this.setBackground(drawable);
        }
    }

    /**
     * This constructor skips readAttributes, so supportsAnim stays false and touches animate only
     * after setAllowAnim(true); screenWidth stays 0, so onLayout never picks 0.85.
     */
    public AnimButton(Context context) {
        super(context);
    }

    public AnimButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AnimButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    @TargetApi(21)
    public AnimButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    /**
     * Example: on a 1080 px wide screen the threshold is 1080 * 0.67 = 723.6 px, so a 600 px
     * button shrinks to 0.85 and a 900 px one to xScale and yScale.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutXScale = xScale;
        layoutYScale = yScale;
        if (getWidth() < screenWidth * minWidthRatio) {
            layoutXScale = layoutYScale = 0.85f;
        }
        // Rebuilding here makes the press set target the scales just chosen.
        setupAnimators();
    }

    /**
     * The event is always passed on to Button, and Button's result is returned.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isEnabled() && (supportsAnim || allowAnim)) {
                    playPressAnimation();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isEnabled() && (supportsAnim || allowAnim)) {
                    playReleaseAnimation();
                }
                break;
        }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Lets touches animate even when the ROM version check left supportsAnim false.
     */
    public void setAllowAnim(boolean allowAnim) {
        this.allowAnim = allowAnim;
    }

    public void setListener(AnimListener listener) {
        this.listener = listener;
    }
}
