/*
 * Builds a glow from one textured mesh layer and a ripple blur layer, and keeps the mesh matched
 * to the view on each frame. The constructor runs initDefaults, initLayers and initNodes in that
 * order, so a subclass can change radii and add layers before the ripple node and the animation
 * groups are attached. The alpha uniform is set through applyAlpha, which subclasses extend to
 * reach their own shaders. onFrame rebuilds the mesh from borderWidth and glowRadius, and draw
 * widens the offscreen layer by glowRadius so the halo is not cut at the view edge.
 */
package com.vivo.fastrenderengine.glow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.PathInterpolator;

import app.animation6.AnimationEntry;
import app.blur.MeshNode;
import app.callbacks.RippleLightLayer;
import app.lighteffect.render.FrameListener;
import com.vivo.fastrenderengine.base.SrcInLightEffect;
import graphics.WaveUniforms;
import mesh.MeshData;
import render.shutter.ActionDispatcher;
import shader.effect.ThemedShader;

/**
 * 网格光效视图的基类，子类可重写参数与图层的初始化
 */
public class BaseGlowView extends SrcInLightEffect implements FrameListener {

    public float borderWidth = 2.0F;
    public float glowRadius = 50.0F;
    public final float maxAlpha = 100.0F; // 最大透明度

    public ThemedShader innerShader = null;      // 内部光效着色器
    
    public MeshNode innerLayer = null;           // 内部光效层
    public float alpha = 0.0F;                   // 当前透明度

    /**
     * This class's field initializers run before this body, so values a subclass sets in
     * initDefaults (PulseView sets glowRadius to 162) are not reset to 2 and 50. Subclass fields
     * that have their own initializers are still unassigned while these calls run.
     */
    public BaseGlowView(Context context) {
        super(context, 301);
        
        // 初始化默认参数
        initDefaults();
        
        // 初始化视觉层
        initLayers();
        
        initNodes();
        
        // 设置监听器
        listener = this;
        
        // PathInterpolator(0.33, 0, 0.67, 1) is a symmetric ease-in-out cubic curve.
        AnimationEntry entry1001 = new AnimationEntry(
                new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f),
                new ActionDispatcher(this, 0)
        );
        addGroup(1001, entry1001);
        
        AnimationEntry entry1002 = new AnimationEntry(
                new ActionDispatcher(this, 1),
                new ActionDispatcher(this, 2)
        );
        addGroup(1002, entry1002);
        
        AnimationEntry entry2000 = new AnimationEntry(
                Integer.MAX_VALUE,
                new ActionDispatcher(this, 3)
        );
        addGroup(2000, entry2000);
        
        AnimationEntry entry1003 = new AnimationEntry(
                Integer.MAX_VALUE,
                new ActionDispatcher(this, 4)
        );
        addGroup(1003, entry1003);
        
        ActionDispatcher animator = new ActionDispatcher(this, 5);
        blurNode = new RippleLightLayer(this.context);
        // 初始化尺寸
        WaveUniforms.setDiffusionWidthScale(blurNode.shader, 1.0F);
        WaveUniforms.setDiffusionHeightScale(blurNode.shader, 1.0F);

        // 设置特效类型
        WaveUniforms.setEffectTypeOne(blurNode.shader);

        addChild(blurNode);
        blurNode.addAnimators(this, animator);
    }
    
    /**
     * 初始化默认参数，子类可重写此方法修改参数
     */
    public void initDefaults() {
        // 子类可重写以修改参数
    }
    
    /**
     * 初始化视觉层
     */
    public void initLayers() {
        // innerShader has to exist before the applyAlpha call below, which writes its alpha
        // uniform.
        innerShader = new ThemedShader(context, 17);
        Paint innerPaint = new Paint();
        innerPaint.setShader(innerShader);
        innerLayer = new MeshNode(innerPaint);
        applyAlpha(alpha);
        addChild(innerLayer);
    }
    
    /**
     * 应用Alpha值到着色器
     */
    public void applyAlpha(float alpha) {
        this.alpha = alpha;

        // alpha is scaled by maxAlpha / 255, so alpha 1 gives about 0.39 and alpha 2.55 gives 1.0.
        WaveUniforms.setAlpha(innerShader, alpha * maxAlpha / 255.0F);
    }
    
    @Override
    public final void draw(Canvas canvas) {
        float left = getLeft() - glowRadius;
        float top = getTop() - glowRadius;
        float right = getRight() + glowRadius;
        float bottom = getBottom() + glowRadius;
        
        // 31 is Canvas.ALL_SAVE_FLAG. Bounds of 0,0,200,100 with glowRadius 50 give a layer of
        // -50,-50,250,150.
        canvas.saveLayer(left, top, right, bottom, null, 31);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onFrame() {
        // 更新内部光效网格
        MeshData innerMesh = computeMesh(borderWidth, glowRadius);
        float[] vertices = (float[]) innerMesh.vertices;
        // When computeMesh yields no vertices, the previous mesh arrays are kept rather than
        // cleared.
        if (vertices != null) {
            innerLayer.vertices = vertices;
            innerLayer.textureCoords = (float[]) innerMesh.textureCoords;
            innerLayer.indices = (short[]) innerMesh.indices;
        }
        
        updateSize();
    }
}
