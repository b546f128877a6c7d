package com.bumptech.glide

import android.content.Context

/**
 * A readable name for the night-mode check of [MiscUtils].
 */
object ThemeUtils {

    @JvmStatic
    fun isNightMode(context: Context): Boolean = MiscUtils.t(context)
}
