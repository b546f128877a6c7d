/*
 * Steps a breathing light effect through its phases: the mode picks which progress and end
 * behaviour an instance runs, and each callback acts only while the effect's state matches that
 * phase. Ending state 3 enters state 4 and plays 102. Ending state 4 or state 2 enters state 3 and
 * plays 101. Ending state 5 resets the effect to state 1.
 */
package app.brarizo;

import com.vivo.systemlighteffect.jalnetor.BreathInnerLightEffect;

import app.animation6.EffectCallback;
import app.animation6.EffectLifecycle;
import app.analytics.DeviceHelper;

public final class BreathEffectStep implements EffectLifecycle, EffectCallback {

    public final int mode;
    public final BreathInnerLightEffect effect;

    public BreathEffectStep(BreathInnerLightEffect effect, int mode) {
        this.mode = mode;
        this.effect = effect;
    }

    @Override
    public void onProgress(float progress) {
        // Modes 0, 2 and 4 have their own cases; every other mode, including 1, 3 and 5, takes the
        // default, which runs the fall from mStartY to mStartX.
        switch (this.mode) {
            case 0:
                if (effect.state == 4) {
                    BreathInnerLightEffect target = effect;
                    // Rises from mStartX to mStartY; with mStartX 0.2, mStartY 1.0 and progress
                    // 0.25 the alpha is 0.2 + 0.8 × 0.25 = 0.4.
                    target.setAlpha(target.mStartX + ((target.mStartY - target.mStartX) * progress));
                    return;
                }
                // A callback that arrives after the state has moved on changes nothing.
                return;
            case 2:
                if (effect.state == 5) {
                    BreathInnerLightEffect target = effect;
                    target.setAlpha(target.alpha * (1.0f - progress));
                    return;
                }
                return;
            case 4:
                if (effect.state == 2) {
                    BreathInnerLightEffect target = effect;
                    target.setAlpha(target.alpha + ((target.mStartY - target.alpha) * progress));
                    return;
                }
                return;
            default:
                if (effect.state == 3) {
                    BreathInnerLightEffect target = effect;
                    // Mirror of the rise: the same numbers give 1.0 − 0.8 × 0.25 = 0.8.
                    target.setAlpha(target.mStartY - ((target.mStartY - target.mStartX) * progress));
                    return;
                }
                return;
        }
    }

    @Override
    public void onEnd() {
        // Modes 1, 3 and 5 have cases here; 0, 2, 4 and any other mode take the default, which
        // finishes the fall in state 3.
        switch (this.mode) {
            case 1:
                if (effect.state == 4) {
                    BreathInnerLightEffect target = effect;
                    target.setAlpha(target.mStartY);
                    target.state = 3;
                    target.playTogether(101);
                    return;
                }
                return;
            case 3:
                if (effect.state == 5) {
                    DeviceHelper.logDebug("BreathSurfaceLightEffect", "[reset]");
                    BreathInnerLightEffect target = effect;
                    target.state = 1;
                    target.lastAlpha = -1.0f;
                    target.setAlpha(0.0f);
                    return;
                }
                return;
            case 5:
                if (effect.state == 2) {
                    BreathInnerLightEffect target = effect;
                    target.setAlpha(target.mStartY);
                    target.state = 3;
                    target.playTogether(101);
                    return;
                }
                return;
            default:
                if (effect.state == 3) {
                    BreathInnerLightEffect target = effect;
                    target.setAlpha(target.mStartX);
                    target.state = 4;
                    target.playTogether(102);
                    return;
                }
                return;
        }
    }
}
