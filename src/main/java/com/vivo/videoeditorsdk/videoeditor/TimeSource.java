package com.vivo.videoeditorsdk.videoeditor;

/**
 * A playback clock: the current time in ms, which can be paused, resumed and moved to a new
 * position.
 */
public interface TimeSource {
    int getCurrentTimeMs();

    int pause();

    int resume();

    void rebase(int nPts);
}
