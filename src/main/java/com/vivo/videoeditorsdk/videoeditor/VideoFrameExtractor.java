/*
 * Decodes the first video track of a file or descriptor with MediaExtractor and MediaCodec,
 * renders each decoded frame through a SurfaceTexture into an offscreen GL texture, and reads it
 * back as YUV or RGBA bytes for a callback. Callers configure it with setDataSource and the
 * setters, then startGetData launches DecodeVideoThread, which owns the EGL context and a Looper
 * whose EventHandler runs seeks, error reports and teardown in order. A worker thread can stream
 * decoded frames through decodeLoop, while seeks land on single timestamps and can walk a time
 * list to collect YUV copies and bitmaps. Decoder threads and onFrameAvailable hand frames to each
 * other through two counters and waits on mFrameLock.
 */
package com.vivo.videoeditorsdk.videoeditor;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.vivo.videoeditorsdk.render.BlendRender;
import com.vivo.videoeditorsdk.render.EGLHolder;
import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.MatrixUtils;

import java.io.FileDescriptor;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Media info is read once in setDataSource. The thread reads the options while it runs, but output
 * size and data format are fixed once it has built its renderer and buffers, so those must be set
 * before startGetData.
 */
public class VideoFrameExtractor {
    private static final String TAG = "VideoFrameExtractor";
    /**
     * Message codes handled by EventHandler on the decode thread's looper; MSG_FRAME_WATCHDOG
     * carries an error code in arg1 and its detail text in obj and ends in onError.
     */
    private static final int MSG_SEEK_POSITION = 1;
    private static final int MSG_STOP = 2;
    private static final int MSG_FRAME_WATCHDOG = 3;
    private static final int MSG_SEEK_SMALL_TO_LARGE = 4;

    /**
     * Output pixel layout; getValue is the int that FastTextureReader.init receives. Nv12AndRgba
     * is what the seek path reports, since it returns YUV bytes together with a separate RGBA
     * buffer.
     */
    public enum DataFormat {
        NV21(0),
        NV12(1),
        RGBA(2),
        Nv12AndRgba(3)
        ;

        private final int value;
        DataFormat(int value)
        {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static DataFormat fromInt(int value) {
            for (DataFormat df : DataFormat.values()) {
                if (df.getValue() == value)
                    return df;
            }
            // Any unknown value falls back to NV12, the same default the no-argument constructor
            // uses.
            return NV12;
        }
    }

    /**
     * onStart, onError(-5), onFinish and the per-frame callbacks run on the decode thread; the
     * end-of-stream onDataCb comes from the worker thread running decodeLoop.
     */
    public interface VideoFrameExtractorCb {
        /**
         * Called once after EGL, decoder and renderer setup, whether or not they succeeded, with
         * the duration in microseconds (0 when the track reports none) and the frame rate (30 when
         * absent).
         */
        void onStart(long duration, int frameRate);
        /**
         * index is the decoded-frame count, or -1 on the seek path; RGBABuffer is non-null only on
         * the seek path; eos is true only for the held-back last frame in EOS-field mode.
         */
        void onDataCb(int index, long timestamp, byte[] YUVBuffer, DataFormat dataFormat, ByteBuffer RGBABuffer, int width, int height, boolean eos);
        /**
         * Receives the extractor's own list objects, which keep growing until a new run at
         * position 0 clears them.
         */
        void onDataCbForBmpAndYuv(ArrayList<byte[]> YUVBufferList, ArrayList<Bitmap> bitmapList);
        /**
         * error is an ErrorCode value, 52 for a decoder creation failure, or -5 when no extractor
         * exists.
         */
        void onError(int error, String detail);
        /**
         * Called after release quits the looper; it is not called when run returns early for a
         * missing extractor.
         */
        void onFinish();
    }

    private String mFilePath;
    private MediaExtractor mMediaExtractor;
    private MediaFormat mVideoTrackFormat;
    private DecodeVideoThread mThread;
    private int mVideoTrackIndex;
    private long mVideoDuration;
    private int mVideoDisplayWidth;
    private int mVideoDisplayHeight;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoRotation;
    private int mOutputImageWidth;
    private int mOutputImageHeight;
    private int mFrameGap;
    /**
     * Computed as 1000 / frame rate with integer division, so 30 fps gives 33; half of it, in
     * microseconds, is the tolerance for matching a seek target.
     */
    private long mInterFrameTime;   // ms
    private int mFrameRate;
    /**
     * Target times in microseconds, compared with presentationTimeUs; when non-null, the seek path
     * collects frames instead of reporting each one. This is the caller's own list object, and
     * release clears it.
     */
    private ArrayList<Long> mTimeList;
    private DataFormat mDataFormat;
    /**
     * 1 for full range and 0 for limited; passed with mColorStandard to FastTextureReader for the
     * RGB-to-YUV conversion.
     */
    private int mColorRange;
    /**
     * 0 selects BT.601 and 1 selects BT.709.
     */
    private int mColorStandard;
    private boolean mDecodeBlock;
    private boolean mCallbackWithEosField;
    /**
     * Number of time-list frames collected so far, which is also the index of the next target that
     * seekLoop seeks to.
     */
    private int mSeekTimeListPosition;
    private volatile boolean mSeekFromSmallToLarge;
    /**
     * Holds one frame back in EOS-field mode so that the frame delivered last can carry eos =
     * true.
     */
    private byte[] mPreFrameData;
    private long mPreFrameDataTimestamp;
    /**
     * Accumulates one YUV copy and one bitmap per collected time-list frame, in capture order.
     */
    private ArrayList<byte[]> mYuvList;
    private ArrayList<Bitmap> mBitmapList;
    private VideoFrameExtractorCb mVideoFrameExtractorCb;
    public VideoFrameExtractor() {
        this(DataFormat.NV12);
    }

    /**
     * mOutputImageWidth -1 is the sentinel that initMediaInfo replaces with the video size; the
     * other values are fallbacks for format keys the track may lack.
     */
    public VideoFrameExtractor(DataFormat dataFormat) {
        mVideoTrackIndex = -1;
        mVideoRotation = 0;
        mOutputImageWidth = -1;
        mOutputImageHeight = -1;
        mFrameGap = 0;
        mInterFrameTime = 10;   // default 10ms
        mFrameRate = 30;
        mDataFormat = dataFormat;
        mColorRange = 1;        // default full
        mColorStandard = 0;     // default 601
        mDecodeBlock = false;
        mCallbackWithEosField = false;
        mSeekTimeListPosition = 0;
        mSeekFromSmallToLarge = false;
        mPreFrameData = null;
        mPreFrameDataTimestamp = -1;
        mYuvList = new ArrayList<>();
        mBitmapList = new ArrayList<>();
        mVideoFrameExtractorCb = null;
        Logger.i(TAG, "VideoEditorSDK Version: v4.14.1.0, SDKBuildInfo: master#a9eddf2c1@2026-08-04_20:37:48");
    }

