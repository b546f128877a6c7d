package app.earbud4;

import feature.EffectFeature;
import media.ThemeFeatureB;
import themefeature.ThemeFeatureA;

/**
 * Branches of EarInfoCallback for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class EarInfoCallbackUnused {

    /** The FeatureProvider role: no file asks an EarInfoCallback for its features. */
    private static EffectFeature[] getFeatures(int kind) {
        // Kind 1 gives ThemeFeatureA; every other kind gives ThemeFeatureB.
        switch (kind) {
            case 1 :
                return new EffectFeature[] { new ThemeFeatureA() };
            default :
                return new EffectFeature[] { new ThemeFeatureB() };
        }
    }
}

