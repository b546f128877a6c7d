package units

/**
 * Pixel density and font scale of a screen, for turning sp text sizes into pixels and back.
 */
class ScreenDensity(val density: Float, private val fontScale: Float) {

    fun fontScale(): Float = fontScale

    /** Pixels of an sp size; a size of another kind is read as its plain value. */
    fun toPixels(unit: Long): Float {
        val value = UnitValue.valueOf(unit)
        return if (UnitKind.matches(UnitValue.typeOf(unit), UnitKind.SP)) value * fontScale * density else value
    }

    /** The sp size that draws as many pixels as size. */
    fun toScaledUnit(size: Float): Long = UnitValue.pack(UnitKind.SP, size / (fontScale * density))
}