    /**
     * Returns 0 when a video track was found and selected, -3 when the source has no video track,
     * and -1 when opening or parsing throws. A frame rate of 0 makes the division in initMediaInfo
     * throw, which also ends in -1.
     */
    public int setDataSource(String filePath) {
        Logger.i(TAG, "setDataSource filePath = " + filePath);
        mFilePath = filePath;
        try {
            mMediaExtractor = new MediaExtractor();
            mMediaExtractor.setDataSource(mFilePath);

            // Must run before initMediaInfo, because it sets the track index and format that
            // initMediaInfo reads.
            initMediaTrack();
            return initMediaInfo();
        } catch (Exception e) {
            Logger.e(TAG, "setDataSource filePath="+ filePath + " e = " + e);
            try {
                // The half-opened extractor is released and nulled, so run later reports
                // onError(-5) instead of decoding.
                mMediaExtractor.release();
            } catch (Exception e1) {
                Logger.w(TAG, "setDataSource release exception " + e1);
            }
            mMediaExtractor = null;
            return -1;
        }
    }

    /**
     * Same flow and return codes as the path overload; the caller keeps ownership of the
     * descriptor.
     */
    public int setDataSource(FileDescriptor fileDescriptor) {
        Logger.i(TAG, "setDataSource fileDescriptor = " + fileDescriptor);
        try {
            mMediaExtractor = new MediaExtractor();
            mMediaExtractor.setDataSource(fileDescriptor);

            initMediaTrack();
            return initMediaInfo();
        } catch (Exception e) {
            Logger.e(TAG, "setDataSource fileDescriptor = " + fileDescriptor + " e = " + e);
            try {
                mMediaExtractor.release();
            } catch (Exception e1) {
                Logger.w(TAG, "setDataSource release exception " + e1);
            }
            mMediaExtractor = null;
            return -1;
        }
    }

    // output size, defaults to the video size
    public void setOutputSize(int width, int height) {
        // These sizes set the FBO texture and the readback buffers, which the thread allocates
        // once, so change them before startGetData. Calling this before setDataSource keeps the
        // value, because initMediaInfo only applies the default while the width is still -1.
        mOutputImageWidth = width;
        mOutputImageHeight = height;
    }

    // get one frame per frameGap
    public void setFrameGap(int frameGap) {
        // Trace for frameGap 2: frame 0 is rendered, frames 1 and 2 are dropped, frame 3 is
        // rendered, and so on, so one of every frameGap + 1 decoded frames reaches the callback; 0
        // renders every frame.
        mFrameGap = frameGap;
    }

    public void setDataFormat(DataFormat dataFormat) {
        mDataFormat = dataFormat;
    }

    // If set to true, block the decoder after obtaining the frame every time.
    // When calling decodeNextFrame, unblock to continue decoding
    public void setDecodeBlock(boolean decodeBlock) {
        // In block mode decodeBlock waits with no timeout, so each delivered frame needs
        // decodeNextFrame or setStop before decoding moves on.
        mDecodeBlock = decodeBlock;
    }

    /**
     * When true, each frame is delivered when the next one arrives, and the last one is delivered
     * with eos true at end of stream.
     */
    public void setCallBackWithEosField(boolean callbackWithEosField) {
        mCallbackWithEosField = callbackWithEosField;
    }

    // start play thread
    public void startGetData(boolean bySeek) {
        // Only the first call creates a thread and mThread is never reset, so later calls do
        // nothing. bySeek false makes run start decodeLoop; true leaves decoding to seekTo or a
        // time list.
        Logger.i(TAG, " startGetData bySeek = " + bySeek);
        if (mThread == null) {
            mThread = new DecodeVideoThread(!bySeek);
            mThread.start();
        }
    }

    // frames at these timestamps are delivered as YUV data and bitmaps
    public void setTimeListNv21AndBmp(ArrayList<Long> timeList) {
        // Restarting at position 0 makes the first seekLoop call clear the collected YUV and
        // bitmap lists. The list is read when run starts, so set it before startGetData.
        mSeekTimeListPosition = 0;
        mTimeList = timeList;
    }

    /**
     * With a time list, true makes run collect every target in one forward decode pass on a worker
     * thread instead of one seek per timestamp. The list should ascend, because the pass ends once
     * a frame reaches the last entry.
     */
    public void setSeekFromSmallToLarge(boolean seekFromSmallToLarge) {
        mSeekFromSmallToLarge = seekFromSmallToLarge;
    }

    public void setVideoFrameExtractorCb(VideoFrameExtractorCb videoFrameExtractorCb) {
        mVideoFrameExtractorCb = videoFrameExtractorCb;
    }

    // get next frame
    public void decodeNextFrame() {
        Logger.i(TAG, "mThread.decodeNextFrame");
        // Requires startGetData first, since mThread is used here without a null check.
        mThread.decodeNextFrame();
    }

    /**
     * Time is in microseconds and is matched against presentationTimeUs; calls made before
     * startGetData are dropped.
     */
    public void seekTo(long seekTimeUs) {
        if (mThread != null) {
            mThread.seekTo(seekTimeUs);
        }
    }

    // stop play thread
    public void stop() {
        // Returns at once; the thread releases its resources on its looper and then calls
        // onFinish.
        if (mThread != null) {
            Logger.i(TAG, "stop");
            mThread.setStop();
        }
    }

