/*
 * Routes animation callbacks to one WavesNoBoundScanLightEffect, and the kind number fixed at
 * construction picks what each callback does. During progress, kind 0 fades the wave shader's
 * alpha from boundaryAlpha toward zero. Kind 3 advances the wave frame and, outside night mode,
 * feeds an HDR value to the wave paint. Every other kind grows the blur radius when noBoundFlag is
 * set. onEnd sets the end state for kinds 1 and 4, resets the blur for all other kinds, and
 * onStart does nothing.
 */
package app.callbacks;

import android.graphics.Paint;

import app.animation6.EffectCallback;
import app.animation6.EffectLifecycle;
import app.animation6.StartListener;
import app.blur.BlurNode;
import app.util2.CommonUtils;
import com.bumptech.glide.MathUtils;
import com.vivo.fastrenderengine.lighteffect.WavesNoBoundScanLightEffect;
import graphics.GradientUniforms;
import shader.effect.ThemedShader;

public final class BoundLightCallbacks implements EffectLifecycle, EffectCallback, StartListener {
    public final WavesNoBoundScanLightEffect effect;
    /**
     * Kinds without their own case take each method's default branch, so kind 1 grows the blur in
     * onProgress but clears the alpha in onEnd, and kind 0 resets the blur in onEnd.
     */
    public final int kind;
    public BoundLightCallbacks(WavesNoBoundScanLightEffect e, int k) {
        effect = e; kind = k;
    }
    
    @Override
    public void onProgress(float fraction) {
        switch (this.kind) {
            case 0: {
                // Capping at 1 keeps 1 - clamped from going below zero, so the alpha stops at 0;
                // for example, fraction 1.2 gives alpha 0 instead of -0.2 times boundaryAlpha.
                float clamped = fraction > 1f ? 1f : fraction;
                WavesNoBoundScanLightEffect we = effect;
                ThemedShader shader = we.waveShader;
                if (shader != null) {
                    float a = 1f - clamped;
                    float newAlpha = we.boundaryAlpha * a;
                    GradientUniforms.setAlpha(shader, newAlpha);
                }
                return;
            }
            
            case 3: {
                WavesNoBoundScanLightEffect we = effect;
                we.updateWaveFrame(fraction);
                // Night mode skips only the HDR step; the wave frame above still advances.
                if (we.nightMode) {
                } else {
                    // HDR is switched on only in this branch; kind 4's onEnd switches it off again
                    // with value 1.
                    float hdrValue = MathUtils.cubicBezier(1.0f, fraction, we.nightScale, 1.0f);
                    Paint p = we.wavePaint;
                    if (p != null) {
                        CommonUtils.setPaintHdrInfo(p, true, hdrValue);
                    }
                    
                }
                return;
            }
            
            default: {
                WavesNoBoundScanLightEffect we = effect;
                // Without noBoundFlag, progress frames for these kinds change nothing.
                if (we.noBoundFlag) {
                    float clamped = fraction > 1f ? 1f : fraction;
                    BlurNode bl = we.blurNode;
                    if (bl != null) {
                        // The radius runs from 1 at fraction 0 to mBlurRadius + 1 at fraction 1;
                        // for example, mBlurRadius 20 at fraction 0.5 gives 11.
                        float newRadius = (we.mBlurRadius - 0.0f) * clamped + 1.0f + 0.0f;
                        bl.setBlurRadius(newRadius);
                    }
                }
                return;
            }
        }
    }
    
    @Override
    public void onEnd() {
        switch (this.kind) {
            case 1: {
                WavesNoBoundScanLightEffect we = effect;
                ThemedShader shader = we.waveShader;
                if (shader != null) {
                    // Multiplying by 0 gives the same alpha that kind 0's fade reaches at fraction
                    // 1, so the shader ends transparent.
                    float newAlpha = we.boundaryAlpha * 0f;
                    GradientUniforms.setAlpha(shader, newAlpha);
                }
                
                // The wave frame goes back to 0 after the alpha is cleared.
                we.updateWaveFrame(0f);
                return;
            }
            
            case 4: {
                WavesNoBoundScanLightEffect we = effect;
                if (we.nightMode) {
                } else {
                    Paint p = we.wavePaint;
                    if (p != null) {
                        // This call uses value 1 and undoes the HDR setting that kind 3 applies
                        // during progress.
                        CommonUtils.setPaintHdrInfo(p, false, 1.0f);
                    }
                    
                }
                return;
            }
            
            default: {
                WavesNoBoundScanLightEffect we = effect;
                if (we.noBoundFlag) {
                    BlurNode bl = we.blurNode;
                    if (bl != null) {
                        // This is the progress formula taken at fraction 0, which returns the blur
                        // radius to 1.
                        float newRadius = (we.mBlurRadius - 0.0f) * 0f + 1.0f + 0.0f;
                        bl.setBlurRadius(newRadius);
                    }
                    
                }
                return;
            }
        }
    }
    
    @Override
    public void onStart() {
        // Nothing to do on start.
    }
}
