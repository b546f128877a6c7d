/*
 * Adds a second mesh layer to the base glow. onFrame builds an inner mesh with corner radius 10
 * and no border, then a glow mesh with square corners and a 52 border. Both layers take the same
 * alpha through applyAlpha.
 */
package com.vivo.fastrenderengine.glow;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;

import app.blur.MeshNode;
import mesh.MeshData;
import dispatch.EffectHolder;
import graphics.WaveUniforms;
import shader.effect.ThemedShader;

public final class PulseView extends BaseGlowView {
    
    public ThemedShader glowShader;    // 发光着色器
    public MeshNode glowLayer;            // 发光层
    
    public final Path clipPath = new Path();
    
    public PulseView(Context context) {
        super(context);

        // Runs after the whole base constructor, including initNodes.
        maskNode.applyHdr(2.0f);
    }

    
    @Override
    public final void initDefaults() {
        // 54 * 3 = 162, which also widens the offscreen layer opened by the base draw.
        glowRadius = 54 * 3;
        borderWidth = 52.0F;
    }
    
    @Override
    public final void initLayers() {
        super.initLayers();
        // 设置内部层的前置效果更新器
        innerLayer.preEffect = new EffectHolder(21, this);
        
        glowShader = new ThemedShader(context, 17);
        Paint glowPaint = new Paint();
        glowPaint.setShader(glowShader);
        glowLayer = new MeshNode(glowPaint);
        // Called again now that glowShader exists, so the current alpha reaches both shaders.
        applyAlpha(alpha);
        addChild(glowLayer);
    }

    @Override
    public final void applyAlpha(float alpha) {
        super.applyAlpha(alpha);

        // 父类构造期间发光着色器尚未创建
        if (glowShader != null) {
            WaveUniforms.setAlpha(glowShader, alpha * maxAlpha / 255.0F);
        }
    }

    @Override
    public final void onFrame() {
        // The corner radius is set before each computeMesh call, so the two calls must keep their
        // order, with the radius switched between them.
        setCornerRadius(10.0F);
        MeshData innerMesh = computeMesh(0.0F, glowRadius);
        float[] vertices = (float[]) innerMesh.vertices;
        if (vertices != null) {
            innerLayer.vertices = vertices;
            innerLayer.textureCoords = (float[]) innerMesh.textureCoords;
            innerLayer.indices = (short[]) innerMesh.indices;
        }

        setCornerRadius(0.0F);
        MeshData glowMesh = computeMesh(borderWidth, 0.0F);
        float[] glowVertices = (float[]) glowMesh.vertices;
        if (glowVertices != null) {
            glowLayer.vertices = glowVertices;
            glowLayer.textureCoords = (float[]) glowMesh.textureCoords;
            glowLayer.indices = (short[]) glowMesh.indices;
        }
        
        updateSize();
    }
}
