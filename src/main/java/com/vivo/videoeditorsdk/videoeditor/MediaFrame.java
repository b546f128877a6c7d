package com.vivo.videoeditorsdk.videoeditor;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * One unit of media data: a buffer with its valid range, time stamp and codec flags. Audio PCM
 * frames are 16-bit interleaved; sampleCount counts samples per channel.
 */
public class MediaFrame {
    public enum FrameType {
        AudioPCM,
        AudioES,
        VideoES
    }

    public Object mediaBuffer;
    public FrameType frameType;
    public int offset;
    public int size;
    public long presentationTimeUs;
    public int flags;
    public int index = -1;
    public int sampleCount;
    int nSampleRate;
    int nChannelCount;
    int nBitsPerSample;

    public MediaFrame(Object buffer, FrameType type) {
        this.mediaBuffer = buffer;
        this.frameType = type;
    }

    public void set(int offset, int size, long presentationTimeUs, int flags) {
        this.offset = offset;
        this.size = size;
        this.presentationTimeUs = presentationTimeUs;
        this.flags = flags;
    }

    /**
     * Records the PCM layout and derives sampleCount from size.
     */
    public void setAudioInfo(int sampleRate, int channelCount, int bitsPerSample) {
        this.nSampleRate = sampleRate;
        this.nChannelCount = channelCount;
        this.nBitsPerSample = bitsPerSample;
        int frameBytes = channelCount * bitsPerSample / 8;
        this.sampleCount = frameBytes > 0 ? size / frameBytes : 0;
    }

    /**
     * The frame's offset, size, time and flags as a MediaCodec.BufferInfo, as a muxer takes them.
     */
    public MediaCodec.BufferInfo getBufferinfo() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(offset, size, presentationTimeUs, flags);
        return info;
    }

    public int getSampleRate() {
        return nSampleRate;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    /**
     * An encoded packet taken from a codec output buffer, with the buffer info's range, time and
     * flags.
     */
    public static MediaFrame createESPacketFrame(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        MediaFrame frame = new MediaFrame(buffer, FrameType.VideoES);
        frame.set(info.offset, info.size, info.presentationTimeUs, info.flags);
        return frame;
    }

    /**
     * A silent stereo 16-bit PCM frame of the given number of samples.
     */
    public static MediaFrame createEmptyAudioFrame(int sampleRate, int samples) {
        MediaFrame frame = new MediaFrame(ByteBuffer.wrap(new byte[samples * 4]), FrameType.AudioPCM);
        frame.set(0, samples * 4, 0, 0);
        frame.setAudioInfo(sampleRate, 2, 16);
        return frame;
    }
}
