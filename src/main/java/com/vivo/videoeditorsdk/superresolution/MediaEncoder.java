/*
 * Re-encodes one media track: a MediaDecoder reads the file, and a MediaCodec encoder in
 * asynchronous mode encodes the decoded frames. For video with super-resolution on, each frame
 * first passes through the engine, and the encoder is configured at the engine's larger output
 * size. start launches a CodecThread whose looper receives the codec callbacks.
 * onInputBufferAvailable pulls decoder frames into encoder input buffers, and
 * onOutputBufferAvailable appends encoded frames to mOutputQueue, which callers drain with
 * dequeFrame and hand back through releaseFrame. stop quits the looper, after which the thread
 * releases the codec and the engine handle.
 */
package com.vivo.videoeditorsdk.superresolution;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vivo.superRes.engine;
import com.vivo.videoeditorsdk.layer.MediaCodecFrame;
import com.vivo.videoeditorsdk.utils.CodecUtils;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.CodecSource;
import com.vivo.videoeditorsdk.videoeditor.MediaFrame;
import com.vivo.videoeditorsdk.videoeditor.MediaSource;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Mediacodec encoder async对象
 */
public class MediaEncoder implements CodecSource {
    private static String TAG = "MediaEncoder";
    /**
     * Source of the raw frames fed to the encoder; it is started and stopped together with the
     * codec thread.
     */
    MediaDecoder mDecoder;

    //需要编码的音频或视频
    String mMimeType;

    //encoder数据输出队列
    List<MediaFrame> mOutputQueue;
    /**
     * Null after a failed create or configure, or after releaseEncoder; run checks this before
     * starting.
     */
    MediaCodec mCodec;
    /**
     * Holds the format passed to the constructor until onOutputFormatChanged replaces it. In
     * super-resolution mode that is the input-size format, not the output-size format given to
     * configure.
     */
    MediaFormat mMediaFormat;
    MediaSource.Callback mCallBack;
    /**
     * A decoder frame whose bytes did not all fit in the last encoder input buffer. Its buffer
     * position marks where the next input buffer resumes, and its decoder buffer is released only
     * once it is drained.
     */
    MediaCodecFrame mCachedCodecFrame;

    /**
     * Guards mOutputQueue between the codec callback thread and callers of dequeFrame;
     * mBufferCondition is signalled once per queued output frame.
     */
    Lock mBufferLock;
    Condition mBufferCondition;

    boolean bIsVideo = false;
    /**
     * Set by stop and never cleared, so a start after stop does nothing and the input polling loop
     * ends.
     */
    boolean bStopCodec = false;
    /**
     * Set once a frame whose flags equal end-of-stream is queued; after that,
     * onInputBufferAvailable returns at once.
     */
    boolean bInputBufferEOS = false;

    /**
     * 视频分辨率提升的相关参数<br>
     */
    int nVideoWidth; // 视频源分辨率宽
    int nVideoHeight; // 视频源分辨率高
    boolean bIsSuperRes = false;
    /**
     * Handle from superResInit; zero means no engine was created or it was already released.
     */
    long nHanler; // 算法句柄
    int[] outputHW = new int[2]; // 输出分辨率(高，宽)
    /**
     * One-element out-parameters that engine.getOutputSize fills with the encoder's output width
     * and height.
     */
    int[] outwidth = new int[]{0};
    int[] outheight = new int[]{0};
    /**
     * Width, then height, of the engine's input and output, passed to superResInit.
     */
    int[] in_starde = new int[]{0,0};
    int[] out_strade = new int[]{0,0};
    /**
     * Frame rate used by the createVideoEncoder overloads that take none.
     */
    static int nFrameRate = 25;

