package com.bumptech.glide

/**
 * A readable name for the OS version lookup of [StaticHelpers].
 */
object OsVersionUtils {

    /** The OS version as a number, for example 15.0. */
    @JvmStatic
    fun getOsVersion(): Float = StaticHelpers.getRomVersionFloat()
}
