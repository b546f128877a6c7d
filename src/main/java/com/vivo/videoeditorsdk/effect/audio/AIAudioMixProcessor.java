/*
 * Wraps a sound-separation engine so that PCM audio can be fed in, split into sources, remixed
 * with a gain for each source, and pulled back out with presentation timestamps. A caller runs
 * init, which creates the engine and calls configure, and may then set mix weights and a detection
 * result. It then loops: it checks canAcceptMoreInput before each sendFrame and drains with
 * receiveFrame, and when input is done it calls queueEndOfStream and keeps draining until
 * receiveFrame returns an end-of-stream frame. mState tracks that lifecycle, and output timestamps
 * are rebuilt from the first input timestamp rather than taken from the engine.
 */
package com.vivo.videoeditorsdk.effect.audio;

import android.media.AudioFormat;
import android.media.MediaCodec;

import androidx.preference.LogHelper;

import com.igo.ses.AudioConfiguration;
import com.igo.ses.IgoSoundDetection;
import com.igo.ses.IgoSoundSeparation;
import com.igo.ses.MixWeights;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * AI人声分离处理器
 * <p>
 * 将IGO SDK的SoundSeparation接口封装起来，处理视频编辑中的音频分离需求：
 * 1. 支持AI人声分离功能
 * 2. 支持分离出的人声、音乐、自然声、风声和其他声音设置不同音量权重
 * 3. 支持声音检测结果注入
 */
public class AIAudioMixProcessor {
    /**
     * Upper bound, in milliseconds, on audio the engine may hold ready for output;
     * canAcceptMoreInput refuses input once the buffered output reaches it, which caps memory when
     * the consumer drains more slowly than the producer feeds.
     */
    private static final int MAX_IGO_OUTPUT_DURATION_MS = 1000 * 5;      // 控制IGO SDK内部输出队列产出的最大时长

    private static final int MAX_IGO_INPUT_QUEUE_SIZE = 1;

    private static final String TAG = "AIAudioMixProcessor";

    /**
     * Capacity of the direct buffer handed to getOutput on each receiveFrame call, so one output
     * frame holds at most 4096 bytes, for example 1024 sample frames of 16-bit stereo.
     */
    private static final int OUTPUT_FRAME_SIZE_BYTES = 4096;    //输出帧大小

    /**
     * 底层AI分离SDK
     */
    private IgoSoundSeparation mSoundMixer;

    /**
     * 音频参数，用于计算输出时间戳
     */
    private AudioConfig mAudioConfig;

    /**
     * 直接缓冲区，用于接收分离后的输出数据
     */
    private ByteBuffer mOutBuffer;
    /**
     * 输入eos标志位
     */
    private volatile boolean mInEosSend = false;

    /**
     * 主时钟起始 PTS（从第一次 sendFrame 的时间戳记录）
     */
    private long mStartTimeUs = -1;

    /**
     * 相对时间累计（基于实际输出帧及丢弃输入帧长度）
     */
    private long mAccumulatedOutputDurationUs = 0;

    /**
     * A single BufferInfo is reused for every frame that receiveFrame returns, and each
     * AIFrameWithInfo points at this same object, so the next receiveFrame call overwrites its
     * size, time and flags; read them before calling again.
     */
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();

    // ========== 内部状态与类型定义 ==========

    /**
     * 原始音频配置信息
     */
    public static class AudioConfig {
        public int sampleRate;

        public int channelCount;

        /**
         * Whole bytes per sample, from integer division: 16 bits gives 2 and 24 gives 3. The
         * duration math divides by it, and configure accepts only 8, 16, 24 or 32 bits.
         */
        public int bytesPerSample;

        public int sampleBits;

        public AudioConfig(int sampleBits, int channelCount, int sampleRate) {
            this.bytesPerSample = sampleBits / 8;
            this.channelCount = channelCount;
            this.sampleRate = sampleRate;
            this.sampleBits = sampleBits;
        }
    }

