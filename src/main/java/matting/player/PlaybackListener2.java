/*
 * Relays ExoPlayer events to its ExoMattingPlayer. Reaching the ready state triggers first-time
 * preparation handling, the ended state reports completion, and video size changes are copied into
 * the owner's videoWidth and videoHeight.
 */
package matting.player;

import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;

public final class PlaybackListener2 implements Player.Listener {
    public final ExoMattingPlayer owner;

    public PlaybackListener2(ExoMattingPlayer owner) {
        this.owner = owner;
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        ExoMattingPlayer p = this.owner;
        // 3 is Player.STATE_READY. The prepared flag limits onPrepared to the first ready state,
        // so returning to ready after rebuffering does not repeat it.
        if (playbackState == 3) {
            if (!p.prepared) {
                p.prepared = true;
                p.mirrored = true;
                p.onPrepared();
            }
            if (p.pendingPrepared) {
                p.pendingPrepared = false;
                p.loopEnabled = true;
                synchronized (p.lock) {
                }
            }
        }
        // 4 is Player.STATE_ENDED; completion is reported only when autoPlay is false.
        if (playbackState == 4) {
            if (!p.autoPlay) {
                p.onPlaybackCompleted();
            }
        }
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        this.owner.videoWidth = videoSize.width;
        this.owner.videoHeight = videoSize.height;
    }
}
