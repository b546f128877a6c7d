/*
 * Decodes compressed audio with Android MediaCodec in asynchronous mode, trims each decoded frame
 * to the render range, converts the PCM to the configured output format and writes it to an output
 * DataPort. onReadInputData queues input buffers to the codec.
 * DecoderHandler.onOutputBufferAvailable trims each output frame, caches it and posts command
 * 4116. onWriteOutputData then drains the cache, either straight into postProcess or through the
 * AI mix processor, whose output is drained into postProcess later. postProcess applies optional
 * voice change and resampling through AudioEditor, and processAndWrite applies sonic speed change
 * and fades before writing. The input-format fields are set in onSetup, refreshed on format
 * changes and shared by every stage.
 */
package com.vivo.videoeditorsdk.element;

import logging.LogHelper;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.text.TextUtils;

import androidx.preference.LogUtil;

import com.vivo.vcode.Tracker;
import com.vivo.videoeditorsdk.base.DataPort;
import com.vivo.videoeditorsdk.base.KVSet;
import com.vivo.videoeditorsdk.base.MediaData;
import com.vivo.videoeditorsdk.base.Message;
import com.vivo.videoeditorsdk.base.SpeedZoneCurve;
import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.effect.audio.AIAudioMixParams;
import com.vivo.videoeditorsdk.effect.audio.AIAudioMixProcessor;
import com.vivo.videoeditorsdk.layer.MediaCodecFrame;
import com.vivo.videoeditorsdk.media.AudioEditor;
import com.vivo.videoeditorsdk.media.AudioSonic;
import com.vivo.videoeditorsdk.media.VoiceChanger;
import com.vivo.videoeditorsdk.utils.CodecUtils;
import com.vivo.videoeditorsdk.utils.DataDump;
import com.vivo.videoeditorsdk.utils.EventTracker;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

/**
 * Decoder element whose fields hold the input and output PCM formats, fade state, voice-change
 * resources and AI mix resources, all used by the processing chain below.
 */
public final class AndroidAudioDecoder extends AndroidDecoder{
    /**
     * Converts decoded PCM from the effective input rate, channels and bits to the output format.
     * It is rebuilt whenever one of those input values changes.
     */
    AudioEditor mAudioEditor;
    /**
     * Time-stretcher used only when usage flag 26 is on and the speed is not 1. It is created in
     * onSetup or lazily in processAndWrite.
     */
    AudioSonic mAudioSonic;
    /**
     * Multiplier applied to the input sample rate handed to AudioEditor. It is mSpeed when sonic
     * is not used, 1 when sonic is used, and a speed-zone speed when a zone curve matches the
     * frame.
     */
    float mSampleRateFactor = 1.0f;
    /**
     * Replaced through changeKVSetContent under key 110. Volatile makes a new reference visible to
     * any other thread that reads it.
     */
    private volatile VoiceChanger.VoiceChangeParameters mVoiceChangeParameters;

    private VoiceChanger mVoiceChanger;
    /**
     * Voice PCM file, opened on the first in-range online voice-change frame. It stays open until
     * onRelease or message 4157 closes it.
     */
    private RandomAccessFile mPCMReader;
    /**
     * Makes the online reader seek only once per stream. It is cleared on flush, on EOS and
     * whenever the reader is closed, so the next read seeks again.
     */
    private boolean mOnlineVoiceChangeSeekDone;
    /**
     * Sound-event result string set through key 134. setupProcessor fails without it.
     */
    private String mSedJsonResult;

    /**
     * Payload map reused for the decode-error events sent to the event tracker.
     */
    HashMap<String, String> AudioDecode_error = new HashMap<>();


    //for fade
    int mOutputSampleCount = 0;
    /**
     * Latches so that each fade's remaining sample count is computed only once per segment.
     * onReadInputData clears both when a new segment starts.
     */
    protected boolean mFadeInDoing;
    protected boolean mFadeOutDoing;
    /**
     * Fade counts are in output sample frames, not bytes.
     */
    int    mFadeInRemainCount;
    int    mFadeInTotalCount;
    int    mFadeOutRemainCount;
    int    mFadeOutTotalCount;
    /**
     * Fade boundaries are in microseconds on the presentation-time scale. Long.MIN_VALUE for the
     * fade-in end and Long.MAX_VALUE for the fade-out start mean no fade.
     */
    long mFadeInEndTime = Long.MIN_VALUE;
    long mFadeOutStartTime = Long.MAX_VALUE;

    //AI audio related variables
    private AIAudioMixProcessor mAIProcessor;
    /**
     * Set through key 133. It only takes effect if set before onSetup, which is where the
     * processor is created.
     */
    private boolean mIsEnableAIMix = false;
    private AIAudioMixParams mAudioMixParams;

    /**
     * True until the voice changer has been initialised with the source track format. It is reset
     * whenever the changer is released.
     */
    private boolean mNeedInitVoiceChanger = true;

    /**
     * Input format comes from the MediaFormat in onSetup and is updated in onOutputFormatChanged.
     * mInputSampleSize is bytes per frame, that is bits / 8 * channels.
     */
    int mInputSampleRate;
    int mInputChanelCount;
    int mInputSampleBits;
    int mInputSampleSize;
    /**
     * Output format is fixed at construction, except that changeKVSetContent key 4 can replace the
     * rate and channel count.
     */
    int mOutputSampleRate;
    int mOutputChanelCount;
    int mOutputSampleBits;
    int mOutputSampleSize;

    /**
     * Dump writers are created by setupProcessor only when audio dumping is enabled. They record
     * the PCM before and after the AI processor.
     */
    DataDump outputDump = null;
    DataDump outputDump1 = null;
    boolean isDumpData = false;

    /**
     * Output defaults to the configured sample rate, 2 channels and 16 bits, so mOutputSampleSize
     * is 2 * 16 / 8 = 4 bytes per frame.
     */
    public AndroidAudioDecoder(int id)
    {
        super("adec", id);
        this.mDomain = 5;
        this.mOutputSampleRate = VideoEditorConfig.getAudioSampleRate();
        this.mOutputChanelCount = 2;
        this.mOutputSampleBits = 16;
        this.mOutputSampleSize = this.mOutputChanelCount * this.mOutputSampleBits / 8;
        this.mInFormat = 541065216;
        this.mOutFormat = 545259520;
    }

