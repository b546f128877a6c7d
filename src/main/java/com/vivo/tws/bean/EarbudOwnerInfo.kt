/*
 * Holds the earbud owner status that Gson reads from the "ownerStatus" key.
 */
package com.vivo.tws.bean

import com.google.gson.annotations.SerializedName

data class EarbudOwnerInfo(
    @SerializedName("ownerStatus")
    val ownerStatus: Int
)
