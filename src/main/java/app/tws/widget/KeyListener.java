package app.tws.widget;

/**
 * Item click listener type of the battery-type button layout; the layout casts it back to the
 * concrete holder it was given.
 */
public interface KeyListener {
}
