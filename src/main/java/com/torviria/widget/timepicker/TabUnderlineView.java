/*
 * Draws a tab label with a line beneath it. The line's width, its opacity and the label color all
 * follow one shared value, underlineProgress, which runs from 0 to 1. setUnderlineVisibility
 * either jumps that value to an end point or starts one of two lazily built ValueAnimators, whose
 * UnderlineAnimatorListener copies each frame into it. updateTextColor blends the label color and
 * invalidates, so dispatchDraw repaints the line from the same value. onMeasure sets the line's
 * full length to the label's width and keeps the tab within its min and max sizes.
 */
package com.torviria.widget.timepicker;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.caltavo.ui.PairUiAccessibilityDelegate;
import com.torviria.core.utils.OriginUtils;
import math.MathUtils;
import com.vivo.ai.skillkit.client.SystemInfo;

/**
 * Custom view for tab with animated underline
 */
public final class TabUnderlineView extends LinearLayout {
    public final TextView textView;
    public final Paint underlinePaint;
    public final int minWidth;
    public final int minHeight;
    public final int underlineHeight;
    public final int animDuration;
    public final PathInterpolator interpolator;
    public final int maxWidth;
    public final int maxHeight;
    /**
     * Full line length in pixels, copied from the label's measured width in onMeasure; it stays 0
     * until the first measure pass, so nothing shows before then.
     */
    public int maxUnderlineWidth;
    /**
     * Starts true and afterwards holds whether setUnderlineVisibility last got 0; it decides
     * whether the line grows in width or fades in alpha.
     */
    public boolean underlineSelected;
    public int unselectedColor;
    public int selectedColor;
    /**
     * At 0 the line has no visible length or alpha; at 1 it is full length and opaque;
     * updateTextColor clamps it to that range.
     */
    public float underlineProgress = 0f;
    public ValueAnimator underlineShowAnimator;
    public ValueAnimator underlineHideAnimator;
    public final boolean useLargeStyle;
    /**
     * While false, setUnderlineVisibility jumps straight to the end state; it animates only when
     * this is set true.
     */
    public boolean animateUnderline;
    /**
     * Width factor used while the line is hidden, so a hiding line keeps its full length and only
     * fades.
     */
    public final float unselectedScale = 1f;
    public final Context context;

    public TabUnderlineView(Context context) {
        super(context);
        this.animDuration = 300;
        this.interpolator = new PathInterpolator(0.36f, 0.3f, 0.1f, 1.0f);
        this.underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.underlineSelected = true;
        this.context = context;
        // This reduces to FontCallbackAndHelpers.F() or ROM version 14 or later. It selects the 4
        // rather than 6 underline height.
        this.useLargeStyle = com.bumptech.glide.FontCallbackAndHelpers.F() || !com.bumptech.glide.FontCallbackAndHelpers.F() && SystemInfo.getRomVersion(context) >= 14.0f;
        this.setOrientation(VERTICAL);
        this.minHeight = com.bumptech.glide.CommonUtilsAliases.s(context, 26.0F);
        this.minWidth = com.bumptech.glide.CommonUtilsAliases.s(context, 58.0F);
        this.maxHeight = com.bumptech.glide.CommonUtilsAliases.s(context, 50.0F);
        this.maxWidth = com.bumptech.glide.CommonUtilsAliases.s(context, 100.0F);
        this.textView = new TextView(context, null, R.attr.minelinButtonTextBarStyle, R.style.minelin_tab_text_style);

        // Negating state_selected asks the list for its not-selected color; 0 (transparent) is the
        // fallback when no entry matches.
        this.unselectedColor = this.getResources().getColorStateList(R.color.minelin_tab_text_color).getColorForState(new int[]{-android.R.attr.state_selected}, 0x00000000);
        this.selectedColor = this.getResources().getColorStateList(R.color.minelin_tab_text_color).getColorForState(new int[]{android.R.attr.state_selected}, 0x00000000);
        // -2 is WRAP_CONTENT for both sides, so the label sizes to its text and is centered across
        // the tab.
        LayoutParams params = new LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        textView.setLayoutParams(params);
        this.addView(textView);
        // 设置最小尺寸
        setMinimumWidth(minWidth);
        setMinimumHeight(minHeight);
        // 初始化下划线参数
        this.underlineHeight = com.bumptech.glide.CommonUtilsAliases.s(context, this.useLargeStyle ? 4f : 6f);
        this.underlinePaint.setStrokeWidth(this.underlineHeight);
        this.setAccessibilityDelegate(new PairUiAccessibilityDelegate(this, context));
        OriginUtils.setVersionTag(this, true, "7.0.0.10");
    }

