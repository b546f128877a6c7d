/*
 * Draws an ImageView's drawable as a rounded rectangle with an optional fill behind it, an
 * optional bottom overlay and a border whose color follows the selection state. The constructor
 * reads the styled attributes and picks the corner radius, storing it in borderWidth, from either
 * the radius attribute or the system radius level. onDraw hands any non-null drawable to
 * drawContent, which layers fill, image, overlay and strokes. createRoundedBitmap center-crops a
 * drawable into an offscreen bitmap and paints it through a BitmapShader inside the rounded shape.
 * The system-color callbacks update systemColor, and setSelected animates the border from one
 * color to the other over 300 ms. On version 15 or above the RoundCornerUtils calls replace Path
 * clipping and drawRoundRect.
 */
package com.vivo.tws.theme.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import app.tws.widget.RoundRectValueUpdater;

import attr.AnimationTarget;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.SystemStyleConfig;

import app.compat.ResUtils;
import app.compat.ViewUtils;

import annotations.ProxyFactory;

import app.util3.ColorEvaluator;
import logutil.TwsLogUtils;

@SuppressLint("AppCompatCustomView")
public class RoundRectImageView extends ImageView implements VThemeIconUtils.ISystemColorRom14 {
    public static final int DEFAULT_CORNER_MODE = 0;
    public final Paint bitmapPaint;
    /**
     * Holds the corner radius in pixels for every rounded shape drawn here, not a stroke width;
     * set once in the constructor.
     */
    public int borderWidth;
    /**
     * Height in pixels of the bottom overlay band; 0 turns the overlay off.
     */
    public int bottomOverlayHeight;
    /**
     * Shared by drawContent and createRoundedBitmap for rounded clipping, and reset before each
     * use.
     */
    public final Path clipPath;
    /**
     * Clamped to 0..3 in the constructor and passed to ProxyFactory.resolveCornerRadius.
     */
    public int cornerMode;
    public int cornerRadiusAttr;
    /**
     * Color of the outer stroke while selected; setSelected and setSelectedWithOutAnim set it.
     */
    public int currentColor;
    /**
     * Created only for a nonzero fill color attribute; when null, drawContent draws no background
     * fill.
     */
    public Paint fillPaint;
    public Drawable overlayDrawable;
    /**
     * Height-to-width ratio; when positive, onMeasure derives the height from the width.
     */
    public float aspectRatio;
    public final Paint strokePaint;
    public int systemColor;
    public int unselectedColor;
    public boolean selected;
    public boolean showBorder;