    /**
     * durations holds the fade-in and fade-out lengths in microseconds. A positive length sets a
     * fade, zero clears it and a negative length leaves the earlier setting. Overlapping fades are
     * shrunk and the adjusted lengths are written back into the caller's array. Example: with
     * range 0..1,000,000, fade-in 700,000 and fade-out 600,000, the end is 700,000 and the start
     * is 400,000. The overlap of 300,000 is split 150,000 each, so both boundaries meet at 550,000
     * and the lengths become 550,000 and 450,000.
     */
    private synchronized int onChangeFadeDuration(long[] durations)
    {
        long fadeinDur = durations[0];
        long fadeoutDur = durations[1];

        if (fadeinDur > 0)
        {
            mFadeInEndTime = fadeinDur + mRenderRangeStart;
        } else if (fadeinDur == 0)
        {
            mFadeInEndTime = Long.MIN_VALUE;
        }

        if (fadeoutDur > 0)
        {
            mFadeOutStartTime = mRenderRangeEnd - fadeoutDur;
        } else if (fadeoutDur == 0)
        {
            mFadeOutStartTime = Long.MAX_VALUE;
        }
        // A boundary left at MIN or MAX can never trigger this, so only two real fades can overlap
        // here.
        if (mFadeInEndTime > mFadeOutStartTime)
        {
            long segment = 0, segmentin = 0, segmentout = 0;
            if (fadeinDur > 0 && fadeoutDur > 0)
            {
                segment = (mFadeInEndTime - mFadeOutStartTime) / 2;
                segmentin = segment;
                segmentout = segment;
            } else if (fadeinDur > 0)
            {
                segment = mFadeInEndTime - mFadeOutStartTime;
                segmentout = segment;
                fadeoutDur = mRenderRangeEnd - mFadeOutStartTime;
            } else if (fadeoutDur > 0)
            {
                segment = mFadeInEndTime - mFadeOutStartTime;
                segmentin = segment;
                fadeinDur = mFadeInEndTime - mRenderRangeStart;
            }
            mFadeInEndTime -= segmentin;
            mFadeOutStartTime += segmentout;

            fadeinDur = Math.max(0, fadeinDur - segmentin);
            fadeoutDur = Math.max(0, fadeoutDur - segmentout);
            durations[0] = (int) fadeinDur;
            durations[1] = (int) fadeoutDur;
            // A fade squeezed to zero length is turned off completely, so processAndWrite never
            // starts it.
            if (durations[0] == 0)
            {
                mFadeInEndTime = Long.MIN_VALUE;
                fadeinDur = 0;
            }
            if (durations[1] == 0)
            {
                mFadeOutStartTime = Long.MAX_VALUE;
                fadeoutDur = 0;
            }
        }

        // Converts microseconds to output samples. For example, 500,000 µs at 48,000 Hz gives
        // 24,000 samples. A negative length that was left unchanged keeps the earlier count.
        if (fadeinDur >= 0)
        {
            mFadeInTotalCount = (int) (fadeinDur * mOutputSampleRate / 1000000);
        }
        if (fadeoutDur >= 0)
        {
            mFadeOutTotalCount = (int) (fadeoutDur * mOutputSampleRate / 1000000);
        }
        return 0;
    }

    /**
     * Takes PCM already in the output format, optionally time-stretches it, applies fades to its
     * backing array and wraps it in a MediaData for the output port. A null or empty buffer writes
     * nothing.
     */
    private void processAndWrite(ByteBuffer pcmbuf, MediaCodec.BufferInfo info)
    {
        if (mSpeed != 1.0f && pcmbuf != null && pcmbuf.remaining() > 0
                && VE.flagIsOn(mUsage, 26))
        {
            // Created lazily here as well as in onSetup, so a speed change after setup still gets
            // a stretcher.
            if (mAudioSonic == null)
            {
                mAudioSonic = new AudioSonic(mOutputSampleRate, mOutputChanelCount, mSpeed);
            }
            int size = pcmbuf.remaining();
            byte[] array = new byte[size];
            pcmbuf.get(array);
            // Sonic is given the frame count, bytes / mOutputSampleSize. It may buffer input, and
            // a null or empty result means nothing is written for this call.
            array = mAudioSonic.doAudioSonic(array, size  / mOutputSampleSize);
            if (array != null && array.length > 0)
            {
                // A fresh heap buffer in native order gives the fade code below a usable array().
                pcmbuf = ByteBuffer.allocate(array.length);
                pcmbuf.order(ByteOrder.nativeOrder());
                pcmbuf.put(array, 0, array.length);
                pcmbuf.position(0);
            } else
            {
                pcmbuf = null;
            }
        }
        if (pcmbuf != null && pcmbuf.remaining() > 0)
        {
            // Fades and the written MediaData both treat the data as starting at index 0.
            pcmbuf.position(0);
            int sampleCount = pcmbuf.remaining() / mOutputSampleSize;
            // On the first buffer before the fade-in end, the remaining samples are computed from
            // the pts and capped at the total. Example: end 500,000, pts 250,000 at 48,000 Hz
            // gives 12,000 remaining out of 24,000, so fadein starts halfway through its ramp at
            // index 12,000.
            if (info.presentationTimeUs < mFadeInEndTime && !mFadeInDoing)
            {
                mFadeInRemainCount = (int) ((mFadeInEndTime - info.presentationTimeUs) * mOutputSampleRate
                        / 1000000);
                mFadeInRemainCount = Math.min(mFadeInRemainCount, mFadeInTotalCount);
                mFadeInDoing = true;
            }
            if (mFadeInRemainCount > 0)
            {
                byte[] bytes = pcmbuf.array();
                AudioEditor.fadein(bytes, pcmbuf.remaining(), mFadeInTotalCount,
                        mFadeInTotalCount - mFadeInRemainCount);
                // Advances the ramp by the frames in this buffer, never going below zero.
                mFadeInRemainCount -= Math.min(sampleCount, mFadeInRemainCount);
            }

            // The fade-out starts on the first buffer past its start time. Its remaining count
            // runs from this pts to the range end, so a late first buffer starts part-way down the
            // ramp.
            if (info.presentationTimeUs > mFadeOutStartTime && !mFadeOutDoing)
            {
                mFadeOutRemainCount = (int) ((mRenderRangeEnd - info.presentationTimeUs) * mOutputSampleRate
                        / 1000000);
                mFadeOutDoing = true;
            }

            // Once latched, every later buffer in the segment gets fadeout, including buffers
            // after the remaining count has reached zero.
            if (mFadeOutDoing)
            {
                byte[] bytes = pcmbuf.array();
                AudioEditor.fadeout(bytes, pcmbuf.remaining(), mFadeOutTotalCount,
                        mFadeOutTotalCount - mFadeOutRemainCount);
                mFadeOutRemainCount -= Math.min(sampleCount, mFadeOutRemainCount);
            }

            // mCount is the frame count at output sample size, and mId is a running counter of
            // written buffers.
            MediaData data = mOutPort.obtainMediaDataObject();
            data.mTimestamp = info.presentationTimeUs;
            data.mBuffer = pcmbuf;
            data.mFlags = info.flags;
            data.mCapacity = pcmbuf.capacity();
            data.mSize = pcmbuf.remaining();
            data.mCount = sampleCount;
            data.mOffset = 0;
            data.mId = mOutputDataCount++;
            data.mEos = false;
            mOutPort.writeData(data);
        }
    }


