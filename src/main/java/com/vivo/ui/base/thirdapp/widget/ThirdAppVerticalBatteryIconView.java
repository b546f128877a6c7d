/*
 * Draws a vertical battery gauge over the view's image. The state code picks a plain or two-layer
 * background drawable and sets the vertical band (startY to endY) that the level fill covers.
 * setImageLevel stores a level clamped to 0–100. onDraw paints a rounded fill over that band, in a
 * color picked from the state and the level, then erases the part of the fill above the level.
 * setImageResource must run before the gauge appears, because onDraw adds nothing while endY is 0.
 */
package com.vivo.ui.base.thirdapp.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.preference.LogJoiner;

import app.compat.TwsCompatUtils;

@SuppressLint("AppCompatCustomView")
public class ThirdAppVerticalBatteryIconView extends ImageView {
    /**
     * State code passed to setImageResource; it is -1 until the first call.
     */
    public int imageResource;
    /**
     * Charge percent, from 0 to 100 once setImageLevel runs; it starts at -1.
     */
    public int level;
    public final Paint clearPaint;
    public final PorterDuffXfermode clearMode;
    public final Drawable emptyDrawable;
    public final Drawable fullDrawable;
    public final RectF levelRect;
    public final Paint fillPaint;

    /**
     * Top and bottom of the fill band in pixels, as onDraw uses them; both stay 0 until
     * setImageResource computes them.
     */
    public int startY;
    public int endY;

    public ThirdAppVerticalBatteryIconView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.levelRect = new RectF();
        this.clearPaint = new Paint();
        this.imageResource = -1;
        this.level = -1;
        this.clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        // Both drawables are loaded once here and reused by every later setLayerDrawable call.
        this.emptyDrawable = getResources().getDrawable(2131232157);
        this.fullDrawable = getResources().getDrawable(2131232158);
        Paint paint = new Paint();
        this.fillPaint = paint;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void setImageResource(int i) {
        this.imageResource = i;
        setLayerDrawable(i);
    }

    /**
     * Builds the background for the given state code, recomputes startY and endY to match it, then
     * asks for a redraw.
     */
    private void setLayerDrawable(int i) {
        Drawable[] drawableArr = new Drawable[2];
        drawableArr[0] = this.emptyDrawable;

        // Only these resource states show the second layer
        if (i == 2 || i == 3 || i == 6 || i == 7 || i == 10 || i == 11) {
            drawableArr[1] = this.fullDrawable;
        }

        // level_min 0 and level_max 14 make the band span the empty drawable's full height,
        // because (h*0)/14 is 0 and (h*14)/14 is h.
        int level_max = 14;
        int level_min = 0;

        if (drawableArr[1] != null) {
            LayerDrawable layerDrawable = new LayerDrawable(drawableArr);
            layerDrawable.setLayerGravity(0, 5);
            // The second layer is inset from the top by the empty drawable's height, so it sits
            // below the first layer's area.
            layerDrawable.setLayerInset(1, 0, drawableArr[0].getIntrinsicHeight(), 0, 0);
            setImageDrawable(layerDrawable);

            {
                int intrinsicHeight = emptyDrawable.getIntrinsicHeight();
                // With a second layer, the band moves down by that layer's height: an empty height
                // of 40 and a full height of 10 give startY 10 and endY 50.
                startY = ((intrinsicHeight * level_min) / level_max) + drawableArr[1].getIntrinsicHeight();
                int intrinsicHeight2 = (emptyDrawable.getIntrinsicHeight() * level_max) / level_max;
                endY = drawableArr[1].getIntrinsicHeight() + intrinsicHeight2;
            }

            invalidate();
            return;
        }
        setImageDrawable(this.emptyDrawable);

        {
            // Without a second layer, the band runs from 0 to the empty drawable's height, for
            // example 0 to 40.
            int intrinsicHeight3 = level_min * emptyDrawable.getIntrinsicHeight();
            startY = intrinsicHeight3 / level_max;
            int intrinsicHeight4 = (emptyDrawable.getIntrinsicHeight() * level_max) / level_max;
            endY = intrinsicHeight4;
        }
        invalidate();
    }

