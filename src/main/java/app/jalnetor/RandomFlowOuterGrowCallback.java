/*
 * Connects a FullRandomFlowOuterGrowEffect to frame, animation-start and animation-value
 * callbacks, with the constructor's mode choosing fade-in or fade-out in onUpdate. Each frame
 * builds a mesh from the effect's offsets and hands the same vertex, texture-coordinate and index
 * arrays to both mesh nodes before applyMesh. heightOffset is the state shared between calls:
 * start resets it to 0, and each update steps it, sets it as the shader's alpha and invalidates
 * the effect.
 */
package app.jalnetor;

import graphics.RippleShader;
import graphics.WaveUniforms;

import app.animation6.FloatListener;
import app.animation6.StartListener;

import app.blur.MeshNode;

import app.geometry.MeshData;

import app.lighteffect.render.FrameListener;

import com.vivo.systemlighteffect.jalnetor.outergrow.FullRandomFlowOuterGrowEffect;

public final class RandomFlowOuterGrowCallback implements FrameListener, StartListener, FloatListener {
    public final FullRandomFlowOuterGrowEffect effect;
    public final int mode;

    public RandomFlowOuterGrowCallback(FullRandomFlowOuterGrowEffect fullRandomFlowOuterGrowEffect, int mode) {
        this.mode = mode;
        effect = fullRandomFlowOuterGrowEffect;
    }

    @Override // app.lighteffect.render.FrameListener
    public final void onFrame() {
        FullRandomFlowOuterGrowEffect fullRandomFlowOuterGrowEffect = effect;
        MeshData e = fullRandomFlowOuterGrowEffect.buildMesh(fullRandomFlowOuterGrowEffect.innerOffset, fullRandomFlowOuterGrowEffect.offsetLimit);
        float[] fArr = (float[]) e.vertices;
        // When the mesh has no vertices, both nodes keep the previous frame's arrays, but
        // applyMesh still runs.
        if (fArr != null) {
            MeshNode meshNode = fullRandomFlowOuterGrowEffect.surfacePaint;
            meshNode.vertices = fArr;
            float[] fArr2 = (float[]) e.textureCoords;
            meshNode.textureCoords = fArr2;
            short[] sArr = (short[]) e.indices;
            meshNode.indices = sArr;
            MeshNode meshNode2 = fullRandomFlowOuterGrowEffect.meshNode;
            // The second node receives the very same arrays, so both nodes draw one mesh.
            meshNode2.vertices = fArr;
            meshNode2.textureCoords = fArr2;
            meshNode2.indices = sArr;
        }
        fullRandomFlowOuterGrowEffect.applyMesh();
    }

    @Override // app.animation6.FloatListener
    public final void onUpdate(int i, float f) {
        switch (mode) {
            case 2:
                FullRandomFlowOuterGrowEffect fullRandomFlowOuterGrowEffect = effect;
                float elapsed = i;
                // Mode 2 fades in by elapsed/500 per call, capped at 1. From 0.2 with i = 100 it
                // reaches 0.4. Only this branch also advances the shader's time through update.
                float min = Math.min(1.0f, (elapsed / 500.0f) + fullRandomFlowOuterGrowEffect.heightOffset);
                fullRandomFlowOuterGrowEffect.heightOffset = min;
                RippleShader shader = fullRandomFlowOuterGrowEffect.shaderEffect;
                WaveUniforms.setAlphaValue(shader, min);
                shader.update(elapsed);
                fullRandomFlowOuterGrowEffect.invalidateEffect();
                return;
            default:
                FullRandomFlowOuterGrowEffect fullRandomFlowOuterGrowEffect2 = effect;
                // Other modes fade out at the same rate, floored at 0, and leave the shader's time
                // unchanged.
                float max = Math.max(0.0f, fullRandomFlowOuterGrowEffect2.heightOffset - (i / 500.0f));
                fullRandomFlowOuterGrowEffect2.heightOffset = max;
                RippleShader shader2 = fullRandomFlowOuterGrowEffect2.shaderEffect;
                WaveUniforms.setAlphaValue(shader2, max);
                fullRandomFlowOuterGrowEffect2.invalidateEffect();
                return;
        }
    }

    @Override // app.animation6.StartListener
    public final void onStart() {
        // Makes each run start from zero, whatever value an earlier fade left behind.
        effect.heightOffset = 0.0f;
    }
}
