/*
 * Renders one tab as a text label plus a hand-drawn indicator line, animated between the normal
 * and selected looks. A single progress value from 0 to 1 drives everything: setSelected runs one
 * of two lazily built animators that write progress, and each frame calls updateTextAppearance to
 * blend the text color and, in animation type 0, scale and widen the label. onDraw reads the same
 * progress to size and fade the indicator under the text. The text view is looked up in
 * onFinishInflate, so it must be inflated before any color, width or selection call touches it.
 */
package com.vivo.common.widget.tabs;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import util.FontScaleUtils;
import util.TypefaceUtils;

import res.Colors;
import res.Dimens;
import res.Ids;

import interpolator.PathInterpolatorFactory;

public class VTabItem extends FrameLayout {

    public AppCompatTextView textView;
    private float selectTextSize;
    private float normalTextSize;
    // 0: scale the text, 1: expand the line from the center
    private int animType;
    // 线宽
    private int lineWidth;
    private int indicatorColor;
    private int indicatorOffsetY;
    /**
     * 0 means fully unselected and 1 fully selected; only the animator listeners write it, and
     * both text appearance and the indicator are derived from it.
     */
    private float progress = 0f;
    private int animationDuration;
    private ValueAnimator selectAnimator;
    private ValueAnimator unselectAnimator;
    public final Interpolator interpolator = PathInterpolatorFactory.create(.36f, .3f, .1f, 1f);
    private float scale;
    private int currentColor;
    private int normalColor;
    private int selectedColor;
    private final Paint indicatorPaint;
    /**
     * Label widths measured by updateWidth at the selected and normal text sizes; currentWidth is
     * the width interpolated between them for the current progress.
     */
    float selectedWidth;
    float normalWidth;
    float currentWidth;

    public VTabItem(Context context) {
        this(context, null);
    }

