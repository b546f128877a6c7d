/*
 * Invokes o_2.a with the stored toolbar and content, passing null for the two middle arguments, on
 * the composer it receives.
 */
package app.theme3;

import androidx.compose.material3.o_2;
import androidx.compose.runtime.ComposerHandle;
import androidx.compose.runtime.t_2;

import kotlin.Unit;

import functions.Function2;

public final class ScaffoldContentLambda implements Function2 {
    public final androidx.compose.material3.e_2 toolbar;
    public final androidx.compose.runtime.internal.d_2 content;

    public ScaffoldContentLambda(androidx.compose.material3.e_2 toolbar, androidx.compose.runtime.internal.d_2 content) {
        this.toolbar = toolbar;
        this.content = content;
    }

    public final Object invoke(Object composerArg, Object changedArg) {
        ComposerHandle composer = (ComposerHandle) composerArg;
        // N replaces the o_2.a call only when the second argument's low two bits equal 2 and x()
        // is true; flags 0, 1 or 3 always reach o_2.a.
        if ((((Number) changedArg).intValue() & 3) == 2) {
            t_2 composerImpl = (t_2) composer;
            if (composerImpl.x()) {
                composerImpl.N();
                return Unit.INSTANCE;
            }
        }
        o_2.a(this.toolbar, null, null, this.content, composer, 0, 6);
        return Unit.INSTANCE;
    }
}
