/*
 * Handles audio focus changes for one of two owners, chosen by mode. Mode 0 casts target to the
 * detail activity, and any other mode casts it to a MediaPlayerManager. For the activity,
 * regaining focus resumes the preview only if hasAudioFocus was set. Any loss clears that flag
 * under the activity's lock, stops the preview, resets the playing state to 0 and drops pending
 * handler message 32. For the manager, a permanent loss abandons the held focus request and then
 * pauses, while a transient loss only pauses.
 */
package app.dalvaria.ui;

import android.media.AudioFocusRequest;
import android.media.AudioManager;

import app.media.MediaPlayerManager;
import com.vivo.tws.settings.dalvaria.view.RenviLiaDetailActivity;
import log.LogHelper;
import logutil.TwsLogUtils;

// 音频焦点变化的回调
public final class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
    public final Object target;
    public final int mode;

    public AudioFocusChangeListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onAudioFocusChange(int i) {
        // Mode 0 targets RenviLiaDetailActivity. Every other mode targets MediaPlayerManager.
        switch (mode) {
            case 0:
                // 1 is AUDIOFOCUS_GAIN. When hasAudioFocus is false, this case falls through to
                // the loss check below, matches none of its values and returns without doing
                // anything.
                if (i == 1) {
                    RenviLiaDetailActivity activity = (RenviLiaDetailActivity) target;
                    if (activity.hasAudioFocus) {
                        // The flag is cleared under activity.lock before playPreviewMusic runs, so
                        // a repeated gain finds it false and does not resume a second time.
                        synchronized (activity.lock) {
                            activity = (RenviLiaDetailActivity) target;
                            activity.hasAudioFocus = false;
                        }
                        RenviLiaDetailActivity.playPreviewMusic(activity);
                        return;
                    }
                }
                // The values -1, -2 and -3 are AUDIOFOCUS_LOSS, LOSS_TRANSIENT and
                // LOSS_TRANSIENT_CAN_DUCK, and all three reset the activity the same way.
                if (i == -3 || i == -2 || i == -1) {
                    synchronized (((RenviLiaDetailActivity) target).lock) {
                        ((RenviLiaDetailActivity) target).hasAudioFocus = false;
                    }
                    TwsLogUtils.logDebug("RenviLiaDetailActivity", "Audio Focus Loss，Reset to initial state");
                    ((RenviLiaDetailActivity) target).stopPreviewMusic();
                    ((RenviLiaDetailActivity) target).viewModel.setCurrentPlaying(0);
                    ((RenviLiaDetailActivity) target).handler.removeMessages(32);
                }
                return;
            default:
                MediaPlayerManager mediaPlayerManager = (MediaPlayerManager) target;
                LogHelper.logValue(i, "onAudioFocusChange focusChange =", "MediaPlayerManager");
                // A ducking loss (-3) and any non-loss value are only logged. A value of -2
                // pauses, and -1 also abandons the stored request when both the manager's
                // AudioManager and that request are non-null.
                if (i != -3) {
                    if (i != -2) {
                        if (i == -1) {
                            if (mediaPlayerManager.audioManager != null) {
                                TwsLogUtils.logDebug("MediaPlayerManager", "abandonFocus");
                                AudioFocusRequest audioFocusRequest = mediaPlayerManager.audioFocusRequest;
                                if (audioFocusRequest != null) {
                                    mediaPlayerManager.audioManager.abandonAudioFocusRequest(audioFocusRequest);
                                }
                            }
                            mediaPlayerManager.pause();
                            break;
                        }
                    } else {
                        mediaPlayerManager.pause();
                        break;
                    }
                }
                break;
        }
    }
}
