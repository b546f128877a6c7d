/*
 * Runs a native voice activity detector over mono 16 kHz 16-bit PCM and reports speech segments,
 * in milliseconds, through a listener. Input arrives either as ready-made short frames or as
 * arbitrary MediaData. MediaData is resampled through an AudioEditor when needed and split into
 * 256-sample frames, and any short tail is cached for the next call. After each successful native
 * frame, processOut turns the begin and end flags into segment boundaries on a running clock that
 * advances 16 ms per frame. Callers use init, then any number of process calls, then notifyEnd to
 * flush an open segment, and release to reset state.
 */
package com.vivo.videoeditorsdk.algo;

import androidx.activity.CollapseState;
import androidx.preference.LogHelper;

import com.vivo.videoeditorsdk.base.MediaData;
import com.vivo.videoeditorsdk.media.AudioEditor;
import com.vivo.videoeditorsdk.media.VoiceChanger;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * 语音活性检测算法调用，用于片段检测输入必须为单通道16k 16bit PCM
 */
public class VsfpaHelper {
    private static final String TAG = "VsfpaHelper";
    // 检测结束后额外向前取40ms的裸数据
    public static final int SPEECH_CACHE_MS = 40;
    /**
     * Clock step per processed frame: 256 samples at 16000 Hz is exactly 16 ms.
     */
    public static final int SPEECH_UNIT_MS = 16;
    /**
     * Samples handed to the detector per native call in the MediaData path; together with the
     * input rate this gives SPEECH_UNIT_MS.
     */
    private static final int VSFPA_FRAME_PROC_SIZE = 256;
    public static final int VSFPA_INPUT_SAMPLE_RATE = 16000;
    public static final int VSFPA_INPUT_CHANNEL_COUNT = 1;
    public static final int VSFPA_INPUT_BITS_PER_SAMPLE = 16;
    private long mNativeContext;
    /**
     * Start and end of the last detected segment on the mDuration clock; notifyEnd compares them
     * to tell whether a segment is still open.
     */
    private int mSpeechEndMs;
    private int mSpeechBeginMs;
    /**
     * 当前处理位置时间戳
     */
    private int mDuration;

    static {
        System.loadLibrary("VideoEditorSDK_jni");
    }

    /**
     * Samples left over from the previous MediaData call, always fewer than 256, consumed at the
     * front of the next call's first frame; its capacity equals the count stored.
     */
    private ShortBuffer mCacheBuffer;
    private VsfpaHelperListener mListener;
    private AudioEditor mAudioEditor;

    private native int native_init();

    private native int native_process(short[] data, int len, TVsfpaOutput out);

    private native int native_release();

    /**
     * Reads the flags of one frame's result and updates the segment marks, reporting a finished
     * segment immediately.
     */
    private void processOut(TVsfpaOutput out) {
        if (mListener != null) {
            short beginFlag = out.getBeginFlag();
            short endFlag = out.getEndFlag();
            short spReg = out.getSpeechRegion();
            // Example: a begin flag raised on the third frame records 32 ms, and a later end at
            // 800 ms reports (0, 800), because 32 - 40 is clamped to zero.
            if (beginFlag == 1 && spReg == 1 && endFlag == 0) {
                // voice segment begin
                mSpeechBeginMs = mDuration;
            } else if (endFlag == 1 && spReg == 0 && beginFlag == 0) {
                // voice segment end
                mSpeechEndMs = mDuration;
                mListener.onVoiceDetectionCallBack(Math.max(mSpeechBeginMs - SPEECH_CACHE_MS, 0), mSpeechEndMs);
            }
        }
        // Advances even with no listener or flags, so timestamps stay tied to the frame count; a
        // recorded mark is the start time of the frame that raised the flag.
        mDuration += SPEECH_UNIT_MS;
    }

