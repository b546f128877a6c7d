package surface;

import android.view.Surface;

/**
 * The surface an effect renderer draws on; released together with the renderer.
 */
public class EffectSurface {
    public final Surface surface;

    public EffectSurface(Surface surface) {
        this.surface = surface;
    }

    public void release() {
        surface.release();
    }
}
