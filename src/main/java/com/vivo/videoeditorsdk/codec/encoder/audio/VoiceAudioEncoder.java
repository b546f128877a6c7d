/*
 * Encodes PCM to AAC with a MediaCodec in asynchronous mode, driven by callbacks on the audio
 * encoder handler thread. When the codec offers an input buffer, the CodecBufferListener fills it,
 * and the buffer is queued with a timestamp of the system clock minus the recording latency.
 * Encoded output goes to the same listener, and failures reach the AudioStateListener as error
 * codes through AudioErrorDispatcher. Call setStateListener, then config, then start. stop
 * releases the codec and reports finished, while release only destroys the handler thread.
 */
package com.vivo.videoeditorsdk.codec.encoder.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.vivo.mediaeffectsdk.common.thread.ThreadManager;
import com.vivo.videoeditorsdk.codec.entity.listener.AudioStateListener;
import com.vivo.videoeditorsdk.codec.entity.listener.CodecBufferListener;
import com.vivo.videoeditorsdk.codec.entity.output.VMCodecParam;
import com.vivo.videoeditorsdk.utils.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Optional;

/**
 * 用于要录制的音频
 * 时间戳采用 系统时间戳 - 录制延迟
 */
public class VoiceAudioEncoder extends BaseAudioEncoder {

    private static final String TAG = "VoiceAudioEncoder";
    /**
     * Receives failures and the finished signal; it may be null, hence the Optional wrappers.
     */
    AudioStateListener mAudioStateListener;
    /**
     * Written by start and stop and read by the input callback on the handler thread, so it is
     * volatile.
     */
    volatile boolean mEndOfStream;
    private volatile MediaCodec mAudioEncoder;
    private final MediaCodec.Callback mAudioFrameCallback = new MediaCodec.Callback() {

        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
            if (index >= 0) {
                ByteBuffer byteBuffer = codec.getInputBuffer(index);
                byteBuffer.clear();
                // Example: with a recorder latency of 40 ms, a buffer offered at 5,000,000 us gets
                // pts 4,960,000 us.
                long pts = System.nanoTime() / 1000 - AudioRecord.getAudioRecordLatencyMs() * 1000;
                // A true return means the listener filled the buffer, and remaining() is read
                // after it returns, so the listener's position and limit set the queued size. On
                // false, an empty end-of-stream buffer is queued only once mEndOfStream is set;
                // otherwise this index is not queued.
                if (mCodecBufferListener.onInputBufferAvailable(codec, index, byteBuffer)) {
                    codec.queueInputBuffer(index, 0, byteBuffer.remaining(), pts,
                            mEndOfStream ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                } else if (mEndOfStream) {
                    codec.queueInputBuffer(index, 0, 0, pts,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
            }
        }

        @Override
        public void onOutputBufferAvailable(
                MediaCodec codec, int index, MediaCodec.BufferInfo bufferInfo) {
            // End of stream stops and releases the codec, then returns before releasing this
            // index, since the codec is already gone.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                Logger.i(TAG, "Audio BUFFER_FLAG_END_OF_STREAM");
                stop();
                return;
            }
            if (index >= 0) {
                ByteBuffer outPutByteBuffer = codec.getOutputBuffer(index);
                // Position and limit bound the buffer to the encoded bytes, which the codec may
                // place at an offset.
                outPutByteBuffer.position(bufferInfo.offset);
                outPutByteBuffer.limit(bufferInfo.offset + bufferInfo.size);
                mCodecBufferListener.onOutputBufferAvailable(outPutByteBuffer, bufferInfo);
                // The buffer returns to the codec right after the listener returns, so the
                // listener must copy any bytes it keeps.
                codec.releaseOutputBuffer(index, false);
            }
        }

        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            // Code 0 sends -107 with the codec exception's message.
            Optional.ofNullable(mAudioStateListener).ifPresent(new AudioErrorDispatcher(0, e));
        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            mCodecBufferListener.onOutputFormatChanged(format);
        }
    };

    CodecBufferListener mCodecBufferListener;

    @Override
    public synchronized void config(VMCodecParam vmCodecParam) {
        try {
            Logger.i(TAG, "config");
            // The codec is created once and reset on later configs, which returns it to the
            // uninitialized state that configure needs.
            if (mAudioEncoder == null) {
                mAudioEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            } else {
                mAudioEncoder.reset();
            }
            // The format uses the base defaults of 44100 Hz, two channels and AAC-LC; only the bit
            // rate comes from the parameter.
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, mSampleRate, mChannels);
            format.setInteger(MediaFormat.KEY_BIT_RATE, vmCodecParam.audioBitRate);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, mProfile);
            // This input limit equals the 4096 bytes AudioRecord reads per call.
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 4096);
            // All codec callbacks run on the audio encoder handler thread. The callback is set
            // before configure, so the codec runs in asynchronous mode.
            mAudioEncoder.setCallback(mAudioFrameCallback, ThreadManager.audioEncoderHandler());
            mAudioEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (final IOException e) {
            e.printStackTrace();
            mAudioEncoder = null;
            Logger.e(TAG, "config: " + e);
            Optional.ofNullable(mAudioStateListener).ifPresent(new AudioErrorDispatcher(2, e));
        }
    }

    @Override
    public synchronized void start() {
        // Cleared on each start so the input callback queues normal buffers again after an earlier
        // stop.
        mEndOfStream = false;
        if (mAudioEncoder != null) {
            Logger.i(TAG, "start");
            try {
                mAudioEncoder.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Logger.e(TAG, "start: " + e);
                // Code 1 sends -106.
                Optional.ofNullable(mAudioStateListener).ifPresent(new AudioErrorDispatcher(1, e));
            }
        }
    }

    @Override
    public synchronized void stop() {
        mEndOfStream = true;
        if (mAudioEncoder != null) {
            try {
                mAudioEncoder.stop();
            } catch (IllegalStateException e) {
                Logger.e(TAG, "stop: " + e);
                e.printStackTrace();
            } finally {
                try {
                    // Release runs even if stop throws, and the field is cleared so a repeated
                    // stop skips the codec.
                    mAudioEncoder.release();
                    mAudioEncoder = null;
                } catch (Exception e) {
                    Logger.e(TAG, "stop release: " + e);
                    e.printStackTrace();
                }
            }
            Logger.i(TAG, "stop");
        }
        // 通知音频录制结束
        Optional.ofNullable(mAudioStateListener).ifPresent(
                (a) -> a.finished()
        );
    }

    @Override
    public long drainAudioFrame(byte[] audioBuffer, long pts) {
        return 0;
    }

    @Override
    public void postEncodeThread(Runnable r) {
        ThreadManager.postOnAudioEncoderTask(r);
    }

    @Override
    public synchronized void release() {
        Logger.i(TAG, "release");
        ThreadManager.destoryAudioEncoderThread();
    }

    @Override
    public void setStateListener(AudioStateListener audioStateListener, CodecBufferListener codecBufferListener) {
        mAudioStateListener = audioStateListener;// 保存录制状态变化监听
        mCodecBufferListener = codecBufferListener;
    }

    @Override
    public int getChannels() {
        return mChannels;
    }

    @Override
    public int getProfile() {
        return mProfile;
    }

    @Override
    public int getSampleRate() {
        return mSampleRate;
    }
}
