/*
 * Contract for an audio player: init with a Context, prepareSource with a path and loop flag, then
 * start, pause, seekTo, stop, reset and release.
 */
package com.vivo.videoeditorsdk.codec.audio;

import android.content.Context;

public interface IAudioPlayer {
    void init(Context context);

    // 准备资源
    void prepareSource(String path, Boolean loop);

    void start();

    void reset();

    void stop();

    void pause();

    void seekTo(int position);

    int getCurrentPosition();

    long getDuration();

    void release();
}