    /**
     * VsfpaHelper初始化
     */
    public int init() {
        Logger.i(TAG, "init");
        // native_init runs only while mNativeContext is zero; otherwise -1 is returned without
        // calling into native code.
        if (mNativeContext == 0) {
            return native_init();
        } else {
            return -1;
        }
    }

    /**
     * 检测完成，需要调用此接口做处理，在语音活动检测结束的时刻进行回调
     */
    public void notifyEnd() {
        if (mListener != null) {
            // A begin later than the last end means speech was still active when input stopped, so
            // the segment is closed at the current clock. With no segment at all, both marks are
            // zero and nothing is reported.
            if (mSpeechEndMs < mSpeechBeginMs) {
                mListener.onVoiceDetectionCallBack(Math.max(mSpeechBeginMs - SPEECH_CACHE_MS, 0),
                        mDuration);
            }
        }
    }

    /**
     * 单次VSFPA算法处理，累计处理后由监听函数回调检测到的语音活动时间段
     * 语音活动检测结束时需要调用 {@link #notifyEnd()}
     */
    public void process(short[] data) {
        TVsfpaOutput out = new TVsfpaOutput();
        // The whole array goes to the detector as one frame, and a success advances the clock by
        // one 16 ms unit whatever its length.
        int ret = native_process(data, data.length, out);
        // On error the listener is told, and the clock does not advance for this frame.
        if (ret != 0) {
            LogHelper.logErrorWithInt(ret, "process error:", TAG);
            if (mListener != null) {
                mListener.onError(ret, "unKnown error");
            }
        } else {
            processOut(out);
        }
    }

    /**
     * 任意长度PCM数据处理，累计处理后由监听函数回调检测到的语音活动时间段
     * 语音活动检测结束时需要调用 {@link #notifyEnd()}
     */
    public void process(MediaData input, int sampleRate, int channel) {
        if (input == null) {
            return;
        }
        ByteBuffer input8Buffer = (ByteBuffer) input.mBuffer;
        if (sampleRate != VSFPA_INPUT_SAMPLE_RATE || channel != VSFPA_INPUT_CHANNEL_COUNT) {
            // 重采样为单通道16k 16bit
            if (mAudioEditor == null) {
                // Created once and configured from the first mismatched call's rate and channel
                // count; later calls reuse that configuration.
                mAudioEditor = new AudioEditor(VideoEditorConfig.getAudioSampleRate());
                mAudioEditor.configInputParam(sampleRate, channel, VoiceChanger.VoiceChangeOutBitPerSample);
                mAudioEditor.configOutputParam(VSFPA_INPUT_SAMPLE_RATE, VSFPA_INPUT_CHANNEL_COUNT, 16);
            }
            // Sample frames per channel: the byte size divided by the bytes per sample taken from
            // VoiceChangeOutBitPerSample, then by the channel count.
            int samples = input.mSize / (VoiceChanger.VoiceChangeOutBitPerSample / 8) / channel;
            input8Buffer = mAudioEditor.processFrame(input8Buffer, input.mSize, sampleRate, samples);
        }
        // Little-endian view of the 16-bit samples; its short capacity is the byte capacity
        // divided by two.
        ShortBuffer inputBuffer = input8Buffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        int remaining = inputBuffer.capacity();
        Logger.v(TAG, "process data size:" + input.mSize + " timeStamp:" + input.mTimestamp
                + " resample data size:" + input8Buffer.capacity() + " short data size:" + inputBuffer.capacity());
        // Example: 600 new samples with no cache give two frames and leave 88 cached. A next call
        // of 500 samples builds its first frame from those 88 plus 168 new samples, leaving 332. A
        // second frame takes 256 more, and the remaining 76 become the new cache.
        while ((remaining + (mCacheBuffer != null ? mCacheBuffer.remaining() : 0)) / VSFPA_FRAME_PROC_SIZE > 0) {
            // 每次处理VSFPA_FRAME_PROC_SIZE个采样
            short[] inputFrame = new short[VSFPA_FRAME_PROC_SIZE];
            int ret;
            if (mCacheBuffer != null && mCacheBuffer.hasRemaining()) {
                // 缓存数据不为空，优先处理
                mCacheBuffer.get(inputFrame, 0, mCacheBuffer.capacity());
                int getSize = VSFPA_FRAME_PROC_SIZE - mCacheBuffer.capacity();
                inputBuffer.get(inputFrame, mCacheBuffer.capacity(), getSize);
                remaining -= getSize;
                Logger.v(TAG, "process mCacheBuffer:" + mCacheBuffer.capacity() + " get mediadata size:" + getSize
                        + " mCacheBuffer position:" + mCacheBuffer.position() + " media data position:"
                        + inputBuffer.position());
            } else {
                inputBuffer.get(inputFrame, 0, VSFPA_FRAME_PROC_SIZE);
                remaining -= VSFPA_FRAME_PROC_SIZE;
            }
            TVsfpaOutput out = new TVsfpaOutput();
            ret = native_process(inputFrame, VSFPA_FRAME_PROC_SIZE, out);
            if (ret != 0) {
                LogHelper.logErrorWithInt(ret, "process error:", TAG);
                if (mListener != null) {
                    mListener.onError(ret, "unKnown error");
                }
                // Stops at the first failed frame, so samples after it are not cached for the next
                // call.
                return;
            } else {
                processOut(out);
            }
        }
        if (mCacheBuffer != null) {
            ((Buffer) mCacheBuffer).clear();
        }
        // The cache is reallocated only when the tail size changes; put then rewind leaves it full
        // and positioned at zero for the next call.
        if (mCacheBuffer == null || mCacheBuffer.capacity() != remaining) {
            mCacheBuffer = ShortBuffer.allocate(remaining);
        }
        short[] cacheArray = new short[remaining];
        inputBuffer.get(cacheArray, 0, remaining);
        mCacheBuffer.put(cacheArray);
        ((Buffer) mCacheBuffer).rewind();
    }

