package com.vivo.videoeditorsdk.layer;

import android.media.MediaCodec;

import com.vivo.videoeditorsdk.media.HDRMetaData;

import java.nio.ByteBuffer;

/**
 * A decoder output waiting to be used: the codec's output buffer index (-1 when there is none,
 * as for a bare end of stream), its buffer info, and optionally the data or HDR metadata that
 * came with it.
 */
public class MediaCodecFrame {
    public int bufferIndex;
    public MediaCodec.BufferInfo bufferInfo;
    public ByteBuffer mByteBuffer;
    public HDRMetaData mHDRMetaData;

    public MediaCodecFrame(int bufferIndex, MediaCodec.BufferInfo bufferInfo) {
        this.bufferIndex = bufferIndex;
        this.bufferInfo = bufferInfo;
    }

    public MediaCodecFrame(int bufferIndex, MediaCodec.BufferInfo bufferInfo, HDRMetaData metaData) {
        this(bufferIndex, bufferInfo);
        this.mHDRMetaData = metaData;
    }

    public MediaCodecFrame(int bufferIndex, MediaCodec.BufferInfo bufferInfo, ByteBuffer byteBuffer) {
        this(bufferIndex, bufferInfo);
        this.mByteBuffer = byteBuffer;
    }
}
