/*
 * Plays a video onto a texture-backed view through one of two paths: the platform MediaPlayer, or
 * a software MediaCodec decoder wrapped in SWDecoder, used when no non-software system decoder
 * accepts the file's mime and size. Playback opens when the surface texture first becomes
 * available. onSurfaceTextureAvailable stores the texture and calls openMediaPlayer, which offers
 * local files to tryOpenWithSWDecoder and otherwise feeds the file or the listener's URI to
 * MediaPlayer. The usedSWDecoder flag, raised by tryOpenWithSWDecoder once a software decoder
 * exists, routes completion, visibility, looping, restart and release to one path or the other.
 * Results return through the MediaCallback listener: onStop on end or failure, onProgress on
 * errors, and onRelease once the first frame lands when no GL renderer is attached.
 */
package app.media.ui

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.media.MediaCodecList
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaPlayer
import android.text.TextUtils
import android.util.Log
import android.view.Surface
import android.view.View
import app.compat.SWDecoder
import app.compat.SwVideoPlayerController
import app.compat.VideoPlayerController
import app.caltavo.ui.CaltaVoVideoUpdater
import app.trace.V5CoreHelper
import appcontext.AppContextHolder
import codecutil.SoftwareCodecs
import com.android.vivo.tws.caltavo.bean.CaltaVoUI
import com.android.vivo.tws.caltavo.boot.bean.FeaturesVideoContentBean
import com.android.vivo.tws.caltavo.manager.PairVideoPlayerController
import com.android.vivo.tws.caltavo.manager.SwPairVideoPlayerController
import com.android.vivo.tws.caltavo.widgets.TwsCaltaVoPicOrWebpOrVideoView
import extractorutil.ExtractorUtils
import gltexture.RenderTextureView
import gltexture.TextureRenderer
import logutil.TwsLogUtils
import java.io.File
import java.io.IOException

/**
 * ========================================
 * TextureMediaPlayerView - GLTextureView 视频播放器（MediaPlayer / MediaCodec 双路径）
 * ========================================
 *
 * 【方案一：MediaPlayer 硬解路径（默认）】
 *   flow:
 *   MediaPlayer -> Surface(SurfaceTexture) -> TextureView -> UI
 *
 * 【方案二：MediaCodec 软解路径】
 *   flow:
 *   MediaExtractor -> MediaCodec（软解） -> Surface(SurfaceTexture) -> TextureView -> UI
 *
 * ────────────────────────────────────────
 * 核心切换机制
 * ────────────────────────────────────────
 *   切换开关: [usedSWDecoder] 布尔标志位
 *     - false（默认）= MediaPlayer 硬解路径
 *     - true  = MediaCodec 软解路径（通过 tryOpenWithSWDecoder() 激活）
 *
 *   激活流程: openMediaPlayer()
 *              └── listener.getName() 指向存在的文件时
 *                    └── tryOpenWithSWDecoder(filePath)
 *                          ├── 用 MediaExtractor 解析视频格式
 *                          ├── 系统硬解器支持该分辨率 → 走 MediaPlayer 路径
 *                          └── 否则创建软解器
 *                                └── 成功 → usedSWDecoder=true
 *                                └── 失败 → 通知上层回退静态图
 *             [否则使用 listener.getUri()]
 *              └── MediaPlayer.setDataSource(context, uri)
 *
 *   释放: release() 同时清理两条路径
 */
