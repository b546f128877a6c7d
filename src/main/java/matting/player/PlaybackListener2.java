package matting.player;

import U0.E_2;
import U0.V_2;

public final class PlaybackListener2 implements E_2 {
    public final ExoMattingPlayer owner;

    public PlaybackListener2(ExoMattingPlayer owner) {
        this.owner = owner;
    }

    @Override
    public final void d(int playbackState) {
        ExoMattingPlayer p = this.owner;
        // onPrepared runs only for the first state 3 while prepared is false. Nothing here resets
        // prepared.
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
        // State 4 reports completion only when autoPlay is off.
        if (playbackState == 4) {
            if (!p.autoPlay) {
                p.onPlaybackCompleted();
            }
        }
    }

    @Override
    public final void e(V_2 videoSize) {
        this.owner.videoWidth = videoSize.a;
        this.owner.videoHeight = videoSize.b;
    }
}
