package com.vivo.upgradelibrary.common.interfaces;

/**
 * Asked to leave the app, for upgrades that must not be skipped.
 */
public interface OnExitApplicationCallback {
    void onExitApplication();
}
