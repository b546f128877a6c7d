/*
 * Renders the base light effect through an optional clip path and tints it with an overlay
 * rectangle inside a SRC_ATOP layer. It also listens for bound changes to rescale the colour-plate
 * render. setEffectEnv switches the overlay between a night OVERLAY colour and the day DARKEN
 * colour that the constructor also sets.
 */
package com.vivo.fastrenderengine.lighteffect;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

import app.analytics.DeviceHelper;
import listener.LightListener;
import util.CommonUtils;

public final class TextSurfaceLightEffect extends BaseSurfaceLightEffect implements LightListener {
    public final float scaleRatio = 1.0f;
    public final Paint layerPaint = new Paint();
    public final Paint overLayPaint = new Paint();

    public TextSurfaceLightEffect(Context context) {
        super(context, 101, 1.0f);
        initBlurNode();
        this.overLayPaint.setStyle(Paint.Style.FILL);
        this.overLayPaint.setColor(268435455);
        this.overLayPaint.setBlendMode(null);
        this.overLayPaint.setBlendMode(BlendMode.DARKEN);
        setBlurAmount(4.0f);
        initNodes();
        this.layerPaint.setBlendMode(BlendMode.SRC_ATOP);
        // Registers itself through the LightListener interface, whose onBoundsChanged is
        // overridden below.
        addListener(this);
        setBlurStrength(1.5f);
        setSaturation(1.5f);
        useLayer = false;
    }

    @Override
    public final void setEffectEnv(int requestScene, boolean isNightMode, boolean enableHdr) {
        StringBuilder message = new StringBuilder("[setEffectEnv] isNightMode:");
        message.append(isNightMode);
        message.append(", enableHdr:");
        message.append(enableHdr);
        message.append(", requestScene:");
        CommonUtils.appendIntAndLog(requestScene, message, "TextSurfaceLightEffect");
        if (isNightMode) {
            this.overLayPaint.setBlendMode(null);
            this.overLayPaint.setColor(865967517);
            this.overLayPaint.setBlendMode(BlendMode.OVERLAY);
            return;
        }
        this.overLayPaint.setColor(268435455);
        this.overLayPaint.setBlendMode(null);
        this.overLayPaint.setBlendMode(BlendMode.DARKEN);
    }

    @Override
    public final void onBoundsChanged(float left, float top, float width, float height) {
        // Only the new width is used: left, top and height are ignored, and the scale ratio is
        // always the fixed 1.0.
        float scaleRatio = this.scaleRatio;
        DeviceHelper.logDebug("TextSurfaceLightEffect", "[setScaleRatio] width:" + width + ", scaleRatio:" + scaleRatio);
        int scene = this.screenWidth;
        colorPlateRender.updateScale(width, scaleRatio, -1.0f, scene);
    }

    @Override
    public final void draw(Canvas canvas) {
        if (this.clipPath != null) {
            // Set before any save, so the restore below does not remove this clip.
            canvas.clipPath(this.clipPath);
        }
        // SRC_ATOP on the layer paint composites the layer only where the canvas already has
        // pixels, after the overlay rectangle has tinted the base drawing inside the layer.
        canvas.saveLayer(0.0f, 0.0f, getWidth(), getHeight(), this.layerPaint);
        super.draw(canvas);
        canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), this.overLayPaint);
        canvas.restore();
    }
}
