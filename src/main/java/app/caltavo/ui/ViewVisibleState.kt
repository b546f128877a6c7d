package app.caltavo.ui

/**
 * Which child a pairing view shows: the alpha video, the online WEBP or the local picture.
 */
enum class ViewVisibleState {
    VIDEO,
    WEBP,
    LOCAL
}