    /**
     * Transitions: init goes from UNINITIALIZED to INITIALIZED, a successful sendFrame sets
     * RUNNING, an end-of-stream result in receiveFrame sets ENDED, flush returns a live processor
     * to INITIALIZED, and release sets RELEASED, after which init cannot run because it requires
     * UNINITIALIZED.
     */
    public enum State {
        UNINITIALIZED,     // 未初始化
        INITIALIZED,       // 已初始化，未开始处理
        RUNNING,           // 正在处理数据
        ENDED,             // 已输出EOS
        RELEASED           // 已释放
    }

    /**
     * 携带输出数据与BufferInfo的包装类，用于在音频链路中向下游传递同步后的信息。
     */
    public static class AIFrameWithInfo {
        public final ByteBuffer buffer;
        public final MediaCodec.BufferInfo bufferInfo;
        public final boolean outEos;

        /**
         * @param buffer     输出的PCM音频数据
         * @param bufferInfo 包含PCM数据大小和时间戳的信息
         * @param outEos     输出EOS标志位, true表示数据流结束
         */
        public AIFrameWithInfo(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo, boolean outEos) {
            this.buffer = buffer;
            this.bufferInfo = bufferInfo;
            this.outEos = outEos;
        }
    }

    /**
     * 当前AI处理状态机
     */
    private volatile State mState = State.UNINITIALIZED;

    /**
     * Maps a bit depth to an Android PCM encoding constant, with 24 bits going to the packed
     * 24-bit encoding; any other depth returns -1, which configure treats as unsupported.
     */
    private static int getAudioEncodingFromSampleBits(int sampleBits) {
        switch (sampleBits) {
            case 8:
                return AudioFormat.ENCODING_PCM_8BIT;
            case 16:
                return AudioFormat.ENCODING_PCM_16BIT;
            case 24:
                return AudioFormat.ENCODING_PCM_24BIT_PACKED;
            case 32:
                return AudioFormat.ENCODING_PCM_32BIT;
            default:
                return -1;
        }
    }

    /**
     * 是否允许继续传入更多输入数据。
     * <p>
     * 该方法用于在流水线中与生产者协调节奏：在以下条件下返回false，指示上游暂停送入：
     * 1. 处理器已结束或已释放；
     * 2. 底层分离器输入队列不可写；
     * 3. 内部待输出的缓冲时长达到上限，避免生产速度高于消费速度导致无限堆积。
     * </p>
     *
     * @return true 允许；false 不允许。
     */
    public boolean canAcceptMoreInput() {
        if (mState == State.ENDED || mState == State.RELEASED) {
            Logger.d(TAG, "canAcceptMoreInput:invalid state " + mState);
            return false;
        }

        if (mSoundMixer == null) {
            Logger.d(TAG, "canAcceptMoreInput:SoundMixer is null");
            return false;
        }
        if (!mSoundMixer.queueInputWritable()) {
            Logger.d(TAG, "Input queue not writable");
            return false;
        }

        // Buffered output is measured in milliseconds of audio, so with the 5000 ms cap, input
        // pauses once five seconds of separated audio are waiting for receiveFrame to drain them.
        final long bufferedDuration = mSoundMixer.getBufferedOutputDurationMs();
        if (bufferedDuration >= MAX_IGO_OUTPUT_DURATION_MS) {
            Logger.d(TAG, "Output buffer full: " + bufferedDuration + "ms >= " + MAX_IGO_OUTPUT_DURATION_MS);
            return false;
        }
        return true;
    }

