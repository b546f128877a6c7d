/*
 * Copies each width and height the MediaPlayer reports into the owning SystemMattingPlayer's
 * videoWidth and videoHeight, replacing earlier values.
 */
package matting.player;

import android.media.MediaPlayer;

public final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    public final SystemMattingPlayer player;

    public VideoSizeListener(SystemMattingPlayer player) {
        this.player = player;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        this.player.videoWidth = width;
        this.player.videoHeight = height;
    }
}