    public RoundRectImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        this.borderWidth = 0;
        this.showBorder = true;
        this.cornerRadiusAttr = 0;
        this.bottomOverlayHeight = 0;
        this.cornerMode = DEFAULT_CORNER_MODE;
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, AnimationTarget.roundRectImageViewAttrs);

        // A failure while reading keeps the defaults set just above; recycle runs in finally
        // either way, with its own catch.
        try {
            this.aspectRatio = typedArray.getFloat(5, 0.0F);
            this.showBorder = typedArray.getBoolean(6, true);
            this.cornerRadiusAttr = typedArray.getDimensionPixelSize(1, 0);
            this.bottomOverlayHeight = typedArray.getDimensionPixelSize(3, 0);
            this.overlayDrawable = typedArray.getDrawable(2);
            int fillColor = typedArray.getColor(0, 0);
            // A fill color of 0, fully transparent, creates no fill paint.
            if (fillColor != 0) {
                this.fillPaint = new Paint(1);
                this.fillPaint.setStyle(Paint.Style.FILL);
                this.fillPaint.setColor(fillColor);
            }

            // Clamps the mode into 0..3: 7 becomes 3 and -2 becomes 0.
            int mode = typedArray.getInteger(4, 0);
            mode = Math.min(mode, 3);
            this.cornerMode = Math.max(mode, 0);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("RoundRectImageView", "RoundRectImageView getTypedArray", e);
        } finally {
            try {
                typedArray.recycle();
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("RoundRectImageView", "RoundRectImageView recycle", e);
            }

        }

        this.systemColor = ViewUtils.getDefaultColor();
        // unselectedColor depends on tablet mode and is replaced when showBorder is false.
        int unselectedColorRes = ViewUtils.isTabletMode() ? 2131099841 : 2131099902;
        this.unselectedColor = this.getResources().getColor(unselectedColorRes, null);
        if (!this.showBorder) {
            this.unselectedColor = this.getResources().getColor(2131099896, null);
        }

        SystemStyleConfig.k(context, true, this, DEFAULT_CORNER_MODE);
        SystemStyleConfig.e();
        int radiusLevel = SystemStyleConfig.i;
        int radiusAttr = this.cornerRadiusAttr;
        // A nonzero radius attribute goes through resolveCornerRadius with the level and mode.
        // With no attribute, level 0 uses one dimension, levels 2 and 3 a second and any other
        // level a third.
        if (radiusAttr != 0) {
            this.borderWidth = ProxyFactory.resolveCornerRadius(radiusLevel, radiusAttr, this.cornerMode, 3);
        } else if (radiusLevel != 0) {
            if (radiusLevel != 2 && radiusLevel != 3) {
                this.borderWidth = ViewUtils.getDimensionPixelSize(this.getContext(), 2131167388);
            } else {
                this.borderWidth = ViewUtils.getDimensionPixelSize(this.getContext(), 2131167432);
            }
        } else {
            this.borderWidth = ViewUtils.getDimensionPixelSize(this.getContext(), 2131167610);
        }
        // On version 15 or above the chosen radius is also passed to RoundCornerUtils.i for this
        // view.
        if (ViewUtils.isVersion15OrAbove()) {
            com.torviria.core.utils.RoundCornerUtils.i(this, this.borderWidth);
        }

        this.invalidate();
        // currentColor starts equal to systemColor, so a first setSelected(true) with systemColor
        // unchanged runs no animation.
        this.currentColor = this.systemColor;
        this.bitmapPaint = new Paint(1);
        this.strokePaint = new Paint(1);
        this.clipPath = new Path();
    }

    public final void drawContent(Canvas canvas, Drawable drawable) {
        int width = this.getWidth();
        int height = this.getHeight();
        // Selection adds a 2 dp stroke and unselected uses 0. Half the stroke is inset so it stays
        // inside the view: a 6 px stroke gives a 3 px inset, so a 300x200 view draws into
        // (3,3)-(297,197).
        float strokeWidth = ViewUtils.dpToPixel(this.getContext(), this.selected ? 2.0F : 0.0F);
        float inset = strokeWidth / 2.0F;
        float viewWidth = width;
        float viewHeight = height;
        float right = viewWidth - inset;
        float bottom = viewHeight - inset;
        RectF contentRect = new RectF(inset, inset, right, bottom);
        int radius = this.borderWidth;
        float radiusF = radius;
        // Eight values, an x and y radius for each corner, all equal here.
        float[] radii = {radiusF, radiusF, radiusF, radiusF, radiusF, radiusF, radiusF, radiusF};
        Paint fillPaint = this.fillPaint;
        // The fill is drawn first, clipped to the rounded content rectangle, so it shows through
        // transparent parts of the image; restore then drops the clip for later layers.
        if (fillPaint != null) {
            canvas.save();
            if (ViewUtils.isVersion15OrAbove()) {
                com.torviria.core.utils.RoundCornerUtils.c(canvas, contentRect.left, contentRect.top, contentRect.right, contentRect.bottom, radii, fillPaint);
            } else {
                Path clipPath = this.clipPath;
                clipPath.reset();
                clipPath.addRoundRect(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom, radii, Path.Direction.CW);
                canvas.clipPath(clipPath);
                canvas.drawPaint(fillPaint);
            }

            canvas.restore();
        }

        // Truncated to whole pixels; the image bitmap is drawn at the content rectangle's
        // top-left, and a new one is built on every draw.
        int contentWidth = (int) contentRect.width();
        int contentHeight = (int) contentRect.height();
        Paint bitmapPaint = this.bitmapPaint;
        canvas.drawBitmap(createRoundedBitmap(drawable, bitmapPaint, contentWidth, contentHeight, radii), contentRect.left, contentRect.top, bitmapPaint);
        int overlayHeight = this.bottomOverlayHeight;
        // The overlay needs both a positive height and a drawable, and covers the bottom band of
        // the image: height 40 on a content bottom of 197 spans y 157 to 197.
        if (overlayHeight > 0 && this.overlayDrawable != null) {
            float rectBottom = contentRect.bottom;
            RectF overlayRect = new RectF(contentRect.left, rectBottom - overlayHeight, contentRect.right, rectBottom);
            // Only the bottom corners of the overlay are rounded
            float overlayRadius = radius;
            float[] overlayRadii = {0.0F, 0.0F, 0.0F, 0.0F, overlayRadius, overlayRadius, overlayRadius, overlayRadius};
            int overlayWidth = (int) overlayRect.width();
            // bottomOverlayHeight sets the bitmap height, matching the overlay rectangle's height.
            canvas.drawBitmap(createRoundedBitmap(this.overlayDrawable, bitmapPaint, overlayWidth, this.bottomOverlayHeight, overlayRadii), overlayRect.left, overlayRect.top, bitmapPaint);
        }

        canvas.save();
        Paint strokePaint = this.strokePaint;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        // When selected, an inner stroke in unselectedColor is drawn first if showBorder is set,
        // then the outer stroke in currentColor.
        if (this.selected) {
            if (this.showBorder) {
                strokePaint.setColor(this.unselectedColor);
                strokePaint.setStrokeWidth(strokeWidth);
                // The inner ring sits one stroke width further in: inset 3 and stroke 6 give
                // innerInset 9.
                float innerInset = inset + strokeWidth;
                RectF innerRect = new RectF(innerInset, innerInset, viewWidth - innerInset, viewHeight - innerInset);
                if (ViewUtils.isVersion15OrAbove()) {
                    com.torviria.core.utils.RoundCornerUtils.b(canvas, innerRect, radiusF, radiusF, strokePaint);
                } else {
                    canvas.drawRoundRect(innerRect, radiusF, radiusF, strokePaint);
                }
            }

            strokePaint.setColor(this.currentColor);
            strokePaint.setStrokeWidth(strokeWidth);
            RectF outerRect = new RectF(inset, inset, right, bottom);
            // The outer radius grows by the inset to follow the inset rectangle: radius 12 with
            // inset 3 gives 15.
            float outerRadius = radius + inset;
            if (ViewUtils.isVersion15OrAbove()) {
                com.torviria.core.utils.RoundCornerUtils.b(canvas, outerRect, outerRadius, outerRadius, strokePaint);
            } else {
                canvas.drawRoundRect(outerRect, outerRadius, outerRadius, strokePaint);
            }
        } else {
            // When not selected, a hairline stroke of width 0 in unselectedColor traces the full
            // bounds with the plain radius.
            strokePaint.setColor(this.unselectedColor);
            strokePaint.setStrokeWidth(0.0F);
            RectF fullRect = new RectF(0.0F, 0.0F, viewWidth, viewHeight);
            if (ViewUtils.isVersion15OrAbove()) {
                com.torviria.core.utils.RoundCornerUtils.b(canvas, fullRect, radiusF, radiusF, strokePaint);
            } else {
                canvas.drawRoundRect(fullRect, radiusF, radiusF, strokePaint);
            }
        }

        canvas.restore();
    }

    public final Bitmap createRoundedBitmap(Drawable drawable, Paint paint, int width, int height, float[] radii) {
        // Clears the shader from the previous call before a new one is installed on this shared
        // paint.
        paint.reset();
        paint.setAntiAlias(true);
        Bitmap source;
        if (drawable == null) {
            source = null;
        } else {
            source = Bitmap.createBitmap(width, height,
                    drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas sourceCanvas = new Canvas(source);
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            // The drawable is center-cropped by taking the larger ratio so it covers the target,
            // then translated to center it. A 100x50 drawable into 294x194 gives scale max(2.94,
            // 3.88) = 3.88, size 388x194 and x shift (294-388)/2 = -47.
            if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                // Scale the drawable to cover the target size, centered
                float targetWidth = width;
                float drawableWidth = intrinsicWidth;
                float targetHeight = height;
                float drawableHeight = intrinsicHeight;
                float scale = Math.max(targetWidth / drawableWidth, targetHeight / drawableHeight);
                sourceCanvas.save();
                sourceCanvas.translate((targetWidth - drawableWidth * scale) / 2.0F, (targetHeight - drawableHeight * scale) / 2.0F);
                sourceCanvas.scale(scale, scale);
                drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
                drawable.draw(sourceCanvas);
                sourceCanvas.restore();
            } else {
                // A drawable with no intrinsic size is stretched to the target size.
                drawable.setBounds(0, 0, width, height);
                drawable.draw(sourceCanvas);
            }
        }

        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        float targetWidth = width;
        float targetHeight = height;
        Matrix matrix = new Matrix();
        // source is created at width x height, so both scale factors here are 1.
        matrix.setScale(targetWidth / sourceWidth, targetHeight / sourceHeight);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Shader.TileMode mode = Shader.TileMode.CLAMP;
        // CLAMP extends edge pixels past the source; with matching sizes the shader covers the
        // target exactly.
        Shader shader = new BitmapShader(source, mode, mode);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // Either branch fills only the rounded shape with the shader; the ARGB_8888 result stays
        // transparent outside the corners.
        if (ViewUtils.isVersion15OrAbove()) {
            com.torviria.core.utils.RoundCornerUtils.c(canvas, 0.0F, 0.0F, targetWidth, targetHeight, radii, paint);
            return result;
        }

        Path clipPath = this.clipPath;
        clipPath.reset();
        clipPath.addRoundRect(0.0F, 0.0F, targetWidth, targetHeight, radii, Path.Direction.CW);
        canvas.clipPath(clipPath);
        canvas.drawPaint(paint);
        return result;
    }

    @Override
    public final boolean isSelected() {
        return this.selected;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Drawable drawable = this.getDrawable();
        // With no drawable the plain ImageView drawing runs; a failure in drawContent is logged
        // instead of leaving onDraw.
        if (drawable == null) {
            super.onDraw(canvas);
        } else {
            try {
                this.drawContent(canvas, drawable);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("RoundRectImageView", "onDraw, error: ", e);
            }
        }

    }

    // 比例固定显示
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float aspectRatio = this.aspectRatio;
        // Height follows width times aspectRatio, whatever the height spec says: width 300 with
        // ratio 0.75 gives 225.
        if (aspectRatio > 0.0F) {
            int size = View.MeasureSpec.getSize(widthMeasureSpec);
            int measuredHeight = (int)((float)size * aspectRatio);
            this.setMeasuredDimension(size, measuredHeight);
        }
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public final void setMyDynamicColor() {
        // Takes unselectedColor from the theme; invalidate shows it on the next draw.
        this.unselectedColor = ResUtils.getThemeColor(2131099896);
        this.invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        // A real change starts a 300 ms animation only when currentColor is not already the
        // target. Selecting runs from unselectedColor to systemColor with updater mode 0,
        // deselecting from systemColor to unselectedColor with mode 1. Repeating the current state
        // just snaps currentColor to the target.
        if (this.selected != selected) {
            if (selected) {
                int currentColor = this.currentColor;
                int systemColor = this.systemColor;
                if (currentColor != systemColor) {
                    int[] colors = {this.unselectedColor, systemColor};
                    RoundRectValueUpdater updater = new RoundRectValueUpdater(this, 0);
                    ValueAnimator animator = ValueAnimator.ofInt(colors);
                    animator.setDuration(300L);
                    animator.setEvaluator(new ColorEvaluator());
                    animator.addUpdateListener(updater);
                    animator.start();
                }
            } else {
                int currentColor = this.currentColor;
                int unselectedColor = this.unselectedColor;
                if (currentColor != unselectedColor) {
                    int[] colors = {this.systemColor, unselectedColor};
                    RoundRectValueUpdater updater = new RoundRectValueUpdater(this, 1);
                    ValueAnimator animator = ValueAnimator.ofInt(colors);
                    animator.setDuration(300L);
                    animator.setEvaluator(new ColorEvaluator());
                    animator.addUpdateListener(updater);
                    animator.start();
                }
            }
        } else if (selected) {
            this.currentColor = this.systemColor;
        } else {
            this.currentColor = this.unselectedColor;
        }

        // selected is set at once, so drawContent switches stroke layout while the color animates.
        this.selected = selected;
        this.invalidate();
    }

    public void setSelectedWithOutAnim(boolean selected) {
        this.selected = selected;
        // currentColor is set to systemColor even when deselecting; unselected drawing uses
        // unselectedColor, so this shows only once selected.
        this.currentColor = this.systemColor;
        this.invalidate();
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        // Uses colors[1] unless it is -1; colors[2] is read only in that case.
        int color = colors[1];
        if (color == -1) {
            this.systemColor = colors[2];
        } else {
            this.systemColor = color;
        }

    }

    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        // When colors[1] is -1 that value itself is stored; for any other value colors[2] is used.
        int color = colors[1];
        if (color == -1) {
            this.systemColor = color;
        } else {
            this.systemColor = colors[2];
        }

    }

    @Override
    public void setSystemColorRom13AndLess(float value) {
        // When SystemStyleConfig.h() holds, systemColor comes from SystemStyleConfig.d after e();
        // otherwise the version-based default is applied.
        if (SystemStyleConfig.h()) {
            SystemStyleConfig.e();
            this.systemColor = SystemStyleConfig.d;
        } else {
            this.setViewDefaultColor();
        }

    }

    @Override
    public final void setViewDefaultColor() {
        // Chooses between two color resources by platform version.
        if (ViewUtils.isVersion15OrAbove()) {
            this.systemColor = this.getResources().getColor(2131099826, null);
        } else {
            this.systemColor = this.getResources().getColor(2131099827, null);
        }

    }

    public void setmUnSelectedColor(int color) {
        // No invalidate here, so the new color appears on the next redraw.
        this.unselectedColor = color;
    }
}
