package app.dialog.result

/**
 * Events of the sticker edit panel; the screen expands the panel only for EXPAND.
 */
enum class EditEvent {
    EXPAND,
    DISMISS,
    STICKER_SELECTED
}
