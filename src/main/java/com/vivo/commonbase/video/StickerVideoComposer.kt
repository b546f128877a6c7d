/*
 * Composes a background image or mp4 with sticker overlays and exports one HEVC video through the
 * video editor SDK. compose initialises the SDK, binds a new VideoFactory to the shared project,
 * adds the background clip, then each sticker overlay, sets the trim duration and calls
 * postExport, which checks the frame size and starts the export. The export result comes back
 * asynchronously through eventHandler, and early failures report (null, true) to composeCallback
 * on the main-thread scope. The project, bitrate, clip size and first-sticker size live in fields
 * and persist across compose calls, so a second call adds to the same project.
 */
package com.vivo.commonbase.video

import android.content.Context
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import app.handler2.MultiTypeHolder
import com.vivo.videoeditorsdk.layer.Clip
import com.vivo.videoeditorsdk.layer.ImageClip
import com.vivo.videoeditorsdk.layer.ImageOverlay
import com.vivo.videoeditorsdk.layer.MattingVideoOverlay
import com.vivo.videoeditorsdk.layer.MediaClip
import com.vivo.videoeditorsdk.layer.OverlayItem
import com.vivo.videoeditorsdk.layer.OverlayParameters
import com.vivo.videoeditorsdk.media.ExportParam
import com.vivo.videoeditorsdk.videoeditor.VideoFactoryListener
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig
import com.vivo.videoeditorsdk.videoeditor.VideoFactory
import com.vivo.videoeditorsdk.videoeditor.VideoProject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logutil.TwsLogUtils

/**
 * 贴纸视频合成器
 *
 * 使用 VivoVideoEditor SDK 将背景图/背景视频与贴纸叠加，导出为 mp4。
 *
 * 使用流程：
 * 1. 设置 [composeCallback]
 * 2. 调用 [compose] 传入背景、贴纸列表与输出路径
 */
class StickerVideoComposer(val context:Context) {

    /**
     * Created anew in each compose call and read by postExport; stays null until compose reaches
     * that step.
     */
    private var videoFactory: VideoFactory? = null
    /**
     * Single project for the lifetime of this object; clips and overlays are only ever added to
     * it.
     */
    private val project: VideoProject = VideoProject()
    private var clip: Clip? = null
    /**
     * Captured right after the background clip is built; postExport rejects a zero value and falls
     * back when either is below 16.
     */
    private var clipWidth = 0
    private var clipHeight = 0
    /**
     * Starts at the default and is only raised by compose, never lowered or reset, so it carries
     * over to later calls.
     */
    private var bitrate = DEFAULT_EXPORT_BITRATE

    /** 首个贴纸的图片尺寸，用于 clip 尺寸异常时 fallback */
    private var firstStickerWidth = 0
    private var firstStickerHeight = 0

    /**
     * Set by compose after the overlays are added and cleared to null on any failure, so the
     * callback receives null on error.
     */
    internal var outputPath: String? = null


    /**
     * Receives the output path and an error flag; every failure path in this class passes a null
     * path with true.
     */
    var composeCallback: PlaybackListener? = null

    /**
     * Main dispatcher, so callbacks run on the main thread; the SupervisorJob keeps one failing
     * child from cancelling the others.
     */
    @JvmField
    val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /** 导出事件回调，结果通过 [composeCallback] 通知 */
    // onEncodingDone hands the result to ExportResultNotifier on scope.
    private val eventHandler: VideoFactoryListener = MultiTypeHolder(15, this)

    companion object {
        private const val TAG = "StickerVideoComposer"
        // 8 * 1024 * 1024 = 8,388,608 bits per second.
        private const val DEFAULT_EXPORT_BITRATE = 8 * 1024 * 1024

        /**
         * 通过 MediaMetadataRetriever 获取给定路径视频文件的码率（bps）。
         *
         * 此方法为阻塞调用。
         * 若无法获取（文件损坏或非视频文件）则返回默认值 8Mbps。
         */
        fun getVideoBitrate(path: String): Int {
            // The inner try/finally releases the retriever even when setDataSource throws, and the
            // outer catch also covers a non-numeric string failing toInt.
            return try {
                val retriever = MediaMetadataRetriever()
                val raw = try {
                    retriever.setDataSource(path)
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)
                } finally {
                    retriever.release()
                }
                // METADATA_KEY_BITRATE 返回字符串，格式为 bits/sec，例如 "8388608"
                raw?.toInt() ?: DEFAULT_EXPORT_BITRATE
            } catch (e: Exception) {
                TwsLogUtils.logWarning(TAG, "getVideoBitrate: failed for $path, ${e}")
                DEFAULT_EXPORT_BITRATE
            }
        }

