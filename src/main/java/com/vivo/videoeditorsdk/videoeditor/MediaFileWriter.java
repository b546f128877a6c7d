/*
 * Records one audio stream and one video stream, each from a MediaSource, into an MPEG-4 file
 * through MediaMuxer. The writer registers itself as each source's callback and waits until every
 * attached source has reported its format through onCodecDone after start(). At that point it
 * launches a MuxingThread, which adds the tracks, interleaves frames by presentation time, and
 * adds any metadata tracks after the last media frame. Completion and error notices are posted to
 * a Handler on the constructing thread's looper, or on the main looper if that thread has none.
 * Progress and encoder-parameter callbacks are called directly on the thread that produces them.
 * bStart and the muxing thread reference are guarded by mLock.
 */
package com.vivo.videoeditorsdk.videoeditor;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.videoeditorsdk.base.DataBlock;
import com.vivo.videoeditorsdk.media.MetaData;
import com.vivo.videoeditorsdk.stream.movie.MovieMeta;
import com.vivo.videoeditorsdk.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Sources must be added before start(), because start() starts only the sources already attached
 * and onCodecDone checks these same fields.
 */
public class MediaFileWriter implements MediaSource.Callback {
    MediaSource mAudioSource;
    MediaSource mVideoSource;
    MediaMuxer mMediaMuxer;
    String TAG = "MediaFileWriter";
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    /**
     * Set by start() and cleared by stop(), both under mLock. The muxing loop reads it on every
     * pass, so clearing it ends the loop at the next check.
     */
    boolean bStart = false;
    MuxingThread mMuxingThread = null;
    int mVideoRotation = 0;
    String mFilePath;
    /**
     * Counts only the video samples handed to the muxer with a size above zero. Empty frames and
     * EOS markers are not counted.
     */
    int mVideoFrameCount;
    private OnEncoderParameterListener mOnEncoderParameterListener;
    int mExportDuration = 0;
    private OnExportPercentListener mOnExportPercentListener;
    /**
     * Last reported export position in milliseconds. It only grows while a thread runs and is
     * reset to 0 when a new muxing thread is created.
     */
    int nCurrentPositionMs = 0;
    /**
     * Message 1 reports completion and message 2 reports an error with the code in arg1, matching
     * MEDIA_RECORD_COMPLETE and MEDIA_RECORD_ERROR.
     */
    Handler mEventHandler;
    Lock mLock;
    /**
     * Each flag is set once that source has delivered its output format through onCodecDone. A
     * source that was never added counts as done.
     */
    boolean bVideoSourceDone = false;
    boolean bAudioSourceDone = false;
    final int MEDIA_RECORD_COMPLETE = 1;
    final int MEDIA_RECORD_ERROR = 2;
    int nOrientation = 0; // Rotation clockwise in degrees. Support 0, 90, 180, 270
    boolean bIsPause = false;
    /**
     * Presentation time of the newest video frame taken from the source that is not an EOS marker.
     * preparePacket compares audio timestamps against it.
     */
    private long mCurrentVideoTime = 0; // us
    /**
     * True when the most recently dequeued video frame carries the MediaCodec end-of-stream flag
     * (4).
     */
    private boolean mVideoEos = false;
    private MediaFormat mMediaFormat = null;
    private boolean mAudioDisabled = false;
    boolean hasLocation = false;
    float mLatitude;
    float mLongitude;
    DataBlock mMetaDataStream;
    MetaData m3aDebugMetaData;

    /**
     * Records with rotation 0, i.e. the two-argument constructor with no orientation hint.
     */
    public MediaFileWriter(String filePath) {
        this(filePath, 0);
    }

    /**
     * The writer becomes the source's callback, so the source's format-done and error events drive
     * this writer. A second call replaces the source but does not clear the callback on the old
     * one.
     */
    public void addAudioSource(MediaSource src) {
        mAudioSource = src;
        mAudioSource.setCallback(this);
    }

    public void addVideoSource(MediaSource src) {
        mVideoSource = src;
        mVideoSource.setCallback(this);
    }

