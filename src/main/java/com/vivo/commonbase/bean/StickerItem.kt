/*
 * Holds one sticker's data and turns its stickerUri into a readable local file path stored in
 * localPath. resolveStickerUri tries four routes in order: keep an existing localPath, pass a
 * non-content URI through unchanged, take a real path embedded after "/file/", or copy the
 * provider's stream into a temp file under the cache directory. clearTempStickerFiles removes that
 * same directory, so it should run only when no item still points at a temp path. Type flags and
 * MIME strings derive from type, and equality covers the eleven constructor fields but not
 * overlayId.
 */
package com.vivo.commonbase.bean

import android.content.ContentProviderClient
import android.content.Context
import android.content.res.AssetFileDescriptor
import android.net.Uri
import android.os.DeadObjectException
import android.os.RemoteException
import com.google.gson.annotations.SerializedName
import java.io.File
import java.io.FileOutputStream
import loghelper.LogHelper
import logutil.TwsLogUtils
import app.trace.V5CoreHelper

/**
 * 贴纸项数据类
 */
data class StickerItem(
    @SerializedName("stickerId") val stickerId: String = "",
    @SerializedName("selectStyleId") var selectStyleId: String = "", //选中的样式id
    @SerializedName("type") val type: Int = StickerType.STATIC.value,
    @SerializedName("stickerUri") var stickerUri: String = "",
    @SerializedName("width") val width: Int = 0,
    @SerializedName("height") val height: Int = 0,
    @SerializedName("mimeType") val mimeType: String = "",
    @SerializedName("styles") val styles: List<StickerStyle> = emptyList(),
    @SerializedName("localPath") var localPath: String = "", //文件资源
    @SerializedName("categoryId") var categoryId: String = "", //分类ID
    @SerializedName("categoryName") var categoryName: String = "" //分类名称
) {
    /** Overlay的内部ID */
    var overlayId: Long = 0
    companion object {
        private const val TAG = "StickerItem"
        /**
         * Subdirectory of cacheDir shared by resolveStickerUri, which writes into it, and
         * clearTempStickerFiles, which empties and removes it.
         */
        private const val TEMP_STICKER_DIR = "sticker_resolve"

        /**
         * 将 content:// URI 解析为本地文件路径
         * 无法直接取得文件路径时，通过 ContentProviderClient 读取内容并写入临时文件。
         *
         * @param context Context
         * @param stickerItem 贴纸项
         */
        fun resolveStickerUri(context: Context, stickerItem: StickerItem) {
            // 如果 localPath 已经存在，依然保持原来的
            if (stickerItem.localPath.isNotEmpty()) {
                // A set localPath makes the call idempotent, so repeated calls never copy the file
                // twice.
                TwsLogUtils.logDebug(TAG, "resolveStickerUri: localPath already exists for ${stickerItem.stickerId}")
                return
            }

            val uriStr = stickerItem.stickerUri
            if (uriStr.isEmpty()) {
                TwsLogUtils.logWarning(TAG, "resolveStickerUri: stickerUri is empty for ${stickerItem.stickerId}")
                return
            }

            // 非 content:// 协议（如直接文件路径、http URL 等），存原始 stickerUri
            if (!uriStr.startsWith("content://")) {
                // Plain paths and http URLs are stored as they are, with no existence check.
                stickerItem.localPath = uriStr
                TwsLogUtils.logDebug(TAG, "resolveStickerUri: non-content URI, localPath=${stickerItem.localPath}")
                return
            }

            val uri = Uri.parse(uriStr)

            // 当 path 以 /file/ 开头时，其后为实际文件路径（保留开头的 "/"）
            val path = uri.path
            if (path != null && path.startsWith("/file/")) {
                val actualPath = path.substring("/file".length)
                if (File(actualPath).exists()) {
                    stickerItem.localPath = actualPath
                    TwsLogUtils.logDebug(TAG, "resolveStickerUri: extracted file path from content URI: $actualPath")
                    return
                }
                // If the embedded path is missing, control continues to the provider copy instead
                // of returning.
                TwsLogUtils.logWarning(TAG, "resolveStickerUri: extracted path $actualPath does not exist, fallback to ContentResolver")
            }

            try {
                // 确定文件扩展名
                val extension = if (stickerItem.isDynamic) ".mp4" else ".png"

                // 准备临时目录
                val tempDir = File(context.cacheDir, TEMP_STICKER_DIR)
                if (!tempDir.exists()) {
                    tempDir.mkdirs()
                }
                // The millisecond suffix keeps names distinct across calls, for example
                // "sticker_s1_12345.mp4" for a dynamic item with id s1.
                val tempFile = File(tempDir, "sticker_${stickerItem.stickerId}_${System.currentTimeMillis()}$extension")

                // 1. 直接通过 ContentProvider 客户端尝试安全读取
                val resolver = context.contentResolver
                // An unstable client lets a provider process that dies surface as
                // DeadObjectException instead of taking this process down with it.
                val client = resolver.acquireUnstableContentProviderClient(uri)
                if (client != null) {
                    var needRetry = false
                    try {
                        // Only DeadObjectException is turned into a retry; any other failure goes
                        // to the outer catch, which closes the client and rethrows.
                        try {
                            copyFromProvider(client, uri, tempFile)
                        } catch (e: DeadObjectException) {
                            needRetry = true
                            TwsLogUtils.logError("CpClient", "CpClient ==> first exception retry")
                        }
                    } catch (e: Throwable) {
                        client.close()
                        throw e
                    }
                    // The first client is closed before the retry acquires a fresh one, so two
                    // clients are never open at once.
                    client.close()

                    // client 发生 DeadObjectException 时重试一次 content provider 调用
                    if (needRetry) {
                        val retryClient = resolver.acquireUnstableContentProviderClient(uri)
                        if (retryClient != null) {
                            try {
                                // The retry writes to the same tempFile, and FileOutputStream
                                // truncates whatever the first attempt left behind.
                                copyFromProvider(retryClient, uri, tempFile)
                            } catch (e: RemoteException) {
                                // A RemoteException on the retry is only logged; the size check
                                // below then decides the result.
                                TwsLogUtils.logErrorWithThrowable("CpClient", "CpClient ==> retry exception", e)
                            } finally {
                                retryClient.close()
                            }
                        }
                    }
                }

                // 拷贝成功（临时文件存在且非空）时使用临时文件
                if (tempFile.exists() && tempFile.length() > 0) {
                    stickerItem.localPath = tempFile.absolutePath
                    TwsLogUtils.logDebug(TAG, "resolveStickerUri: copied content URI to temp file: ${tempFile.absolutePath}")
                    return
                }
            } catch (e: Exception) {
                // Exceptions rethrown from the client block land here too, and localPath stays
                // empty.
                TwsLogUtils.logError(TAG, "resolveStickerUri: failed to copy content URI to temp file, $e")
            }

            // 2. 读取失败，记录错误日志并跳过处理
            TwsLogUtils.logError(TAG, "resolveStickerUri: failed to resolve content URI ${stickerItem.stickerUri}")
        }

        /**
         * 安全地通过 AssetFileDescriptor 拷贝底层文件流到目标
         */
        private fun copyFromProvider(client: ContentProviderClient, uri: Uri, dest: File) {
            // A null descriptor from openAssetFile skips the copy, so dest is never created.
            client.openAssetFile(uri, "r")?.let { afd ->
                AssetFileDescriptor.AutoCloseInputStream(afd).use { input ->
                    FileOutputStream(dest).use { output ->
                        V5CoreHelper.copyStream(input, output)
                    }
                }
            }
        }

        /**
         * 清理临时贴纸文件目录
         */
        fun clearTempStickerFiles(context: Context) {
            val tempDir = File(context.cacheDir, TEMP_STICKER_DIR)
            if (!tempDir.exists()) return
            // Only direct children are deleted, which matches the flat layout resolveStickerUri
            // writes; a leftover entry makes the directory delete return false, and that result is
            // logged.
            tempDir.listFiles()?.forEach { it.delete() }
            val deleted = tempDir.delete()
            LogHelper.logResult("clearTempStickerFiles: tempDir deleted=", TAG, deleted)
        }
    }

    /** 是否为静态贴纸 */
    val isStatic: Boolean get() = type == StickerType.STATIC.value

    /** 是否为动态贴纸 */
    val isDynamic: Boolean get() = type == StickerType.DYNAMIC.value

    /** 图片类型 */
    val stickerMimeType: String
        get() = if (isDynamic) "vivosticker/mp4" else "vivosticker/png"

    /**
     * stickerUri 非空时解析为 Uri，否则返回 null
     */
    fun getUri(): Uri? {
        // An empty string gives null instead of an empty Uri, so callers can tell that no URI is
        // set.
        return if (stickerUri.isNotEmpty()) {
            Uri.parse(stickerUri)
        } else {
            null
        }
    }

    /** 系统图片类型 */
    val systemMimeType: String
        get() = if (isDynamic) "image/gif" else "image/png"

    /**
     * Compares the same eleven fields as the constructor, in declaration order; overlayId is left
     * out, so two items that differ only in overlay id are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StickerItem) return false

        if (stickerId != other.stickerId) return false
        if (selectStyleId != other.selectStyleId) return false
        if (type != other.type) return false
        if (stickerUri != other.stickerUri) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (mimeType != other.mimeType) return false
        if (styles != other.styles) return false
        if (localPath != other.localPath) return false
        if (categoryId != other.categoryId) return false
        if (categoryName != other.categoryName) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same fields as equals, each mixed in with the usual multiplier 31; the Int
        // fields type, width and height are added directly.
        var result = stickerId.hashCode()
        result = 31 * result + selectStyleId.hashCode()
        result = 31 * result + type
        result = 31 * result + stickerUri.hashCode()
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + mimeType.hashCode()
        result = 31 * result + styles.hashCode()
        result = 31 * result + localPath.hashCode()
        result = 31 * result + categoryId.hashCode()
        result = 31 * result + categoryName.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints only part of the fields, so stickerUri, styles, category fields and overlayId
        // never show in logs.
        return "StickerItem(stickerId=$stickerId, type=$type, width=$width, height=$height, " +
                "mimeType=$mimeType, selectStyleId=$selectStyleId, localPath=$localPath)"
    }
}
