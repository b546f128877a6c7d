/*
 * Runs one of three actions tied to the ViewEffectHolder that is the owner's delegate, chosen by
 * mode. Mode 0 clears a vibrancy effect on the given View, using the holder's colorCount mapped
 * through mapSoundCode. Mode 1 builds, attaches and records an AmbientLightEffect for the View the
 * first time the holder lacks one. Any other mode takes an AmbientLightEffect and queues a
 * ViewEffectConsumer in mode 0 for it through withView. The holder keeps only a WeakReference to a
 * created effect, so it does not keep the effect alive.
 */
package alert;

import android.view.View;

import app.json.CommonUtils;
import app.registry.EffectAttacher;
import com.vivo.ai.skillkit.client.ClientUtils;
import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;
import editlayout.MultiDelegate;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

public final class AmbientAddConsumer implements Consumer {

    /**
     * Its delegate field is cast to ViewEffectHolder in every mode, so it must hold one when
     * accept runs.
     */
    public final MultiDelegate owner;

    /**
     * 0 and 1 take a View argument; any other value takes an AmbientLightEffect, and a wrong
     * argument type fails with ClassCastException.
     */
    public final int mode;

    public AmbientAddConsumer(MultiDelegate owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void accept(Object obj) {
        switch (mode) {
            case 0: {
                MultiDelegate outerHolder = owner;
                View view = (View) obj;
                ViewEffectHolder viewEffectHolder = (ViewEffectHolder) outerHolder.delegate;
                ClientUtils.clearVibrancyEffect(view, ClientUtils.mapSoundCode(viewEffectHolder.colorCount), 1);
                break;
            }
            case 1: { // creates the ambient light effect once per holder
                View view = (View) obj;
                ViewEffectHolder viewEffectHolder = (ViewEffectHolder) owner.delegate;
                WeakReference weakReference = viewEffectHolder.ambientLightRef;
                String str = viewEffectHolder.tag;
                // The test is on the reference itself, not on what it points to, so once set,
                // later calls do nothing even if the effect has since been collected.
                if (weakReference == null) {
                    // An effect is created only when this check on the view's context passes;
                    // otherwise the else branch logs the holder's tag and nothing is attached.
                    if (com.bumptech.glide.CommonUtilsAliases.P(view.getContext())) {
                        AmbientLightEffect ambientLightEffect = new AmbientLightEffect(view.getContext());
                        // The holder's colorCount is passed to attach along with the view and the
                        // new effect.
                        EffectAttacher.attach(view, ambientLightEffect, viewEffectHolder.colorCount);
                        CommonUtils.invokeMethodSafely(view, "setClipToBounds", new Class[]{Boolean.TYPE}, new Object[]{false});
                        ambientLightEffect.setName(str + "#AmbientLightEffect");
                        // Queues mode 2 of EffectActionConsumer so the new effect picks up the
                        // holder's shared animation dispatcher and level.
                        viewEffectHolder.withView(new EffectActionConsumer(viewEffectHolder, 2, ambientLightEffect));
                        // Recorded only after attaching and queuing, so a failure in those steps
                        // leaves the reference null and a later call tries again.
                        viewEffectHolder.ambientLightRef = new WeakReference(ambientLightEffect);
                    } else {
                        app.util3.CommonUtils.appendAndLog(new StringBuilder("addAmbientLight: 当前环境不支持环境光 id:"), str, "ViewEffect");
                    }
                }
                break;
            }
            default: {
                AmbientLightEffect ambientLightEffect = (AmbientLightEffect) obj;
                ((ViewEffectHolder) owner.delegate).withView(new ViewEffectConsumer(ambientLightEffect, 0));
                break;
            }
        }
    }
}
