package com.vivo.upgradelibrary;

public abstract class UpgradeSwitches {
    /**
     * Public and non-final, so any code can switch this at runtime.
     */
    public static boolean SDK_ENABLED = true;
}