    public VTabItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animType = 0;
        lineWidth = 0;
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        animationDuration = 300;
        initResources(context);
        // FrameLayout skips onDraw by default, so without this the indicator line would never be
        // painted.
        setWillNotDraw(false);
    }

    /**
     * Interpolates each ARGB channel linearly after clamping ratio to 0..1, e.g. ratio 0.5 from
     * 0xFF000000 to 0xFFFFFFFF gives red 0 + 255 * 0.5 = 127.5, rounded to 128, so 0xFF808080. The
     * clamp keeps every channel within 0..255, so the shifts below cannot spill into a
     * neighbouring channel.
     */
    private int blendColor(float ratio, int color1, int color2) {
        if (ratio < 0) {
            ratio = 0;
        }
        if (ratio > 1) {
            ratio = 1;
        }
        int color1A = (color1 >> 24) & 0xff;
        int color1R = (color1 >> 16) & 0xff;
        int color1G = (color1 >> 8) & 0xff;
        int color1B = color1 & 0xff;

        int color1To2A = ((color2 >> 24) & 0xff) - color1A;
        int color1To2R = ((color2 >> 16) & 0xff) - color1R;
        int color1To2G = ((color2 >> 8) & 0xff) - color1G;
        int color1To2B = (color2 & 0xff) - color1B;

        int a = Math.round(color1A + color1To2A * ratio);
        int r = Math.round(color1R + color1To2R * ratio);
        int g = Math.round(color1G + color1To2G * ratio);
        int b = Math.round(color1B + color1To2B * ratio);
        return a << 24 | r << 16 | g << 8 | b;
    }

    private void updateTextAppearance() {
        // Color is blended in both animation types; only type 0 also changes size.
        currentColor = blendColor(progress, normalColor, selectedColor);
        textView.setTextColor(currentColor);
        if (animType == 0) {
            // Scale grows from 1 to the ratio of the two text sizes, e.g. normal 40 px, select 50
            // px and progress 0.5 give 1 + 0.5 * (10 / 40) = 1.125.
            scale = 1 + progress * ((selectTextSize - normalTextSize) / normalTextSize);
            // Pivoting at the left edge and the baseline makes the text grow rightward and upward
            // while its baseline stays put.
            textView.setPivotX(0);
            textView.setPivotY(textView.getBaseline());
            textView.setScaleX(scale);
            textView.setScaleY(scale);
            // Scaling does not change measured size, so the view width is widened in step with the
            // scale to keep the enlarged text from being clipped by its layout slot.
            currentWidth = normalWidth + progress * (selectedWidth - normalWidth);
            textView.setWidth((int) (currentWidth));
        }
        // Needed so the new text view width takes effect in the tab's layout.
        requestLayout();
    }

    private void initResources(Context context) {
        normalTextSize = getResources().getDimensionPixelOffset(Dimens.minelin_tab_layout_item_normal_text_size);
        selectTextSize = getResources().getDimensionPixelOffset(Dimens.minelin_tab_layout_item_select_text_size);
        indicatorPaint.setStrokeWidth(getResources().getDimensionPixelOffset(Dimens.minelin_tab_layout_item_indicator_height));
        indicatorColor = ContextCompat.getColor(context, Colors.minelin_tab_layout_item_indicator_color);
        indicatorPaint.setColor(indicatorColor);
        indicatorOffsetY = getResources().getDimensionPixelOffset(Dimens.minelin_tab_layout_item_indicator_offset);
    }

    /**
     * Measures the current text with the label's own paint; runs on every text change through the
     * watcher set in onFinishInflate.
     */
    private void updateWidth() {
        if (animType == 0) {
            textView.getPaint().setTextSize(selectTextSize);
            selectedWidth = textView.getPaint().measureText(textView.getText().toString());
            // The paint is set back to the normal size last, because the selected look comes from
            // the view scale and not from a larger paint size.
            textView.getPaint().setTextSize(normalTextSize);
            normalWidth = textView.getPaint().measureText(textView.getText().toString());
            textView.setWidth((int) (isSelected() ? selectedWidth : normalWidth));
        } else if (animType == 1) {
            textView.getPaint().setTextSize(normalTextSize);
            // Type 1 never scales text, so both widths are the normal-size measurement.
            normalWidth = selectedWidth = textView.getPaint().measureText(textView.getText().toString());
            textView.setWidth((int) (normalWidth));
        }
        requestLayout();
    }

    public void setFontScale(Context context, int level) {
        FontScaleUtils.applyFontScale(context, textView, level);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float startX, stopX, startY, stopY;
        // The line sits indicatorOffsetY pixels below the bottom of the text view.
        startY = stopY = (textView.getBottom() + indicatorOffsetY);
        if (animType == 0) {
            startX = textView.getLeft();
            // While selected the line length follows progress; while unselected it keeps full
            // length and fades out instead, its alpha going from 255 at progress 1 to 0 at
            // progress 0.
            float scale = isSelected() ? progress : 1;
            stopX = selectedWidth * scale;
            indicatorPaint.setAlpha(!isSelected() ? (int) (255 * progress) : 255);
            canvas.drawLine(startX, startY, stopX, stopY, indicatorPaint);
        } else if (animType == 1) {
            if (lineWidth > 0) {
                // A positive lineWidth replaces the measured normalWidth as the line length.
                normalWidth = lineWidth;
            }
            // Centers the line under the text, e.g. text view width 200 and length 80 give startX
            // 60, and while selecting at progress 0.5 stopX is 60 + 40 = 100.
            startX = (textView.getWidth() - normalWidth) / 2;
            stopX = startX + ((isSelected() ? progress : 1) * normalWidth);
            indicatorPaint.setAlpha(!isSelected() ? (int) (255 * progress) : 255);
            canvas.drawLine(startX, startY, stopX, stopY, indicatorPaint);
        }
        // The line is drawn before the children, so the text is painted over it where they
        // overlap.
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every other method dereferences textView, so it stays null and unusable until inflation
        // reaches this point.
        textView = findViewById(Ids.tab_text);
        // Normal and selected colors come from the text view's color list for the enabled and
        // enabled-selected states, falling back to its current color.
        normalColor = textView.getTextColors().getColorForState(ENABLED_STATE_SET, textView.getCurrentTextColor());
        currentColor = normalColor;
        selectedColor = textView.getTextColors().getColorForState(ENABLED_SELECTED_STATE_SET, textView.getCurrentTextColor());
        textView.setTypeface(TypefaceUtils.getTypeface(65, true));
        // Keeps the measured widths in step with the text, so setText on the label always
        // refreshes them.
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateWidth();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setAnimType(int type) {
        animType = type;
    }

    /**
     * Attribute setter
     */
    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
        // Animators already built get the new duration at once; setSelected also reapplies the
        // field before each run.
        if (selectAnimator != null) {
            selectAnimator.setDuration(animationDuration);
        }
        if (unselectAnimator != null) {
            unselectAnimator.setDuration(animationDuration);
        }
    }

    public void setColors(ColorStateList colors) {
        // Requires onFinishInflate to have run; the current appearance is then recomputed at the
        // present progress so the new colors show immediately.
        normalColor = colors.getColorForState(ENABLED_STATE_SET, textView.getCurrentTextColor());
        currentColor = normalColor;
        selectedColor = colors.getColorForState(ENABLED_SELECTED_STATE_SET, textView.getCurrentTextColor());
        updateTextAppearance();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        indicatorPaint.setColor(indicatorColor);
        invalidate();
    }

    public void setIndicatorHeight(int height) {
        indicatorPaint.setStrokeWidth(height);
        invalidate();
    }

    public void setIndicatorOffsetY(int offsetY) {
        indicatorOffsetY = offsetY;
        invalidate();
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        // Repeating the current state does nothing, so an animation in progress is not restarted.
        if (selected == isSelected()) {
            return;
        }
        if (selected) {
            // Built on first use and reused; the listener copies the animated "progress" value
            // into the field and refreshes the text.
            if (selectAnimator == null) {
                selectAnimator = new ValueAnimator();
                selectAnimator.setInterpolator(interpolator);
                selectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        progress = (float) animation.getAnimatedValue("progress");
                        updateTextAppearance();
                    }
                });
            }
            // Normally runs 0 to 1; if the unselect run is cancelled midway, this run ends at the
            // progress it had reached, e.g. cancelled at 0.4 it animates 0 to 0.4.
            float currentProgress = 1f;
            if (unselectAnimator != null && unselectAnimator.isRunning()) {
                unselectAnimator.cancel();
                currentProgress = progress;
            }
            PropertyValuesHolder progressValuesHolder = PropertyValuesHolder.ofFloat("progress", 0, currentProgress);
            selectAnimator.setValues(progressValuesHolder);
            selectAnimator.setDuration(animationDuration);
            selectAnimator.start();
        } else {
            if (unselectAnimator == null) {
                unselectAnimator = new ValueAnimator();
                unselectAnimator.setInterpolator(interpolator);
                unselectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        progress = (float) animation.getAnimatedValue("progress");
                        updateTextAppearance();
                    }
                });
            }
            float currentProgress = 1f;
            if (selectAnimator != null && selectAnimator.isRunning()) {
                selectAnimator.cancel();
                // If the select run is cancelled midway, this run starts from 1 minus its
                // progress, e.g. at 0.7 it animates 0.3 down to 0.
                currentProgress = 1 - progress;
            }
            PropertyValuesHolder progressValuesHolder = PropertyValuesHolder.ofFloat("progress", currentProgress, 0);
            unselectAnimator.setValues(progressValuesHolder);
            unselectAnimator.setDuration(animationDuration);
            unselectAnimator.start();
        }
        // Called after the animator starts, so isSelected, which onDraw reads, reports the new
        // state for the frames that follow.
        super.setSelected(selected);
    }
}