    /**
     * VsfpaHelper 释放
     */
    public void release() {
        // Resets the clock and segment marks so a later run starts from zero; the listener is
        // dropped and must be set again.
        native_release();
        if (mCacheBuffer != null) {
            ((Buffer) mCacheBuffer).clear();
            mCacheBuffer = null;
        }
        mListener = null;
        if (mAudioEditor != null) {
            mAudioEditor.release();
            mAudioEditor = null;
        }
        mDuration = 0;
        mSpeechBeginMs = 0;
        mSpeechEndMs = 0;
    }

    public interface VsfpaHelperListener {
        /**
         * 语音活动片段检测回调
         *
         * @param start 单位 ms
         * @param end   单位 ms
         */
        void onVoiceDetectionCallBack(int start, int end);

        /**
         * 算法出错回调
         */
        void onError(int code, String msg);
    }

    /**
     * Result holder passed to native_process for each frame; processOut reads only the begin, end
     * and speech-region flags.
     */
    public static class TVsfpaOutput {
        private short begin_flag;
        private short end_flag;
        private int begin_ms;
        private int end_ms;
        private short speech_region;

        public short getBeginFlag() {
            return begin_flag;
        }

        public short getEndFlag() {
            return end_flag;
        }

        public int getBeginMs() {
            return begin_ms;
        }

        public int getEndMs() {
            return end_ms;
        }

        public short getSpeechRegion() {
            return speech_region;
        }

        @Override
        public String toString() {
            return CollapseState.appendAndClose(new StringBuilder("TVsfpaOutput{begin_flag=").append(begin_flag)
                    .append(", end_flag=").append(end_flag)
                    .append(", begin_ms=").append(begin_ms)
                    .append(", end_ms=").append(end_ms)
                    .append(", speech_region="), speech_region, '}');
        }
    }

    public void setVsfpaHelperListener(VsfpaHelperListener listener) {
        mListener = listener;
    }
}
