/*
 * Draws three rounded-rectangle layers clipped to the view's rounded outline: a filled left layer
 * and two blurred stroke layers, top and right, each shifted by its own offset. Each layer carries
 * a mode; draw paints mode-0 layers directly, then mode-2 layers in a COLOR_BURN layer, then
 * mode-1 layers in a PLUS layer. updateNodes recomputes the clip path, node sizes and a size-based
 * scaleFactor. updatePaints turns the colour, alpha, blur and offset fields into paint and node
 * settings, so field changes take effect only after it runs.
 */
package com.vivo.fastrenderengine.spinner;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.torviria.core.utils.WidgetUtils;

import holder.EffectHolder;
import app.analytics.DeviceHelper;
import app.blur.RoundRectNode;
import app.flags.ScreenUtils;

import com.vivo.fastrenderengine.base.BaseLightEffectImpl;

public final class TimelineJalneTorEffect extends BaseLightEffectImpl {
    /**
     * Blend mode of each layer:
     * 0 drawn directly
     * 1 plus
     * 2 color burn
     */
    public int leftMode = 0;
    public int topMode = 1;
    public int rightMode = 1;

    public final Paint burnPaint = new Paint();
    public final Paint plusPaint = new Paint();
    public final Path clipPath = new Path();
    public final RectF bounds = new RectF();
    public final RectF layerBounds = new RectF();

    // Left parameters
    public int leftColor = -1;
    /**
     * Alpha fields are fractions from 0 to 1, multiplied by 255 and truncated in updatePaints;
     * e.g. 0.03 becomes 7 and 0.4 becomes 102.
     */
    public float leftAlpha = 0.0f;

    // Right parameters
    public int rightColor = -1;
    public float rightAlpha = 0.0f;
    public float rightOffsetX = 0.0f;
    public float rightOffsetY = 0.0f;
    /**
     * Blur fields are pixels before scaling; updatePaints uses the scaled blur as the mask-filter
     * radius and twice it as the stroke width.
     */
    public float rightBlur = 0.0f;

    // Top parameters
    public int topColor = -1;
    public float topAlpha = 0.0f;
    public float topOffsetX = 0.0f;
    public float topOffsetY = 0.0f;
    public float topBlur = 0.0f;

    /**
     * Set by updateNodes to the shorter side in dp divided by 100, and multiplies every offset and
     * blur in updatePaints.
     */
    public float scaleFactor = 1.0f;

    public final Paint leftPaint;
    public final RoundRectNode leftNode;
    public final Paint topPaint;
    public final RoundRectNode topNode;
    public final Paint rightPaint;
    public final RoundRectNode rightNode;

    public TimelineJalneTorEffect(Context context) {
        super(context);

        DeviceHelper.logDebug("TimelineJalneTorEffect", "TimelineJalneTorEffect constructor id:" + this.name);
        setSquircleEnabled(false);
        // Goes through super because this class's own setCornerRadius throws instead of storing
        // the radius.
        super.setCornerRadius(ScreenUtils.dpToPx(context, 13.0f));

        super.init();
        burnPaint.setBlendMode(BlendMode.COLOR_BURN);
        plusPaint.setBlendMode(BlendMode.PLUS);

        leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        leftPaint.setStyle(Paint.Style.FILL);
        leftNode = new RoundRectNode(leftPaint);
        leftNode.translateEnabled = true;
        leftNode.preferReflection = true;

        topPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        topPaint.setStyle(Paint.Style.STROKE);
        topNode = new RoundRectNode(topPaint);

        rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rightPaint.setStyle(Paint.Style.STROKE);
        rightNode = new RoundRectNode(rightPaint);
        rightNode.translateEnabled = true;
        rightNode.preferReflection = true;

        listener = new EffectHolder(19, this);

        // Runs before the defaults below are assigned; with no size yet it returns early, and the
        // defaults reach the paints only through the final updatePaints call.
        updateNodes();

        // Offsets and blurs are dp values turned into pixels here; at density 3, rightOffsetY is
        // 3, rightBlur 6, topOffsetY 9 and topBlur 30 pixels.
        float density = this.context.getResources().getDisplayMetrics().density;
        leftColor = Color.rgb(0, 0, 0);
        leftAlpha = 0.03f;
        leftMode = 2;
        rightColor = Color.rgb(255, 255, 255);
        rightAlpha = 0.4f;
        float offsetX = rightOffsetX = 0.0f * density;
        rightOffsetY = 1.0f * density;
        rightBlur = 2.0f * density;
        rightMode = 1;
        topColor = Color.rgb(255, 234, 204);
        topAlpha = 0.4f;
        topOffsetX = offsetX;
        topOffsetY = 3.0f * density;
        topBlur = 10.0f * density;
        topMode = 1;
        updatePaints();
    }

    /**
     * Draws, in the fixed order left, top, right, each node whose mode equals blendMode; a node
     * whose mode is not 0, 1 or 2 is never drawn by draw.
     */
    public final void drawLayer(Canvas canvas, int blendMode) {
        if (leftMode == blendMode) {
            leftNode.draw(canvas);
        }
        if (topMode == blendMode) {
            topNode.draw(canvas);
        }
        if (rightMode == blendMode) {
            rightNode.draw(canvas);
        }
    }

