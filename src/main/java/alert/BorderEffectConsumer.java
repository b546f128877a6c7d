/*
 * Builds a view's border highlight effect at most once per ViewEffectHolder. accept receives the
 * view, and the owner's target must be that holder. The holder keeps the effect only by weak
 * reference, and the effect is attached with the holder's color index before an action consumer
 * runs over the holder's view.
 */
package alert;

import android.content.Context;
import android.view.View;

import app.flags.DeviceUtils;
import app.registry.EffectAttacher;

import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

public final class BorderEffectConsumer implements Consumer {
    public final TaggedHolder owner;
    public final Context context;
    public final boolean enabled;

    public BorderEffectConsumer(TaggedHolder owner, Context context, boolean enabled) {
        this.owner = owner;
        this.context = context;
        this.enabled = enabled;
    }

    @Override
    public final void accept(Object o) {
        View view = (View) o;
        ViewEffectHolder target = (ViewEffectHolder) this.owner.target;
        if (target.borderEffectRef == null && DeviceUtils.getInstance().borderLightVersion > 0) {
            BorderHighLightEffect effect = new BorderHighLightEffect(this.context);
            EffectAttacher.attach(view, effect, target.colorIndex);
            effect.setName(target.tag + "#BorderHighLightEffect");
            target.borderEffectRef = new WeakReference(effect);
            target.withView(new EffectActionConsumer(target, 2, effect));
            // This is set after the effect is attached and the action consumer has run, so those
            // steps see the effect's default ignoreInnerType.
            effect.ignoreInnerType = this.enabled;
        }
    }
}
