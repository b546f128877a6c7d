/*
 * Handles MediaPlayer completion for two owners, chosen by mode. For the detail activity (mode 0)
 * it resets the playing state to 0, drops handler message 32, stops the preview and releases audio
 * focus. For every other mode it notifies the SystemMattingPlayer only when autoPlay is off.
 */
package app.dalvaria.ui;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.vivo.tws.settings.dalvaria.view.RenviLiaDetailActivity;
import logutil.TwsLogUtils;
import matting.player.BaseMattingGlThread;
import matting.player.SystemMattingPlayer;

// MediaPlayer 播放完成的回调
public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    public final int mode;
    public final Object target;

    public PlaybackCompletionListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        int mode = this.mode;
        // Only mode 0 targets RenviLiaDetailActivity. Every other mode casts target to
        // SystemMattingPlayer.
        switch (mode) {
            case 0:
                RenviLiaDetailActivity activity = (RenviLiaDetailActivity) target;
                TwsLogUtils.logDebug("RenviLiaDetailActivity", "media Player onCompletion");
                activity.viewModel.setCurrentPlaying(0);
                activity.handler.removeMessages(32);
                activity.previewHelper.stopPreview();
                AudioManager audioManager = activity.audioManager;
                // Focus is abandoned only when the activity holds an AudioManager. Both paths
                // return, so mode 0 never reaches the matting branch below.
                if (audioManager != null) {
                    audioManager.abandonAudioFocusRequest(activity.focusRequest);
                    return;
                }
                return;
        }

        BaseMattingGlThread player = (SystemMattingPlayer) target;
        if (!player.autoPlay) {
            player.onPlaybackCompleted();
        }
    }
}