    /**
     * Called by the animator listener on every frame, after each jump in setUnderlineVisibility
     * and after a new color list is given.
     */
    public void updateTextColor() {
        float fraction = this.underlineProgress;
        int color0 = this.unselectedColor;
        int color1 = this.selectedColor;
        // The clamp keeps the channel math in range whatever was written into the public progress
        // field.
        if (fraction < 0.0f) {
            fraction = 0.0f;
        } else if (fraction > 1.0f) {
            fraction = 1.0f;
        }
        // Each ARGB channel is unpacked to 0..255 as a float so the four can be blended separately
        // through MathUtils.interpolate.
        float a0 = (float) ((color0 >> 24) & 0xff);
        float r0 = (float) ((color0 >> 16) & 0xff);
        float g0 = (float) ((color0 >> 8) & 0xff);
        float b0 = (float) (color0 & 0xff);
        float a1 = (float) ((color1 >> 24) & 0xff);
        float r1 = (float) ((color1 >> 16) & 0xff);
        float g1 = (float) ((color1 >> 8) & 0xff);
        float b1 = (float) (color1 & 0xff);
        float a2 = MathUtils.interpolate(a1, a0, fraction, a0);
        float r2 = MathUtils.interpolate(r1, r0, fraction, r0);
        float g2 = MathUtils.interpolate(g1, g0, fraction, g0);
        float b2 = MathUtils.interpolate(b1, b0, fraction, b0);
        // Rounded channels are repacked as ARGB; an alpha of 255 shifted by 24 gives a negative
        // int, which is still a valid color int.
        int a = Math.round(a2);
        int r = Math.round(r2);
        int g = Math.round(g2);
        int b = Math.round(b2);
        textView.setTextColor(a << 24 | r << 16 | g << 8 | b);
        invalidate(); // 触发下划线重绘
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // A stroke is centered on its line, so adding half its height puts the stroke's top edge
        // at the label's bottom.
        float underlineY = textView.getBottom() + underlineHeight / 2f;
        // The line starts at the label's left edge and grows to the right.
        float centerX = textView.getLeft();
        // Showing grows the width with progress at full opacity, while hiding keeps full width and
        // fades; with maxUnderlineWidth 120 and progress 0.5, shown gives 60 px opaque and hidden
        // gives 120 px at alpha 127.
        float underlineWidth = maxUnderlineWidth * (underlineSelected ? underlineProgress : unselectedScale);
        int underlineAlpha = underlineSelected ? 255 : (int) (255 * underlineProgress);
        // This replaces the alpha of any color given to setUnderlineColor on every draw.
        underlinePaint.setAlpha(underlineAlpha);
        canvas.drawLine(
                centerX,
                underlineY,
                centerX + underlineWidth,
                underlineY,
                underlinePaint
        );
    }

    public TextView getTextView() {
        return textView;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The label is marked selected only while the tab is attached.
        textView.setSelected(true);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        textView.setSelected(false);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal LinearLayout pass runs first, then the label is measured again under this
        // view's own limits.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 测量文本区域
        int childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(
                heightMeasureSpec,
                0,
                textView.getLayoutParams().height
        );
        // AT_MOST keeps the label's measured width at or below maxWidth.
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
        // The line's full length equals this width, and the tab width is clamped to
        // minWidth..maxWidth; with 150 and 260 px, a 100 px label gives a 150 px tab and a 100 px
        // line starting at the label's left.
        textView.measure(childWidthMeasureSpec, childHeightMeasureSpec);

        // 计算下划线最大宽度
        maxUnderlineWidth = textView.getMeasuredWidth();

        // 计算实际尺寸
        final int measuredWidth = MeasureSpec.makeMeasureSpec(
                Math.min(Math.max(textView.getMeasuredWidth(), minWidth), maxWidth),
                MeasureSpec.EXACTLY
        );
        // Height is the label plus underlineHeight, clamped between minHeight and maxHeight.
        final int measuredHeight = MeasureSpec.makeMeasureSpec(
                Math.min(Math.max(textView.getMeasuredHeight() + this.underlineHeight, minHeight), maxHeight),
                MeasureSpec.EXACTLY
        );
        setMeasuredDimension(measuredWidth, measuredHeight);
    }




