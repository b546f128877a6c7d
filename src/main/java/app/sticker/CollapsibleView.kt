package app.sticker

/**
 * How the sticker panel behaves when a sticker is clicked; NO_COLLAPSE keeps it open.
 */
enum class CollapsibleView(private val code: Int) {
    NO_COLLAPSE(0);

    fun value(): Int = code
}