    /**
     * Fails with -3 unless initMediaTrack found a video track. Otherwise it reads each format key,
     * keeps the constructor defaults for missing ones, and selects the track so that
     * readSampleData returns its samples.
     */
    private int initMediaInfo() {
        if (mVideoTrackIndex != -1 && mVideoTrackFormat != null) {
            if (mVideoTrackFormat.containsKey(MediaFormat.KEY_DURATION)) {
                mVideoDuration = mVideoTrackFormat.getLong(MediaFormat.KEY_DURATION);
            } else {
                Logger.w(TAG, "initMediaInfo not contains KEY_DURATION");
            }

            if (mVideoTrackFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                mFrameRate = mVideoTrackFormat.getInteger(MediaFormat.KEY_FRAME_RATE, 30);
                // Integer division: 30 fps gives 33 ms and 60 fps gives 16 ms.
                mInterFrameTime = 1000/mFrameRate;
            } else {
                Logger.e(TAG, "initMediaInfo not contains KEY_FRAME_RATE");
            }

            if (mVideoTrackFormat.containsKey(MediaFormat.KEY_WIDTH)) {
                mVideoWidth = mVideoTrackFormat.getInteger(MediaFormat.KEY_WIDTH);
            } else {
                Logger.w(TAG, "not contains KEY_WIDTH");
            }
            if (mVideoTrackFormat.containsKey(MediaFormat.KEY_HEIGHT)) {
                mVideoHeight = mVideoTrackFormat.getInteger(MediaFormat.KEY_HEIGHT);
            } else {
                Logger.w(TAG, "not contains KEY_HEIGHT");
            }
            if (mVideoTrackFormat.containsKey(MediaFormat.KEY_COLOR_RANGE)) {
                mColorRange = mVideoTrackFormat.getInteger(MediaFormat.KEY_COLOR_RANGE, 1);
                Logger.i(TAG, "initMediaInfo mColorRange = " + mColorRange);
                // A KEY_COLOR_RANGE of 1 is MediaFormat's full range; every other value is treated
                // as limited.
                if (mColorRange == 1) {
                    mColorRange = 1;
                    Logger.i(TAG, "initMediaInfo mColorRange full");
                } else {
                    mColorRange = 0;
                    Logger.i(TAG, "initMediaInfo mColorRange limited");
                }
            } else {
                Logger.w(TAG, "not contains KEY_COLOR_RANGE");
            }
            if (mVideoTrackFormat.containsKey(MediaFormat.KEY_COLOR_STANDARD)) {
                mColorStandard = mVideoTrackFormat.getInteger(MediaFormat.KEY_COLOR_STANDARD, 1);
                Logger.i(TAG, "initMediaInfo mColorStandard = " + mColorStandard);
                // Only the two BT.601 standards map to 0; BT.709, BT.2020 and any other value map
                // to 1.
                if (mColorStandard != MediaFormat.COLOR_STANDARD_BT601_NTSC && mColorStandard != MediaFormat.COLOR_STANDARD_BT601_PAL) {
                    mColorStandard = 1;
                    Logger.i(TAG, "initMediaInfo mColorStandard 709");
                } else {
                    /* BT601 BT470BG  BT601 SMPTE_170M */
                    mColorStandard = 0;
                    Logger.i(TAG, "initMediaInfo mColorStandard 601");
                }
            } else {
                Logger.w(TAG, "not contains KEY_COLOR_STANDARD");
            }

            // use display-width and display-height if exist, scaled so the longer side is at most 7680 and kept even
            mVideoDisplayWidth = mVideoWidth;
            // Display size starts as the coded size and is only replaced when both display keys
            // are positive.
            mVideoDisplayHeight = mVideoHeight;
            if (mVideoTrackFormat.containsKey("display-width")
                    && mVideoTrackFormat.containsKey("display-height")) {
                int disPlayWidth = mVideoTrackFormat.getInteger("display-width");
                int disPlayHeight = mVideoTrackFormat.getInteger("display-height");
                if (disPlayWidth > 0 && disPlayHeight > 0) {
                    mVideoDisplayWidth = disPlayWidth;
                    mVideoDisplayHeight = disPlayHeight;
                    // The longer side is capped at 7680 and both sides are rounded down to even.
                    // Example: 1921x1081 gives scale 1 and becomes 1920x1080; 8192x4320 scales by
                    // 7680/8192 = 0.9375 to 7680x4050.
                    int maxDim = Math.max(mVideoDisplayWidth, mVideoDisplayHeight);
                    float scale = (float) Math.min(maxDim, 7680) / (float) maxDim;
                    mVideoDisplayWidth = Math.round((float)mVideoDisplayWidth * scale) / 2 * 2;
                    mVideoDisplayHeight = Math.round((float)mVideoDisplayHeight * scale) / 2 * 2;
                    Logger.i(TAG, "initMediaInfo mVideoDisplayWidth = " + mVideoDisplayWidth
                            + " mVideoDisplayHeight = " + mVideoDisplayHeight);
                }
            }

            if (mVideoTrackFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                mVideoRotation = mVideoTrackFormat.getInteger(MediaFormat.KEY_ROTATION);
                // For 90 and 270 the coded and display sizes are both swapped, so a 1920x1080
                // track with rotation 90 reports 1080x1920.
                if (mVideoRotation == 90 || mVideoRotation == 270) {
                    int tmp = mVideoWidth;
                    mVideoWidth = mVideoHeight;
                    mVideoHeight = tmp;
                    tmp = mVideoDisplayWidth;
                    mVideoDisplayWidth = mVideoDisplayHeight;
                    mVideoDisplayHeight = tmp;
                }
            } else {
                Logger.w(TAG, "initMediaInfo not contains KEY_ROTATION");
            }

            // Only the width is checked against the -1 sentinel; the default output is the rotated
            // coded size, not the display size.
            if (mOutputImageWidth == -1) {
                mOutputImageWidth = mVideoWidth;
                mOutputImageHeight = mVideoHeight;
            }

            // Without this selection readSampleData returns no samples from the track, and the
            // decode and seek loops would hit end of stream at once.
            mMediaExtractor.selectTrack(mVideoTrackIndex);

            return 0;
        }
        Logger.e(TAG, "initMediaInfo error: mVideoTrackIndex == -1 or mVideoTrackFormat == null");
        return -3;
    }

    /**
     * Picks the first track whose MIME type starts with "video/"; the break keeps later video
     * tracks from replacing it, and mVideoTrackIndex stays -1 when none matches.
     */
    private int initMediaTrack() {
        int trackCount = mMediaExtractor.getTrackCount();
        Logger.i(TAG, "setDataSource track number: " + trackCount);
        for (int index = 0; index < trackCount; index++) {
            MediaFormat format = mMediaExtractor.getTrackFormat(index);
            String mime = format.getString(MediaFormat.KEY_MIME);
            Logger.i(TAG, "setDataSource track format: " + mime);
            if (!TextUtils.isEmpty(mime)) {
                if (mime.startsWith("video/")) {
                    mVideoTrackIndex = index;
                    mVideoTrackFormat = format;
                    break;
                }
            }
        }

        return trackCount;
    }

    /**
     * run sets up and then loops on this thread; onFrameAvailable, seekToDecoder and release all
     * run on that looper because the SurfaceTexture listener and EventHandler are bound to it.
     * decodeLoop and seekFromSmallToLarge run on their own worker threads and coordinate with it
     * through mFrameLock.
     */
    public class DecodeVideoThread extends Thread implements SurfaceTexture.OnFrameAvailableListener {
        private static final String TAG_THREAD = TAG + "_DecodeThread";
        private MediaCodec mDecoder;
        private Surface mCodecSurface;

        private EGLHolder mEGLHolder;
        private BlendRender mBlendRender;
        private FastTextureReader mFastTextureReader;
        private SurfaceTexture mSurfaceTexture;
        /**
         * The SurfaceTexture transform multiplied by MatrixUtils.MatrixFlipV, recomputed for every
         * frame before drawing into the FBO.
         */
        private final float[] mTexMatrix = new float[16];
        private final float[] mSurfaceTexMatrix = new float[16];
        private int mOesTex;

        /**
         * Written by setStop and on end of stream; read by the decode loops and by
         * onFrameAvailable.
         */
        private volatile boolean mStop;
        /**
         * Guarded by mFrameLock; true from a posted seek until onFrameAvailable handles the frame
         * that seek rendered.
         */
        private boolean mSeeking;
        /**
         * Set only by setStop; it suppresses callbacks and ends the seek loops, unlike mStop,
         * which end of stream also sets.
         */
        private volatile boolean mInterrupt;
        /**
         * Newest seek requested while another was running, or -1 when none is waiting; only the
         * newest is kept.
         */
        private long mIntentSeekTime;
        /**
         * Target of the running seek in microseconds, or -1 when idle; seekToDecoder reads it
         * instead of the message payload.
         */
        private long mSeekingTime;
        private boolean mStartMethodNotSeek;

        private volatile EventHandler mEventHandler;

