package render.shutter;

import app.animation6.FloatListener;
import app.flags.ScreenUtils;
import app.lighteffect.render.FrameListener;
import com.vivo.fastrenderengine.glow.GradientGlowView;
import graphics.FadeShader;
import graphics.curve.ShaderUniforms;
import mesh.MeshData;

/**
 * Drives a GradientGlowView's two mesh layers and their fade shaders. onFrame recomputes the mesh,
 * stores its extent in maxHeight and, when the mesh is usable, gives both layers the same arrays
 * and sets each shader's length to maxWidth divided by that extent, capped at 0.9 on tablets.
 * onUpdate fades offsetX up for kinds 1 and 3 and down for kind 2 and the default, at 1 per 500
 * ms, and pushes the value to both shaders. Kind 3 and the default also scroll offsetY by
 * flowSpeed per second. Every kind ends with updateBlur.
 */
public final class ShutterRingUpdater implements FrameListener, FloatListener {

    /** Selects the case body inside {@link #onUpdate}. */
    public final int kind;
    public final GradientGlowView owner;

    public ShutterRingUpdater(GradientGlowView owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onFrame() {
        // maxWidth is read before the mesh is computed and is not changed here, so it acts as the
        // fixed numerator for the length ratio.
        float previousWidth = owner.maxWidth;
        MeshData meshData = owner.computeMesh(1.0f, owner.fadeStart);
        owner.maxHeight = meshData.extent;
        float[] vertices = (float[]) meshData.vertices;
        // Requiring a positive extent keeps the division below from producing Infinity or NaN, and
        // an empty mesh leaves both layers unchanged.
        if (vertices != null && owner.maxHeight > 0.0f) {
            owner.innerLayer.vertices = vertices;
            owner.innerLayer.textureCoords = (float[]) meshData.textureCoords;
            owner.innerLayer.indices = (short[]) meshData.indices;
            // Example: a maxWidth of 180 over an extent of 200 gives 0.9; 300 over 200 gives 1.5,
            // which tablets cap to 0.9 while other devices keep it.
            float length = previousWidth / owner.maxHeight;
            if (ScreenUtils.isTabletDevice()) {
                length = Math.min(0.9f, length);
            }
            FadeShader fadeShader = owner.innerShader;
            ShaderUniforms.applyLength(fadeShader, length);
            // The outer layer receives the very same arrays as the inner one, so the two layers
            // share one mesh.
            owner.outerLayer.vertices = (float[]) meshData.vertices;
            owner.outerLayer.textureCoords = (float[]) meshData.textureCoords;
            owner.outerLayer.indices = (short[]) meshData.indices;
            FadeShader fadeShader2 = owner.outerShader;
            ShaderUniforms.applyLength(fadeShader2, length);
        }
        // Runs even when the mesh was skipped, so sizing is refreshed on every frame.
        owner.updateSize();
    }

    @Override
    public void onUpdate(int remainingMs, float elapsed) {
        switch (kind) {
            case 1: {
                // Example: offsetX 0.2 with a 50 ms tick gives 0.3; a full rise from 0 to 1 takes
                // 500 ms.
                owner.offsetX = Math.min(1.0f, owner.offsetX + remainingMs / 500.0f);
                FadeShader fadeShader = owner.innerShader;
                ShaderUniforms.applyAlphaValueAlt(fadeShader, owner.offsetX);
                FadeShader fadeShader2 = owner.outerShader;
                float alt = owner.offsetX;
                ShaderUniforms.applyAlphaValue(fadeShader2, alt);
                owner.updateBlur();
                break;
            }
            case 2: {
                owner.offsetX = Math.max(0.0f, owner.offsetX - remainingMs / 500.0f);
                FadeShader fadeShader3 = owner.innerShader;
                ShaderUniforms.applyAlphaValueAlt(fadeShader3, owner.offsetX);
                FadeShader fadeShader4 = owner.outerShader;
                float altValue = owner.offsetX;
                ShaderUniforms.applyAlphaValue(fadeShader4, altValue);
                owner.updateBlur();
                break;
            }
            case 3: {
                owner.offsetX = Math.min(1.0f, owner.offsetX + remainingMs / 500.0f);
                FadeShader fadeShader5 = owner.innerShader;
                ShaderUniforms.applyAlphaValueAlt(fadeShader5, owner.offsetX);
                FadeShader fadeShader6 = owner.outerShader;
                float shaderValue = owner.offsetX;
                ShaderUniforms.applyAlphaValue(fadeShader6, shaderValue);
                // offsetY has no clamp and keeps growing; flowSpeed 0.5 with a 16 ms tick adds
                // 0.008.
                owner.offsetY += (remainingMs / 1000.0f) * owner.flowSpeed;
                ShaderUniforms.applyPosAlt(owner.innerShader, owner.offsetY);
                ShaderUniforms.applyPos(owner.outerShader, owner.offsetY);
                owner.updateBlur();
                break;
            }
            default: {
                // Fades down like kind 2 but keeps the flow moving, as kind 3 does.
                owner.offsetX = Math.max(0.0f, owner.offsetX - remainingMs / 500.0f);
                FadeShader fadeShader7 = owner.innerShader;
                ShaderUniforms.applyAlphaValueAlt(fadeShader7, owner.offsetX);
                FadeShader fadeShader8 = owner.outerShader;
                float f = owner.offsetX;
                ShaderUniforms.applyAlphaValue(fadeShader8, f);
                owner.offsetY += (remainingMs / 1000.0f) * owner.flowSpeed;
                ShaderUniforms.applyPosAlt(owner.innerShader, owner.offsetY);
                ShaderUniforms.applyPos(owner.outerShader, owner.offsetY);
                owner.updateBlur();
                break;
            }
        }
    }
}
