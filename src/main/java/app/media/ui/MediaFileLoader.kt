package app.media.ui

/**
 * Loads a local media file into a player: onLoad sets the data source and prepares it.
 */
class MediaFileLoader {
    fun load(path: String, onLoad: () -> Unit) {
        onLoad()
    }
}
