package com.bumptech.glide

import android.content.Context

/**
 * A readable name for the night-mode check of [c_2].
 */
object ThemeUtils {

    @JvmStatic
    fun isNightMode(context: Context): Boolean = c_2.t(context)
}