    /**
     * Read from the caller's thread while the muxing thread writes it, in milliseconds of written
     * media.
     */
    public int getCurrentPosition() {
        return nCurrentPositionMs;
    }

    public int getVideoFrameCount() {
        return this.mVideoFrameCount;
    }

    /**
     * Called by a source once its output format is known. For the video source, the encoder
     * parameters are reported with -1 for any bitrate or frame rate the format lacks, e.g. a
     * 1920x1080 stream without "frame-rate" reports frameRate -1. start() never creates the muxing
     * thread itself; it is created here, under mLock, only once the writer has started, every
     * attached source is done and no thread exists yet. A duplicate done call therefore cannot
     * start a second thread.
     */
    @Override
    public synchronized void onCodecDone(MediaSource src, MediaFormat format) {
        Logger.v(this.TAG, "onCodecDone is video ? " + (this.mVideoSource == src));
        if (this.mVideoSource == src) {
            this.bVideoSourceDone = true;
            if (format != null) {
                String mime = format.getString("mime");
                int width = format.getInteger("width");
                int height = format.getInteger("height");
                int videoBitRate = -1;
                int frameRate = -1;
                if (format.containsKey("bitrate")) {
                    videoBitRate = format.getInteger("bitrate");
                }
                if (format.containsKey("frame-rate")) {
                    frameRate = format.getInteger("frame-rate");
                }
                // Called on whatever thread the source uses to deliver onCodecDone, not on the
                // event handler's looper.
                if (this.mOnEncoderParameterListener != null) {
                    this.mOnEncoderParameterListener.onEncoderParameter(mime, width, height, videoBitRate, frameRate);
                }
            }
        } else if (this.mAudioSource == src) {
            this.bAudioSourceDone = true;
        }
        this.mLock.lock();
        try {
            if (this.bStart && ((this.bVideoSourceDone || this.mVideoSource == null) && ((this.bAudioSourceDone || this.mAudioSource == null) && this.mMuxingThread == null))) {
                this.mMuxingThread = new MuxingThread();
                this.mMuxingThread.start();
                this.nCurrentPositionMs = 0;
            }
        } finally {
            this.mLock.unlock();
        }
    }

    @Override
    public void onCodecError(MediaSource src, int err) {
        Logger.e(this.TAG, "onCodecError " + err);
        // Posts message 2 so the stop and the error listener run on the handler's looper rather
        // than on the source's thread.
        this.mEventHandler.sendMessage(this.mEventHandler.obtainMessage(2, err, 0));
    }

    public interface OnCompletionListener {
        void onCompletion(MediaFileWriter MediaFileWriter);
    }

    public interface OnEncoderParameterListener {
        void onEncoderParameter(String str, int i, int i2, int i3, int i4);
    }

    public interface OnErrorListener {
        void onError(MediaFileWriter MediaFileWriter, int i);
    }

    public interface OnExportPercentListener {
        void onPercentChanged(MediaFileWriter MediaFileWriter, int i, int i2);
    }

    /**
     * Pausing only makes the muxing thread sleep in 50 ms steps. No frames are dequeued while
     * paused, but the sources are not paused here.
     */
    public void pause() {
        this.bIsPause = true;
    }

    public void resume() {
        this.bIsPause = false;
    }

    /**
     * When set, no audio track is added and audio frames are drained and released unwritten, so
     * the file holds video only.
     */
    public void setDisableExportAudio(boolean disable) {
        this.mAudioDisabled = disable;
    }

    /**
     * Compared against the millisecond write position to compute percentages. Zero or less turns
     * percent reporting off.
     */
    public void setExportDuration(int duration) {
        this.mExportDuration = duration;
    }

    /**
     * Only its "vivo-param-c2pa-reserve-size" entry is read, when the muxer's tracks are added.
     */
    public void setExtraParam(MediaFormat param) {
        this.mMediaFormat = param;
    }

    /**
     * Stored and passed to MediaMuxer.setLocation before the muxer starts, so it must be set
     * before the muxing thread begins.
     */
    public void setLocation(float latitude, float longitude) {
        this.mLatitude = latitude;
        this.mLongitude = longitude;
        this.hasLocation = true;
    }

