/*
 * Applies a captured float to an AmbientLightEffect for the captured int id. Variants 0, 1 and 2
 * each pass the int and the float to x. Any other variant skips x and writes the float straight
 * into the progress field of the node registered under that id in the effect registry's nodes map.
 */
package alert;

import ambient.AmbientEffectNode;
import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;

import java.util.HashMap;
import java.util.function.Consumer;

public final class FloatUpdateConsumer implements Consumer {

    public final float f;

    public final int i;

    /**
     * 0, 1 and 2 behave identically; only a value outside them takes the node path.
     */
    public final int variant;

    public FloatUpdateConsumer(float f, int i, int variant) {
        this.variant = variant;
        this.f = f;
        this.i = i;
    }

    @Override
    public final void accept(Object obj) {
        float value;
        switch (variant) {
            case 0: {
                value = this.f;
                ((AmbientLightEffect) obj).x(this.i, value);
                break;
            }
            case 1: {
                value = this.f;
                ((AmbientLightEffect) obj).x(this.i, value);
                break;
            }
            case 2: {
                value = this.f;
                ((AmbientLightEffect) obj).x(this.i, value);
                break;
            }
            default: { // sets progress on the node registered under i
                float value2 = this.f;
                HashMap hashMap = (HashMap) ((AmbientLightEffect) obj).effectRegistry.nodes;
                // The int is autoboxed to Integer for the map lookup, so it must match the key
                // type the nodes map was filled with.
                AmbientEffectNode ambientEffectNode = (AmbientEffectNode) hashMap.get(this.i);
                // An id with no registered node is ignored without any log.
                if (ambientEffectNode != null) {
                    ambientEffectNode.progress = value2;
                }
                break;
            }
        }
    }
}
