/*
 * Draws a white flowing glow as two mesh layers, inner and outer, each with its own FadeShader and
 * both sharing one set of curve control points. Only the outer layer is HDR-boosted. offsetX is
 * the value both shaders take as their alpha uniform and offsetY the one they take as position;
 * both are 0 at construction. draw skips the whole effect while offsetX is not above zero. One
 * ShutterRingUpdater is the frame listener, and four more drive animation groups 1001, 1002, 2001
 * and 2002.
 */
package com.vivo.fastrenderengine.glow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.animation6.AnimationEntry;
import app.blur.MeshNode;
import app.util2.CommonUtils;
import graphics.FadeShader;
import graphics.curve.ShaderUniforms;
import render.shutter.ShutterRingUpdater;

import com.vivo.fastrenderengine.base.SrcInLightEffect;

public class GradientGlowView extends SrcInLightEffect {
    public float offsetY;
    public float offsetX;
    /** How far offsetY (the shaders' position) advances per second while the glow shows, in px. */
    public float flowSpeed = 200.0f;
    
    public MeshNode innerLayer;       // 内部光效层
    public FadeShader outerShader;    // 外部光效着色器
    public MeshNode outerLayer;       // 外部光效层

    public final float maxWidth = 1200.0f;
    public float maxHeight = 2000.0f;
    public final float fadeStart = 0.2f;
    public final float blurExtent = 47.0f;
    public final float innerAlpha = 0.7f;
    public final float outerAlpha = 1.0f;
    public final float strokeScale = 1.4f;
    public FadeShader innerShader = null;
    public final float lineWidth;

