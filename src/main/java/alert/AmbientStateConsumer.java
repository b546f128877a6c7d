/*
 * Applies one of two actions to the given AmbientLightEffect for the captured effectId. Mode 0
 * hands effectId and a new ActionDispatcher, built in its mode 1 around the owner and the effect,
 * to the effect's v method. Any other mode first queues an EffectActionConsumer in mode 0 on the
 * owner's ViewEffectHolder, which sets vibrancy on the view when the effect supports hardware, and
 * then passes effectId to z.
 */
package alert;

import app.delegate.ActionDispatcher;
import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;
import editlayout.MultiDelegate;

import java.util.function.Consumer;

public final class AmbientStateConsumer implements Consumer {

    public final MultiDelegate owner;

    public final int effectId;

    /**
     * 0 selects the dispatcher path; every other value selects the vibrancy-then-z path.
     */
    public final int mode;

    public AmbientStateConsumer(MultiDelegate owner, int effectId, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.effectId = effectId;
    }

    @Override
    public final void accept(Object obj) {
        int i2 = mode;
        AmbientLightEffect ambientLightEffect = (AmbientLightEffect) obj;
        switch (i2) {
            case 0: {
                MultiDelegate multiDelegate = owner;
                // getClass has no use here beyond throwing NullPointerException when owner is
                // null.
                multiDelegate.getClass();
                ActionDispatcher actionDispatcher = new ActionDispatcher(multiDelegate, 1, ambientLightEffect);
                ambientLightEffect.v(this.effectId, actionDispatcher);
                break;
            }
            default: {
                MultiDelegate multiDelegate = owner;
                ((ViewEffectHolder) multiDelegate.delegate).withView(new EffectActionConsumer(multiDelegate, 0, ambientLightEffect));
                ambientLightEffect.z(this.effectId);
                break;
            }
        }
    }
}
