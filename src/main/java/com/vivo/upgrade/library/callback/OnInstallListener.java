package com.vivo.upgrade.library.callback;

/**
 * Install result for an APK path.
 */
public interface OnInstallListener {
    void onInstall(String path, boolean success);
}