    public void setM3aDebugMetaData(MetaData md) {
        this.m3aDebugMetaData = md;
    }

    public void setMetaDataStream(DataBlock md) {
        this.mMetaDataStream = md;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.mOnCompletionListener = listener;
    }

    public void setOnEncoderParameterListener(OnEncoderParameterListener l) {
        this.mOnEncoderParameterListener = l;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.mOnErrorListener = listener;
    }

    public void setOnExportPercentListener(OnExportPercentListener l) {
        this.mOnExportPercentListener = l;
    }

    @Deprecated
    public void setOrientationHint(int degrees) {
        if (degrees == 0 || degrees == 90 || degrees == 180 || degrees == 270) {
            this.nOrientation = degrees;
        }
    }

    /**
     * Returns 0 if the writer was already started or if at least one source was started, and -1 if
     * neither source is attached. Both unlock paths are explicit because the early returns sit
     * inside the try.
     */
    public int start() {
        this.mLock.lock();
        try {
            if (this.bStart) {
                this.mLock.unlock();
                return 0;
            }
            // The flag is set before the sources start, so a source that finishes at once and
            // calls onCodecDone already sees the writer as started.
            this.bStart = true;
            Logger.v(this.TAG, "start hasVideo " + (this.mVideoSource != null) + " hasAudio " + (this.mAudioSource != null));
            if (this.mVideoSource != null || this.mAudioSource != null) {
                if (this.mVideoSource != null) {
                    this.mVideoSource.start();
                }
                if (this.mAudioSource != null) {
                    this.mAudioSource.start();
                }
                Logger.v(this.TAG, "start done");
                this.mLock.unlock();
                return 0;
            }
            Logger.e(this.TAG, "Have not video and audio!");
            this.mLock.unlock();
            return -1;
        } catch (Throwable th) {
            this.mLock.unlock();
            throw th;
        }
    }

    /**
     * Clearing bStart under the lock ends the muxing loop. The join then waits for the muxer to
     * stop and release before the sources are stopped. Callbacks are cleared first, so late done
     * or error events from a stopping source do not reach this writer. The sources are dropped, so
     * restarting needs new addAudioSource or addVideoSource calls.
     */
    public void stop() {
        this.mLock.lock();
        try {
            // A stop while not started, including the second stop issued by the error handler
            // after an explicit stop, does nothing.
            if (this.bStart) {
                this.bStart = false;
                Logger.v(this.TAG, "stop");
                if (this.mMuxingThread != null) {
                    try {
                        this.mMuxingThread.join();
                    } catch (InterruptedException e) {
                        Logger.e(this.TAG, "stop join exception " + e);
                    }
                    this.mMuxingThread = null;
                }
                if (this.mVideoSource != null) {
                    this.mVideoSource.setCallback(null);
                    this.mVideoSource.stop();
                    this.mVideoSource = null;
                }
                if (this.mAudioSource != null) {
                    this.mAudioSource.setCallback(null);
                    this.mAudioSource.stop();
                    this.mAudioSource = null;
                }
            }
        } finally {
            this.mLock.unlock();
        }
    }

    /**
     * A rotation other than 0, 90, 180 or 270 leaves mVideoRotation at 0. For example, 45 records
     * with no rotation.
     */
    public MediaFileWriter(String filePath, int rotation) {
        this.mFilePath = filePath;
        this.mVideoFrameCount = 0;
        if (rotation == 0 || rotation == 90 || rotation == 180 || rotation == 270) {
            this.mVideoRotation = rotation;
        }
        // The handler binds to the calling thread's looper if it has one, so completion and error
        // listeners run on that thread.
        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        this.mEventHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (MediaFileWriter.this.mOnCompletionListener != null) {
                            MediaFileWriter.this.mOnCompletionListener.onCompletion(MediaFileWriter.this);
                            return;
                        }
                        return;
                    case 2:
                        Logger.e(MediaFileWriter.this.TAG, "MEDIA_RECORD_ERROR");
                        // An error stops the whole writer, joining the muxing thread and stopping
                        // both sources, before the listener is told.
                        MediaFileWriter.this.stop();
                        if (MediaFileWriter.this.mOnErrorListener != null) {
                            MediaFileWriter.this.mOnErrorListener.onError(MediaFileWriter.this, msg.arg1);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        };
        this.mLock = new ReentrantLock();
    }

