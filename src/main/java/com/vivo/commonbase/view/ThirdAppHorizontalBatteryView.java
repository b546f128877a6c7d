/*
 * Draws a horizontal battery level bar: a rounded background track and a progress fill, both
 * vertically centered with thickness processHeight, plus an optional charging bitmap placed at the
 * end of the fill. setBatteryState and setProgress clamp the level into 0..maxProgress and trigger
 * a redraw, and setBatteryState also picks the fill color from the status code. onMeasure and
 * onSizeChanged store the bar width and view height that onDraw reads, so drawing depends on a
 * layout pass having run first.
 */
package com.vivo.commonbase.view;

import app.binding2.AttrIds;
import app.compat.ViewUtils;
import app.util2.CommonUtils;
import logutil.TwsLogUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.commonbase.R;

@SuppressLint("AppCompatCustomView")
public class ThirdAppHorizontalBatteryView extends View {
    /**
     * Loaded once in the constructor and reused on each draw while charging is shown.
     */
    public final Bitmap batteryBitmap;
    public int bgColor;
    public int height;
    /**
     * Bar thickness in pixels, taken from styled attribute index 0 with a default of 4dp.
     */
    public int processHeight;
    /**
     * Fixed bar width in pixels; zero or less means the measured view width is used instead.
     */
    public int processWidth;
    public int maxProgress;
    public final Paint mPaint;
    public int progress;
    public int progressColor;
    public int width;
    public int drawnProgressWidth;
    public int saveCount;
    public boolean showBatteryCharging;

    public ThirdAppHorizontalBatteryView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        maxProgress = 100;
        // -1 marks that no level has been set yet; both level setters clamp to 0 or above.
        progress = -1;
        mPaint = new Paint();
        bgColor = 0;
        progressColor = 0;
        drawnProgressWidth = 0;
        saveCount = 0;
        showBatteryCharging = false;
        bgColor = context.getColor(R.color.avatar_battery_bg_color);
        progressColor = context.getColor(R.color.adaptive_connect_title_background_color);
        setBackgroundResource(0);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, AttrIds.attrSetEight);
        processHeight = obtainStyledAttributes.getDimensionPixelSize(0, ViewUtils.dpToPixel(context, 4.0f));
        batteryBitmap = CommonUtils.getBitmapFromDrawable(context, R.drawable.third_app_avatar_battery_charging);
        obtainStyledAttributes.recycle();
    }

    public final void setBatteryState(int progress, int batteryStatus) {
        // Clamping happens before the color choice, so setBatteryState(120, 2) with maxProgress
        // 100 stores 100 and uses the normal color.
        if (progress < 0) {
            progress = 0;
        } else {
            int maxProgress = this.maxProgress;
            if (progress > maxProgress) {
                progress = maxProgress;
            }
        }
        this.progress = progress;
        int colorId = 0;
        switch (batteryStatus) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                // A level of 15 or below is shown in the low battery color
                if (progress <= 15) {
                    colorId = R.color.bes_headset_low_electricity_color;
                } else {
                    colorId = R.color.bes_headset_electricity_color;
                }
                break;
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                colorId = R.color.bes_headset_electricity_color;
                break;
            // Any other status leaves colorId at 0, so the previous fill color is kept.
            default:
                break;
        }
        if (colorId != 0) {
            this.progressColor = getResources().getColor(colorId);
        }
        invalidate();
    }

    public int getProgress() {
        return this.progress;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rounds the fill length to the nearest pixel: progress 37, maxProgress 100 and width 200
        // give 74.0 + 0.5, truncated to 74.
        this.drawnProgressWidth = (int) ((this.progress * 1.0f / this.maxProgress) * width + 0.5f);
        this.saveCount = canvas.saveLayer(null, null, 31);
        this.mPaint.setColor(bgColor);
        int dimensionPixelSize = getResources().getDimensionPixelOffset(R.dimen.cycle_progress_bar_rx);
        int viewHeight;
        int processbarHeight;
        // The track spans the full bar width and is centered vertically; with height 20 and
        // processHeight 4, integer division gives top 8 and bottom 12.
        canvas.drawRoundRect(new RectF(0.0f, ((viewHeight = height) - (processbarHeight = processHeight)) / 2, width, (viewHeight + processbarHeight) / 2), dimensionPixelSize, dimensionPixelSize, this.mPaint);
        this.mPaint.setColor(this.progressColor);
        this.mPaint.setFilterBitmap(true);
        // Levels 1 to 9 draw a dot of diameter processHeight at the left edge instead of a rounded
        // rect; 0 and 10 or more draw the rect up to drawnProgressWidth.
        if (progress <= 0 || progress >= 10) {
            canvas.drawRoundRect(new RectF(0.0f, ((viewHeight = height) - (processbarHeight = processHeight)) / 2, drawnProgressWidth, (viewHeight + processbarHeight) / 2), dimensionPixelSize, dimensionPixelSize, this.mPaint);
        } else {
            canvas.drawCircle(processHeight / 2, height / 2, processHeight / 2, this.mPaint);
        }
        // Restored before the bitmap is drawn, so the charging icon is painted outside the saved
        // layer.
        canvas.restoreToCount(saveCount);
        if (showBatteryCharging) {
            int left = 0;
            // Centers the icon on the fill end when its right half fits, otherwise aligns it to
            // the right edge. With width 200 and a 20px icon, a fill of 74 gives left 64, while a
            // fill of 195 gives 200 - 20 = 180.
            if (width - drawnProgressWidth - getBatteryWidth() / 2 > 0) {
                left = drawnProgressWidth;
                left -= getBatteryWidth() / 2;
            } else {
                left = width;
                left -= getBatteryWidth();
            }
            // Keeps the icon from starting left of the view when the bar is narrower than the
            // icon.
            if (left < 0) {
                left = 0;
            }
            try {
                canvas.drawBitmap(batteryBitmap, left, 0, this.mPaint);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("ThirdAppHorizontalBatteryView", "onDraw ", e);
            }
        }
    }

    private int getBatteryWidth() {
        return this.batteryBitmap.getWidth();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int processbarWidth = this.processWidth;
        // Same width rule as onSizeChanged: an explicit processWidth wins over the measured width.
        if (processbarWidth <= 0) {
            processbarWidth = getMeasuredWidth();
        }
        this.width = processbarWidth;
        this.height = getMeasuredHeight();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int processbarWidth = this.processWidth;
        if (processbarWidth <= 0) {
            processbarWidth = w;
        }
        this.width = processbarWidth;
        this.height = h;
        invalidate();
    }

    public void setBgColor(int colorInt) {
        this.bgColor = colorInt;
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProcessHeight(int processHeight) {
        this.processHeight = processHeight;
        invalidate();
    }

    public void setProcessWidth(int processWidth) {
        this.processWidth = processWidth;
        invalidate();
    }

    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        } else {
            int maxProgress = this.maxProgress;
            if (progress > maxProgress) {
                progress = maxProgress;
            }
        }
        this.progress = progress;
        invalidate();
    }

    public void setProgressColor(int colorInt) {
        this.progressColor = colorInt;
        invalidate();
    }

    public void setShowBatteryCharging(boolean showBatteryCharging) {
        // Only stores the flag; the icon appears or disappears at the next redraw.
        this.showBatteryCharging = showBatteryCharging;
    }
}