    /**
     * 配置音频格式
     * <p>
     * 该方法根据给定的输入音频参数配置底层AI混音器。
     * 注意：在AI处理器初始化之前，不能调用此方法
     * </p>
     *
     * @param audioConfig 当前音频配置
     * @return 配置成功返回true，否则返回false
     */
    public boolean configure(AudioConfig audioConfig) {
        if (audioConfig == null) {
            Logger.e(TAG, "configure audio config is null");
            return false;
        }

        mAudioConfig = audioConfig;

        final int audioEncoding = getAudioEncodingFromSampleBits(mAudioConfig.sampleBits);
        if (audioEncoding == -1) {
            Logger.e(TAG, "Unsupported sample bits: " + mAudioConfig.sampleBits);
            return false;
        }

        final AudioConfiguration config = new AudioConfiguration(
                mAudioConfig.sampleRate,
                mAudioConfig.channelCount,
                audioEncoding,
                1 // batch数
        );
        if (mSoundMixer.configure(config) != IgoSoundSeparation.ErrorCode.OK.getCode()) {
            Logger.e(TAG, "Failed to reconfigure IgoSoundSeparation.");
            return false;
        }
        Logger.i(TAG, "Configure successfully: " + mAudioConfig.sampleRate + "Hz, " +
                mAudioConfig.channelCount + "ch, " + mAudioConfig.sampleBits + "bit, 1batch, " +
                MAX_IGO_OUTPUT_DURATION_MS + "ms");
        return true;
    }

    /**
     * 刷新处理器状态，丢弃所有未处理的输入和输出数据
     * <p>
     * 该方法清空IGO SDK内部的缓冲和状态，并重置时间戳与EOS标志
     * </p>
     */
    public void flush() {
        if (Logger.getIsDebug()) {
            Logger.d(TAG, "flush mState = " + mState + ", mSoundMixer = " + mSoundMixer);
        }
        // A processor that was never initialized has no engine and is left as it is, so flush
        // cannot move UNINITIALIZED to INITIALIZED.
        if (mState == State.RELEASED || mSoundMixer == null) {
            Logger.w(TAG, "flush: release or mixer is null");
            return;
        }
        // A failed engine flush is only logged; the clock, the EOS flag and the state are reset
        // regardless, so the next sendFrame starts a new timeline from its own timestamp.
        try {
            mSoundMixer.flush();
        } catch (Exception e) {
            Logger.e(TAG, "flush failed", e);
        }
        mStartTimeUs = -1;
        mAccumulatedOutputDurationUs = 0;
        mInEosSend = false;
        // Going back to INITIALIZED also reopens setSedResult and lets an ENDED stream be fed
        // again.
        mState = State.INITIALIZED;
    }

    /**
     * 检查底层混音器是否还有更多数据可供输出。
     * <p>
     * 该方法在处理结束或分离器关闭时返回 false。
     * </p>
     *
     * @return true 若还有可读数据，否则 false
     */
    public boolean hasMoreData() {
        if (Logger.getIsDebug()) {
            Logger.d(TAG, "hasMoreData: mState:" + mState + " mSoundMixer:" + mSoundMixer + " isEnded:"
                    + (mSoundMixer != null ? mSoundMixer.isEnded() : "null"));
        }
        if (mState == State.ENDED || mState == State.RELEASED) {
            return false;
        }
        if (mSoundMixer == null) {
            return false;
        }

        return !mSoundMixer.isEnded();
    }

