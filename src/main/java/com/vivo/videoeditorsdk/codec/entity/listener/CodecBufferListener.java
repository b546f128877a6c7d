/*
 * Receives codec buffer events. VideoCodecEncoder passes encoded output, already bounded by
 * position and limit, and output format changes here.
 */
package com.vivo.videoeditorsdk.codec.entity.listener;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface CodecBufferListener {

    boolean onInputBufferAvailable(MediaCodec mediaCodec, int index, ByteBuffer byteBuffer);

    void onOutputBufferAvailable(ByteBuffer byteBuffer, MediaCodec.BufferInfo info);

    void onOutputFormatChanged(MediaFormat format);
}
