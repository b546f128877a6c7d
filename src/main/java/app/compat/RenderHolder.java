/*
 * An EffectCallback whose onEnd only casts the held object to SurfaceLayerEffect and calls
 * getClass on it, with no other effect.
 */
package app.compat;

import app.animation6.EffectCallback;
import com.vivo.fastrenderengine.effect2.SurfaceLayerEffect;

public final class RenderHolder implements EffectCallback {

    public final Object mTarget;

    public RenderHolder(Object abstractBaseEffect) {
        this.mTarget = abstractBaseEffect;
    }

    @Override
    public void onEnd() {
        SurfaceLayerEffect e = (SurfaceLayerEffect)mTarget;
        e.getClass();
    }

}
