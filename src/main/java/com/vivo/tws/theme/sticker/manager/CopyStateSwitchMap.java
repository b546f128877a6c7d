/*
 * Builds a table indexed by CopyState ordinal that gives RIGHT_DOWN case 1, SPIRAL case 2 and any
 * other constant 0. Each store has its own try, so a constant absent at run time leaves only its
 * slot at 0.
 */
package com.vivo.tws.theme.sticker.manager;

import com.vivo.commonbase.bean.CopyState;

public abstract class CopyStateSwitchMap {
    // Maps CopyState constants to switch case indexes
    public static final int[] $SwitchMap$com$vivo$commonbase$bean$CopyState;

    static {
        int[] ordinals = new int[CopyState.values().length];
        try {
            ordinals[CopyState.RIGHT_DOWN.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[CopyState.SPIRAL.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$com$vivo$commonbase$bean$CopyState = ordinals;
    }
}
