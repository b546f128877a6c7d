package app.theme.download;

import effectapi.EffectParam;
import effectapi.EffectSetter;

import sheet.SheetOwner;
import sheet.SheetState;
import sheet.SheetStateBase;

/**
 * Branches of EarInfoCallback for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class EarInfoCallbackUnused {

    // EarInfoCallback's constructor for kind 8 (nothing calls it)
    /**
     * owner and both params are ignored. Kind is fixed at 8, which takes the sheet branch of
     * invoke and the default branch of the other methods.
     */
    public EarInfoCallbackUnused(SheetOwner owner, int value, EffectParam first, EffectParam second) {
        this.kind = 8;
        this.value = value;
    }

    // EarInfoCallback.invoke (timing.StatusListener), kinds 7 and 8
    @Override
    public final void invoke(Object target) {
        // Kind 7 applies value to an EffectSetter. Every other kind treats the target as a
        // SheetStateBase.
        switch (this.kind) {
            case 7:
                {
                int value = this.value;
                ((EffectSetter) target).applyValue(value);
                return;
                }
            default:
                {
                SheetState state = (SheetState) target;
                state.getClass();
                SheetStateBase base = (SheetStateBase) state;
                int value = this.value;
                // Value 1 also marks the sheet expanded. Other values leave expanded as it was, so
                // it is never cleared here.
                if (value == 1) {
                    base.expanded = true;
                }
                base.state = value;
                return;
                }
        }
    }

}
