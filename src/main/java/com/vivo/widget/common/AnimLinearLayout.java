/*
 * A LinearLayout that plays its own press feedback and can draw a rounded outline stroke. The
 * constructor reads durations, interpolators, press targets, stroke widths and corner radius from
 * styled attributes. On a qualifying device it may then enlarge the corner radius from the theme
 * icon settings. dispatchTouchEvent builds a fresh down AnimatorSet on press and a fresh up
 * AnimatorSet on release, cancel or outside, each holding only the effects chosen by the animType
 * bits; cancelAnimators runs before each start so the two sets never run together. onDraw paints
 * the stroke at currentStrokeWidth over the normal drawing.
 */
package com.vivo.widget.common;

import app.json.CommonUtils;

import animview.LayoutAnimListener;
import animview.AnimAttrIds;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.FtBuild;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;

import com.vivo.framework.themeicon.ThemeIconManager;

public class AnimLinearLayout extends LinearLayout {
    /**
     * Opaque white, the resting colour that the press colour animation starts from and the release
     * animation returns to.
     */
    public static final int WHITE_COLOR = Color.parseColor("#ffffff");

    public final int downDuration;
    public final int upDuration;
    public final PathInterpolator downInterpolator;
    public final PathInterpolator upInterpolator;
    /**
     * These press targets only hold until the constructor overwrites them with attribute values,
     * whose fallbacks are the same numbers.
     */
    public float pressScaleX = 0.95f;
    public float pressScaleY = 0.95f;
    public float pressAlpha = 0.2f;

    public final int pressedColor;
    /**
     * Press animation runs only when this is true, the view is enabled and animType has at least
     * one of its low four bits set.
     */
    public boolean animEnabled = false;
    /**
     * Bit set choosing the press effects: 1 scale, 2 colour, 4 alpha, 8 stroke; for example 5
     * animates scale and alpha only, and bits above 0xf are ignored by the check in
     * dispatchTouchEvent.
     */
    public int animType = 0;
    public AnimatorSet upAnimator;
    public AnimatorSet downAnimator;
    public Paint strokePaint;
    /**
     * Starting values for the release animators, which read these fields rather than the fixed
     * pressed targets.
     */
    public float currentScaleX;
    public float currentScaleY;
    public float currentAlpha;
    public int currentColor;
    public float currentStrokeWidth;
    /**
     * Play time of the down set at the moment of release, reused as the release duration so the
     * return lasts as long as the press had run.
     */
    public long lastPlayTime;

    public ThemeIconManager themeIconManager;
    public int cornerRadius = 0;

    public boolean strokeEnabled = false;
    public boolean strokeAnimEnabled = false;
    public int strokeColor = 0xFF579CF8;
    public int normalStrokeWidth = 9; // stroke width at rest
    public int pressedStrokeWidth = 3; // stroke width while pressed


