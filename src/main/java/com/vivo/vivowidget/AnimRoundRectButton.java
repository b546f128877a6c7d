/*
 * Draws a button with a rounded-rectangle outline and an optional filled rounded rectangle behind
 * its text, and animates touches by thinning the outline and shrinking the view. The press and
 * release ValueAnimators share one update listener that stores their value in animFraction, and
 * updateVisuals turns that fraction into stroke width and scale. onLayout picks the shrink target
 * from the view's width, and onDraw paints with the current width, colors and corner radius.
 * applyTheme runs whenever the view becomes visible and can replace the outline color and the
 * corner radius with theme resources.
 */
package com.vivo.vivowidget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.Button;

import java.lang.reflect.Method;

public class AnimRoundRectButton extends Button {
    /**
     * 背景是否支持动画，由ROM版本决定
     */
    private boolean supportsAnim = true;
    /**
     * 按钮是否显示线条背景，圆角矩形
     */
    private boolean showLineBg = true;
    /**
     * 按钮是否显示圆角矩形背景
     */
    private boolean showRoundRectBg = false;
    /**
     * 按下缩放动画的比例
     */
    private float scale = 1f;
    /**
     * 按钮的背景线条颜色，圆角矩形
     */
    private int bgLineColor = 0xFF579CF8;
    /**
     * 按钮的背景颜色
     */
    private int bgColor = 0x0A000000;
    /**
     * 按钮的按下动画
     */
    private ValueAnimator pressAnimator = ValueAnimator.ofFloat(0f, 1f);
    /**
     * 按钮抬起的动画
     */
    private ValueAnimator releaseAnimator = ValueAnimator.ofFloat(1f, 0f);
    /**
     * 动画插值器，属于动画曲线
     */
    public static final PathInterpolator TOUCH_INTERPOLATOR = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);
    /**
     * 画笔
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * 圆角矩形的边的宽度
     */
    private float lineStrokeWidth;
    /**
     * 圆角矩形的边的最大宽度
     */
    private float lineMaxWidth;
    /**
     *  圆角矩形的边的最小宽度
     */
    private float lineMinWidth;
    /**
     * 圆角矩形的半径
     */
    private float cornerRadius;
    /**
     * 圆角矩形的默认半径
     */
    private float defaultCornerRadius;
    /**
     * 分辨率
     */
    private float density;
    /**
     * 动画完成度
     */
    private float animFraction = 0f;
    /**
     * 按钮按下目标缩小的大小，由按钮的宽度决定
     */
    private float targetScale = 1f;
    /**
     * Set by setBgLineColor so that applyTheme keeps the caller's color instead of the theme's.
     */
    private boolean bgLineColorSet = false;
    private boolean themeEnabled = true;

    /**
     * Shared by both animators: the press runs 0 to 1 and the release runs 1 to 0, so animFraction
     * gives the press depth whichever one is running.
     */
    private ValueAnimator.AnimatorUpdateListener animUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            animFraction = (float)animation.getAnimatedValue();
            updateVisuals();
        }
    };

    /**
     * 按钮的触摸动画是否可用
     */
    private boolean touchAnimEnabled = true;

    public AnimRoundRectButton(Context context) {
        super(context);
        init();
    }

    public AnimRoundRectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimRoundRectButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AnimRoundRectButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs in every constructor. It decides supportsAnim from the reflected ROM version, converts
     * the dp sizes to pixels, configures both animators and removes the Button background so the
     * shapes drawn in onDraw are the only background.
     */
    private void init() {
        // When reflection fails or returns a non-Float, the default 13 is kept and supportsAnim is
        // true.
        float romVersion = 13;
        try {
            Class clazz = Class.forName("android.os.FtBuild");
            Method getRomVersion = clazz.getMethod("getRomVersion");
            romVersion = (float) getRomVersion.invoke(null);
        } catch (Exception e) {
        }
        supportsAnim = romVersion >= 13;

        // Example: at density 3 the outline is 9 px at rest and 6 px fully pressed, and the corner
        // radius is 90 px.
        density = getContext().getResources().getDisplayMetrics().density;
        lineMaxWidth = 3 * density;
        lineStrokeWidth = lineMaxWidth;
        lineMinWidth = 2 * density;
        cornerRadius = 30 * density;
        defaultCornerRadius = cornerRadius;

        paint.setColor(bgLineColor);

        pressAnimator.setDuration(200);
        pressAnimator.setInterpolator(TOUCH_INTERPOLATOR);
        pressAnimator.addUpdateListener(animUpdateListener);

        releaseAnimator.setDuration(250);
        releaseAnimator.setInterpolator(TOUCH_INTERPOLATOR);
        releaseAnimator.addUpdateListener(animUpdateListener);
        setBackground(null);
    }

    /**
     * Maps animFraction linearly: at 0 the stroke is lineMaxWidth and the scale is 1, and at 1
     * they are lineMinWidth and targetScale. Example with 9 px and 6 px lines, target 0.95 and
     * fraction 0.5: stroke 9 - 3 * 0.5 = 7.5 px, scale 0.95 + 0.05 * 0.5 = 0.975.
     */
    private void updateVisuals() {
        lineStrokeWidth = lineMaxWidth - (lineMaxWidth - lineMinWidth) * animFraction;
        scale = targetScale + (1.0f - targetScale) * (1 - animFraction);
        // The pivot is reset to the center on each update, so the view shrinks toward its middle
        // even after a size change.
        this.setPivotX(getWidth() / 2);
        this.setPivotY(getHeight() / 2);
        this.setScaleX(scale);
        this.setScaleY(scale);
        invalidate();
    }

    /**
     * Keeps the RGB bits and multiplies only the alpha byte. Example: 0xFF579CF8 with 0.3 gives
     * alpha (int)(255 * 0.3) = 76, so the result is 0x4C579CF8.
     */
    private int withAlpha(int color, float alphaMultiplier) {
        return (color & 0x00ffffff) | ((int)(Color.alpha(color) * alphaMultiplier) << 24);
    }

    /**
     * Looks up a theme color and a fillet dimension by resource name; a lookup that returns id 0
     * leaves the current value in place.
     */
    private void applyTheme() {
        if (!themeEnabled) {
            return;
        }

        if (!bgLineColorSet) {
            int id = getResources().getIdentifier("theme_custom_primary_color", "color", "vivo");
            if (id != 0) {
                int color = getResources().getColor(id);
                // A color of -1 (opaque white) counts as no theme color. Any other value becomes
                // the outline color and the text color, faded to 30% alpha when the view is
                // disabled.
                if (color != -1) {
                    bgLineColor = color;
                    setTextColor(isEnabled() ? color : withAlpha(color, 0.3f));
                }
            }
        }

        int id = getResources().getIdentifier("theme_custom_fillet", "dimen", "vivo");
        if (id != 0) {
            int radius = getResources().getDimensionPixelSize(id);
            // Stays -1 when the reflective call fails, which selects the default radius below.
            int systemFilletLevel = -1;
            try {
                Class<?> clazzThemeIconManager = Class.forName("com.vivo.framework.themeicon.ThemeIconManager");
                Method getInstanceMethod = clazzThemeIconManager.getDeclaredMethod("getInstance");
                getInstanceMethod.setAccessible(true);
                Object themeIconManagerObj = getInstanceMethod.invoke(clazzThemeIconManager);
                Method getSystemFilletLevel = themeIconManagerObj.getClass().getDeclaredMethod("getSystemFilletLevel");
                getSystemFilletLevel.setAccessible(true);
                systemFilletLevel = (int) getSystemFilletLevel.invoke(themeIconManagerObj);

            } catch (Exception e) {

            }

            // && binds tighter than ||, so the theme radius is used when the level is 0, or when
            // the level is above 1 and the radius exceeds the default. Example: default 90 px,
            // theme 120 px, level 2 gives 120; level 1 gives 90.
            if (radius > defaultCornerRadius && systemFilletLevel > 1 || systemFilletLevel == 0) {
                cornerRadius = radius;
            } else {
                cornerRadius = defaultCornerRadius;
            }
        }

        invalidate();
    }

    /**
     * 开始执行按下动画
     */
    public void startPressAnimation() {
        // A running release is cancelled so the press takes over. setCurrentFraction, called only
        // above LOLLIPOP, starts the press partway in proportion to animFraction; on older
        // versions the press restarts from 0.
        if (releaseAnimator != null && releaseAnimator.isRunning()) {
            releaseAnimator.cancel();
        }
        if (pressAnimator != null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                pressAnimator.setCurrentFraction(animFraction);
            }
            pressAnimator.start();
        }
    }

    /**
     * 开始释放按钮动画
     */
    public void startReleaseAnimation() {
        // Mirrors startPressAnimation, but because the release runs 1 to 0 it starts at fraction 1
        // - animFraction, e.g. 0.6 when animFraction is 0.4.
        if (pressAnimator != null && pressAnimator.isRunning()) {
            pressAnimator.cancel();
        }
        if (releaseAnimator != null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                releaseAnimator.setCurrentFraction(1 - animFraction);
            }
            releaseAnimator.start();
        }
    }

    /**
     * 获得按钮的背景颜色
     * @return 按钮的背景颜色
     */
    public int getBgColor() {
        return bgColor;
    }

    /**
     * 获取按钮的边线的颜色
     * @return 按钮的边线的颜色
     */
    public int getBgLineColor() {
        return bgLineColor;
    }

    /**
     * 获取按钮边的最大宽度
     * @return 按钮边的最大宽度
     */
    public float getLineMaxWidth() {
        return lineMaxWidth;
    }

    /**
     * 获得按钮边的最小宽度
     * @return 按钮边的最小宽度
     */
    public float getLineMinWidth() {
        return lineMinWidth;
    }

    /**
     * The fill and then the outline are drawn before super.onDraw, so the text lies on top. Both
     * shapes are inset by half the widest stroke, so a stroke at lineMaxWidth stays inside the
     * view bounds.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //画圆角矩形背景, lineMaxWidth / 2 是去掉边沿部分逻辑大小
        float offset = lineMaxWidth / 2;
        if (showRoundRectBg) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(isEnabled() ? bgColor : withAlpha(bgColor, 0.3f));
            canvas.drawRoundRect(offset, offset, getWidth() - offset, getHeight() - offset, cornerRadius, cornerRadius, paint);
        }
        //画线条
        if (showLineBg) {
            // The text color is reset to the outline color on every draw while the outline is
            // shown.
            setTextColor(isEnabled() ? bgLineColor : withAlpha(bgLineColor, 0.3f));

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(isEnabled() ? bgLineColor : withAlpha(bgLineColor, 0.3f));
            // Only the stroke width animates; the inset stays fixed at half of lineMaxWidth.
            paint.setStrokeWidth(lineStrokeWidth);
            canvas.drawRoundRect(offset, offset, getWidth() - offset, getHeight() - offset, cornerRadius, cornerRadius, paint);
        }
        super.onDraw(canvas);
    }

    /**
     * Example: on a 1080 px wide screen, buttons narrower than 723.6 px shrink to 0.9 when pressed
     * and wider ones shrink to 0.95.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //如果按钮的宽度小于屏幕宽度的0.67，那么缩小动画
        if (getWidth() < (getResources().getDisplayMetrics().widthPixels * 0.67f)) {
            targetScale = 0.9f;
        } else {
            targetScale = 0.95f;
        }
    }

    /**
     * Touches animate only while the view is enabled and supportsAnim or touchAnimEnabled holds;
     * the event is always forwarded to Button.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isEnabled() && (supportsAnim || touchAnimEnabled)) {
                    startPressAnimation();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isEnabled() && (supportsAnim || touchAnimEnabled)) {
                    startReleaseAnimation();
                }
                break;
        }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * The theme resources are read again each time the view becomes visible.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            applyTheme();
        }
    }

    /**
     * 设置背景颜色
     * @param color 背景颜色
     */
    public void setBgColor(int color) {
        // updateVisuals recomputes the stroke and scale from animFraction and invalidates, so the
        // new value is drawn.
        this.bgColor = color;
        updateVisuals();
    }

    /**
     * 设置背景边框的颜色
     * @param color 背景边框的颜色
     */
    public void setBgLineColor(int color) {
        this.bgLineColor = color;
        updateVisuals();
        // Marking the color as set by the caller stops applyTheme from replacing it.
        this.bgLineColorSet = true;
    }

    /**
     * 设置按钮默认圆角大小，是逻辑px
     * @param cornerSize 按钮默认圆角大小
     */
    public void setDefaultCornerSize(float cornerSize) {
        // Both fields change, so the fallback in applyTheme also uses this size.
        this.cornerRadius = cornerSize;
        this.defaultCornerRadius = cornerSize;
        invalidate();
    }

    /**
     * 设置按钮边框的最大宽度值，是逻辑单位px
     * @param lineMaxWidth 按钮边框的最大宽度值
     */
    public void setLineMaxWidth(float lineMaxWidth) {
        // This also moves the inset that onDraw derives from half of lineMaxWidth.
        this.lineMaxWidth = lineMaxWidth;
        updateVisuals();
    }

    /**
     * 设置按钮边框的最小宽度值，是逻辑单位px
     * @param lineMinWidth 按钮边框的最小宽度值
     */
    public void setLineMinWidth(float lineMinWidth) {
        this.lineMinWidth = lineMinWidth;
        updateVisuals();
    }

    /**
     * 设置是否显示按钮外围的边框
     * @param showLineBg 是否显示按钮外围的边框,true显示，false不显示
     */
    public void setShowLineBg(boolean showLineBg) {
        this.showLineBg = showLineBg;
        updateVisuals();
    }

    /**
     * 设置按钮是否显示底部圆角矩形颜色
     * @param showRoundRectBg 按钮是否显示底部圆角矩形
     */
    public void setShowRoundRectBg(boolean showRoundRectBg) {
        this.showRoundRectBg = showRoundRectBg;
        updateVisuals();
    }
}
