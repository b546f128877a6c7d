package com.bumptech.glide

/**
 * A readable name for the OS version lookup of [e_2].
 */
object OsVersionUtils {

    /** The OS version as a number, for example 15.0. */
    @JvmStatic
    fun getOsVersion(): Float = e_2.getRomVersionFloat()
}
