/*
 * Moves a ShutterGlowView's current scale by the change in animation progress since the last call,
 * with lastValues[0] holding the last progress seen. Kind 0 lowers the scale toward a floor of
 * 0.5, and any other kind raises it toward 1. Either way, the new scale then sets the outer glow
 * paint alpha and the ripple shader alpha. lastValues[0] must be 0 or the starting progress before
 * a run, or the first delta counts progress left over from an earlier run.
 */
package render.shutter;

import app.animation6.EffectLifecycle;
import com.vivo.fastrenderengine.glow.ShutterGlowView;
import graphics.WaveUniforms;

public final class ScaleAnimationUpdater implements EffectLifecycle {

    /** Selects the case body inside {@link #onProgress(float)}. */
    public final int kind;
    public final ShutterGlowView owner;
    public final float[] lastValues;

    public ScaleAnimationUpdater(ShutterGlowView owner, float[] lastValues, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.lastValues = lastValues;
    }

    @Override
    public final void onProgress(float progress) {
        switch (kind) {
            case 0: {
                owner.pulseScale = Math.max(0.0f, owner.pulseScale - 0.0f * (progress - lastValues[0]));
                // Example: targetScale 1, currentScale 1, progress from 0.2 to 0.5 gives a delta
                // of 0.3, so the scale becomes 0.7; once it would fall below 0.5 it is held at
                // 0.5.
                owner.currentScale = Math.max(0.5f, owner.currentScale - owner.targetScale * (progress - lastValues[0]));
                // Stored only after both scales are updated, because both read the old value to
                // form their delta.
                lastValues[0] = progress;
                owner.outerGlowLayer.setRadius(owner.pulseScale);
                // The int cast truncates: fadeThreshold 0.8 with a scale of 0.7 gives 142.8, so
                // the alpha is 142.
                owner.outerGlowLayer.paint.setAlpha((int) (owner.fadeThreshold * owner.currentScale * 255.0f));
                WaveUniforms.setAlphaValue(owner.rippleShader, owner.currentScale * owner.minScale);
                break;
            }
            default: {
                owner.pulseScale = Math.min(0.0f, owner.pulseScale + 0.0f * (progress - lastValues[0]));
                // Same delta rule, growing instead and capped at 1.
                owner.currentScale = Math.min(1.0f, owner.currentScale + owner.targetScale * (progress - lastValues[0]));
                lastValues[0] = progress;
                owner.outerGlowLayer.setRadius(owner.pulseScale);
                owner.outerGlowLayer.paint.setAlpha((int) (owner.fadeThreshold * owner.currentScale * 255.0f));
                WaveUniforms.setAlphaValue(owner.rippleShader, owner.currentScale * owner.minScale);
                break;
            }
        }
    }
}
