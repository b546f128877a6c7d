package com.vivo.upgradelibrary.common.interfaces;

/**
 * Told when the SDK starts installing a downloaded APK.
 */
public interface OnInstallCallback {
    void onInstallStart();
}
