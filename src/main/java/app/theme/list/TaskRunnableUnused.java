/*
 * Handles one AudioManager focus change, read from value, on the focus manager reached through
 * object. Each of the four known codes passes its own number to the manager and, when a player
 * control is attached, its own pair of numbers to that player; any other code is only logged.
 */
package app.theme.list;

import logging.LogHelper;

import androidx.media3.exoplayer.v_2;
import androidx.media3.exoplayer.y_2;

/**
 * Branches of TaskRunnable for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class TaskRunnableUnused {

    // TaskRunnable.run(), kind 3
    public final void run() {
        Object obj = this.object;
        switch (3) {
            case 3:
                int focusChange = this.value;
                androidx.media3.exoplayer.b_2 focusListener = (androidx.media3.exoplayer.b_2) obj;
                androidx.media3.exoplayer.c_2 impl = focusListener.b;
                // -3 is the can-duck transient loss and -2 the plain transient loss: they share
                // this branch, but only -2 touches the player, while -3 just passes 4.
                if (focusChange == -3 || focusChange == -2) {
                    if (focusChange != -2) {
                        impl.b(4);
                        return;
                    }
                    v_2 transientControl = impl.c;
                    if (transientControl != null) {
                        y_2 transientPlayer = transientControl.a;
                        transientPlayer.Y0(0, 1, transientPlayer.P0());
                    }
                    impl.b(3);
                    return;
                }
                // -1 is a permanent loss: the player gets (-1, 2), then a() runs before 1 is
                // passed, in that order.
                if (focusChange == -1) {
                    v_2 lossControl = impl.c;
                    if (lossControl != null) {
                        y_2 lossPlayer = lossControl.a;
                        lossPlayer.Y0(-1, 2, lossPlayer.P0());
                    }
                    impl.a();
                    impl.b(1);
                    return;
                }
                // 1 is a gain; any other value is logged and changes nothing.
                if (focusChange != 1) {
                    LogHelper.logInt(focusChange, "Unknown focus change type: ", "AudioFocusManager");
                    return;
                }
                impl.b(2);
                v_2 gainControl = impl.c;
                if (gainControl != null) {
                    y_2 gainPlayer = gainControl.a;
                    gainPlayer.Y0(1, 1, gainPlayer.P0());
                    return;
                }
                return;
        }
    }
}
