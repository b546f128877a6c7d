package units

/**
 * A text size packed in a Long: the unit kind in bits 32..39 and the Float value in the low 32
 * bits.
 */
object UnitValue {

    @JvmStatic
    fun typeOf(unit: Long): Long = unit and 0xFF00000000L

    @JvmStatic
    fun valueOf(unit: Long): Float = java.lang.Float.intBitsToFloat((unit and 0xFFFFFFFFL).toInt())

    @JvmStatic
    fun pack(type: Long, value: Float): Long =
        type or (java.lang.Float.floatToRawIntBits(value).toLong() and 0xFFFFFFFFL)
}
