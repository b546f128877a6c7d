package com.vivo.tws.theme.sticker.widget

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import app.handler2.MultiTypeHolder
import com.vivo.commonbase.bean.StickerItem
import logutil.TwsLogUtils

private const val TAG = "StickerAreaLayout"

/**
 * 第一帧提取器（后台线程执行）
 */
internal class FirstFrameExtractor(
    private val stickerArea: StickerAreaLayout,
    private val stickerItem: StickerItem
) {

    /**
     * The source is localPath, then the stickerUri string. It returns null when neither is set or
     * anything throws. The retriever is released in every case, including the early return.
     */
    fun extractFirstFrame(): Bitmap? {
        // Blocking media work, so callers run this off the main thread.
        val mattingRetriever = MultiTypeHolder(23)
        val retriever = mattingRetriever.target as MediaMetadataRetriever
        try {
            val localPath = stickerItem.localPath
            if (localPath.isNotEmpty()) {
                retriever.setDataSource(localPath)
            } else {
                val stickerUri = stickerItem.stickerUri
                if (stickerUri.isNotEmpty()) {
                    val context = stickerArea.context
                    val uri = Uri.parse(stickerUri)
                    retriever.setDataSource(context.applicationContext, uri)
                } else {
                    // The item keeps its dropped URI only as stickerUri, so there is no third
                    // source.
                    TwsLogUtils.logError(
                        TAG,
                        "extractFirstFrameWithMattingRetriever: no video source for stickerId=${stickerItem.stickerId}"
                    )
                    return null
                }
            }
            return mattingRetriever.extractFrame()
        } catch (e: Exception) {
            TwsLogUtils.logException(
                TAG,
                "extractFirstFrameWithMattingRetriever: failed for stickerId=${stickerItem.stickerId}",
                e
            )
            return null
        } finally {
            mattingRetriever.releaseRetriever()
        }
    }
}
