/*
 * Advances the particle emitters of a TimerEffect. Kind 0 steps particleNode by wall-clock time
 * since the first frame, whose time is stored lazily in startTime. Other kinds step lifetimeNode
 * by fraction over a fixed span of 3000. onEnd resets lifetimeNode for every kind.
 */
package app.callbacks;

import app.animation6.EffectCallback;
import app.animation6.EffectLifecycle;
import app.blur.ParticleEmitterNode;
import com.vivo.fastrenderengine.lighteffect.TimerEffect;

public final class TimerCallbacks implements EffectLifecycle, EffectCallback {
    public final TimerEffect timer;
    public final int kind;
    public TimerCallbacks(TimerEffect t, int k) {
        timer = t; kind = k;
    }
    
    @Override
    public void onProgress(float fraction) {
        switch (this.kind) {
            case 0: {
                TimerEffect te = timer;
                ParticleEmitterNode pn = te.particleNode;
                if (pn != null) {
                    long now = System.currentTimeMillis();
                    long start = te.startTime;
                    // startTime 0 means unset, so the first frame stores now and gets elapsed 0,
                    // and later frames measure from that time; this class never clears it.
                    if (start == 0L) {
                        te.startTime = now;
                    }
                    long elapsed = now - te.startTime;
                    pn.update(elapsed);
                }
                return;
            }
            
            default:
                TimerEffect te = timer;
                ParticleEmitterNode pn = te.lifetimeNode;
                if (pn != null) {
                    // For example, fraction 0.5 gives elapsed 1500, whatever the real frame
                    // timing.
                    long elapsed = (long)(fraction * 3000f);
                    pn.update(elapsed);
                }
                return;
        }
    }
    
    @Override
    public void onEnd() {
        TimerEffect te = timer;
        ParticleEmitterNode pn = te.lifetimeNode;
        if (pn != null) {
            // This also runs for kind 0, although that kind steps particleNode during progress,
            // not lifetimeNode.
            pn.reset();
        }
    }
}
