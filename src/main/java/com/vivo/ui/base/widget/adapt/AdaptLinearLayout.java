/*
 * A LinearLayoutCompat that rounds its corners to a radius adapted to the system style level. It
 * caps its measured width at a styleable maximum and lets a ColorBackgroundHelper recolour its
 * background. The constructor reads the round-rect attributes into an AdaptRoundRectHelper and
 * computes the adapted radius through ProxyFactory. It applies that radius with
 * RoundCornerUtils.i, then reads the width cap. The four ISystemColorRom14 callbacks are forwarded
 * unchanged to the helper.
 */
package com.vivo.ui.base.widget.adapt;

import roundrect.AdaptRoundRectHelper;

import attrs.AnimationTarget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.SystemStyleConfig;

import logutil.TwsLogUtils;

import annotations.ProxyFactory;

import fendano.ColorBackgroundHelper;

public class AdaptLinearLayout extends LinearLayoutCompat implements VThemeIconUtils.ISystemColorRom14 {
    /**
     * Integer.MAX_VALUE means no cap; onMeasure narrows the width only when this is positive and
     * smaller than the offered size.
     */
    public int maxWidth;
    public final ColorBackgroundHelper colorBackgroundHelper;

    public AdaptLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        this.maxWidth = Integer.MAX_VALUE;
        AdaptRoundRectHelper roundRectHelper = new AdaptRoundRectHelper();
        // These defaults match the fallbacks used below when the attributes are absent: type 3,
        // level 0.
        roundRectHelper.radiusType = 3;
        roundRectHelper.radiusLevel = 0;
        roundRectHelper.view = this;
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, AnimationTarget.ROUND_RECT_ATTRS);
        try {
            // Indices 0, 1 and 2 address the entries of ROUND_RECT_ATTRS in order; radius defaults
            // to 0 px.
            int radius = roundRectHelper.radius = typedArray.getDimensionPixelSize(0, 0);
            roundRectHelper.radiusType = typedArray.getInt(1, 3);
            // level is clamped to [0, 3]
            roundRectHelper.radiusLevel = Math.max(Math.min(typedArray.getInteger(2, 0), 3), 0);
            Drawable background = getBackground();
            // without an explicit radius, fall back to the background's corner radius
            if (radius == 0 && background instanceof GradientDrawable) {
                roundRectHelper.radius = (int) ((GradientDrawable) background).getCornerRadius();
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("J", "AdaptRoundRectHelper, e: ", e);
        } finally {
            // recycle is wrapped on its own, so a failure there is logged instead of escaping the
            // constructor.
            try {
                typedArray.recycle();
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("J", "AdaptRoundRectHelper, recycle e: ", e);
            }
        }
        // SystemStyleConfig.e runs before SystemStyleConfig.i is read, so the level used is the
        // one left after that call.
        SystemStyleConfig.e();
        int systemLevel = SystemStyleConfig.i;
        int helperRadius = roundRectHelper.radius;
        // A radius of 0 skips adaptation and the RoundCornerUtils.i call altogether.
        if (helperRadius > 0) {
            // The adapted value depends on the system level, the base radius, the clamped level
            // and the radius type. The helper's view is this layout, so the cast holds.
            int adaptedRadius = ProxyFactory.computeCornerRadius(systemLevel, helperRadius, roundRectHelper.radiusLevel, roundRectHelper.radiusType);
            com.torviria.core.utils.RoundCornerUtils.i((AdaptLinearLayout) roundRectHelper.view, adaptedRadius);
        }
        // The background follows the system colours through this helper.
        this.colorBackgroundHelper = new ColorBackgroundHelper(this, attributeSet);
        TypedArray typedArray2 = getContext().obtainStyledAttributes(attributeSet, AnimationTarget.ANIMATION_TARGET);
        try {
            // The width cap is index 0 of ANIMATION_TARGET; an absent attribute keeps
            // Integer.MAX_VALUE.
            this.maxWidth = typedArray2.getDimensionPixelSize(0, Integer.MAX_VALUE);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("AdaptLinearLayout", "AdaptRoundRectHelper, e: ", e);
        } finally {
            try {
                typedArray2.recycle();
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("AdaptLinearLayout", "AdaptRoundRectHelper, recycle e: ", e);
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // caps the measured width at maxWidth
        if (this.maxWidth > 0 && this.maxWidth < size) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(this.maxWidth, MeasureSpec.getMode(widthMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public final void onVisibilityChanged(View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        // These four overrides only forward to colorBackgroundHelper, which the constructor always
        // sets.
        colorBackgroundHelper.setSystemColorByDayModeRom14(colors);
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        colorBackgroundHelper.setSystemColorNightModeRom14(colors);
    }

    @Override
    public void setSystemColorRom13AndLess(float romVersion) {
        colorBackgroundHelper.setSystemColorRom13AndLess(romVersion);
    }

    @Override
    public void setViewDefaultColor() {
        colorBackgroundHelper.setViewDefaultColor();
    }
}
