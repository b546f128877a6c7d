/*
 * Runs one of two call sequences on an AmbientLightEffect for a given effect id, chosen by mode.
 * Mode 0 hands effect.v an AnimationEndRunnable built from the owner drawable; every other mode
 * first passes a ViewEffectConsumer to owner.runIfViewAlive and then calls effect.z.
 */
package app.ambientlight;

import alert.ViewEffectConsumer;

import ambientlight.drawable.AnimationEndRunnable;

import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;

import java.util.function.Consumer;

public final class AmbientLightAction implements Consumer<AmbientLightEffect> {
    public final int mode;
    public final AmbientLightDrawable owner;
    public final int effectId;

    public AmbientLightAction(AmbientLightDrawable owner, int effectId, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.effectId = effectId;
    }

    @Override
    public void accept(AmbientLightEffect effect) {
        switch (mode) {
            case 0:
                AnimationEndRunnable callback = new AnimationEndRunnable(this.owner, 1, effect);
                effect.v(this.effectId, callback);
                return;
            // Any mode other than 0, not only 1, lands here.
            default:
                ViewEffectConsumer effectConsumer = new ViewEffectConsumer(effect, 2);
                this.owner.runIfViewAlive(effectConsumer);
                effect.z(this.effectId);
        }
    }
}
