/*
 * Wraps an Android MediaMuxer that writes one encoded video stream and/or one audio stream into an
 * output file. Callers record track formats with addVideoTrack/addAudioTrack and call config to
 * create the muxer for the output path. start then registers the recorded formats as tracks and
 * starts the muxer, and the ByteBuffer write methods pass samples on only while the state is
 * STARTED. Each track's timestamps are forced to increase, and a listener receives the elapsed
 * record time in milliseconds. That time comes from audio when an audio format exists and
 * otherwise from video. stop releases the muxer and clears all per-session fields, so config must
 * run again before another session.
 */
package com.vivo.videoeditorsdk.codec.muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.vivo.videoeditorsdk.codec.IVMediaMuxer;
import com.vivo.videoeditorsdk.codec.entity.listener.MuxerListener;
import com.vivo.videoeditorsdk.codec.entity.output.VMuxerParam;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.Optional;

/**
 * Muxer backed by Android MediaMuxer.
 */
public class VMediaMuxer implements IVMediaMuxer {
    private static final String TAG = "VMediaMuxer";

    private MediaMuxer mMediaMuxer;     // mediamuxer
    private String mOutPath;            // output path
    /**
     * Moves to CONFIGED in config, to STARTED in start and to STOPED in stop. A failed config puts
     * it back to IDLE.
     */
    private volatile  MuxerState mMuxerState = MuxerState.IDLE; // muxer state

    private MediaFormat mAudioFormat;       // audio format
    /**
     * Holds the index that MediaMuxer.addTrack returns in start, and stop sets it to -1.
     */
    private int mAudioTrack = 0;

    private MediaFormat mVideoFormat;      // video format
    private int mVideoTrack = 0;

    /**
     * stop sets these back to true so that the next session captures a fresh start timestamp.
     */
    private volatile boolean isFirstVideo = true;
    private volatile boolean isFirstAudio = true;

    /**
     * Holds the last timestamp written per track; a later sample whose timestamp is not greater is
     * moved to last + 1000 µs.
     */
    private long mLastVideoPtsUs = 0;
    private long mLastAudioPtsUs = 0;
    /**
     * Base for the reported record time: with a start of 2,000,000 µs and a buffer at 5,500,000
     * µs, the listener gets 3500 ms.
     */
    private long mVideoStartPtsUs = 0;
    private long mAudioStartPtsUs = 0;
    /**
     * Counts video samples handed to writeSampleData and is only read by the stop log.
     */
    private long mVideoCount = 0;

    private MuxerListener mMuxerListener;


    /**
     * Static bridges called from the Optional lambdas in the write methods.
     */
    private static void reportVideoRecordTime(VMediaMuxer vMediaMuxer ,MediaCodec.BufferInfo bufferInfo, MuxerListener muxerListener) {
        vMediaMuxer.notifyVideoRecordTime(bufferInfo, muxerListener);
    }

    private static void reportAudioRecordTime(VMediaMuxer vMediaMuxer ,MediaCodec.BufferInfo bufferInfo, MuxerListener muxerListener) {
        vMediaMuxer.notifyAudioRecordTime(bufferInfo, muxerListener);
    }

    /**
     * Reports the recorded duration in milliseconds, measured from the first audio sample.
     */
    private void notifyAudioRecordTime(MediaCodec.BufferInfo bufferInfo, MuxerListener muxerListener) {
        // Integer division truncates, so 2,999 µs of elapsed time reports 2 ms.
        muxerListener.onRecordTime((bufferInfo.presentationTimeUs - mAudioStartPtsUs) / 1000);
    }

    /**
     * Reports the recorded duration in milliseconds, measured from the first video sample.
     */
    private void notifyVideoRecordTime(MediaCodec.BufferInfo bufferInfo, MuxerListener muxerListener) {
        muxerListener.onRecordTime((bufferInfo.presentationTimeUs - mVideoStartPtsUs) / 1000);
    }

