/*
 * Listener whose kind selects what each animation tick does to a BaseGlowView. Kind 0 fades alpha
 * up and kind 1 fades it down, clamped to the range 0 to 1, and each applies the new alpha before
 * refreshing blur. Every other kind only refreshes blur. onEnd stops the view only for kind 2.
 */
package render.shutter;

import app.animation6.EffectCallback;
import app.animation6.FloatListener;
import com.vivo.fastrenderengine.glow.BaseGlowView;

public final class ActionDispatcher implements FloatListener, EffectCallback {

    /** Selects the case body inside {@link #onUpdate} / {@link #onEnd}. */
    public final int kind;
    public final BaseGlowView target;

    public ActionDispatcher(BaseGlowView target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onUpdate(int remainingMs, float elapsed) {
        switch (kind) {
            case 0: {
                // Each tick adds remainingMs / 350, so a fade from 0 to 1 takes 350 ms of summed
                // ticks; a 16 ms tick adds about 0.046.
                target.alpha = Math.min(1.0f, target.alpha + remainingMs / 350.0f);
                target.applyAlpha(target.alpha);
                target.updateBlur();
                break;
            }
            case 1: {
                // Fading out is slower: 1000 ms of summed ticks takes alpha from 1 to 0, and
                // Math.max stops it at 0.
                target.alpha = Math.max(0.0f, target.alpha - remainingMs / 1000.0f);
                target.applyAlpha(target.alpha);
                target.updateBlur();
                break;
            }
            case 3: {
                target.updateBlur();
                break;
            }
            default: {
                target.updateBlur();
                break;
            }
        }
    }

    @Override
    public void onEnd() {
        switch (kind) {
            case 2: {
                target.stop();
                break;
            }
            default: {
                break;
            }
        }
    }
}
