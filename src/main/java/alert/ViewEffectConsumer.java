/*
 * Acts on a View with the captured AmbientLightEffect, chosen by mode. Mode 0 stops the effect and
 * detaches it from the view using the effect's placement. Mode 1 and every other value set
 * vibrancy on the view with the effect's index and the fixed arguments 2, 1 and -1, and only when
 * the effect supports hardware.
 */
package alert;

import android.view.View;

import app.registry.EffectAttacher;
import com.vivo.ai.skillkit.client.ClientUtils;
import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;

import java.util.function.Consumer;

public final class ViewEffectConsumer implements Consumer {

    public final AmbientLightEffect effect;

    /**
     * 0 removes the effect; 1 and any other value take the identical vibrancy path.
     */
    public final int mode;

    public ViewEffectConsumer(AmbientLightEffect effect, int mode) {
        this.mode = mode;
        this.effect = effect;
    }

    @Override
    public final void accept(Object obj) {
        int i2;
        switch (mode) {
            case 0: { // stop + detach
                AmbientLightEffect baseCanvasEffect = effect;
                View view = (View) obj;
                baseCanvasEffect.stop();
                EffectAttacher.detach(baseCanvasEffect.placement, view);
                break;
            }
            case 1: {
                AmbientLightEffect baseCanvasEffect = effect;
                View view = (View) obj;
                // Without hardware support nothing is done and the view is left as it was.
                if (baseCanvasEffect.supportsHardware) {
                    i2 = baseCanvasEffect.index;
                    ClientUtils.setVibrancyEffect(view, i2, 2, 1, -1);
                }
                break;
            }
            default: {
                AmbientLightEffect baseCanvasEffect = effect;
                View view = (View) obj;
                if (baseCanvasEffect.supportsHardware) {
                    i2 = baseCanvasEffect.index;
                    ClientUtils.setVibrancyEffect(view, i2, 2, 1, -1);
                }
                break;
            }
        }
    }
}
