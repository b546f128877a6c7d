/*
 * Maps each AppType constant's ordinal to a fixed case number (DOMESTIC 1, EX 2, DOMESTIC_OPEN 3,
 * EX_OPEN 4) so code can branch on app type with an int switch; any slot not set stays 0.
 */
package com.vivo.upgradelibrary.normal;

import com.vivo.upgrade.library.common.AppType;

public abstract class AppTypeSwitchHolder {
    public static final int[] $SwitchMap$com$vivo$upgrade$library$common$AppType = new int[AppType.values().length];

    static {
        // Each assignment has its own guard, so a constant absent from AppType at run time leaves
        // only its slot at 0 instead of failing class initialisation.
        try {
            $SwitchMap$com$vivo$upgrade$library$common$AppType[AppType.DOMESTIC.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$com$vivo$upgrade$library$common$AppType[AppType.EX.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            $SwitchMap$com$vivo$upgrade$library$common$AppType[AppType.DOMESTIC_OPEN.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            $SwitchMap$com$vivo$upgrade$library$common$AppType[AppType.EX_OPEN.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
    }
}
