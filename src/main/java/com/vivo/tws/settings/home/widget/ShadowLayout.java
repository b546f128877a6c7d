/*
 * A RelativeLayout that draws a rounded-rectangle shadow as its own background. The constructor
 * reads the corner radius, shadow radius, offsets and colour from styled attributes and pads the
 * layout so children sit inside the shadow margin. onSizeChanged then draws the shape into an
 * ALPHA_8 bitmap the size of the view and sets that bitmap as the background. setCornerRadius runs
 * the same drawing again at the current size.
 */
package com.vivo.tws.settings.home.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import res.Styleables;

public class ShadowLayout extends RelativeLayout {
    public float cornerRadius;
    public boolean invalidateOnSizeChanged = true;
    public float shadowDx;
    public float shadowDy;
    public float shadowRadius;
    public int shadowColor;

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.shadowLayout, 0, 0);
        if (typedArray != null) {
            try {
                typedArray.getBoolean(30, com.torviria.core.utils.SystemStyleConfig.l);
                // Without these attributes, the corner and shadow radius default to 1 pixel and
                // both offsets default to 0.
                this.cornerRadius = typedArray.getDimension(27, 1.0f);
                this.shadowRadius = typedArray.getDimension(32, 1.0f);
                this.shadowDx = typedArray.getDimension(28, 0.0f);
                this.shadowDy = typedArray.getDimension(29, 0.0f);
                this.shadowColor = typedArray.getColor(31, getContext().getColor(2131099797));
            } finally {
                typedArray.recycle();
            }
        }
        // Each side's padding is the shadow radius plus the absolute offset, truncated to int. For
        // example, radius 8.5 with dx -3 gives 11.5, so 11 on the left and right.
        int dx = (int) (this.shadowRadius + Math.abs(this.shadowDx));
        int dy = (int) (this.shadowRadius + Math.abs(this.shadowDy));
        setPadding(dx, dy, dx, dy);
    }

    /**
     * Returning 0 stops the generated background bitmap from setting a minimum size, so an
     * earlier, larger shadow never keeps the view from shrinking.
     */
    @Override // android.view.View
    public int getSuggestedMinimumWidth() {
        return 0;
    }

    @Override // android.view.View
    public int getSuggestedMinimumHeight() {
        return 0;
    }

    @Override // android.view.ViewGroup
    public final void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
    }

    @Override // android.view.View
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        // Sizes of zero get no bitmap, since Bitmap.createBitmap rejects a zero width or height.
        if (i > 0 && i2 > 0) {
            // keep an existing background unless the shadow should follow size changes
            if (getBackground() != null && !this.invalidateOnSizeChanged) {
                return;
            }
            if (i > 0 && i2 > 0) {
                float cornerRadius = this.cornerRadius;
                float shadowRadius = this.shadowRadius;
                float shadowDx = this.shadowDx;
                float shadowDy = this.shadowDy;
                Bitmap createBitmap = Bitmap.createBitmap(i, i2, Bitmap.Config.ALPHA_8);
                Canvas canvas = new Canvas(createBitmap);
                // The rect is inset by the shadow radius and then by the absolute offset on both
                // opposite edges. For example, a 200x100 view with radius 8 and dy 4 gets
                // (8,12)-(192,88).
                RectF rectF = new RectF(shadowRadius, shadowRadius, i - shadowRadius, i2 - shadowRadius);
                if (shadowDy > 0.0f) {
                    rectF.top += shadowDy;
                    rectF.bottom -= shadowDy;
                } else if (shadowDy < 0.0f) {
                    rectF.top += Math.abs(shadowDy);
                    rectF.bottom -= Math.abs(shadowDy);
                }
                if (shadowDx > 0.0f) {
                    rectF.left += shadowDx;
                    rectF.right -= shadowDx;
                } else if (shadowDx < 0.0f) {
                    rectF.left += Math.abs(shadowDx);
                    rectF.right -= Math.abs(shadowDx);
                }
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(0);
                paint.setStyle(Paint.Style.FILL);
                // In the layout editor's edit mode the shadow layer is skipped and only the fill
                // is drawn.
                if (!isInEditMode()) {
                    paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, this.shadowColor);
                }
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
                // Every qualifying size change allocates a new bitmap and replaces the background
                // drawable.
                setBackground(new BitmapDrawable(getResources(), createBitmap));
            }
        }
    }

    @Override // android.view.View
    public final void onVisibilityChanged(View view, int i) {
        super.onVisibilityChanged(view, i);
    }

    public void setInvalidateShadowOnSizeChanged(boolean z) {
        this.invalidateOnSizeChanged = z;
    }

    /**
     * Passes the current size as both the new and the old size. The shadow is only redrawn when
     * the view already has a nonzero size and either has no background or invalidateOnSizeChanged
     * is true.
     */
    public void setCornerRadius(int i) {
        this.cornerRadius = i;
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }
}
