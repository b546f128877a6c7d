package geometry

/**
 * Sizes packed in a Long: the width's float bits in the high 32 bits, the height's in the low.
 */
object Sizes {
    // Both halves NaN: no size given.
    private const val UNSPECIFIED = 0x7fc00000_7fc00000L

    @JvmStatic
    fun sizeEquals(a: Long, b: Long): Boolean = a == b

    @JvmStatic
    fun sizeToString(size: Long): String {
        if (size == UNSPECIFIED) {
            return "Size.Unspecified"
        }
        val width = Float.fromBits((size ushr 32).toInt())
        val height = Float.fromBits(size.toInt())
        return "Size(" + String.format("%.1f", width) + ", " + String.format("%.1f", height) + ")"
    }
}
