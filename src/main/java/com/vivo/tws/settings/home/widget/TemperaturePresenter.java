package com.vivo.tws.settings.home.widget;

/**
 * Presenter of the temperature entry. It holds its view until detach.
 */
public class TemperaturePresenter {
    public TemperatureViewCallback view;

    public TemperaturePresenter(TemperatureViewCallback view) {
        this.view = view;
    }

    /**
     * Drops the view, so later results no longer reach a row that has left the screen.
     */
    public void detach() {
        this.view = null;
    }
}
