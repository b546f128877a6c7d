/*
 * Builds a lookup array sized by the length of SceneTable.values(5), storing 1 to 5 at indexes 0,
 * 2, 4, 3 and 1 in that order; any other index stays 0.
 */
package app.brarizo;

import pendingCall.SceneTable;

public abstract class BreathModeSwitchMap {
    public static final int[] modeOrdinals;

    static {
        int[] ordinals = new int[SceneTable.values(5).length];
        modeOrdinals = ordinals;
        try {
            // Each store has its own try, so a NoSuchFieldError skips only that entry.
            ordinals[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            modeOrdinals[2] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            modeOrdinals[4] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            modeOrdinals[3] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            modeOrdinals[1] = 5;
        } catch (NoSuchFieldError e5) {
        }
    }
}
