/*
 * Underlined text tab that animates between an unselected and a selected look. setSelected starts
 * one of two ValueAnimators, each wired to listener objects built with this tab and a 0 or 1 flag.
 * applyAnimationFrame turns the shared animProgress field into text colour, and for animType 0
 * also into scale and width; onDraw draws the underline from the same progress. remeasureText
 * keeps normalWidth and selectedWidth in step with the text and both font sizes, and runs on
 * construction, on size changes and on every text change. animType picks the mode: 0 scales the
 * text and stretches the line, 1 only grows a centred line.
 */
package com.vivo.vivowidget;

import tabanim.TabUpdateListener;
import tabanim.TabAnimatorListener;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import toolbar.MessageBuilder;

public class ButtomLineTextTab extends TextView {
    /**
     * Cubic Bezier easing from (0,0) to (1,1) with control points (0.36, 0.3) and (0.1, 1), shared
     * by the select and deselect animators so both follow the same curve.
     */
    public static final PathInterpolator INTERPOLATOR = new PathInterpolator(0.36f, 0.3f, 0.1f, 1);
    public int animDuration = 300; // 动画时长（ms）
    public float animProgress = 0f; // 动画进度（0-1）
    public int lineColor = 0xFF579CF8; // 底线颜色
    public int lineOffsetY = 0; // 底线Y方向偏移
    /**
     * In mode 0 these hold the text measured at normalSize and selectSize. In mode 1 both equal
     * the normal-size measure, and onDraw may replace normalWidth with a positive lineWidth.
     */
    public float normalWidth; // 正常状态宽度
    public float selectedWidth; // 选中状态宽度
    public int lineWidth = 0; // 底线宽度（动画类型 1 使用）
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 底线画笔

    // 动画类型：0 文字缩放且底线伸缩；1 底线出现/消失
    public int animType = 0;
    public float normalSize; // 正常状态字号
    public float selectSize; // 选中状态字号
    /**
     * Besides scaling the text, onDraw reuses this as the line-length factor while the tab is not
     * selected.
     */
    public float normalScale; // 当前文字缩放比例
    public int normalColor; // 正常状态字色
    public int selectedColor; // 选中状态字色
    public boolean isRtl; // 是否为RTL布局
    public ValueAnimator selectAnimator; // 选中动画
    public ValueAnimator deselectAnimator; // 取消选中动画

    public ButtomLineTextTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Paint(Paint.ANTI_ALIAS_FLAG);
        final ValueAnimator.AnimatorUpdateListener selectUpdateListener = new TabUpdateListener(this, 0);
        final ValueAnimator.AnimatorUpdateListener deselectUpdateListener = new TabUpdateListener(this, 1);
        final Animator.AnimatorListener selectAnimatorListener = new TabAnimatorListener(this,0);
        final Animator.AnimatorListener deselectAnimatorListener = new TabAnimatorListener(this,1);
        // Sizes are pixels derived from dp: at density 2.0 the text goes from 36 px to 50 px and
        // the line is 14 px thick.
        float density = getContext().getResources().getDisplayMetrics().density;
        normalSize = 18 * density;
        selectSize = 25 * density;
        // animType is still 0 here, so the first measure always uses mode 0. setTypeAnim does not
        // remeasure, so after a mode switch the widths stay as they were until the text or a size
        // changes.
        remeasureText();
        linePaint.setStrokeWidth(7 * density);
        linePaint.setColor(lineColor);
        // 初始化字色
        normalColor = getTextColors().getColorForState(ENABLED_STATE_SET, getCurrentTextColor());
        selectedColor = getTextColors().getColorForState(ENABLED_SELECTED_STATE_SET, getCurrentTextColor());

        // 初始化选中动画（0→1）
        if (selectAnimator == null) {
            selectAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(animDuration);
            selectAnimator.setInterpolator(INTERPOLATOR);
            selectAnimator.addUpdateListener(selectUpdateListener);
            selectAnimator.addListener(selectAnimatorListener);
        }

