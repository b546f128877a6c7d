package com.vivo.ui.base.thirdapp.util;

public abstract class ThirdAppState {
    /**
     * One shared manager, created when this class is initialised.
     */
    public static final TwsConfigManager manager = new TwsConfigManager();

    // The same manager under the names the callers read it by.
    public static final TwsConfigManager configManager = manager;
    public static final TwsConfigManager instance = manager;
}
