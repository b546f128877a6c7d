/*
 * Handles animation and resize events for one WavesBoundScanLightEffect, and the kind number
 * chooses what each callback does. Progress frames step the border emitter, fade the wave shader,
 * advance wave state with HDR and a one-time emitter boost, or grow the blur radius; end callbacks
 * undo these. For a kind 1 instance, onStart and onEnd bracket the run with the blur node standing
 * in for the wave node. Both size branches take waveWidth and waveHeight from the new size minus
 * top, resize the wave and blur nodes, and reinitialize wave parameters.
 */
package app.callbacks;

import android.graphics.Paint;

import app.analytics.DeviceHelper;
import app.animation6.EffectCallback;
import app.animation6.EffectLifecycle;
import app.animation6.StartListener;
import app.blur.BlurNode;
import app.blur.ParticleEmitterNode;
import app.blur.RoundRectNode;
import app.blur.SizeListener;
import app.util2.CommonUtils;
import com.bumptech.glide.MathUtils;
import com.vivo.fastrenderengine.lighteffect.WavesBoundScanLightEffect;
import graphics.GradientUniforms;
import shader.effect.ThemedShader;

public final class WavesBoundCallbacks implements EffectLifecycle, SizeListener, EffectCallback, StartListener {
    public final WavesBoundScanLightEffect effect;
    /**
     * onProgress handles kinds 0, 4, 7 and a default; onEnd handles 1, 5 and a default;
     * onSizeChanged handles 2 and a default; onStart handles 6 and a default.
     */
    public final int kind;
    public WavesBoundCallbacks(WavesBoundScanLightEffect e, int k) {
        effect = e; kind = k;
    }
    
    @Override
    public void onProgress(float fraction) {
        switch (this.kind) {
            case 0: {
                WavesBoundScanLightEffect we = effect;
                int dur = we.scanDuration;
                ParticleEmitterNode bn = we.borderNode;
                if (bn != null) {
                    // Elapsed time is scanDuration × fraction truncated, and the direction swings
                    // with t × dur plus a random Y offset, as in the panel's kind 0.
                    long elapsed = (long)(dur * fraction);
                    bn.update(elapsed);
                    double t = fraction;
                    float newDirX = (float)Math.sin(0.3141592653589793 * t * dur);
                    float newDirY = (float)Math.sin(t * 0.6283185307179586 * dur) + (float)Math.random();
                    bn.fixedDirX = newDirX;
                    bn.fixedDirY = newDirY;
                }
                return;
            }
            
            case 4: {
                // The cap stops the alpha at 0 instead of going below when fraction passes 1; for
                // example, dayScale 0.8 at fraction 0.5 gives 0.4.
                float clamped = fraction > 1f ? 1f : fraction;
                WavesBoundScanLightEffect we = effect;
                ThemedShader shader = we.waveShader;
                if (shader != null) {
                    float a = 1f - clamped;
                    float newAlpha = we.dayScale * a;
                    GradientUniforms.setAlpha(shader, newAlpha);
                }
                return;
            }
            
            case 7: {
                WavesBoundScanLightEffect we = effect;
                // Wave state advances on every frame, whether or not the boost and HDR branches
                // below run.
                we.updateWaveState(fraction);
                
                // waveFlag is set only below and never cleared in this class, so the boost fires
                // at most once.
                if (!we.waveFlag) {
                    int ph = we.waveHeight;
                    if (ph > 0) {
                        float threshold = 0.88f * ph;
                        // For a positive height this reduces to fraction ≥ 0.88; for example, ph
                        // 500 triggers at fraction × ph = 440.
                        if (fraction * ph >= threshold) {
                            we.waveFlag = true;
                            ParticleEmitterNode pn = we.borderNode;
                            if (pn != null) {
                                // Rate 150 and group 10000 apply only when borderNode exists, but
                                // the latch has already been set either way.
                                pn.emitRate = 150;
                                we.playTogether(10000);
                            }
                            
                        }
                    }
                }
                
                // Night mode skips HDR here, and the default onEnd skips its HDR reset in the same
                // way.
                if (we.nightMode) {
                } else {
                    float hdrValue = MathUtils.cubicBezier(1.0f, fraction, we.nightScale, 1.0f);
                    Paint p = we.wavePaint;
                    if (p != null) {
                        CommonUtils.setPaintHdrInfo(p, true, hdrValue);
                    }
                    
                }
                return;
            }
            
            default: {
                float clamped = fraction > 1f ? 1f : fraction;
                WavesBoundScanLightEffect we = effect;
                BlurNode bn = we.blurNode;
                if (bn != null) {
                    // The radius runs from 1 at fraction 0 to mBlurRadius + 1 at fraction 1.
                    float newRadius = (we.mBlurRadius - 0.0f) * clamped + 1.0f + 0.0f;
                    bn.setBlurRadius(newRadius);
                }
                return;
            }
        }
    }
    
