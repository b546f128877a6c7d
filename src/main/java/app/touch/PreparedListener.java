/*
 * Configures a MediaPlayer once it is prepared: both kinds turn on looping and install a
 * MediaInfoListener of the same kind, so kind 0 must own a TouchOperationFragment and other kinds
 * a DefaultVideoFragment.
 */
package app.touch;

import android.media.MediaPlayer;

import androidx.fragment.app.Fragment;

import app.menu.ActionDispatcher;

public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final int kind;
    public final Fragment owner;

    public PreparedListener(Fragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    public final void onPrepared(MediaPlayer mediaPlayer) {
        switch (kind) {
            case 0 -> {
                TouchOperationFragment fragment = (TouchOperationFragment) owner;
                // The video size is written to the fragment before the ActionDispatcher is posted
                // to uiHandler.
                fragment.videoWidth = mediaPlayer.getVideoWidth();
                fragment.videoHeight = mediaPlayer.getVideoHeight();
                fragment.uiHandler.post(new ActionDispatcher(19, this));
                mediaPlayer.setLooping(true);
                mediaPlayer.setOnInfoListener(new MediaInfoListener(this, 0));
            }
            default -> {
                mediaPlayer.setLooping(true);
                mediaPlayer.setOnInfoListener(new MediaInfoListener(this, 1));
            }
        }
    }
}
