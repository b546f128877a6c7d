package com.vivo.tws.settings.home.widget;

/**
 * Implemented by the home view so that its presenter can report that the device of the screen
 * is gone or unknown.
 */
public interface HomeViewCallback {
    void onDeviceUnavailable();
}
