/*
 * Gson-mapped message pairing a feature list with a type, expected to be TYPE_SET (1) or
 * TYPE_RESET (2).
 */
package com.vivo.commonbase.bean

import annotation2.Keep
import com.google.gson.annotations.SerializedName

@Keep
class EarbudFeaturesUpdate {
    companion object{
        const val TYPE_SET:Byte = 1
        const val TYPE_RESET:Byte = 2
    }
    @SerializedName("type")
    var type:Byte? = 0
    @SerializedName("features")
    var features:List<EarbudFeatures.EarbudFeature>? = null
}
