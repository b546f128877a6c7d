/*
 * Gson-mapped holder for the "eidList" key, a string list that may be absent or null.
 */
package com.vivo.service.find_network.bean

import annotation2.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FindNetworkEidList(
    @SerializedName(KEY)
    val eidList: List<String>?,
) {
    companion object {
        private const val KEY = "eidList"
    }
}
