package edge;

import android.graphics.Canvas;

import app.blur.ChildDrawable;
import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;

/**
 * Drawn before the border's edge node: clips the canvas to the effect's outline, so the edge
 * stroke shows only inside it.
 */
public final class EdgeCallbacks implements ChildDrawable {
    public final BorderHighLightEffect effect;

    public EdgeCallbacks(BorderHighLightEffect effect) {
        this.effect = effect;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!effect.clipPath.isEmpty()) {
            effect.clipCanvasPath(canvas, effect.clipPath);
        }
    }
}
