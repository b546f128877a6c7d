package alert;

import com.vivo.systemlighteffect.meshgradient.v2.MeshGradientEffect;

/**
 * Branches of EffectActionConsumer2 for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class EffectActionConsumer2Unused {

    // action 10 (no file constructs it): MeshGradientEffect has no setEnabled.
    private void accept10(Object obj) {
        ((MeshGradientEffect) obj).setEnabled(true);
        return;
    }
}
