package app.ambientlight;

import com.vivo.systemlighteffect.jalnetor.BreathInnerLightEffect;

import java.util.function.Consumer;

/**
 * Passes the view's new and old size to the breath light effect, which resizes its shader.
 */
public final class EffectResize implements Consumer<BreathInnerLightEffect> {
    public final int width;
    public final int height;
    public final int oldWidth;
    public final int oldHeight;

    public EffectResize(int width, int height, int oldWidth, int oldHeight) {
        this.width = width;
        this.height = height;
        this.oldWidth = oldWidth;
        this.oldHeight = oldHeight;
    }

    @Override
    public void accept(BreathInnerLightEffect effect) {
        effect.setSize(width, height, oldWidth, oldHeight);
    }
}
