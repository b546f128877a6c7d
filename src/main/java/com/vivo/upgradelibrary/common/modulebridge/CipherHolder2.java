package com.vivo.upgradelibrary.common.modulebridge;

/**
 * The cipher slot of BridgeConfig, set once by VivoUpgradeClient.init.
 */
public final class CipherHolder2 {
}
