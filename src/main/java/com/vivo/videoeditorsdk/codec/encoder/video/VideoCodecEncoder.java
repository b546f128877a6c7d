/*
 * Wraps an Android MediaCodec encoder that takes frames from its own input Surface and delivers
 * encoded output asynchronously. config builds a MediaFormat from a VMCodecParam, creates or
 * resets the codec, installs the callback on the ThreadManager video encoder handler and creates
 * the input surface; start then runs it. Encoded buffers go to the CodecBufferListener, and
 * failures go to the VideoStateListener through ErrorNotifier with codes -108, -109 or -110. After
 * signalEOSAndFlush, the end-of-stream output buffer triggers stop. stop releases the codec, nulls
 * it and reports finished.
 */
package com.vivo.videoeditorsdk.codec.encoder.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.vivo.mediaeffectsdk.common.thread.ThreadManager;
import com.vivo.videoeditorsdk.codec.entity.listener.CodecBufferListener;
import com.vivo.videoeditorsdk.codec.entity.listener.VideoStateListener;
import com.vivo.videoeditorsdk.codec.entity.output.VMCodecParam;
import com.vivo.videoeditorsdk.utils.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Optional;

public class VideoCodecEncoder implements IVideoEncoder {
    private static final String TAG = "VideoCodecEncoder";
    /**
     * Must be set through setListener before start, since the callback calls it without a null
     * check.
     */
    CodecBufferListener mCodecBufferListener;
    protected MediaFormat mMediaFormat;
    /**
     * Asynchronous codec callback; it runs on the handler thread passed to setCallback in config.
     */
    MediaCodec.Callback mFrameAvailable = new MediaCodec.Callback() {
        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            // Reported as error -110, and only when a state listener is set.
            Optional.ofNullable(mVideoStateListener).ifPresent(new ErrorNotifier(0, e));
        }

        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            // The end-of-stream flag follows signalEOSAndFlush. Stopping here releases the codec
            // and reports finished, and this buffer's data is not forwarded.
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                Logger.i(TAG, "Video BUFFER_FLAG_END_OF_STREAM");
                stop();
                return;
            }
            if (index >= 0) {
                ByteBuffer outputBuffer = codec.getOutputBuffer(index);
                // Empty buffers are not forwarded, but each indexed buffer is still released below
                // so the codec can reuse it.
                if (info.size != 0) {
                    // Position and limit frame exactly the encoded bytes; for example, offset 0
                    // and size 4096 give position 0 and limit 4096.
                    outputBuffer.position(info.offset);
                    outputBuffer.limit(info.offset + info.size);
                    mCodecBufferListener.onOutputBufferAvailable(outputBuffer, info);
                }
                // false because the buffer holds compressed data, not a frame to render to a
                // surface.
                codec.releaseOutputBuffer(index, false);
            }
        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            mCodecBufferListener.onOutputFormatChanged(format);
        }
    };
    VideoStateListener mVideoStateListener;
    private Surface mInputSurface;
    // 编码器对象
    private volatile MediaCodec mVideoCodec;


    public static void notifyFinished(VideoStateListener videoStateListener) {
        videoStateListener.finished();
    }

    /**
     * Failure codes are -108 for config (IOException), -109 for start (IllegalStateException) and
     * -110 for a codec runtime error. Each carries the exception's message.
     */
    public static void notifyConfigFailed(IOException e, VideoStateListener videoStateListener) {
        videoStateListener.failed(-108, e.getMessage());
    }

    public static void notifyStartFailed(IllegalStateException e, VideoStateListener videoStateListener) {
        videoStateListener.failed(-109, e.getMessage());
    }

    public static void notifyCodecError(MediaCodec.CodecException e, VideoStateListener videoStateListener) {
        videoStateListener.failed(-110, e.getMessage());
    }

    @Override
    public synchronized void config(VMCodecParam vmCodecParam) {
        try {
            Logger.i(TAG, "config");
            mMediaFormat = MediaFormat.createVideoFormat(vmCodecParam.mimeType,
                    vmCodecParam.width, vmCodecParam.height);
            mMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, vmCodecParam.videoBitRate);
            mMediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, vmCodecParam.frameRate);
            //Color format,必须设置同
            mMediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            // The I-frame interval is in seconds, so gop 1 at 30 fps gives a key frame about every
            // 30 frames.
            mMediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, vmCodecParam.gop);

            // Variable bit rate with AVC High profile and level 3.1, set whatever mimeType is.
            mMediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE,
                    MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
            mMediaFormat.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
            mMediaFormat.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel31);

            // A codec left from an earlier config is reset to the uninitialized state, so it can
            // be configured again instead of creating a second one.
            if (mVideoCodec == null) {
                mVideoCodec =
                        MediaCodec.createEncoderByType(vmCodecParam.mimeType);
            } else {
                mVideoCodec.reset();
            }
            // MediaCodec's asynchronous mode needs the callback set before configure.
            mVideoCodec.setCallback(mFrameAvailable, ThreadManager.videoEncoderHandler());
            // Null surface and crypto, because input comes from the surface created next.
            mVideoCodec.configure(
                    mMediaFormat, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
            // createInputSurface is valid only after configure and before start. This surface is
            // where callers draw frames.
            mInputSurface = mVideoCodec.createInputSurface();
        } catch (IOException e) {
            e.printStackTrace();
            mVideoCodec = null;
            Logger.e(TAG, "config: " + e);
            Optional.ofNullable(mVideoStateListener).ifPresent(new ErrorNotifier(2, e));
        }
    }

    @Override
    public long drainVideoFrame(int textureId, int width, int height, int orientation, long tStamp) {
        return 0;
    }

    @Override
    public Surface getInputSurface() {
        // Null until config succeeds.
        return mInputSurface;
    }

    @Override
    public void postEncodeThread(Runnable runnable) {
        ThreadManager.postOnVideoEncoderTask(runnable);
    }

    @Override
    public void setInputSurface(Surface surface) {

    }

    @Override
    public synchronized void release() {
        Logger.i(TAG, "release");
        // Only tears down the encoder thread; the codec itself is released in stop.
        ThreadManager.destoryVideoEncoderThread();
    }

    @Override
    public void setListener(VideoStateListener videoStateListener, CodecBufferListener codecBufferListener) {
        mVideoStateListener = videoStateListener;
        mCodecBufferListener = codecBufferListener;
    }

    @Override
    public void signalEOSAndFlush() {
        if (mVideoCodec != null) {
            try {
                // Valid only for surface input. The codec then emits an end-of-stream output
                // buffer, which leads to stop in the callback.
                mVideoCodec.signalEndOfInputStream();
            } catch (IllegalStateException e) {
                Logger.e(TAG, "signalEOSAndFlush: " + e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void start() {
        if (mVideoCodec != null) {
            Logger.i(TAG, "start");
            try {
                // Moves the configured codec to executing, after which output arrives through the
                // callback.
                mVideoCodec.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Logger.e(TAG, "start: " + e);
                // Reported as -109 when a listener is set.
                Optional.ofNullable(mVideoStateListener).ifPresent(new ErrorNotifier(1, e));
            }
        }
    }

    @Override
    public synchronized void stop() {
        // Synchronized because the callback thread calls stop on end of stream while other threads
        // may call it too.
        if (mVideoCodec != null) {
            try {
                mVideoCodec.stop();
            } catch (IllegalStateException e) {
                Logger.e(TAG, "stop: " + e);
                e.printStackTrace();
            } finally {
                // Release runs even if stop threw. Nulling the field makes a repeated stop skip
                // straight to the notification.
                try {
                    mVideoCodec.release();
                    mVideoCodec = null;
                } catch (Exception e) {
                    Logger.e(TAG, "stop release: " + e);
                    e.printStackTrace();
                }
            }
            Logger.i(TAG, "stop");
        }
        // finished is reported on every call, even with no codec, so calling stop twice reports
        // finished twice.
        Optional.ofNullable(mVideoStateListener).ifPresent(VideoCodecEncoder::notifyFinished);
    }

    /**
     * 如果是字节类的编码器，在此把字节数组丢给编码器，返回时间戳
     */
    @Override
    public long drainVideoFrame(byte[] rgbData, int width, int height, long tStamp) {
        return 0;
    }
}
