/*
 * Holds the settings of a sticker request and turns them into a JSON string whose keys match the
 * Gson serialized names.
 */
package app.sticker

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

/**
 * Every property has a default, so StickerRequest() with no arguments is valid; the private
 * properties get no public getters but are still written by toJson.
 */
data class StickerRequest(
    @SerializedName("fromPackage") val fromPackage: String = "",
    @SerializedName("appVersion") private val appVersion: String = "",
    @SerializedName("supportStickerType") private val supportStickerType: Int = StickerType.ALL.value(),
    @SerializedName("dragStickerModel") private val dragStickerModel: Int = CollapseState.NO_COLLAPSE.value(),
    @SerializedName("clickStickerModel") private val clickStickerModel: Int = CollapsibleView.NO_COLLAPSE.value(),
    @SerializedName("outsideTouchable") private val outsideTouchable: Boolean = false,
    @SerializedName("trackSceneSubType") private val trackSceneSubType: Int = 0
) {

    /**
     * Any exception while building the object yields the string "{}" instead of propagating, so
     * callers always get JSON text.
     */
    fun toJson(): String = try {
        JSONObject().apply {
            // These keys must stay in step with the SerializedName values above, or Gson and
            // toJson output will differ.
            put("fromPackage", fromPackage)
            put("appVersion", appVersion)
            put("supportStickerType", supportStickerType)
            put("dragStickerModel", dragStickerModel)
            put("clickStickerModel", clickStickerModel)
            put("outsideTouchable", outsideTouchable)
            put("trackSceneSubType", trackSceneSubType)
        }.toString()
    } catch (e: Exception) {
        "{}"
    }
}
