package com.vivo.tws.settings.home.widget;

/**
 * A widget of the home screen, handed to the effect actions that act on it.
 */
public interface HomeWidget {
}
