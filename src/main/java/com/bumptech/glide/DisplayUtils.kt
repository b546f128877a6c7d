package com.bumptech.glide

/**
 * A readable name for the dp conversion of [CommonUtils].
 */
object DisplayUtils {

    @JvmStatic
    fun dpToPxSystem(dp: Float): Int = CommonUtils.dpToPxSystem(dp)
}
