/*
 * Fixed feature switches: device support and feature enabled return true, test environment false.
 */
package com.vivo.upgradelibrary.common.utils;

public abstract class FeatureFlags {
    public static boolean isSupportedDevice() {
        return true;
    }

    public static boolean isFeatureEnabled() {
        return true;
    }

    public static boolean isTestEnvironment() {
        return false;
    }
}
