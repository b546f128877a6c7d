/*
 * Pauses or resumes the looping animator of a breath light effect, depending on the effect's
 * current state. Each helper reads state and logs the alpha at that moment. A state of 3 maps to
 * animator 101 and a state of 4 to animator 102. Any other state leaves the effect untouched.
 */
package app.ambientlight;

import app.analytics.DeviceHelper;

import com.vivo.systemlighteffect.jalnetor.BreathInnerLightEffect;

/**
 * Branches of EffectOperation for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class EffectOperationUnused {

    // case 5
    private static void accept5(Object effectInstance) {
        // The switch is on a constant, so it always enters its one case; the cast throws if the
        // object is not a BreathInnerLightEffect.
        switch (5) {
            case 5: {
                BreathInnerLightEffect effect = (BreathInnerLightEffect) effectInstance;
                int state = effect.state;
                if (state == 3) {
                    DeviceHelper.logDebug("BreathSurfaceLightEffect", "[resumeLoopAnim] resumed FADING_OUT, alpha=" + effect.alpha);
                    effect.resumeAnimator(101);
                } else if (state == 4) {
                    DeviceHelper.logDebug("BreathSurfaceLightEffect", "[resumeLoopAnim] resumed FADING_IN, alpha=" + effect.alpha);
                    effect.resumeAnimator(102);
                }
                break;
            }
        }
    }

    // case 6
    private static void accept6(Object effectInstance) {
        switch (6) {
            case 6: {
                BreathInnerLightEffect effect = (BreathInnerLightEffect) effectInstance;
                int state = effect.state;
                if (state == 3) {
                    DeviceHelper.logDebug("BreathSurfaceLightEffect", "[pauseLoopAnim] paused at FADING_OUT, alpha=" + effect.alpha);
                    // This uses the same state-to-animator pairing as accept5, so a fade paused
                    // here resumes on the same animator there.
                    effect.pauseAnimator(101);
                } else if (state == 4) {
                    DeviceHelper.logDebug("BreathSurfaceLightEffect", "[pauseLoopAnim] paused at FADING_IN, alpha=" + effect.alpha);
                    effect.pauseAnimator(102);
                }
                break;
            }
        }
    }
}
