/*
 * Wraps an encoder failure in a Consumer that reports it to a VideoStateListener. The type code
 * given at construction chooses which static notify method of VideoCodecEncoder receives the
 * stored exception. Callers pass it to Optional.ifPresent, so it runs only when a listener is set.
 */
package com.vivo.videoeditorsdk.codec.encoder.video;

import android.media.MediaCodec;

import com.vivo.videoeditorsdk.codec.entity.listener.VideoStateListener;

import java.io.IOException;
import java.util.function.Consumer;

public final class ErrorNotifier implements Consumer {
    public final int type;
    public final Exception error;


    public ErrorNotifier(int i, Exception e) {
        type = i;
        error = e;
    }

    @Override
    public final void accept(Object videoStateListener) {
        // Type 0 expects a MediaCodec.CodecException (error -110) and 1 an IllegalStateException
        // (-109). Any other value expects an IOException (-108). The cast throws
        // ClassCastException if the stored exception does not match.
        switch (type) {
            case 0:
                VideoCodecEncoder.notifyCodecError((MediaCodec.CodecException) error,
                        (VideoStateListener) videoStateListener);
                return;
            case 1:
                VideoCodecEncoder.notifyStartFailed((IllegalStateException) error,
                        (VideoStateListener) videoStateListener);
                return;
            default:
                VideoCodecEncoder.notifyConfigFailed((IOException) error,
                        (VideoStateListener) videoStateListener);
                return;
        }
    }
}
