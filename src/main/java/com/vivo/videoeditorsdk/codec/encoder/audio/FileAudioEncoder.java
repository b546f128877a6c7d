/*
 * Delivers an already-compressed audio track from an app asset or a file path. MediaExtractor
 * reads its samples, which go unchanged to the CodecBufferListener as if they were encoder output,
 * with times computed from the sample rate rather than taken from the file. setStateListener must
 * come first, since config reports the track format to the buffer listener. drainAudioFrame then
 * starts a self-reposting read loop on the audio encoder thread. stop or release ends the loop by
 * setting STOPED, destroying that thread and releasing the extractor, and the loop reuses one
 * ByteBuffer and one BufferInfo for every sample.
 */
package com.vivo.videoeditorsdk.codec.encoder.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import androidx.preference.LogJoiner;

import com.vivo.mediaeffectsdk.common.thread.ThreadManager;
import com.vivo.mediaeffectsdk.common.utils.EncoderUtils;
import com.vivo.videoeditorsdk.codec.encoder.CodecState;
import com.vivo.videoeditorsdk.codec.entity.listener.AudioStateListener;
import com.vivo.videoeditorsdk.codec.entity.listener.CodecBufferListener;
import com.vivo.videoeditorsdk.codec.entity.output.VMCodecParam;
import com.vivo.videoeditorsdk.utils.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 从文件源读取音频数据的实现;
 * timeStamp采用计算
 */
public class FileAudioEncoder extends BaseAudioEncoder {

    private static final String TAG = "FileAudioEncoder";
    /**
     * The same Runnable instance is posted for every step of the read loop.
     */
    private final Runnable mDrainBufferRun = () -> run();
    private Context mContext;
    private MediaExtractor mMediaExtractor;
    private String mDataSource;

    /**
     * Size of the reused read buffer; config sets it to at least 4096.
     */
    private int mAudioMaxInputSize;

    /**
     * Start position for the extractor seek, in microseconds as MediaExtractor expects.
     */
    private long mSeekTime;

    private MediaCodec.BufferInfo mBufferInfo;
    private long mStartTimeUs = 0;
    /**
     * Delay before the first read: one frame's length in milliseconds.
     */
    private long mSampleTimeMs;
    /**
     * Count of samples delivered since the loop started; multiplied by the 1024-sample frame
     * length, it gives each timestamp.
     */
    private int mTimes;
    private int audioTrack;
    private ByteBuffer mByteBuffer;

    private CodecBufferListener mCodecBufferListener;

    public FileAudioEncoder(Context context) {
        mContext = context;
    }

