package app.media.ui;

/**
 * Listens to the item whose video a player shows: onBootChanged is called when the item's video
 * content changes.
 */
public interface MediaStateListener {
    void onBootChanged();
}
