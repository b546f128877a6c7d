/*
 * Draws a soft white light disc: a CircleNode painted with a white, 80%-alpha, HDR-boosted paint
 * blurred by a mask radius of 90. setLightPosition moves and resizes the disc. A size listener on
 * the node and a 1000-long linear animation entry in group 3001 hand further control to callback
 * objects. When isSrcAtop is set, the paint uses SRC_ATOP blending and draw adds a layer pass with
 * that paint after the children.
 */
package com.vivo.fastrenderengine.lighteffect;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.media.session.EarbudHelpers;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.vivo.ai.skillkit.client.ClientUtils;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

import logging.LogUtils;
import app.util2.CommonUtils;
import app.blur.CircleNode;
import app.callbacks.ScanSizeCallbacks;
import app.callbacks.ScanAnimationCallbacks;
import app.animation6.AnimationEntry;
import app.analytics.DeviceHelper;

public final class ScanLightEffect extends BaseSurfaceLightEffect {

    /**
     * HDR ratio passed to setPaintHdrInfo for lightPaint.
     */
    public final float hdrRatio;
    public final CircleNode circleNode;
    public final boolean isSrcAtop;
    public final Paint lightPaint = new Paint();
    public float lightX = 0.0F;
    public float lightY = 0.0F;
    public float lightRadius = 0.0F;

    public ScanLightEffect(Context context, boolean isSrcAtop) {
        super(context);
        this.hdrRatio = 1.2f;
        // lightPaint gets a blend mode only when isSrcAtop is true; otherwise it keeps the paint's
        // default.
        this.isSrcAtop = isSrcAtop;
        if(this.isSrcAtop) {
            this.lightPaint.setBlendMode(BlendMode.SRC_ATOP);
        }
        this.lightPaint.setColor(-1);
        float alpha = 0.8f;
        LogUtils.logFloat("[setLightAlpha] alpha:", "ScanLightEffect", alpha);
        // An alpha of 0.8 maps to (int)(255 * 0.8) = 204 out of 255.
        int alphaValue = (int)(0xFF * alpha);
        this.lightPaint.setAlpha(alphaValue);
        float blurRadius = 90.0f;
        LogUtils.logFloat("[setLightBlurRadius] blurRadius:", "ScanLightEffect", blurRadius);
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
        this.lightPaint.setMaskFilter(blurMaskFilter);
        this.circleNode = new CircleNode(this.lightPaint);
        boolean hdrEnable = true;
        LogUtils.logFloat("[switchHdrInfo] hdrEnable:" + hdrEnable + ", hdrRatio:", "ScanLightEffect", this.hdrRatio);
        CommonUtils.setPaintHdrInfo(this.lightPaint, hdrEnable, this.hdrRatio);
        CircleNode node = this.circleNode;
        node.sizeListener = new ScanSizeCallbacks(this);
        this.addChild(node);

        Interpolator interpolator = new LinearInterpolator();
        AnimationEntry entry = new AnimationEntry(0, 1000, interpolator, new ScanAnimationCallbacks(this), new ScanAnimationCallbacks(this), new ScanAnimationCallbacks(this), 0);
        this.addGroup(3001, entry);
        useLayer = false;
    }

    /**
     * Logs the requested values, then copies cx and cy to the node's position and passes radius to
     * setRadius. If the node is missing, it only logs.
     */
    public final void setLightPosition(float cx, float cy, float radius) {
        ClientUtils.appendFloatAndLog(EarbudHelpers.f("[setLightPositon] cx:", cx, ",cy:", cy, ",radius:"), radius, "ScanLightEffect");
        CircleNode node = this.circleNode;
        if(node != null){
            node.posX = cx;
            node.posY = cy;
            node.setRadius(radius);
            return;
        }
        DeviceHelper.logInfo("ScanLightEffect", "[setLightPositon] mCircleNode is null"); 
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        // The layer is saved with lightPaint and restored straight away, with nothing drawn in
        // between, after the children have already been drawn.
        if(this.isSrcAtop) {
            canvas.saveLayer(0.00f, 0.00f, this.getWidth(), this.getHeight(), this.lightPaint);
            canvas.restore();
        }
    }
}