        /**
         * Set when a frame has been rendered and not yet consumed; seekFromSmallToLarge waits on
         * it before rendering another frame.
         */
        private volatile boolean mFrameAvailable;
        private final Object mFrameLock = new Object();
        /**
         * decodeLoop notifies on this when it exits, so release can stop the decoder without
         * waiting its full 50 ms.
         */
        private final Object mReleaseLock = new Object();
        private final int[] mFboTextureId = new int[1];

        /**
         * A rendered frame raises mFrameDecodeOutCount; it counts as consumed once
         * mFrameAvailableCount catches up, via onFrameAvailable, decodeNextFrame or a dropped
         * frame. decodeBlock waits while mFrameAvailableCount is behind.
         */
        private int mFrameDecodeOutCount;
        private int mFrameAvailableCount;

        // frame data read back from the FBO
        private byte[] mReaderData;
        private ByteBuffer mRgbaData;
        /**
         * Starts at -1 so that the first decoded output turns it into 0 and is always rendered
         * when a frame gap is set.
         */
        private int mPrepareRenderFrame;
        /**
         * Frames dropped since the last rendered one; when it reaches mFrameGap the next frame is
         * rendered.
         */
        private int mCurrentNoRenderCount;
        /**
         * Set once the end-of-stream input buffer has been queued; seekTo clears it so input can
         * resume after a seek.
         */
        private boolean mEos;

        /**
         * True while one of the decode or seek loops is feeding the codec; release waits briefly
         * when it is set.
         */
        private volatile boolean mDecodeLooping;

        /**
         * Looper of this thread; release quits it, which ends run.
         */
        private Looper mLooper;

        /**
         * startMethodNotSeek true streams frames through decodeLoop; false leaves decoding to
         * seeks.
         */
        public DecodeVideoThread(boolean startMethodNotSeek) {
            mStop = false;
            mInterrupt = false;
            mSeeking = false;
            mIntentSeekTime = -1;
            mSeekingTime = -1;
            mStartMethodNotSeek = true;
            mFrameAvailable = false;
            mReaderData = null;
            mRgbaData = null;
            mPrepareRenderFrame = -1;
            mCurrentNoRenderCount = 0;
            mFrameDecodeOutCount = 0;
            mFrameAvailableCount = 0;
            mEos = false;
            mStartMethodNotSeek = startMethodNotSeek;
            mDecodeLooping = true;
        }

        /**
         * Streams the track in order on a worker thread. Each pass queues one sample, then drains
         * outputs, waiting in decodeBlock before each one so that at most one rendered frame is
         * waiting for onFrameAvailable. It ends on setStop, on end of stream, or on a released
         * decoder; errors become MSG_FRAME_WATCHDOG.
         */
        private void decodeLoop() {
            try {
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                Logger.i(TAG_THREAD, "decodeLoop start");
                mDecodeLooping = true;
                // Local so this loop stops queueing input after its own end-of-stream buffer.
                boolean sawInputEOS = false;
                while (!mStop) {
                    // Read once per pass into a local so the whole pass uses a single decoder
                    // reference.
                    MediaCodec decoder = mDecoder;
                    if (decoder == null) {
                        Logger.w(TAG_THREAD, "Decoder is already released, breaking loop.");
                        break;
                    }

                    if (!sawInputEOS) {
                        // The 1 ms timeouts keep the loop switching between input and output
                        // without stalling on either side.
                        int inputBufferIndex = decoder.dequeueInputBuffer(1000);
                        if (inputBufferIndex >= 0) {
                            ByteBuffer inputBuffer = decoder.getInputBuffer(inputBufferIndex);
                            int sampleSize = mMediaExtractor.readSampleData(inputBuffer, 0);
                            if (sampleSize < 0) {
                                decoder.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                sawInputEOS = true;
                                mEos = true;
                            } else {
                                // set presentation time
                                decoder.queueInputBuffer(inputBufferIndex, 0, sampleSize, mMediaExtractor.getSampleTime(), 0);
                                // Advance only after queueing, so the next pass reads the
                                // following sample.
                                mMediaExtractor.advance();
                            }
                        }
                    }


                    int outputBufferIndex = decoder.dequeueOutputBuffer(bufferInfo, 1000);
                    while (outputBufferIndex >= 0 && !mStop) {
                        // A true return means setStop arrived while this thread was waiting for
                        // the previous frame to be consumed.
                        if (decodeBlock()) {
                            break;
                        }

                        if (mFrameGap > 0) {
                            mPrepareRenderFrame++;
                            // Counts as 0 only for the first output, which is always rendered and
                            // starts the gap count.
                            if (mPrepareRenderFrame == 0) {
                                decoder.releaseOutputBuffer(outputBufferIndex, true);
                                mCurrentNoRenderCount = 0;
                                mFrameDecodeOutCount++;
                            } else {
                                // After mFrameGap dropped frames the next one is rendered. Example
                                // with gap 1: render, drop, render, drop.
                                if (mCurrentNoRenderCount == mFrameGap) {
                                    decoder.releaseOutputBuffer(outputBufferIndex, true);
                                    mCurrentNoRenderCount = 0;
                                } else {
                                    // A dropped frame produces no onFrameAvailable, so it is
                                    // counted as consumed here; both counters rise and decodeBlock
                                    // does not wait for it.
                                    decoder.releaseOutputBuffer(outputBufferIndex, false);
                                    mCurrentNoRenderCount++;
                                    mFrameAvailableCount++;
                                }
                                mFrameDecodeOutCount++;
                            }
                        } else {
                            decoder.releaseOutputBuffer(outputBufferIndex, true);
                            mFrameDecodeOutCount++;
                        }
                        outputBufferIndex = decoder.dequeueOutputBuffer(bufferInfo, 1000);
                        // Stops the drain if setStop arrived during the wait for the frame just
                        // rendered.
                        if (outputBufferIndex >= 0 && decodeBlock()) {
                            break;
                        }
                    }

                    // Checks the flags of the last dequeued output. End of stream stops the loop
                    // and posts MSG_STOP, which runs release on the looper.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Logger.i(TAG_THREAD, "decodeLoop decode EOS" + " mCallbackWithEosField = " + mCallbackWithEosField);
                        mStop = true;
                        mEos = true;

                        // Delivers the frame still held in mPreFrameData with eos true; its index
                        // is one less than the decoded count, as for every held-back frame.
                        if (mCallbackWithEosField && mVideoFrameExtractorCb != null && !mInterrupt) {
                            mVideoFrameExtractorCb.onDataCb(mFrameDecodeOutCount-1, mPreFrameDataTimestamp, mPreFrameData, mDataFormat, null,
                                    mOutputImageWidth, mOutputImageHeight, true);
                        }
                        mEventHandler.sendEmptyMessage(MSG_STOP);

                        break;
                    }
                }
                // Cleared before notifying so that release, once woken, sees the loop has ended.
                mDecodeLooping = false;
                synchronized (mReleaseLock) {
                    mReleaseLock.notifyAll();
                }
                Logger.i(TAG_THREAD, "decodeLoop finish");
            } catch (Exception e) {
                Logger.e(TAG_THREAD, "decodeLoop error: " + e.getMessage());
                // Read into a local because release can null mEventHandler on the looper thread at
                // any time.
                EventHandler handler = mEventHandler;
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_FRAME_WATCHDOG;
                    msg.arg1 = ErrorCode.CODEC_DECODE.getValue();
                    msg.obj = "decode fail: " + e;
                    handler.sendMessage(msg);
                }
            }
        }

