/*
 * Drives the blur, size, scaleX and fill gradient of one CircleSurfaceLightEffect from animation
 * fractions, and the kind number picks the property each instance animates. Several kinds pass
 * values to each other through fields on the effect. Kind 2 and the default kind write centerX,
 * and kind 6 writes centerY; kind 3 then shrinks from those toward the normalised size of 50. Kind
 * 8 writes offsetX, and kind 9 captures it into offsetY at fraction 0 and decays from there.
 * Writes to the gradient layer and stroke shader are skipped when the value has not changed, and
 * onStart sets scaleY to the normalised 50, which is also where the default kind starts.
 */
package app.callbacks;

import app.analytics.DeviceHelper;
import app.animation6.AnimationDispatcher;
import app.animation6.EffectCallback;
import app.animation6.EffectLifecycle;
import app.animation6.StartListener;
import app.calvatra.BreathLayer;
import com.bumptech.glide.MathUtils;
import com.vivo.fastrenderengine.lighteffect.CircleSurfaceLightEffect;
import graphics.EdgeUniforms;
import graphics.StrokeShader;

public final class CircleLightCallbacks implements EffectCallback, EffectLifecycle, StartListener {
    public final CircleSurfaceLightEffect effect;
    /**
     * onProgress handles kinds 1, 2, 3, 6, 7, 8, 9 and a default. onEnd handles 0 and 4, and its
     * default does nothing. onStart ignores the kind.
     */
    public final int kind;
    public CircleLightCallbacks(CircleSurfaceLightEffect e, int k) {
        effect = e; kind = k;
    }
    