    /**
     * Writes ImageVideo.mp4 at the root of external storage.
     */
    public MediaFileWriter() {
        this(Environment.getExternalStorageDirectory().getPath() + File.separator + "ImageVideo.mp4");
    }

    /**
     * Runs the muxer from start to finish: startMuxer, then repeated preparePacket and writePacket
     * pairs until writePacket reports the end, then stop and release. Track indexes stay -1 for
     * tracks that are not added.
     */
    public class MuxingThread extends Thread {
        MediaFrame mAudioBuffer;
        MediaFrame mBufferToWrite;
        long nLastAudioPts;
        long nLastVideoPts;
        int nMetaTrackIndex;
        int nVideoTrackIndex;

        public MuxingThread() {
            this.nVideoTrackIndex = -1;
            this.nAudioTrackIndex = -1;
            this.nMetaTrackIndex = -1;
            // Integer.MAX_VALUE as the starting value means Math.min in updateProgress follows the
            // other stream until both have written a frame.
            this.nLastVideoPts = 2147483647L;
            this.nLastAudioPts = 2147483647L;
            this.mAudioBuffer = null;
            this.nWriteTargetIndex = -1;
        }

        MediaFrame mVideoBuffer;
        int nAudioTrackIndex;
        int nWriteTargetIndex;
        boolean bAudioEos;
        boolean bVideoEos;

        /**
         * Chooses at most one frame to write this round and moves it into mBufferToWrite. The
         * other pending frame stays in its field for the next round. With nothing pending,
         * nWriteTargetIndex stays -1, which writePacket treats as a possible end of muxing.
         */
        public void preparePacket() {
            this.nWriteTargetIndex = -1;
            // A frame held back in an earlier round is reused instead of dequeuing another, so at
            // most one frame per stream is pending.
            if (this.mAudioBuffer == null && MediaFileWriter.this.mAudioSource != null) {
                this.mAudioBuffer = MediaFileWriter.this.mAudioSource.dequeFrame(5);
            }
            // With audio disabled, each audio frame is released at once, and only its EOS flag is
            // kept so writePacket can still see the audio stream end.
            if (MediaFileWriter.this.mAudioDisabled && this.mAudioBuffer != null) {
                if ((this.mAudioBuffer.flags & 4) != 0) {
                    this.bAudioEos = true;
                }
                MediaFileWriter.this.mAudioSource.releaseFrame(this.mAudioBuffer, false);
                this.mAudioBuffer = null;
            }
            if (this.mVideoBuffer == null && MediaFileWriter.this.mVideoSource != null) {
                this.mVideoBuffer = MediaFileWriter.this.mVideoSource.dequeFrame(5);
            }
            // Video is the default target whenever a video frame is pending. The audio checks
            // below may override it.
            if (this.mVideoBuffer != null) {
                this.nWriteTargetIndex = this.nVideoTrackIndex;
                boolean z = (this.mVideoBuffer.flags & 4) != 0;
                MediaFileWriter.this.mVideoEos = z;
                if (!z) {
                    MediaFileWriter.this.mCurrentVideoTime = this.mVideoBuffer.presentationTimeUs;
                }
            }
            // Example: audio at 40000 us and video at 33000 us means the video frame is written
            // and the audio frame waits.
            if (this.mAudioBuffer != null) {
                // Audio goes first with no video source, or while it is not ahead of the newest
                // video frame. Otherwise video is written, or, with no video frame pending, the
                // audio frame is kept for a later round.
                if (MediaFileWriter.this.mVideoSource == null || this.mAudioBuffer.presentationTimeUs <= MediaFileWriter.this.mCurrentVideoTime) {
                    this.nWriteTargetIndex = this.nAudioTrackIndex;
                } else if (MediaFileWriter.this.mVideoEos) {
                    if ((this.mAudioBuffer.flags & 4) != 0) {
                        this.nWriteTargetIndex = this.nAudioTrackIndex;
                        this.mAudioBuffer.presentationTimeUs = MediaFileWriter.this.mCurrentVideoTime;
                    } else if (this.mAudioBuffer.presentationTimeUs > MediaFileWriter.this.mCurrentVideoTime) {
                        MediaFileWriter.this.mAudioSource.releaseFrame(this.mAudioBuffer, false);
                        this.nWriteTargetIndex = -1;
                        this.mAudioBuffer = null;
                        // Returning here skips the hand-off below, so a video frame dequeued this
                        // round stays in mVideoBuffer.
                        return;
                    }
                }
            }
            if (this.nWriteTargetIndex == this.nAudioTrackIndex) {
                this.mBufferToWrite = this.mAudioBuffer;
                this.mAudioBuffer = null;
            } else if (this.nWriteTargetIndex == this.nVideoTrackIndex) {
                this.mBufferToWrite = this.mVideoBuffer;
                this.mVideoBuffer = null;
            }
        }