        /**
         * Requires setupEGL first, because the decoder is configured to render into mCodecSurface.
         * On failure the decoder is released, nulled and an error is posted, and the method
         * returns false.
         */
        private boolean setupDecoder() {
            try {
                String mime = mVideoTrackFormat.getString(MediaFormat.KEY_MIME);
                mDecoder = MediaCodec.createDecoderByType(mime);
                mDecoder.configure(mVideoTrackFormat, mCodecSurface, null, 0);
                mDecoder.start();
                Logger.i(TAG_THREAD, "setupDecoder, mDecoder.start()");
                return true;
            } catch (Exception e) {
                if (mDecoder != null) {
                    try {
                        mDecoder.release();
                    } catch (Exception e1) {
                        Logger.w(TAG_THREAD, "release decoder error: " + e1);
                    }
                    mDecoder = null;
                }
                Logger.e(TAG_THREAD, "setupDecoder error: " + e);
                // arg1 carries 52 as the error code reported through onError.
                Message msg = mEventHandler.obtainMessage();
                msg.what = MSG_FRAME_WATCHDOG;
                msg.arg1 = 52;
                msg.obj = "create decoder fail: " + e;
                mEventHandler.sendMessage(msg);
            }
            return false;
        }

        /**
         * Rewinds first because copyPixelsFromBuffer reads from the current position. Copies the
         * buffer as ARGB_8888, so it must hold at least width * height * 4 bytes.
         */
        private Bitmap createBitmapFromRGBA(ByteBuffer buf, int width, int height) {
            Bitmap mImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            buf.rewind();
            mImage.copyPixelsFromBuffer(buf);
            return mImage;
        }

        private void setupEGL() {
            try {
                mEGLHolder = EGLHolder.createEGLHolder();
                // A 1x1 pbuffer is enough to make a context current; frames are drawn into the FBO
                // texture, not into this surface.
                mEGLHolder.createPBufferSurface(1, 1);
                mEGLHolder.makeCurrent(mEGLHolder.getPBufferSurface());

                mOesTex = GlUtil.createOESTexture();
                Logger.i(TAG, " mOesTex = " + mOesTex);
                mSurfaceTexture = new SurfaceTexture(mOesTex);
                // Binding the listener to mEventHandler makes onFrameAvailable run on this looper
                // thread, where the EGL context is current.
                mSurfaceTexture.setOnFrameAvailableListener(this, mEventHandler);
                mCodecSurface = new Surface(mSurfaceTexture);
            } catch (Exception e) {
                Message msg = mEventHandler.obtainMessage();
                msg.what = MSG_FRAME_WATCHDOG;
                msg.arg1 = ErrorCode.PLAY_RENDER_MAKE_EGL_HOLDER_FAILED.getValue();
                msg.obj = "setupEGL fail: " + e;
                mEventHandler.sendMessage(msg);
            }
        }

        /**
         * Sizes are fixed from the output size at this point, so later setOutputSize calls do not
         * resize the FBO or the reader.
         */
        private void setupRender() {
            try {
                GlUtil.initTexture(mOutputImageWidth, mOutputImageHeight, mFboTextureId, GLES20.GL_TEXTURE_2D);
                if (mBlendRender == null) {
                    mBlendRender = new BlendRender(true);
                }

                if (mFastTextureReader == null) {
                    mFastTextureReader = new FastTextureReader();
                    // Passes the format's int value so that the reader matches the selected
                    // layout.
                    mFastTextureReader.init(mOutputImageWidth, mOutputImageHeight, mDataFormat.getValue());
                }
            } catch (Exception e) {
                Message msg = mEventHandler.obtainMessage();
                msg.what = MSG_FRAME_WATCHDOG;
                msg.arg1 = ErrorCode.RENDERER_INIT.getValue();
                msg.obj = "setupRender fail: " + e;
                mEventHandler.sendMessage(msg);
            }
        }

        /**
         * Waits only while a rendered frame has not been consumed; outside block mode the wait
         * lasts at most 50 ms. After any wake-up the counters are made equal, so a timed-out wait
         * does not stall later frames. It returns mStop only after a wait; otherwise it returns
         * false.
         */
        private boolean decodeBlock() {
            boolean stop = false;
            synchronized (mFrameLock) {
                if (mFrameAvailableCount < mFrameDecodeOutCount) {
                    try {
                        Logger.i(TAG_THREAD, "decodeBlock: frameLock wait");
                        // onFrameAvailable normally notifies; the 50 ms cap keeps decoding going
                        // when it does not, for example when it returns early because mInterrupt
                        // is set.
                        if (!mDecodeBlock) {
                            mFrameLock.wait(50);
                        } else {
                            mFrameLock.wait();
                        }
                        mFrameAvailableCount = mFrameDecodeOutCount;
                        stop = mStop;
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag that wait cleared, so callers can still see
                        // it.
                        Thread.currentThread().interrupt();
                        Logger.i(TAG_THREAD, "decodeBlock error: " + e.getMessage());
                    }
                }
            }

            return stop;
        }

        /**
         * Runs on the looper through MSG_SEEK_POSITION and decodes from the key frame before
         * mSeekingTime until one output falls within tolerance, then renders only that one.
         * Because onFrameAvailable shares this looper, the frame callback runs only after this
         * method returns.
         */
        private void seekToDecoder() {
            try {
                boolean find = false;
                // Flushes in plain seek mode, and once at least one time-list frame has been
                // captured. Otherwise, at position 0 the decoder is used as it is.
                if (mSeekTimeListPosition != 0 || (mTimeList == null && !mStartMethodNotSeek)) {
                    // flush discards queued input and output, so frames decoded for an earlier
                    // position cannot match the new target.
                    mDecoder.flush();
                }

                Logger.i(TAG_THREAD, "seekToDecoder mSeekingTime = " + mSeekingTime);
                // Decoding has to begin at a sync frame; the frames between it and the target are
                // decoded and then discarded below.
                mMediaExtractor.seekTo(mSeekingTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                mDecodeLooping = true;
                // Ends on a match, on end of stream, or when setStop sets mInterrupt.
                while (!find && !mInterrupt) {
                    // seekTo cleared mEos, so input resumes even after an earlier end of stream.
                    if (!mEos) {
                        int inputBufferIndex = mDecoder.dequeueInputBuffer(1000);
                        if (inputBufferIndex >= 0) {
                            ByteBuffer inputBuffer = mDecoder.getInputBuffer(inputBufferIndex);
                            int sampleSize = mMediaExtractor.readSampleData(inputBuffer, 0);
                            Logger.i(TAG_THREAD, "time = " + mMediaExtractor.getSampleTime() + ", size = " + sampleSize);
                            if (sampleSize < 0) {
                                mDecoder.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                mEos = true;
                            } else {
                                // set presentation time
                                mDecoder.queueInputBuffer(inputBufferIndex, 0, sampleSize, mMediaExtractor.getSampleTime(), 0);
                                mMediaExtractor.advance();
                            }
                        }
                    }

                    // 2.5 ms output timeout, longer than the input timeout.
                    int outputBufferIndex = mDecoder.dequeueOutputBuffer(bufferInfo, 2500);
                    while (outputBufferIndex >= 0 && !mInterrupt) {
                        // Tolerance is mInterFrameTime / 2 * 1000 microseconds with integer
                        // division. At 30 fps, 33 / 2 = 16 gives 16000 us, so a frame at 1,010,000
                        // matches a target of 1,000,000.
                        if (Math.abs(mSeekingTime - bufferInfo.presentationTimeUs) < (mInterFrameTime / 2 * 1000)) {
                            mDecoder.releaseOutputBuffer(outputBufferIndex, true);
                            find = true;
                            break;
                        } else {
                            // Frames that do not match are released without rendering, so they
                            // never reach onFrameAvailable.
                            mDecoder.releaseOutputBuffer(outputBufferIndex, false);
                        }

                        outputBufferIndex = mDecoder.dequeueOutputBuffer(bufferInfo, 2500);
                    }

                    // End of stream ends the search without a matching frame being rendered.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Logger.i(TAG_THREAD, "seek decode EOS");
                        mEos = true;
                        find = true;
                    }
                }
                mDecodeLooping = false;
            } catch (Exception e) {
                Message msg = mEventHandler.obtainMessage();
                msg.what = MSG_FRAME_WATCHDOG;
                msg.arg1 = ErrorCode.CODEC_DECODE.getValue();
                msg.obj = "seek decode fail: " + e;
                mEventHandler.sendMessage(msg);
            }
        }

