/*
 * Reacts to MediaPlayer info events for a video fragment. Both kinds cast the stored listener to
 * PreparedListener and reach its owner, kind 0 as a TouchOperationFragment and any other kind as a
 * DefaultVideoFragment.
 */
package app.touch;

import android.media.MediaPlayer;

import logging.LogHelper;

import tws.features.DefaultVideoFragment;

public final class MediaInfoListener implements MediaPlayer.OnInfoListener {
    public final int kind;
    public final MediaPlayer.OnPreparedListener listener;

    public MediaInfoListener(MediaPlayer.OnPreparedListener listener, int kind) {
        this.kind = kind;
        this.listener = listener;
    }

    public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        switch (kind) {
            case 0 -> {
                PreparedListener listener = (PreparedListener) this.listener;
                // 3 is MEDIA_INFO_VIDEO_RENDERING_START: once the first frame is drawn, the
                // placeholder background is cleared and the video surface is placed as a media
                // overlay.
                if (what == 3) {
                    ((TouchOperationFragment) listener.owner).videoView.setBackgroundResource(0);
                    ((TouchOperationFragment) listener.owner).videoView.setBackgroundColor(0);
                    ((TouchOperationFragment) listener.owner).videoView.setZOrderMediaOverlay(true);
                }
                return true;
            }
            default -> {
                PreparedListener listener = (PreparedListener) this.listener;
                LogHelper.logWithValue(what, "onInfo ;what:", "DefaultVideoFragment");
                // Same rendering-start event; here the cover view is hidden with View.GONE and the
                // backgrounds are cleared.
                if (what == 3) {
                    ((DefaultVideoFragment) listener.owner).coverView.setVisibility(8);
                    ((DefaultVideoFragment) listener.owner).videoView.setBackgroundResource(0);
                    ((DefaultVideoFragment) listener.owner).videoView.setBackgroundColor(0);
                }
                return true;
            }
        }
    }
}
