package com.vivo.tws.settings.home.widget;

/**
 * Told when the settings of the shown device should be loaded again.
 */
public interface SettingsEventListener {
    void onRefresh();
}
