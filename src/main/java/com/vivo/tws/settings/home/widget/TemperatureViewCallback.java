package com.vivo.tws.settings.home.widget;

/**
 * The view side of the temperature entry, as seen by TemperaturePresenter.
 */
public interface TemperatureViewCallback {
}
