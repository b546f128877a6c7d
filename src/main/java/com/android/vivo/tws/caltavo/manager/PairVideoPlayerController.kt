/*
 * Keeps a MediaPlayer clip inside a video bean's startFrames to endFrames window; both marks are
 * compared with player.currentPosition and passed to seekTo. Each onPlayTick does one of four
 * things: it starts the first pass, applies the bean's endAction once the end mark is reached,
 * pulls an early position back to the start mark, or resumes a paused player. Ticks do nothing
 * until currentVideoBean is set, and the view given to the constructor is the listener told to
 * move on.
 */
package com.android.vivo.tws.caltavo.manager

import android.media.MediaPlayer

import com.android.vivo.tws.caltavo.boot.bean.FeaturesBootContentBean
import com.android.vivo.tws.caltavo.boot.bean.FeaturesVideoContentBean
import com.android.vivo.tws.caltavo.widgets.TwsCaltaVoPicOrWebpOrVideoView

import app.compat.VideoPlayerController

import logutil.TwsLogUtils

class PairVideoPlayerController(
    mediaPlayer: MediaPlayer,
    beyontListener: TwsCaltaVoPicOrWebpOrVideoView
) : VideoPlayerController(mediaPlayer) {

    /**
     * Example: startFrames 1000, endFrames 5000, position 5200 and endAction CYCLE make the tick
     * seek to 1000, restart the player if it is paused, and reschedule the progress check from
     * 1000.
     */
    override fun onPlayTick() {
        val videoBean = currentVideoBean ?: return
        if (!progressScheduled) {
            val startFrames = videoBean.startFrames
            player.seekTo(startFrames)
            player.start()
            scheduleProgressCheck(startFrames)
            return
        }

        val currentPosition = player.currentPosition
        if (currentPosition >= videoBean.endFrames) {
            when {
                videoBean.endAction == FeaturesBootContentBean.OptionType.STOP -> {
                    if (player.isPlaying) {
                        player.pause()
                    }
                }
                videoBean.endAction == FeaturesBootContentBean.OptionType.CYCLE -> {
                    val startFrames = videoBean.startFrames
                    player.seekTo(startFrames)
                    if (!player.isPlaying) {
                        player.start()
                    }
                    scheduleProgressCheck(startFrames)
                }
                // A null endAction counts as NEXT; any other value leaves the player untouched.
                videoBean.endAction == FeaturesBootContentBean.OptionType.NEXT || videoBean.endAction == null -> {
                    listener2.onNext()
                }
                else -> {
                }
            }
            return
        }

        if (player.currentPosition < videoBean.startFrames) {
            val startFrames = videoBean.startFrames
            player.seekTo(startFrames)
            if (!player.isPlaying) {
                player.start()
            }
            scheduleProgressCheck(startFrames)
            return
        }

        if (!player.isPlaying) {
            player.start()
        }
    }

    var currentVideoBean: FeaturesVideoContentBean? = null

    val listener2: NextListener = beyontListener

    /**
     * Marks the controller as started from construction on.
     */
    init {
        started = true
        TwsLogUtils.logInfo("TwsPairVideoPlayerController", "init")
    }

}
