/*
 * Gson model that pairs a serviceId with its boolean state flag.
 */
package com.vivo.commonbase.bean

import com.google.gson.annotations.SerializedName

data class ShowWindowDataBean(
    @SerializedName("serviceId")
    val serviceId: String,
    @SerializedName("state")
    val state: Boolean
)
