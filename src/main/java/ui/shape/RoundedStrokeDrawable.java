/*
 * Wraps a drawable in an inset whose bounds follow the host View and reach past it on sides whose
 * stroke is hidden, then draws the content clipped to a rounded rectangle. updateBounds takes the
 * view size, subtracts padding and pushes each hidden side outward by the stroke width. draw
 * shrinks the content box back on the axes chosen by insetFlags and places it inside those bounds.
 * strokeSpec, padding and cornerRadii are set from outside, for instance by RoundedViewState.
 */
package ui.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import java.util.Locale;

public final class RoundedStrokeDrawable extends InsetDrawable {

    public StrokeSpec strokeSpec;

    public Path clipPath;

    public float[] cornerRadii;

    public Rect padding;

    public int insetFlags;

    /**
     * Does nothing unless the callback is a View. Example: a 100x40 view with zero padding, stroke
     * width 2 and only hideLeft gives bounds (-2, 0, 100, 40); hiding the right side as well would
     * move the right edge to 102.
     */
    public final void updateBounds() {
        StrokeSpec strokeSpec = this.strokeSpec;
        Drawable.Callback callback = getCallback();
        Rect callbackBounds;
        if (!(callback instanceof View)) {
            callbackBounds = null;
        } else {
            View view = (View) callback;
            callbackBounds = new Rect(0, 0, view.getRight() - view.getLeft(), view.getBottom() - view.getTop());
        }
        if (callbackBounds == null) {
            return;
        }
        callbackBounds.left += padding.left;
        callbackBounds.top += padding.top;
        callbackBounds.right -= padding.right;
        callbackBounds.bottom -= padding.bottom;
        callbackBounds.left += strokeSpec.hideLeft ? -strokeSpec.strokeWidth : 0;
        callbackBounds.top += strokeSpec.hideTop ? -strokeSpec.strokeWidth : 0;
        callbackBounds.right -= strokeSpec.hideRight ? -strokeSpec.strokeWidth : 0;
        callbackBounds.bottom -= strokeSpec.hideBottom ? -strokeSpec.strokeWidth : 0;
        // setBounds calls onBoundsChange only when the rect differs, so the nested updateBounds
        // there sets the same rect and stops.
        setBounds(callbackBounds);
        invalidateSelf();
    }

    /**
     * cornerRadii needs eight entries, an x and a y radius per corner as addRoundRect expects; all
     * eight get the same value.
     */
    public final void setCornerRadius(float cornerRadius) {
        cornerRadii[0] = cornerRadius;
        cornerRadii[1] = cornerRadius;
        cornerRadii[2] = cornerRadius;
        cornerRadii[3] = cornerRadius;
        cornerRadii[4] = cornerRadius;
        cornerRadii[5] = cornerRadius;
        cornerRadii[6] = cornerRadius;
        cornerRadii[7] = cornerRadius;
        updateBounds();
        invalidateSelf();
    }

    @Override
    public final void draw(Canvas canvas) {
        float[] cornerRadii = this.cornerRadii;
        StrokeSpec strokeRect = this.strokeSpec;
        if (clipPath == null) {
            clipPath = new Path();
        }
        Drawable drawable = getDrawable();
        Rect rect = new Rect();
        Rect bounds = getBounds();
        int width = bounds.width();
        int insetFlags = this.insetFlags;
        int verticalGravity = 80;
        // Bit 1 of insetFlags takes the hidden left and right stroke widths back out of the width,
        // and bit 2 does the same for the height. Example: width 104, both horizontal sides hidden
        // and stroke 2 gives 100.
        if ((insetFlags & 1) != 0) {
            width += (strokeRect.hideLeft ? -strokeRect.strokeWidth : 0) + (strokeRect.hideRight ? -strokeRect.strokeWidth : 0);
        }
        int height = bounds.height();
        if ((insetFlags & 2) != 0) {
            height += (strokeRect.hideTop ? -strokeRect.strokeWidth : 0) + (strokeRect.hideBottom ? -strokeRect.strokeWidth : 0);
        }
        // Anchor the content on the side whose stroke stays visible
        int horizontalGravity = 1;
        // Horizontally, both sides shown gives 7, only the right hidden gives 3, only the left
        // hidden gives 5, and both hidden keeps 1. Vertically, both shown gives 112, both hidden
        // gives 16, only the bottom hidden gives 48, and only the top hidden keeps 80.
        if (!strokeRect.hideLeft && !strokeRect.hideRight) {
            horizontalGravity = 7;
        } else if (!strokeRect.hideLeft || !strokeRect.hideRight) {
            horizontalGravity = 3;
            if (strokeRect.hideLeft && !strokeRect.hideRight) {
                horizontalGravity = 5;
            }
        }
        if (strokeRect.hideTop || strokeRect.hideBottom) {
            if (strokeRect.hideTop && strokeRect.hideBottom) {
                verticalGravity = 16;
            } else if (!strokeRect.hideTop && strokeRect.hideBottom) {
                verticalGravity = 48;
            }
        } else {
            verticalGravity = 112;
        }
        int gravity = horizontalGravity | verticalGravity;
        // Gravity.apply places a box of the given width and height inside the bounds, following
        // the locale's layout direction, and writes the result to rect.
        Gravity.apply(gravity, width, height, bounds, rect, getLayoutDirection());
        if (rect.width() > 0 && rect.height() > 0) {
            canvas.save();
            RectF rectF = new RectF(rect);
            clipPath.reset();
            clipPath.addRoundRect(rectF, cornerRadii, Path.Direction.CW);
            // The rounded clip is used only if some radius is positive; all-zero radii fall back
            // to a rectangular clip.
            int index = 0;
            while (true) {
                if (index >= cornerRadii.length) {
                    canvas.clipRect(rect);
                    break;
                } else if (cornerRadii[index] > 0.0f) {
                    canvas.clipPath(clipPath);
                    break;
                } else {
                    index++;
                }
            }
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public final int getIntrinsicHeight() {
        return getDrawable().getIntrinsicHeight();
    }

    @Override
    public final int getIntrinsicWidth() {
        return getDrawable().getIntrinsicWidth();
    }

    @Override
    public final int getLayoutDirection() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
    }

    @Override
    public final int getOpacity() {
        Drawable drawable = getDrawable();
        // A transparent inner drawable makes the whole result transparent.
        if (drawable.getOpacity() == PixelFormat.TRANSPARENT) {
            return PixelFormat.TRANSPARENT;
        } else if (strokeSpec.equals(new Rect(0, 0, 0, 0))) {
            return drawable.getOpacity();
        } else {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Recomputes the outer bounds from the view, then gives the inner drawable the rect passed in;
     * draw still clips it to the placed box.
     */
    @Override
    public final void onBoundsChange(Rect bounds) {
        updateBounds();
        if (getDrawable() != null) {
            getDrawable().setBounds(bounds);
        }
    }

    /**
     * The three configuration fields start null, and updateBounds with a View callback as well as
     * draw read them without checks, so they must be set before layout or drawing.
     */
    public RoundedStrokeDrawable(Drawable drawable, int inset, int i2, int i3, int i4) {
        super(drawable, inset, i2, i3, i4);
    }
}
