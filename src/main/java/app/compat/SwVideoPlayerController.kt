/*
 * Starts, stops, seeks and releases a SWDecoder for the software player. It also owns the
 * main-thread Handler to which SwCodecCallback posts frame and end-of-stream work. Construction
 * hooks the decoder's listener to this controller so the callback can find it, and release undoes
 * that before releasing the decoder. Its own isStarted flag is kept separately from
 * decoder.isStarted.
 */
package app.compat

import android.os.Handler
import android.os.Looper
import app.media.ui.TextureMediaPlayerView
import logutil.TwsLogUtils

/**
 * 软解视频播放控制器
 *
 */
open class SwVideoPlayerController(@JvmField val decoder: SWDecoder) {

    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    @JvmField
    @Volatile
    var isStarted = false

    @JvmField
    @Volatile
    var listener: TextureMediaPlayerView? = null

    /**
     * SwCodecCallback casts the holder's mTarget back to SwVideoPlayerController, so this wiring
     * must be in place before the codec produces output.
     */
    init {
        // 初始化时设置 decoder 的 listener
        decoder.listener = RenderHolder(this)
    }

    open fun release() {
        TwsLogUtils.logInfo(TAG, "release")
        // Both listeners are cleared before decoder.release(), so any callback still arriving
        // finds a null decoder.listener and posts nothing.
        listener = null
        decoder.listener = null
        decoder.release()
        isStarted = false
    }

    fun seekAndPlay(seekTime: Int) {
        TwsLogUtils.logInfo(TAG, "seekAndPlay: $seekTime ms")
        decoder.seekTo(seekTime)
        isStarted = true
    }

    open fun start(): Boolean {
        TwsLogUtils.logInfo(TAG, "start: isStarted=$isStarted")
        var ok = false
        // A released decoder gives false, and an already started one gives true without touching
        // the codec; only the remaining case starts the codec.
        if (decoder.isReleased) {
            TwsLogUtils.logWarn(DECODER_TAG, "start: decoder already released")
        } else if (decoder.isStarted) {
            TwsLogUtils.logWarn(DECODER_TAG, "start: already started")
            ok = true
        } else {
            TwsLogUtils.logInfo(
                DECODER_TAG,
                "start: isCodecConfigured=${decoder.isCodecConfigured}, isFlushing=${decoder.isFlushing}"
            )
            try {
                // codec 未配置时需先重新配置再启动
                if (!decoder.isCodecConfigured) {
                    TwsLogUtils.logInfo(DECODER_TAG, "start: codec in Uninitialized state, reconfigure before start")
                    // After a stop the codec may be unconfigured, so the callback and format are
                    // set again; the callback must be set before configure for asynchronous mode.
                    decoder.codec.setCallback(decoder.callback, decoder.handler)
                    decoder.codec.configure(decoder.format, decoder.surface, null, 0)
                    decoder.isCodecConfigured = true
                }
                // isFlushing is cleared before codec.start() so that SwCodecCallback does not drop
                // the first buffer callbacks.
                decoder.isFlushing = false
                decoder.codec.start()
                decoder.isStarted = true
                // These reset the pacing state so the first output frame is rendered without
                // waiting.
                decoder.isFrameReady = true
                decoder.retryCount = 0
                decoder.lastPtsUs = 0L
                decoder.frameCount = 0L
                TwsLogUtils.logInfo(DECODER_TAG, "start: SW decoder started, isFlushing cleared")
                ok = true
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable(DECODER_TAG, "start: codec.start failed", e)
                // A failed start is reported with code 1002 and makes this method return false.
                decoder.notifyError(1002)
            }
        }
        if (ok) {
            isStarted = true
        } else {
            TwsLogUtils.logError(TAG, "start: decoder.start() returned false, will trigger fallback")
        }
        return ok
    }

    open fun stop() {
        TwsLogUtils.logInfo(TAG, "stop: isStarted=$isStarted")
        decoder.stop()
        isStarted = false
    }

    companion object {
        private const val TAG: String = "SWVideoPlayerController"
        private const val DECODER_TAG: String = "MediaCodecSWDecoder"
    }
}