    /**
     * 初始化音频处理器
     * <p>
     * 该方法会创建底层IGO SDK实例，并按给定的音频格式进行配置。
     * 成功调用后，处理器进入INITIALIZED状态，可调用setMixWeight等方法。
     * 注意：在此方法成功调用后，才能调用{@link #configure(AudioConfig)}和{@link #flush()}
     * </p>
     *
     * @return 初始化成功返回true，否则返回false
     */
    public boolean init(AudioConfig audioConfig) {
        // Only a fresh instance can be initialized; a second call, or a call after release,
        // returns false and changes nothing.
        if (mState != State.UNINITIALIZED) {
            Logger.w(TAG, "Init called in invalid state: " + mState);
            return false;
        }

        mSoundMixer = IgoSoundSeparation.createInstance(
                VideoEditorConfig.getAIMixLicensePath(),
                VideoEditorConfig.getAIMixSignaturePath(),
                VideoEditorConfig.getAIMixSesModelPath()
        );

        if (mSoundMixer == null) {
            Logger.e(TAG, "Failed to create an AI remix instance.");
            return false;
        }

        if (Logger.getIsDebug()) {
            mSoundMixer.setLogLevel(IgoSoundSeparation.LogLevel.DEBUG);
        } else {
            mSoundMixer.setLogLevel(IgoSoundSeparation.LogLevel.INFO);
        }

        // Each failure from here on calls release, so a failed init leaves the processor RELEASED,
        // and because init requires UNINITIALIZED, a new instance is needed to try again.
        if (!configure(audioConfig)) {
            Logger.e(TAG, "Failed to configure IgoSoundSeparation.");
            release();
            return false;
        }
        if (!mSoundMixer.isActive()) {
            Logger.e(TAG, "The AI processor is not active. Check configuration.");
            release();
            return false;
        }
        // The direct output buffer is allocated once here; receiveFrame clears it and reuses it
        // for every frame.
        mOutBuffer = ByteBuffer.allocateDirect(OUTPUT_FRAME_SIZE_BYTES);
        if (mOutBuffer == null) {
            Logger.e(TAG, "Failed to allocate direct output buffer");
            release();
            return false;
        }
        mState = State.INITIALIZED;
        Logger.i(TAG, "Initialized successfully: " + mAudioConfig.sampleRate + "Hz, " +
                mAudioConfig.channelCount + "ch, " + mAudioConfig.sampleBits + "bit");
        return true;
    }

    /**
     * Stays true from the first queueEndOfStream call until flush, even if the engine rejected the
     * end-of-stream signal.
     */
    public boolean isInEosSend() {
        if (Logger.getIsDebug()) {
            Logger.d(TAG, "isInEosSend:" + mInEosSend);
        }
        return mInEosSend;
    }

    /**
     * 标记输入流结束，通知底层混音器当前音频数据已发送完毕。
     * <p>
     * 重复调用时仅打印警告；即使通知失败也会标记输入EOS已发送。
     * </p>
     */
    public void queueEndOfStream() {
        // Any state that still holds an engine is accepted, including INITIALIZED with no input
        // sent yet and ENDED.
        if (mState == State.RELEASED || mSoundMixer == null) {
            Logger.w(TAG, "queueEndOfStream: release or mixer is null");
            return;
        }
        if (mInEosSend) {
            Logger.w(TAG, "queueEndOfStream: already called");
            return;
        }
        try {
            Logger.i(TAG, "EOS signaled to mixer");
            mSoundMixer.queueEndOfStream();
            mInEosSend = true;
        } catch (Exception e) {
            Logger.e(TAG, "queueEndOfStream failed", e);
            mInEosSend = true;
        }
    }

