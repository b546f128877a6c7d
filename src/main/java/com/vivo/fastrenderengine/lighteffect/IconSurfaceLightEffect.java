/*
 * An icon light effect that puts the color plate helper into icon mode. It starts with width 0 and
 * updates to the shape's width on each shape change. It draws through an SRC_IN layer covering the
 * whole view. Only scene 9002 retunes blur and intensity.
 */
package com.vivo.fastrenderengine.lighteffect;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

import ball.shader.BallColorShaderHelper;

import app.analytics.DeviceHelper;

import listener.LightListener;

/**
 * Icon特效
 *
 */
public final class IconSurfaceLightEffect extends BaseSurfaceLightEffect implements LightListener {

    public final Paint iconPaint = new Paint();

    public IconSurfaceLightEffect(Context context) {
        super(context, 101, 1.0f);
        iconPaint.setBlendMode(BlendMode.SRC_IN);

        final BallColorShaderHelper renderer = colorPlateRender;
        // 初始图标宽度为0
        renderer.enableIconMode(0);

        initBlurNode();
        setBlurAmount(4f);
        initNodes();
        addListener(this);
        setBlurStrength(1.7f);
        setIntensity(1.4f);
        useLayer = false;
    }

    @Override
    public void setEffectEnv(int requestScene, boolean isNightMode, boolean enableHdr) {
        // icon特效场景ID: 9002
        if (9002 == requestScene) {
            // Blur amount rises from the constructor's 4 to 4.4 only when a blur node exists. By
            // day, blur strength drops to 0.9 from the 1.7 set at construction.
            if (blurNode != null) {
                setBlurAmount(4.4f);
            }
            if (isNightMode) {
                setBlurStrength(1.1f);
                setIntensity(1.0f);
            } else {
                setBlurStrength(0.9f);
                setIntensity(1.4f);
            }
        }
    }

    @Override
    public void onShapeChanged(float position_x, float position_y, float size_x, float size_y) {
        BallColorShaderHelper shader1 = colorPlateRender;
        // Only the width is used, truncated to int, so 47.8 becomes 47. Position and height are
        // ignored.
        shader1.enableIconMode((int) size_x);
        DeviceHelper.logDebug("IconSurfaceLightEffect", "[onShapeChanged] Icon mode enabled: width=" + size_x);
    }

    @Override
    public void draw(Canvas canvas) {
        // 光效图渲染层：SRC_IN模式，用背景色裁剪颜色
        canvas.saveLayer(0, 0, getWidth(), getHeight(), iconPaint);
        super.draw(canvas);
        canvas.restore();
    }

}