    @Override
    public synchronized void addAudioTrack(MediaFormat audioFomat) {
        // Only stores the format; the track is added to MediaMuxer in start, so a format set after
        // start is not muxed in the current session.
        mAudioFormat = audioFomat;
        Logger.i(TAG,
                String.format(Locale.CHINA, "addAudioTrack = %s, audioFomat = %s", mAudioTrack, audioFomat));
    }

    @Override
    public synchronized void addVideoTrack(MediaFormat videoFomat) {
        mVideoFormat = videoFomat;
        Logger.i(TAG,
                String.format(Locale.CHINA, "addVideoTrack = %s, videoFomat = %s", mVideoTrack, videoFomat));
    }

    @Override
    public synchronized void config(VMuxerParam param) {
        try {
            Logger.i(TAG, "config");
            mOutPath = param.outputPath;
            // The MediaMuxer constructor can throw IOException. The catch then leaves mMediaMuxer
            // null, so a later start does nothing and returns 0.
            mMediaMuxer = new MediaMuxer(param.outputPath, param.outputFormat);
            // MediaMuxer accepts the orientation hint only before it is started, which is why it
            // is set here rather than in start.
            mMediaMuxer.setOrientationHint(param.orientation);
            mMuxerState = MuxerState.CONFIGED;

        } catch (IOException e) {
            e.printStackTrace();
            mMediaMuxer = null;
            mMuxerState = MuxerState.IDLE;
            Logger.e(TAG, "config IOException: " + e);
        }
    }

    @Override
    public String getMuxerOutPath() {
        return mOutPath;
    }

    @Override
    public synchronized MuxerState getMuxerState() {
        return mMuxerState;
    }

    @Override
    public synchronized boolean hasAddAudioTrack() {
        return mAudioFormat != null;
    }

    @Override
    public synchronized boolean hasAddVideoTrack() {
        return mVideoFormat != null;
    }

    @Override
    public void setMuxerListener(MuxerListener muxerListener) {
        this.mMuxerListener = muxerListener;
    }

    @Override
    public int start() {
        synchronized (this) {
            Logger.i(TAG, "start E");
            // A null muxer or an already started one skips all work and still returns 0.
            if (mMediaMuxer != null && mMuxerState != MuxerState.STARTED) {
                try {
                    if (mVideoFormat != null) {
                        // Video is registered before audio, so when both formats exist the tracks
                        // are added in that order.
                        mVideoTrack = mMediaMuxer.addTrack(mVideoFormat); // add video track
                    }
                    if (mAudioFormat != null) {
                        mAudioTrack = mMediaMuxer.addTrack(mAudioFormat); // add audio track
                    }
                    mMediaMuxer.start();
                    mMuxerState = MuxerState.STARTED;
                } catch (Exception e) {
                    Logger.e(TAG, "MediaMuxer start exception: " + e.getMessage());
                    e.printStackTrace();
                    // Any failure in addTrack or start returns -103 and leaves the state as it
                    // was, such as CONFIGED.
                    return -103;
                }
                Logger.i(TAG, "start X");
            }
            return 0;
        }
    }

    @Override
    public int stop() {
        synchronized (this) {
            // The logged durations are the last timestamp minus the first, per track, in
            // milliseconds.
            Logger.i(TAG,
                    "stop: video:" + (mLastVideoPtsUs - mVideoStartPtsUs) / 1000 +
                            "  audio:" + (mLastAudioPtsUs - mAudioStartPtsUs) / 1000
                            + " outputPath:" + mOutPath + " mVideoCount: " + mVideoCount);
            // The old state is kept because MediaMuxer.stop throws if the muxer was never started;
            // release runs in either case.
            MuxerState prevState = mMuxerState;
            mMuxerState = MuxerState.STOPED;
            try {
                if (mMediaMuxer != null) {
                    if (prevState == MuxerState.STARTED) {
                        mMediaMuxer.stop();
                    }
                    mMediaMuxer.release();
                    mMediaMuxer = null;
                }
            } catch (Exception e) {
                Logger.e(TAG, "muxer stop/release exception: " + e);
                // On an exception, -104 is returned, the finally block still clears the session
                // fields, and mMediaMuxer is not set to null.
                return -104;
            } finally {
                mVideoTrack = -1;
                mAudioTrack = -1;
                mVideoFormat = null;
                mAudioFormat = null;
                mLastVideoPtsUs = 0;
                mLastAudioPtsUs = 0;
                mVideoStartPtsUs = 0;
                mAudioStartPtsUs = 0;
                mVideoCount = 0;
                isFirstVideo = true;
                isFirstAudio = true;
            }
            return 0;
        }
    }

