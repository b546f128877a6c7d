package ambientlight.drawable;

import alert.ViewEffectConsumer;

import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;

import java.util.function.Consumer;

// Consumer with action param: kind 0 shows the effect, any other kind hides it
public final class ActionConsumer implements Consumer {
    public final int kind;
    public final AmbientLightDrawable drawable;
    public final int action;
    public ActionConsumer(AmbientLightDrawable drawable, int action, int kind) {
        this.kind = kind;
        this.drawable = drawable;
        this.action = action;
    }

    @Override
    public void accept(Object effectObj) {
        // The argument must be an AmbientLightEffect, or the cast throws ClassCastException.
        AmbientLightEffect effect = (AmbientLightEffect) effectObj;
        switch (kind) {
            case 0:
                // Kind 0 first runs ViewEffectConsumer on the view if it is still reachable, then
                // shows the effect.
                ViewEffectConsumer viewConsumer = new ViewEffectConsumer(effect, 1);
                drawable.runIfViewAlive(viewConsumer);
                effect.z(action);
                break;
            default:
                // Any other kind hides the effect and passes a kind 0 AnimationEndRunnable as the
                // end callback.
                AnimationEndRunnable callback = new AnimationEndRunnable(drawable, 0, effect);
                effect.v(action, callback);
                break;
        }
    }
}
