/*
 * Callback told when playback starts or stops, with a string argument and the new playing state.
 */
package com.vivo.commonbase.video;

public interface PlaybackListener {
    void onPlayStateChanged(String str, boolean isPlaying);
}
