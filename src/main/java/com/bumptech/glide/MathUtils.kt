package com.bumptech.glide

/**
 * A readable name for the interpolation helper of [MiscUtils].
 */
object MathUtils {

    /** (end - start) × fraction + base. */
    @JvmStatic
    fun cubicBezier(end: Float, start: Float, fraction: Float, base: Float): Float =
        MiscUtils.a(end, start, fraction, base)
}
