/*
 * Masks the base effect with a rounded-rect child, painted by a themed shader in DST_IN mode, so
 * the content keeps only the shader's alpha. draw wraps the base drawing in a layer the size of
 * the mask. onSizeChanged sizes the mask to the full width and the height below the top padding.
 * It then passes that size and two area boundaries to the shader.
 */
package com.vivo.fastrenderengine.lighteffect;

import shader.effect.ThemedShader;

import graphics.ShaderUniforms;
import graphics.EdgeUniforms;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

import app.blur.RoundRectNode;

import app.analytics.DeviceHelper;

/**
 * 全局蒙层特效
 */
public final class GlobalSurfaceMaskLightEffect extends BaseSurfaceLightEffect {
    public final ThemedShader maskShader;
    public final RoundRectNode maskLayer;
    public float contentHeight;

    public GlobalSurfaceMaskLightEffect(Context context) {
        super(context, 101, 1.0f);
        initBlurNode();
        setBlurAmount(50f);
        initNodes();

        // Flag 1 is anti-aliasing. The mask child's DST_IN paint scales the pixels already drawn
        // by the shader's alpha.
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        maskShader = new ThemedShader(context, 2131755134, 18);
        paint.setShader(maskShader);
        maskLayer = new RoundRectNode(paint);
        addChild(maskLayer);

    }

    @Override
    public void draw(Canvas canvas) {
        if (maskLayer != null) {
            // Saving a layer first makes DST_IN act on this effect's own drawing rather than on
            // whatever the canvas holds underneath.
            canvas.saveLayer(0, 0, maskLayer.width, maskLayer.height, null);
        }
        super.draw(canvas);
        if (maskLayer != null) {
            canvas.restore();
        }
    }

    @Override
    public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        StringBuilder sb = new StringBuilder("[onSizeChanged] w:");
        sb.append(newWidth);
        sb.append(", h:");
        sb.append(newHeight);
        sb.append(", oldw:");
        sb.append(oldWidth);
        sb.append(", oldh:");
        sb.append(oldHeight);
        sb.append(", Padding: [");
        sb.append(0);
        sb.append(", ");
        // Only top appears in the logged padding; the other three values are literal zeros.
        sb.append(top);
        sb.append(", ");
        sb.append(0);
        sb.append(", ");
        sb.append(0);
        sb.append("]");
        DeviceHelper.logDebug("GlobalSurfaceMaskLightEffect", sb.toString());
        float width = newWidth;
        // Content height excludes the top padding. The mask covers newWidth × (newHeight −
        // top) with square corners.
        contentHeight = newHeight - top;
        if (maskLayer != null) {
            maskLayer.width = width;
            maskLayer.height = contentHeight;
            maskLayer.cornerRadiusX = 0;
            maskLayer.cornerRadiusY = 0;
        }
        ThemedShader shader = maskShader;
        if (shader != null) {
            EdgeUniforms.setSize(shader, width, contentHeight);
            ShaderUniforms.setGradientType(shader);
            EdgeUniforms.resetArea1BottomAlpha(shader);
            ShaderUniforms.setArea2BottomAlpha(shader);
            // 区域1占高度的32%，区域2在其下再占68%
            float area1Bottom = 0.32f * contentHeight;
            ShaderUniforms.setArea1Bottom(shader, area1Bottom);
            // For example, a contentHeight of 1000 puts area 1's bottom at 320 and area 2's at 680
            // + 320 = 1000, the full content height.
            ShaderUniforms.setArea2Bottom(shader, contentHeight * 0.68f + area1Bottom);
        }
    }
}
