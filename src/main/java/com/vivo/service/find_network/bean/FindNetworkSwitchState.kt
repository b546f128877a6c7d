/*
 * Gson-mapped holder for the "isOpen" key, which is carried as an Int rather than a Boolean.
 */
package com.vivo.service.find_network.bean

import annotation2.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FindNetworkSwitchState(
    @SerializedName(KEY)
    val isOpen: Int,
) {
    companion object {
        private const val KEY = "isOpen"
    }
}
