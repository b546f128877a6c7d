package app.caltavo.ui;

/**
 * What an image video view takes through setListener; the view keeps no listener, so nothing is
 * called on it.
 */
public interface CollapseState {
}
