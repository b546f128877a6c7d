/*
 * Draws a rounded download button whose look depends on an integer state. In state 2 it fills a
 * track with a progress bar and shows the progress as a percentage, in states 8 and 9 it draws a
 * filled track with an outline, and in other states it adds only centred text to the superclass
 * drawing. Most setters only store a colour, radius, text or width; the ones that redraw call
 * scheduleRedraw, which posts a message to RedrawHandler so the view is invalidated 16 ms later
 * and onDraw reads the stored fields. Theme callbacks replace the stroke, text and progress
 * colours and push the stroke and text colours to the superclass. Each draw sets clickability from
 * the state, and press and release animations run only while the view is clickable.
 */
package com.vivo.tws.upgrade.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.vivo.ui.base.widget.CustomAnimRoundRectButton;

import common.LogUtils;
import common.ColorUtils;
import app.compat.TypefaceUtils;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.text.NumberFormat;

import material.MaterialColorUtils;

import res.ColorIds;
import res.DimenIds;
import res.StyleableIds;

import com.torviria.core.utils.VThemeIconUtils;

public class DownloadProgressButton extends CustomAnimRoundRectButton implements VThemeIconUtils.ISystemColorRom14 {

    private Paint backgroundPaint;

    private Paint textPaint;

    /**
     * Fill colour of the progress part in state 2, used only while progressEndColor is -1.
     */
    private int backgroundFirstColor;

    // Translucent variant of the first background color
    private int translucentFirstColor;

    /**
     * Colour of the whole track in states 2, 8 and 9.
     */
    private int backgroundSecondColor;

    private float buttonRadius;

    /**
     * Fraction of the download; setProgress stores it unclamped and getProgressString clamps it
     * into 0..1.
     */
    private float progress;

    private RectF backgroundRect;

    private int textColor;

    /**
     * Text colour in state 9; every other state draws with textColor.
     */
    private int usedTextColor;

    private float textSize;

    /**
     * Float width given to the stroke paint; the int strokeWidth sets the outline inset, and
     * setStrokeWidthAndRedraw keeps the two equal.
     */
    private float currentStrokeWidth;

    private int strokeColor;

    private Paint strokePaint;

    private CharSequence currentText;

    /**
     * Replaced on each size change, and on each state-2 draw that has an end colour; drawing reads
     * only the paint's shader.
     */
    private LinearGradient progressGradient;

    /**
     * Set in onSizeChanged and used to centre and shrink the text; it is 0 until the first layout.
     */
    private int viewWidth;

    private int viewHeight;

    private RedrawHandler redrawHandler;

    /**
     * -1 means no end colour, and the progress fill then falls back to backgroundFirstColor.
     */
    private int progressEndColor = -1;

    private boolean strokeEnabled = false;

    /**
     * Outline width in pixels, overridden by the stroke-width attribute in init.
     */
    private int strokeWidth = 9;

    /**
     * Starts at -1 so the setState(0) call in init is not skipped as a repeat.
     */
    private int state = -1;

    /**
     * Holds the view through a weak reference so queued messages do not keep a detached view
     * alive; it is built without a looper argument, so it binds to the looper of the thread that
     * creates the view.
     */
    static class RedrawHandler extends Handler {

        private WeakReference<DownloadProgressButton> viewRef;

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (this.viewRef != null && this.viewRef.get() != null) {
                DownloadProgressButton downloadProgressButton = this.viewRef.get();
                if (message.what == 1) {
                    downloadProgressButton.invalidate();
                }
            }
        }

