package com.vivo.upgradelibrary.common.modulebridge.bridge;

/**
 * Bridge for file hashes: getString(path) gives a file's hash, getStrings(paths) a number folded
 * from the first file's hash, getDefaultString() the fallback value.
 */
public interface HashArithmeticBridge extends BridgeStringProvider {
}