    /**
     * process the output voice
     *
     * @param outputBuffer decoded PCM data
     * @param info buffer info of the frame
     */
    private void postProcess(ByteBuffer outputBuffer, MediaCodec.BufferInfo info) {
        // Defaults describe the decoder's PCM. Online voice change can swap in the voice file's
        // format when it supplies data, and limit is the byte count to convert.
        int inputSampleRate = mInputSampleRate;
        int inputChanelCount = mInputChanelCount;
        int inputSampleSize = mInputSampleSize;
        int inputSampleBits = mInputSampleBits;
        int limit = info.size;

        if (mVoiceChangeParameters != null)
        {
            // Online mode needs both a start time and an end time and a file path. Otherwise, and
            // outside the time window, the decoded audio is used unchanged.
            if (mVoiceChangeParameters.getMode() == VoiceChanger.VoiceChangeMode.ONLINE
                    && mVoiceChangeParameters.getStartTime() != -1
                    && mVoiceChangeParameters.getEndTime() != -1
                    && !TextUtils.isEmpty(mVoiceChangeParameters.getFilePath()))
            {
                ByteBuffer voiceBuffer = processOnlineVoiceChange(info);
                if (voiceBuffer != null && voiceBuffer.remaining() > 0)
                {
                    // online Audio PCM file is save to the file with file encode parameters
                    // it is different with decoder and current audio track
                    inputSampleRate = mVoiceChangeParameters.getSampleRate() != -1 ?
                            mVoiceChangeParameters.getSampleRate() : VoiceChanger.VoiceChangeOutSampleRate;
                    inputChanelCount = mVoiceChangeParameters.getChannelCount() != -1 ?
                            mVoiceChangeParameters.getChannelCount() : VoiceChanger.VoiceChangeOutChannelCount;
                    inputSampleBits = VoiceChanger.VoiceChangeOutBitPerSample;
                    inputSampleSize = (inputSampleBits / 8) * inputChanelCount;
                    limit = voiceBuffer.remaining();
                    outputBuffer = voiceBuffer;
                }
            } else if (mVoiceChangeParameters.getMode() == VoiceChanger.VoiceChangeMode.OFFLINE) {
                // Offline output keeps the decoder's format, so only the buffer is swapped and the
                // format fields stay as they are.
                ByteBuffer voiceBuffer = processOfflineVoiceChange(outputBuffer, info);
                if (voiceBuffer != null && voiceBuffer.hasRemaining())
                {
                    outputBuffer = voiceBuffer;
                }
            }
        }

        // inputSampleCount is in frames of the chosen input format.
        int inputSampleCount = limit / inputSampleSize;
        if (mZoneSpeedCurve != null && mZoneSpeedCurve.isValid())
        {
            // The zone is looked up by time relative to the range start. The speed found stays in
            // mSampleRateFactor for later frames until another zone matches.
            SpeedZoneCurve.SpeedZone speedZone = mZoneSpeedCurve.getCurvedSpeedZone(info.presentationTimeUs - mRenderRangeStart);
            if (speedZone != null)
            {
                mSampleRateFactor = speedZone.getSpeed();
            }
        }
        // The AudioEditor is rebuilt when the effective rate (real rate times factor), the channel
        // count or the bits differ from its configuration, for example after a speed-zone change
        // or a switch to voice-file data.
        if (mAudioEditor.getnInputSampleRate() != (int) (inputSampleRate * mSampleRateFactor)
                || mAudioEditor.getnInputChannelCount() != inputChanelCount
                || mAudioEditor.getnInputBitsPerSampe() != inputSampleBits)
        {
            if (mAudioEditor!= null) {
                // Audio still held by the old editor is written first, stamped earlier by its own
                // duration so it ends where this frame begins. Example: 19,200 bytes of 16-bit
                // stereo at 48,000 Hz gives 19,200 * 1,000,000 / 2 / 2 / 48,000 = 100,000 µs.
                ByteBuffer leftBuf = mAudioEditor.flush();
                if (leftBuf != null)
                {
                    long leftUs = (leftBuf.remaining() * 1000000L / (mAudioEditor.getnOutputBitsPerSampe() / 8))
                            / mAudioEditor.getnOutputChannelCount() / mAudioEditor.getOutputSampleRate();
                    long timeBak = info.presentationTimeUs;
                    info.presentationTimeUs -= leftUs;
                    processAndWrite(leftBuf, info);
                    // info is restored because the current frame is written with its real pts
                    // below.
                    info.presentationTimeUs = timeBak;
                }
                mAudioEditor.release();
            }
            mAudioEditor = new AudioEditor(VideoEditorConfig.getAudioSampleRate());
            mAudioEditor.configInputParam((int) (inputSampleRate * mSampleRateFactor), inputChanelCount, inputSampleBits);
            mAudioEditor.configOutputParam(mOutputSampleRate, mOutputChanelCount, 16);
        }
        // The effective rate is passed on every frame as well as at configuration, so the
        // conversion follows mSampleRateFactor.
        ByteBuffer pcmbuf = mAudioEditor.processFrame(outputBuffer, limit,
                (int) (inputSampleRate * mSampleRateFactor), inputSampleCount);
        processAndWrite(pcmbuf, info);
    }

