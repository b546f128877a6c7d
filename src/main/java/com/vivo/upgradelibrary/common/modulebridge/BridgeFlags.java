package com.vivo.upgradelibrary.common.modulebridge;

/**
 * Query flags of the current check, rewritten on every check (see VivoUpgradeClient).
 */
public final class BridgeFlags {
    public static volatile int flags;

    private BridgeFlags() {
    }
}
