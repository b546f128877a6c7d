package app.theme.download;

import effectapi.EffectParam;
import effectapi.EffectSetter;

/**
 * Branches of EarInfoEventReporter for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class EarInfoEventReporterUnused {

    // EarInfoEventReporter's constructor for kind 3 (nothing calls it) and its
    // invoke (timing.StatusListener)
    /**
     * Kind 3 pairs with invoke, which passes code and both params to the setter.
     */
    public EarInfoEventReporterUnused(int code, EffectParam primary, EffectParam secondary) {
        this.kind = 3;
        this.code = code;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final void invoke(Object target) {
        // invoke ignores kind and always casts both fields to EffectParam.
        EffectParam first = (EffectParam) this.primary;
        EffectParam second = (EffectParam) this.secondary;
        EffectSetter setter = (EffectSetter) target;
        setter.getClass();
        setter.applyParams(this.code, first, second);
    }

}
