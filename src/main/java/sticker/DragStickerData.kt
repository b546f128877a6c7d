package sticker

import android.net.Uri

/**
 * 贴纸数据模型
 * 用于在拖拽过程中传递贴纸信息
 */
data class DragStickerData(
    /** 贴纸ID */
    val stickerId: String,
    /** 贴纸类型 (1-MP4，其余为0) */
    val type: Int,
    /** MIME类型列表 */
    val mimeTypeList: List<String>,
    /** 静态贴纸URI列表 */
    val uriList: List<String>,
    /** 动态贴纸URI列表 */
    val liveUriList: List<String>,
    /** 贴纸宽度 */
    val width: Int,
    /** 贴纸高度 */
    val height: Int,
    /** 原始URI */
    val originUri: Uri?
)
