/*
 * Masks the base blurred light effect with a gradient shape drawn by a rounded-rect child. That
 * child's paint uses DST_IN with a themed shader, so only earlier content where the shader has
 * alpha survives. draw wraps the whole effect in a layer the size of that node. onSizeChanged
 * sizes the node and pushes size and area uniforms to the shader, and setEffectEnv picks colour
 * mode, blur, saturation, HDR and bubbleOffset from night mode and scene.
 */
package com.vivo.fastrenderengine.lighteffect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

import app.analytics.DeviceHelper;
import graphics.EdgeUniforms;
import app.blur.DrawNode;
import app.blur.RoundRectNode;
import shader.effect.ThemedShader;

public final class BubbleSurfaceLightEffect extends BaseSurfaceLightEffect {
    public final float bubbleRatio = 0.6f;
    public float bubbleHeight;
    /**
     * Set by setEffectEnv but pushed to the shader only in onSizeChanged, so a new value shows
     * after the next size change.
     */
    public float bubbleOffset = 0.24f;

    public final ThemedShader bubbleShader;
    public final RoundRectNode bubbleNode;

    public BubbleSurfaceLightEffect(Context context) {
        super(context, 201, 1.0f);
        initBlurNode();
        initNodes();
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.FILL);
        // DST_IN keeps the content drawn before this node only where the shader's output has
        // alpha, scaled by that alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        this.bubbleShader = new ThemedShader(context, 2131755026, 14);
        paint.setShader(this.bubbleShader);
        this.bubbleNode = new RoundRectNode(paint);
        addChild(this.bubbleNode);
    }

    @Override
    public final void setEffectEnv(int requestScene, boolean isNightMode, boolean enableHdr) {
        DeviceHelper.logInfo("BubbleSurfaceLightEffect", "[setEffectEnv] isNightMode:" + isNightMode + ", enableHdr:" + enableHdr + ", requestScene:" + requestScene);
        if (isNightMode) {
            setColorMode(202);
            setBlurStrength(1.6f);
            setSaturation(1.6f);
            setHdr(1.0f);
        } else {
            setColorMode(201);
            setBlurStrength(1.44f);
            setSaturation(1.64f);
            setHdr(1.52f);
        }
        if (requestScene == 1000) {
            if (isNightMode) {
                this.bubbleOffset = 0.2f;
                return;
            } else {
                this.bubbleOffset = 0.14f;
                return;
            }
        }
        this.bubbleOffset = 0.24f;
    }

    @Override
    public final void draw(Canvas canvas) {
        // The layer gives the DST_IN mask its own destination. Without it, the mask would also
        // clear pixels already on the canvas beneath this effect.
        DrawNode drawNode = this.bubbleNode;
        if (drawNode != null) {
            canvas.saveLayer(0.0f, 0.0f, drawNode.width, drawNode.height, null);
        }
        super.draw(canvas);
        if (drawNode != null) {
            canvas.restore();
        }
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The bubble covers the area below the base class's top, for example height 800 with top
        // 100 gives 700.
        this.bubbleHeight = height - this.top;
        RoundRectNode roundRectNode = this.bubbleNode;
        if (roundRectNode != null) {
            roundRectNode.width = width;
            roundRectNode.height = this.bubbleHeight;
            roundRectNode.cornerRadiusX = 0.0f;
            roundRectNode.cornerRadiusY = 0.0f;
        }
        ThemedShader themedShader = this.bubbleShader;
        if (themedShader != null) {
            EdgeUniforms.setSize(themedShader, width, this.bubbleHeight);
            // With bubbleRatio 0.6 and a bubble height of 500, area 1 ends at 500 × 0.4 = 200.
            EdgeUniforms.setArea1Bottom(this.bubbleShader, this.bubbleHeight * (1.0f - this.bubbleRatio));
            EdgeUniforms.resetArea1BottomAlpha(this.bubbleShader);
            EdgeUniforms.setArea2BottomAlpha(this.bubbleShader, this.bubbleOffset);
        }
    }
}
