/*
 * Holds the single BridgeConfig; its fields stay null or zero until set.
 */
package com.vivo.upgradelibrary.common.modulebridge;

public final class ModuleBridgeHolder {
    public static final BridgeConfig config = new BridgeConfig();

    private ModuleBridgeHolder() {
    }
}
