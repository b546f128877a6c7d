package callback;

import android.view.View;

import ambientlight.drawable.BaseEffectDrawable;
import app.animation6.TickListener;

/**
 * Frame listener of a light effect drawn into a drawable: kind 4 for the diffuse ambient light
 * drawable, kind 5 for the border highlight drawable, kind 6 for the breathing light drawable.
 * Each tick of the effect redraws the view that holds the drawable.
 */
public final class EffectHolder implements TickListener {

    public final int kind;
    public final Object drawable;

    public EffectHolder(int kind, Object drawable) {
        this.kind = kind;
        this.drawable = drawable;
    }

    @Override
    public final void onTick() {
        // All kinds redraw the same way. The view may already be gone, and postInvalidate is
        // used because ticks may come off the UI thread.
        View view = (View) ((BaseEffectDrawable) drawable).viewRef.get();
        if (view != null) {
            view.postInvalidate();
        }
    }
}
