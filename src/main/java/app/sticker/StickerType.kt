package app.sticker

/**
 * Which kinds of sticker a requesting app supports; ALL is every kind.
 */
enum class StickerType(private val code: Int) {
    ALL(0);

    fun value(): Int = code
}