    /**
     * process the offline voice change <p>
     *
     * @param inputBuffer  The buffer containing decoded PCM data, or null.
     * @param info buffer info of the frame
     * @return processed PCM data, or null
     */
    private ByteBuffer processOfflineVoiceChange(ByteBuffer inputBuffer, MediaCodec.BufferInfo info) {
        // A null return makes postProcess keep the decoded buffer.
        if (inputBuffer == null || !inputBuffer.hasRemaining()) {
            Logger.e(mName, " voice changer outputBuffer is null.");
            return null;
        }

        // Type NONE means no effect, so the original data passes through.
        if (mVoiceChangeParameters.getType() == VoiceChanger.VCPType.VCP_TYPE_NONE) {
            return null;
        }
        if (mVoiceChanger == null)
        {
            mVoiceChanger = new VoiceChanger();
        }

        // Initialised once with the source track format. A volume of 0 selects the default volume
        // for the chosen type.
        if (mNeedInitVoiceChanger) {
            Logger.i(mName, "init, mVoiceChangeParameters:" + mVoiceChangeParameters + " voice changer:" + mVoiceChanger.hashCode());
            //init with src track paramters
            boolean ret = mVoiceChanger.init(mInputChanelCount, mInputSampleRate, mInputSampleBits,
                    mVoiceChangeParameters.getType(),
                    mVoiceChangeParameters.getVolume() != 0 ? mVoiceChangeParameters.getVolume()
                            : VoiceChanger.getDefaultVcpVolume(mVoiceChangeParameters.getType()));
            if (!ret)
            {
                Logger.e(mName, " voice changer init failed!");
                return null;
            }
            mNeedInitVoiceChanger = false;
        }

        // Copies info.size bytes from the buffer's current position, processes them in place and
        // returns them wrapped, in the same format as the input.
        byte[] inputByte = new byte[info.size];
        inputBuffer.get(inputByte);
        mVoiceChanger.process(inputByte);
        return ByteBuffer.wrap(inputByte);
    }

    /**
     * process the online voice change<p>
     *
     * @param info buffer info of the frame
     * @return PCM data read from the voice file, or null
     */
    private ByteBuffer processOnlineVoiceChange(MediaCodec.BufferInfo info) {
        // A frame with no bytes left after trimming holds no data.
        if (info.size <= 0) {
            return null;
        }
        // Start and end are compared in milliseconds, and the window includes both ends.
        int voiceStartTime = mVoiceChangeParameters.getStartTime();
        int voiceEndTime = mVoiceChangeParameters.getEndTime();
        // convert time us to ms
        long timeStampMs = info.presentationTimeUs / 1000;
        if (timeStampMs >= voiceStartTime && timeStampMs <= voiceEndTime) {
            try {
                if (mPCMReader == null) {
                    // Opened on first use and kept open, so later frames read on sequentially from
                    // the same position.
                    mPCMReader = new RandomAccessFile(mVoiceChangeParameters.getFilePath(), "r");
                }
                int voiceSampleRate = mVoiceChangeParameters.getSampleRate() != -1 ?
                        mVoiceChangeParameters.getSampleRate() : VoiceChanger.VoiceChangeOutSampleRate;
                int voiceChannelCount = mVoiceChangeParameters.getChannelCount() != -1 ?
                        mVoiceChangeParameters.getChannelCount() : VoiceChanger.VoiceChangeOutChannelCount;
                //output size depend on the frame size and  voice file sample rate and channel count,2 is the uint of short.
                int size = info.size * (voiceSampleRate * voiceChannelCount * 2) /
                        (mInputSampleRate * mInputChanelCount * mInputSampleBits/ 8);
                //Byte Amount to read sample count,must is a even number
                if (size % 2 != 0) {
                    size += 1;
                }
                Logger.d(mName, "processOnlineVoiceChange ptsUs " + info.presentationTimeUs
                        + " file position:" + mPCMReader.getChannel().position() + " frame.size " + info.size
                        + " size:" + size + " frame offset:" + info.offset + " sampleRate:" + voiceSampleRate + " -> " + mInputSampleRate
                        + " channelCount:" + voiceChannelCount + " -> " + mInputChanelCount + " voice startTime:" + voiceStartTime
                        + " voice endTime:" + voiceEndTime);
                // The first in-range frame seeks to the byte offset for the time elapsed since the
                // voice start, less one read size and never below 0. Example: 500 ms into the
                // window at 96,000 bytes/s gives 48,000 - 2,230 = 45,770.
                if (!mOnlineVoiceChangeSeekDone) {
                    long seekPtsUs = Math.max((timeStampMs - voiceStartTime) * (voiceSampleRate * voiceChannelCount * 2)
                            / 1000 - size, 0);
                    mPCMReader.seek(seekPtsUs);
                    Logger.i(mName, "processOnlineVoiceChange seek position:" + seekPtsUs
                            + " file position:" + mPCMReader.getChannel().position());
                    mOnlineVoiceChangeSeekDone = true;
                }

                byte[] bytes = new byte[size];
                // Only a read of zero or fewer bytes, such as end of file, returns null. A short
                // read still returns the full array, with zero bytes after the data read.
                if (mPCMReader.read(bytes) <= 0) {
                    Logger.e(mName, "processOnlineVoiceChange read buffer null");
                    return null;
                }
                return ByteBuffer.wrap(bytes);
            } catch (FileNotFoundException e) {
                Logger.e(mName, mVoiceChangeParameters.getFilePath() + " doesn't exist.");
            } catch (IOException e) {
                LogHelper.logException("processOnlineVoiceChange ", e, mName);
            }
        }
        return null;
    }

    /**
     * Records the code and message and logs them. It returns -1 so callers can return its result
     * directly.
     */
    private int setError(int error, String msg)
    {
        mErrorCode = error;
        mErrorMsg = msg;
        Logger.e(mName, mErrorMsg);
        return -1;
    }

    /**
     * Initialize the AI audio processor with current settings
     * @return 0 if success, -1 otherwise
     */
    private int setupProcessor() {
        // Builds the processor from the current input format. Initialisation failures release the
        // new processor, while an Error also releases it and is rethrown. Only after success is it
        // stored in mAIProcessor, where onRelease will release it. The mix weight is applied if
        // already set, and a sed result must be present and accepted, otherwise 202 is recorded
        // and -1 returned.
        int ret = 0;

        AIAudioMixProcessor.AudioConfig aiAudioConfig = new AIAudioMixProcessor.AudioConfig(
                mInputSampleBits,
                mInputChanelCount,
                mInputSampleRate
        );

        // Initialize the AI mixing processor
        AIAudioMixProcessor processor = new AIAudioMixProcessor();
        try {
            boolean initResult = processor.init(aiAudioConfig);
            if (!initResult) {
                ret = setError(202, "AI Processor init failed.");

                // Release processor if initialization failed
                try {
                    processor.release();
                } catch (Exception e) {
                    Logger.w(mName, "Failed to release AI processor after init failure", e);
                }
                return ret;
            }
        } catch (Exception e) {
            // Handle exceptions during initialization
            ret = setError(202, "AI Processor init error: " + e.getMessage());

            // Release processor if initialization failed
            try {
                processor.release();
            } catch (Exception ex) {
                Logger.w(mName, "Failed to release AI processor after init failure", ex);
            }

            return ret;
        } catch (Error e) {
            try {
                processor.release();
            } catch (Exception ex) {
                Logger.w(mName, "Failed to release AI processor after init failure", ex);
            }
            throw e;
        }

        // Store processor after successful initialization
        mAIProcessor = processor;

        if(mAudioMixParams != null){
            processor.setMixWeight(mAudioMixParams);
            Logger.d(mName, "setupProcessor setMixWeight params:" + mAudioMixParams.toString());
        }

        if(mSedJsonResult == null){
            return setError(202, "AI Processor init failure:" +
                    "sed result not set");
        }
        if(!mAIProcessor.setSedResult(mSedJsonResult)){
            return setError(202,"AI Processor init failure:" +
                    "setSedResult fail");
        }

        Logger.i(mName, "AI Audio Processor initialized successfully: " +
                mInputSampleRate + "Hz, " + mInputChanelCount + "ch, " + mInputSampleBits + "bit, " +
                "SedResult :" + mSedJsonResult);

        // The dump setting must be exactly "yes" to open the two dump files.
        isDumpData = Logger.getAudioDumpEnable().equals("yes");
        LogUtil.appendBooleanAndLog(new StringBuilder("audio output dump isDumpData = "), isDumpData, mName);
        if(isDumpData) {
            outputDump = new DataDump("/sdcard/VideoEditor/audio_output_dump_decoder.pcm");
            outputDump1 = new DataDump("/sdcard/VideoEditor/audio_output_dump_aiaudio.pcm");
            Logger.i(mName, "audio output dump file /sdcard/VideoEditor/audio_output_dump_decoder.pcm");
        }

        return ret;
    }

