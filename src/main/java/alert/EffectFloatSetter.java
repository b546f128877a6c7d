/*
 * Applies one float value to a light effect. The action code chooses which effect type the
 * accepted object is cast to and which setter receives the value. Code and value are both fixed at
 * construction, so one instance can be applied to many effects through Consumer-based calls. Codes
 * 3 and 4 behave the same, and any code other than 0 to 5 sets intensity on a
 * BreathInnerLightEffect.
 */
package alert;

import android.graphics.Paint;

import com.vivo.fastrenderengine.mirozo.MiroZoEffect;
import com.vivo.systemlighteffect.jalnetor.BreathInnerLightEffect;
import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;
import com.vivo.systemlighteffect.meshgradient.v2.MeshGradientEffect;

import java.util.function.Consumer;

public final class EffectFloatSetter implements Consumer {
    public final int action;
    public final float value;

    public EffectFloatSetter(int action, float value) {
        this.action = action;
        this.value = value;
    }

    @Override
    public final void accept(Object obj) {
        int action = this.action;
        float f = this.value;
        switch (action) {
            case 0:
                ((BorderHighLightEffect) obj).setCornerRadius(f, f);
                return;
            case 1:
                ((MeshGradientEffect) obj).setIntensity(f);
                return;
            case 2:
                ((MiroZoEffect) obj).setIntensity(f);
                return;
            case 3:
                BorderHighLightEffect borderHighLightEffect = (BorderHighLightEffect) obj;
                // The stored width is twice the value, so 3.0 gives 6.0. mStrokeWidth is written
                // even when edgePaint is still null; the paint is updated only if it exists.
                float f2 = f * 2.0f;
                borderHighLightEffect.mStrokeWidth = f2;
                Paint paint = borderHighLightEffect.edgePaint;
                if (paint != null) {
                    paint.setStrokeWidth(f2);
                    return;
                }
                return;
            case 4:
                BorderHighLightEffect borderHighLightEffect2 = (BorderHighLightEffect) obj;
                float f3 = f * 2.0f;
                borderHighLightEffect2.mStrokeWidth = f3;
                Paint paint2 = borderHighLightEffect2.edgePaint;
                if (paint2 != null) {
                    paint2.setStrokeWidth(f3);
                    return;
                }
                return;
            case 5:
                ((BreathInnerLightEffect) obj).setProgress(f);
                return;
            default:
                ((BreathInnerLightEffect) obj).setIntensity(f);
                return;
        }
    }
}
