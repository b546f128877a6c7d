/*
 * Calls one of two theme composables again with a stored content lambda: mode 0 calls
 * DeepXComposables.ThemedContent, and any other mode calls SystemThemeHost.SystemThemeContent.
 * Each of those functions builds one of these with its own mode and stores it in its scope's d
 * field.
 */
package app.theme3;

import androidx.compose.runtime.ComposerHandle;

import kotlin.Unit;

import functions.Function2;

public final class DeepXContentLambda implements Function2 {
    public final androidx.compose.runtime.internal.d_2 content;

    // changed is not stored; invoke passes fixed flags
    public DeepXContentLambda(androidx.compose.runtime.internal.d_2 content, int changed, int mode) {
        this.mode = mode;
        this.content = content;
    }

    public final Object invoke(Object composerArg, Object changedArg) {
        switch(this.mode){
            case 0:
                // The second argument is cast and dereferenced, so a non-Integer or null value
                // throws, yet its value is never used; the flags come from ChangedFlags.u(7) in
                // both modes.
                ComposerHandle composer = (ComposerHandle) composerArg;
                ((Integer) changedArg).getClass();
                int changedFlags = androidx.compose.runtime.ChangedFlags.u(7);
                DeepXComposables.ThemedContent(this.content, composer, changedFlags);
                return Unit.INSTANCE;
            default:
                ComposerHandle composer2 = (ComposerHandle) composerArg;
                ((Integer) changedArg).getClass();
                int changedFlags2 = androidx.compose.runtime.ChangedFlags.u(7);
                SystemThemeHost.SystemThemeContent(this.content, composer2, changedFlags2);
                return Unit.INSTANCE;
        }
    }
    public final int mode;
}
