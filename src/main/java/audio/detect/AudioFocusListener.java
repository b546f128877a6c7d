/*
 * Routes each audio focus change to the owner given at construction. The repository owner pauses
 * its volume on a permanent loss, resumes it on gain, and only logs transient losses. The activity
 * owner updates its focus flags under its focusLock, pauses playback on any loss and asks its
 * presenter to show the resume dialog. On gain it acts only when a loss left one of its flags set.
 */
package audio.detect;

import android.media.AudioManager;
import android.media.MediaPlayer;

import androidx.preference.LogHelper;

import app.evnonix.RalleLixPresenter;

import ear.human.RenviLiaRepository;

import com.vivo.tws.fast_learning.home.RalleLixActivity;

import logutil.TwsLogUtils;

import ui.base.BasePresenter;

/**
 * Type 0 means the owner is a RenviLiaRepository; any other type means a RalleLixActivity.
 * Passing the wrong owner class throws ClassCastException on the first focus change.
 */
public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Selects the owner branch in onAudioFocusChange; it is final, so one listener serves one kind
     * of owner for its whole life.
     */
    public final int listenerType;

    public final Object owner;

    public AudioFocusListener(int type, Object obj) {
        this.listenerType = type;
        this.owner = obj;
    }

    // OnAudioFocusChangeListener callback
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (listenerType) {
            case 0: {
                RenviLiaRepository repo = (RenviLiaRepository) owner;
                // Throws NullPointerException here when owner is null, before any focus handling.
                repo.getClass();
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS:
                        TwsLogUtils.logVerbose("VolumeGuard", "AUDIOFOCUS_LOSS");
                        repo.pauseVolume();
                        break;
                    // Transient losses, ducking included, only log, so the repository keeps its
                    // volume state until a permanent loss or a gain.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        TwsLogUtils.logVerbose("VolumeGuard", "AUDIOFOCUS_LOSS_TRANSIENT");
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        TwsLogUtils.logVerbose("VolumeGuard", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
                        TwsLogUtils.logVerbose("VolumeGuard", "AUDIOFOCUS_GAIN");
                        repo.resumeVolume();
                        break;
                }
                break;
            }
            default: {
                RalleLixActivity activity = (RalleLixActivity) owner;
                int state = RalleLixActivity.STATE_IDLE;
                LogHelper.logValue(focusChange, "OnAudioFocusChangeListener focusChange: ", "RalleLixActivity");
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS:
                        // The focus state and both resume flags change together under focusLock; a
                        // permanent loss clears both flags, so the gain branch below ignores a
                        // later gain unless a flag is set again in between.
                        synchronized (activity.focusLock) {
                            activity.setFocusState(false);
                            activity.resumeOnFocusGain = false;
                            activity.pausedByFocusLoss = false;
                        }
                        // Playback is paused after the lock is released, so pausePlayback never
                        // runs while this listener holds focusLock.
                        activity.pausePlayback();
                        BasePresenter basePresenter = activity.presenter;
                        // A null presenter means no dialog is shown; a non-null one must be a
                        // RalleLixPresenter or the cast throws ClassCastException.
                        if (basePresenter != null) {
                            ((RalleLixPresenter) basePresenter).showResumeDialog();
                            break;
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        synchronized (activity.focusLock) {
                            activity.setFocusState(false);
                            MediaPlayer mediaPlayer = activity.mediaPlayer;
                            // Remembers whether the player was playing at the moment of loss; a
                            // null player counts as not playing, and then the next gain is
                            // ignored.
                            activity.resumeOnFocusGain = mediaPlayer != null && mediaPlayer.isPlaying();
                            activity.pausedByFocusLoss = false;
                        }
                        activity.pausePlayback();
                        BasePresenter basePresenter2 = activity.presenter;
                        if (basePresenter2 != null) {
                            ((RalleLixPresenter) basePresenter2).showResumeDialog();
                            break;
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
                        // The flags are read before taking focusLock; when either is set, both are
                        // cleared and focus is marked regained, then the resume dialog is offered
                        // rather than restarting playback here.
                        if (activity.pausedByFocusLoss || activity.resumeOnFocusGain) {
                            synchronized (activity.focusLock) {
                                activity.setFocusState(true);
                                activity.pausedByFocusLoss = false;
                                activity.resumeOnFocusGain = false;
                            }
                            BasePresenter basePresenter3 = activity.presenter;
                            if (basePresenter3 != null) {
                                ((RalleLixPresenter) basePresenter3).showResumeDialog();
                                break;
                            }
                        }
                        break;
                }
                break;
            }
        }
    }
}