    public GradientGlowView(Context context) {
        super(context, 301);
        
        offsetX = 0.0f;
        offsetY = 0.0f;
        
        // Each four-value array holds two control points: elements 0 and 1 go to a CP1 uniform and
        // elements 2 and 3 to CP2. The horizontal curve is therefore (1.0, 0.52) then (1.0, 1.0).
        float[] verticalControlPoints1 = new float[] { 1.0f, 0.0f, 1.0f, 1.0f };
        float[] verticalControlPoints2 = new float[] { 1.0f, 0.0f, 1.0f, 0.0f };
        float[] horizontalControlPoints = new float[] { 1.0f, 0.52f, 1.0f, 1.0f };
        lineWidth = 2.0F;
        
        // 初始化内部光效着色器
        innerShader = new FadeShader(this.context, 1);
        ShaderUniforms.applyAlphaValueAlt(innerShader, offsetX);
        ShaderUniforms.applyPosAlt(innerShader, offsetY);

        // The inner shader takes the first vertical array through the plain indent setters and the
        // second through the Alt setters. The outer shader below uses the opposite setter variants
        // for the same values, so changing a curve means editing both blocks.
        ShaderUniforms.applyVerIndentCP1(innerShader, verticalControlPoints1[0], verticalControlPoints1[1]);
        ShaderUniforms.applyVerIndentCP2(innerShader, verticalControlPoints1[2], verticalControlPoints1[3]);
        ShaderUniforms.applyVerCP1Alt(innerShader, verticalControlPoints2[0], verticalControlPoints2[1]);
        ShaderUniforms.applyVerCP2Alt(innerShader, verticalControlPoints2[2], verticalControlPoints2[3]);
        ShaderUniforms.applyHorCP1(innerShader, horizontalControlPoints[0], horizontalControlPoints[1]);
        ShaderUniforms.applyHorCP2(innerShader, horizontalControlPoints[2], horizontalControlPoints[3]);

        Paint innerPaint = new Paint();
        innerPaint.setShader(innerShader);
        innerLayer = new MeshNode(innerPaint);
        addChild(innerLayer);

        // initNodes runs after innerLayer is a child but before outerLayer is added, and before
        // maskNode and nodeHelper are used.
        initNodes();
        // lineWidth, fixed at 2, is the value the mask node receives as its HDR amount.
        maskNode.applyHdr(lineWidth);
        nodeHelper.setProgress(20.0F);

        // 初始化外部光效着色器
        outerShader = new FadeShader(this.context, 0);
        ShaderUniforms.applyAlphaValue(outerShader, offsetX);
        
        // 设置颜色
        int color = Color.WHITE;
        // Color.WHITE has 255 in every channel, so all four components come out as 1.0.
        float red = Color.red(color) / 255.0F;
        float green = Color.green(color) / 255.0F;
        float blue = Color.blue(color) / 255.0F;
        float alpha = Color.alpha(color) / 255.0F;
        ShaderUniforms.applyColor(outerShader, red, green, blue, alpha);
        ShaderUniforms.applyPos(outerShader, offsetY);

        ShaderUniforms.applyVerIndentCP1Alt(outerShader, verticalControlPoints1[0], verticalControlPoints1[1]);
        ShaderUniforms.applyVerIndentCP2Alt(outerShader, verticalControlPoints1[2], verticalControlPoints1[3]);
        ShaderUniforms.applyVerCP1(outerShader, verticalControlPoints2[0], verticalControlPoints2[1]);
        ShaderUniforms.applyVerCP2(outerShader, verticalControlPoints2[2], verticalControlPoints2[3]);
        ShaderUniforms.applyHorCP1Alt(outerShader, horizontalControlPoints[0], horizontalControlPoints[1]);
        ShaderUniforms.applyHorCP2Alt(outerShader, horizontalControlPoints[2], horizontalControlPoints[3]);
        
        // The highlight width ratio takes innerAlpha (0.7) and the highlight alpha takes
        // outerAlpha (1.0).
        ShaderUniforms.applyHlWidthRatio(outerShader, innerAlpha);
        ShaderUniforms.applyHlAlpha(outerShader, outerAlpha);

        Paint outerPaint = new Paint();
        outerPaint.setShader(outerShader);
        outerLayer = new MeshNode(outerPaint);
        addChild(outerLayer);

        // 设置外部层和着色器的 HDR 信息
        float hdr = strokeScale;
        // Only the outer paint and shader get the 1.4 HDR factor; the inner layer keeps its
        // default.
        CommonUtils.setPaintHdrInfo(outerPaint, true, hdr);
        CommonUtils.setShaderHdrInfo(outerShader, hdr);

        // 设置监听器
        listener = new ShutterRingUpdater(this, 0);
        
        // 添加动画组
        AnimationEntry entry1001 = new AnimationEntry(Integer.MAX_VALUE, new ShutterRingUpdater( this, 1));
        // Groups 1001 and 2001 are given Integer.MAX_VALUE, where 1002 and 2002 are given 500.
        addGroup(1001, entry1001);
        
        AnimationEntry entry1002 = new AnimationEntry(500, new ShutterRingUpdater(this, 2));
        addGroup(1002, entry1002);
        
        AnimationEntry entry2001 = new AnimationEntry(Integer.MAX_VALUE, new ShutterRingUpdater(this, 3));
        addGroup(2001, entry2001);
        
        AnimationEntry entry2002 = new AnimationEntry(500, new ShutterRingUpdater(this, 4));
        addGroup(2002, entry2002);
    }

    @Override
    public final void draw(Canvas canvas) {
        // A zero or negative offsetX, the alpha fed to both shaders, skips drawing, and the
        // offscreen layer is not opened either.
        if (visible && !(offsetX <= 0.0F)) {
            float left = getLeft() - blurExtent;
            float top = getTop() - blurExtent;
            float right = getRight() + blurExtent;
            float bottom = getBottom() + blurExtent;

            // The layer is widened by blurExtent, 47, on each side so the blurred edge is not
            // clipped; 31 is Canvas.ALL_SAVE_FLAG.
            canvas.saveLayer(left, top, right, bottom, null, 31);
            super.draw(canvas);
            canvas.restore();
        }
    }
}
