/*
 * A Material-based button that draws its own background, outline, centered label and optional
 * secondary line, and in state 1 turns into a percentage progress bar. The constructor reads
 * styled attributes into color, size and index fields, builds the paints, then applies the system
 * corner style. onSizeChanged and refreshColors rebuild a double-width progress bitmap, which
 * onDraw slides across a rounded mask by the progress fraction. The Rom14 callbacks pick colors
 * out of a palette array by the stored light and night indices, and refreshColors pushes them into
 * the paints and the bitmap. setCurrentText always redraws, and it also relayouts when the text
 * length changes.
 */
package com.vivo.ui.base.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.SystemStyleConfig;
import com.vivo.commonbase.widget.MaterialButton;

import java.lang.reflect.Method;
import java.text.NumberFormat;

import app.compat.ResUtils;
import app.compat.TypefaceUtils;
import app.compat.ViewUtils;
import logging.LogHelper;
import logutil.TwsLogUtils;
import res.Styleables;
import style.ApplyUtilsCompat;

public class CommonProgressButton extends MaterialButton implements VThemeIconUtils.ISystemColorRom14 {
    private static final String TAG = "CommonProgressButton";
    public static final int STATE_IDLE = 0;
    public CharSequence currentText;
    /**
     * 0 draws the idle button with its outline. 1 draws the progress bar with a percent label and,
     * through setState, makes the button non-clickable. Any other value takes the idle path in
     * onDraw.
     */
    public int state = 0;
    /**
     * Fraction of the bar to fill; the percent label clamps it into 0..1 when it is formatted.
     */
    public float progress = 0.0f;
    /**
     * Outline width in pixels. onMeasure and the text fit in onDraw add twice this value to the
     * width, and the outline is inset by half of it.
     */
    public int strokeWidth3;
    /**
     * Corner radius from the attributes; updateCorner scales it into cornerRadius, which is the
     * value that is drawn.
     */
    public float baseCornerRadius = 0.0f;
    public float cornerRadius = 0.0f;
    /**
     * Idle background fill, alpha-scaled while disabled.
     */
    public int bgNormalColor;
    /**
     * Track color behind the progress fill; it is drawn without the disabled alpha.
     */
    public int bgProgressColor;
    /**
     * Outline and idle label color, and the mask color in progress mode, where the bitmap replaces
     * it.
     */
    public int primaryColor;
    public int secondaryColor;
    /**
     * These six fields are indexes into the palette array passed to the Rom14 color callbacks; an
     * out-of-range index is caught there and logged.
     */
    public int primaryLightIndex = 1;
    public int primaryNightIndex = 1;
    public int natureLightIndex = 12;
    public int natureNightIndex = 12;
    public int secondaryLightIndex = 2;
    public int secondaryNightIndex = 1;
    /**
     * Label color in state 1, alpha-scaled while disabled; other states use primaryColor for the
     * label.
     */
    public int progressTextColor;
    public float textSize;
    public int sizeMode;
    /**
     * Multiplier on the alpha channel of colors while disabled; it is read as a percentage, so the
     * default 70 becomes 0.7.
     */
    public float disabledAlphaFactor;
    public CharSequence descText;
    public float descTextSize;
    /**
     * Gap between the main and secondary lines, split evenly above and below the vertical middle.
     */
    public float descSpacing;
    /**
     * Shared scratch rect: getBounds, getBackgroundBounds and onSizeChanged all overwrite it, so a
     * rect returned earlier changes when another of them runs.
     */
    public RectF bounds;
    public Paint bgPaint;
    public Paint strokePaint;
    public Paint textPaint;
    public Paint descPaint;
    public int fontWeight;
    public boolean strokeEnabled = true;
    public Paint progressPaint;
    /**
     * Twice the view width: the left half is filled with secondaryColor and the right half stays
     * transparent. Null until the view has a nonzero size.
     */
    public Bitmap progressBitmap;
    /**
     * SRC_IN, so the bitmap shows only where the rounded primary mask was already drawn inside the
     * layer.
     */
    public PorterDuffXfermode srcInXfermode;
    public ValueAnimator animator;
    /**
     * True between accessibility-focus and focus-cleared events; it gates content-change events in
     * onInitializeAccessibilityEvent.
     */
    public boolean accessibilityAnnounced = false;