        /**
         * 通过 MediaMetadataRetriever 获取给定路径视频文件的时长（ms）。
         *
         * 此方法为阻塞调用。
         * 若无法获取则返回 0。
         */
        fun getVideoDurationMs(path: String): Long {
            // Same pattern as getVideoBitrate; a missing key gives 0 and so does a parse failure,
            // which callers treat as no duration.
            return try {
                val retriever = MediaMetadataRetriever()
                val raw = try {
                    retriever.setDataSource(path)
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                } finally {
                    retriever.release()
                }
                raw?.toLong() ?: 0L
            } catch (e: Exception) {
                TwsLogUtils.logWarning(TAG, "getVideoDurationMs: failed for $path, ${e}")
                0L
            }
        }
    }

    /**
     * Skips the callback if the scope has been cancelled, and clears outputPath on error before
     * reporting it.
     */
    private fun notifyExportResult(isError: Boolean) {
        scope.launch {
            if (!isActive) return@launch
            if (isError) outputPath = null
            composeCallback?.onPlayStateChanged(outputPath, isError)
        }
    }

    /**
     * Skips the sticker with a warning when its path is empty or the SDK returns no overlay, so
     * the remaining stickers still compose.
     */
    private fun addStickerOverlay(info: StickerComposeInfo) {
        val stickerPath = info.stickerPath
        val isDynamic = info.isDynamic
        val file = stickerPath
        if (stickerPath.isEmpty()) {
            TwsLogUtils.logWarning(TAG, "addStickerOverlay: stickerPath is empty, skip")
            return
        }
        val item: OverlayItem? = if (isDynamic) {
            MattingVideoOverlay.createMattingOverlay(file)
        } else {
            ImageOverlay.createOverlay(file)
        }
        if (item == null) {
            TwsLogUtils.logError(TAG, "addStickerOverlay: createOverlay returned null for path=$file")
            return
        }

        val  param = OverlayParameters()

        // convertToGLCoords：像素坐标 → OpenGL 标准坐标（NDC，归一化设备坐标）
        val  imgW = info.imageWidth
        val  imgH = info.imageHeight
        if (imgW > 0 && imgH > 0) {
            // 将像素坐标转换为 OpenGL NDC 坐标（[-1, 1] 范围）
            // my = 0    → glY = +1
            // my = imgH → glY = -1

            // 将贴纸显示尺寸（像素）转换为 GL 归一化尺寸
            val  glX = info.centerX / imgW * 2f - 1f                   // [-1, 1]
            val  glY = 1f - info.centerY / imgH * 2f                   // [+1, -1]（y轴翻转）
            val  normW = info.showWidth / imgW * 2f // 归一化宽度
            val  normH = info.showHeight / imgH * 2f // 归一化高度



            param.setOverlayPosition(
                glX,
                glY
            )

            param.setOverlaySize(normW, normH)

            if (info.isFlipped) {
                // 翻转状态：水平镜像，旋转角度取原值
                param.scaleX = -1f
                param.rotationZ = info.rotation
            } else {
                // 非翻转状态：不镜像，旋转角度取反
                param.scaleX = 1f
                param.rotationZ = -info.rotation
            }
            TwsLogUtils.logDebug(
                TAG,
                "convertToGLCoords: center=(${info.centerX},${info.centerY}) " +
                        "gl=($glX,$glY) w=$normW h=$normH rotZ=${param.rotationZ} scaleX=${param.scaleX}"
            )

        } else {
            // 未设置图片尺寸时使用默认参数（居中）
            TwsLogUtils.logWarning(TAG, "convertToGLCoords: image dimensions not set, use default center params")
            // With width and height normalised against a span of 2, a size of 1x1 covers half the
            // frame in each axis, centred.
            param.setOverlayPosition( 0f,0f)
            param.setOverlaySize(1f, 1f)
        }



        // Parameters are set before the item joins the project, and the project is updated after
        // every single overlay.
        item.setParam(param)

        with(project) {
            addOverlayItem(item)
            updateProject()
        }

        // Runs only after the overlay is in the project and the project is updated, since the
        // timeline is worked out from that project.
        if (isDynamic && item is MattingVideoOverlay) {
            MattingVideoOverlay.calcMattingTimeline(item, project)
        }
        TwsLogUtils.logDebug(TAG, "addStickerOverlay: path=$file dynamic=$isDynamic done")
    }


    /**
     * 合成：背景媒体路径、贴纸列表与输出路径
     */
    fun compose(
        backgroundPath: String,
        isSourceVideo:Boolean ,
        stickers: List<StickerComposeInfo>,outputPath:String
    ) {
        TwsLogUtils.logInfo(
            TAG,
            "compose: bgPath=$backgroundPath isVideo=$isSourceVideo " +
                    "stickers=${stickers.size} outputPath=$outputPath isBackgroundVideo=$isSourceVideo"
        )
        //检查 isBackgroundVideo 和实际后缀一致
        val isVideo = if (isSourceVideo && !backgroundPath.endsWith(".mp4")) {
            TwsLogUtils.logWarning(TAG, "compose: isBackgroundVideo=true but path is not mp4 ($backgroundPath), " +
                    "treating as static image")
            false
        } else {
            isSourceVideo
        }
        try {
            VideoEditorConfig.init(context, null)
            val vf= VideoFactory().also {
            //设置导出状态回调
            it.setEventHandler(eventHandler)
            }
            videoFactory=vf
            // The factory is bound to the project before the clip is added; updateProject below
            // pushes the added clip to it.
            videoFactory?.setProject(project)
            val  clip: Clip
            if (isVideo) {
                clip = MediaClip(backgroundPath)
                // Only a higher rate replaces the current bitrate: 12,000,000 bps is used as is,
                // while 5,000,000 keeps 8,388,608.
                val dynamicBitrate = getVideoBitrate(backgroundPath)
                if (dynamicBitrate > DEFAULT_EXPORT_BITRATE) {
                    bitrate = dynamicBitrate
                }
            } else {
                clip = ImageClip(backgroundPath)
            }
            this.clip=clip
            // Read straight from the freshly built clip; postExport relies on these values, not on
            // the clip field.
            clipWidth = clip.width
            clipHeight = clip.height
            project.addClip(clip)
            videoFactory?.updateProject()


            // 记录首个贴纸的图片尺寸，用于 clip 宽高异常时的 fallback
            if (stickers.isNotEmpty()) {
                val first = stickers.first()
                firstStickerWidth = first.imageWidth
                firstStickerHeight = first.imageHeight
            }

            // Overlays are added in list order, so later stickers are added after earlier ones.
            stickers.forEach { addStickerOverlay(it) }
            this.outputPath = outputPath
            // 动态贴纸（叠图视频导出）：时长取 max(背景时长, 所有动态贴纸时长)
            val hasDynamicSticker = stickers.any { it.isDynamic }
            // A video background gets a trim only when a dynamic sticker exists. Example:
            // background 10,000 ms and dynamic stickers of 3,000 and 15,000 ms export 15,000 ms. A
            // failed duration read counts as 0, so the other lengths win. A video background with
            // only static stickers gets no trim, and an image background always gets a fixed 5,000
            // ms.
            if (isVideo) {
                if (hasDynamicSticker) {
                    val bgDuration = getVideoDurationMs(backgroundPath)
                    val maxStickerDuration = stickers
                        .filter { it.isDynamic && it.stickerPath.isNotEmpty() }
                        .maxOfOrNull { getVideoDurationMs(it.stickerPath) }
                        ?: 0L
                    val exportDuration = maxOf(bgDuration, maxStickerDuration).toInt()
                    TwsLogUtils.logDebug(
                        TAG,
                        "compose: bgDuration=${bgDuration} ms, maxSticker=${maxStickerDuration} ms, export=${exportDuration} ms"
                    )
                    videoFactory?.setTrimTime(0, exportDuration)
                }
                // 仅静态贴纸时不设置导出时长
            } else {
                // 背景为静态图：导出时长固定 5000ms
                videoFactory?.setTrimTime(0, 5000)
            }

            // Returns once the export has been started; completion is not awaited here.
            postExport(outputPath)
        } catch (t: Throwable) {
            TwsLogUtils.logErrorWithThrowable(TAG, "compose: failed", t)
            this.outputPath=null
            scope.launch {
                composeCallback?.onPlayStateChanged(null,true)
            }
        }
    }

