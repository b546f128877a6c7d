/*
 * Repeats a sound by chaining MediaPlayer instances: each finished player is released and replaced
 * by a pre-created successor, which is then given its own successor. The source is the file at
 * filePath when useFilePath is set, otherwise the raw ring resource. isPrepared tells whether
 * mediaPlayer may be queried, so isPlaying and pause skip it after an error reset. context must be
 * set before prepareNextPlayer can build anything.
 */
package app.media;

import app.dalvaria.ui.AudioFocusChangeListener;
import logutil.TwsLogUtils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;

public final class MediaPlayerManager
        implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener {

    /**
     * Set by onPrepared and by the hand-over in onCompletion, and cleared by errors and during
     * that hand-over.
     */
    public boolean isPrepared = false;

    /** The owner's play-state listener; the owner clears it on release. */
    public Object listener;

    public Context context;

    public AudioManager audioManager;
    public AudioAttributes audioAttributes;
    public int retryCount;
    public AudioFocusRequest audioFocusRequest;
    // The last requestAudioFocus result; 1 (AUDIOFOCUS_REQUEST_GRANTED) lets playback start.
    public int focusResult;
    public MediaPlayer mediaPlayer;
    public MediaPlayer nextPlayer;

    public final Object lock = new Object();
    public final AudioFocusChangeListener taskRunner = new AudioFocusChangeListener(1, this);

    public int position;
    public boolean useFilePath = false;
    public String filePath = null;

    @Override
    public final void onPrepared(MediaPlayer player) {
        this.isPrepared = true;
    }

    public final void prepareNextPlayer() {
        if (context == null) {
            TwsLogUtils.logDebug("MediaPlayerManager", "createNextPlayer ==> context is null");
            return;
        }
        // MediaPlayer.create returns an already prepared player, or null on failure. The new
        // player is linked only when a current player exists, whose completion then hands over to
        // it.
        if (useFilePath) {
            nextPlayer = MediaPlayer.create(context, Uri.fromFile(new File(filePath)));
        }else {
            nextPlayer = MediaPlayer.create(context, R.raw.ring);
        }
        if (mediaPlayer != null) {
            mediaPlayer.setNextMediaPlayer(nextPlayer);
            mediaPlayer.setOnCompletionListener(this);
        }
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        isPrepared = false;
        // The finished player is released before the swap, so one live player and one successor
        // remain. The successor needs no prepare step because create already prepared it, so
        // isPrepared goes straight back to true.
        player.release();
        mediaPlayer = nextPlayer;
        isPrepared = true;
        prepareNextPlayer();
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        TwsLogUtils.logDebug("MediaPlayerManager", "onError ==> what: " + what + " extra: " + extra);
        if (mp == null) {
            TwsLogUtils.logDebug("MediaPlayerManager", "onError ==> mp is null");
            return true;
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion. After reset, the player needs a new data source and prepare before reuse.
        mp.reset();
        isPrepared = false;
        return true;
    }

    public final boolean isPlaying() {
        try {
            if (mediaPlayer == null) {
                TwsLogUtils.logDebug("MediaPlayerManager", "isPlaying ==> mPlayer is null");
                return false;
            }
            if (!isPrepared) {
                TwsLogUtils.logDebug("MediaPlayerManager", "isPlaying ==> isPrepared is false");
                return false;
            }
            return mediaPlayer.isPlaying();
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("MediaPlayerManager", "isPlaying ==> ", e);
            return false;
        }
    }

    public final void pause() {
        TwsLogUtils.logDebug("MediaPlayerManager", "pause");
        try {
            if (mediaPlayer == null) {
                TwsLogUtils.logDebug("MediaPlayerManager", "pause ==> mPlayer is null");
                return;
            }
            if (!isPrepared) {
                TwsLogUtils.logDebug("MediaPlayerManager", "pause ==> isPrepared is false");
                return;
            }
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("MediaPlayerManager", "pause ==> ", e);
        }
    }
}
