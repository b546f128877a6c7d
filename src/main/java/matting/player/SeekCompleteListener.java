/*
 * Sets the owning SystemMattingPlayer's loopEnabled to true each time a MediaPlayer seek
 * completes, and logs the previous value just before overwriting it.
 */
package matting.player;

import android.media.MediaPlayer;

import vivo.util.VLog;

public final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    public final SystemMattingPlayer player;

    public SeekCompleteListener(SystemMattingPlayer player) {
        this.player = player;
    }

    @Override
    public final void onSeekComplete(MediaPlayer mp) {
        VLog.e("VE_MediaPlayerMattingGLThread", " MediaPlayer mSeekComplete = " + this.player.loopEnabled);
        this.player.loopEnabled = true;
        synchronized (this.player.lock) {
        }
    }
}
