/*
 * Builds a shutter-button glow from three children: a blurred red stroke in a CircleNode, a ripple
 * mesh driven by a configured RippleShader, and a BlurNode taken from a BallColorShaderHelper and
 * blended SRC_IN. glowRadius is computed once from the stroke width, the blur radius and a 50 dp
 * margin. It sets the helper's padding, the blur node's layer origin and the offscreen layer in
 * draw, keeping all three aligned. setSize records the layout size that draw uses for the far
 * edges. ShutterGlowUpdater instances act as size listeners, the frame listener and group 2000,
 * while groups 1006 and 1007 animate scale values.
 */
package com.vivo.fastrenderengine.glow;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.animation.PathInterpolator;

import app.animation6.AnimationEntry;
import app.blur.BlurNode;
import app.blur.CircleNode;
import app.blur.MeshNode;
import app.analytics.DeviceHelper;
import app.flags.ScreenUtils;
import app.trace.V5CoreHelper;
import ball.shader.BallColorShaderHelper;
import com.vivo.fastrenderengine.base.BaseLightEffectImpl;
import graphics.RippleShader;
import graphics.WaveUniforms;
import render.shutter.ScaleAnimationUpdater;
import render.shutter.ShutterGlowUpdater;
import render.shutter.ZeroValueStarter;

public final class ShutterGlowView extends BaseLightEffectImpl {
    public final CircleNode outerGlowLayer;
    public final MeshNode rippleLayer;
    public final RippleShader rippleShader;
    public final Path path = new Path();
    public float layoutWidth;
    public float layoutHeight;
    public final float minScale = 0.8F;
    public final float maxRadius = 100.0F;
    public float pulseScale;
    public float currentScale = 1.0F;
    public float fadeProgress;
    public final float fadeThreshold = 0.3F;
    public final float targetScale = 0.9F;
    public final float glowRadius;
    public final BallColorShaderHelper effectNode;
    public final PointF glowCenter = new PointF();
    public final BlurNode blurNode;

