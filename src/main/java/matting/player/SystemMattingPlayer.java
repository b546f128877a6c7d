/*
 * Plays video through the platform MediaPlayer, acting directly on the thread that calls
 * prepareFrame rather than posting to another looper. Each frame it consumes the base class's
 * request flags: a new URI rebuilds and synchronously prepares the player, the volume field is
 * applied as playback speed, and the two remaining flags start or pause playback. Listeners
 * attached on each rebuild report back video size, completion and seek completion.
 */
package matting.player;

import app.dalvaria.ui.PlaybackCompletionListener;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

import vivo.util.VLog;

public final class SystemMattingPlayer extends BaseMattingGlThread {
    public MediaPlayer mediaPlayer;

    public SystemMattingPlayer(Context context, Surface stopSurface, SbsMattingTextureView textureView) {
        super(context, stopSurface, textureView);
    }

    /**
     * Reports the current playback position in milliseconds, or 0 when there is no player.
     */
    @Override
    public final int getTextureWidth() {
        if (this.mediaPlayer != null) {
            return this.mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public final int getTextureHeight() {
        if (this.mediaPlayer != null) {
            return this.mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public final void prepareFrame() {
        // The old player is released before any new one is built, so a URI change never holds two
        // players.
        if (this.uriDirty) {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
            // With a null URI the player stays null, and uriDirty is still cleared below.
            if (this.videoUri != null) {
                this.mediaPlayer = new MediaPlayer();
                try {
                    this.mediaPlayer.setDataSource(this.context, this.videoUri);
                    if (this.surfaceTexture != null) {
                        Surface s = new Surface(this.surfaceTexture);
                        this.mediaPlayer.setSurface(s);
                        s.release();
                    }
                    this.mediaPlayer.setLooping(this.autoPlay);
                    this.mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeListener(this));
                    this.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(1, this));
                    this.mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this));
                    // prepare() blocks the calling thread until the source is ready, or throws.
                    this.mediaPlayer.prepare();
                    this.mirrored = true;
                    applyPlaybackSpeed();
                    onPrepared();
                } catch (IOException e) {
                    VLog.e("VE_MediaPlayerMattingGLThread", "MediaPlayer init failed", e);
                    this.mediaPlayer.release();
                    this.mediaPlayer = null;
                }
            }
            this.uriDirty = false;
        }
        if (this.volumeDirty) {
            applyPlaybackSpeed();
            this.volumeDirty = false;
        }
        // Each flag is cleared even when there is no player, so a request made before a player
        // exists is not kept.
        if (this.pauseRequested) {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.start();
            }
            this.pauseRequested = false;
        }
        if (this.stopRequested) {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.pause();
            }
            this.stopRequested = false;
            synchronized (this.lock) {
            }
        }
    }

    @Override
    public final boolean isReady() {
        return this.mediaPlayer != null && this.mediaPlayer.isPlaying();
    }

    @Override
    public final void initRenderer() {}

    @Override
    public final void releaseResources() {
        if (this.mediaPlayer != null) {
            // stop() can throw IllegalStateException in some player states; catching it lets
            // release() still run.
            try {
                this.mediaPlayer.stop();
            } catch (Exception e) {
                VLog.e("VE_MediaPlayerMattingGLThread", "MediaPlayer stop failed", e);
            }
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    @Override
    public final void setPlaying(boolean playing) {
        synchronized (this.lock) {
            this.autoPlay = playing;
            if (this.mediaPlayer != null) {
                this.mediaPlayer.setLooping(playing);
            }
        }
    }

    public final void applyPlaybackSpeed() {
        // Speed is changed only while playing. For example, volume 1.5 keeps the current playback
        // params and sets the speed to 1.5.
        if (isReady()) {
            try {
                this.mediaPlayer.setPlaybackParams(this.mediaPlayer.getPlaybackParams().setSpeed(this.volume));
            } catch (Exception e) {
                VLog.e("VE_MediaPlayerMattingGLThread", "setPlaybackSpeed failed", e);
            }
        }
    }
}