        private RedrawHandler(DownloadProgressButton downloadProgressButton) {
            this.viewRef = new WeakReference<>(downloadProgressButton);
        }
    }

    public DownloadProgressButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Clamps the stored progress into 0..1, formats it as a locale percentage and caches it in
     * currentText: 0.456 becomes "46%", and 1.3 is written back as 1.0 and gives "100%". If
     * formatting throws, currentText keeps its earlier text; an empty or null result comes back as
     * "".
     */
    private CharSequence getProgressString() {
        NumberFormat percentInstance = NumberFormat.getPercentInstance();
        float value = this.progress;
        if (value < 0.0f) {
            this.progress = 0.0f;
        } else if (value > 1.0f) {
            this.progress = 1.0f;
        }
        try {
            this.currentText = percentInstance.format((double) this.progress);
        } catch (Exception e) {
            LogUtils.e("DownloadProgressButton", "format Percent error", e);
        }
        return TextUtils.isEmpty(this.currentText) ? "" : this.currentText;
    }

    /**
     * Chooses the track drawing for the current state and sets clickability as a side effect, so a
     * state change affects clicks only after the next draw.
     */
    private void drawBackground(Canvas canvas) {
        // In RTL the rect is mirrored so the progress grows from the right
        if (getLayoutDirection() == 1) {
            this.backgroundRect.left = getMeasuredWidth();
            this.backgroundRect.top = getMeasuredHeight();
            this.backgroundRect.right = 0.0f;
            this.backgroundRect.bottom = 0.0f;
        } else {
            this.backgroundRect.left = 0.0f;
            this.backgroundRect.top = 0.0f;
            this.backgroundRect.right = getMeasuredWidth();
            this.backgroundRect.bottom = getMeasuredHeight();
        }
        int currentState = this.state;
        // State 2 draws the whole track in the second colour first, then the filled part on top of
        // it.
        if (currentState == 2) {
            setClickable(false);
            this.backgroundPaint.setShader(null);
            this.backgroundPaint.setColor(this.backgroundSecondColor);
            canvas.save();
            RectF rectF = this.backgroundRect;
            float radius = this.buttonRadius;
            canvas.drawRoundRect(rectF, radius, radius, this.backgroundPaint);
            // SRC_ATOP paints only where pixels already exist, so the filled part takes the shape
            // and corners of the track just drawn.
            PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
            this.backgroundPaint.setColor(this.backgroundFirstColor);
            this.backgroundPaint.setXfermode(porterDuffXfermode);
            // LTR: width 400 and progress 0.25 give an edge at 100. RTL: left holds the width, so
            // the edge is 400 × 0.75 = 300.
            float progressEnd = this.backgroundRect.right * this.progress;
            if (getLayoutDirection() == 1) {
                progressEnd = this.backgroundRect.left * (1.0f - this.progress);
            }
            // Both gradient stops use the same colour, so this shader fills the bar with solid
            // progressEndColor instead of backgroundFirstColor.
            if (this.progressEndColor != -1) {
                int endColor = this.progressEndColor;
                LinearGradient linearGradient = new LinearGradient(0.0f, 0.0f, progressEnd, 0.0f, endColor, endColor, Shader.TileMode.CLAMP);
                this.progressGradient = linearGradient;
                this.backgroundPaint.setShader(linearGradient);
            }
            RectF rectF2 = this.backgroundRect;
            canvas.drawRoundRect(rectF2.left, rectF2.top, progressEnd, rectF2.bottom, 0.0f, 0.0f, this.backgroundPaint);
            canvas.restore();
            // The shared paint is reset to a plain fill so later drawing with it is not tinted or
            // blended.
            this.backgroundPaint.setShader(null);
            this.backgroundPaint.setXfermode(null);
            drawStroke(canvas);
        } else if (currentState == 8 || currentState == 9) {
            setClickable(true);
            drawBackgroundWithStroke(canvas);
        } else if (currentState == 1 || currentState == 3 || currentState == 4) {
            setClickable(false);
        } else {
            setClickable(true);
        }
    }

    /**
     * Draws the outline only when strokeEnabled is set. The paint is created on first use and
     * shared with drawBackgroundWithStroke, and flags 3 combine anti-aliasing and bitmap
     * filtering.
     */
    private void drawStroke(Canvas canvas) {
        if (this.strokeEnabled) {
            if (this.strokePaint == null) {
                this.strokePaint = new Paint(3);
            }
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.strokePaint.setColor(this.strokeColor);
            this.strokePaint.setStrokeWidth(this.currentStrokeWidth);
            // Each edge is inset by half the stroke width so the line lies inside the padding: a
            // strokeWidth of 9 halves to 4 by integer division, so left = paddingStart + 4.
            float left = getPaddingStart() + this.strokeWidth / 2;
            float top = getPaddingTop() + this.strokeWidth / 2;
            float right = getWidth() - getPaddingEnd() - this.strokeWidth / 2;
            float bottom = getHeight() - getPaddingBottom() - this.strokeWidth / 2;
            float radius = this.buttonRadius;
            canvas.drawRoundRect(left, top, right, bottom, radius, radius, this.strokePaint);
        }
    }

    private void drawCurrentText(Canvas canvas) {
        // Centres the text vertically as half the canvas height minus the mean of descent and
        // ascent: height 100, ascent -30 and descent 8 give 50 - (-11) = 61.
        float baseline = (canvas.getHeight() >> 1) - (this.textPaint.descent() / 2.0f + this.textPaint.ascent() / 2.0f);
        if (this.currentText == null) {
            this.currentText = "";
        }
        this.textPaint.setTextSize(this.textSize);
        float measureText = this.textPaint.measureText(this.currentText.toString());
        float size = this.textSize;
        // Shrink the text so that it fits into the view width
        float min = Math.min(size, this.viewWidth * size / measureText);
        // With viewWidth 200, size 40 and a measured width of 250 the size becomes 200 × 40 / 250
        // = 32, and the text is measured again so centring uses the narrower width. Empty text
        // measures 0, the ratio becomes infinite and the size stays unchanged.
        if (min != this.textSize) {
            this.textPaint.setTextSize(min);
            measureText = this.textPaint.measureText(this.currentText.toString());
        }
        this.textPaint.setColor(this.textColor);
        int currentState = this.state;
        // State 2 clears any shader first; states 8 and 9 go through drawStateText, with 9 using
        // usedTextColor; all other states draw centred in textColor.
        if (currentState == 2) {
            this.textPaint.setShader(null);
            canvas.drawText(this.currentText.toString(), (this.viewWidth - measureText) / 2.0f, baseline, this.textPaint);
        } else if (currentState == 8) {
            drawStateText(canvas, baseline, measureText, false);
        } else if (currentState != 9) {
            canvas.drawText(this.currentText.toString(), (this.viewWidth - measureText) / 2.0f, baseline, this.textPaint);
        } else {
            drawStateText(canvas, baseline, measureText, true);
        }
    }

    /**
     * Fills the track with backgroundSecondColor and draws the outline with the same insets as
     * drawStroke, but without checking strokeEnabled.
     */
    private void drawBackgroundWithStroke(Canvas canvas) {
        this.backgroundPaint.setShader(null);
        this.backgroundPaint.setColor(this.backgroundSecondColor);
        canvas.save();
        RectF rectF = this.backgroundRect;
        float radius = this.buttonRadius;
        canvas.drawRoundRect(rectF, radius, radius, this.backgroundPaint);
        if (this.strokePaint == null) {
            this.strokePaint = new Paint(3);
        }
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setColor(this.strokeColor);
        this.strokePaint.setStrokeWidth(this.currentStrokeWidth);
        float left = getPaddingStart() + this.strokeWidth / 2;
        float top = getPaddingTop() + this.strokeWidth / 2;
        float right = getWidth() - getPaddingEnd() - this.strokeWidth / 2;
        float bottom = getHeight() - getPaddingBottom() - this.strokeWidth / 2;
        float strokeRadius = this.buttonRadius;
        canvas.drawRoundRect(left, top, right, bottom, strokeRadius, strokeRadius, this.strokePaint);
    }

    /**
     * The text starts at (viewWidth - textWidth) / 2, so a width of 200 and a text width of 120
     * start it at 40.
     */
    private void drawStateText(Canvas canvas, float baseline, float textWidth, boolean useUsedColor) {
        if (useUsedColor) {
            this.textPaint.setColor(this.usedTextColor);
        } else {
            this.textPaint.setColor(this.textColor);
        }
        canvas.drawText(this.currentText.toString(), (this.viewWidth - textWidth) / 2.0f, baseline, this.textPaint);
    }

    /**
     * Runs from the three-argument constructor outside edit mode: it reads the styled attributes,
     * applies material overrides, builds the paints and enters state 0.
     */
    private void init(Context context, AttributeSet attributeSet) {
        this.redrawHandler = new RedrawHandler(this);
        setClickable(true);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, StyleableIds.DownloadProgressButton);
        // Each attribute falls back to a resource value, and the finally block recycles the array
        // even if a read throws.
        try {
            this.backgroundFirstColor = obtainStyledAttributes.getColor(StyleableIds.DownloadProgressButton_progress_btn_background_color, getResources().getColor(ColorIds.download_button_bg_rom13, (Resources.Theme) null));
            this.translucentFirstColor = this.backgroundSecondColor = obtainStyledAttributes.getColor(StyleableIds.DownloadProgressButton_progress_btn_background_second_color, getResources().getColor(ColorIds.download_button_bg_rom13, (Resources.Theme) null));
            this.progressEndColor = obtainStyledAttributes.getColor(StyleableIds.DownloadProgressButton_progress_btn_background_first_end_color, getResources().getColor(ColorIds.download_button_progress_color_rom13, (Resources.Theme) null));
            // The radius comes from the superclass corner, not from an attribute.
            setButtonRadius(getCorner());
            this.textColor = obtainStyledAttributes.getColor(StyleableIds.DownloadProgressButton_progress_btn_text_color, context.getColor(ColorIds.minelin_btn_hightlight_text));
            this.textSize = obtainStyledAttributes.getDimension(StyleableIds.DownloadProgressButton_progress_btn_text_size, getResources().getDimension(DimenIds.text_size_16));
            // The stroke is enabled by default when the attribute is absent.
            this.strokeEnabled = true;
            this.strokeEnabled = obtainStyledAttributes.getBoolean(StyleableIds.DownloadProgressButton_progress_btn_stroke_enable, this.strokeEnabled);
            this.strokeWidth = obtainStyledAttributes.getDimensionPixelSize(StyleableIds.DownloadProgressButton_progress_btn_stoke_width, this.strokeWidth);
            this.strokeColor = obtainStyledAttributes.getColor(StyleableIds.DownloadProgressButton_progress_btn_stoke_color, context.getColor(ColorIds.color_app));
            this.currentStrokeWidth = this.strokeWidth;
        } finally {
            obtainStyledAttributes.recycle();
        }
        // When material colours are enabled they replace the stroke, progress-end and second
        // background colours after the attributes are read, so attribute values for those three
        // are overridden.
        if (MaterialColorUtils.isMaterialColorEnabled()) {
            this.strokeColor = ColorUtils.getColor(ColorIds.color_primary);
            this.progressEndColor = ColorUtils.getColor(ColorIds.mtr_progress);
            this.backgroundSecondColor = MaterialColorUtils.getBackgroundColor(getContext());
        }
        this.progress = 0.0f;
        Paint paint = new Paint();
        this.backgroundPaint = paint;
        paint.setAntiAlias(true);
        this.backgroundPaint.setStyle(Paint.Style.FILL);
        Paint paint2 = new Paint();
        this.textPaint = paint2;
        paint2.setAntiAlias(true);
        this.textPaint.setTextSize(this.textSize);
        this.textPaint.setTypeface(TypefaceUtils.getTypeface(80));
        // Layer type 1 is a software layer, so the view draws into its own offscreen buffer, which
        // the SRC_ATOP fill in drawBackground blends against.
        setLayerType(1, this.textPaint);
        setTypeface(TypefaceUtils.getTypeface(80));
        this.backgroundRect = new RectF();
        // Because state starts at -1, this call is not a no-op and queues a redraw.
        setState(0);
        scheduleRedraw();
    }

    private void setStrokeWidthAndRedraw(int width, boolean redraw) {
        this.strokeWidth = width;
        this.currentStrokeWidth = (float) width;
        if (redraw) {
            scheduleRedraw();
        }
    }

    /**
     * Calls View's declared setNightMode(int) by reflection with access checks turned off; any
     * failure, including the method not being found, is logged as a warning and ignored.
     */
    private void setNightModeReflect(int mode) {
        try {
            Method declaredMethod = View.class.getDeclaredMethod("setNightMode", new Class[]{Integer.TYPE});
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(this, new Object[]{Integer.valueOf(mode)});
        } catch (Exception e) {
            LogUtils.w("DownloadProgressButton", "setNightMode failed", e);
        }
    }

    // Keeps the RGB part of the color with an alpha of 10%
    private int toTranslucentColor(int color) {
        // 255 × 0.1 truncates to 25 (0x19), so 0xFF336699 becomes 0x19336699; the clamp keeps the
        // alpha inside one byte before the shift.
        return (color & 16777215) + (Math.min(255, Math.max(0, (int) (((float) 255) * 0.1f))) << 24);
    }

    /**
     * Calls the superclass setters directly, because this class's setTextColor override only
     * stores textColor and would not reach the superclass.
     */
    private void applyThemeColors() {
        super.setBgLineColor(this.strokeColor);
        super.setTextColor(this.textColor);
    }

    public void setUsedTextColorAndRedraw(int color, boolean redraw) {
        this.usedTextColor = color;
        if (redraw) {
            scheduleRedraw();
        }
    }

    /**
     * Press feedback is skipped while the state set during the last draw makes the view
     * unclickable.
     */
    @Override
    public void startPressAnimation() {
        if (isClickable()) {
            super.startPressAnimation();
        }
    }

    @Override
    public void startReleaseAnimation() {
        if (isClickable()) {
            super.startReleaseAnimation();
        }
    }

    /**
     * Restores the stroke, progress-end and text colours to the same resource defaults init uses,
     * then pushes the stroke and text colours to the superclass; no redraw is queued.
     */
    @Override
    public void setViewDefaultColor() {
        LogUtils.d("DownloadProgressButton", "setViewDefaultColor");
        this.strokeColor = getContext().getColor(ColorIds.color_app);
        this.progressEndColor = getResources().getColor(ColorIds.download_button_progress_color_rom13, (Resources.Theme) null);
        this.textColor = getContext().getColor(ColorIds.minelin_btn_hightlight_text);
        applyThemeColors();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isInEditMode()) {
            drawBackground(canvas);
            drawCurrentText(canvas);
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(accessibilityNodeInfo);
        accessibilityNodeInfo.setContentDescription(this.currentText);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.viewWidth = width;
        this.viewHeight = height;
        this.backgroundRect.left = 0.0f;
        this.backgroundRect.top = 0.0f;
        this.backgroundRect.right = (float) width;
        this.backgroundRect.bottom = (float) height;
        this.progressGradient = new LinearGradient(0.0f, 0.0f, (float) this.viewWidth, 0.0f, -65536, -16711936, Shader.TileMode.CLAMP);
    }

    @Override
    public void onVisibilityChanged(View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
        if (visibility == 0) {
            setButtonRadius(getCorner());
        }
    }

    /**
     * These single-argument setters store the value without redrawing, so the change appears at
     * the next draw.
     */
    public void setBackgroundFirstColor(int color) {
        setProgressColor(color, false);
    }

    public void setBackgroundFirstEndColor(int color) {
        setGradientEndColor(color, false);
    }

    public void setBackgroundSecondColor(int color) {
        setSecondaryColor(color, false);
    }

    public void setButtonRadius(float radius) {
        setCornerRadius(radius, false);
    }

    public void setCurrentStrokeWidth(int width) {
        setStrokeWidthAndRedraw(width, false);
    }

    /**
     * Equal values are ignored. Outside state 2 the value is only stored, unclamped; in state 2
     * the label is rebuilt, which clamps the field, and a redraw is queued.
     */
    public void setProgress(float value) {
        if (this.progress != value) {
            this.progress = value;
            if (this.state == 2) {
                setCurrentText(getProgressString());
                scheduleRedraw();
            }
        }
    }

    /**
     * Keeps translucentFirstColor in step with the new colour.
     */
    public void setProgressColor(int color, boolean redraw) {
        this.backgroundFirstColor = color;
        this.translucentFirstColor = toTranslucentColor(color);
        if (redraw) {
            scheduleRedraw();
        }
    }

    /**
     * Stores the text as given and queues a redraw on every call.
     */
    public void setCurrentText(CharSequence charSequence) {
        setCurrentText2(charSequence, true);
    }

    /**
     * Repeating the current state does nothing. Entering state 1 resets progress and sets the
     * label to the formatted zero, such as "0%"; any change queues a redraw.
     */
    public void setState(int newState) {
        if (this.state != newState) {
            this.state = newState;
            if (newState == 1) {
                this.progress = 0.0f;
                setCurrentText(getProgressString());
            }
            scheduleRedraw();
        }
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        try {
            LogUtils.d("DownloadProgressButton", "setSystemColorByDayModeRom14");
            this.strokeColor = colors[2];
            this.progressEndColor = colors[2];
            String hexString = Integer.toHexString(this.progressEndColor);
            LogUtils.d("DownloadProgressButton", "setSystemColorByDayModeRom14#hexColor: " + ("4D" + hexString.substring(2)));
            // Same RGB with the alpha replaced by 0x4D
            this.progressEndColor = Integer.parseInt("4D" + hexString.substring(2), 16);
            this.textColor = this.strokeColor;
            applyThemeColors();
        } catch (Exception e) {
            LogUtils.e("DownloadProgressButton", "convert error", e);
        }
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        try {
            LogUtils.d("DownloadProgressButton", "setSystemColorNightModeRom14");
            this.strokeColor = colors[1];
            this.progressEndColor = colors[1];
            String hexString = Integer.toHexString(this.progressEndColor);
            LogUtils.d("DownloadProgressButton", "setSystemColorNightModeRom14#hexColor: " + ("4D" + hexString.substring(2)));
            // Same RGB with the alpha replaced by 0x4D
            this.progressEndColor = Integer.parseInt("4D" + hexString.substring(2), 16);
            this.textColor = this.strokeColor;
            applyThemeColors();
        } catch (Exception e) {
            LogUtils.e("DownloadProgressButton", "convert error.", e);
        }
    }

    @Override
    public void setSystemColorRom13AndLess(float romVersion) {
        LogUtils.d("DownloadProgressButton", "setSystemColorRom13AndLess, romVersion: " + romVersion);
        if (VThemeIconUtils.F()) {
            int systemColor = VThemeIconUtils.v();
            if (systemColor != -1) {
                try {
                    this.strokeColor = systemColor;
                    String hexString = Integer.toHexString(systemColor);
                    LogUtils.d("DownloadProgressButton", "color == 4D" + hexString.substring(2));
                    this.progressEndColor = Integer.parseInt("4D" + hexString.substring(2), 16);
                    this.textColor = this.strokeColor;
                } catch (Exception e) {
                    LogUtils.e("DownloadProgressButton", "convert error. ", e);
                }
            } else {
                setViewDefaultColor();
            }
        } else {
            setViewDefaultColor();
        }
        applyThemeColors();
    }

    /**
     * In the layout editor init is skipped, so the handler, paints and rect stay null and onDraw
     * leaves drawing to the superclass.
     */
    public DownloadProgressButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        if (!isInEditMode()) {
            init(context, attributeSet);
        }
    }

    /**
     * Resolves the string resource and shows it, queuing a redraw.
     */
    public void setCurrentText(int resId) {
        setCurrentText(getContext().getResources().getText(resId));
    }

    public void setGradientEndColor(int color, boolean redraw) {
        this.progressEndColor = color;
        if (redraw) {
            scheduleRedraw();
        }
    }

    public void setSecondaryColor(int color, boolean redraw) {
        this.backgroundSecondColor = color;
        if (redraw) {
            scheduleRedraw();
        }
    }

    public void setCornerRadius(float radius, boolean redraw) {
        this.buttonRadius = radius;
        if (redraw) {
            scheduleRedraw();
        }
    }

    public void setCurrentText2(CharSequence charSequence, boolean redraw) {
        this.currentText = charSequence;
        if (redraw) {
            scheduleRedraw();
        }
    }

    /**
     * Overrides the superclass setter so it only stores the colour used for drawn text; it does
     * not redraw and does not reach the superclass.
     */
    @Override
    public void setTextColor(int color) {
        setTextColorAndRedraw(color, false);
    }

    public void setTextColorAndRedraw(int color, boolean redraw) {
        this.textColor = color;
        if (redraw) {
            scheduleRedraw();
        }
    }

    public void setUsedTextColor(int color) {
        setUsedTextColorAndRedraw(color, false);
    }

    /**
     * Posts message 1 with a 16 ms delay; each call queues its own message, so several calls in a
     * row invalidate several times.
     */
    public void scheduleRedraw() {
        this.redrawHandler.sendEmptyMessageDelayed(1, 16);
    }
}
