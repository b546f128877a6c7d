/*
 * Gson wrapper whose JSON key showWindow holds one service's window state.
 */
package com.vivo.commonbase.bean

import com.google.gson.annotations.SerializedName

data class ShowWindowBean(
    @SerializedName("showWindow")
    val showWindow: ShowWindowDataBean
)