/**
 * export 结果通过 eventHandler 回调返回
 */
    private fun postExport(outputPath: String) {
       val vf= videoFactory
        if (vf == null) {
            TwsLogUtils.logError(TAG, "postExport: videoFactory is null")
            scope.launch {
                composeCallback?.onPlayStateChanged(null,true)
            }
            return
        }
        // 对尺寸为 0 的异常情况提前拦截
        if (clipWidth == 0 || clipHeight == 0) {
            TwsLogUtils.logError(TAG, "postExport: clip dimensions are (0,0), cannot export")
            scope.launch {
                composeCallback?.onPlayStateChanged(null,true)
            }
            return
        }
        // 安全兜底：若尺寸异常，使用首个贴纸的图片尺寸，再兜底到默认值
        var w: Int = clipWidth
        var h: Int = clipHeight
        // Both dimensions are replaced even if only one is small. Example: clip 10x2000 with a
        // first sticker of 1080x1920 exports 1080x1920; a sticker size under 16 falls back to
        // 1080x1920 as well.
        if (w < 16 || h < 16) {
            TwsLogUtils.logWarning(TAG, "postExport: clip size ${clipWidth}x${clipHeight} too small, applying fallback")
            // 优先用首个贴纸的图片尺寸
            w = firstStickerWidth
            h = firstStickerHeight
            if (w < 16 || h < 16) {
                w = 1080
                h = 1920
            }
            TwsLogUtils.logWarning(TAG, "postExport: fallback export size=${w}x${h}")
        }

        // limitSize is Int.MAX_VALUE widened to Long, 2,147,483,647, and minBitrate is 0.
        val param = ExportParam(
            outputPath,
            /* videoWidth =  */ w,
            /* videoHeight =  */ h,
            /* bitrate =  */ bitrate,
            /* limitSize =  */ Int.MAX_VALUE.toLong(),
            /* minBitrate =  */ 0,
            /* audioBitrate =  */ 44100
        )

        // The HEVC encoder format is set on the factory before export is called.
        vf.setVideoEncoderFormat(MediaFormat.MIMETYPE_VIDEO_HEVC)
        vf.export(param)
        TwsLogUtils.logInfo(TAG, "postExport: started export to $outputPath " +
                "size=${w}x${h} bitrate=$bitrate")
    }
}
