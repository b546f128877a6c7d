package app.media.ui;

/**
 * The listener a player's software-decoder path is given: the item view whose controller the
 * decoder controller is built for.
 */
public interface MediaViewListener {
}
