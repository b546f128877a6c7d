package com.vivo.ui.base.thirdapp.util;

public abstract class BluetoothStateUtil {
    /**
     * One shared manager, created when this class is initialised.
     */
    public static final TwsConfigManager manager = new TwsConfigManager();
}