        /**
         * Any failure posts message 2. A failure in startMuxer is posted only if the writer is
         * still started, so a stop that raced with startup gets no error callback.
         */
        @Override
        public void run() {
            Logger.v(MediaFileWriter.this.TAG, "MuxingThread runing");
            if (!MediaFileWriter.this.bStart) {
                Logger.v(MediaFileWriter.this.TAG, "MuxingThread already stopped!");
            }
            int ret = startMuxer();
            if (ret != 0) {
                if (MediaFileWriter.this.bStart) {
                    MediaFileWriter.this.mEventHandler.sendMessage(MediaFileWriter.this.mEventHandler.obtainMessage(2, ret, 0));
                }
                Logger.e(MediaFileWriter.this.TAG, "Start muxer failed!");
                return;
            }
            boolean muxEnd = false;
            boolean failed = false;
            while (MediaFileWriter.this.bStart && !muxEnd) {
                try {
                    // Paused rounds neither dequeue nor write, and bStart is still checked every
                    // 50 ms so stop() can end the loop.
                    if (MediaFileWriter.this.bIsPause) {
                        Thread.sleep(50L);
                        continue;
                    }
                    preparePacket();
                    muxEnd = writePacket();
                    // the meta tracks are written once, after the last media packet
                    if (MediaFileWriter.this.mMetaDataStream != null && muxEnd) {
                        // Entry 32971 is set to 1 before serializing when the stream is not a full
                        // movie effect and entry 32970 is at least 3. For a full movie effect,
                        // 32971 is reset to 0 after the write.
                        int count = MediaFileWriter.this.mMetaDataStream.get(32970, 0).intValue();
                        boolean fullMovieEffect = ((MovieMeta) MediaFileWriter.this.mMetaDataStream).isFullMovieEffect();
                        if (!fullMovieEffect && count >= 3) {
                            MediaFileWriter.this.mMetaDataStream.set(32971, 1);
                        }
                        // The whole stream is written as one sync sample (flag 1) at time 0 on the
                        // track added for it in startMuxer.
                        ByteBuffer buffer = MediaFileWriter.this.mMetaDataStream.serialize();
                        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                        info.presentationTimeUs = 0L;
                        info.offset = 0;
                        info.size = buffer.remaining();
                        info.flags = 1;
                        MediaFileWriter.this.mMediaMuxer.writeSampleData(this.nMetaTrackIndex, buffer, info);
                        if (fullMovieEffect) {
                            MediaFileWriter.this.mMetaDataStream.set(32971, 0);
                        }
                        // Cleared so the stream is not written again and is null after the export.
                        MediaFileWriter.this.mMetaDataStream = null;
                    }
                    // The debug metadata is written as one sync sample at time 0 on the track
                    // whose id startMuxer stored in it.
                    if (MediaFileWriter.this.m3aDebugMetaData != null && muxEnd) {
                        ByteBuffer data = MediaFileWriter.this.m3aDebugMetaData.mData;
                        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                        info.presentationTimeUs = 0L;
                        info.offset = 0;
                        info.size = data.remaining();
                        info.flags = 1;
                        MediaFileWriter.this.mMediaMuxer.writeSampleData(MediaFileWriter.this.m3aDebugMetaData.mTrackId, data, info);
                        MediaFileWriter.this.m3aDebugMetaData = null;
                    }
                } catch (Exception e) {
                    // Any exception in a round, including a failed sample write, is reported with
                    // the not-enough-disk-space code, and the muxer is still stopped below.
                    recordException("MuxingThread run first exception ", e);
                    // An error is reported and the loop ends.
                    MediaFileWriter.this.mEventHandler.sendMessage(MediaFileWriter.this.mEventHandler.obtainMessage(2, ErrorCode.EXPORT_NOT_ENOUGHT_DISK_SPACE.getValue(), 0));
                    failed = true;
                    muxEnd = true;
                }
            }
            try {
                // Stopping finalizes the file. The muxer is released even when the loop failed,
                // and the field is cleared afterwards so no later code reaches the released muxer.
                MediaFileWriter.this.mMediaMuxer.stop();
                MediaFileWriter.this.mMediaMuxer.release();
                // Completion is posted only when the loop did not fail and the muxer stopped and
                // released without an exception. Otherwise an error is posted instead.
                if (!failed) {
                    MediaFileWriter.this.mEventHandler.sendEmptyMessage(1);
                }
            } catch (Exception e) {
                recordException("MuxingThread run second exception ", e);
                // A failure to stop or release is reported with the video-encode-failure code.
                // Completion is never posted in that case.
                MediaFileWriter.this.mEventHandler.sendMessage(MediaFileWriter.this.mEventHandler.obtainMessage(2, ErrorCode.EXPORT_VIDEO_ENC_FAIL.getValue(), 0));
            }
            MediaFileWriter.this.mMediaMuxer = null;
            Logger.v(MediaFileWriter.this.TAG, "MuxingThread finished");
        }