class TextureMediaPlayerView(context: Context,
                             private val listener: MediaCallback,
                             textureId: Int) :
    RenderTextureView(context) {

    /**
     * When non-null, tryOpenWithSWDecoder casts it to CaltaVoVideoUpdater and takes the software
     * controller from that view's pairUiController instead of building a plain
     * SwVideoPlayerController.
     */
    var swControllerConstructListener: MediaViewListener? = null
    /**
     * When non-null, openMediaPlayer casts it to CaltaVoVideoUpdater and takes the MediaPlayer
     * controller from that updater's view stateManager.
     */
    var controllerConstructListener: MediaStateListener? = null
    /**
     * Without a controllerConstructListener it is created once and reused on later openMediaPlayer
     * calls, because a new one is made only while this is null.
     */
    private var mMediaController: VideoPlayerController? = null
    @JvmField
    var mMediaPlayer: MediaPlayer? = null
    /**
     * Wraps mSurfaceTexture. Whichever open path needs it first creates it lazily, and MediaPlayer
     * and the software decoder share it.
     */
    private var mSurface: Surface? = null
    /**
     * Holds the texture handed over by the first onSurfaceTextureAvailable. While it is non-null,
     * onSurfaceTextureDestroyed returns false so the TextureView keeps the texture alive for
     * reattachment.
     */
    private var mSurfaceTexture: SurfaceTexture? = null
    /**
     * Limits listener.onRelease to one call per playback; restart2 clears it on the MediaPlayer
     * path so the next first frame is reported again.
     */
    private var mFirstFrameRendered = false
    /**
     * Set only when onVisibilityChanged pauses the player in reset-when-background mode, so a
     * later VISIBLE event resumes only playback that this view paused itself.
     */
    private var isPaused = false
    /**
     * Decides what hiding the view does on the MediaPlayer path: true pauses and later resumes,
     * false stops, resets and reports onStop.
     */
    private var mResetWhenBackground = false

    // 播放完成后是否重播
    private var mNeedReplay = false

    /** 当前是否使用 MediaCodec 软解路径 */
    var usedSWDecoder = false
    /**
     * Holds the decoder built by createSWDecoder; it is cleared together with usedSWDecoder on
     * start failure and in release().
     */
    private var mSWDecoder: SWDecoder? = null
    /**
     * Drives mSWDecoder; onCompletion uses it to seek back to 0 when a replay is wanted.
     */
    @JvmField
    var mSwDecoderController: SwVideoPlayerController? = null

    /**
     * V5CoreHelper.releaseMediaPlayer is called before its MediaPlayer is reused, and a new
     * MediaPlayer is stored there if none remains.
     */
    init {
        V5CoreHelper.releaseMediaPlayer()
        if (V5CoreHelper.mediaPlayer == null) {
            V5CoreHelper.mediaPlayer = MediaPlayer()
        }
        mMediaPlayer = V5CoreHelper.mediaPlayer
        try {
            // If the shared player is still playing, it is stopped, released and replaced by a
            // fresh instance held only in this field. If stop or release throws, the error is
            // logged and the old instance stays.
            if (mMediaPlayer!!.isPlaying) {
                mMediaPlayer!!.stop()
                mMediaPlayer!!.release()
                mMediaPlayer = MediaPlayer()
            }
        } catch (e: Exception) {
            TwsLogUtils.logErrorWithThrowable(TAG, "initView check mMediaPlayer", e)
        }

        mMediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
        // A positive texture id attaches a TextureRenderer. The SurfaceTexture callbacks below
        // check mRenderer to choose between the base class handling and direct playback.
        if (textureId > 0) {
            val renderer = TextureRenderer(this, textureId)
            setEGLContextClientVersion(2)
            setRenderer(renderer)
            setRenderMode(0)
            // Keeps the EGL context when the view pauses, so GL state need not be rebuilt on
            // resume.
            setPreserveEGLContextOnPause(true)
            isOpaque = false
            if (renderThread == null) {
                Log.i("GLTextureView", "setRenderer has already been called for this instance.")
            }
            renderThread?.start()
        }
        // The listener receives onPause before any playback has been opened.
        listener.onPause()
    }

    /**
     * Chooses the controller first, then the data source: an existing local file from
     * listener.getName() goes to the software check and then MediaPlayer, otherwise
     * listener.getUri() is used. mSurfaceTexture must already be set, since the Surface is built
     * from it.
     */
    fun openMediaPlayer() {
        val constructListener = controllerConstructListener
        if (constructListener != null) {
            val mediaPlayer = mMediaPlayer
            // A non-null controllerConstructListener must be a CaltaVoVideoUpdater, or this cast
            // throws outside the try below.
            val caltaVoVideoUpdater = constructListener as CaltaVoVideoUpdater
            val ui: CaltaVoUI = caltaVoVideoUpdater.bean
            val vis: TwsCaltaVoPicOrWebpOrVideoView = caltaVoVideoUpdater.view
            TwsLogUtils.logInfo(
                VIDEO_VIEW_TAG,
                "updateVideoViewState TwsPairVideoPlayerController "
                        + (ui.bootBean is FeaturesVideoContentBean)
            )
            // Only a FeaturesVideoContentBean gets a fresh PairVideoPlayerController installed on
            // the view. For other beans, whatever stateManager the view already had is taken,
            // possibly null, which the next check covers.
            if (ui.bootBean is FeaturesVideoContentBean) {
                val controller = PairVideoPlayerController(mediaPlayer!!, vis)
                vis.stateManager = controller
                controller.currentVideoBean = ui.bootBean as FeaturesVideoContentBean
            }
            mMediaController = vis.stateManager
        }
        if (mMediaController == null) {
            mMediaController = VideoPlayerController(mMediaPlayer!!)
        }
        mMediaController!!.listener = this@TextureMediaPlayerView
        try {
            val name = listener.getName()
            // Example: for a readable local clip whose size no hardware decoder accepts,
            // tryOpenWithSWDecoder takes over and returns true. For a clip a hardware decoder
            // accepts, it returns false and MediaFileLoader hands the file to MediaPlayer.
            if (!TextUtils.isEmpty(name) && File(name).exists()) {
                // 硬解器不支持时走 MediaCodec 软解路径，否则交给 MediaFileLoader 加载
                if (tryOpenWithSWDecoder(name)) {
                    TwsLogUtils.logInfo(TAG, "openMediaPlayer SW decoder path")
                    return
                }
                val loader = MediaFileLoader()
                // The block repeats the lazy Surface creation because tryOpenWithSWDecoder creates
                // the Surface only when it goes on to build a software decoder.
                loader.load(name) {
                    if (mSurface == null) {
                        mSurface = Surface(mSurfaceTexture)
                    }
                    // The data source and surface are set before prepareAsync, which returns at
                    // once; preparation finishes later through MediaPlayer's own listeners.
                    mMediaPlayer!!.setDataSource(name)
                    mMediaPlayer!!.setSurface(mSurface)
                    V5CoreHelper.setSurface(mSurface!!)
                    mMediaPlayer!!.prepareAsync()
                }
                TwsLogUtils.logInfo(TAG, "openMediaPlayer res")
            } else {
                val uri = listener.getUri()
                if (uri != null) {
                    // URI sources are resolved against the application context from
                    // AppContextHolder, not the view's context.
                    mMediaPlayer!!.setDataSource(
                        AppContextHolder.context.applicationContext,
                        uri
                    )
                    if (mSurface == null) {
                        mSurface = Surface(mSurfaceTexture)
                    }
                    mMediaPlayer!!.setSurface(mSurface)
                    V5CoreHelper.setSurface(mSurface!!)
                    mMediaPlayer!!.prepareAsync()
                } else {
                    // With neither an existing file nor a URI there is nothing to play, so the
                    // listener is told playback stopped.
                    TwsLogUtils.logDebug(TAG, "openMediaPlayer uri is null")
                    listener.onStop()
                }
            }
        } catch (e: Exception) {
            // Failures are logged here, and the listener gets onStop.
            TwsLogUtils.logErrorWithThrowable(TAG, "openMediaPlayer", e)
            listener.onStop()
        }
    }

    // ── 处理视频播放完成事件（软解 / 硬解两条路径）──
    fun onCompletion() {
        // On the software path, a pending replay restarts from position 0 through the controller
        // and no stop is reported. Without replay, or without a controller, onStop is sent.
        if (usedSWDecoder) {
            TwsLogUtils.logInfo(TAG, "onCompletion: SW decoder completed, mNeedReplay=$mNeedReplay")

            if (mNeedReplay && mSwDecoderController != null) {
                mSwDecoderController?.seekAndPlay(0)
            } else {
                listener.onStop()
            }
            return
        } else {
            // 硬解路径
            TwsLogUtils.logInfo(TAG, "onCompletion: " + mMediaPlayer!!.currentPosition)
            // Without replay, the player is stopped if playing and reset to idle, so it needs a
            // new data source before it can play again. With replay it is left untouched, and
            // onStop is sent in both cases.
            try {
                if (!mNeedReplay && mMediaPlayer != null) {
                    if (mMediaPlayer!!.isPlaying) {
                        mMediaPlayer!!.stop()
                    }
                    mMediaPlayer!!.reset()
                }
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable(TAG, "Error in onCompletion", e)
            }
            listener.onStop()
        }
    }

    /**
     * Both paths are torn down through release() before reporting. The extra code, not what, is
     * passed to listener.onProgress.
     */
    fun onError(what: Int, extra: Int) {
        TwsLogUtils.logError(
            TAG, "MediaPlayer error - what: " + what + ", extra: " + extra +
                    ", mUseSWDecoder=" + usedSWDecoder + ", mIsError=false"
        )

        release()

        listener.onProgress(extra)
    }

    // ── 硬解器不支持时创建 MediaCodec 软解器替代 MediaPlayer ──
    // 返回 true 表示已走软解路径（含创建失败回退静态图），调用方跳过 MediaPlayer 初始化
    fun tryOpenWithSWDecoder(filePath: String): Boolean {
        // Step 1: 用 MediaExtractor 解析视频格式（mime / 宽高）
        val format = probeVideoFormat(filePath)
        // Any probe or validation failure returns false so the caller uses MediaPlayer. True is
        // returned once a software decoder has been attempted, whether or not it succeeded.
        if (format == null) {
            TwsLogUtils.logWarning(TAG, "tryOpenWithSWDecoder: probe format failed, fallback to HW path")
            return false
        }

        val mime = format.getString(MediaFormat.KEY_MIME)
        // A missing width or height becomes -1, which the check below rejects.
        val width = if (format.containsKey(MediaFormat.KEY_WIDTH)) format.getInteger(MediaFormat.KEY_WIDTH) else -1
        val height = if (format.containsKey(MediaFormat.KEY_HEIGHT)) format.getInteger(MediaFormat.KEY_HEIGHT) else -1
        TwsLogUtils.logInfo(TAG, "tryOpenWithSWDecoder: mime=$mime, ${width}x${height}")

        // Step 2: 校验参数，不合法时回退 MediaPlayer
        if (mime == null || mime.isEmpty() || width <= 0 || height <= 0) {
            TwsLogUtils.logWarning(TAG, "tryOpenWithSWDecoder: invalid format, fallback to HW path")
            return false
        }

        // Step 3: 检查系统 HW 解码器是否支持该分辨率
        if (isHWSupported(mime, width, height)) {
            // Example: a 1920x1080 video/avc file with a hardware decoder that accepts that size
            // stops here and plays through MediaPlayer. Only formats or sizes that no such decoder
            // accepts continue.
            TwsLogUtils.logInfo(TAG, "tryOpenWithSWDecoder: HW supports this video, use HW path")
            return false
        }
        TwsLogUtils.logInfo(TAG, "tryOpenWithSWDecoder: HW not supported, trying SW decoder")

        // Step 4: 创建 Surface 作为软解输出
        if (mSurface == null) {
            // Built from mSurfaceTexture, so this path, like openMediaPlayer, relies on the
            // texture having arrived first.
            mSurface = Surface(mSurfaceTexture)
        }
        val surface = mSurface!!

        // Step 5: 创建并配置 MediaCodec 软解器
        mSWDecoder = createSWDecoder(filePath, surface)
        // A creation failure still ends in true below, so the caller skips MediaPlayer; the
        // Int.MIN_VALUE progress value is the only report.
        if (mSWDecoder == null) {
            TwsLogUtils.logError(TAG, "tryOpenWithSWDecoder: SW decoder create failed, will fallback to static image")
            if (listener != null) listener!!.onProgress(Int.MIN_VALUE)
        } else {
            // 创建 SwVideoPlayerController
            val swConstructListener = swControllerConstructListener
            if (swConstructListener != null) {
                // Mirrors openMediaPlayer: a FeaturesVideoContentBean gets a
                // SwPairVideoPlayerController installed as the view's pairUiController, and the
                // controller is then read back from that field.
                val caltaVoVideoUpdater = swConstructListener as CaltaVoVideoUpdater
                val ui: CaltaVoUI = caltaVoVideoUpdater.bean
                val vis: TwsCaltaVoPicOrWebpOrVideoView = caltaVoVideoUpdater.view
                TwsLogUtils.logInfo(
                    VIDEO_VIEW_TAG,
                    "updateVideoViewState TwsSWPairVideoPlayerController "
                            + (ui.bootBean is FeaturesVideoContentBean)
                )
                if (ui.bootBean is FeaturesVideoContentBean) {
                    val controller = SwPairVideoPlayerController(mSWDecoder!!, vis)
                    vis.pairUiController = controller
                    controller.currentVideoBean = ui.bootBean as FeaturesVideoContentBean
                }
                mSwDecoderController = vis.pairUiController
            } else {
                // Without an updater, a plain controller wraps the new decoder.
                mSwDecoderController = SwVideoPlayerController(mSWDecoder!!)
            }
            mSwDecoderController!!.listener = this@TextureMediaPlayerView
            // The flag is raised before start(). If start() fails, the controller is released and
            // the decoder and flag are cleared below, leaving usedSWDecoder false.
            usedSWDecoder = true

            if (!mSwDecoderController!!.start()) {
                TwsLogUtils.logError(TAG, "tryOpenWithSWDecoder: SW decoder start failed, fallback to static image")
                // 释放已 create 但 start 失败的软解器，避免资源泄漏
                if (mSwDecoderController != null) {
                    try {
                        mSwDecoderController!!.release()
                    } catch (e: Exception) {
                        TwsLogUtils.logErrorWithThrowable(TAG, "releaseSWDecoder: controller release error", e)
                    }
                    mSwDecoderController = null
                }
                mSWDecoder = null
                usedSWDecoder = false
                if (listener != null) listener!!.onProgress(Int.MIN_VALUE)
            }
        }
        return true
    }

    // ── 释放所有播放器资源（软解器、MediaPlayer、Surface、SurfaceTexture）──
    fun release() {
        // 软解路径清理
        if (usedSWDecoder) {
            // Software teardown runs only while the flag is set. A controller release error is
            // logged, and the references are cleared anyway.
            if (mSwDecoderController != null) {
                try {
                    mSwDecoderController!!.release()
                } catch (e: Exception) {
                    TwsLogUtils.logErrorWithThrowable(TAG, "releaseSWDecoder: controller release error", e)
                }
                mSwDecoderController = null
            }
            mSWDecoder = null
            usedSWDecoder = false
        }

        // 硬解路径播放器释放
        if (mMediaPlayer != null) {
            // stop is called only while the player is playing; reset and release follow, and the
            // field is nulled even if they throw.
            try {
                if (mMediaPlayer!!.isPlaying) {
                    mMediaPlayer!!.stop()
                }
                mMediaPlayer!!.reset()
                mMediaPlayer!!.release()
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable(TAG, "release mMediaPlayer error", e)
            }
            mMediaPlayer = null
        }
        // 纹理资源释放
        if (mSurface != null) {
            // The Surface is released before its SurfaceTexture. Once mSurfaceTexture is null,
            // onSurfaceTextureDestroyed returns true, and the next onSurfaceTextureAvailable
            // treats its texture as new and opens playback.
            try {
                mSurface!!.release()
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable(TAG, "release mSurface error", e)
            }
            mSurface = null
        }
        if (mSurfaceTexture != null) {
            try {
                mSurfaceTexture!!.release()
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable(TAG, "release mSurfaceTexture error", e)
            }
            mSurfaceTexture = null
        }
        // Cleared so a later VISIBLE event does not try to resume a released player.
        isPaused = false
    }

    /**
     * 重启播放器
     */
    fun restart2() {
        // On the software path the decoder restarts itself. On the MediaPlayer path the player is
        // reset and reopened through openMediaPlayer, with the same source selection as the first
        // open.
        if (usedSWDecoder) {
            if (mSWDecoder == null) {
                TwsLogUtils.logWarning(TAG, "restart() mSWDecoder is null")
                return
            }
            mSWDecoder!!.restart()

        } else {
            if (mMediaPlayer == null) {
                TwsLogUtils.logWarning(TAG, "restart() mMediaPlayer is null")
                return
            }
            // The looping flag is read before reset() and written back after it, so a looping clip
            // stays looping after restart2.
            val needLooping = mMediaPlayer!!.isLooping
            mMediaPlayer!!.reset()
            mMediaPlayer!!.isLooping = needLooping
            // 硬解路径需要重置首帧渲染状态
            mFirstFrameRendered = false

            // openMediaPlayer builds a Surface only while mSurface is null, so the existing
            // Surface is reused.
            openMediaPlayer()

        }


    }

    /**
     * With a renderer, the base class handles the texture. Otherwise the first texture is kept and
     * starts playback. Later calls put the stored texture back with setSurfaceTexture and pass it
     * to V5CoreHelper instead of reopening.
     */
    override fun onSurfaceTextureAvailable(st: SurfaceTexture, width: Int, height: Int) {
        if (mRenderer != null) {
            super.onSurfaceTextureAvailable(st, width, height)
            return
        }
        if (mSurfaceTexture == null) {
            mSurfaceTexture = st
            openMediaPlayer()
        } else {
            setSurfaceTexture(mSurfaceTexture!!)
            V5CoreHelper.setSurfaceTexture(mSurfaceTexture!!)
        }
    }

    /**
     * Returning false while mSurfaceTexture is held keeps the TextureView from releasing it, which
     * lets onSurfaceTextureAvailable reattach it. After release() nulls the field, true lets the
     * TextureView free it.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        if (mRenderer != null) {
            super.onSurfaceTextureDestroyed(surface)
        }
        return mSurfaceTexture == null
    }

    /**
     * Only the GL renderer reacts to size changes; direct playback ignores them.
     */
    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        if (mRenderer != null) {
            super.onSurfaceTextureSizeChanged(surface, width, height)
        }
    }

    /**
     * Without a renderer, mFirstFrameRendered gates this so only the first update after an open or
     * restart2 reaches the listener.
     */
    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        if (mRenderer != null) {
            super.onSurfaceTextureUpdated(surface)
        } else if (!mFirstFrameRendered) {
            // 首帧渲染完成：通知上层
            listener.onRelease()
            TwsLogUtils.logInfo(TAG, "onSurfaceTextureUpdated first")
            mFirstFrameRendered = true
        }
    }

    /**
     * The base class runs first. On the software path, hiding stops the controller and reports
     * onStop, while becoming visible again starts nothing here.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        TwsLogUtils.logInfo(TAG, "onVisibilityChanged: $visibility")

        // 软解路径：不可见时停止软解器并通知上层
        if (usedSWDecoder) {
            if (visibility != View.VISIBLE) {
                try {
                    mSwDecoderController?.stop()
                    listener.onStop()
                } catch (e: Exception) {
                    TwsLogUtils.logErrorWithThrowable(TAG, "onVisibilityChanged SW error", e)
                }
            }
            return
        }

        // 以下为硬解路径逻辑
        if (mResetWhenBackground) {
            // Example in reset-when-background mode: hiding a playing clip pauses it with
            // isPaused=true, and showing it again calls start(), which resumes at the same
            // position and sets isPaused back to false.
            try {
                if (visibility == View.VISIBLE) {
                    if (isPaused) {
                        mMediaPlayer!!.start()
                        isPaused = false
                        TwsLogUtils.logDebug(TAG, "resume")
                    }
                } else {
                    if (mMediaPlayer != null && mMediaPlayer!!.isPlaying) {
                        TwsLogUtils.logDebug(TAG, "pause")
                        mMediaPlayer!!.pause()
                        isPaused = true
                    }
                }
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable(TAG, "pause or start error.", e)
            }
        } else {
            try {
                TwsLogUtils.logInfo(
                    TAG, "onVisibilityChanged: " + visibility
                            + " mMediaPlayer: " + mMediaPlayer + " isPlaying: "
                            + (mMediaPlayer != null && mMediaPlayer!!.isPlaying) + " isPaused: " + isPaused
                )
                // Without that mode, hiding a playing clip stops it and resets it to idle, so
                // showing it again does not resume; a clip that is not playing is left alone.
                if (visibility != View.VISIBLE) {
                    if (mMediaPlayer != null && mMediaPlayer!!.isPlaying) {
                        mMediaPlayer!!.stop()
                        mMediaPlayer!!.reset()
                        TwsLogUtils.logInfo(TAG, "mListener == $listener")
                        listener.onStop() // 视频停止回调
                    }
                }
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable(
                    TAG, "mResetWhenBackground is false media state error:", e
                )
            }
        }
    }

    /**
     * The path is read at call time. A call made before tryOpenWithSWDecoder raises usedSWDecoder
     * writes MediaPlayer.isLooping instead of mNeedReplay.
     */
    fun setLooping(looping: Boolean) {
        // 软解路径：记录 mNeedReplay，在 SW decoder completed 时决定是否 seek 0 重播
        if (usedSWDecoder) {
            mNeedReplay = looping
            return
        }
        if (mMediaPlayer != null) {
            mMediaPlayer!!.isLooping = looping
        }
    }

    /**
     * Also read on the MediaPlayer path in onCompletion, where false stops and resets the player.
     */
    fun setNeedReplay(needReplay: Boolean) {
        mNeedReplay = needReplay
    }

    /**
     * Read on every visibility change, so it takes effect from the next one.
     */
    fun setResetWhenBackground(resetWhenBackground: Boolean) {
        mResetWhenBackground = resetWhenBackground
    }

    fun setSWControllerConstructListener(listener: MediaViewListener?) {
        swControllerConstructListener = listener
    }

    companion object {
        private const val TAG = "TextureMediaPlayerView"
        private const val VIDEO_VIEW_TAG = "TwsCaltaVoPicOrWebpOrVideoView"

        // 用 MediaExtractor 读取文件中的视频格式，失败返回 null
        private fun probeVideoFormat(filePath: String): MediaFormat? {
            // An empty path, or a missing or unreadable file, returns null before any
            // MediaExtractor is made.
            if (filePath.isEmpty()) {
                TwsLogUtils.logWarning("VideoFormatProbe", "probe: filePath is empty")
                return null
            }
            val file = File(filePath)
            if (!file.exists() || !file.canRead()) {
                TwsLogUtils.logWarning("VideoFormatProbe", "probe: file not exist or unreadable, path=$filePath")
                return null
            }
            // The finally block releases the extractor on every exit. Exceptions other than the
            // three caught types propagate to the caller.
            val extractor = MediaExtractor()
            try {
                extractor.setDataSource(filePath)
                return ExtractorUtils.getVideoTrackFormat(extractor)
            } catch (e: IOException) {
                TwsLogUtils.logErrorWithThrowable("VideoFormatProbe", "probe: setDataSource failed", e)
                return null
            } catch (e: IllegalStateException) {
                TwsLogUtils.logErrorWithThrowable(
                    "VideoFormatProbe", "probe: setDataSource illegal state, file may be corrupted", e
                )
                return null
            } catch (e: IllegalArgumentException) {
                TwsLogUtils.logErrorWithThrowable("VideoFormatProbe", "probe: setDataSource illegal argument", e)
                return null
            } finally {
                try {
                    extractor.release()
                } catch (e: Exception) {
                    TwsLogUtils.logDebugWithThrowable("VideoFormatProbe", "probe: extractor.release error", e)
                }
            }
        }

        // 是否有非软件实现的系统解码器支持该 mime 和分辨率
        private fun isHWSupported(mime: String, width: Int, height: Int): Boolean {
            // Invalid arguments count as supported, which sends the caller to MediaPlayer rather
            // than the software path.
            if (mime.isEmpty() || width <= 0 || height <= 0) {
                return true
            }
            // Encoders are skipped, and so are names with the platform's built-in software
            // prefixes c2.android. and OMX.google., so only the remaining decoders count as
            // hardware.
            for (info in MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos) {
                if (info.isEncoder) {
                    continue
                }
                val name = info.name
                if (name.startsWith("c2.android.") || name.startsWith("OMX.google.")) {
                    continue
                }
                // A codec without this mime throws IllegalArgumentException and is skipped; a size
                // check that throws counts as unsupported.
                val capabilities = try {
                    info.getCapabilitiesForType(mime)
                } catch (e: IllegalArgumentException) {
                    continue
                }
                val videoCapabilities = capabilities.videoCapabilities
                val sizeSupported = try {
                    videoCapabilities.isSizeSupported(width, height)
                } catch (e: Exception) {
                    TwsLogUtils.logWarningWithThrowable(
                        "MediaCodecSWDecoder",
                        "isHWSupported: isSizeSupported throws for " + info.name + " " + width + "x" + height, e
                    )
                    false
                }
                // The first codec that accepts the size answers true. Example: for 3840x2160
                // video/hevc, a decoder limited to 1920x1088 is passed over and the scan
                // continues.
                if (sizeSupported) {
                    TwsLogUtils.logInfo(
                        "MediaCodecSWDecoder",
                        "isHWSupported: HW decoder " + info.name + " supports " + width + "x" + height + " " + mime
                    )
                    return true
                }
            }
            TwsLogUtils.logInfo(
                "MediaCodecSWDecoder",
                "isHWSupported: no HW decoder supports " + width + "x" + height + " " + mime + ", need SW fallback"
            )
            return false
        }

        // 为文件中的第一条视频轨创建并配置软解器，失败返回 null
        private fun createSWDecoder(filePath: String, surface: Surface): SWDecoder? {
            // Runs the same file checks as probeVideoFormat, and opens its own extractor rather
            // than reusing the probe's.
            if (filePath.isEmpty()) {
                TwsLogUtils.logWarning("MediaCodecSWDecoder", "create: filePath is empty")
                return null
            }
            val file = File(filePath)
            if (!file.exists() || !file.canRead()) {
                TwsLogUtils.logWarning("MediaCodecSWDecoder", "create: file not exist or unreadable, path=$filePath")
                return null
            }
            val extractor = MediaExtractor()
            try {
                extractor.setDataSource(filePath)
                var videoTrack: Pair<Int, MediaFormat>? = null
                // Only the first track whose mime starts with video/ is selected; any other tracks
                // are ignored.
                for (i in 0 until extractor.trackCount) {
                    val trackFormat = extractor.getTrackFormat(i)
                    val trackMime = trackFormat.getString(MediaFormat.KEY_MIME)
                    if (trackMime != null && trackMime.startsWith("video/")) {
                        videoTrack = Pair(i, trackFormat)
                        break
                    }
                }
                if (videoTrack == null) {
                    TwsLogUtils.logWarning("MediaCodecSWDecoder", "create: no video track found")
                    extractor.release()
                    return null
                }
                val (trackIndex, trackFormat) = videoTrack
                extractor.selectTrack(trackIndex)
                // SoftwareCodecs chooses the codec for the track format. On null the extractor is
                // released here, since no decoder holds it yet.
                val codec = SoftwareCodecs.createSoftwareDecoder(trackFormat)
                if (codec == null) {
                    TwsLogUtils.logError("MediaCodecSWDecoder", "create: failed to create any software codec")
                    extractor.release()
                    return null
                }
                // From here on, the extractor goes to SWDecoder and is not released in this method
                // on success. If configure fails, decoder.release() is called instead.
                val decoder = SWDecoder(codec, extractor, surface, trackFormat)
                try {
                    // setCallback comes before configure, as MediaCodec's asynchronous mode
                    // requires, and callbacks arrive on the decoder's handler.
                    codec.setCallback(decoder.callback, decoder.handler)
                    codec.configure(trackFormat, surface, null, 0)
                    TwsLogUtils.logInfo("MediaCodecSWDecoder", "configureCodec: setCallback + configure success")
                } catch (e: Exception) {
                    TwsLogUtils.logErrorWithThrowable("MediaCodecSWDecoder", "configureCodec: failed", e)
                    decoder.release()
                    return null
                }
                // Set only after configure has succeeded.
                decoder.isCodecConfigured = true
                TwsLogUtils.logInfo(
                    "MediaCodecSWDecoder",
                    "create: SW decoder ready, track=" + trackIndex + ", mime="
                            + trackFormat.getString(MediaFormat.KEY_MIME) + ", w=" + trackFormat.getInteger(MediaFormat.KEY_WIDTH)
                            + ", h=" + trackFormat.getInteger(MediaFormat.KEY_HEIGHT)
                )
                return decoder
            } catch (e: IOException) {
                TwsLogUtils.logErrorWithThrowable("MediaCodecSWDecoder", "create: setDataSource failed", e)
                try {
                    extractor.release()
                } catch (ignored: Exception) {
                    // 释放失败不影响返回结果
                }
                return null
            }
        }
    }
}
