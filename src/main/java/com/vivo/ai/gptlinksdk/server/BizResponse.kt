/*
 * Gson-mapped response wrapper whose constructor accepts only data that is an Entity, a list made
 * up entirely of Entities, or null, and otherwise throws IllegalArgumentException.
 */
package com.vivo.ai.gptlinksdk.server

import com.google.gson.annotations.SerializedName
import com.vivo.ai.gptlinksdk.atom.base.Entity

/**
 * 响应结果, data 只能为 [Entity]、[Entity] 列表或 null
 */
class BizResponse<T>(   @SerializedName("code")
                        val code: Int,
                        @SerializedName("message")
                        val message: String,
                        @SerializedName("data")
                        val data: T,) {
    @SerializedName("showText")
    var showText: String? = null
    init {
        // An empty list passes, because all() is true when there are no elements.
        val isValidData = data is Entity || data is List<*> && data.all { it is Entity } || data == null
        require(isValidData) { "Invalid type for data" }
    }
}
