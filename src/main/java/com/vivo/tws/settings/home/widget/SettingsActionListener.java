package com.vivo.tws.settings.home.widget;

/**
 * Marks the handler of the actions taken on the home settings screen.
 */
public interface SettingsActionListener {
}
