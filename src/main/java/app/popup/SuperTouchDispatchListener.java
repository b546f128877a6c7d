package app.popup;

/**
 * Set on a drop-down list to see its touches before the list does; the holder behind it names
 * the menu popup whose touch helper gets them.
 */
public interface SuperTouchDispatchListener {
}
