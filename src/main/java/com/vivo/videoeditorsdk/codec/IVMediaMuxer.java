/*
 * Contract for the muxer that VMediaEncoder writes encoded buffers into. The caller configures it,
 * registers the audio and video tracks, starts it, feeds buffers and finally stops it. start and
 * stop return int codes where 0 (CodecError.RESULT_OK) means success.
 */
package com.vivo.videoeditorsdk.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.vivo.videoeditorsdk.codec.entity.listener.MuxerListener;
import com.vivo.videoeditorsdk.codec.entity.output.VMuxerParam;
import com.vivo.videoeditorsdk.codec.muxer.MuxerState;

import java.nio.ByteBuffer;

/**
 * VMediaEncoder adds a video track only while getMuxerState is not STARTED, and starts once
 * hasAddAudioTrack and hasAddVideoTrack allow it. It reads getMuxerOutPath before stop so the path
 * can be reported.
 */
public interface IVMediaMuxer {

    /**
     * 配置muxer参数
     */
    void config(VMuxerParam param);

    /**
     * 写视频数据
     */
    void writeVideoData(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo);

    /**
     * 写视频数据
     */
    void writeVideoData(
            byte[] bytes,
            int byteBufferOffset,
            int byteBufferSize,
            long presentationTimeUs,
            int flags);

    /**
     * 写音频数据
     */
    void writeAudioData(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo);

    /**
     * 写音频数据
     */
    void writeAudioData(
            byte[] bytes,
            int byteBufferOffset,
            int byteBufferSize,
            long presentationTimeUs,
            int flags);
    /**
     * 启动muxer
     */
    int start();

    /**
     * 停止muxer
     */
    int stop();

    /**
     * 是否添加了视频音轨
     */
    boolean hasAddVideoTrack();

    /**
     * 是否添加了音频音轨
     */
    boolean hasAddAudioTrack();

    /**
     * 添加音频音轨
     */
    void addAudioTrack(MediaFormat audioMediaFormat);

    /**
     * 添加视频音轨
     */
    void addVideoTrack(MediaFormat videoMediaFormat);

    /**
     * 获取输出的文件路径
     */
    String getMuxerOutPath();

    /**
     * 设置muxerlistener监听
     */
    void setMuxerListener(MuxerListener muxerListener);

    /**
     * 获取muxer的状态
     */
    MuxerState getMuxerState();
}
