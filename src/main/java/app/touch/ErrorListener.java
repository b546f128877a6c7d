/*
 * Stops video playback on a media error; kind 0 casts the owner to TouchOperationFragment and any
 * other kind casts it to DefaultVideoFragment.
 */
package app.touch;

import android.media.MediaPlayer;

import androidx.fragment.app.Fragment;

import tws.features.DefaultVideoFragment;

public final class ErrorListener implements MediaPlayer.OnErrorListener {
    public final int kind;
    public final Fragment owner;

    public ErrorListener(Fragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        switch (kind) {
            case 0 -> ((TouchOperationFragment) owner).videoView.stopPlayback();
            default -> ((DefaultVideoFragment) owner).videoView.stopPlayback();
        }
        // Returning true marks the error as handled, so the completion listener is not called.
        return true;
    }
}
