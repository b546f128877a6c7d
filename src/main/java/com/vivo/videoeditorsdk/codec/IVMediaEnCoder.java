/*
 * Public contract of the encoder front end: call config first, then getSurface and start, later
 * stop and release. State changes go to the listener given to setListener.
 */
package com.vivo.videoeditorsdk.codec;

import android.content.Context;
import android.os.Handler;
import android.view.Surface;

import com.vivo.videoeditorsdk.codec.entity.listener.VMEncoderStateListener;
import com.vivo.videoeditorsdk.codec.entity.output.VMCodecParam;

public interface IVMediaEnCoder {

    void config(VMCodecParam vMCodecParam);

    /**
     * In VMediaEncoder a null handler falls back to the main looper, and the context is only
     * needed for file-sourced audio.
     */
    void config(VMCodecParam vMCodecParam, Handler handler,Context context);

    void setInputSurface(Surface surface);

    void setListener(VMEncoderStateListener vEncoderStateListener);

    Surface getSurface();

    void start();

    void stop();

    void release();

    /**
     * 将数据来源为纹理的视频数据传递给编码器
     */
    long drainVideoFrame(int texture, int width, int height, int mode, long timestamp);

    /**
     * 将数据来源为YUV数据的视频数据传递给编码器
     */
    long drainVideoFrame(byte[] yuvData, int width, int height, long timestamp);

}
