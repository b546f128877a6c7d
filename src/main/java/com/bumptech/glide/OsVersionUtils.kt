package com.bumptech.glide

/**
 * A readable name for the OS version lookup of [FontCallbackAndHelpers].
 */
object OsVersionUtils {

    /** The OS version as a number, for example 15.0. */
    @JvmStatic
    fun getOsVersion(): Float = FontCallbackAndHelpers.getRomVersionFloat()
}
