/*
 * Animates one PanelLightEffect's particle emitter, shader fade, HDR fill paint and sweep blur,
 * and responds when its scan or blur node is resized; the kind number picks the branch in each
 * method. During progress, kind 0 steps the emitter by scan time and swings its direction, and
 * kind 3 fades the glow and the lower gradient together. Kind 5 updates particles, drives HDR and,
 * once progress passes a height-based threshold, switches the emitter to scanWidth and plays group
 * 10000; other kinds grow the sweep blur. onEnd clears the fade for kind 4, turns HDR off and
 * plays group 1002 for kind 6, and resets the blur for every other kind. Both size branches store
 * the effect's width and height in particleCount and particleSize, then size the emitter box, arc
 * node and sweep node before randomizing particles.
 */
package app.callbacks;

import android.graphics.Paint;

import app.analytics.DeviceHelper;
import app.animation6.EffectCallback;
import app.animation6.EffectLifecycle;
import app.blur.BlurNode;
import app.blur.ParticleEmitterNode;
import app.blur.RoundRectNode;
import app.blur.SizeListener;
import app.util2.CommonUtils;
import com.bumptech.glide.MathUtils;
import com.vivo.fastrenderengine.lighteffect.PanelLightEffect;
import graphics.GradientUniforms;
import shader.effect.ThemedShader;

public final class PanelLightCallbacks implements EffectLifecycle, SizeListener, EffectCallback {
    public final PanelLightEffect effect;
    /**
     * Values without a case take each method's default, so, for example, kind 4 grows the blur in
     * onProgress but clears the alpha in onEnd.
     */
    public final int kind;
    public PanelLightCallbacks(PanelLightEffect e, int k) {
        effect = e; kind = k;
    }
    
    @Override
    public void onProgress(float fraction) {
        switch (this.kind) {
            case 0: {
                PanelLightEffect pe = effect;
                int dur = pe.scanDuration;
                ParticleEmitterNode pn = pe.particleNode;
                if (pn != null) {
                    // Elapsed time is scanDuration scaled by fraction and truncated to a long; for
                    // example, 2000 × 0.25 gives 500.
                    long elapsed = (long)(dur * fraction);
                    pn.update(elapsed);
                    double t = fraction;
                    // Direction X oscillates with the product t × dur. Y oscillates at twice that
                    // rate and adds a Math.random offset in [0, 1), so it varies between frames
                    // even at the same fraction.
                    float newDirX = (float)Math.sin(0.3141592653589793 * t * dur);
                    float newDirY = (float)Math.sin(t * 0.6283185307179586 * dur) + (float)Math.random();
                    pn.fixedDirX = newDirX;
                    pn.fixedDirY = newDirY;
                }
                return;
            }
            
            case 3: {
                PanelLightEffect pe = effect;
                ThemedShader shader = pe.particleShader;
                if (shader != null) {
                    // Both the alpha and the lower gradient factor fall linearly from glowFade and
                    // minAlpha to 0 as fraction goes from 0 to 1.
                    float a = 1f - fraction;
                    float newAlpha = pe.glowFade * a;
                    GradientUniforms.setAlpha(shader, newAlpha);
                    ThemedShader shader2 = pe.particleShader;
                    float newMin = pe.minAlpha * a;
                    GradientUniforms.setDownGradientFactor(shader2, newMin);
                }
                return;
            }
            
            case 5: {
                PanelLightEffect pe = effect;
                // This branch sets isNightMode itself once the threshold is crossed, so later
                // frames skip the check; nothing in this class clears it.
                if (pe.isNightMode) {
                } else {
                    int ps = pe.particleSize;
                    // A particleSize of 0 or less, such as a zero-height node, skips the threshold
                    // check.
                    if (ps > 0) {
                        // The check passes once ps × fraction × 1.15 - 0.5 × fraction reaches ps.
                        // For ps 100 that needs fraction ≥ 100 / 114.5 ≈ 0.873. For ps 3 or less
                        // it is never reached by fraction 1.
                        float ratio = ps * fraction * 1.15f - 0.5f * fraction;
                        float psF = (float) ps;
                        if (ratio >= psF) {
                            pe.isNightMode = true;
                            ParticleEmitterNode pn = pe.particleNode;
                            if (pn != null) {
                                // The rate change and group 10000 happen only when particleNode
                                // exists, but the latch above has already been set either way.
                                pn.emitRate = pe.scanWidth;
                                pe.playTogether(10000);
                            }
                        }
                    }
                }
                
                PanelLightEffect pe2 = effect;
                // Particle updates get fraction capped at 1, while the HDR curve below gets it
                // uncapped.
                float clampedFraction = fraction > 1.0f ? 1.0f : fraction;
                pe2.updateParticles(clampedFraction);
                
                PanelLightEffect pe3 = effect;
                float glowSize = pe3.glowStrength;
                // HDR is driven only for a positive glowStrength, and kind 6's onEnd turns it off
                // again.
                if (glowSize > 0.0f) {
                    float t = fraction;
                    float ampl = 1.0f;
                    float period = 1.0f;
                    float base = glowSize;
                    float hdrValue = MathUtils.cubicBezier(period, t, base, ampl);
                    Paint p = pe3.fillPaint;
                    if (p != null) {
                        CommonUtils.setPaintHdrInfo(p, true, hdrValue);
                    }
                    
                }
                return;
            }
            
            default: {
                PanelLightEffect pe = effect;
                BlurNode bn = pe.sweepNode;
                if (bn != null) {
                    // The sweep blur runs from 1 at fraction 0 to arcRadius + 1 at fraction 1.
                    float newRadius = pe.arcRadius * fraction + 1.0f;
                    bn.setBlurRadius(newRadius);
                }
                return;
            }
        }
    }
    
