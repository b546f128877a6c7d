package com.vivo.tws.settings.home.widget;

/**
 * Controller of a card on the home screen; refresh redraws the card from the current device data.
 */
public interface HomeCardController {
    void refresh();
}