    @Override
    public synchronized void writeAudioData(byte[] byteData, int offset, int sizeBytes, long presentationTimeUs,
                                            int flags) {
    }

    @Override
    public synchronized void writeVideoData(byte[] byteData, int offset, int sizeBytes, long presentationTimeUs,
                                            int flags) {
    }

    @Override
    public synchronized void writeAudioData(ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        // Samples that arrive before start, after stop or with a timestamp of zero or less are
        // dropped without a log.
        if (mMuxerState != MuxerState.STARTED || bufferInfo.presentationTimeUs <= 0) { // muxer must started, update pts > 0
            return;
        }

        // Only the first accepted sample sets the audio base, and it is taken before any timestamp
        // correction.
        if (isFirstAudio) {
            mAudioStartPtsUs = bufferInfo.presentationTimeUs;
            isFirstAudio = false;
        }

        // For example, a last timestamp of 40,000 and an incoming 40,000 becomes 41,000. The
        // caller's BufferInfo is changed in place.
        if (bufferInfo.presentationTimeUs <= mLastAudioPtsUs) {
            bufferInfo.presentationTimeUs = mLastAudioPtsUs + 1000;
            Logger.i(TAG, "audio <= mLastAudioPtsUs: " + bufferInfo.presentationTimeUs);
        }
        mLastAudioPtsUs = bufferInfo.presentationTimeUs;

        try {
            mMediaMuxer.writeSampleData(mAudioTrack, byteBuf, bufferInfo); // Muxer write audio data.
            // The listener is called only after writeSampleData returns without throwing.
            Optional.ofNullable(mMuxerListener)
                    .ifPresent(mi -> reportAudioRecordTime(this, bufferInfo, mi));
        } catch (Exception e) {
            Logger.w(TAG, "MediaMuxer writeAudioData exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void writeVideoData(ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        if (mMuxerState != MuxerState.STARTED || bufferInfo.presentationTimeUs <= 0) { // muxer must started, update pts > 0
            return;
        }

        if (isFirstVideo) {
            mVideoStartPtsUs = bufferInfo.presentationTimeUs;
            isFirstVideo = false;
        }

        // When the platform name matches this string, the bump is skipped and a non-increasing
        // video timestamp is passed through unchanged, yet it still becomes mLastVideoPtsUs.
        if (bufferInfo.presentationTimeUs <= mLastVideoPtsUs
                && !VideoEditorConfig.getPlatformName().equalsIgnoreCase("SM8750")) {
            bufferInfo.presentationTimeUs = mLastVideoPtsUs + 1000;
            Logger.i(TAG, "video <= mLastVideoPtsUs: " + bufferInfo.presentationTimeUs);
        }
        mLastVideoPtsUs = bufferInfo.presentationTimeUs;

        try {
            // The count is incremented before the write, so samples whose write throws are counted
            // too.
            mVideoCount++;

            mMediaMuxer.writeSampleData(mVideoTrack, byteBuf, bufferInfo); // Muxer write video data.
            // Video drives the record time only when no audio format was added; otherwise
            // writeAudioData reports it.
            if (mAudioFormat == null) { // if audio format is null, report recording time when video data writed.
                Optional.ofNullable(mMuxerListener)
                        .ifPresent(mi -> reportVideoRecordTime(this, bufferInfo, mi));
            }
        } catch (Exception e) {
            // Write failures are logged and swallowed; the caller gets no return value or
            // exception.
            Logger.w(TAG, "MediaMuxer writeVideoData exception: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