    /**
     * Example with scaleFactor 1.5 and topBlur 20: topB is 30, so the top stroke is 60 pixels wide
     * with a blur radius of 30.
     */
    public final void updatePaints() {
        float topX = topOffsetX * scaleFactor;
        float topY = topOffsetY * scaleFactor;
        float topB = topBlur * scaleFactor;
        float rightX = rightOffsetX * scaleFactor;
        float rightY = rightOffsetY * scaleFactor;
        float rightB = rightBlur * scaleFactor;

        leftPaint.setShader(null);
        leftPaint.setColor(leftColor);
        // Alpha is set after the colour because setColor also replaces the paint's alpha with the
        // colour's own.
        leftPaint.setAlpha((int) (leftAlpha * 255.0f));

        topPaint.setColor(topColor);
        topPaint.setAlpha((int) (topAlpha * 255.0f));
        topPaint.setStrokeWidth(topB * 2.0f);
        // A zero blur clears the mask filter instead of building a BlurMaskFilter with radius 0.
        if (topB > 0.0f) {
            topPaint.setMaskFilter(new BlurMaskFilter(topB, BlurMaskFilter.Blur.NORMAL));
        } else {
            topPaint.setMaskFilter(null);
        }

        rightPaint.setColor(rightColor);
        rightPaint.setAlpha((int) (rightAlpha * 255.0f));
        rightPaint.setStrokeWidth(2.0f * rightB);
        if (rightB > 0.0f) {
            rightPaint.setMaskFilter(new BlurMaskFilter(rightB, BlurMaskFilter.Blur.NORMAL));
        } else {
            rightPaint.setMaskFilter(null);
        }

        topNode.posX = topX;
        topNode.posY = topY;
        rightNode.posX = rightX;
        rightNode.posY = rightY;
    }

    public final void updateNodes() {
        float w = getWidth();
        float h = getHeight();
        if (w <= 0.0f || h <= 0.0f) {
            return;
        }
        float density = this.context.getResources().getDisplayMetrics().density;
        // Example: 400 x 300 pixels at density 2 gives 300 / 2 / 100 = 1.5.
        scaleFactor = Math.min(w, h) / density / 100.0f;
        float inset = 0;
        float top = this.top;
        // The clip starts at the top field while its bottom is the full height, so a positive top
        // shortens the clipped area.
        this.bounds.set(inset, top, w - inset, h - inset);
        this.clipPath.reset();
        float radius = this.cornerRadius;
        this.clipPath.addRoundRect(this.bounds, radius, radius, Path.Direction.CW);

        this.leftNode.width = w;
        this.leftNode.height = h;
        float nodeRadius = this.cornerRadius;
        this.leftNode.cornerRadiusX = nodeRadius;
        this.leftNode.cornerRadiusY = nodeRadius;

        this.topNode.width = w;
        this.topNode.height = h;
        this.topNode.cornerRadiusX = nodeRadius;
        this.topNode.cornerRadiusY = nodeRadius;

        this.rightNode.width = w;
        this.rightNode.height = h;
        this.rightNode.cornerRadiusX = nodeRadius;
        this.rightNode.cornerRadiusY = nodeRadius;

        updatePaints();
        StringBuilder builder = new StringBuilder("updateNodes: size=");
        WidgetUtils.d(w, h, "x", " radius=", builder);
        DeviceHelper.logDebug("TimelineJalneTorEffect",
                builder.append(this.cornerRadius).append(" scale=").append(this.scaleFactor).append(" id:").append(this.name).toString());
    }

    /**
     * With the constructor's defaults no layer uses mode 0: the left fill is colour-burned and the
     * top and right strokes are added with PLUS.
     */
    @Override
    public final void draw(Canvas canvas) {
        float left = 0;
        float top = this.top;
        float right = this.width;
        float bottom = this.height;
        if (right <= left || bottom <= top) {
            return;
        }
        canvas.save();
        canvas.clipPath(this.clipPath);
        this.layerBounds.set(left, top, right, bottom);
        drawLayer(canvas, 0);
        // A blend group is skipped when no node uses its mode, so no empty offscreen layer is
        // allocated.
        if (leftMode == 2 || topMode == 2 || rightMode == 2) {
            int save = canvas.saveLayer(this.layerBounds, this.burnPaint);
            drawLayer(canvas, 2);
            canvas.restoreToCount(save);
        }
        if (leftMode == 1 || topMode == 1 || rightMode == 1) {
            int save2 = canvas.saveLayer(this.layerBounds, this.plusPaint);
            drawLayer(canvas, 1);
            canvas.restoreToCount(save2);
        }
        canvas.restore();
    }

    /**
     * Every call ends in a NullPointerException from throw null; the constructor sets the radius
     * with super.setCornerRadius instead.
     */
    @Override
    public final void setCornerRadius(float radius) {
        throw null;
    }
}