    @Override
    public int onSetup()
    {
        int ret = 0;
        // Key 23 of the input port config carries the track MediaFormat. Without it, setup returns
        // -1 and no error code is set.
        MediaFormat mediaFormat = (MediaFormat) mInPort.config().get(23);
        if (mediaFormat == null)
        {
            ret = -1;
            return ret;
        }
        String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
        try
        {
            // The decoder is created from the MIME type. Failure records error 51 and, if enabled,
            // sends a tracking event.
            mDecoder = MediaCodec.createDecoderByType(mime);
        } catch (Exception e)
        {
            mErrorCode = 51;
            mErrorMsg = "create decoder fail:" + e;
            if (VideoEditorConfig.isEnableVCode())
            {
                AudioDecode_error.put("error_code", "VE.ERROR_CODE_ACODEC_UNSUPPORT");
                Tracker.onSingleEvent(new EventTracker().createSingleEvent(10017, AudioDecode_error));
            }
            return -1;
        }

        mInputSampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        mInputChanelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        mInputSampleBits = 16;

        // bits-per-sample is honoured unless the file is FLAC. v-bits-per-sample is used only when
        // the first key is absent, and either way 16 stays the default.
        if (mediaFormat.containsKey("bits-per-sample"))
        {
            int bits = mediaFormat.getInteger("bits-per-sample");
            if (bits > 0 && !mFileFlac)
            {
                mInputSampleBits = bits;
            }
            LogHelper.appendIntAndLog(mInputSampleBits, new StringBuilder("bits per sample "), mName);
        } else if (mediaFormat.containsKey("v-bits-per-sample"))
        {
            int bits = mediaFormat.getInteger("v-bits-per-sample");
            if (bits > 0)
            {
                mInputSampleBits = bits;
            }
            LogHelper.appendIntAndLog(mInputSampleBits, new StringBuilder("bits per sample "), mName);
        }

        // Example: 16 bits with 2 channels gives 4 bytes per frame.
        mInputSampleSize = mInputSampleBits / 8 * mInputChanelCount;
        mSampleRateFactor = mSpeed;

        // When sonic handles speed, the resampling factor must stay 1. Otherwise both would change
        // the speed and it would be applied twice.
        if (VE.flagIsOn(mUsage, 26)
                && mSpeed != 1.0)
        {
            mAudioSonic = new AudioSonic(mOutputSampleRate, mOutputChanelCount, mSpeed);
            mSampleRateFactor = 1.0f;
        }
        //for fade
        long[] durations = (long[]) (mConfig.get(44));
        if (durations != null)
        {
            onChangeFadeDuration(durations);
        }

        mAudioEditor = new AudioEditor(VideoEditorConfig.getAudioSampleRate());

        mAudioEditor.configInputParam((int) (mInputSampleRate * mSampleRateFactor), mInputChanelCount, mInputSampleBits);
        mAudioEditor.configOutputParam(mOutputSampleRate, mOutputChanelCount, 16);

        // The AI processor is set up before the codec starts, and a setup error aborts onSetup.
        if (mIsEnableAIMix) {
            int err = setupProcessor();
            if(err != 0){
                return err;
            }
        }

        try
        {
            // Codec callbacks run on the task runner's handler. The callback is set before
            // configure, so the codec runs in asynchronous mode.
            mDecoder.setCallback(new DecoderHandler(), (Handler) TaskRunner().Handler());
            mDecoder.configure(mediaFormat, null, null, 0);
            mDecoder.start();
            // On configure or start failure, error 1023 is recorded, the codec is released and an
            // optional event is sent.
            mIsError = false;
        } catch (Exception e)
        {
            mErrorCode = 1023;
            mErrorMsg = "config & start decoder fail:" + e;
            Logger.e(mName, mErrorMsg);
            CodecUtils.releaseCodec(mDecoder);
            ret = -1;
            if (VideoEditorConfig.isEnableVCode())
            {
                AudioDecode_error.put("error_code", "VE.ERROR_CODE_CODEC_INIT_FAIL");
                Tracker.onSingleEvent(new EventTracker().createSingleEvent(10017, AudioDecode_error));
            }
        }
        return ret;
    }

    /**
     * Nothing to do here; input is queued to the decoder in onReadInputData.
     *
     * @param config
     * @return always 0.
     */
    @Override
    public int onQueueBuffer(KVSet config)
    {
        return 0;
    }

    @Override
    public int onWriteOutputData(KVSet config)
    {
        // Drains cached decoder frames first, so that the AI processor has fresh input before its
        // output is drained.
        int ret = 0;

        try {
            drainDecoderOutput();

            if (mIsEnableAIMix && mAIProcessor != null) {
                boolean moreData = drainAIOutput();
                // If the AI processor still holds output and the port has room, command 4116 is
                // posted again so draining continues in a later pass.
                if (moreData && mOutPort.writableCount() > 0) {
                    if(Logger.getIsDebug()) {
                        Logger.d(mName, "have more data,need to send MSG_WRITE_DATA");
                    }
                    asyncCommand(4116, null);
                }
            }
        } catch (Exception e) {
            LogUtil.logPrefixedException("onWriteOutputData ", mName, e);
            ret = -1;
        }

        return ret;
    }