    @Override
    public void onProgress(float fraction) {
        CircleSurfaceLightEffect ce = effect;
        switch (this.kind) {
            case 1: {
                // At fraction 0 the ring blur is cleared directly and the curve is not evaluated.
                if (fraction == 0f) {
                    ce.ringEffect.setBlurRadius(0f);
                } else {
                    float t = fraction;
                    float p0 = 0f;
                    float p1 = 0f;
                    float p3 = ce.innerRadius;
                    float result = MathUtils.cubicBezier(p3, p1, t, p0);
                    // The Bezier result, with innerRadius as its first argument, is divided by 5
                    // to give the blur radius.
                    float newBlur = result / 5f;
                    ce.ringEffect.setBlurRadius(newBlur);
                }
                return;
            }
            
            case 2: {
                // At fraction 0 centerX is left as it was, so the previous value stays until the
                // first nonzero frame.
                if (fraction != 0f) {
                    // The size runs from 68.75 toward outerRadius before it is normalised; for
                    // example, outerRadius 100 at fraction 0.5 gives 84.375.
                    float range = ce.outerRadius - 68.75f;
                    float progressed = fraction * range;
                    float newVal = 68.75f + progressed;
                    float normalized = ce.normalizeSize(newVal);
                    ce.centerX = normalized;
                    BreathLayer gl = ce.gradientLayer;
                    // scaleY is written only when it changes, and the same guard is used for every
                    // layer write in this class.
                    if (gl.scaleY != normalized) {
                        gl.scaleY = normalized;
                    }
                    
                }
                return;
            }
            
            case 3: {
                StrokeShader ps = ce.gradient;
                float cross = ce.normalizeSize(50.0f);
                float cx = ce.centerX;
                // blend moves centerX toward the normalised 50. Fraction 0 keeps cx, and fraction
                // 1 gives exactly cross.
                float diff = cx - cross;
                float blend = diff * fraction;
                float newRX = cx - blend;
                BreathLayer gl = ce.gradientLayer;
                if (gl.scaleY != newRX) {
                    gl.scaleY = newRX;
                }
                
                // The y radius is reduced by the same blend, which comes from the x difference, so
                // at fraction 1 it equals centerY - (centerX - cross).
                float newRy = ce.centerY - blend;
                if (newRy != ps.radius) {
                    ps.radius = newRy;
                    // The cached radius and the shader uniform are updated together, which keeps
                    // the equality check above in step with the shader.
                    EdgeUniforms.setCornerRadius(ps, newRy);
                }
                
                float inner = ce.offsetX;
                // ix falls linearly from offsetX to 0. offsetX itself is not written here, so this
                // reads whatever kind 8, kind 9 or the kind 4 end left behind.
                float ix = inner - fraction * inner;
                float is = ce.minScale * ix;
                float outer = is * 2.0f;
                // Kinds 8 and 9 use the same argument pattern: the value twice, then twice
                // minScale times the value, then minScale times the value, then 0.
                ps.setFillGradientAlpha(ix, ix, outer, is, 0.0f);
                return;
            }
            
            case 6: {
                if (fraction != 0f) {
                    // This mirrors kind 2 on the y axis: it runs from 68.75 toward maxRadius and
                    // stores the result in centerY and the shader's corner radius.
                    float range = ce.maxRadius - 68.75f;
                    float progressed = fraction * range;
                    float newVal = 68.75f + progressed;
                    float normalized = ce.normalizeSize(newVal);
                    ce.centerY = normalized;
                    StrokeShader gp = ce.gradient;
                    if (normalized != gp.radius) {
                        gp.radius = normalized;
                        EdgeUniforms.setCornerRadius(gp, normalized);
                    }
                    
                }
                return;
            }
            
            case 7: {
                // Rotation runs from a quarter turn backwards as fraction grows.
                BreathLayer gl = ce.gradientLayer;
                // At fraction 1 scaleX becomes 0.7853982 - 4.4505897 = -3.6651915; fraction 0 sets
                // the start value without the multiply.
                if (fraction == 0d) {
                    float newRot = 0.7853982f;
                    if (gl.scaleX != newRot) {
                        gl.scaleX = newRot;
                    }
                    
                } else {
                    float delta = -4.4505897f * fraction;
                    float newRot = 0.7853982f + delta;
                    if (gl.scaleX != newRot) {
                        gl.scaleX = newRot;
                    }
                    
                }
                return;
            }
            
            case 8: {
                // offsetX grows linearly to 40 at fraction 1, and the fill alpha is built from it
                // in the same way as in kind 3.
                float newVal = 40f * fraction;
                ce.offsetX = newVal;
                StrokeShader gp = ce.gradient;
                float is = ce.minScale * newVal;
                float outer = is * 2.0f;
                gp.setFillGradientAlpha(newVal, newVal, outer, is, 0.0f);
                return;
            }
            
            case 9: {
                // The first frame stores the current offsetX as the start value and does not touch
                // the gradient. Later frames decay offsetX from that start value and reach 0 at
                // fraction 1.
                if (fraction == 0f) {
                    ce.offsetY = ce.offsetX;
                } else {
                    float oy = ce.offsetY;
                    float newVal = oy - fraction * oy;
                    ce.offsetX = newVal;
                    StrokeShader gp = ce.gradient;
                    float is = ce.minScale * newVal;
                    float outer = is * 2.0f;
                    gp.setFillGradientAlpha(newVal, newVal, outer, is, 0.0f);
                }
                return;
            }
            
            default: {
                float t = fraction;
                // The default kind moves the size from 50 up to 68.75, which is the value kinds 2
                // and 6 grow from.
                float rng = 18.75f;
                float prog = t * rng;
                float newVal = prog + 50.0f;
                float normalized = ce.normalizeSize(newVal);
                ce.centerX = normalized;
                BreathLayer gl = ce.gradientLayer;
                if (gl.scaleY != normalized) {
                    gl.scaleY = normalized;
                }
                return;
            }
        }
    }
    
    @Override
    public void onEnd() {
        CircleSurfaceLightEffect ce = effect;
        switch (this.kind) {
            case 0: {
                // Kind 0 logs the end of the diffusion and sets the dispatcher's frame rate to 60.
                DeviceHelper.logDebug("CircleSurfaceLightEffect", "diffusion in animation end; id:" + ce.name);
                ((AnimationDispatcher) ce.dispatcher.animDispatcher).setFrameRate(60);
                return;
            }
            
            case 4: {
                // Zeroing both fields means the next run of kind 3 reads centerX 0, and kind 9
                // captures 0 as its start value.
                ce.centerX = 0f;
                ce.offsetX = 0f;
                return;
            }
            
            default:
                return;
        }
    }
    
    @Override
    public void onStart() {
        CircleSurfaceLightEffect ce = effect;
        BreathLayer gl = ce.gradientLayer;
        // scaleY is set before any frame arrives, matching what the default kind sets at fraction
        // 0.
        float normalized = ce.normalizeSize(50.0f);
        if (gl.scaleY != normalized) {
            gl.scaleY = normalized;
        }
    }
}
