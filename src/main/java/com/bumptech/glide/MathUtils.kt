package com.bumptech.glide

/**
 * A readable name for the interpolation helper of [c_2].
 */
object MathUtils {

    /** (end - start) × fraction + base. */
    @JvmStatic
    fun cubicBezier(end: Float, start: Float, fraction: Float, base: Float): Float =
        c_2.a(end, start, fraction, base)
}