        // 初始化取消选中动画（1→0）
        if (deselectAnimator == null) {
            // Runs progress from 1 back to 0 on the same curve, so deselecting plays the selection
            // in reverse.
            deselectAnimator = ValueAnimator.ofFloat(1f, 0f).setDuration(animDuration);
            deselectAnimator.setInterpolator(INTERPOLATOR);
            deselectAnimator.addUpdateListener(deselectUpdateListener);
            deselectAnimator.addListener(deselectAnimatorListener);
        }


    }

    // 按当前动画进度更新字色、缩放和宽度
    public final void applyAnimationFrame() {
        // Only the colour uses this clamped copy; the scale and width below read animProgress
        // directly.
        float progress = animProgress;
        if (progress < 0f) progress = 0f;
        if (progress > 1f) progress = 1f;

        // 字色在正常色与选中色之间插值
        int startColor = normalColor;
        int endColor = selectedColor;
        int startA = (startColor >> 24) & 0xFF;
        int startR = (startColor >> 16) & 0xFF;
        int startG = (startColor >> 8) & 0xFF;
        int startB = startColor & 0xFF;
        int endA = (endColor >> 24) & 0xFF;
        int endR = (endColor >> 16) & 0xFF;
        int endG = (endColor >> 8) & 0xFF;
        int endB = endColor & 0xFF;
        int currentColor = (Math.round(MessageBuilder.interpolate(endA,startA,progress,startA)) << 24) |
                (Math.round(MessageBuilder.interpolate(endR,startR,progress,startR)) << 16) |
                (Math.round(MessageBuilder.interpolate(endG,startG,progress,startG)) << 8) |
                Math.round(MessageBuilder.interpolate(endB,startB,progress,startB));
        setTextColor(currentColor);

        if(animType ==0){

            // 字号缩放，以文字起始边和基线为缩放中心
            normalScale = (selectSize - normalSize) / normalSize * animProgress + 1f;
            // Pivoting at the start edge (the right edge in RTL) and at the baseline keeps the
            // text anchored while it grows toward the end.
            setPivotX(isRtl ? getWidth() : 0f);
            setPivotY(getBaseline());
            setScaleX(normalScale);
            setScaleY(normalScale);
            // Width follows the same progress between the two measured widths, so the layout
            // reserves room for the scaled text.
            setWidth((int) MessageBuilder.interpolate(selectedWidth,normalWidth,animProgress,normalWidth));
        }
        requestLayout();
    }
    @Override
    public final void onDraw(Canvas canvas) {
        // The line is drawn before super.onDraw, so the text paints over it; its y is the baseline
        // plus lineOffsetY.
        int bottomY = (int) (getBaseline() + lineOffsetY);
        if (animType == 0) {
            // When selected, the line grows from x = 0 with progress: selectedWidth 80 at progress
            // 0.5 gives 40. When not selected, its length is selectedWidth × normalScale and its
            // alpha is progress × 255, so progress 0.5 gives alpha 127 and progress 0 hides the
            // line.
            float useprogress = isSelected()?animProgress:  normalScale;
            float useWith =   selectedWidth *useprogress;
            linePaint.setAlpha(isSelected()?255:((int)(animProgress*255)));
            canvas.drawLine(0, bottomY, useWith, bottomY, linePaint);
        }else if(animType == 1){
            // A positive lineWidth overrides the measured width for this draw; remeasureText puts
            // the text width back until the next draw copies lineWidth again.
            if (lineWidth > 0) {
                normalWidth = lineWidth;
            }
            // The line is centred. In a 100 px view a 40 px line starts at 30. Selected at
            // progress 0.5 it ends at 50; unselected it spans to 70 and fades with progress.
            float startX = (getWidth() - normalWidth) / 2; // 底线起始X
            float endX = isSelected()?startX + normalWidth*animProgress:  startX + normalWidth; // 底线终点X
            linePaint.setAlpha(isSelected()?255:((int)(animProgress*255)));
            canvas.drawLine(startX, getBaseline() + lineOffsetY,endX, (getBaseline() + lineOffsetY), linePaint);
        }


        super.onDraw(canvas);
    }
    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 记录是否为RTL布局
        isRtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    public void setDuration(int duration) {
        this.animDuration = duration;
        if (selectAnimator != null) selectAnimator.setDuration(duration);
        if (deselectAnimator != null) deselectAnimator.setDuration(duration);
    }

    public void setLineColor(int color) {
        this.lineColor = color;
        this.linePaint.setColor(color);
        invalidate();
    }

    public void setLineOffsetY(int offsetY) {
        this.lineOffsetY = offsetY;
        invalidate();
    }

    /**
     * Reads the same two states as the constructor, then applies the current frame so the new
     * colour shows at once; in mode 0 this also reapplies scale and width.
     */
    public void setColors(ColorStateList colorStateList){
        this.normalColor = colorStateList.getColorForState(ENABLED_STATE_SET, getCurrentTextColor());
        this.selectedColor = colorStateList.getColorForState(ENABLED_SELECTED_STATE_SET, getCurrentTextColor());
        applyAnimationFrame();
    }

    // 重新测量两种字号下的文字宽度
    public final void remeasureText() {
        // Measures with the view's own paint by switching its text size. The paint is left at
        // normalSize, so text is drawn at the normal size and enlarged only by scaling. Any
        // animType other than 0 or 1 only requests a layout.
        if(animType ==0) {
            Paint paint = getPaint();
            paint.setTextSize(selectSize);
            selectedWidth = paint.measureText(getText().toString());
            paint.setTextSize(normalSize);
            normalWidth = paint.measureText(getText().toString());
            setWidth((int) (isSelected() ? selectedWidth : normalWidth));
        } else if(animType ==1) {
            Paint paint = getPaint();
            paint.setTextSize(normalSize);
            selectedWidth = normalWidth = paint.measureText(getText().toString());
            setWidth((int) (normalWidth));
        }
        requestLayout();
    }

    @Override
    public void setSelected(boolean selected) {
        // An animator starts only on a real change, checked before super.setSelected updates the
        // state. Setting the same value again starts nothing.
        if (selected) {
            if (!isSelected()) {
                selectAnimator.start();
            }
        } else {
            if (isSelected()) {
                deselectAnimator.start();
            }
        }
        super.setSelected(selected);
    }
    public int getLineColor() {
        return lineColor;
    }

    public int getLineOffsetY() {
        return lineOffsetY;
    }
    /**
     * Changes the mode only; nothing is remeasured or redrawn here.
     */
    public void setTypeAnim(int animType){
        this.animType = animType;
    }

    /**
     * Values are pixels, as Paint.setTextSize takes them; both size setters remeasure at once.
     */
    public void setNormalSize(float normalSize) {
        this.normalSize = normalSize;
        remeasureText();
    }

    public void setSelectSize(float selectSize) {
        this.selectSize = selectSize;
        remeasureText();
    }

    public float getNormalSize() {
        return normalSize;
    }

    public float getSelectSize() {
        return selectSize;
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        remeasureText();
    }

    /** 设置底线粗细*/
    public void setLineStrokeWidth(float width) {
        // Width in pixels; replaces the 7 dp default set in the constructor.
        linePaint.setStrokeWidth(width);
        invalidate();
    }
    /**
     * Only mode 1 reads this, and it takes effect at the next draw.
     */
    public void setLineWidth(int width) {
        this.lineWidth = width;
        invalidate();
    }
}