        /**
         * One forward decode pass on a worker thread that renders each output within tolerance of
         * the current list target and then moves to the next target. Before rendering it waits
         * until onFrameAvailable has consumed the previous frame. The pass ends on the last entry,
         * on end of stream or on setStop.
         */
        private void seekFromSmallToLarge() {
            try {
                // Reset so input is queued again even if an earlier decode reached end of stream.
                mEos = false;
                boolean eos = false;
                int position = 0;
                // The list must be non-empty; an empty list throws here and is reported through
                // onError as a decode error.
                long currentTime = mTimeList.get(position);
                Logger.i(TAG_THREAD, "seekFromSmallToLarge currentTime = " + currentTime);
                mMediaExtractor.seekTo(mSeekingTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                mDecodeLooping = true;
                while (!eos && !mInterrupt) {
                    if (!mEos) {
                        int inputBufferIndex = mDecoder.dequeueInputBuffer(1000);
                        if (inputBufferIndex >= 0) {
                            ByteBuffer inputBuffer = mDecoder.getInputBuffer(inputBufferIndex);
                            int sampleSize = mMediaExtractor.readSampleData(inputBuffer, 0);
                            if (sampleSize < 0) {
                                mDecoder.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                mEos = true;
                            } else {
                                // set presentation time
                                mDecoder.queueInputBuffer(inputBufferIndex, 0, sampleSize, mMediaExtractor.getSampleTime(), 0);
                                mMediaExtractor.advance();
                            }
                        }
                    }

                    int outputBufferIndex = mDecoder.dequeueOutputBuffer(bufferInfo, 1000);
                    while (outputBufferIndex >= 0 && !mInterrupt) {
                        // onFrameAvailable clears mFrameAvailable and notifies once it has
                        // collected the frame; the 600 ms cap lets the pass continue if that
                        // notification never comes.
                        synchronized (mFrameLock) {
                            if (mFrameAvailable) {
                                try {
                                    mFrameLock.wait(600);

                                    // Leaves only the output drain; the outer loop then stops
                                    // because setStop also sets mInterrupt.
                                    if (mStop) {
                                        break;
                                    }
                                } catch (InterruptedException e) {
                                    Thread.currentThread().interrupt();
                                    Logger.i(TAG_THREAD, "seekFromSmallToLarge error: " + e.getMessage());
                                }
                            }
                        }
                        // Same half-frame tolerance as seekToDecoder, applied to the current
                        // target instead of mSeekingTime.
                        if (Math.abs(currentTime - bufferInfo.presentationTimeUs) < (mInterFrameTime / 2 * 1000)) {
                            // Set before rendering so that the next output waits until this frame
                            // has been collected.
                            mFrameAvailable = true;
                            mDecoder.releaseOutputBuffer(outputBufferIndex, true);
                            position++;
                            // After the last target, currentTime stays at the last entry.
                            if (position < mTimeList.size()) {
                                currentTime = mTimeList.get(position);
                            }
                        } else {
                            mDecoder.releaseOutputBuffer(outputBufferIndex, false);
                        }

                        // The pass ends once any output reaches the last entry, matched or not. A
                        // target that no frame came within tolerance of is passed over, and
                        // onDataCbForBmpAndYuv only fires when the collected count equals the list
                        // size.
                        if (bufferInfo.presentationTimeUs >= mTimeList.get(mTimeList.size() - 1)) {
                            Logger.i(TAG_THREAD, "seekFromSmallToLarge eos, time = " + bufferInfo.presentationTimeUs);
                            eos = true;
                            break;
                        }
                        outputBufferIndex = mDecoder.dequeueOutputBuffer(bufferInfo, 1000);
                    }

                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Logger.i(TAG_THREAD, "seekFromSmallToLarge seek decode EOS");
                        mEos = true;
                        eos = true;
                    }
                }
                mDecodeLooping = false;
            } catch (Exception e) {
                Message msg = mEventHandler.obtainMessage();
                msg.what = MSG_FRAME_WATCHDOG;
                msg.arg1 = ErrorCode.CODEC_DECODE.getValue();
                msg.obj = "seekFromSmallToLarge seek decode fail: " + e;
                mEventHandler.sendMessage(msg);
            }
        }

        /**
         * Position 0 starts a new collection, so both result lists are cleared first.
         */
        private void seekLoop(int position) {
            if (position == 0) {
                mYuvList.clear();
                mBitmapList.clear();
            }
            Logger.i(TAG_THREAD, "seekLoop time = " + mTimeList.get(position) + ", position = " + position);
            // onFrameAvailable clears mSeeking and mSeekingTime before calling this, so the next
            // target is posted at once instead of waiting in mIntentSeekTime.
            seekTo(mTimeList.get(position));
        }

