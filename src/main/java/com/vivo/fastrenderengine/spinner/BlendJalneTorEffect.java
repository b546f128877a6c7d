/*
 * Light effect on pattern 101 that draws its layered content through its own SRC_IN layer, so the
 * result shows only where the canvas already has pixels within the view's bounds. The constructor
 * sets progress 14 and HDR 1.4 on both the blend paint and the blur node. It also adds itself to
 * the inherited listeners list.
 */
package com.vivo.fastrenderengine.spinner;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;

import callback.LightListener;
import app.util2.CommonUtils;
import app.analytics.DeviceHelper;
import app.blur.BlurNode;

import com.vivo.fastrenderengine.base.LayeredLightEffect;

public final class BlendJalneTorEffect extends LayeredLightEffect implements LightListener {
    public final Paint blendPaint;
    public float widthRatio;

    public BlendJalneTorEffect(Context context) {
        super(context, 101);
        blendPaint = new Paint();
        // Turned off because draw here already wraps super.draw in a layer; leaving it on would
        // nest a second, full-canvas layer inside.
        saveLayerEnabled = false;
        initNodes();
        nodeHelper.setProgress(14.0f);
        blendPaint.setBlendMode(BlendMode.SRC_IN);
        CommonUtils.setPaintHdrInfo(blendPaint, true, 1.4f);
        BlurNode blurNode = this.blurNode;
        if (blurNode != null) {
            blurNode.applyHdr(1.4f);
            DeviceHelper.logDebug("BlendJalneTorEffect", "setHdr:1.4");
        } else {
            DeviceHelper.logWarn("BlendJalneTorEffect", "setHdr but mBlurNode is null");
        }
        this.listeners.add(this);
    }

    @Override
    public final void setScaleRatio(float x, float y, float scale, float speed) {
        // the first scale received becomes the reference width
        if (this.widthRatio <= 0.0f) {
            this.widthRatio = scale;
        }
        // Example: scales 0.8 then 1.2 keep widthRatio at 0.8 and pass (0.8, 1.0, 1.2,
        // screenWidth); a zero or negative first scale is stored but replaced on the next call.
        DeviceHelper.logDebug("BlendJalneTorEffect", "[setScaleRatio] width:" + this.widthRatio + ",innerWidth:" + scale);
        this.nodeHelper.updateScale(this.widthRatio, 1.0f, scale, this.screenWidth);
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.saveLayer(0.0f, 0.0f, getWidth(), getHeight(), this.blendPaint);
        super.draw(canvas);
        canvas.restore();
    }
}
