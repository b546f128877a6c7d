/*
 * JSON body of a WLAN audio earbud event; note that the scene field is read from the JSON key
 * "getWifiSettingState".
 */
package com.vivo.service.wlan_audio

import com.google.gson.annotations.SerializedName
import annotation.Keep

@Keep
data class WlanAudioBtEventData(
    @field:SerializedName("title")
    val title: String? = "",
    @field:SerializedName("content")
    val content: String? = "",
    @field:SerializedName("getWifiSettingState")
    val scene: Long
)