        /**
         * Runs on the looper through MSG_STOP. It tears down the decoder, extractor, surfaces, GL
         * objects and EGL, then quits the looper so that run can call onFinish.
         */
        private void release() {
            Logger.i(TAG_THREAD, "release");
            // Gives a running decode loop up to 50 ms to leave before the decoder it uses is
            // stopped.
            if (mDecodeLooping) {
                synchronized (mReleaseLock) {
                    try {
                        Logger.i(TAG_THREAD, "mDecoder.stop() wait 50ms");
                        mReleaseLock.wait(50);
                    } catch (Exception e) {
                        Logger.i(TAG, " error e = " + e.getMessage().toString());
                    }
                }
            }
            mSeekTimeListPosition = 0;
            // This clears the caller's own list object, because setTimeListNv21AndBmp stores the
            // reference it receives.
            if (mTimeList != null) {
                mTimeList.clear();
                mTimeList = null;
            }

            if (mEventHandler != null) {
                // Drops pending seeks and errors queued behind this stop.
                mEventHandler.removeCallbacksAndMessages(null);
                mEventHandler = null;
            }

            if (mDecoder != null) {
                Logger.i(TAG_THREAD, "mDecoder.stop()");
                mDecoder.stop();
                mDecoder.release();
                mDecoder = null;
            }

            if (mMediaExtractor != null) {
                mMediaExtractor.release();
                mMediaExtractor = null;
            }

            if (mCodecSurface != null) {
                mCodecSurface.release();
                mCodecSurface = null;
            }

            if (mSurfaceTexture != null) {
                mSurfaceTexture.release();
                mSurfaceTexture = null;
            }

            // Textures and renderers are deleted before the EGL holder is released, while its
            // context is still current on this thread.
            if (mOesTex != 0) {
                GlUtil.removeTexutre(mOesTex);
                GlUtil.removeTexutre(mFboTextureId[0]);
                mFboTextureId[0] = 0;
                mOesTex = 0;
            }

            if (mBlendRender != null) {
                mBlendRender.release();
                mBlendRender = null;
            }

            if (mFastTextureReader != null) {
                mFastTextureReader.release();
                mFastTextureReader = null;
            }

            if (mEGLHolder != null) {
                mEGLHolder.release();
                mEGLHolder = null;
            }

            // Quitting makes Looper.loop in run return, and run then calls onFinish.
            if (mLooper != null) {
                mLooper.quit();
                mLooper = null;
            }
        }

