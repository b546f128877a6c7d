/*
 * Runs one of five release actions on a stored target when dispose is called, chosen by the kind
 * given at construction. The target is cast to the type that kind expects, so a mismatched pair
 * throws ClassCastException.
 */
package app.theme3;

import androidx.compose.foundation.lazy.layout.F_2;
import androidx.compose.foundation.lazy.layout.L_2;
import androidx.compose.foundation.lazy.layout.s_2;
import androidx.compose.runtime.M_2;
import androidx.compose.ui.platform.t0_2;
import androidx.preference.LogJoiner;

public final class ReleasableHolder implements M_2 {
    public final int kind;
    public final Object target;

    public ReleasableHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // androidx.compose.runtime.M_2
    public final void dispose() {
        switch (this.kind) {
            case 0:
                SystemThemeColor themeColor = (SystemThemeColor) this.target;
                // Kind 0 lowers the SystemThemeColor reference count through DecrementClamp, so a
                // count already at 0 stays 0, and logs the new count.
                int newCount = themeColor.refCount.updateAndGet(new DecrementClamp());
                LogJoiner.h(newCount, "SystemThemeColorState released, refCount=", "SystemThemeColor");
                return;
            case 1:
                ((s_2) this.target).d = null;
                return;
            case 2:
                ((L_2) this.target).c = null;
                return;
            case 3:
                ((F_2) this.target).f = true;
                return;
            default:
                ((t0_2) this.target).a.invoke();
                return;
        }
    }
}
