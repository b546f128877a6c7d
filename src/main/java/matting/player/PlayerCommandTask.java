/*
 * Carries one ExoPlayer command, chosen by an integer code, that ExoMattingPlayer posts to its
 * main-looper handler, so building, loading, speed changes, play, pause and release all run on the
 * main thread. Case 1 builds the player on that thread, and ExoPlayer expects later calls on the
 * thread it was built on.
 */
package matting.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.SeekParameters;

public final class PlayerCommandTask implements Runnable {
    public final int command;
    public final ExoMattingPlayer owner;

    public PlayerCommandTask(ExoMattingPlayer owner, int command) {
        this.command = command;
        this.owner = owner;
    }

    @Override
    public final void run() {
        ExoMattingPlayer p = owner;
        // Codes: 0 releases, 1 builds, 2 loads the source, 3 sets the speed and 4 plays; any other
        // code, such as the 5 that prepareFrame posts, pauses.
        switch (command) {
            case 0:
                // releaseResources()
                if (p.exoPlayer != null) {
                    ExoPlayer player = p.exoPlayer;
                    player.stop();
                    player.release();
                    // Nulling the field turns later commands into no-ops and lets case 1 build a
                    // fresh player.
                    p.exoPlayer = null;
                }
                if (p.videoSurface != null) {
                    p.videoSurface.release();
                    p.videoSurface = null;
                }
                break;
            case 1:
                // initRenderer()
                if (p.exoPlayer == null) {
                    Context context = p.context;
                    ExoPlayer player = new ExoPlayer.Builder(context).build();
                    p.exoPlayer = player;
                    // EXACT makes seeks land on the requested position instead of a nearby sync
                    // frame.
                    player.setSeekParameters(SeekParameters.EXACT);
                    if (p.surfaceTexture != null) {
                        SurfaceTexture texture = p.surfaceTexture;
                        Surface surface = p.videoSurface = new Surface(texture);
                        player.setVideoSurface(surface);
                    }
                    // Read once at build time: autoPlay true gives REPEAT_MODE_ALL, false gives
                    // REPEAT_MODE_OFF.
                    player.setRepeatMode(!p.autoPlay ? Player.REPEAT_MODE_OFF : Player.REPEAT_MODE_ALL);
                    player.addListener(new PlaybackListener2(p));
                    p.prepareSource();
                }
                break;
            case 2:
                // prepareSource()
                p.prepareSource();
                break;
            case 3:
                // applyPlaybackSpeed()
                p.applyPlaybackSpeed();
                break;
            case 4:
                // play
                if (p.exoPlayer != null) {
                    p.exoPlayer.play();
                }
                break;
            default:
                // pause
                if (p.exoPlayer != null) {
                    p.exoPlayer.pause();
                }
                break;
        }
    }
}
