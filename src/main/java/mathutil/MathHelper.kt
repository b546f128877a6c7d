package mathutil

object MathHelper {

    /** Nearest Int, halves rounded up; NaN throws like Kotlin's roundToInt. */
    @JvmStatic
    fun roundToInt(value: Float): Int {
        if (value.isNaN()) {
            throw IllegalArgumentException("Cannot round NaN value.")
        }
        return Math.round(value)
    }
}
