/*
 * Wraps VideoContentBean entries under the JSON key playStates; toString prints them via an
 * array's contentToString.
 */
package com.vivo.commonbase.bean

import com.google.gson.annotations.SerializedName

data class VideoContentList(
    @SerializedName("playStates") val playStates: List<VideoContentBean>
    ){
    override fun toString(): String {
        return "ResPathBean{" +
                ", playStates= " + playStates.toTypedArray().contentToString() +
                '}'
    }
}