    public CommonProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setStyle(context);
        // In the layout editor only the live region is set; attributes, paints and the corner
        // style are all skipped.
        if (isInEditMode()) {
            setAccessibilityLiveRegion(2);
            return;
        }
        TwsLogUtils.logDebug(TAG, "init start");
        setClickable(true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.COMMON_PROGRESS_BUTTON);
        try {
            // Goes through setState, so state 1 set from XML also clears clickability.
            setState(typedArray.getInt(17, 0));
            float dimension = typedArray.getDimension(3, 0.0f);
            this.baseCornerRadius = dimension;
            this.cornerRadius = dimension;
            this.strokeWidth3 = typedArray.getDimensionPixelSize(19, 0);
            this.currentText = typedArray.getString(20);
            this.textSize = typedArray.getDimension(23, ViewUtils.spToPx(context, 16.0f));
            int i = typedArray.getInt(7, 0);
            this.sizeMode = i;
            // a positive size mode keeps the text size as read
            if (i > 0) {
                this.textSize = this.textSize;
            }
            // the default text color is read here but not kept
            if (ViewUtils.isVersion15OrAbove()) {
                typedArray.getColor(21, getResources().getColor(2131099874));
            } else {
                getResources().getColor(2131099827);
            }
            this.progressTextColor = typedArray.getColor(22, getResources().getColor(2131099836));
            this.descText = typedArray.getString(4);
            float descTextSize = this.descTextSize = typedArray.getDimension(5, ViewUtils.spToPx(context, 12.0f));
            if (this.sizeMode > 0) {
                this.descTextSize = descTextSize;
            }
            this.descSpacing = typedArray.getDimension(24, getResources().getDimension(2131167498));
            this.primaryLightIndex = typedArray.getInt(11, 1);
            this.primaryNightIndex = typedArray.getInt(12, 1);
            this.natureLightIndex = typedArray.getInt(9, 12);
            this.natureNightIndex = typedArray.getInt(10, 12);
            this.secondaryLightIndex = typedArray.getInt(11, 2);
            this.secondaryNightIndex = typedArray.getInt(12, 1);
            // The attribute is a whole percentage, e.g. 45 becomes 0.45; the default -1 gives
            // -0.01.
            this.progress = typedArray.getInt(13, -1) / 100.0f;
            this.disabledAlphaFactor = typedArray.getFloat(6, 70.0f) / 100.0f;
            this.strokeEnabled = typedArray.getBoolean(18, true);
            if (ViewUtils.isVersion15OrAbove()) {
                this.primaryColor = typedArray.getColor(2, ResUtils.getThemeColor(2131099874));
            } else {
                this.primaryColor = ResUtils.getThemeColor(2131099827);
            }
            // Secondary starts equal to primary until a palette callback or setColorPrimary
            // changes it.
            this.secondaryColor = this.primaryColor;
            this.bgNormalColor = typedArray.getColor(0, ResUtils.getThemeColor(2131099896));
            this.bgProgressColor = typedArray.getColor(1, ResUtils.getThemeColor(2131099739));
            this.fontWeight = typedArray.getInt(8, getWght());
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "init field, e: ", e);
        } finally {
            try {
                // recycle is attempted whether or not reading succeeded, and its own failure is
                // only logged.
                typedArray.recycle();
            } catch (Exception e2) {
                TwsLogUtils.logErrorWithThrowable(TAG, "recycle, e: ", e2);
            }
        }
        // Progress always starts at 0 here, whatever attribute 13 gave.
        this.progress = 0.0f;
        this.bgPaint = new Paint();
        this.bgPaint.setAntiAlias(true);
        this.bgPaint.setStyle(Paint.Style.FILL);
        this.progressPaint = new Paint();
        this.progressPaint.setAntiAlias(true);
        this.progressPaint.setStyle(Paint.Style.FILL);
        this.srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        this.strokePaint = new Paint();
        // Uses the enabled state at construction; refreshColors and onDraw recompute the color
        // later.
        this.strokePaint.setColor(getAlphaColor(this.primaryColor));
        this.strokePaint.setStrokeWidth(this.strokeWidth3);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(this.textSize);
        this.textPaint.setTypeface(TypefaceUtils.getTypeface(getWght()));
        // setStyle set the typeface while fontWeight was still 0, so with weight 80; this applies
        // the attribute weight.
        setTypeface(TypefaceUtils.getTypeface(getWght()));
        this.descPaint = new Paint();
        this.descPaint.setAntiAlias(true);
        this.descPaint.setTextSize(this.descTextSize);
        this.descPaint.setTypeface(TypefaceUtils.getTypeface(80));
        this.bounds = new RectF();
        SystemStyleConfig.e();
        // SystemStyleConfig.e() is called before its field i is read, here and in
        // onVisibilityChanged; updateCorner turns that value into a radius.
        updateCorner(SystemStyleConfig.i);
        ApplyUtilsCompat.androidxStyleApplyEn();
        // Layer type 1 is LAYER_TYPE_SOFTWARE, so this view is drawn in software.
        setLayerType(1, null);
        // Live region 2 is assertive, so accessibility services announce content changes of this
        // view as they happen.
        setAccessibilityLiveRegion(2);
    }

    /**
     * In right-to-left layout (direction 1) left is set to the width, top to the height and right
     * and bottom to 0, instead of the 0,0 to width,height rect used otherwise. Returns the shared
     * bounds field.
     */
    private RectF getBackgroundBounds() {
        if (getLayoutDirection() == 1) {
            this.bounds.left = getMeasuredWidth();
            this.bounds.top = getMeasuredHeight();
            this.bounds.right = 0.0f;
            this.bounds.bottom = 0.0f;
        } else {
            this.bounds.left = 0.0f;
            this.bounds.top = 0.0f;
            this.bounds.right = getMeasuredWidth();
            this.bounds.bottom = getMeasuredHeight();
        }
        return this.bounds;
    }

    /**
     * Full measured size from 0,0, written into the shared bounds field; it uses the measured
     * size, not the laid-out size.
     */
    private RectF getBounds() {
        this.bounds.left = 0.0f;
        this.bounds.top = 0.0f;
        this.bounds.right = getMeasuredWidth();
        this.bounds.bottom = getMeasuredHeight();
        return this.bounds;
    }

    /**
     * Clamps progress into 0..1 in the field itself, then formats it as a whole percent in the
     * default locale, e.g. 0.456 gives "46%" and 1.3 is stored as 1.0 and shown as "100%". A
     * formatting failure yields an empty label.
     */
    private CharSequence getProgressString() {
        NumberFormat format = NumberFormat.getPercentInstance();
        float f = this.progress;
        if (f < 0.0f) {
            this.progress = 0.0f;
        } else if (f > 1.0f) {
            this.progress = 1.0f;
        }
        try {
            return format.format(this.progress);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "format Percent error", e);
            return "";
        }
    }

    /**
     * Null text is replaced by "" in the field itself; the width is rounded up to whole pixels for
     * onMeasure.
     */
    private int getTextWidth() {
        if (this.currentText == null) {
            this.currentText = "";
        }
        String text = this.currentText.toString();
        return (int) Math.ceil(this.textPaint.measureText(text));
    }

    /**
     * A weight of 0 or below falls back to 80.
     */
    private int getWght() {
        int i = this.fontWeight;
        return i > 0 ? i : 80;
    }

    private void setBtnStrokeEnable(boolean z) {
        this.strokeEnabled = z;
    }

    /**
     * Calls the hidden View.setNightMode(int) by reflection; if the method is missing or the call
     * fails, only a warning is logged.
     */
    private void setNightModeReflect(int i) {
        try {
            Method declaredMethod = View.class.getDeclaredMethod("setNightMode", Integer.TYPE);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(this, i);
        } catch (Exception e) {
            TwsLogUtils.logWarningWithThrowable(TAG, "setNightMode failed", e);
        }
    }

    /**
     * Runs before the attributes are read, so getWght gives 80 here. Gravity 17 is Gravity.CENTER.
     */
    private void setStyle(Context context) {
        setTypeface(TypefaceUtils.getTypeface(getWght()));
        ApplyUtilsCompat.androidxStyleApplyEn();
        if (ViewUtils.isVersion15OrAbove()) {
            setTextColor(getResources().getColorStateList(2131100886, null));
        } else {
            setTextColor(getResources().getColorStateList(2131100887, null));
        }
        setGravity(17);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * Press and release feedback are skipped while not clickable, which covers all of state 1.
     */
    @Override
    public final void startPressAnimation() {
        if (!isClickable()) {
            return;
        }
        super.startPressAnimation();
    }

    @Override
    public final void startReleaseAnimation() {
        if (!isClickable()) {
            return;
        }
        super.startReleaseAnimation();
    }

    /**
     * Mode 0 scales the base radius by 0.333, 2 by 1.4 and 3 by 1.96, and any other value keeps
     * it; e.g. a base of 30 px gives about 10, 42, 58.8 and 30. The result always starts from the
     * base, so repeated calls never compound, and a redraw follows.
     */
    public final void updateCorner(int i) {
        LogHelper.logValue(i, "updateCorner: ", TAG);
        float f = this.baseCornerRadius;
        if (i != 0) {
            if (i != 2) {
                if (i != 3) {
                    this.cornerRadius = f;
                } else {
                    f *= 1.96f;
                }
            } else {
                f *= 1.4f;
            }
        } else {
            f *= 0.333f;
        }
        this.cornerRadius = f;
        invalidate();
    }

    public int getStrokeWidth() {
        return this.strokeWidth3;
    }

    // when disabled, the color's alpha is scaled by disabledAlphaFactor
    public final int getAlphaColor(int color) {
        if (isEnabled()) {
            return color;
        }
        // With factor 0.7, an opaque alpha of 255 becomes 178 (178.5 truncated), while the
        // 0xFFFFFF mask keeps the RGB bits.
        int alpha = (int) (Color.alpha(color) * this.disabledAlphaFactor);
        return (alpha << 24) | (16777215 & color);
    }

    /**
     * Returns early at zero measured size, leaving any older bitmap in place. Otherwise the old
     * bitmap is recycled first and a new ARGB one, twice the width, is painted; onDraw shifts it
     * left so the filled left half ends at width times progress.
     */
    public final void makeProgressBitmap2() {
        RectF bounds = getBounds();
        if (bounds.width() <= 0.0f || bounds.height() <= 0.0f) {
            return;
        }
        Bitmap bitmap = this.progressBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            this.progressBitmap.recycle();
            this.progressBitmap = null;
        }
        this.progressBitmap = Bitmap.createBitmap((int) (bounds.width() * 2.0f), (int) bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.progressBitmap);
        Paint paint = new Paint(1);
        // Color 0 is fully transparent, so this draw leaves the new bitmap transparent; only the
        // left half drawn below gets color.
        paint.setColor(0);
        canvas.drawRoundRect(0.0f, 0.0f, bounds.width() * 2.0f, bounds.height(), this.cornerRadius, this.cornerRadius, paint);
        canvas.save();
        paint.setColor(this.secondaryColor);
        canvas.drawRoundRect(0.0f, 0.0f, bounds.width(), bounds.height(), this.cornerRadius, this.cornerRadius, paint);
        canvas.restore();
    }

    /**
     * Equal values are ignored. The label and redraw are updated only in state 1; otherwise the
     * value is stored and shown once state 1 is set. postInvalidate allows calls from other
     * threads.
     */
    public final void setProgress(float f) {
        if (this.progress != f) {
            this.progress = f;
            if (this.state == 1) {
                setCurrentText(getProgressString());
                postInvalidate();
            }
        }
    }

    /**
     * The secondary color is baked into the progress bitmap, so the bitmap is rebuilt whenever the
     * colors change.
     */
    public final void refreshColors() {
        int alphaColor = getAlphaColor(this.primaryColor);
        this.strokePaint.setColor(alphaColor);
        int alphaColor2 = getAlphaColor(this.primaryColor);
        this.textPaint.setColor(alphaColor2);
        this.bgPaint.setColor(this.bgProgressColor);
        makeProgressBitmap2();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are removed before cancel, so none of them runs from the cancel.
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator != null) {
            valueAnimator.removeAllUpdateListeners();
            this.animator.removeAllListeners();
            this.animator.cancel();
            this.animator = null;
        }
        // onDraw rebuilds the bitmap lazily if the view draws state 1 again.
        Bitmap bitmap = this.progressBitmap;
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        this.progressBitmap.recycle();
        this.progressBitmap = null;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Progress mode draws the bgProgressColor track, then a layer in which the primary rounded
        // rect is replaced through SRC_IN by the shifted bitmap, so only the filled part keeps
        // color.
        if (this.state == 1) {
            Bitmap bitmap = this.progressBitmap;
            if (bitmap == null || bitmap.isRecycled()) {
                TwsLogUtils.logInfo(TAG, "drawProgress: mProgressBitmap is null");
                makeProgressBitmap2();
                if (this.progressBitmap == null) {
                    TwsLogUtils.logError(TAG, "drawProgress: mProgressBitmap is null after makeProgressBitmap()");
                }
            }
            // without a progress bitmap only the text is drawn
            if (this.progressBitmap != null) {
                RectF bounds2 = getBounds();
                this.bgPaint.setColor(this.bgProgressColor);
                canvas.drawRoundRect(bounds2, this.cornerRadius, this.cornerRadius, this.bgPaint);
                int saveLayer = canvas.saveLayer(bounds2, this.progressPaint);
                this.progressPaint.setColor(this.primaryColor);
                canvas.drawRoundRect(bounds2, this.cornerRadius, this.cornerRadius, this.progressPaint);
                this.progressPaint.setXfermode(this.srcInXfermode);
                // Offset width*progress - width: e.g. width 200 and progress 0.3 give x = -140, so
                // the colored half covers -140..60 and 60 px, 30%, show filled.
                canvas.drawBitmap(this.progressBitmap, (bounds2.width() * this.progress) - bounds2.width(), 0.0f, this.progressPaint);
                canvas.restoreToCount(saveLayer);
                // Reset after the layer so that later draws with progressPaint composite normally.
                this.progressPaint.setXfermode(null);
            }
        } else {
            // Idle and any other state draw the background from getBackgroundBounds, then the
            // outline inset by half the stroke so its full width stays inside the view.
            RectF backgroundBounds = getBackgroundBounds();
            this.bgPaint.setShader(null);
            int alphaColor = getAlphaColor(this.bgNormalColor);
            this.bgPaint.setColor(alphaColor);
            float f = this.cornerRadius;
            canvas.drawRoundRect(backgroundBounds, f, f, this.bgPaint);
            if (this.strokeEnabled) {
                // getBounds rewrites the rect that backgroundBounds points to; the background is
                // already drawn by then.
                RectF strokeBounds = getBounds();
                int alphaColor2 = getAlphaColor(this.primaryColor);
                this.strokePaint.setColor(alphaColor2);
                float f2 = this.strokeWidth3 / 2.0f;
                float f3 = strokeBounds.right - f2;
                float f4 = strokeBounds.bottom - f2;
                float f5 = this.cornerRadius;
                canvas.drawRoundRect(f2, f2, f3, f4, f5, f5, this.strokePaint);
            }
        }
        RectF bounds = getBounds();
        CharSequence charSequence = this.currentText;
        if (this.state == 1) {
            int alphaColor3 = getAlphaColor(this.progressTextColor);
            this.textPaint.setColor(alphaColor3);
            // In progress mode the label is always the formatted percent, not currentText.
            charSequence = getProgressString();
        } else {
            int alphaColor4 = getAlphaColor(this.primaryColor);
            this.textPaint.setColor(alphaColor4);
        }
        if (charSequence == null) {
            charSequence = "";
        }
        this.textPaint.setTextSize(this.textSize);
        float measureText = this.textPaint.measureText(charSequence.toString());
        float size = this.textSize;
        // shrink the text so that it fits the button width
        float min = Math.min(size, bounds.width() / (getResources().getDimension(2131167499) + measureText + this.strokeWidth3 * 2) * size);
        // E.g. a 200 px view needing 400 px (dimension plus text plus twice the stroke) scales
        // size 16 down to 8; when the need is below the width, min keeps the set size.
        if (min != this.textSize) {
            this.textPaint.setTextSize(min);
            measureText = this.textPaint.measureText(charSequence.toString());
        }
        // Without a secondary line, the baseline is half the height minus half of ascent plus
        // descent, which centers the glyphs. With one, the main baseline sits above the middle by
        // its descent and half of descSpacing.
        float height = canvas.getHeight() >> 1;
        float descent = this.textPaint.descent() / 2.0f;
        float centerY = height - (this.textPaint.ascent() / 2.0f + descent);
        float textY = !TextUtils.isEmpty(this.descText) ? (canvas.getHeight() >> 1) - this.textPaint.descent() - this.descSpacing / 2.0f : centerY;
        this.textPaint.setShader(null);
        // Centered horizontally from the measured text width; the x origin is 0 in both layout
        // directions.
        canvas.drawText(charSequence.toString(), (bounds.width() - measureText) / 2.0f, textY, this.textPaint);
        if (!TextUtils.isEmpty(this.descText)) {
            String descString = this.descText.toString();
            this.descPaint.setTextSize(this.descTextSize);
            float measureText2 = this.descPaint.measureText(descString);
            float width = bounds.width();
            float descSize = this.descTextSize;
            // Shrinks the secondary line only when it is wider than the view, e.g. 300 px of text
            // at size 12 in 200 px gives size 8.
            float min2 = Math.min(descSize, width * descSize / measureText2);
            int themeColor = ResUtils.getThemeColor(2131099697);
            this.descPaint.setColor(themeColor);
            // Alpha 76 of 255, about 30%; it must follow setColor, which replaces the whole ARGB
            // value.
            this.descPaint.setAlpha(76);
            if (min2 != this.descTextSize) {
                this.descPaint.setTextSize(min2);
                measureText2 = this.descPaint.measureText(this.descText.toString());
            }
            float height3 = canvas.getHeight() >> 1;
            // The baseline sits below the middle by one secondary line height plus half of
            // descSpacing, mirroring the main line above the middle.
            float descBaseline = this.descPaint.descent() - this.descPaint.ascent() + height3;
            float descY = this.descSpacing / 2.0f + descBaseline;
            TwsLogUtils.logDebug(TAG, "drawText, descY: " + descY + ", descent: " + this.descPaint.descent() + ", ascent" + this.descPaint.ascent());
            this.descPaint.setShader(null);
            canvas.drawText(this.descText.toString(), (bounds.width() - measureText2) / 2.0f, descY, this.descPaint);
        }
    }

    @Override
    public final void onInitializeAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        // 32768 is accessibility focus and 65536 is focus cleared. 2048, window content changed,
        // is filled in by super only while focused; otherwise the event is left as received.
        if (accessibilityEvent.getEventType() == 32768) {
            this.accessibilityAnnounced = true;
        } else if (accessibilityEvent.getEventType() == 65536) {
            this.accessibilityAnnounced = false;
        }
        if (accessibilityEvent.getEventType() == 2048) {
            if (this.accessibilityAnnounced) {
                super.onInitializeAccessibilityEvent(accessibilityEvent);
                return;
            }
            return;
        }
        super.onInitializeAccessibilityEvent(accessibilityEvent);
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(accessibilityNodeInfo);
        // In state 1 the description comes from a format string with currentText, which
        // setProgress keeps as the percent label.
        if (1 == this.state) {
            accessibilityNodeInfo.setContentDescription(getContext().getString(2131821773, this.currentText));
        } else {
            accessibilityNodeInfo.setContentDescription(this.currentText);
        }
    }

    @Override
    public final void onMeasure(int i, int i2) {
        // Width AT_MOST (Integer.MIN_VALUE) shrinks to text plus padding, twice the stroke and 10
        // px, capped by the available size: 100 px of text, 16+16 padding and stroke 2 give 146.
        // EXACTLY and UNSPECIFIED keep the spec size, and getMinWidth sets the floor.
        int mode2 = View.MeasureSpec.getMode(i);
        int size2 = View.MeasureSpec.getSize(i);
        if (mode2 == Integer.MIN_VALUE) {
            int textWidth = getTextWidth();
            int width = getPaddingStart() + textWidth;
            int width2 = getPaddingEnd() + width;
            size2 = Math.min(size2, this.strokeWidth3 * 2 + width2 + 10);
        }
        int max = Math.max(getMinWidth(), size2);
        int mode3 = View.MeasureSpec.getMode(i2);
        int size3 = View.MeasureSpec.getSize(i2);
        int height;
        // AT_MOST, or UNSPECIFIED with size 0, sums one main text line, the vertical padding,
        // twice the stroke and one secondary line, even when descText is empty; the available
        // height is not used as a cap.
        if (mode3 == Integer.MIN_VALUE || (mode3 == 0 && size3 == 0)) {
            height = (int) (Math.ceil(this.textPaint.descent() - this.textPaint.ascent()) + getPaddingTop() + getPaddingBottom() + this.strokeWidth3 * 2)
                    + (int) Math.ceil(this.descPaint.descent() - this.descPaint.ascent());
        } else {
            height = size3;
        }
        setMeasuredDimension(max, Math.max(getMinHeight(), height));
    }

    @Override
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        this.bounds.left = 0.0f;
        this.bounds.top = 0.0f;
        this.bounds.right = i;
        this.bounds.bottom = i2;
        makeProgressBitmap2();
    }

    @Override
    public final void onVisibilityChanged(View view, int i) {
        super.onVisibilityChanged(view, i);
        // The corner style is re-read on every visibility change.
        SystemStyleConfig.e();
        updateCorner(SystemStyleConfig.i);
        if (i == 0) {
            ApplyUtilsCompat.androidxStyleApplyEn();
        }
    }

    public void setBtnTextColor(int i) {
    }

    public void setBtnTextColorProgress(int i) {
        this.progressTextColor = i;
    }

    public void setBtnTextSize(float f) {
        this.textSize = f;
    }

    public void setColorBackgroundNormal(int i) {
        this.bgNormalColor = i;
    }

    public void setColorBackgroundProgress(int i) {
        this.bgProgressColor = i;
    }

    public void setColorPrimary(int i) {
        // Both colors are only stored; the paints and bitmap take them at the next refreshColors
        // or size change.
        this.primaryColor = i;
        this.secondaryColor = i;
    }

    public void setCurrentText(CharSequence charSequence) {
        // Relayouts when either text is null or the lengths differ, since onMeasure sizes the
        // width from the text; e.g. "45%" to "46%" only redraws, while "9%" to "10%" also
        // relayouts.
        boolean z = true;
        if (charSequence != null && this.currentText != null && charSequence.length() == this.currentText.length()) {
            z = false;
        }
        this.currentText = charSequence;
        TwsLogUtils.logDebug(TAG, "setCurrentText, currentText: " + charSequence + ", widthChanged: " + z);
        if (z) {
            requestLayout();
        }
        postInvalidate();
    }

    public void setDescText(CharSequence charSequence) {
        this.descText = charSequence;
        TwsLogUtils.logDebug(TAG, "setDescText, mDescText: " + this.descText);
    }

    @Override
    public void setEnabled(boolean z) {
        super.setEnabled(z);
        if (z) {
            invalidate();
        }
        LogHelper.logFlag("setEnabled, enabled: ", TAG, z);
    }

    public void setProgressText(CharSequence charSequence) {
        TwsLogUtils.logDebug(TAG, "setProgressText, progressText: " + charSequence);
    }

    /**
     * State 1 disables clicks and any other state enables them; an unchanged value is ignored.
     */
    public void setState(int i) {
        if (this.state != i) {
            this.state = i;
            setClickable(i != 1);
            invalidate();
        }
    }

    public void setStrokeWidth(int i) {
        this.strokeWidth3 = i;
        this.strokePaint.setStrokeWidth(i);
        invalidate();
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] iArr) {
        try {
            TwsLogUtils.logDebug(TAG, "setSystemColorByDayModeRom14");
            this.primaryColor = iArr[this.primaryLightIndex];
            this.secondaryColor = iArr[this.secondaryLightIndex];
            int i = iArr[this.natureLightIndex];
            int alpha = (int) (Color.alpha(i) * 0.04f);
            this.bgProgressColor = (alpha << 24) | (16777215 & i);
            TwsLogUtils.logDebug(TAG, "setSystemColorByDayModeRom14, mPrimaryColor: " + Integer.toHexString(this.primaryColor) + ", mProgressBg: " + Integer.toHexString(this.bgProgressColor) + ", mNatureLight: " + this.natureLightIndex + ", mPrimaryLight: " + this.primaryLightIndex);
            refreshColors();
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "color error.", e);
        }
    }

    @Override
    public void setSystemColorNightModeRom14(int[] iArr) {
        try {
            TwsLogUtils.logDebug(TAG, "setSystemColorNightModeRom14");
            this.primaryColor = iArr[this.primaryNightIndex];
            this.secondaryColor = iArr[this.secondaryNightIndex];
            this.bgProgressColor = iArr[this.natureNightIndex];
            TwsLogUtils.logDebug(TAG, "setSystemColorNightModeRom14, mPrimaryColor: " + Integer.toHexString(this.primaryColor) + ", mProgressBg: " + Integer.toHexString(this.bgProgressColor) + ", mNatureNight: " + this.natureNightIndex + ", mPrimaryNight: " + this.primaryNightIndex);
            refreshColors();
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "color error.", e);
        }
    }

    @Override
    public void setSystemColorRom13AndLess(float f) {
        TwsLogUtils.logDebug(TAG, "setSystemColorRom13AndLess, romVersion: " + f);
        if (SystemStyleConfig.h()) {
            SystemStyleConfig.e();
            int headlineColor = SystemStyleConfig.d;
            if (headlineColor == -1) {
                setViewDefaultColor();
            } else {
                try {
                    this.primaryColor = headlineColor;
                    this.secondaryColor = headlineColor;
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable(TAG, "convert error.", e);
                }
            }
        } else {
            setViewDefaultColor();
        }
        refreshColors();
    }

    @Override
    public final void setViewDefaultColor() {
        TwsLogUtils.logDebug(TAG, "setViewDefaultColor");
        this.primaryColor = ResUtils.getThemeColor(2131099826);
        this.bgProgressColor = ResUtils.getThemeColor(2131099739);
        this.secondaryColor = this.primaryColor;
        refreshColors();
    }
}