        @Override
        public void run() {
            Logger.i(TAG_THREAD, "start");
            // setDataSource failed or was never called; the error is reported and no looper is
            // started.
            if (mMediaExtractor == null) {
                Logger.i(TAG_THREAD, "error: mMediaExtractor == null, return");
                if (mVideoFrameExtractorCb != null) {
                    mVideoFrameExtractorCb.onError(-5, "init failed: mMediaExtractor == null");
                }
                return;
            }
            Looper.prepare();

            // Creates the handler under this thread object's monitor and notifies any thread
            // waiting on it.
            synchronized (this) {
                mLooper = Looper.myLooper();
                mEventHandler = new EventHandler(mLooper, this, VideoFrameExtractor.this);

                notify();
            }

            // EGL must come first because the decoder renders into the Surface it creates;
            // setupRender needs the current context as well.
            setupEGL();

            boolean setDecoderRet = setupDecoder();
            setupRender();
            // Streaming starts only when the decoder exists; otherwise the posted error reaches
            // onError once the looper runs.
            if (mStartMethodNotSeek && setDecoderRet) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        decodeLoop();
                    }
                }).start();
            }

            if (mVideoFrameExtractorCb != null) {
                mVideoFrameExtractorCb.onStart(mVideoDuration, mFrameRate);
            }

            // The per-timestamp path posts its first seek here; it runs when Looper.loop starts.
            if (mTimeList != null && setDecoderRet) {
                if (mSeekFromSmallToLarge && mEventHandler != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            seekFromSmallToLarge();
                        }
                    }).start();
                } else {
                    seekLoop(0);
                }
            }

            // Blocks until release quits the looper.
            Looper.loop();

            if (mRgbaData != null) {
                mRgbaData.clear();
                mRgbaData = null;
            }

            if (mVideoFrameExtractorCb != null) {
                mVideoFrameExtractorCb.onFinish();
            }
            Logger.i(TAG_THREAD, "all finish");
        }

        /**
         * Only has an effect in block mode: it marks the pending frame as consumed and wakes
         * decodeBlock and any wait in seekFromSmallToLarge.
         */
        public void decodeNextFrame() {
            if (mDecodeBlock) {
                synchronized (mFrameLock) {
                    Logger.i(TAG_THREAD, "frameLock.notifyAll()");
                    mFrameAvailable = false;
                    mFrameAvailableCount++;
                    mFrameLock.notifyAll();
                }
            }
        }

        /**
         * The flags are set before the wake-up so woken loops see the stop; MSG_STOP then runs
         * release on the looper.
         */
        public void setStop() {
            mStop = true;
            mInterrupt = true;
            decodeNextFrame();
            if (mEventHandler != null) {
                mEventHandler.sendEmptyMessage(MSG_STOP);
            }
        }

        /**
         * Resets the counters so decodeBlock does not wait for a frame from before the seek. A
         * target equal to the running one is ignored. While a seek runs, the new time is parked
         * and onFrameAvailable starts it later.
         */
        public void seekTo(long time) {
            mFrameDecodeOutCount = 0;
            mFrameAvailableCount = 0;
            mEos = false;

            synchronized (mFrameLock) {
                if (mSeekingTime == time) {
                    return;
                }

                if (mSeeking) {
                    mIntentSeekTime = time;
                    Logger.i(TAG_THREAD, "mIntentSeekTime = " + mIntentSeekTime);
                    return;
                }

                // Before run creates the handler, or after release nulls it, the seek is dropped.
                if (mEventHandler != null) {
                    mSeeking = true;
                    Message msg = mEventHandler.obtainMessage();
                    msg.what = MSG_SEEK_POSITION;
                    msg.obj = time;
                    mSeekingTime = time;
                    mEventHandler.sendMessage(msg);
                }
            }
        }

        /**
         * Runs on the looper thread for every rendered frame: draws it into the FBO, reads it back
         * and delivers it according to the mode. It then accounts for the frame so the waiting
         * decoder can go on.
         */
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            // After setStop the frame is ignored and the texture is not updated.
            if (mInterrupt) {
                Logger.i(TAG_THREAD, "onFrameAvailable mInterrupt");
                return;
            }

            Logger.d(TAG_THREAD, "onFrameAvailable start");
            mFrameAvailable = true;
            // Latches the newest decoder frame into mOesTex; this needs the GL context that
            // setupEGL made current on this thread.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(mSurfaceTexMatrix);
            Matrix.multiplyMM(mTexMatrix,0,mSurfaceTexMatrix,0, MatrixUtils.MatrixFlipV, 0);
            {
                // draw
                mBlendRender.drawTexture(mOesTex, mTexMatrix, 0, mFboTextureId[0], mOutputImageWidth, mOutputImageHeight);
            }

            // The SurfaceTexture timestamp is in nanoseconds; dividing by 1000 gives microseconds
            // like presentationTimeUs.
            long timestamp = surfaceTexture.getTimestamp()/1000;

            // Streaming mode reports only the format chosen by mDataFormat; the seek path reads
            // both RGBA and YUV.
            if (mStartMethodNotSeek) {
                if (mReaderData == null) {
                    // Allocated once. For 1920x1080, RGBA takes 1920*1080*4 = 8,294,400 bytes and
                    // a YUV format takes 1920*1080*3/2 = 3,110,400.
                    if (mDataFormat == DataFormat.RGBA) {
                        mReaderData = new byte[mOutputImageWidth * mOutputImageHeight * 4];
                    } else {
                        mReaderData = new byte[mOutputImageWidth * mOutputImageHeight * 3/2];
                    }

                }
                mFastTextureReader.getTextureData(mFboTextureId[0], mReaderData, mOutputImageWidth, mOutputImageHeight, mColorRange, mColorStandard);

                if (mVideoFrameExtractorCb != null && !mInterrupt) {
                    if (mCallbackWithEosField) {
                        // The first frame is only stored; the notify wakes a decoder waiting for
                        // it, because nothing is delivered until the next frame.
                        if (mPreFrameData == null) {
                            mPreFrameData = new byte[mReaderData.length];
                            System.arraycopy(mReaderData, 0, mPreFrameData, 0, mReaderData.length);
                            mPreFrameDataTimestamp = timestamp;
                            synchronized (mFrameLock) {
                                mFrameAvailable = false;
                                mFrameLock.notifyAll();
                            }
                        } else {
                            // Delivers the previous frame with its own timestamp, then overwrites
                            // the held copy with the current one.
                            mVideoFrameExtractorCb.onDataCb(mFrameDecodeOutCount - 1, mPreFrameDataTimestamp, mPreFrameData,
                                    mDataFormat, null, mOutputImageWidth, mOutputImageHeight, false);
                            System.arraycopy(mReaderData, 0, mPreFrameData, 0, mReaderData.length);
                            mPreFrameDataTimestamp = timestamp;
                        }
                    } else {
                        // The same array is passed on every call and overwritten by the next
                        // frame.
                        mVideoFrameExtractorCb.onDataCb(mFrameDecodeOutCount, timestamp, mReaderData,
                                mDataFormat, null, mOutputImageWidth, mOutputImageHeight, false);
                    }
                }
            } else {
                // Allocated once at 4 bytes per pixel and rewound before each readback.
                if (mRgbaData == null) {
                    mRgbaData = ByteBuffer.allocate(mOutputImageWidth * mOutputImageHeight * 4);
                }
                mRgbaData.rewind();
                GlUtil.textureToByteBuffer(mFboTextureId[0], mOutputImageWidth, mOutputImageHeight, false, 0, mRgbaData);
                // On this path the YUV buffer is always width * height * 3/2, whatever mDataFormat
                // is.
                if (mReaderData == null) {
                    mReaderData = new byte[mOutputImageWidth * mOutputImageHeight * 3/2];
                }
                mFastTextureReader.getTextureData(mFboTextureId[0], mReaderData, mOutputImageWidth, mOutputImageHeight, mColorRange, mColorStandard);

                // Starts the queued seek. seekToDecoder reads mSeekingTime rather than msg.obj, so
                // an empty message is enough. Otherwise the seek is finished and mSeekingTime
                // is reset to -1.
                synchronized (mFrameLock) {
                    if (mIntentSeekTime != -1) {
                        mSeekingTime = mIntentSeekTime;
                        mIntentSeekTime = -1;
                        mEventHandler.sendEmptyMessage(MSG_SEEK_POSITION);
                        Logger.i(TAG_THREAD, "mSeekingTime = " + mSeekingTime);
                    } else {
                        mSeeking = false;
                        mSeekingTime = -1;
                    }
                }

                if (mVideoFrameExtractorCb != null && !mInterrupt) {
                    // Collect mode: each frame for a time-list target is copied and stored until
                    // the list is complete.
                    if (mTimeList != null) {
                        // A copy is needed because mReaderData is overwritten by the next frame.
                        byte[] byteCopy = new byte[mReaderData.length];
                        System.arraycopy(mReaderData, 0, byteCopy, 0, mReaderData.length);
                        mYuvList.add(byteCopy);
                        Bitmap bitmap = createBitmapFromRGBA(mRgbaData, mOutputImageWidth, mOutputImageHeight);
                        mSeekTimeListPosition++;
                        mBitmapList.add(bitmap);

                        // Wakes seekFromSmallToLarge, which waits for this frame to be collected
                        // before rendering the next.
                        synchronized (mFrameLock) {
                            mFrameAvailable = false;
                            mFrameLock.notifyAll();
                        }

                        // All targets collected: the lists are delivered once; they are not
                        // cleared until a new run starts at position 0.
                        if (mSeekTimeListPosition == mTimeList.size()) {
                            mVideoFrameExtractorCb.onDataCbForBmpAndYuv(mYuvList, mBitmapList);
                        } else {
                            // In small-to-large mode the worker pass picks the targets itself, so
                            // no seek is posted.
                            if(!mSeekFromSmallToLarge) {
                                seekLoop(mSeekTimeListPosition);
                            }
                        }
                    } else {
                        // Single seek without a time list: YUV and RGBA are reported together with
                        // index -1.
                        mVideoFrameExtractorCb.onDataCb(-1, timestamp, mReaderData,
                                DataFormat.Nv12AndRgba, mRgbaData, mOutputImageWidth, mOutputImageHeight, false);
                    }
                }
            }

            // In block mode the frame counts as consumed only when decodeNextFrame is called.
            if (!mDecodeBlock) {
                synchronized (mFrameLock) {
                    mFrameAvailable = false;
                    mFrameAvailableCount++;
                    mFrameLock.notifyAll();
                }
            }

            // Ends the thread once a stopped decode loop has delivered its last frame.
            if (mStop) {
                mEventHandler.sendEmptyMessage(MSG_STOP);
            }
            Logger.d(TAG_THREAD, "onFrameAvailable finish");
        }
    }

    /**
     * Holds weak references so that queued messages do not keep the thread or the extractor
     * reachable.
     */
    public class EventHandler extends Handler {
        WeakReference<DecodeVideoThread> mDecodeVideoThreadRef;
        WeakReference<VideoFrameExtractor> mVideoFrameExtractorRef;
        public EventHandler(Looper looper, DecodeVideoThread decodeVideoThread, VideoFrameExtractor videoFrameExtractor) {
            super(looper);
            mDecodeVideoThreadRef = new WeakReference<>(decodeVideoThread);
            mVideoFrameExtractorRef = new WeakReference<>(videoFrameExtractor);
        }

        @Override
        public void handleMessage(Message msg) {
            DecodeVideoThread decodeVideoThread = mDecodeVideoThreadRef.get();
            VideoFrameExtractor videoFrameExtractor = mVideoFrameExtractorRef.get();
            // If either referent has been collected the message is logged and dropped.
            if (decodeVideoThread == null || videoFrameExtractor == null) {
                Logger.e(TAG,"error EventHandler invalid state");
            } else {
                switch (msg.what) {
                    case MSG_SEEK_POSITION:
                        decodeVideoThread.seekToDecoder();
                        break;
                    case MSG_STOP:
                        decodeVideoThread.release();
                        break;
                    // Reports decoder, EGL and renderer failures that setup and the decode loops
                    // posted.
                    case MSG_FRAME_WATCHDOG:
                        if (videoFrameExtractor.mVideoFrameExtractorCb != null) {
                            videoFrameExtractor.mVideoFrameExtractorCb.onError(msg.arg1, msg.obj.toString());
                        }
                        break;
                    // Runs the forward pass on the looper thread itself rather than on a worker
                    // thread.
                    case MSG_SEEK_SMALL_TO_LARGE:
                        decodeVideoThread.seekFromSmallToLarge();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