        private void recordException(String tag, Exception e) {
            Logger.e(MediaFileWriter.this.TAG, tag + e);
        }

        /**
         * Returns 0 after starting the muxer, or an error code. Every addTrack, setLocation and
         * setOrientationHint call must come before MediaMuxer.start, which is why all of them are
         * done here. Tracks are added in this order: video, an optional second video track, audio,
         * the metadata stream, then the debug metadata.
         */
        public int startMuxer() {
            Logger.i(MediaFileWriter.this.TAG, "startMuxer");
            if (MediaFileWriter.this.mVideoSource == null && MediaFileWriter.this.mAudioSource == null) {
                Logger.e(MediaFileWriter.this.TAG, "startMuxer failed, no track");
                return ErrorCode.EXPORT_WRITER_START_FAIL.getValue();
            }
            try {
                // Output format 0 is MediaMuxer's MPEG-4 format. An IOException opening the path
                // is turned into the file-writer-create-fail code.
                MediaFileWriter.this.mMediaMuxer = new MediaMuxer(MediaFileWriter.this.mFilePath, 0);
                if (MediaFileWriter.this.mVideoSource != null) {
                    this.nVideoTrackIndex = MediaFileWriter.this.mMediaMuxer.addTrack(MediaFileWriter.this.mVideoSource.getFormat());
                    // If the extra parameters carry the reserve-size key, the video format is
                    // added a second time with that key copied onto it. The index of that second
                    // track is not kept, so no samples are written to it here.
                    if (MediaFileWriter.this.mMediaFormat != null) {
                        if (MediaFileWriter.this.mMediaFormat.containsKey("vivo-param-c2pa-reserve-size")) {
                            MediaFormat mediaFormat = MediaFileWriter.this.mVideoSource.getFormat();
                            if (mediaFormat != null) {
                                mediaFormat.setInteger("vivo-param-c2pa-reserve-size", MediaFileWriter.this.mMediaFormat.getInteger("vivo-param-c2pa-reserve-size"));
                                MediaFileWriter.this.mMediaMuxer.addTrack(mediaFormat);
                                Logger.i(MediaFileWriter.this.TAG, "mMediaMuxer.addTrack  format = " + mediaFormat.toString());
                            } else {
                                Logger.i(MediaFileWriter.this.TAG, "Failed to get video source format");
                            }
                        } else {
                            Logger.i(MediaFileWriter.this.TAG, "mMediaFormat not contains vivo-param-c2pa-reserve-size  ");
                        }
                    } else {
                        Logger.i(MediaFileWriter.this.TAG, "mMediaFormat == null ");
                    }
                }
                // A disabled audio source gets no track, so nAudioTrackIndex stays -1.
                if (!(MediaFileWriter.this.mAudioSource == null || MediaFileWriter.this.mAudioDisabled)) {
                    this.nAudioTrackIndex = MediaFileWriter.this.mMediaMuxer.addTrack(MediaFileWriter.this.mAudioSource.getFormat());
                }
                // The metadata track's mime is the stream's own name. Its index is stored for the
                // sample written when muxing ends.
                if (MediaFileWriter.this.mMetaDataStream != null) {
                    MediaFormat format = new MediaFormat();
                    format.setString("mime", MediaFileWriter.this.mMetaDataStream.name());
                    this.nMetaTrackIndex = MediaFileWriter.this.mMediaMuxer.addTrack(format);
                }
                if (MediaFileWriter.this.m3aDebugMetaData != null) {
                    MediaFormat format2 = new MediaFormat();
                    format2.setString("mime", MediaFileWriter.this.m3aDebugMetaData.mTrackName);
                    // The debug track index is stored in the metadata object itself, which the run
                    // loop later uses to write to it.
                    MediaFileWriter.this.m3aDebugMetaData.mTrackId = MediaFileWriter.this.mMediaMuxer.addTrack(format2);
                    if (Logger.getIsDebug()) {
                        Logger.d(MediaFileWriter.this.TAG, " write 3a info " + format2);
                    }
                }
                if (MediaFileWriter.this.hasLocation) {
                    MediaFileWriter.this.mMediaMuxer.setLocation(MediaFileWriter.this.mLatitude, MediaFileWriter.this.mLongitude);
                }
                // mVideoRotation was already limited to these values by the constructor, so the
                // warning branch is only a guard.
                if (MediaFileWriter.this.mVideoRotation == 0 || MediaFileWriter.this.mVideoRotation == 90 || MediaFileWriter.this.mVideoRotation == 180 || MediaFileWriter.this.mVideoRotation == 270) {
                    Logger.i(MediaFileWriter.this.TAG, "setOrientationHints " + MediaFileWriter.this.mVideoRotation);
                    MediaFileWriter.this.mMediaMuxer.setOrientationHint(MediaFileWriter.this.mVideoRotation);
                } else {
                    Logger.w(MediaFileWriter.this.TAG, "setOrientationHints invalid degree " + MediaFileWriter.this.mVideoRotation);
                }
                MediaFileWriter.this.mMediaMuxer.start();
                return 0;
            } catch (IOException e) {
                Logger.e(MediaFileWriter.this.TAG, "startMuxer exception " + e);
                return ErrorCode.FILEWRITER_CREATE_FAIL.getValue();
            }
        }

