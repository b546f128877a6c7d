/*
 * Declares the life cycle of a video encoder. Callers set listeners, config it with a VMCodecParam
 * and start it. They feed frames as a texture, as byte data, or by drawing into the input surface.
 * They then signal end of stream, stop and release.
 */
package com.vivo.videoeditorsdk.codec.encoder.video;

import android.view.Surface;

import com.vivo.videoeditorsdk.codec.entity.listener.CodecBufferListener;
import com.vivo.videoeditorsdk.codec.entity.listener.VideoStateListener;
import com.vivo.videoeditorsdk.codec.entity.output.VMCodecParam;

/**
 * 视频编码器抽象接口
 */
public interface IVideoEncoder {

    // 开始工作,一般config后会调用
    public void start();

    // 停止工作
    public void stop();

    // 配置编码器
    void config(VMCodecParam vmCodecParam);

    // 如果是纹理类的编码器，在此把纹理丢给编码器，返回时间戳
    long drainVideoFrame(int textureId, int width, int height, int orientation, long timestamp);

    // 如果是字节类的编码器，在此把字节数组丢给编码器，返回时间戳
    long drainVideoFrame(byte[] rgbData, int width, int height, long timestamp);

    // 获得视频编码器的绘制Surface
    public Surface getInputSurface();

    /**
     * In VideoCodecEncoder this queues the task on ThreadManager's video encoder task queue.
     */
    public void postEncodeThread(Runnable runnable);

    public void setInputSurface(Surface surface);

    // 停止编码释放资源
    public void release();

    /**
     * The state listener gets finished or failed. The buffer listener gets encoded output and
     * format changes.
     */
    public void setListener(VideoStateListener videoStateListener, CodecBufferListener listener);

    // 收到结束信号，停止进入编码
    public void signalEOSAndFlush();
}