    /**
     * read input data from mInPort and queueBuffer to decoder
     */
    @Override
    public int onReadInputData(KVSet config)
    {
        int ret = 0;
        // With no input data waiting, the method returns 0 and does nothing.
        MediaData inData = mInPort.readData();
        if (inData == null) return ret;

        if (mDecoder != null)
        {
            // A frame without mContinue starts a new segment. The render start is reloaded from
            // input key 33 and both fade latches are cleared, so fades are computed again.
            if (!inData.mContinue)
            {
                mRenderStart = mInPort.config().get(33, mRenderStart);
                mFadeInDoing = false;
                mFadeOutDoing = false;
                LogHelper.appendLongAndLog(new StringBuilder("new segment start: "), mName, mRenderStart);
            }

            try
            {
                // The input port's mId is used as the codec input buffer index.
                mDecoder.queueInputBuffer(inData.mId, inData.mOffset, inData.mSize, inData.mTimestamp, inData.mFlags);
            } catch (Exception e)
            {
                LogUtil.logPrefixedException("onReadInputData queueInputBuffer ", mName, e);
            }

            // The input data is returned to the port whether or not queueing succeeded.
            mInPort.releaseData(inData);
        }

        return ret;
    }

    /**
     * Release resources used by this decoder. This function is called by the framework.
     *
     * @return 0 for success.
     */
    @Override
    public int onRelease()
    {
        //Release Audio Codec
        if (mDecoder != null)
        {
            // Release errors are logged so that the remaining resources below are still freed.
            try
            {
                mDecoder.release();

            } catch (Exception e)
            {
                LogUtil.logPrefixedException("codec release ", mName, e);
            }
            mDecoder = null;
        }
        if (mAudioEditor != null)
        {
            mAudioEditor.release();
            mAudioEditor = null;
        }
        if (mAudioSonic != null)
        {
            mAudioSonic.release();
            mAudioSonic = null;
        }
        if (mPCMReader != null) {
            try {
                mPCMReader.close();
            } catch (IOException e) {
                Logger.e(mName, e.toString());
            } finally {
                mPCMReader = null;
                // Clearing the seek flag with the reader makes a later online read seek again.
                mOnlineVoiceChangeSeekDone = false;
            }
            Logger.i(mName, "mPCMReader release, mVoiceChangeParameters:" + mVoiceChangeParameters);
        }
        if (mVoiceChanger != null)
        {
            Logger.i(mName, "mVoiceChanger release, mVoiceChangeParameters:" + mVoiceChangeParameters + " voice changer:" + mVoiceChanger.hashCode());
            mVoiceChanger.release();
            mVoiceChanger = null;
            // Forces the next offline voice change to initialise a new changer.
            mNeedInitVoiceChanger = true;
        }

        // Release AI processor if used
        if (mAIProcessor != null) {
            mAIProcessor.release();
            mAIProcessor = null;
        }
        outputDump = null;
        outputDump1 = null;

        // The superclass release runs after this class's own resources are freed.
        super.onRelease();
        return 0;
    }

    /**
     * Pulls at most 5 frames per call while the port has room, passing each one to postProcess. It
     * returns whether the processor still holds data, which onWriteOutputData uses to post another
     * pass.
     */
    private boolean drainAIOutput() {
        boolean hasMoreOutput;
        AIAudioMixProcessor.AIFrameWithInfo aiFrame;
        int processed = 0;

        // The EOS state is read once before the loop. An end frame is forwarded only if the
        // decoder EOS had already been sent when the call began.
        boolean isEos = mAIProcessor.isInEosSend();//decoder eos
        while (mOutPort.writableCount() > 0 && processed < 5) {
            try {
                aiFrame = mAIProcessor.receiveFrame();
                processed++;
            } catch (Exception e) {
                Logger.e(mName, "Error receiving frame from AI processor", e);
                break;
            }

            if (aiFrame == null) {
                if (Logger.getIsDebug()) {
                    Logger.d(mName, "aiFrame is null, break");
                }
                break;
            }

            // Writes an empty EOS MediaData with id -1 and resets the seek flag so a later online
            // voice read seeks again.
            if (isEos && aiFrame.outEos) {
                // End of stream reached
                Logger.i(mName, "EOS frame received from AI processor and sent");
                MediaData outdata = mOutPort.obtainMediaDataObject();
                outdata.mTimestamp = aiFrame.bufferInfo.presentationTimeUs;
                outdata.mFlags = aiFrame.bufferInfo.flags;
                outdata.mEos = true;
                outdata.mCount = 0;
                outdata.mSize = 0;
                outdata.mId = -1;
                mOutPort.writeData(outdata);
                mOnlineVoiceChangeSeekDone = false;
                break;
            }

            // The dump copy moves the buffer position, so it is reset to 0 afterwards for
            // postProcess.
            if (outputDump1 != null && aiFrame.bufferInfo.size > 0)
            {
                byte[] bytes = new byte[aiFrame.bufferInfo.size];
                aiFrame.buffer.position(0);
                aiFrame.buffer.get(bytes);
                outputDump1.writeData(bytes, aiFrame.bufferInfo.size);
                aiFrame.buffer.position(0);
            }

            // Process normal frame
            postProcess(aiFrame.buffer, aiFrame.bufferInfo);
        }
        hasMoreOutput = mAIProcessor.hasMoreData();
        return hasMoreOutput;
    }