    @Override
    public void onEnd() {
        switch (this.kind) {
            case 1: {
                WavesBoundScanLightEffect we = effect;
                BlurNode bn = we.blurNode;
                if (bn != null) {
                    // This is the default progress formula taken at fraction 0, which gives a blur
                    // radius of 1.
                    float newRadius = (we.mBlurRadius - 0.0f) * 0f + 1.0f + 0.0f;
                    bn.setBlurRadius(newRadius);
                }
                
                WavesBoundScanLightEffect we2 = effect;
                // Removes the blur node and puts the wave node back, which reverses the swap made
                // by the default onStart.
                we2.removeChild(we2.blurNode);
                we2.addChild(we2.waveNode);
                return;
            }
            
            case 5: {
                WavesBoundScanLightEffect we = effect;
                ThemedShader shader = we.waveShader;
                if (shader != null) {
                    // Sets the alpha that kind 4's fade reaches at fraction 1, after which wave
                    // state is reset to 0.
                    float newAlpha = we.dayScale * 0f;
                    GradientUniforms.setAlpha(shader, newAlpha);
                }
                
                effect.updateWaveState(0f);
                return;
            }
            
            default: {
                WavesBoundScanLightEffect we = effect;
                if (we.nightMode) {
                } else {
                    Paint p = we.wavePaint;
                    if (p != null) {
                        // This call uses value 1 and undoes the HDR setting that kind 7 applies
                        // during progress.
                        CommonUtils.setPaintHdrInfo(p, false, 1.0f);
                    }
                    
                }
                return;
            }
        }
    }
    
    @Override
    public void onSizeChanged(int newW, int newH, int oldW, int oldH) {
        switch (this.kind) {
            case 2: {
                DeviceHelper.logDebug("WavesBoundScanLightEffect", "[setOnSizeChangedListener] mScanNode w:" + newW + ", h:" + newH);
                WavesBoundScanLightEffect we = effect;
                we.waveWidth = newW;
                // The wave height excludes the effect's top offset; for example, newH 300 with top
                // 20 gives 280.
                int newWaveHeight = newH - we.top;
                we.waveHeight = newWaveHeight;
                
                WavesBoundScanLightEffect we2 = effect;
                ParticleEmitterNode bn = we2.borderNode;
                if (bn != null) {
                    int mw = we2.waveWidth;
                    // The box is waveWidth by 10 with a spawn range of half the width by 5, the
                    // same layout as the panel emitter.
                    bn.boxWidth = mw;
                    bn.boxHeight = 10f;
                    bn.spawnRangeX = bn.boxWidth / 2f;
                    bn.spawnRangeY = 5f;
                }
                
                WavesBoundScanLightEffect we3 = effect;
                RoundRectNode waveNode = we3.waveNode;
                if (waveNode != null) {
                    waveNode.width = we3.waveWidth;
                    // The local newWaveHeight is used here and equals the waveHeight just stored.
                    waveNode.height = newWaveHeight;
                    float cornerR = we3.cornerRadius;
                    waveNode.cornerRadiusX = cornerR;
                    waveNode.cornerRadiusY = cornerR;
                }
                
                WavesBoundScanLightEffect we4 = effect;
                BlurNode blurBoundNode = we4.blurNode;
                if (blurBoundNode != null) {
                    // The blur node is placed at the effect's left and top and sized to the wave
                    // area.
                    float left = we4.getLeft();
                    float top = we4.getTop();
                    blurBoundNode.setPosition(left, top);
                    int mw3 = we4.waveWidth;
                    int mh = we4.waveHeight;
                    blurBoundNode.setSize(mw3, mh);
                }
                
                WavesBoundScanLightEffect we5 = effect;
                // Wave parameters are reinitialized only after every node has its new size.
                we5.initWaveParams();
                return;
            }
            
            default:
                // This branch matches kind 2 except that the border emitter is not resized.
                DeviceHelper.logDebug("WavesBoundScanLightEffect", "[setOnSizeChangedListener] mBlurNode w:" + newW + ", h:" + newH);
                WavesBoundScanLightEffect we = effect;
                we.waveWidth = newW;
                int newWaveHeight = newH - we.top;
                we.waveHeight = newWaveHeight;
                WavesBoundScanLightEffect we2 = effect;
                RoundRectNode waveNode = we2.waveNode;
                if (waveNode != null) {
                    waveNode.width = we2.waveWidth;
                    waveNode.height = newWaveHeight;
                    float cornerR = we2.cornerRadius;
                    waveNode.cornerRadiusX = cornerR;
                    waveNode.cornerRadiusY = cornerR;
                }
                
                WavesBoundScanLightEffect we3 = effect;
                BlurNode blurNode = we3.blurNode;
                if (blurNode != null) {
                    float left = we3.getLeft();
                    float top = we3.getTop();
                    blurNode.setPosition(left, top);
                    int mw = we3.waveWidth;
                    int mh = we3.waveHeight;
                    blurNode.setSize(mw, mh);
                }
                
                WavesBoundScanLightEffect we4 = effect;
                we4.initWaveParams();
                return;
        }
    }
    
    @Override
    public void onStart() {
        switch (this.kind) {
            case 6:
                // Nothing to do on start for this kind.
                return;
            
            default: {
                WavesBoundScanLightEffect we = effect;
                // Takes out the wave node and adds the blur node; kind 1's onEnd swaps them back.
                we.removeChild(we.waveNode);
                we.addChild(we.blurNode);
                return;
            }
        }
    }
}