        /**
         * Returns true only when nothing was chosen and every attached source has reached EOS.
         * Otherwise nothing-chosen returns false so the loop polls again. A chosen frame is
         * written if it is not empty, then released back to its source, and its timestamp and EOS
         * flag are recorded.
         */
        public boolean writePacket() {
            if (this.nWriteTargetIndex == -1) {
                if (MediaFileWriter.this.mAudioSource != null && !this.bAudioEos) {
                    return false;
                }
                if (MediaFileWriter.this.mVideoSource != null && !this.bVideoEos) {
                    return false;
                }
                Logger.v(MediaFileWriter.this.TAG, "mux end");
                return true;
            }
            ByteBuffer buffer = (ByteBuffer) this.mBufferToWrite.mediaBuffer;
            Logger.v(MediaFileWriter.this.TAG, "write index " + this.nWriteTargetIndex + " bufferInfo length " + this.mBufferToWrite.size + " pts " + this.mBufferToWrite.presentationTimeUs + " flags " + this.mBufferToWrite.flags);
            // Empty frames, such as a bare EOS marker, are not written but still go through the
            // EOS and release steps below.
            if (this.mBufferToWrite.size > 0) {
                // If the write throws, the frame is first released to the source it came from,
                // then the exception is rethrown to run, which reports it.
                try {
                    MediaFileWriter.this.mMediaMuxer.writeSampleData(this.nWriteTargetIndex, buffer, this.mBufferToWrite.getBufferinfo());
                } catch (RuntimeException e) {
                    (this.nWriteTargetIndex == this.nAudioTrackIndex ? MediaFileWriter.this.mAudioSource : MediaFileWriter.this.mVideoSource).releaseFrame(this.mBufferToWrite, false);
                    throw e;
                }
                if (this.nWriteTargetIndex == this.nVideoTrackIndex) {
                    MediaFileWriter.this.mVideoFrameCount++;
                }
            }
            if (this.nWriteTargetIndex == this.nAudioTrackIndex) {
                this.nLastAudioPts = this.mBufferToWrite.presentationTimeUs;
                if ((this.mBufferToWrite.flags & 4) != 0) {
                    this.bAudioEos = true;
                }
                MediaFileWriter.this.mAudioSource.releaseFrame(this.mBufferToWrite, false);
            } else if (this.nWriteTargetIndex == this.nVideoTrackIndex) {
                // An empty frame at time 0 does not overwrite the last video time. This keeps
                // Math.min in updateProgress from dropping to 0, which would stall progress.
                if (this.mBufferToWrite.presentationTimeUs != 0 || this.mBufferToWrite.size != 0) {
                    this.nLastVideoPts = this.mBufferToWrite.presentationTimeUs;
                }
                if ((this.mBufferToWrite.flags & 4) != 0) {
                    this.bVideoEos = true;
                }
                MediaFileWriter.this.mVideoSource.releaseFrame(this.mBufferToWrite, false);
            }
            // Progress is updated only after a frame was actually chosen, so mBufferToWrite is the
            // frame just handled.
            updateProgress();
            return false;
        }

