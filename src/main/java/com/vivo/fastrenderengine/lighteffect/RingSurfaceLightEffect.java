/*
 * Draws a ring light by masking the base effect's output with a ShadowNode painted in DST_IN mode
 * using a ring shader. draw saves a layer sized to that node so the mask affects only this
 * effect's pixels. onSizeChanged sizes the node to the view and sends the size, a fixed angle, a
 * gradient ratio and a ratio to the shader.
 */
package com.vivo.fastrenderengine.lighteffect;

import shader.effect.ThemedShader;

import graphics.EdgeUniforms;

import graphics.ShaderUniforms;

import app.draw.ShadowNode;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vivo.fastrenderengine.R;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

public final class RingSurfaceLightEffect extends BaseSurfaceLightEffect {

    /**
     * These three constants are set once in the constructor and are re-sent to the shader on every
     * size change.
     */
    public final float baseAngle;
    public final float gradientRatio;
    public final float ratio;
    public final ThemedShader shader;
    public final ShadowNode shadowNode;

    public RingSurfaceLightEffect(Context context) {
        super(context);
        this.baseAngle = 225f;
        this.gradientRatio = 0.8f;
        this.ratio = 1.1f;
        initBlurNode();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setBlendMode(BlendMode.DST_IN);
        this.shader = new ThemedShader(context, R.raw.shader_ring_surface_light, 21);
        paint.setShader(this.shader);
        this.shadowNode = new ShadowNode(2, paint);
        addChild(this.shadowNode);
    }

    @Override
    public void draw(Canvas canvas) {
        ShadowNode node = this.shadowNode;
        if (node != null) {
            // The layer bounds come from the node size that onSizeChanged sets, which is the full
            // view.
            canvas.saveLayer(0.0f, 0.0f, (float) node.width, (float) node.height, null);
        }
        super.draw(canvas);
        if (node != null) {
            canvas.restore();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        ShadowNode node = this.shadowNode;
        if (node != null) {
            node.width = w;
            node.height = h;
        }
        ThemedShader s = this.shader;
        if (s != null) {
            EdgeUniforms.setSize(s, (float) w, (float) h);
            // baseAngle 225 minus 270 gives −45 degrees, about −0.785 radians.
            ShaderUniforms.setAngle(s, (float) Math.toRadians((double) (this.baseAngle - 270.0f)));
            ShaderUniforms.setGradientRatio(s, this.gradientRatio);
            ShaderUniforms.setRatio(s, this.ratio);
        }
    }
}
