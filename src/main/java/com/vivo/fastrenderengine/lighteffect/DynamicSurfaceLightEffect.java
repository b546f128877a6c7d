/*
 * A light effect built with argument 101 that draws the base content inside a saved layer. Its
 * environment hook runs the base version first. It then sets blur amount 4.4 when a blur node
 * exists and picks blur strength and intensity by night mode. On resize it points the ball color
 * shader helper and its color shader at plate 7000 with the view's size. It then rebuilds their
 * colors and transition, and builds a horizontal transparent-to-black gradient into gradientPaint.
 */
package com.vivo.fastrenderengine.lighteffect;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

import ball.shader.BallColorShader;
import ball.shader.BallColorShaderHelper;

import graphics.BallShader;

import palette.ColorEntry;

import app.shape2.TransitionSchedule;

import app.analytics.DeviceHelper;

public final class DynamicSurfaceLightEffect extends BaseSurfaceLightEffect {
    public final boolean hasBounds = true;
    public final Paint gradientPaint;
    /**
     * Fraction of the width that the gradient spans. With w = 1000, the gradient ends at x = 350.
     */
    public final float scale = 0.35f;
    public final Paint blendPaint;

    public DynamicSurfaceLightEffect(Context context) {
        super(context, 101, 1.0f);
        blendPaint = new Paint();
        // Flag 1 is Paint.ANTI_ALIAS_FLAG. DST_IN keeps existing pixels scaled by the paint's
        // alpha.
        gradientPaint = new Paint(1);

        initBlurNode();
        setBlurAmount(4f);
        initNodes();
        setDepth(0.f);
        blendPaint.setBlendMode(BlendMode.SRC_ATOP);
        // These values match the daytime branch of setEffectEnv. Blur amount, however, starts at 4
        // and becomes 4.4 only after setEffectEnv runs with a blur node present.
        setBlurStrength(1.7f);
        setIntensity(1.4f);
        useLayer = false;
        gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    public void setEffectEnv(int requestScene, boolean isNightMode, boolean enableHdr) {
        // Calling the base first lets the blur and intensity values set below take precedence over
        // any the base sets.
        super.setEffectEnv(requestScene, isNightMode, enableHdr);
        DeviceHelper.logDebug("DynamicSurfaceLightEffect", "[setEffectEnv] isNightMode=" + isNightMode + ", enableHdr=" + enableHdr + ", requestScene=" + requestScene);
        if (blurNode != null) {
            setBlurAmount(4.4f);
        }

        if (isNightMode) {
            setBlurStrength(1.1f);
            setIntensity(1.0f);
        } else {
            setBlurStrength(1.7f);
            setIntensity(1.4f);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // 光效图渲染层：SRC_ATOP模式，用背景色裁剪颜色
        float right;
        float left;
        float top;
        float bottom1;
        // hasBounds is a constant true, so the layer always spans from the origin to the effect's
        // width and height.
        if (hasBounds) {
            right = getWidth();
            bottom1 = getHeight();
            left = 0;
            top = 0;
            right = getWidth();
        } else {
            left = 0;
            top = 0;
            right = 0;
            bottom1 = 0;
        }
        // The saveLayer is matched by the restore after super.draw, so all child drawing is
        // composited back through blendPaint.
        canvas.saveLayer(left, top, right, bottom1, blendPaint);
        super.draw(canvas);

        canvas.restore();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        DeviceHelper.logDebug("DynamicSurfaceLightEffect", "[onSizeChanged] w=" + w + ", h=" + h + ", oldw=" + oldw + ", oldh=" + oldh);
        // Sizes come from getWidth and getHeight truncated to int, not from the w and h arguments.
        int effectWidth = (int) getWidth();
        int effectHeight = (int) getHeight();

        final BallColorShaderHelper renderer = colorPlateRender;
        BallShader ballShader = renderer.renderer;
        // Plate setup runs only when the helper already has a renderer. The helper and the color
        // shader both receive the same plate id and size.
        if (ballShader != null) {
            /*
             * 色板设置
             */
            final int COLOR_PLATE_ID = 7000;
            renderer.colorPlateId = COLOR_PLATE_ID;
            renderer.hasSize = true;
            renderer.width = effectWidth;
            renderer.height = effectHeight;
            BallColorShader colorShader = ballShader.colorShader;
            if (colorShader != null) {
                colorShader.hasSize = true;
                colorShader.colorPlateId = COLOR_PLATE_ID;
                colorShader.width = effectWidth;
                colorShader.height = effectHeight;
                // The new colors are copied into the existing array up to the shorter length. A
                // longer result is cut off, and a shorter one leaves the trailing entries as they
                // were.
                ColorEntry[] newColors = colorShader.createColors(colorShader.colorPlate.colors);
                ColorEntry[] colors = colorShader.colors;
                System.arraycopy(newColors, 0, colors, 0, Math.min(newColors.length, colors.length));
                // The transition is rebuilt from the updated colors between the shader's source
                // and target states.
                colorShader.transition = new TransitionSchedule(colorShader, colorShader.sourceState, colorShader.colorPlate, colorShader.colors, colorShader.targetState);
            }
            renderer.updatePosition(0);
        }
        // 调整小球色板后更新位置信息

        // 初始化渐变
        renderer.updatePosition(0);
        // The gradient runs from transparent at x = 0 to black at 0.35 × w along a horizontal line
        // and is clamped beyond both ends. For example, w = 800 gives solid black from x = 280.
        float right = scale * w + 0;
        float bottom = 0;
        final LinearGradient shader = new LinearGradient(0, 0, right, bottom, new int[]{0, Color.BLACK}, null, Shader.TileMode.CLAMP);
        gradientPaint.setShader(shader);
    }
}
