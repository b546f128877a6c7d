package app.delegate

/**
 * Where a custom theme shows the battery levels around the earbuds picture. The code is what the
 * theme stores; 0 (unset) is read as BOTTOM.
 */
enum class BatteryType(private val code: Int) {
    BOTTOM(1),
    LEFT(2),
    TOP(3),
    RIGHT(4);

    fun getCode(): Int = code

    /** The position value the theme stores. */
    fun toPosition(): Int = code

    companion object {
        /** The type stored under code; BOTTOM for 0 or an unknown code. */
        @JvmStatic
        fun findByCode(code: Int): BatteryType = entries.firstOrNull { it.code == code } ?: BOTTOM
    }
}