    /**
     * Resets the loop state and seeks to the sync sample closest to mSeekTime. It then anchors
     * timestamps to the current monotonic clock and posts the first read one frame later. Any
     * exception is logged, and the loop does not start.
     */
    private void drainAudioBufferFromFile() {
        Logger.i(TAG, "drainAudioBufferFromFile");
        try {
            mByteBuffer = ByteBuffer.allocate(mAudioMaxInputSize);
            mTimes = 0;
            mBufferInfo = new MediaCodec.BufferInfo();
            mMediaExtractor.seekTo(mSeekTime, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            mStartTimeUs = System.nanoTime() / 1000;
            ThreadManager.postOnAudioEncoderTaskDelay(mDrainBufferRun, mSampleTimeMs);
        } catch (Exception e) {
            LogJoiner.k("drainAudioBufferFromFile:", TAG, e);
        }
    }

    /**
     * One step of the loop: reads the current sample into the shared buffer from offset 0, hands
     * it to the listener, then reposts itself. A negative size marks the end of the track, and the
     * loop ends without reposting.
     */
    private void run() {
        int readSampleSize = mMediaExtractor.readSampleData(mByteBuffer, 0);
        LogJoiner.x(readSampleSize, "drainAudioBufferFromFile readSampleSize = ", TAG);
        if (readSampleSize >= 0) {
            mMediaExtractor.advance();
            mBufferInfo.size = readSampleSize;
            mBufferInfo.offset = 0;
            mBufferInfo.flags = mMediaExtractor.getSampleFlags();
            // Example: at 44.1 kHz the sample with mTimes = 2 gets start + 46439 us.
            long timeUs = mStartTimeUs + mTimes * 1024L * 1000000L / mSampleRate; // 按照音频采样频率计算出timeUs,Sample中的时间戳假数据
            mBufferInfo.presentationTimeUs = timeUs;
            mTimes++;
            // The listener gets the shared buffer and must use it before the next run overwrites
            // it.
            mCodecBufferListener.onOutputBufferAvailable(mByteBuffer, mBufferInfo);
            // A run already executing when stop sets STOPED still delivers its sample, but posts
            // no more.
            if ((mCodecState != CodecState.STOPED)) {
                long nextUs = mStartTimeUs + (mTimes + 1) * 1024L * 1000000L / mSampleRate;
                long delayTime = (nextUs - System.nanoTime() / 1000) / 1000;
                // The next read is due one frame period after the next sample's time. A run that
                // is late posts the next read at once.
                ThreadManager.postOnAudioEncoderTaskDelay(mDrainBufferRun, Math.max(0, delayTime));
            }
        }
    }

    @Override
    public void config(VMCodecParam vmCodecParam) {
        Logger.i(TAG, "config");
        mMediaExtractor = new MediaExtractor();
        mDataSource = vmCodecParam.audioInputPath;
        mSeekTime = vmCodecParam.seekTime;
        try {
            // A path that isSDCardSource rejects is opened as an asset, and the descriptor is
            // closed once the extractor has it.
            if (!EncoderUtils.isSDCardSource(mContext, mDataSource)) {
                AssetFileDescriptor afd = mContext.getAssets().openFd(mDataSource);
                try {
                    mMediaExtractor.setDataSource(afd);
                } finally {
                    afd.close();
                }
            } else {
                mMediaExtractor.setDataSource(mDataSource);
            }

            // Only the first track whose MIME type starts with audio/ is used; its format fixes
            // the sample rate, channels and profile the getters report.
            int trackCount = mMediaExtractor.getTrackCount();
            audioTrack = -1;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = mMediaExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/")) {
                    audioTrack = i;
                    // Requires setStateListener to have run; the listener learns the source format
                    // before any sample arrives.
                    mCodecBufferListener.onOutputFormatChanged(format);
                    // One AAC frame holds 1024 samples. With integer division, 1024 * 1000 / 44100
                    // = 23 ms; this only delays the first read.
                    mSampleTimeMs = 1024 * 1000 / format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    // The read buffer is at least 4096 bytes, even if the track reports a smaller
                    // maximum or none.
                    mAudioMaxInputSize = Math.max(4096, format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                            ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 0);
                    mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    mChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    // A non-AAC track has no AAC profile; the AAC-LC default stays.
                    mProfile = format.containsKey(MediaFormat.KEY_AAC_PROFILE)
                            ? format.getInteger(MediaFormat.KEY_AAC_PROFILE) : mProfile;
                    break;
                }
            }
            Logger.i(TAG, "audioTrack");
            // With no audio track, nothing is selected.
            if (audioTrack >= 0) {
                mMediaExtractor.selectTrack(audioTrack);
            }
        } catch (IOException e) {
            Logger.e(TAG, "file not exist");
            e.printStackTrace();
        }
        super.config(vmCodecParam);
    }

    @Override
    public void start() {
        Logger.i(TAG, "start");
        super.start();
    }

    @Override
    public void stop() {
        // STOPED is set first so that a read already running does not repost.
        super.stop();
        ThreadManager.destoryAudioEncoderThread();
        if (mMediaExtractor != null) {
            mMediaExtractor.release();
            // Clearing the field lets a later stop, such as release after stop, skip the
            // extractor.
            mMediaExtractor = null;
        }
    }

    @Override
    public void release() {
        stop();
    }

    @Override
    public long drainAudioFrame(byte[] audioBuffer, long pts) {
        drainAudioBufferFromFile();
        return 0;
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

    @Override
    public void setStateListener(AudioStateListener audioStateListener, CodecBufferListener codecBufferListener) {
        // Only the buffer listener is kept; the state listener is not stored, so this encoder
        // reports nothing through it.
        mCodecBufferListener = codecBufferListener;
    }
}
