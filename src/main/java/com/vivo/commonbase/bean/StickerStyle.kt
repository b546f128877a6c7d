package com.vivo.commonbase.bean

import android.net.Uri
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

/**
 * Style information for sticker content
 *
 * Represents a single style option
 *
 */
data class StickerStyle(
    @SerializedName("styleId")
    val styleId: String = "",  // e.g., "ai_style", "original", "custom_style_2"
    
    @SerializedName("name")
    val name: String = "",
    
    @SerializedName("originalUri")
    val originalUri: String = "",
    
    @SerializedName("thumbnailUri")
    val thumbnailUri: String = ""
) {
    /**
     * Reserved style IDs
     */
    companion object {
        const val STYLE_ID_AI = "ai_style"
        const val STYLE_ID_ORIGINAL = "original"
        const val STYLE_ID_CUSTOM_1 = "custom_style_1"
        const val STYLE_ID_CUSTOM_2 = "custom_style_2"
        const val STYLE_ID_CUSTOM_3 = "custom_style_3"
        
        /**
         * Parse style map from JSON string
         * 
         * @param styleUriMapJson JSON string of Map<styleId, StyleInfo>
         * @return List of StickerStyle objects
         */
        fun parseFromStyleUriMap(styleUriMapJson: String): List<StickerStyle> {
            // Only the empty string returns early. Whitespace still reaches JSONObject, fails, and
            // yields an empty list.
            if (styleUriMapJson.isEmpty()) {
                return emptyList()
            }
            
            val result = mutableListOf<StickerStyle>()
            try {
                val jsonObject = JSONObject(styleUriMapJson)
                jsonObject.keys().forEach { styleId ->
                    val styleInfo = jsonObject.getJSONObject(styleId)
                    // For example, {"original":{"name":"Original"}} gives one style with styleId
                    // "original", name "Original" and empty URIs.
                    result.add(
                        StickerStyle(
                            styleId = styleId,
                            name = styleInfo.optString("name", ""),
                            originalUri = styleInfo.optString("originalUri", ""),
                            thumbnailUri = styleInfo.optString("thumbnailUri", "")
                        )
                    )
                }
            } catch (e: Exception) {
                // Any bad entry, such as a value that is not an object, ends parsing here. Styles
                // added before it are still returned, so the list can be partial.
                e.printStackTrace()
            }
            return result
        }
    }
    
    /**
     * Get original URI as Uri object
     */
    fun getOriginalUri(): Uri? {
        // An empty string means no URI, so callers get null instead of a parsed empty Uri.
        return if (originalUri.isNotEmpty()) Uri.parse(originalUri) else null
    }
    
    /**
     * Get thumbnail URI as Uri object
     */
    fun getThumbnailUri(): Uri? {
        return if (thumbnailUri.isNotEmpty()) Uri.parse(thumbnailUri) else null
    }
    
    /**
     * Check if this is the AI style
     */
    fun isAiStyle(): Boolean = styleId == STYLE_ID_AI
    
    /**
     * Check if this is the original style
     */
    fun isOriginal(): Boolean = styleId == STYLE_ID_ORIGINAL
    
}
