package com.vivo.upgradelibrary;

public abstract class UpgradeSwitches {
    /**
     * Public and non-final, so any code can switch this at runtime.
     */
    public static boolean SDK_ENABLED = true;

    /**
     * Whether upgrade events are reported to the server. Off until the host turns it on
     * (VivoUpgradeClient.setSupportReport).
     */
    public static boolean enabled = false;
}