    public void setEllipsize(TextUtils.TruncateAt ellipsis) {
        if (textView != null) {
            textView.setEllipsize(ellipsis);
        }
    }

    /**
     * Applies gravity to the label only and leaves the tab's own gravity as it was; textView is
     * null only while the superclass constructor runs, which the guard covers.
     */
    @Override
    public void setGravity(int gravity) {
        if (textView != null) {
            textView.setGravity(gravity);
        }
    }



    public void setTabBackground(Drawable background) {
        this.setBackground(background);
    }

    public void setText(String s) {
        if (textView != null) {
            textView.setText(s);
        }
    }

    /**
     * Sets the color directly, outside the blend; the next updateTextColor call overwrites it.
     */
    public void setTextColor(int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public void setUnderlineColor(int color) {
        underlinePaint.setColor(color);
        invalidate();
    }

    /**
     * Changes only the stroke, so the spacing from underlineHeight used in measuring and drawing
     * keeps its constructor value.
     */
    public void setUnderlineHeight(int height) {
        underlinePaint.setStrokeWidth(height);
        invalidate();
    }

    /**
     * Any value other than 0 (View.VISIBLE) hides the line.
     */
    public void setUnderlineVisibility(int visibility) {
        this.underlineSelected = visibility == 0;

        // Running animators are cancelled first so a late frame cannot overwrite the progress that
        // is set right after.
        if (!this.animateUnderline) {
            ValueAnimator[] animators = {this.underlineShowAnimator, this.underlineHideAnimator};
            for (ValueAnimator curAnimator : animators) {
                if (curAnimator != null && (curAnimator.isStarted() || curAnimator.isRunning())) {
                    curAnimator.cancel();
                }
            }
            this.underlineProgress = visibility == 0 ? 1.0f : 0.0f;
            updateTextColor();
            this.animateUnderline = false;
        } else {
            final int duration = this.animDuration;
            final PathInterpolator interpolator = this.interpolator;
            if (visibility == 0) {
                // Each direction gets one animator, built on first use with its own listener and
                // then reused.
                if (this.underlineShowAnimator == null) {
                    this.underlineShowAnimator = new ValueAnimator();
                    underlineShowAnimator.setInterpolator(interpolator);
                    underlineShowAnimator.addUpdateListener(new UnderlineAnimatorListener(this, 0));
                }
                // The opposite animator is cancelled so the two do not write progress together.
                ValueAnimator animator = this.underlineHideAnimator;
                if (animator != null && animator.isRunning()) {
                    this.underlineHideAnimator.cancel();
                }
                // Each run restarts from its own end point, not from the current progress: hiding
                // at progress 0.4 cancels the show and starts again from 1.
                PropertyValuesHolder value1 = PropertyValuesHolder.ofFloat("progress", 0f, 1f);
                this.underlineShowAnimator.setValues(value1);
                this.underlineShowAnimator.setDuration((long) duration);
                this.underlineShowAnimator.start();
            } else {
                if (this.underlineHideAnimator == null) {
                    this.underlineHideAnimator = new ValueAnimator();
                    this.underlineHideAnimator.setInterpolator(interpolator);
                    this.underlineHideAnimator.addUpdateListener(new UnderlineAnimatorListener(this, 1));
                }
                ValueAnimator animator = this.underlineShowAnimator;
                if (animator != null && animator.isRunning()) {
                    this.underlineShowAnimator.cancel();
                }
                PropertyValuesHolder value2 = PropertyValuesHolder.ofFloat("progress", 1f, 0f);
                this.underlineHideAnimator.setValues(value2);
                this.underlineHideAnimator.setDuration((long) duration);
                this.underlineHideAnimator.start();
            }
        }
    }




    /**
     * Keeps the list's selected and not-selected colors and reapplies the blend at the current
     * progress.
     */
    public void setTextColor(ColorStateList textColor) {
        this.unselectedColor = textColor.getColorForState(new int[]{-android.R.attr.state_selected}, 0x00000000);
        this.selectedColor = textColor.getColorForState(new int[]{android.R.attr.state_selected}, 0x00000000);
        updateTextColor();
    }
}
