package matting.player;

import app.dalvaria.ui.DispatchRunnable;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.exoplayer.ExoPlayer;

/**
 * Matting GL thread driving a Media3 player. Every player call is wrapped in a PlayerCommandTask
 * and posted to the main-looper handler. prepareFrame and the lifecycle overrides therefore never
 * touch exoPlayer directly.
 */
public final class ExoMattingPlayer extends BaseMattingGlThread {
    public ExoPlayer exoPlayer;
    public Surface videoSurface;
    /**
     * Main looper, so commands run in posting order: a release posted after initRenderer runs
     * after the player is built.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean prepared = false;
    public boolean pendingPrepared = false;

    public ExoMattingPlayer(Context context, Surface stopSurface, SbsMattingTextureView textureView) {
        super(context, stopSurface, textureView);
    }

    /** The playback position in milliseconds; 0 without a player. */
    @Override
    public final int getTextureWidth() {
        ExoPlayer p = exoPlayer;
        if (p != null) {
            return (int) p.getCurrentPosition();
        }
        return 0;
    }

    /** The duration in milliseconds (C.TIME_UNSET, cast to int, while unknown); 0 without a player. */
    @Override
    public final int getTextureHeight() {
        long duration = 0;
        ExoPlayer p = exoPlayer;
        if (p != null) {
            duration = p.getDuration();
        }
        return (int) duration;
    }

    @Override
    public final void prepareFrame() {
        // Each flag is cleared right after its post, so a request set between frames is posted at
        // most once. Going by the code, pauseRequested posts play (4) and stopRequested posts
        // pause (5). When both are set in one frame, the pause runs last.
        if (uriDirty) {
            handler.post(new PlayerCommandTask(this, 2));
            uriDirty = false;
        }
        if (volumeDirty) {
            handler.post(new PlayerCommandTask(this, 3));
            volumeDirty = false;
        }
        if (pauseRequested) {
            handler.post(new PlayerCommandTask(this, 4));
            pauseRequested = false;
        }
        if (stopRequested) {
            handler.post(new PlayerCommandTask(this, 5));
            stopRequested = false;
        }
    }

    /** Ready, set to play and not suppressed. */
    @Override
    public final boolean isReady() {
        ExoPlayer p = exoPlayer;
        return p != null && p.isPlaying();
    }

    @Override
    public final void initRenderer() {
        handler.post(new PlayerCommandTask(this, 1));
    }

    @Override
    public final void releaseResources() {
        handler.post(new PlayerCommandTask(this, 0));
    }

    @Override
    public final void setPlaying(boolean playing) {
        // autoPlay feeds the repeat mode and listener checks only when a player is next built or
        // reaches a state.
        synchronized (lock) {
            this.autoPlay = playing;
            handler.post(new DispatchRunnable(this, playing, 4));
        }
    }

    /**
     * The volume field is the playback speed handed to the player; the player ignores a value
     * equal to its current parameters.
     */
    public final void applyPlaybackSpeed() {
        if (exoPlayer != null) {
            exoPlayer.setPlaybackParameters(new PlaybackParameters(volume));
        }
    }

    /**
     * Does nothing until both the player and a uri exist. Otherwise it replaces the whole playlist
     * with one item for videoUri, prepares it, and always ends by calling play, whatever autoPlay
     * holds.
     */
    public final void prepareSource() {
        if (exoPlayer != null) {
            Uri uri = videoUri;
            if (uri != null) {
                ExoPlayer p = exoPlayer;
                p.setMediaItem(MediaItem.fromUri(uri));
                p.prepare();
                p.play();
                applyPlaybackSpeed();
            }
        }
    }
}
