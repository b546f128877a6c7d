package app.dalvaria.ui;

import timing.HandlerUtil;

/**
 * Branches of DispatchRunnable for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class DispatchRunnableUnused {
    private Object target;
    private boolean flag;

    /** Kind 2: a player component's skip-silence flag (media3 internals v_2, y_2 and the compose d_2). */
    private void kind2() {
        androidx.media3.exoplayer.v_2 component = (androidx.media3.exoplayer.v_2) ((androidx.compose.ui.input.pointer.PairHolder) this.target).c;
        int i4 = HandlerUtil.apiLevel;
        androidx.media3.exoplayer.y_2 player = component.a;
        boolean z3 = this.flag;
        // Only a change of e0 goes on to l.e, with 23 and a type-1
        // EarScannerResponseCallback whose invoke hands the new value to onFlagChanged.
        if (player.e0 != z3) {
            player.e0 = z3;
            player.l.e(23, new EarScannerResponseCallback(z3, 1));
            return;
        }
        return;
    }
}
