/*
 * Battery icon that draws a vertical level fill over a battery drawable, optionally stacked with a
 * charging mark. setImageResource takes a type code rather than a resource id: the code picks the
 * drawables, sets the fill's vertical range in startY and endY, and later picks the fill color.
 * setImageLevel clamps the level to 0 through 100, and onDraw paints the whole range, then clears
 * its top part so only the bottom level percent stays filled. Nothing is filled until a type is
 * set, since endY starts at 0.
 */
package com.vivo.ui.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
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
public class VerticalBatteryIconView extends ImageView {
    public int endY;
    /**
     * Starts at -1; drawn before setImageLevel, the clear reaches endY or past it, so the whole
     * fill is erased.
     */
    public int level = -1;
    public final PorterDuffXfermode clearMode;
    public final Paint clearPaint;
    public final Drawable batteryDrawable;
    public final Drawable chargingDrawable;
    /**
     * -1 until setImageResource runs; setCharging treats that as type 0.
     */
    public int resId = -1;
    public final Paint fillPaint;
    public int startY;
    public final RectF levelRect = new RectF();

    public VerticalBatteryIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearPaint = new Paint();
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        batteryDrawable = getResources().getDrawable(2131232157);
        chargingDrawable = getResources().getDrawable(2131232158);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    private void setLayerDrawable(int type) {
        Drawable battery = this.batteryDrawable;
        Drawable[] layers = new Drawable[2];
        layers[0] = battery;
        // Types 2, 3, 6, 7, 10 and 11 are the charging types and add the charging drawable as a
        // second layer.
        if (type == 2 || type == 3 || type == 6 || type == 7 || type == 10 || type == 11) {
            layers[1] = this.chargingDrawable;
        }

        if (layers[1] != null) {
            LayerDrawable layerDrawable = new LayerDrawable(layers);
            layerDrawable.setLayerGravity(0, 5);
            // Layer 1 is inset from the top by the battery's height, so the charging mark starts
            // below the battery.
            layerDrawable.setLayerInset(1, 0, layers[0].getIntrinsicHeight(), 0, 0);
            this.setImageDrawable(layerDrawable);
            // With the charging layer the range shifts down by the mark's height; 0/14 gives
            // offset 0 and 14/14 the full battery height. A 28 px battery with a 10 px mark gives
            // startY 10 and endY 38.
            int offset = battery.getIntrinsicHeight() * 0 / 14;
            this.startY = offset + layers[1].getIntrinsicHeight();
            this.endY = battery.getIntrinsicHeight() * 14 / 14 + layers[1].getIntrinsicHeight();
            this.invalidate();
        } else {
            this.setImageDrawable(battery);
            // Without a charging layer the range runs from 0 to the battery's full height.
            int offset = battery.getIntrinsicHeight() * 0 / 14;
            this.startY = offset;
            this.endY = battery.getIntrinsicHeight() * 14 / 14;
            this.invalidate();
        }
    }

    /**
     * Types 0 through 7 take the low color at a level of 15 or less and the normal color above it;
     * types 8 through 13 always take the normal color, and any other type keeps the previous paint
     * color.
     */
    private void setLevelPaintColor(int resId) {
        Resources resources = this.getResources();
        int backgroundColor = 2131099689;
        switch (resId) {
            case 0:
            case 2:
                if (this.level <= 15) {
                    this.fillPaint.setColor(resources.getColor(backgroundColor));
                } else {
                    this.fillPaint.setColor(resources.getColor(2131099687));
                }
                break;
            case 1:
            case 3:
                if (this.level <= 15) {
                    this.fillPaint.setColor(resources.getColor(backgroundColor));
                } else {
                    this.fillPaint.setColor(resources.getColor(2131099687));
                }
                break;
            case 4:
            case 6:
                if (this.level <= 15) {
                    this.fillPaint.setColor(resources.getColor(backgroundColor));
                } else if (TwsCompatUtils.isNightModeUsed(this.getContext())) {
                    this.fillPaint.setColor(resources.getColor(2131099687));
                } else {
                    this.fillPaint.setColor(resources.getColor(2131099687));
                }
                break;
            case 5:
            case 7:
                if (this.level <= 15) {
                    this.fillPaint.setColor(resources.getColor(backgroundColor));
                } else if (TwsCompatUtils.isNightModeUsed(this.getContext())) {
                    this.fillPaint.setColor(resources.getColor(2131099687));
                } else {
                    this.fillPaint.setColor(resources.getColor(2131099687));
                }
                break;
            case 8:
            case 9:
            case 10:
            case 11:
                this.fillPaint.setColor(resources.getColor(2131099687));
                break;
            case 12:
            case 13:
                this.fillPaint.setColor(resources.getColor(2131099687));
                break;
            default:
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips the fill until setImageResource has computed a non-zero range.
        if (this.endY != 0) {
            LogJoiner.n(new StringBuilder("battery level: startY:").append(this.startY).append(", endY:"), this.endY, "VerticalBatteryIconView");
            this.setLevelPaintColor(this.resId);
            // A separate layer lets the CLEAR mode below erase only the fill and not the battery
            // image drawn by super.onDraw.
            int saveCount = canvas.saveLayer(0.0F, 0.0F, (float) canvas.getWidth(), (float) canvas.getHeight(), null, 31);
            float left = (float) this.getWidth() * 0.0F / 4.0F;
            RectF rect = this.levelRect;
            rect.left = left;
            rect.top = (float) this.startY;
            rect.right = (float) (this.getWidth() * 4 / 4);
            rect.bottom = (float) this.endY;
            // Corner radius is 4/14 of the range in integer math; a range of 28 gives 112 / 14 =
            // 8.
            float xValue = (float) ((this.endY - this.startY) * 4 / 14);
            canvas.drawRoundRect(rect, xValue, xValue, this.fillPaint);
            this.clearPaint.setXfermode(this.clearMode);
            rect = this.levelRect;
            // Clears from startY down to endY minus level percent of the range: startY 0, endY 28,
            // level 25 gives 28 - 700 / 100 = 21, so the bottom 7 pixels stay filled.
            canvas.drawRect(rect.left, (float) this.startY, rect.right, (float) (this.endY - (this.endY - this.startY) * this.level / 100), this.clearPaint);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public void setImageLevel(int level) {
        // Out-of-range values are clamped, so 120 becomes 100 and -5 becomes 0; the base class's
        // level handling is never called.
        if (level > 100) {
            level = 100;
        } else if (level < 0) {
            level = 0;
        }

        this.level = level;
        this.invalidate();
    }

    /**
     * Shows or hides the charging mark. A charging type is its plain type plus 2 (0 and 1 become 2
     * and 3, 4 and 5 become 6 and 7, 8 and 9 become 10 and 11), so the type's 2 bit is set or
     * cleared; before any type is set, type 0 is used.
     */
    public void setCharging(boolean charging) {
        int type = this.resId < 0 ? 0 : this.resId;
        setImageResource(charging ? (type | 2) : (type & ~2));
    }

    @Override
    public void setImageResource(int resId) {
        // The value is stored as the type code and drives the layer setup; it is never loaded as a
        // resource.
        this.resId = resId;
        this.setLayerDrawable(resId);
    }
}
