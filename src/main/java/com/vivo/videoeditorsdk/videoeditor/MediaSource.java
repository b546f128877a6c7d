package com.vivo.videoeditorsdk.videoeditor;

import android.media.MediaFormat;

/**
 * A source of encoded frames that a writer pulls from. The callback hears when the codec has its
 * output format and when it fails.
 */
public interface MediaSource {
    interface Callback {
        void onCodecDone(MediaSource src, MediaFormat format);

        void onCodecError(MediaSource src, int err);
    }

    void setCallback(Callback callback);

    void start();

    void stop();

    MediaFormat getFormat();

    MediaFrame dequeFrame(int timeout);

    void releaseFrame(MediaFrame frame, boolean isRender);
}
