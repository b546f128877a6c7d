package com.bumptech.glide

import android.content.Context

/**
 * A readable name for the margin lookup of [CommonUtils].
 */
object MarginUtils {

    @JvmStatic
    fun getHorizontalMargin(context: Context): Int = CommonUtils.getFloatingMargin(context)
}
