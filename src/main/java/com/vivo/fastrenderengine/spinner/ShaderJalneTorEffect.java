/*
 * Light effect on pattern 201 that, after building the inherited nodes, adds a round-rect edge
 * node painted by a ThemedShader in DST_IN mode. Content beneath it in the same layer is therefore
 * kept only where that shader has alpha. A stroke width of 1.6 dp, in pixels, goes both to the
 * shader uniforms and to the edge node's ViewSizeListener.
 */
package com.vivo.fastrenderengine.spinner;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Paint;

import com.vivo.fastrenderengine.base.LayeredLightEffect;

import graphics.GradientUniforms;
import app.calvatra.ViewSizeListener;
import app.blur.RoundRectNode;
import shader.effect.ThemedShader;
import app.flags.ScreenUtils;

public final class ShaderJalneTorEffect extends LayeredLightEffect {
    public final RoundRectNode edgeNode;
    public final ThemedShader shaderBitmap;

    public ShaderJalneTorEffect(Context context) {
        super(context, 201);
        // Must come before applyHdr below, because initNodes is what assigns blurNode.
        initNodes();
        float strokeWidth = ScreenUtils.dpToPx(context, 1.6f);
        shaderBitmap = new ThemedShader(context, 2131755010, 11);
        GradientUniforms.setStrokeWidth(shaderBitmap, strokeWidth);
        GradientUniforms.setDefaultOpacity(shaderBitmap);
        Paint maskPaint = new Paint();
        maskPaint.setShader(shaderBitmap);
        maskPaint.setBlendMode(BlendMode.DST_IN);
        edgeNode = new RoundRectNode(maskPaint);
        addChild(edgeNode);
        edgeNode.sizeListener = new ViewSizeListener(this, strokeWidth);
        blurNode.applyHdr(1.2f);

        GradientUniforms.setStartAngleDefault(shaderBitmap);
        GradientUniforms.setSweepAngleDefault(shaderBitmap);
    }
}
