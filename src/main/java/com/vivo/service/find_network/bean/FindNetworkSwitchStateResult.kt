/*
 * Gson-mapped pair of an Int "state" and a string "eid", with both JSON keys kept as private
 * constants in the companion.
 */
package com.vivo.service.find_network.bean

import annotation2.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FindNetworkSwitchStateResult(
    @SerializedName(KEY_STATE)
    val state: Int,
    @SerializedName(KEY_EID)
    val eid: String,
) {
    companion object {
        private const val KEY_STATE = "state"
        private const val KEY_EID = "eid"
    }
}