    @Override
    public void onEnd() {
        switch (this.kind) {
            case 4: {
                // Sets the fade values that kind 3 reaches at fraction 1.
                DeviceHelper.logDebug("PanelSurfaceLightEffect", "alpha animation end.");
                PanelLightEffect pe = effect;
                ThemedShader shader = pe.particleShader;
                if (shader != null) {
                    float newAlpha = pe.glowFade * 0f;
                    GradientUniforms.setAlpha(shader, newAlpha);
                    ThemedShader shader2 = pe.particleShader;
                    float newMin = pe.minAlpha * 0f;
                    GradientUniforms.setDownGradientFactor(shader2, newMin);
                }
                
                PanelLightEffect pe6 = effect;
                // updateParticles gets 0, the lower end of the range that kind 5 passes in.
                pe6.updateParticles(0f);
                return;
            }
            
            case 6: {
                PanelLightEffect pe = effect;
                Paint p = pe.fillPaint;
                if (p != null) {
                    CommonUtils.setPaintHdrInfo(p, false, 1.0f);
                }
                
                DeviceHelper.logDebug("PanelSurfaceLightEffect", "[startAnimation] animationId =3002");
                // Once HDR is off, this end callback plays group 1002.
                pe.playTogether(1002);
                return;
            }
            
            default: {
                PanelLightEffect pe = effect;
                BlurNode bn = pe.sweepNode;
                if (bn != null) {
                    // This is the default progress formula taken at fraction 0, which returns the
                    // sweep blur to 1.
                    float newRadius = pe.arcRadius * 0f + 1.0f;
                    bn.setBlurRadius(newRadius);
                }
                return;
            }
        }
    }
    
    @Override
    public void onSizeChanged(int newW, int newH, int oldW, int oldH) {
        switch (this.kind) {
            // Both size branches end with the same state. Kind 1 sizes the emitter before storing
            // particleCount and particleSize, and the default stores them first, but the emitter
            // reads only newW.
            case 1: {
                DeviceHelper.logDebug("PanelSurfaceLightEffect", "[mScanNode setOnSizeChangedListener] w:" + newW + ", h:" + newH);
                PanelLightEffect pe = effect;
                ParticleEmitterNode pn = pe.particleNode;
                if (pn != null) {
                    pn.boxWidth = newW;
                    // The emitter box is the new width by 10, with a spawn range of half the width
                    // by 5; for example, width 600 gives a 600 × 10 box with range 300 × 5.
                    pn.boxHeight = 10f;
                    pn.spawnRangeX = pn.boxWidth / 2f;
                    pn.spawnRangeY = 5f;
                }
                
                PanelLightEffect pe2 = effect;
                // particleCount and particleSize hold the effect's own width and height rather
                // than newW and newH, and the arc and sweep nodes are sized from them.
                pe2.particleCount = (int)pe2.getWidth();
                PanelLightEffect pe3 = effect;
                pe3.particleSize = (int)pe3.getHeight();
                PanelLightEffect pe4 = effect;
                RoundRectNode arcNode = pe4.arcNode;
                if (arcNode != null) {
                    arcNode.width = pe4.particleCount;
                    arcNode.height = pe4.particleSize;
                    float cornerR = pe4.cornerRadius;
                    arcNode.cornerRadiusX = cornerR;
                    arcNode.cornerRadiusY = cornerR;
                }
                
                PanelLightEffect pe5 = effect;
                BlurNode sw = pe5.sweepNode;
                if (sw != null) {
                    float left = pe5.getLeft();
                    float top = pe5.getTop();
                    // The sweep node is placed at the effect's left and top and given the stored
                    // size.
                    sw.setPosition(left, top);
                    sw.setSize(pe5.particleCount, pe5.particleSize);
                }
                
                PanelLightEffect pe6 = effect;
                // Particles are randomized only after every size above has been stored.
                pe6.randomizeParticles();
                return;
            }
            
            default:
                DeviceHelper.logDebug("PanelSurfaceLightEffect", "[mBlurNode setOnSizeChangedListener] w:" + newW + ", h:" + newH);
                PanelLightEffect pe = effect;
                pe.particleCount = (int)pe.getWidth();
                PanelLightEffect pe2 = effect;
                pe2.particleSize = (int)pe2.getHeight();
                PanelLightEffect pe3 = effect;
                ParticleEmitterNode pn = pe3.particleNode;
                if (pn != null) {
                    pn.boxWidth = newW;
                    pn.boxHeight = 10f;
                    pn.spawnRangeX = pn.boxWidth / 2f;
                    pn.spawnRangeY = 5f;
                }
                
                PanelLightEffect pe4 = effect;
                RoundRectNode arcNode = pe4.arcNode;
                if (arcNode != null) {
                    arcNode.width = pe4.particleCount;
                    arcNode.height = pe4.particleSize;
                    float cornerR = pe4.cornerRadius;
                    arcNode.cornerRadiusX = cornerR;
                    arcNode.cornerRadiusY = cornerR;
                }
                
                PanelLightEffect pe5 = effect;
                BlurNode sw = pe5.sweepNode;
                if (sw != null) {
                    float left = pe5.getLeft();
                    float top = pe5.getTop();
                    sw.setPosition(left, top);
                    sw.setSize(pe5.particleCount, pe5.particleSize);
                }
                
                PanelLightEffect pe6 = effect;
                pe6.randomizeParticles();
                return;
        }
    }
}