    /**
     * Consumes cached decoder frames in order. With AI mixing each frame goes to the processor,
     * otherwise to postProcess, and EOS is forwarded the same way.
     */
    private void drainDecoderOutput() {
        // Checked once before the loop and not again inside it, so once true every cached frame is
        // drained in this call.
        boolean outpuCanWrit = (mIsEnableAIMix && mAIProcessor != null)? mAIProcessor.canAcceptMoreInput(): (mOutPort.writableCount() > 0);
        {
            while (mCachedCodecFrame.size() > 0 && outpuCanWrit) {
                MediaCodecFrame frame = mCachedCodecFrame.get(0);

                int index = frame.bufferIndex;
                MediaCodec.BufferInfo bufferInfo = frame.bufferInfo;

                try
                {
                    // Empty frames skip the data path but still reach the EOS check below.
                    if (bufferInfo.size > 0)
                    {
                        ByteBuffer pcmbuf = mDecoder.getOutputBuffer(index);
                        // info.offset was moved past trimmed bytes in onOutputBufferAvailable, so
                        // reading starts at the kept audio.
                        pcmbuf.position(bufferInfo.offset);

                        //To use AIProcessor or postProcess, you need to pass PCM data.
                        if (mIsEnableAIMix && mAIProcessor != null) {
                            if(Logger.getIsDebug()) {
                                Logger.d(mName, "drainDecoderOutput sendFrame:" +  bufferInfo.presentationTimeUs);
                            }
                            if (outputDump != null && bufferInfo.size > 0)
                            {
                                byte[] bytes = new byte[bufferInfo.size];
                                pcmbuf.position(bufferInfo.offset);
                                pcmbuf.get(bytes);
                                outputDump.writeData(bytes, bufferInfo.size);
                                // The position is put back at the offset after dumping so the
                                // processor receives the whole frame.
                                pcmbuf.position(bufferInfo.offset);
                            }
                            mAIProcessor.sendFrame(pcmbuf, bufferInfo.presentationTimeUs);
                        } else {
                            postProcess(pcmbuf, bufferInfo);
                        }
                    }

                    // Without AI the EOS goes straight to the output port. With AI it is queued to
                    // the processor and emitted later by drainAIOutput.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        if (mIsEnableAIMix && mAIProcessor != null) {
                            Logger.i(mName, "EOS frame detected, queueing EOS to AI processor");
                            mAIProcessor.queueEndOfStream();
                        } else {
                            MediaData outData = mOutPort.obtainMediaDataObject();
                            outData.mFlags = bufferInfo.flags;
                            outData.mEos = true;
                            outData.mCount = 0;
                            outData.mSize = 0;
                            outData.mId = -1;
                            mOutPort.writeData(outData);
                            mOnlineVoiceChangeSeekDone = false;
                        }
                    }
                } catch (Exception e)
                {
                    Logger.e(mName, "Error to drainDecoderOutput", e);
                } finally {
                    // Always clean up the frame
                    mCachedCodecFrame.removeFirst();
                    // The frame is removed and its codec buffer returned even on failure, so a bad
                    // frame is dropped rather than retried and the codec gets its buffer back.
                    mDecoder.releaseOutputBuffer(index, false);
                }
            }
        }
    }

    @Override
    public int onFlushData(int fromPort, int toPort)
    {
        // Flushing resets the online seek flag so the next voice read seeks to the new position.
        mOnlineVoiceChangeSeekDone = false;
        super.onFlushData(fromPort, toPort);

        // Flush AI processor if used
        if (mAIProcessor != null) {
            if(Logger.getIsDebug()) {
                Logger.d(mName, "onFlushData start flush mAIProcessor.");
            }
            mAIProcessor.flush();
        }
        return 0;
    }


    /**
     * MediaCodec callbacks: output frames are trimmed to the render range and queued for the
     * writer, and format changes reconfigure conversion and create the output port.
     */
    public final class DecoderHandler extends AndroidDecoder.MediaCodecCallback
    {
        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index,
                                            MediaCodec.BufferInfo info)
        {
            // Frames are ignored once the decoder is gone or the element status is 6.
            if (mDecoder == null || mStatus == 6) return;

            if (mOutPort == null)
            {
                // Creates the output port on demand from the input track format if no
                // format-change callback has done so yet.
                onOutputFormatChanged(mDecoder, (MediaFormat) mInPort.config().get(23));
            }

            int ptsOffset = 0;
            int remainSize = info.size;
            int sampleCount = remainSize / mInputSampleSize;
            long ptsStart = info.presentationTimeUs;
            // The end pts comes from the frame count. Example: 4,096 bytes at 4 bytes per frame is
            // 1,024 frames, which at 44,100 Hz is about 23,219 µs.
            long enddPts = ptsStart + sampleCount * 1000000L / mInputSampleRate;
            boolean isKeep = true;

            ptsOffset = info.offset;
            if (enddPts < mRenderStart)
            {
                isKeep = false;
            } else
            {
                // Trims the head. Example: pts 0 with render start 10,000 at 44,100 Hz skips 441
                // frames, or 1,764 bytes, and the pts becomes 10,000.
                if (ptsStart < mRenderStart)
                {
                    long offset = (long) ((mRenderStart - ptsStart) * mInputSampleRate / 1000000) * mInputSampleSize;
                    info.presentationTimeUs = mRenderStart;
                    remainSize -= offset;
                    ptsOffset += offset;
                }
            }


            // A frame that starts past the range end is turned into an empty EOS. One that
            // straddles the end loses the tail bytes beyond it.
            if (info.presentationTimeUs > mRenderRangeEnd)
            {
                info.flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                remainSize = 0;
            } else if (enddPts > mRenderRangeEnd)
            {
                long offset = (long) ((enddPts - mRenderRangeEnd) * mInputSampleRate / 1000000) * mInputSampleSize;
                remainSize -= offset;
            }

            if (remainSize <= 0)
            {
                isKeep = false;
            }

            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
            {
                Logger.i(mName, "decoder output eos");
            }


            // Dropped frames go straight back to the codec. An EOS frame is kept even when empty
            // so drainDecoderOutput can forward the end of stream.
            if (!isKeep && (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0)
            {
                try
                {
                    codec.releaseOutputBuffer(index, false);
                } catch (Exception e)
                {
                    LogUtil.logPrefixedException("releaseOutputBuffer ", mName, e);
                }
                return;
            }

            mLatestTime = info.presentationTimeUs;
            // The trimmed offset and size are written back into info, which travels with the
            // cached frame.
            info.offset = ptsOffset;
            info.size = remainSize;

            mDecOutCount++;

            mCachedCodecFrame.add(new MediaCodecFrame(index, info));

            // The writer is woken only when the port can accept data.
            if (mOutPort.writableCount() != 0)
            {
                asyncCommand(4116, null);
            }

            return;
        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec,
                                          MediaFormat format)
        {
            Logger.i(mName, "audio format changed " + format);

            // Prefers v-bits-per-sample here, the reverse of onSetup, and treats a non-positive
            // value as 16.
            int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int chanelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            int bitPerSample = 16;

            if (format.containsKey("v-bits-per-sample"))
                bitPerSample = format.getInteger("v-bits-per-sample") ;
            else if (format.containsKey("bits-per-sample"))
                bitPerSample = format.getInteger("bits-per-sample");

            bitPerSample = bitPerSample > 0 ?  bitPerSample : 16;

            // On any change the AudioEditor is rebuilt for the new input, the output frame size is
            // refreshed from the editor, and the AI processor is reconfigured.
            if (mInputSampleRate != sampleRate
                    || mInputChanelCount != chanelCount
                    || mInputSampleBits != bitPerSample)
            {
                mInputSampleRate = sampleRate;
                mInputChanelCount = chanelCount;
                mInputSampleBits = bitPerSample;
                if (mAudioEditor != null)
                {
                    mAudioEditor.release();
                    mAudioEditor = null;
                }

                mAudioEditor = new AudioEditor(VideoEditorConfig.getAudioSampleRate());

                mAudioEditor.configInputParam((int) (mInputSampleRate * mSampleRateFactor), mInputChanelCount, mInputSampleBits);
                mAudioEditor.configOutputParam(mOutputSampleRate, mOutputChanelCount, mOutputSampleBits);

                int chanelCount1 = mAudioEditor.getnOutputChannelCount();
                mOutputSampleSize = mAudioEditor.getnOutputBitsPerSampe() / 8 * chanelCount1;

                if(mAIProcessor != null) {
                    LogHelper.appendIntAndLog(mInputChanelCount, new StringBuilder("onOutputFormatChanged sampleRate:")
                            .append(mInputSampleRate).append(" chanelCount:"), mName);
                    AIAudioMixProcessor.AudioConfig aiAudioConfig = new AIAudioMixProcessor.AudioConfig(mInputSampleBits, mInputChanelCount, mInputSampleRate);
                    mAIProcessor.configure(aiAudioConfig);
                }
            }

            // Recomputed on every call. A product below 8 bits would give 0, so 2 is used instead
            // to keep the frame-count divisions valid.
            if ((mInputSampleSize = mInputSampleBits * mInputChanelCount / 8) <= 0) {
                mInputSampleSize = 2;
            }

            KVSet outconfig;
            // The first call copies the input's io config into a new set. Later calls update the
            // port's existing config in place.
            if (mOutPort == null)
            {
                outconfig = new KVSet();
                outconfig.setFrom(VE.paramIo(1, 6), mInPort.config());
            } else
            {
                outconfig = mOutPort.config();
            }
            outconfig.set(19, mOutputSampleRate);
            outconfig.set(20, mOutputChanelCount);
            outconfig.set(29, mOutputSampleBits);
            outconfig.set(22, 545259520);
            outconfig.set(23, format);
            outconfig.setFrom(55, mInPort.config());
            outconfig.setFrom(43, mInPort.config());

            // The output port is created only once. It is registered, configured, connected to
            // this element, announced to observers with event 4107 and followed by status 3.
            if (mOutPort == null)
            {
                mOutPort = new DataPort(outconfig, mInPort.dataId(1));
                mOutPorts.add(mOutPort);
                mOutPort.setAutoNotifyWriteable(true, false);
                mOutPort.setMaxCatchCount(mOutputSampleRate / 2);
                mOutPort.setOwner(AndroidAudioDecoder.this);
                mOutPort.setTimeUnit(0,1000000L);
                mOutPort.setStatus(4);
                mOutPort.connect(0,AndroidAudioDecoder.this);
                mObserverPool.notify(AndroidAudioDecoder.this, 4107,
                        new KVSet().set(5, mOutPort));
                onStatusChanged(3);
            }
        }
    }

    @Override
    public int changeKVSetContent(KVSet config, int key, Object value) {

        // Keys 133, 134 and 132 are handled only here and return without calling the superclass. A
        // new mix weight reaches a running processor at once.
        if(133 == key) {
            mIsEnableAIMix = (boolean) value;
            return 0;
        }else if(134 == key){
            mSedJsonResult = (String) value;
            return 0;
        } else if(132 == key) {
            mAudioMixParams = (AIAudioMixParams) value;
            if ((mAudioMixParams != null) && (mAIProcessor != null)) {
                if(Logger.getIsDebug()) {
                    Logger.d(mName, "change audioMixParams = " + mAudioMixParams);
                }
                mAIProcessor.setMixWeight(mAudioMixParams);
            }
            return 0;
        }

        int ret = 0;
        KVSet outconfig;

        // Key 44 recomputes fades, and its adjusted durations are returned in the caller's array.
        // Every other key is first passed to the superclass.
        if (key == 44)
        {
            long[] durations = (long[]) value;
            ret = onChangeFadeDuration(durations);
        } else
        {
            ret = super.changeKVSetContent(config, key, value);
        }

        if (key == 4)
        {
            DataPort port = (DataPort) value;

            if (port != null)
            {
                // When a port is set, the output rate and channel count are read from its io
                // config, keeping the current values if absent.
                outconfig = (KVSet) port.config().get(VE.paramIo(1, 6));
                mOutputSampleRate = outconfig.get(19, mOutputSampleRate);
                mOutputChanelCount = outconfig.get(20, mOutputChanelCount);
                LogHelper.appendIntAndLog(mOutputChanelCount, new StringBuilder("changeKVSetContent mOutputSampleRate:")
                        .append(mOutputSampleRate).append(" mOutputChanelCount:"), mName);
            }
        } else if (key == 110)
        {
            VoiceChanger.VoiceChangeParameters voiceChangeParameters = (VoiceChanger.VoiceChangeParameters) value;
            Logger.i(mName, "changeKVSetContent voiceChangeParameters:" + voiceChangeParameters);
            // Null or changed parameters post 4157, so the old changer and reader are released on
            // the message path.
            if (voiceChangeParameters == null || !voiceChangeParameters.equals(mVoiceChangeParameters)) {
                mVoiceChangeParameters = voiceChangeParameters;
                asyncCommand(4157, null);
            }
        }


        // After speed keys, the factor is recomputed from mSpeed as updated above. It is 1 when
        // sonic is in use, otherwise the speed.
        if ((key == 41 || key == 40))
        {
            if (!VE.flagIsOn(mUsage, 26))
            {
                mSampleRateFactor = mSpeed;
            } else
            {
                mSampleRateFactor = 1.0f;
            }
        }


        return ret;
    }

    @Override
    public int onMessageReceived(Message msg) {
        // Releases the voice changer and PCM reader so the next frame starts with the new
        // parameters: a fresh init and a fresh seek.
        if (msg.what() == 4157) {
            if (mVoiceChanger != null) {
                Logger.i(mName, " changeKVSetContent release, mVoiceChangeParameters " + mVoiceChangeParameters + " voice changer:" + mVoiceChanger.hashCode());
                mVoiceChanger.release();
                mVoiceChanger = null;
                mNeedInitVoiceChanger = true;
            }
            if (mPCMReader != null) {
                Logger.i(mName, " changeKVSetContent release, mVoiceChangeParameters " + mVoiceChangeParameters);
                try {
                    mPCMReader.close();
                } catch (IOException e) {
                    Logger.e(mName, "pcm render close failed");
                } finally {
                    mPCMReader = null;
                    mOnlineVoiceChangeSeekDone = false;
                }
            }
        } else {
            return super.onMessageReceived(msg);
        }
        return 0;
    }
}
