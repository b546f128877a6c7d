/*
 * Reports an encoder failure to an AudioStateListener when passed to Optional.ifPresent. The code
 * picks both the exception type to cast to and the error number: 0 casts to CodecException and
 * sends -107, 1 casts to IllegalStateException and sends -106, and any other code casts to
 * IOException and sends -105. The exception must match its code, or the cast throws
 * ClassCastException.
 */
package com.vivo.videoeditorsdk.codec.encoder.audio;

import android.media.MediaCodec;

import com.vivo.videoeditorsdk.codec.entity.listener.AudioStateListener;

import java.io.IOException;
import java.util.function.Consumer;

// 按来源向状态监听回调编码器错误码
public final class AudioErrorDispatcher implements Consumer {
    public final int code;
    public final Exception error;

    public AudioErrorDispatcher(int i, Exception exc) {
        this.code = i;
        this.error = exc;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.code;
        Exception exc = this.error;
        switch (i) {
            case 0:
                ((AudioStateListener) obj).failed(-107, ((MediaCodec.CodecException) exc).getMessage());
                return;
            case 1:
                ((AudioStateListener) obj).failed(-106, ((IllegalStateException) exc).getMessage());
                return;
            default:
                ((AudioStateListener) obj).failed(-105, ((IOException) exc).getMessage());
                return;
        }
    }
}