        /**
         * Progress is the newest fully written time. With both sources it is the smaller of the
         * last audio and last video times, since neither stream is complete past that point. With
         * one source it is the frame just written.
         */
        public void updateProgress() {
            int percent;
            int encodePts = MediaFileWriter.this.mVideoSource == null || MediaFileWriter.this.mAudioSource == null ? (int) (this.mBufferToWrite.presentationTimeUs / 1000) : (int) (Math.min(this.nLastAudioPts, this.nLastVideoPts) / 1000);
            // The position only moves forward, so an earlier timestamp never lowers it and never
            // triggers a callback.
            if (encodePts > MediaFileWriter.this.nCurrentPositionMs) {
                MediaFileWriter.this.nCurrentPositionMs = encodePts;
                if (MediaFileWriter.this.mExportDuration > 0) {
                    // Rounded up and capped at 100. For example, 2501 ms of a 10000 ms export
                    // gives ceil(25.01) = 26, and a position past the duration gives 100.
                    int percent2 = (int) Math.ceil((((double) encodePts) * 100.0d) / ((double) MediaFileWriter.this.mExportDuration));
                    if (percent2 > 100) {
                        percent = 100;
                    } else {
                        percent = percent2;
                    }
                    // Once every attached source has reached EOS, the percent is forced to 100
                    // even if the position falls short of the set duration.
                    if ((MediaFileWriter.this.mAudioSource == null || this.bAudioEos) && (MediaFileWriter.this.mVideoSource == null || this.bVideoEos)) {
                        percent = 100;
                    }
                    // Called on the muxing thread, not posted to the event handler.
                    if (MediaFileWriter.this.mOnExportPercentListener != null) {
                        MediaFileWriter.this.mOnExportPercentListener.onPercentChanged(MediaFileWriter.this, percent, MediaFileWriter.this.nCurrentPositionMs);
                    }
                } else {
                    percent = 0;
                }
                Logger.v(MediaFileWriter.this.TAG, "mExportDuration " + MediaFileWriter.this.mExportDuration + " percent " + percent + " encode pts " + MediaFileWriter.this.nCurrentPositionMs);
            }
        }
    }
}