    /**
     * 从底层混音器拉取下一帧音频数据，并封装为 {@link AIFrameWithInfo} 返回。
     *
     * @return {@link AIFrameWithInfo}，若无数据可读则返回 null
     */
    public AIFrameWithInfo receiveFrame() {
        if (mState == State.RELEASED || mSoundMixer == null) {
            Logger.w(TAG, "receiveFrame: release or mixer is null");
            return null;
        }
        if (mState == State.UNINITIALIZED) {
            Logger.w(TAG, "receiveFrame: invalid state " + mState);
            return null;
        }
        if (mOutBuffer == null) {
            Logger.e(TAG, "receiveFrame: Output buffer is null");
            return null;
        }

        //每次调用前完整复位
        ((Buffer) mOutBuffer).clear();
        // The return value of getOutput is read as a status: -1 means nothing is ready yet, -2
        // means end of stream, and a positive value means data was written; zero and other
        // negative values fall through to the last branch.
        int ret;
        try {
            ret = mSoundMixer.getOutput(mOutBuffer);
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "receiveFrame: getOutput ret = " + ret);
            }
        } catch (Exception e) {
            Logger.e(TAG, "receiveFrame: getOutput failed ", e);
            return null;
        }

        if (ret == -1) {
            // 没有数据可读
            return null;
        } else if (ret == -2) {
            // 分离器已处理完所有数据
            mBufferInfo.set(0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            // ENDED makes hasMoreData and canAcceptMoreInput return false; only flush or release
            // leaves this state.
            mState = State.ENDED;
            Logger.i(TAG, "mSoundMixer is end, send BUFFER_FLAG_END_OF_STREAM");
            return new AIFrameWithInfo(null, mBufferInfo, true);
        } else if (ret > 0) {
            // 成功读取到数据
            final ByteBuffer processedBuffer = mOutBuffer.duplicate();
            ((Buffer) processedBuffer).flip(); // 修正limit和position，准备被读取

            final int size = processedBuffer.remaining();
            // Whole sample frames are counted with integer division before dividing by the rate:
            // 4096 bytes of 16-bit stereo at 48000 Hz is 4096 / 2 / 2 = 1024 frames, and 1024 /
            // 48000 s truncates to 21333 microseconds.
            final long durationUs = (long) (((double) (size / mAudioConfig.bytesPerSample / mAudioConfig.channelCount) / mAudioConfig.sampleRate) * 1000000);
            // Output timestamps come from the first input timestamp plus the length of all output
            // so far and of any dropped input. Later input timestamps do not affect them.
            final long pts = mStartTimeUs + mAccumulatedOutputDurationUs;
            // The duration is added only after pts is taken, so each pts marks the start of its
            // frame: with a first input at 1000000 microseconds, two such frames get pts 1000000
            // and 1021333.
            mBufferInfo.set(0, size, pts, MediaCodec.BUFFER_FLAG_KEY_FRAME);
            mAccumulatedOutputDurationUs += durationUs;
            Logger.d(TAG, "receiveFrame frame size=" + size + " pts=" + pts);
            return new AIFrameWithInfo(processedBuffer, mBufferInfo, false);
        } else {
            // 返回了未处理的错误码
            LogHelper.logInvalidValue(ret, "getOutput returned invalid value: ", TAG);
            return null;
        }
    }

    /**
     * 释放当前处理器持有的所有资源，包括底层 SoundSeparation 实例。
     * <p>本方法应在整个音频处理生命周期结束后调用。</p>
     */
    public void release() {
        Logger.i(TAG, "release");
        // A second release returns at once, so release can run from an init failure path and again
        // from teardown without touching a cleared engine.
        if (mState == State.RELEASED) {
            Logger.i(TAG, "already released");
            return;
        }
        // The engine reference is cleared in finally, so even a release that throws leaves
        // mSoundMixer null, and later calls take their null-engine early returns.
        if (mSoundMixer != null) {
            try {
                mSoundMixer.release();
            } catch (Exception e) {
                Logger.e(TAG, "release failed", e);
            } finally {
                mSoundMixer = null;
            }
        }
        // Dropping mAudioConfig works with the guards elsewhere: receiveFrame rejects RELEASED,
        // and sendFrame runs only in INITIALIZED or RUNNING, so neither divides by a missing
        // config.
        mOutBuffer = null;
        mAudioConfig = null;
        mStartTimeUs = -1;
        mAccumulatedOutputDurationUs = 0;
        mState = State.RELEASED;
    }

    /**
     * 向底层混音器发送待混音的 PCM 数据帧。
     * <p>
     * 首次调用时记录起始时间戳，成功送入后状态推进为RUNNING。
     * </p>
     *
     * @param readBuffer 待处理的 ByteBuffer 数据
     * @param time       该数据帧的时间戳（microseconds）
     */
    public void sendFrame(ByteBuffer readBuffer, long time) {
        // Input is refused before init, after release and once ENDED, so a finished stream needs
        // flush before it can take data again.
        if (mState != State.INITIALIZED && mState != State.RUNNING) {
            Logger.w(TAG, "sendFrame: invalid state " + mState);
            return;
        }
        // Empty or null buffers are rejected before the start time is recorded, so they cannot set
        // the clock origin.
        if (readBuffer == null || !readBuffer.hasRemaining()) {
            Logger.w(TAG, "sendFrame: invalid input buffer");
            return;
        }
        // Only the first accepted frame after init or flush sets the origin; gaps or jumps in
        // later timestamps never move it.
        if (mStartTimeUs == -1) {
            mStartTimeUs = time;
        }

        // The size is captured before queueInput so the dropped-frame path below has it whatever
        // queueInput does to the position of the buffer.
        final int size = readBuffer.remaining();
        try {
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "queueInput inputBuffer:" + size);
            }
            mSoundMixer.queueInput(readBuffer);
            // RUNNING is set only if queueInput did not throw. On an exception the frame is
            // dropped and its length is added to the output clock, so later output keeps its
            // place against the video.
            mState = State.RUNNING;
        } catch (Exception e) {
            Logger.e(TAG, "queueInput failed", e);
            // This uses the same whole-frame formula as receiveFrame; a 4096-byte frame of 16-bit
            // stereo at 48000 Hz adds 21333 microseconds.
            mAccumulatedOutputDurationUs += (long) (((double) (size / mAudioConfig.bytesPerSample / mAudioConfig.channelCount) / mAudioConfig.sampleRate) * 1000000);
        }
    }

    /**
     * 设置音频分离/重混的权重参数
     *
     * @param params 重混参数，包括人声、音乐、自然声、风声和其他声音的增益
     */
    public void setMixWeight(AIAudioMixParams params) {
        // Weights can be changed in any state that still has an engine, including RUNNING; an
        // engine error is logged and swallowed, so the caller gets no failure signal.
        if (mState == State.RELEASED || mSoundMixer == null) {
            Logger.w(TAG, "setMixWeight: release or mixer is null");
            return;
        }
        if (params == null) {
            Logger.w(TAG, "setMixWeight: params is null");
            return;
        }
        if (Logger.getIsDebug()) {
            Logger.d(TAG, "setMixWeight params:" + params.toString());
        }
        try {
            // The noise gain from params goes to the engine's others weight and the vocal gain to
            // voice; music, nature and wind map by name.
            MixWeights mixWeights = new MixWeights()
                    .setMusic(params.getMusicGain())
                    .setNature(params.getNatureGain())
                    .setOthers(params.getNoiseGain())
                    .setVoice(params.getVocalGain())
                    .setWind(params.getWindGain());
            mSoundMixer.setMixWeight(mixWeights);
        } catch (Exception e) {
            Logger.e(TAG, "setMixWeight failed ", e);
        }
    }

    /**
     * 配置声音检测（SED）结果用于混音效果
     * <p>
     * 支持 JSON 字符串结果加载，失败时返回false。
     * </p>
     *
     * @param sedResult 声音检测结果，JSON 字符串
     * @return 加载成功返回true，否则返回false
     */
    public boolean setSedResult(String sedResult) {
        // Accepted only in INITIALIZED, that is after init or flush and before the first
        // successful sendFrame moves the state to RUNNING.
        if (mState != State.INITIALIZED) {
            Logger.e(TAG, "setSedResult: invalid state " + mState);
            return false;
        }
        if (sedResult == null || sedResult.isEmpty()) {
            Logger.e(TAG, "setSedResult: invalid sed result");
            return false;
        }
        try {
            // A JSON parse error or a setDetectResult error is logged along with the input string
            // and turns into a false return.
            IgoSoundDetection.DetectResult detectResult = new IgoSoundDetection.DetectResult();
            detectResult.fromJson(sedResult);
            mSoundMixer.setDetectResult(detectResult);
            Logger.d(TAG, "Successfully loaded detection result from JSON: " + sedResult);
            return true;
        } catch (Exception e) {
            Logger.e(TAG, "Failed to load or parse SED result from: " + sedResult, e);
        }
        return false;
    }

}
