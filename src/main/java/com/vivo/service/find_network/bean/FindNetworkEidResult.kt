/*
 * Gson-mapped holder for a single string read from the JSON key "eid".
 */
package com.vivo.service.find_network.bean

import annotation2.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FindNetworkEidResult(
    @SerializedName(KEY)
    val eid: String,
) {
    companion object {
        private const val KEY = "eid"
    }
}
