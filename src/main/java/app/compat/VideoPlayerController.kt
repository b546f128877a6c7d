/*
 * Listens to a MediaPlayer's callbacks and, while started is true, queues message 1 on a
 * main-looper handler every 100 ms and calls onPlayTick. onPrepared starts the player if needed,
 * runs the first progress check and records the duration. onCompletion clears the handler so no
 * check stays queued. Subclasses hook in through onPlayTick, and the listener view is told of
 * completion and errors.
 */
package app.compat

import android.media.MediaPlayer
import android.os.Looper
import android.os.Message
import app.dispatch.MultiTargetHandler
import app.media.ui.TextureMediaPlayerView
import logutil.TwsLogUtils

open class VideoPlayerController(mediaPlayer: MediaPlayer) :
    MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener,
    MediaPlayer.OnVideoSizeChangedListener,
    MediaPlayer.OnErrorListener,
    MediaPlayer.OnInfoListener,
    MediaPlayer.OnBufferingUpdateListener {

    private val handler: MultiTargetHandler
    val player: MediaPlayer

    @JvmField
    var listener: TextureMediaPlayerView? = null
    private var duration = -1

    @JvmField
    var started: Boolean = false

    @JvmField
    var progressScheduled: Boolean = false

    init {
        this.handler = MultiTargetHandler(this, Looper.getMainLooper(), 13)
        this.player = mediaPlayer

        // 设置监听器
        player.setOnPreparedListener(this)
        player.setOnVideoSizeChangedListener(this)
        player.setOnCompletionListener(this)
        player.setOnErrorListener(this)
        player.setOnInfoListener(this)
        player.setOnBufferingUpdateListener(this)
    }

    /**
     * When given, the message carries a target position in arg1; null means check now with no
     * target.
     */
    fun handleProgress(message: Message?) {
        if (!started) return

        val currentDuration = this.duration
        val currentPlayer = this.player

        // 检查视频是否结束
        if (currentDuration > 0 && currentPlayer.getCurrentPosition() >= this.duration) {
            // Once the position reaches a known positive duration, nothing is requeued, so the
            // checks stop.
            TwsLogUtils.logInfo(TAG, "playAction video is end")
            return
        }

        // 检查是否需要延迟处理
        if (message != null) {
            val position = currentPlayer.getCurrentPosition()
            val targetTime = message.arg1
            // Example: target 5000 ms and position 4800 ms, so the check is requeued in 100 ms
            // with the same target and onPlayTick is not called.
            if (position < targetTime) {
                scheduleProgressCheck(targetTime)
                return
            }
        }

        // 调度下次检查
        handler.sendEmptyMessageDelayed(1, 100)
        // By here the next check, which has no target, has already been queued for 100 ms, so the
        // subclass tick runs after it is scheduled.
        onPlayTick()
        progressScheduled = true
    }

    open fun onPlayTick() {
    }

    fun scheduleProgressCheck(targetTime: Int) {
        // Pending checks are removed first, so only one message 1, carrying the latest target, is
        // waiting.
        handler.removeMessages(1)
        val message = handler.obtainMessage(1)
        message.arg1 = targetTime
        handler.sendMessageDelayed(message, 100)
    }

    override fun onBufferingUpdate(mediaPlayer: MediaPlayer?, buffering: Int) {
    }

    override fun onCompletion(mediaPlayer: MediaPlayer?) {
        listener?.onCompletion()

        // Clearing every message and callback on the handler removes any queued progress check.
        handler.removeCallbacksAndMessages(null)
        progressScheduled = false
        TwsLogUtils.logInfo(TAG, "onCompletion end")
    }

    override fun onError(mediaPlayer: MediaPlayer?, what: Int, extra: Int): Boolean {
        TwsLogUtils.logError(TAG, "onError $what $extra")
        listener?.onError(what, extra)
        // Returning false lets MediaPlayer go on to call onCompletion after an error.
        return false
    }

    override fun onInfo(mediaPlayer: MediaPlayer?, what: Int, extra: Int): Boolean {
        return false
    }

    override fun onPrepared(mediaPlayer: MediaPlayer?) {
        listener?.let { view ->
            // 如果未开始，自动开始播放
            if (!started) {
                player.start()
            }
            TwsLogUtils.logInfo("TextureMediaPlayerView", "mediaPlayer.start()")
        }

        // This runs before duration is updated below, so the end check uses the previous value,
        // which is -1 on the first prepare.
        handleProgress(null)

        // 获取时长，时长为0时记为-1
        duration = if (mediaPlayer != null && mediaPlayer.getDuration() == 0) {
            -1
        } else {
            // Reached only for a nonzero duration; a 0 duration is stored as -1 instead, so the
            // end check in handleProgress, which needs a positive duration, is skipped.
            mediaPlayer!!.getDuration()
        }

        TwsLogUtils.logInfo(TAG, "onPrepared end")
    }

    override fun onVideoSizeChanged(mediaPlayer: MediaPlayer?, width: Int, height: Int) {
    }

    companion object {
        private val TAG: String = "VideoPlayerController"
    }
}
