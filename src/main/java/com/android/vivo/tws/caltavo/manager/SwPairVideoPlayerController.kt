/*
 * Adds a main-thread polling loop to a software-decoder video controller that plays a video bean
 * with start and end frames. start() hands off to the base controller; only when that succeeds
 * does it clear the seek flags and post pollRunnable once, 100 ms later, on the main looper.
 * stop() and release() cancel that post and clear the same flags before handing off to the base
 * class. Because the flags are reset on every start, stop and release, each new pass begins from
 * an uninitialized position.
 */
package com.android.vivo.tws.caltavo.manager

import android.os.Handler
import android.os.Looper

import androidx.preference.LogJoiner

import com.android.vivo.tws.caltavo.boot.bean.FeaturesVideoContentBean
import com.android.vivo.tws.caltavo.widgets.TwsCaltaVoPicOrWebpOrVideoView

import app.compat.SWDecoder
import app.compat.SwVideoPlayerController

import logutil.TwsLogUtils

class SwPairVideoPlayerController(
    decoder: SWDecoder,
    beyondListener: TwsCaltaVoPicOrWebpOrVideoView
) : SwVideoPlayerController(decoder) {

    private fun startPolling() {
        isPositionInitialized = false
        isSeeking = false
        handler.postDelayed(pollRunnable, pollIntervalMs)
        TwsLogUtils.logInfo("TwsSWPairVideoPlayerController", "start: polling started")
    }

    override fun start(): Boolean {
        LogJoiner.q(
            StringBuilder("start: currentVideoBean=").append(currentVideoBean).append(", isStarted="),
            isStarted,
            "TwsSWPairVideoPlayerController"
        )
        val result = super.start()
        if (result) {
            startPolling()
        } else {
            // On failure no polling is posted, and the false result is passed back to the caller.
            TwsLogUtils.logError("TwsSWPairVideoPlayerController", "start: super.start() failed, will trigger fallback")
        }
        return result
    }

    override fun stop() {
        LogJoiner.q(StringBuilder("stop: isStarted="), isStarted, "TwsSWPairVideoPlayerController")
        // The pending callback is removed before super.stop(), so a queued poll is dropped before
        // the decoder is stopped.
        handler.removeCallbacks(pollRunnable)
        isPositionInitialized = false
        isSeeking = false
        super.stop()
    }

    override fun release() {
        LogJoiner.q(StringBuilder("release: isStarted="), isStarted, "TwsSWPairVideoPlayerController")
        handler.removeCallbacks(pollRunnable)
        isPositionInitialized = false
        isSeeking = false
        super.release()
    }

    /**
     * 当前播放的视频配置（含起停帧）。
     */
    @JvmField
    var currentVideoBean: FeaturesVideoContentBean? = null

    /** Set while a seek to startFrames has not landed yet. */
    @Volatile
    @JvmField
    var isSeeking = false
    /** Set once the first tick has started playback and seeked to startFrames. */
    @JvmField
    var isPositionInitialized = false
    @JvmField
    val pollIntervalMs: Long = 100L
    /**
     * Bound to the main looper, so pollRunnable runs on the main thread whichever thread calls
     * start().
     */
    @JvmField
    val handler = Handler(Looper.getMainLooper())
    val pollRunnable = PlaybackTicker(this, decoder)

    @JvmField
    val listener3: NextListener = beyondListener

}
