/*
 * Holds four integer fields, each mapped by Gson to a same-named JSON key and defaulting to zero.
 */
package com.vivo.commonbase.bean

import com.google.gson.annotations.SerializedName

data class VideoContentBean (
    @SerializedName("connectState") val connectState: Int = 0,
    @SerializedName("bootState") val bootState: Int = 0,
    @SerializedName("startFrames") val startFrames: Int = 0,
    @SerializedName("endFrames") val endFrames: Int = 0,
)
