/*
 * Turns sticker items into bitmaps and manages the first frame shown for dynamic stickers. Static
 * stickers are decoded from a local file or from a content Uri; the Uri path retries once on a
 * dead provider and downsamples by powers of two. Dynamic stickers first get a blank placeholder.
 * extractFirstFrameAsync either reuses a cached frame or hands the work to firstFrameListener, and
 * applyFirstFrame finishes both paths by caching the frame, swapping it into the overlay and
 * setting the ready flag. bitmapCache, extractingIds and loadingKeys are plain mutable
 * collections, and no locking is shown.
 */
package com.vivo.tws.theme.sticker.manager

import android.app.Application
import android.content.ContentProviderClient
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.DeadObjectException
import android.os.RemoteException
import app.skill.CyroTiaProvider
import camera.CameraController
import com.vivo.commonbase.bean.StickerItem
import com.vivo.commonbase.bean.StickerOverlay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logutil.TwsLogUtils
import kotlin.math.max

/**
 * 贴纸位图加载器。
 *
 * 负责从 Uri/本地路径解码静态贴纸位图，
 * 以及缓存、替换动态贴纸首帧。
 */
class StickerBitmapLoader(
    private val application: Application,
    scope: CoroutineScope,
) {

    /** 位图缓存：Key = localPath/stickerUri, Value = 第一帧 Bitmap */
    val bitmapCache = mutableMapOf<String, Bitmap>()

    /** 正在提取首帧的 stickerId 集合 */
    val extractingIds = mutableSetOf<String>()

    var overlayListener: CyroTiaProvider? = null

    /** 首帧提取监听器 */
    var firstFrameListener: CameraController? = null

    /** 正在加载位图的 key 集合 */
    val loadingKeys = mutableSetOf<Long>()

    /**
     * 从 Uri 读取位图，由协程在 IO 线程调用。
     *
     * 1. 使用 acquireUnstableContentProviderClient 获取 Client，首次遇到 DeadObjectException 时重新获取再试一次。
     * 2. 先通过 inJustDecodeBounds=true 获取边界尺寸，再计算 inSampleSize 进行降采样加载。
     */
    fun decodeBitmapFromUri(uri: Uri): Bitmap? {
        val resolver = application.contentResolver

        // 第一次尝试：遇到 DeadObjectException 时关闭 Client 后重试
        var provider: ContentProviderClient? = null
        // Only DeadObjectException falls through to the second attempt. Any other exception
        // escapes to the caller, and the finally closes the dead client so a fresh one is
        // acquired.
        try {
            provider = resolver.acquireUnstableContentProviderClient(uri)
            // A null client means no provider resolved for the Uri, so there is nothing to retry;
            // finally still runs with a null provider.
            if (provider == null) return null
            return decodeFromClient(provider, uri)
        } catch (e: DeadObjectException) {
            TwsLogUtils.logError("CpClient", "CpClient ==> first exception retry")
        } finally {
            provider?.close()
        }

        // 第二次尝试：遇到 RemoteException 时放弃并返回 null
        var unstableProvider: ContentProviderClient? = null
        try {
            unstableProvider = resolver.acquireUnstableContentProviderClient(uri)
            if (unstableProvider == null) return null
            return decodeFromClient(unstableProvider, uri)
        } catch (e: RemoteException) {
            TwsLogUtils.logErrorWithThrowable("CpClient", "CpClient ==> retry exception", e)
            return null
        } finally {
            unstableProvider?.close()
        }
    }

    /**
     * 解码单个 Client 下的 Bitmap
     */
    private fun decodeFromClient(providerClient: ContentProviderClient, uri: Uri): Bitmap? {
        // This call sits outside the inner try blocks, so its exceptions (for example a missing
        // file) propagate to decodeBitmapFromUri.
        val afd = providerClient.openAssetFile(uri, "r")
        if (afd == null) {
            TwsLogUtils.logDebug(TAG, "decodeBitmapFromUri: afd is null")
            return null
        }
        return afd.use {
            try {
                val boundsStream = afd.createInputStream()
                val options = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }
                // With inJustDecodeBounds the call returns no bitmap and only fills
                // outWidth/outHeight. It consumes the stream, which is why a second descriptor is
                // opened before the real decode.
                BitmapFactory.decodeStream(boundsStream, null, options)
                boundsStream.close()

                // 计算合适的缩放比例 (inSampleSize)
                var inSampleSize = 1
                val maxSize = max(options.outWidth, options.outHeight)
                val targetMaxSize = 1024 // 降采样阈值
                if (options.outWidth > 0 && options.outHeight > 0) {
                    // The sample size doubles while the halved side is still at least 1024.
                    // Example: 4000x3000 gives 4000/2=2000, so the size becomes 2; then
                    // 4000/4=1000 stops the loop, and the image decodes at about 2000x1500. Sides
                    // under 2048 stay at 1, and unknown bounds skip the loop.
                    while ((maxSize / (inSampleSize * 2)) >= targetMaxSize) {
                        inSampleSize *= 2
                    }
                }

                val decodeOptions = BitmapFactory.Options().apply {
                    this.inSampleSize = inSampleSize
                }

                // Returning from use still closes the first descriptor.
                val decodeAfd = providerClient.openAssetFile(uri, "r") ?: return@use null
                try {
                    val stream = decodeAfd.createInputStream()
                    val bitmap = BitmapFactory.decodeStream(stream, null, decodeOptions)
                    stream.close()
                    bitmap
                } catch (t: Throwable) {
                    TwsLogUtils.logErrorWithThrowable(TAG, "decodeBitmapFromUri: sampled decode failed", t)
                    null
                } finally {
                    decodeAfd.close()
                }
            } catch (t: Throwable) {
                TwsLogUtils.logErrorWithThrowable(TAG, "decodeBitmapFromUri: decode failed", t)
                null
            }
        }
    }

    /** 从本地路径解码位图，由协程在 IO 线程调用；文件无法解码时返回 null。 */
    fun decodeBitmapFromPath(path: String): Bitmap? = BitmapFactory.decodeFile(path)

    /**
     * 提取首帧：
     * 1. 缓存命中时直接调用 applyFirstFrame 替换首帧
     * 2. 缓存未命中时委托给 onFirstFrameExtractNeededListener 提取首帧
     */
    fun extractFirstFrameAsync(stickerItem: StickerItem, overlay: StickerOverlay) {
        // The cache key is localPath when it is non-empty, otherwise stickerUri; applyFirstFrame
        // derives the same key so lookups and stores match.
        val videoPath = stickerItem.run{
            localPath.ifEmpty { stickerUri }
        }
        if (videoPath.isEmpty()) {
            TwsLogUtils.logError(
                TAG,
                "extractFirstFrameAsync: no video path/uri for dynamic stickerId=${stickerItem.stickerId}"
            )
            // With no source at all, the overlay is marked ready while keeping its placeholder
            // bitmap.
            overlay.isFirstFrameReady = true
            return
        }
        // On a cache miss the id stays here until applyFirstFrame removes it. If
        // firstFrameListener is null, nothing in this class clears it.
        extractingIds.add(stickerItem.stickerId)
        val cachedFirstFrame = bitmapCache[videoPath]
        // A recycled cache entry counts as a miss, and a later applyFirstFrame overwrites it.
        if (cachedFirstFrame != null && !cachedFirstFrame.isRecycled) {
            TwsLogUtils.logDebug(TAG, "extractFirstFrameAsync: cache hit for key=$videoPath")
            applyFirstFrame(stickerItem, overlay, cachedFirstFrame)
            extractingIds.remove(stickerItem.stickerId)
            return
        }

        // 缓存未命中 → 委托给监听方提取首帧
        TwsLogUtils.logDebug(TAG, "extractFirstFrameAsync: cache miss, delegate to onFirstFrameExtractNeededListener")
        firstFrameListener?.onFirstFrameExtractNeeded(stickerItem, overlay)
    }

    /**
     * Dynamic wins over localPath, which wins over stickerUri. The dynamic placeholder is a blank
     * ARGB_8888 bitmap and each unknown side falls back to 204 separately: width 0 and height 300
     * give 204x300.
     */
    suspend fun loadStickerBitmap(item: StickerItem): Bitmap? {
        return when {
            item.isDynamic -> {
                // 动态贴纸先用空白 Bitmap 占位，未知尺寸取 204
                val w = if (item.width > 0) item.width else 204
                val h = if (item.height > 0) item.height else 204
                Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            }

            item.localPath.isNotEmpty() -> {
                // 在 IO 线程解码本地文件
                withContext(Dispatchers.IO) {
                    decodeBitmapFromPath(item.localPath)
                }
            }

            else -> {
                // Any non-empty string is parsed. A malformed one reaches decodeBitmapFromUri
                // instead of the error branch.
                val uri = item.stickerUri.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) }
                if (uri != null) {
                    // 在 IO 线程通过 ContentProvider 解码
                    withContext(Dispatchers.IO) {
                        decodeBitmapFromUri(uri)
                    }
                } else {
                    TwsLogUtils.logError(TAG, "loadStickerBitmap: no valid path or uri for stickerId=${item.stickerId}")
                    null
                }
            }
        }
    }

    /**
     * 统一处理首帧提取完成后的后续操作：
     * - 从 extractingIds 移除
     * - 缓存 Bitmap（videoPath → firstFrame）
     * - 替换 overlay 的首帧 Bitmap（释放旧帧）并更新 originalWidth/originalHeight
     * - 设置 firstFrameReady = true
     */
    fun applyFirstFrame(
        stickerItem: StickerItem,
        overlay: StickerOverlay,
        firstFrame: Bitmap?
    ) {
        // Removal happens first so the id is cleared on the failure path too.
        extractingIds.remove(stickerItem.stickerId)
        if (firstFrame == null || firstFrame.isRecycled) {
            TwsLogUtils.logError(
                TAG,
                "onFirstFrameExtracted: first frame is null/recycled for stickerId=${stickerItem.stickerId}"
            )
            overlay.isFirstFrameReady = true
            return
        }
        // 缓存 Bitmap
        val videoPath = stickerItem.run { localPath.ifEmpty { stickerUri } }
        // The cache and the overlay end up holding the same Bitmap instance.
        bitmapCache[videoPath] = firstFrame

        // Overlay 当前 Bitmap 已回收时不替换
        if (overlay.bitmap.isRecycled) return

        val oldBitmap = overlay.bitmap
        overlay.bitmap = firstFrame
        // The original size is taken from the decoded frame, replacing whatever size the
        // placeholder had.
        overlay.originalWidth = firstFrame.width.toFloat()
        overlay.originalHeight = firstFrame.height.toFloat()
        overlay.isFirstFrameReady = true
        // 回收被替换的旧 Bitmap
        if (!oldBitmap.isRecycled) oldBitmap.recycle()
        TwsLogUtils.logDebug(
            TAG,
            "replaceFirstFrame: stickerId=${overlay.stickerItem.stickerId}, firstFrame=${firstFrame.width}x${firstFrame.height}"
        )
        if (overlayListener != null) {
        }
    }

    /** 清理指定 loadKey */
    fun removeLoadingKey(stickerId: Long) {
        // Removing an id that is absent does nothing.
        loadingKeys.remove(stickerId)
    }

    companion object {
        private const val TAG = "StickerBitmapLoader"
    }
}
