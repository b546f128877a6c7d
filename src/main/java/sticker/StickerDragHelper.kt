/*
 * Builds a DragStickerData from a drag's extras bundle and its clip data. A missing sticker id, or
 * a MIME type list that is missing or empty, aborts the parse. Missing URI arrays become empty
 * lists. Width and height come from the first size entry read as JSON. originUri comes from the
 * first clip item.
 */
package sticker

import android.content.ClipData
import android.os.PersistableBundle
import logutil.TwsLogUtils
import org.json.JSONObject

/**
 * 贴纸拖拽助手类
 * 处理贴纸拖拽时的数据解析、类型映射等功能
 */
object StickerDragHelper {

    /** 支持的MIME类型列表 */
    @JvmField
    val SUPPORTED_MIME_TYPES = setOf(
        "vivosticker/png",
        "vivosticker/mp4",
        "image/png",
        "image/gif"
    )

    /**
     * 解析拖拽事件，提取贴纸数据
     * @param clipData 拖拽的剪贴板数据
     * @param extras 额外的拖拽数据
     * @return 解析后的贴纸数据，缺少贴纸ID或MIME类型列表时返回null
     */
    @JvmStatic
    fun parseDragEvent(clipData: ClipData, extras: PersistableBundle): DragStickerData? {
        // 从Bundle中解析贴纸信息
        val stickerId = extras.getString("vivo.dragdrop.extra.sticker.id")
        if (stickerId == null) {
            return null
        }

        // 解析MIME类型列表
        val mimeTypeList = extras.getStringArray("vivo.dragdrop.extra.vivo_mime_type_list")
        if (mimeTypeList == null || mimeTypeList.isEmpty()) {
            return null
        }

        // 解析URI列表和动态URI列表
        // 静态图URI列表
        val uriList = extras.getStringArray("vivo.dragdrop.extra.vivo_uri_list")
        // 动态贴纸URI列表
        val liveUris = extras.getStringArray("vivo.dragdrop.extra.vivo_live_sticker_uri_list")
        // 解析尺寸信息并提取宽高
        val sizeString = extras.getStringArray("vivo.dragdrop.extra.vivo_size_list")
        var width = 0
        var height = 0
        if (sizeString != null && sizeString.isNotEmpty()) {
            try {
                // Only the first size entry is read. optInt yields 0 for a missing key, so
                // {"width":120} gives width 120 and height 0. Malformed JSON is logged and leaves
                // both values at 0.
                val jsonObject = JSONObject(sizeString[0])
                width = jsonObject.optInt("width", 0)
                height = jsonObject.optInt("height", 0)
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable("StickerDragHelper", "parseDragEvent: parse size JSON failed", e)
            }
        }

        // 以mimeTypeList的第一个元素确定贴纸类型
        val primaryMimeType = mimeTypeList[0]

        // The arrays are copied into lists so the data class holds List values; originUri is null
        // when the clip has no items.
        val stickerData = DragStickerData(
            stickerId = stickerId,
            type = if (primaryMimeType == "vivosticker/mp4") 1 else 0,
            mimeTypeList = mimeTypeList.toList(),
            uriList = uriList?.toList() ?: emptyList(),
            liveUriList = liveUris?.toList() ?: emptyList(),
            width = width,
            height = height,
            originUri = if (clipData.itemCount > 0) clipData.getItemAt(0).uri else null
        )

        return stickerData
    }
}