    public ShutterGlowView(Context context, int colorType) {
        super(context);
        colorMode = 101;
        intensity = 1.0F;
        
        Paint glowPaint = new Paint();
        glowPaint.setStyle(Paint.Style.STROKE);
        glowPaint.setStrokeWidth(39.6F);
        int redColor = Color.RED;
        glowPaint.setColor(redColor);
        // 0.3 * 255 = 76.5, which the int cast truncates to an alpha of 76.
        float alphaValue = 0.3F * 255.0F;
        glowPaint.setAlpha((int)alphaValue);
        float blurRadius = 67.33F;
        glowPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        outerGlowLayer = new CircleNode(glowPaint);
        outerGlowLayer.sizeListener = new ShutterGlowUpdater(this, 3);
        addChild(outerGlowLayer);
        
        rippleShader = new RippleShader(context);
        rippleShader.mode = 1;
        WaveUniforms.setAlphaValue(rippleShader, 0.8F);
        // 流动宽度
        WaveUniforms.setFlowWidth(rippleShader, 100.0F);
        // 高亮
        WaveUniforms.setHighlightWaveAmplitude(rippleShader, 0.0F);
        float[] hlCp = new float[]{1.0F, 0.1F, 1.0F, 0.0F};
        rippleShader.setHlCp(hlCp);
        // 扩散
        WaveUniforms.setDiffusionEnable(rippleShader, 0.0F);

        WaveUniforms.setDiffusionHeight(rippleShader, 17.0F);
        float[] difCp = new float[]{1.0F, 0.2F, 1.0F, 0.35F};
        rippleShader.setDifCp(difCp);

        rippleShader.baseLevel = 0.1F;
        rippleShader.peakLevel = 1.0F;
        rippleShader.minDelay = 600.0F;
        rippleShader.maxDelay = 600.0F;
        rippleShader.minAmplitude = 30.0F;
        rippleShader.maxAmplitude = 40.0F;
        rippleShader.minWidth = 0.4F;
        rippleShader.maxWidth = 0.5F;
        rippleShader.minHeightOffset = 0.0F;
        rippleShader.maxHeightOffset = 0.0F;
        rippleShader.minFlow = 0.5F;
        rippleShader.maxFlow = 0.1F;
        V5CoreHelper.logFloat("setHeightOffset heightOffset = ", "FullRandomFlowShader", 12f);
        WaveUniforms.setHeightOffset(rippleShader, 12.0F);
        
        Paint ripplePaint = new Paint();
        ripplePaint.setShader(rippleShader);
        rippleLayer = new MeshNode(ripplePaint);
        rippleLayer.sizeListener = new ShutterGlowUpdater(this, 0);
        addChild(rippleLayer);
        
        // The override path is still the empty path field at this point.
        setOverridePath(path);
        
        effectNode = new BallColorShaderHelper(this.context, colorMode, intensity);
        
        // 描边宽度与流光宽度 100 的较大值，加上模糊半径和 50dp 转化为 px 的余量
        float padding = ScreenUtils.dpToPx(this.context, 50.0F);
        // For example, if dpToPx returns 150, glowRadius = max(39.6, 100) + 67.33 + 150 = 317.33.
        glowRadius = Math.max(glowPaint.getStrokeWidth(), 100.0F) + blurRadius + padding;
        
        // init runs before padding and ballView are read from the helper.
        effectNode.init();
        
        // 最外层设置 padding
        effectNode.padding = glowRadius;
        effectNode.iconMode = true;
        
        // 设置 ballView 的 saveLayer 为 SRC_IN 模式
        blurNode = effectNode.ballView;
        float glowLayerNegRadius = -glowRadius;
        BlendMode blendMode = BlendMode.SRC_IN;
        // A saveLayerPaint is created only when the helper left none, so an existing paint keeps
        // its other settings and only its blend mode changes. With SRC_IN the blur layer shows
        // only where pixels are already drawn beneath it.
        if (blurNode.saveLayerPaint == null) {
            blurNode.saveLayerPaint = new Paint();
        }
        blurNode.saveLayerPaint.setBlendMode(blendMode);
        // Moving the layer origin to -glowRadius matches the left and top of the layer opened in
        // draw.
        blurNode.layerLeft = glowLayerNegRadius;
        blurNode.layerTop = glowLayerNegRadius;
        addChild(blurNode);
        
        listener = new ShutterGlowUpdater(this, 1);
        AnimationEntry effectEntry = new AnimationEntry(Integer.MAX_VALUE, new ShutterGlowUpdater(this, 2));
        effectEntry.repeatMode = 1;
        effectEntry.repeatCount = -1;
        addGroup(2000, effectEntry);
        
        // 设置模糊半径
        if (blurNode != null) {
            blurNode.setBlurRadius(14f);
        }
        if (blurNode != null) {
            blurNode.applyHdr(2.0f);
            DeviceHelper.logDebug("ShutterButtonOuterGlowEffect", "setHdr:" + 2.0f);
        } else {
            DeviceHelper.logWarn("ShutterButtonOuterGlowEffect", "setHdr but mBlurNode is null");
        }
        PathInterpolator interpolator = new PathInterpolator(0.25F, 0.3F, 0.3F, 1.0F);
        
        // Each one-element array is shared by its starter and its updater, so both act on the same
        // value. Groups 1006 and 1007 pass 200 and 300 as their second argument.
        float[] scaleValue = new float[]{0.0F};
        AnimationEntry scaleAnimEntry = new AnimationEntry(0, 200, interpolator,
                new ZeroValueStarter(scaleValue, 0),
                new ScaleAnimationUpdater(this, scaleValue, 0),
                null, 0);
        addGroup(1006, scaleAnimEntry);

        float[] pulseValue = new float[]{0.0F};
        AnimationEntry pulseAnimEntry = new AnimationEntry(0, 300, interpolator,
                new ZeroValueStarter(pulseValue, 1),
                new ScaleAnimationUpdater(this, pulseValue, 1),
                null, 0);
        addGroup(1007, pulseAnimEntry);
    }

    @Override
    public final void draw(Canvas canvas) {
        // The bounds are local coordinates starting at 0, not getLeft/getTop. Before setSize runs,
        // layoutWidth and layoutHeight are 0, so the layer covers only the glowRadius margin
        // around the origin.
        float negRadius = -glowRadius;
        float right = layoutWidth + glowRadius;
        float bottom = layoutHeight + glowRadius;
        
        canvas.saveLayer(negRadius, negRadius, right, bottom, null, 31);
        super.draw(canvas);
        canvas.restore();
    }
    
    @Override
    public final void setSize(int width, int height, int left, int top) {
        // The base size update runs first, then the sizes are stored as floats for draw.
        super.setSize(width, height, left, top);
        layoutWidth = width;
        layoutHeight = height;
    }
}
