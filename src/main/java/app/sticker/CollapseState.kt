package app.sticker

/**
 * How the sticker panel behaves while a sticker is dragged; NO_COLLAPSE keeps it open.
 */
enum class CollapseState(private val code: Int) {
    NO_COLLAPSE(0);

    fun value(): Int = code
}