    /**
     * Sets fillPaint's color from the state code and the current level. Codes 0–7 use a separate
     * color resource when the level is 15 or below. Codes 8–13 always use the same resource. Any
     * other code leaves the previous color in place.
     */
    private void setLevelPaintColor(int i) {
        switch (i) {
            case 0:
            case 2:
                if (level <= 15) {
                    fillPaint.setColor(getResources().getColor(2131099689));
                    return;
                } else {
                    fillPaint.setColor(getResources().getColor(2131099687));
                    return;
                }
            case 1:
            case 3:
                if (level <= 15) {
                    fillPaint.setColor(getResources().getColor(2131099689));
                    return;
                } else {
                    fillPaint.setColor(getResources().getColor(2131099687));
                    return;
                }
            case 4:
            case 6:
                if (level <= 15) {
                    fillPaint.setColor(getResources().getColor(2131099689));
                    return;
                } else if (TwsCompatUtils.isNightModeUsed(getContext())) {
                    fillPaint.setColor(getResources().getColor(2131099687));
                    return;
                } else {
                    fillPaint.setColor(getResources().getColor(2131099687));
                    return;
                }
            case 5:
            case 7:
                if (level <= 15) {
                    fillPaint.setColor(getResources().getColor(2131099689));
                    return;
                } else if (TwsCompatUtils.isNightModeUsed(getContext())) {
                    fillPaint.setColor(getResources().getColor(2131099687));
                    return;
                } else {
                    fillPaint.setColor(getResources().getColor(2131099687));
                    return;
                }
            case 8:
            case 9:
            case 10:
            case 11:
                fillPaint.setColor(getResources().getColor(2131099687));
                return;
            case 12:
            case 13:
                fillPaint.setColor(getResources().getColor(2131099687));
                return;
            default:
                return;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // endY is 0 until setImageResource has run, or when the empty drawable reports no height;
        // in that case only the image is drawn.
        if (endY != 0) {
            LogJoiner.n(new StringBuilder("battery level: startY:").append(startY).append(", endY:"), endY,
                    "ThirdAppVerticalBatteryIconView");
            setLevelPaintColor(imageResource);
            // The fill and the clearing go into an offscreen layer, so CLEAR erases only the fill
            // and not the image that super.onDraw already drew.
            int saveLayer = canvas.saveLayer(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), null, 31);
            int width = getWidth();
            int i = 0;
            int i2 = 4;
            int i3 = 4;
            RectF rectF = this.levelRect;
            // With i at 0, i2 at 4 and i3 at 4, left is 0 and right is the full view width.
            rectF.left = (width * i) / i2;
            rectF.top = startY;
            rectF.right = (getWidth() * i3) / i2;
            rectF.bottom = endY;
            int i4 = endY - startY;
            // Corner radius is 4/14 of the band height, in integer math: a 40 px band gives 160/14
            // = 11.
            float f = (i4 * i3) / 14;
            canvas.drawRoundRect(rectF, f, f, fillPaint);
            // Clear the part above the current level
            this.clearPaint.setXfermode(this.clearMode);
            RectF rectF2 = this.levelRect;
            float f2 = rectF2.left;
            int i5 = startY;
            float f3 = rectF2.right;
            int i6 = endY;
            // Erases from the band top down to endY minus level percent of the band height. For a
            // band of 10..50 at level 25, 40*25/100 = 10 px stay filled and 10..40 is cleared.
            // Level 0 clears the whole band and level 100 clears nothing.
            canvas.drawRect(f2, i5, f3, i6 - ((i4 * level) / 100), this.clearPaint);
            // Merging the layer back shows only the fill that remains, on top of the image.
            canvas.restoreToCount(saveLayer);
        }
    }

    @Override
    public void setImageLevel(int i) {
        // Clamps the level to 0–100, so 150 becomes 100 and -5 becomes 0; this keeps the cleared
        // height in onDraw within the band.
        if (i > 100) {
            i = 100;
        } else if (i < 0) {
            i = 0;
        }
        level = i;
        invalidate();
    }
}
