/*
 * Turns Android audio focus changes into actions, with the behaviour picked by the mode passed at
 * construction. Mode 0 only logs each change. Any other mode drives the shared MediaPlayerManager
 * player: a focus gain restores full volume and may resume playback, a permanent loss gives up
 * focus and pauses, a short loss only pauses, and a duckable loss lowers the volume while the
 * player is playing.
 */
package app.dalvaria.ui

import android.media.AudioManager
import app.theme.tws.MediaPlayerManager
import logutil.TwsLogUtils

class AudioFocusListener(@JvmField val mode: Int) : AudioManager.OnAudioFocusChangeListener {
    override fun onAudioFocusChange(focusChange: Int) {
        // Only 0 selects the logging branch, so modes 1, 2 or -1 all control the player.
        when (mode) {
            0  -> setWorkMode(focusChange)
            else -> setMediaPlayerMode(focusChange)
        }
    }

    private fun setWorkMode(focusChange: Int) {
        val TAG = "EarScannerPrepareActivity"
        when (focusChange) {
            // Focus codes not matched here fall to the empty else branch and are not logged.
            AudioManager.AUDIOFOCUS_GAIN -> TwsLogUtils.logDebug(
                TAG,
                "onAudioFocusChange: AUDIOFOCUS_GAIN"
            )

            AudioManager.AUDIOFOCUS_LOSS -> TwsLogUtils.logDebug(
                TAG,
                "onAudioFocusChange: AUDIOFOCUS_LOSS"
            )

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> TwsLogUtils.logDebug(
                TAG,
                "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT"
            )

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> TwsLogUtils.logDebug(
                TAG,
                "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK"
            )

            else -> {}
        }
    }


    /**
     * A null mPlayer makes gain and duck do nothing, while the two loss branches still call the
     * manager.
     */
    private fun setMediaPlayerMode(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                TwsLogUtils.logDebug("MediaPlayerManager", "Audio focus gain")
                MediaPlayerManager.mPlayer?.let { player ->
                    // 恢复正常音量
                    player.setVolume(1.0f, 1.0f)
                    // Volume is reset to 1.0 even when playback does not resume, which undoes an
                    // earlier duck to 0.3. Playback restarts only if the manager still reports
                    // focus held and a prepared player.
                    if (MediaPlayerManager.focusHeld && MediaPlayerManager.isPrepared) {
                        MediaPlayerManager.start()
                    }
                }
            }

            AudioManager.AUDIOFOCUS_LOSS -> {
                // 失去焦点时，暂停播放
                TwsLogUtils.logDebug("MediaPlayerManager", "Audio focus loss")
                // Focus is given up before pausing. The transient loss below only pauses and does
                // not call abandonFocus.
                MediaPlayerManager.abandonFocus()
                MediaPlayerManager.pause()
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                // 允许降低音量，例如其他应用也需要播放短暂的音频，比如通知声音
                TwsLogUtils.logDebug("MediaPlayerManager", "Audio focus loss transient can duck")
                // 如果当前没有播放，则无需调整音量
                MediaPlayerManager.mPlayer?.let { player ->
                    if (MediaPlayerManager.isPlaying) {
                        // 降低音量至可接受水平
                        player.setVolume(0.3f, 0.3f)
                    }
                }
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                // 暂时失去焦点，例如接听电话，或者有优先级更高的应用请求焦点
                TwsLogUtils.logDebug("MediaPlayerManager", "Audio focus loss transient")
                MediaPlayerManager.pause()
            }

            else -> {}
        }
    }
}