    public AnimLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 2131886089);
    }

    public AnimLinearLayout(Context cxt, AttributeSet attrs, int defStyleRes) {
        super(cxt, attrs, 0, defStyleRes);

        // Attributes are read by index into AnimAttrIds.attrIds, so every index below must match
        // that array's order; the TypedArray is recycled once all reads are done and must not be
        // used afterwards.
        TypedArray a = cxt.obtainStyledAttributes(attrs, AnimAttrIds.attrIds, 0, defStyleRes);
        downDuration = a.getInteger(4, 250);
        upDuration = a.getInteger(5, 250);
        downInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(cxt, a.getResourceId(8, 2130772140));
        upInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(cxt, a.getResourceId(9, 2130772141));

        pressScaleX = a.getFloat(10, 0.95f);
        pressScaleY = a.getFloat(11, 0.95f);
        animEnabled = a.getBoolean(6, false);
        pressAlpha = a.getFloat(0, 0.2f);
        pressedColor = a.getColor(12, Color.parseColor("#b2b2b2"));
        animType = a.getInt(1, animType);

        // Stroke widths are converted from dimensions to pixels, while the fallbacks 9 and 3 are
        // returned as raw pixels.
        normalStrokeWidth = a.getDimensionPixelSize(17, 9);
        pressedStrokeWidth = a.getDimensionPixelSize(16, 3);
        strokeEnabled = a.getBoolean(15, strokeEnabled);
        strokeAnimEnabled = a.getBoolean(13, strokeAnimEnabled);
        // The stroke starts at its resting width, so onDraw has a value before any animation has
        // run.
        currentStrokeWidth = normalStrokeWidth;

        cornerRadius = a.getDimensionPixelSize(3, cornerRadius);
        boolean useThemeIcon = a.getBoolean(7, false);
        // Candidate radius that replaces cornerRadius when the system fillet check below passes; 0
        // when the attribute is absent.
        int defCornerIcon = a.getDimensionPixelSize(2, 0);

        strokeColor = a.getColor(14, strokeColor);
        a.recycle();

        // The theme step runs only on this brand with a ROM version of 13 or higher; otherwise
        // themeIconManager stays null. getRomVersion returns 0 when its lookup throws, which fails
        // this check.
        if (!(CommonUtils.isVivoBrand() && !(getRomVersion() < 13.0f))) {
            return;
        }
        themeIconManager = ThemeIconManager.getInstance();
        if (useThemeIcon && themeIconManager != null) {
            int level = themeIconManager.getSystemFilletLevel();
            int systemFillet = themeIconManager.getSystemFillet();
            // Example: with defCornerIcon 24, level 2 and system fillet 16, cornerRadius becomes
            // 24; a fillet of -1, a level of 1 or below, or a fillet of 24 or more keeps the
            // attribute value.
            if (level > 1 && systemFillet > -1 && systemFillet < defCornerIcon) {
                cornerRadius = defCornerIcon;
            }
        }

    }

    /**
     * Returns 0.0 when FtBuild.getRomVersion throws any Throwable, so callers see such a failure
     * as a low version.
     */
    private float getRomVersion() {
        float romVersion = 0.0f;
        try {
            romVersion = FtBuild.getRomVersion();
        } catch (Throwable e) {
        }
        return romVersion;
    }

    /**
     * Cancels only the sets that are running; null or idle ones are skipped, so this can be called
     * before either set exists.
     */
    public final void cancelAnimators() {
        if (downAnimator != null && downAnimator.isRunning()) {
            downAnimator.cancel();
        }
        if (upAnimator != null && upAnimator.isRunning()) {
            upAnimator.cancel();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (strokeEnabled) {
            if (strokePaint == null) {
                strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            }
            strokePaint.setStyle(Paint.Style.STROKE);
            // When disabled, the stroke keeps its RGB but its alpha drops to 30 percent,
            // truncated: 0xFF579CF8 has alpha 255, 255 * 0.3 = 76.5, giving 0x4C579CF8.
            strokePaint.setColor(isEnabled() ? strokeColor
                    : ((int) (Color.alpha(strokeColor) * 0.30F) << 24) | (strokeColor & 0x00FFFFFF));
            strokePaint.setStrokeWidth(currentStrokeWidth);
            // A stroke is centred on the rectangle edge, so this inset keeps the resting stroke
            // inside the view; integer division turns 9 into 4.
            int offset = normalStrokeWidth / 2; // inset by half the resting stroke width
            float left = offset;
            float top = offset;
            float right = getWidth() - offset;
            float bottom = getHeight() - offset;
            canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, strokePaint);
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Only the low four animType bits are tested here. The event is passed to super in every
        // case, so the animation never consumes touches.
        if (isEnabled() && animEnabled && (animType & 0xf) != 0) {
            int action = event.getAction();
            final int endWidth = normalStrokeWidth;
            final int endColor = WHITE_COLOR;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A running release is cancelled, and the new press starts from scale and
                    // alpha 1.0 and from white, whatever values the release had reached.
                    cancelAnimators();
                    // Init down animator
                    AnimatorSet builder = new AnimatorSet();
                    // All five animators are created, but only those added to builder below play
                    // when the set starts.
                    final ValueAnimator aColor = ValueAnimator.ofArgb(endColor, pressedColor);
                    final ValueAnimator aStroke = ValueAnimator.ofFloat(endWidth, pressedStrokeWidth);
                    ValueAnimator aScaleX = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, pressScaleX);
                    ValueAnimator aScaleY = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, pressScaleY);
                    ValueAnimator aAlpha = ObjectAnimator.ofFloat(this, "alpha", 1.0f, pressAlpha);

                    // scale
                    if ((animType & 1) != 0) {
                        builder.playTogether(aScaleX);
                        builder.playTogether(aScaleY);
                    }
                    // alpha
                    if ((animType & 4) != 0) {
                        builder.playTogether(aAlpha);
                    }
                    // color
                    if ((animType & 2) != 0) {
                        builder.playTogether(aColor);
                    }
                    // stroke
                    if ((animType & 8) != 0 && strokeEnabled && strokeAnimEnabled) {
                        builder.playTogether(aStroke);
                    }
                    // Duration and interpolator set on the AnimatorSet apply to every child
                    // animator it plays.
                    builder.setDuration(downDuration);
                    builder.setInterpolator(downInterpolator);
                    // Each listener gets this view and its own id, 0 to 4, one per animator.
                    aColor.addUpdateListener(new LayoutAnimListener(this, 0));
                    aStroke.addUpdateListener(new LayoutAnimListener(this, 1));
                    aScaleX.addUpdateListener(new LayoutAnimListener(this, 2));
                    aScaleY.addUpdateListener(new LayoutAnimListener(this, 3));
                    aAlpha.addUpdateListener(new LayoutAnimListener(this, 4));
                    downAnimator = builder;
                    downAnimator.start();
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                    if (downAnimator != null) {
                        // Read before cancelAnimators cancels the down set; a release with no
                        // earlier press gets 0 and so the full upDuration.
                        lastPlayTime = downAnimator.getCurrentPlayTime();
                    } else {
                        lastPlayTime = 0;
                    }
                    cancelAnimators();
                    // Init up animator
                    final AnimatorSet builderUp = new AnimatorSet();
                    // Each property returns to rest from its stored current value, not from the
                    // pressed target.
                    ValueAnimator aScaleX2 = ObjectAnimator.ofFloat(this, "scaleX", currentScaleX, 1.0f);
                    ValueAnimator aColor2 = ValueAnimator.ofArgb(currentColor, endColor);
                    ValueAnimator aScaleY2 = ObjectAnimator.ofFloat(this, "scaleY", currentScaleY, 1.0f);
                    ValueAnimator aAlpha2 = ObjectAnimator.ofFloat(this, "alpha", currentAlpha, 1.0f);
                    ValueAnimator aStroke2 = ValueAnimator.ofFloat(currentStrokeWidth, endWidth);
                    if ((animType & 1) != 0) {
                        builderUp.playTogether(aScaleX2);
                        builderUp.playTogether(aScaleY2);
                    }
                    if ((animType & 4) != 0) {
                        builderUp.playTogether(aAlpha2);
                    }
                    if ((animType & 2) != 0) {
                        builderUp.playTogether(aColor2);
                    }
                    if ((animType & 8) != 0 && strokeEnabled && strokeAnimEnabled) {
                        builderUp.playTogether(aStroke2);
                    }

                    // Example: a release 120 ms into a 250 ms press gives a 120 ms release; 0
                    // falls back to upDuration.
                    if (lastPlayTime > 0) {
                        builderUp.setDuration(lastPlayTime);
                    } else {
                        builderUp.setDuration(upDuration);
                    }

                    builderUp.setInterpolator(upInterpolator);
                    // Only the colour and stroke release animators get listeners, ids 5 and 6; the
                    // scale and alpha ones set this view's properties through ObjectAnimator.
                    aColor2.addUpdateListener(new LayoutAnimListener(this, 5));
                    aStroke2.addUpdateListener(new LayoutAnimListener(this, 6));
                    upAnimator = builderUp;
                    upAnimator.start();
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * These setters take effect at the next touch event and leave running animators unchanged;
     * they do not request a redraw, so stroke changes appear at the next onDraw.
     */
    public void setAnimType(int a) {
        animType = a;
    }

    public void setAnimEnable(boolean b) {
        animEnabled = b;
    }

    public void setStrokeEnable(boolean b) {
        strokeEnabled = b;
    }

    public void setStrokeAnimEnable(boolean b) {
        strokeAnimEnabled = b;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }
}
