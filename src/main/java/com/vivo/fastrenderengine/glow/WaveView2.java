/*
 * Draws three blurred stroke outlines of growing width and blur, all fully transparent at first,
 * plus a RippleLightLayer set up the same way as in the base glow view. updateAlphas fades the
 * three strokes in together, each toward its own ceiling of 183, 153 and 107.
 * GradientShaderUpdater instances with indices 0 to 7 serve as the frame listener, the animation
 * groups, each stroke's pre-effect and the blur node's animator.
 */
package com.vivo.fastrenderengine.glow;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.PathInterpolator;

import app.animation6.AnimationEntry;
import app.blur.PathNode;
import app.callbacks.RippleLightLayer;
import com.vivo.fastrenderengine.base.SrcInLightEffect;
import graphics.WaveUniforms;
import render.shutter.GradientShaderUpdater;

public final class WaveView2 extends SrcInLightEffect {
    public PathNode innerStroke = null;
    public final float innerAlpha = 183.0F;
    public PathNode middleStroke = null;
    public final float middleAlpha = 153.0F;
    public PathNode outerStroke = null;
    public final float outerAlpha = 107.0F;
    public final Path innerPath = new Path();
    public final Path outerPath = new Path();
    public float progress = 0.0F;
    /**
     * A gradient from white at 20% alpha to opaque white, with stops at the two ends; the float
     * form of Color.argb needs API 26.
     */
    public static final int[] GRADIENT_COLORS = new int[]{Color.argb(0.2F, 1.0F, 1.0F, 1.0F), Color.argb(1.0F, 1.0F, 1.0F, 1.0F)};
    public static final float[] GRADIENT_POSITIONS = new float[]{0.0F, 1.0F};

    public WaveView2(Context context) {
        super(context, 301);

        // createStroke adds each stroke as a child, so they are added inner, middle, then outer,
        // all before initNodes.
        innerStroke = createStroke(3.0F, 9.0F);
        middleStroke = createStroke(13.0F, 18.0F);
        outerStroke = createStroke(26.0F, 45.0F);

        initNodes();

        listener = new GradientShaderUpdater(this, 0);
        
        AnimationEntry entry1001 = new AnimationEntry(
                new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f),
                new GradientShaderUpdater(this, 1)
        );
        addGroup(1001, entry1001);
        
        AnimationEntry entry1002 = new AnimationEntry(
                new GradientShaderUpdater(this, 2),
                new GradientShaderUpdater(this, 3)
        );
        addGroup(1002, entry1002);
        
        AnimationEntry entry2000 = new AnimationEntry(
                Integer.MAX_VALUE,
                new GradientShaderUpdater(this, 4)
        );
        addGroup(2000, entry2000);
        
        AnimationEntry entry1003 = new AnimationEntry(
                Integer.MAX_VALUE,
                new GradientShaderUpdater(this, 6)
        );
        addGroup(1003, entry1003);

        GradientShaderUpdater animator = new GradientShaderUpdater(this, 7);
        blurNode = new RippleLightLayer(this.context);
        // 初始化尺寸
        WaveUniforms.setDiffusionWidthScale(blurNode.shader, 1.0F);
        WaveUniforms.setDiffusionHeightScale(blurNode.shader, 1.0F);

        // 设置特效类型
        WaveUniforms.setEffectTypeOne(blurNode.shader);

        addChild(blurNode);
        blurNode.addAnimators(this, animator);
    }

    public final PathNode createStroke(float strokeWidth, float blurRadius) {
        Paint paint = new Paint();
        // A stroke is centred on its path, so doubling the width puts strokeWidth on each side;
        // inner 3 becomes a 6 px paint stroke.
        paint.setStrokeWidth(strokeWidth * 2.0F);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.argb(1.0F, 0.0F, 0.0F, 0.0F));
        // setAlpha(0) after an opaque black colour keeps the RGB and hides the stroke until
        // updateAlphas raises it.
        paint.setAlpha(0);
        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        PathNode stroke = new PathNode(paint);
        // Each stroke gets its own updater instance, all with index 5.
        stroke.preEffect = new GradientShaderUpdater(this, 5);
        addChild(stroke);
        return stroke;
    }

    public final void updateAlphas(float progress) {
        // For progress 0.5 the alphas are 91, 76 and 53 after truncation; progress from 0 to 1
        // keeps every value within 0 to 255.
        innerStroke.paint.setAlpha((int)(innerAlpha * progress));
        middleStroke.paint.setAlpha((int)(middleAlpha * progress));
        outerStroke.paint.setAlpha((int)(progress * outerAlpha));
    }

    @Override
    public final void draw(Canvas canvas) {
        // The outer stroke reaches 26 past its path before a blur of radius 45, which fits inside
        // this margin.
        float padding = 100.0F;
        float left = getLeft() - padding;
        float top = getTop() - padding;
        float right = getRight() + padding;
        float bottom = getBottom() + padding;
        
        canvas.saveLayer(left, top, right, bottom, null, 31);
        super.draw(canvas);
        canvas.restore();
    }
}