    /**
     * Create an audio encoder.
     */
    public static MediaEncoder createAudioEncoder(String filePath, int nSampleRate, int channelCount) {
        Logger.v(TAG, "addAudioTrack sampleRate " + nSampleRate + " channelCount " + channelCount);
        MediaFormat mediaFormat;
        // Always AAC; the bitrate comes from VideoEditorConfig, not from the caller.
        mediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, nSampleRate, channelCount);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, VideoEditorConfig.getAudioEncodeBitrate());
        return new MediaEncoder(filePath, MediaFormat.MIMETYPE_AUDIO_AAC, mediaFormat);
    }

    /**
     * Create a video encoder.
     */
    public static MediaEncoder createVideoEncoder(String filePath, int videoWidth, int videoHeight, int bitrate, boolean isSuperRes) {
        // Defaults to H.264 (AVC).
        return createVideoEncoder(filePath, videoWidth, videoHeight, bitrate, MediaFormat.MIMETYPE_VIDEO_AVC, isSuperRes);
    }

    /**
     * 视频超分辨率功能<br>
     */
    public static MediaEncoder createVideoEncoder(String filePath, int videoWidth, int videoHeight, int bitrate, String format, boolean isSuperRes) {
        return createVideoEncoder(filePath, videoWidth, videoHeight, bitrate, nFrameRate, format, isSuperRes);
    }

    public static MediaEncoder createVideoEncoder(String filePath, int videoWidth, int videoHeight,
                                                  int bitrate, int nframeRate, String format, boolean isSuperRes) {
        Logger.v(TAG, "createVideoSource videoWidth " + videoWidth + " videoHeight " + videoHeight +
                " bitrate " + bitrate + " frameRate " + nframeRate + " isSuperRes " + isSuperRes);
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(format, videoWidth, videoHeight);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, nframeRate);
        // Flexible YUV 4:2:0 input, matching the width*height*3/2 byte size the super-resolution
        // path builds.
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        return new MediaEncoder(filePath, format, mediaFormat, isSuperRes);
    }

    public MediaEncoder(String filePath, String codecType, MediaFormat mediaFormat) {
        mMimeType = codecType;
        mMediaFormat = mediaFormat;
        bIsVideo = mMimeType.startsWith("video");
        mOutputQueue = new LinkedList<>();
        mBufferLock = new ReentrantLock();
        mBufferCondition = mBufferLock.newCondition();

        Logger.v(TAG, "video path is " + filePath);
        mDecoder = new MediaDecoder(filePath, bIsVideo);
        try {
            mCodec = MediaCodec.createEncoderByType(mMimeType);
            Logger.v(TAG, "EncoderThreadWrapper " + mMimeType + " configure mediacodec");
            // The callback is set before configure, so the codec runs in asynchronous mode. The
            // codec thread sets it again with its own handler before start.
            mCodec.setCallback(new CodecCallBack());
            // Surface and crypto are null, so input arrives only through the ByteBuffers filled in
            // onInputBufferAvailable.
            mCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e) {
            // A failure leaves mCodec null, so the codec thread later logs and exits without
            // starting.
            CodecUtils.releaseCodec(mCodec);
            mCodec = null;
            Logger.e(TAG, "createEncoderByType exception " + e);
        }

    }

    public MediaEncoder(String filePath, String codecType, MediaFormat mediaFormat, boolean isSuperRes) {
        mMimeType = codecType;
        mMediaFormat = mediaFormat;
        bIsSuperRes = isSuperRes;
        nVideoWidth = mMediaFormat.getInteger(MediaFormat.KEY_WIDTH);
        nVideoHeight = mMediaFormat.getInteger(MediaFormat.KEY_HEIGHT);

        bIsVideo = mMimeType.startsWith("video");
        mOutputQueue = new LinkedList<>();
        mBufferLock = new ReentrantLock();
        mBufferCondition = mBufferLock.newCondition();

        Logger.v(TAG, "video path is " + filePath);

        // Audio ignores isSuperRes; only video builds the engine and swaps in an output-size
        // format.
        if (bIsVideo && bIsSuperRes) {
            /**
             * 获取用于配置编码器参数的输出分辨率
             */
            engine.getOutputSize(nVideoWidth, nVideoHeight, outwidth, outheight);
            Logger.v(TAG, "nVideoWidth " + nVideoWidth + ", nVideoHeight " + nVideoHeight + ", outwidth[0] " + outwidth[0] + ", outheight[0] " + outheight[0]);
            in_starde[0] = nVideoWidth;
            in_starde[1] = nVideoHeight;
            out_strade[0] = outwidth[0];
            out_strade[1] = outheight[0];
            Logger.v(TAG, "in_starde[0] " + in_starde[0] + ", in_starde[1] " + in_starde[1] + ", out_strade[0] " + out_strade[0] + ", out_strade[1] " + out_strade[1]);
            nHanler = engine.superResInit(30, 3, in_starde, out_strade);
            Logger.v(TAG, "engine.superResInit completed!" + " And inputH = " + nVideoHeight + " inputW = " + nVideoWidth + " outwidth = " + outwidth[0] + " outheight = " + outheight[0]);

        /*
        * 码率，帧率，I帧间隔是写死的？
        * */
            mediaFormat = MediaFormat.createVideoFormat(mMimeType, outwidth[0], outheight[0]);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 8000000);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        }

        // The decoder is built for the same file and track kind whether or not super-resolution is
        // on.
        mDecoder = new MediaDecoder(filePath, bIsVideo);
        try {
            mCodec = MediaCodec.createEncoderByType(mMimeType);
            Logger.v(TAG, "EncoderThreadWrapper " + mMimeType + " configure mediacodec");
            // The callback is set before configure, so the codec runs in asynchronous mode. The
            // codec thread sets it again with its own handler before start.
            mCodec.setCallback(new CodecCallBack());
            mCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e) {
            Logger.e(TAG, "createEncoderByType exception " + e);
            CodecUtils.releaseCodec(mCodec);
            mCodec = null;
        }

    }

    @Override
    public MediaFrame dequeFrame(int timeout) {
        try {
            mBufferLock.lock();
            Logger.v(TAG, "dequeFrame (" + timeout + ")");
            // Waits at most once. timeout is in milliseconds, so 40 becomes 40,000,000 ns, and if
            // the queue is still empty afterwards, null is returned.
            if (mOutputQueue.size() == 0) {
                //等待MediaCodec callback回调中取信号
                mBufferCondition.awaitNanos(timeout * 1000000L);
            }
            if (mOutputQueue.size() > 0) {
                //返回后把数据删掉
                MediaFrame videoFrame = mOutputQueue.get(0);

                Logger.v(TAG, "MediaFrame buffer size " + videoFrame.size +
                        " pts " + videoFrame.presentationTimeUs + " flags " + videoFrame.flags);

                //读取完成释放资源
                mOutputQueue.remove(0);
                return videoFrame;
            }
        } catch (InterruptedException e) {
            // An interrupted wait yields null, as a timeout does.
            Logger.e(TAG, "dequeFrame exception " + e);
            return null;
        } finally {
            mBufferLock.unlock();
        }

        return null;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();

        // Only releaseEncoder or a failed setup sets mCodec to null, so a non-null codec here
        // means the thread never ran its release.
        if (mCodec != null) {
            //检测是否释放codec资源
            Logger.e(TAG, "release not called");
        }
    }

    @Override
    public void flush() {

    }

    @Override
    public MediaFormat getFormat() {
        return mMediaFormat;
    }

    @Override
    public int writeFrame(MediaFrame mediaFrame) {
        return 0;
    }

    @Override
    public void releaseFrame(MediaFrame fram, boolean bIsRender) {
        // index is the output buffer index recorded in onOutputBufferAvailable; bIsRender goes
        // straight to MediaCodec.
        mCodec.releaseOutputBuffer(fram.index, bIsRender);
    }

    @Override
    public void setCallback(MediaSource.Callback callback) {
        // Receives onCodecError and onCodecDone; while it is null those events are only logged.
        mCallBack = callback;
    }

    @Override
    public void signalEOS() {

    }

    CodecThread mCodecThread;

    /**
     * Owns the looper thread on which codec callbacks run after start, so input feeding, output
     * queuing and the final release all happen on one thread.
     */
    public class CodecThread extends Thread {
        Handler mHanlder;
        Looper mLooper = null;

        @Override
        public void run() {
            Logger.v(TAG, "EncoderThreadWrapper " + mMimeType);
            // The codec is null if it could not be configured or was already released by
            // releaseEncoder.
            if (mCodec == null) {
                Logger.e(TAG, "codec already released!");
                return;
            }
            Looper.prepare();
            this.setName("EncoderThreadWrapper");
            synchronized (MediaEncoder.this) {
                mLooper = Looper.myLooper();
                // A stop that came before the looper existed quits it here, so loop returns at once.
                if (bStopCodec) {
                    mLooper.quit();
                }
            }
            mHanlder = new Handler(mLooper);
            // Re-registering with this thread's handler before start makes the codec deliver its
            // callbacks here.
            mCodec.setCallback(new CodecCallBack(), mHanlder);
            mCodec.start();
            // Blocks until stopCodec, or the early-stop check above, quits the looper; the release
            // below then runs on this thread after the last callback.
            Looper.loop();

            releaseEncoder();
        }

        public void startCodec() {
            Logger.v(TAG, "startCodec");
            // The decoder starts before the encoder thread, so frames can be ready when
            // onInputBufferAvailable first polls for them.
            mDecoder.start();
            this.start();
        }

        public void stopCodec() {
            mDecoder.stopDecoder();
            // mLooper is set only once run has prepared the looper, and run quits it itself when
            // stop came first. Quitting it lets run fall through to releaseEncoder.
            synchronized (MediaEncoder.this) {
                if (mLooper != null) {
                    mLooper.quit();
                }
            }
        }

        /**
         * Frees the codec, then the engine handle, then forgets any cached partial frame; each
         * step is guarded, so a second call does nothing.
         */
        public void releaseEncoder() {
            if (mCodec != null) {
                Logger.v(TAG, "releaseEncoder");
                mCodec.reset();
                //reset完成后变成uninitialized
                mCodec.stop();
                mCodec.release();
                mCodec = null;
            }
            if (nHanler != 0) {
                Logger.v(TAG, "superResRelease");
                engine.superResRelease(nHanler);
                nHanler = 0;
            }
            if (mCachedCodecFrame != null) {
                mCachedCodecFrame = null;
            }
        }

    }

    @Override
    public void start() {
        // A stopped encoder cannot be restarted, and a second start while the thread exists is
        // ignored.
        if (bStopCodec) {
            return;
        }
        if (mCodecThread != null) {
            return;
        }
        mCodecThread = new CodecThread();
        mCodecThread.startCodec();
    }

    @Override
    public void stop() {
        // Set before stopCodec, so a thread that has not yet created its looper quits it as soon
        // as it does.
        bStopCodec = true;
        if (mCodecThread == null) {
            return;
        }
        mCodecThread.stopCodec();
        mCodecThread = null;
    }

    public class CodecCallBack extends MediaCodec.Callback {

        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            Logger.e(TAG, "MediaEncoder callback onError " + e);
            if (mCallBack != null) {
                // Forwards only the numeric error code of the CodecException.
                mCallBack.onCodecError(MediaEncoder.this, e.getErrorCode());
            }
        }

        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
           
            // Polls the decoder every 5 ms until a frame is available, a stop is requested, or end
            // of stream was queued. Each call fills the one input buffer it was given. If a stop
            // ends the loop first, that buffer is never queued.
            while (!bStopCodec && !bInputBufferEOS) {
                MediaCodecFrame codecFrame = null;
                //判断是否缓存了上一次的帧
                if (mCachedCodecFrame != null) {
                    codecFrame = mCachedCodecFrame;
                }
                if (codecFrame == null) {
                    codecFrame = mDecoder.getDecoderData();
                }
                if (codecFrame != null) {
                    Logger.v(TAG, "onInputBufferAvailable size " + codecFrame.bufferInfo.size +
                            " pts " + codecFrame.bufferInfo.presentationTimeUs +
                            " flas " + codecFrame.bufferInfo.flags + " bIsSuperRes " + bIsSuperRes);
                    ByteBuffer byteBuffer = codec.getInputBuffer(index);
                    // Frames with no bytes, such as an empty end-of-stream frame, skip the engine
                    // and take the plain copy.
                    if (bIsVideo && bIsSuperRes && codecFrame.bufferInfo.size > 0) {
                        byte[] buff = new byte[codecFrame.bufferInfo.size]; // input buffer
                        Logger.v(TAG, "superRes ===> codecFrame.bufferInfo.size = " + codecFrame.bufferInfo.size);
                        codecFrame.mByteBuffer.get(buff);
                        // Sized for a 4:2:0 frame at the output size: 1920x1080 gives
                        // 1920*1080*3/2 = 3,110,400 bytes. The input bytes go to its start, the
                        // array is handed with the handle to engine.superResExcute, and the whole
                        // array is then queued.
                        byte[] outputNv21 = new byte[outwidth[0] * outheight[0] * 3 / 2]; // output buffer
                        System.arraycopy(buff, 0, outputNv21, 0, buff.length);
                        engine.superResExcute(nHanler, outputNv21);
                        Logger.v(TAG, "superRes ===> output buffer.capacity = " + byteBuffer.capacity() + ", outputNv21.length = " + outputNv21.length);
                        byteBuffer.put(outputNv21);
                        codec.queueInputBuffer(index, 0, outputNv21.length,
                                codecFrame.bufferInfo.presentationTimeUs,
                                codecFrame.bufferInfo.flags);
                    } else {
                        Logger.v(TAG, "byteBuffer.capacity " + byteBuffer.capacity() + ", codecFrame.mByteBuffer.capacity " + codecFrame.mByteBuffer.capacity() + ", codecFrame.bufferInfo.size " + codecFrame.bufferInfo.size);
                        // Copy no more than the smaller of the decoder and encoder buffers
                        int min=Math.min(byteBuffer.remaining(), codecFrame.mByteBuffer.remaining());
                        byte[] buff= new byte[min];
                        codecFrame.mByteBuffer.get(buff,0,min);
                        byteBuffer.put(buff);
                        byteBuffer.position(0);
                        codec.queueInputBuffer(index,0, min,
                                codecFrame.bufferInfo.presentationTimeUs,
                                codecFrame.bufferInfo.flags);
                    }

                    //判断codec输入大小，超过则需要缓存数据
                    if (codecFrame.mByteBuffer.hasRemaining()) {
                        Logger.d(TAG, "codecFrame.bufferInfo.size > byteBuffer.capacity, cache the frame");
                        mCachedCodecFrame = codecFrame;
                    } else {
                        //是否已经复制了所有数据到input中，如果没有，不释放
                        Logger.d(TAG, "release the outputBuffer");
                        mDecoder.releaseOutpuBuffer(codecFrame);
                        mCachedCodecFrame = null;
                    }

                    // Only flags equal to end-of-stream alone end input; any other frame returns
                    // here, having used this buffer index.
                    if (codecFrame.bufferInfo.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                        Logger.v(TAG, "queue eos flag, bInputBufferEOS = true");
                        //结束当前编码
                        bInputBufferEOS = true;
                        break;
                    } else {
                        return;
                    }
                }

                try {
                    Logger.v(TAG, "Thread.sleep(5)");
                    // Sleeping blocks the callback thread, so output callbacks also wait until a
                    // decoder frame turns up.
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Logger.e(TAG, "onInputBufferAvailable exception " + e);
                }
            }
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            ByteBuffer es = codec.getOutputBuffer(index);
            // The index is kept so releaseFrame can hand the buffer back; until then the codec
            // cannot reuse it.
            MediaFrame videoFrame = MediaFrame.createESPacketFrame(es, info);
            videoFrame.index = index;

            try {
                mBufferLock.lock();
                Log.v(TAG, "onOutputBufferAvailable size " + info.size +
                        " pts " + info.presentationTimeUs + " flags " + info.flags);
                mOutputQueue.add(videoFrame);
                //唤醒读取进程
                mBufferCondition.signal();
            } finally {
                mBufferLock.unlock();
            }
        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            Logger.v(TAG, "MediaEncoder onOutputFormatChanged");
            // From here on, getFormat returns the encoder's actual output format.
            mMediaFormat = format;
            if (mCallBack != null) {
                mCallBack.onCodecDone(MediaEncoder.this, format);
            }
        }

    }
}
