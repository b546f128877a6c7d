/*
 * Runs a camera reprocess pipeline for movie effects. Each frame arrives as a list of MediaData: a
 * main YUV frame, optionally followed by depth and segmentation planes, or a single
 * HardwareBuffer. queueData copies the frame into an ImageWriter input image, tags it with an int
 * layout array and per-request keys, and submits it as a reprocess CaptureRequest. queueData
 * relies on onCreateSession having filled the portrait version, beauty mode, repeat counters,
 * track sizes and effect arrays. configOutputConfiguration creates the DataReceivers that
 * queueData later hands each request id and timestamp to. Capture callbacks post message 4133 to
 * the data handler unless the request carried the STOP playback state.
 */
package com.vivo.videoeditorsdk.camera;

import X.LightAlphaUtils;

import android.hardware.HardwareBuffer;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.OutputConfiguration;
import android.media.Image;
import android.media.ImageWriter;
import android.os.Build;
import android.os.SystemClock;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import androidx.activity.StringConcatHelpers;
import androidx.preference.LogJoiner;

import com.vivo.videoeditorsdk.base.KVSet;
import com.vivo.videoeditorsdk.base.MediaData;
import com.vivo.videoeditorsdk.base.Message;
import com.vivo.videoeditorsdk.base.MessageHandler;
import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.render.GLHardwareRender;
import com.vivo.videoeditorsdk.utils.DataDump;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds on BaseCameraProcessorImpl and uses its inherited state (mCamera, mReceiverList,
 * mDataHandler, mCameraEventHandler, mProgramVersion, mFPSRange, mLastQueueTime, mLastRequestId
 * and the image counts). It adds the per-session fields below, which close resets.
 */
class MovieCameraProcessor extends BaseCameraProcessorImpl {
    private static final String TAG = "Camera-Movie";
    /**
     * Created lazily on the first HardwareBuffer frame in queueData and sized from that frame's
     * source buffer; releaseResources destroys it.
     */
    private GLHardwareRender mHardwareRender;
    /**
     * Layout array sent with every request: entry 0 holds the track count, then six ints per track
     * (track number, byte offset, byte size, width, height, and a 1/0 marker). It is allocated
     * once as data.size() * 6 + 1, so three tracks give 19 ints.
     */
    int[] superBuffer = null;
    /**
     * Cached copies of the main, depth and segmentation buffers. Each is sized from the capacity
     * of the first buffer seen and reused on every frame. queueRepeatDataDirect resubmits these
     * arrays, and close drops them so the next session reallocates.
     */
    byte[] mBasicYuvBytes = null;
    byte[] mDepthYuvBytes = null;
    byte[] mSegYuvBytes = null;
    /**
     * Debug writers, opened on the first dumpDataToFile call for each track and reused until close
     * clears them.
     */
    private DataDump mBasicDataDump;
    private DataDump mDepthDataDump;
    private DataDump mSegmentDataDump;
    private DataDump mOutputDump;
    private boolean mIsFullBeauty;
    /**
     * Set when the builder reports beauty capture value 0. While it is set, the next frame with
     * beauty re-enabled asks for a repeat, and it is cleared once value 2 arrives.
     */
    private boolean mBeautyDisable;
    /**
     * Toggles between 0 and 1 to pair a retried frame with its follow-up in queueData's pause
     * path.
     */
    private int mHasQueueDataCount = 0;
    /**
     * Number of leading frames still to be re-queued at session start: 3 for file type 3, 2 for
     * portrait version 5 and above, otherwise 0.
     */
    private int mRepeatFrameCount = 0;
    private int mMoviePortraitVersion;
    /**
     * Read from key 128 in configSessionRequestParam and resent on every request when the portrait
     * version is 6 without full beauty.
     */
    private byte[] mCameraTypeByteArr;
    /**
     * Becomes 1 when a main output track's shorter side is 800 or 1600, and is sent as the
     * file-size request key.
     */
    private int mFileSize = 0;
    /**
     * Main-frame size used to split the YUV bytes into planes. It defaults to 1920x1080 and is
     * replaced by onCreateSession, possibly downscaled.
     */
    private Size mInputSize = new Size(1920, 1080);
    /**
     * Depth and segmentation sizes keep these defaults when the track reports a zero width or
     * height.
     */
    private Size mDepthSize = new Size(480, 270);
    private Size mSegmentSize = new Size(480, 270);
    /**
     * Effect values taken from the session KVSet. mICPreviewEffect is instead captured from each
     * request builder, and onCreateSession uses it in export mode to overwrite entries 8 to 12 of
     * mICEffectParam.
     */
    private int mICScene = 0;
    private int mICEffect = 0;
    private int[] mICEffectParam = null;
    private int[] mICBeautyNewParams = null;
    private int[] mICPreviewEffect = null;

    public MovieCameraProcessor(MessageHandler handler, Camera camera) {
        super(handler, camera);
    }

    /**
     * Compares the short-to-long side ratio exactly against the float constant, so a 2.4:1 frame
     * such as 1920x800 (800/1920) matches while 1920x1080 does not.
     */
    private boolean isFilmSize(int width, int height) {
        float divider = width > height ? ((float) height) / ((float) width) : ((float) width) / ((float) height);
        return (0.41666666f == divider) ? true : false;
    }

    /**
     * Writes each non-empty track array through its own DataDump under /sdcard/VideoEditor. The
     * file name uses the first dumped frame's timestamp and the wall-clock time, and later frames
     * reuse the same DataDump.
     */
    public void dumpDataToFile(byte[] basic, byte[] depth, byte[] segment, long timestamp) {
        String basePath = "/sdcard/VideoEditor/";
        long dumpTime = System.currentTimeMillis();
        if (basic != null && basic.length > 0) {
            if (mBasicDataDump == null) {
                mBasicDataDump = new DataDump(DebugUtils.DebugTextFormat.buildDumpPath(StringConcatHelpers.y(basePath + "input-basic-", timestamp, "-"), ".yuv", dumpTime));
            }
            mBasicDataDump.writeData(basic, basic.length);
        }
        if (depth != null && depth.length > 0) {
            if (mDepthDataDump == null) {
                mDepthDataDump = new DataDump(DebugUtils.DebugTextFormat.buildDumpPath(StringConcatHelpers.y(basePath + "input-depth-", timestamp, "-"), ".yuv", dumpTime));
            }
            mDepthDataDump.writeData(depth, depth.length);
        }
        if (segment != null && segment.length > 0) {
            if (mSegmentDataDump == null) {
                mSegmentDataDump = new DataDump(DebugUtils.DebugTextFormat.buildDumpPath(StringConcatHelpers.y(basePath + "input-segment-", timestamp, "-"), ".yuv", dumpTime));
            }
            mSegmentDataDump.writeData(segment, segment.length);
        }
    }

    /**
     * Writes a fresh file for every image, named by image timestamp and wall time. It writes the
     * whole first plane, then a chroma block made of the third plane's bytes plus the last byte of
     * the second plane.
     */
    public void dumpOutputDataToFile(Image image) {
        String basePath = "/sdcard/VideoEditor/";
        long dumpTime = System.currentTimeMillis();
        if (image != null && image.getPlanes() != null && image.getPlanes().length > 0) {
            mOutputDump = new DataDump(basePath + "input-camera-" + image.getTimestamp() + "-" + dumpTime + ".yuv");
            if (image.getPlanes().length >= 3) {
                ByteBuffer y = image.getPlanes()[0].getBuffer();
                ByteBuffer v = image.getPlanes()[1].getBuffer();
                ByteBuffer u = image.getPlanes()[2].getBuffer();

                // Positions are rewound after reading because queueData queues this same image to
                // the ImageWriter right after dumping it.
                y.position(0);
                byte[] y_data = new byte[y.remaining()];
                y.get(y_data);
                mOutputDump.writeData(y_data, y_data.length);
                y.position(0);

                u.position(0);
                // One byte longer than the third plane, so the final slot can take the second
                // plane's last byte.
                byte[] u_data = new byte[u.remaining() + 1];
                u.get(u_data, 0, u_data.length - 1);
                v.position(0);
                u_data[u_data.length - 1] = v.get(v.remaining() - 1);
                v.position(0);
                mOutputDump.writeData(u_data, u_data.length);
                u.position(0);
            }
        }
    }

    @Override
    public Size getInputSize() {
        return mInputSize;
    }

    /**
     * For portrait version 5 and above, or version 4 with full beauty (key 125), the size is
     * returned unchanged. Otherwise the height grows by half, so 1920x1080 becomes 1920x1620.
     */
    @Override
    public Size getReprocessInputSize(KVSet videoParam, int width, int height) {
        if ((mMoviePortraitVersion >= 4 && videoParam.get(125, false).booleanValue()) || mMoviePortraitVersion >= 5) {
            return new Size(width, height);
        } else {
            return new Size(width, (height * 3) / 2);
        }
    }

    @Override
    public void configOutputConfiguration(KVSet videoParam, List<OutputConfiguration> outputConfigurations) {
        // Each track in this list gets its own DataReceiver and output surface.
        ArrayList<KVSet> trackList = (ArrayList<KVSet>) videoParam.get(VE.paramIo(1, 57));

        for (final KVSet track : trackList) {
            // A receiver is created per track but kept only when its config returns 0.
            DataReceiver dataReceiver = new DataReceiver(mCamera, mCameraEventHandler, this);
            // Track type 0 is the main track; the session log names types 0, 1 and 2 main, depth
            // and segmentation.
            if (track.get(83, -1).intValue() == 0) {
                int width = ((Integer) track.get(8)).intValue();
                int height = ((Integer) track.get(9)).intValue();
                int fps = ((Integer) track.get(22)).intValue();
                // A shorter side of 800 (e.g. 1920x800) or 1600 (e.g. 3840x1600) sets the
                // file-size flag; any other size leaves it untouched.
                if (Math.min(width, height) == 800 || Math.min(width, height) == 1600) {
                    mFileSize = 1;
                }
            }
            if (dataReceiver.config(track, videoParam) == 0) {
                OutputConfiguration outputConfiguration = new OutputConfiguration(dataReceiver.getOutputSurface());
                LightAlphaUtils.setupOutputConfiguration(outputConfiguration);
                outputConfigurations.add(outputConfiguration);
                mReceiverList.add(dataReceiver);
                Logger.i(TAG, "mReceiverList add " + mReceiverList.size() + " mReceiverList.hashcode "+ mReceiverList.hashCode());
            }
        }
        // Adds an extra 480x272 segmentation receiver (type 2) for portrait versions 4, 5 and 7 or
        // above with full beauty, or for version 6 without it. Its track copies key 30 from
        // videoParam and is configured against an empty KVSet.
        if ((mMoviePortraitVersion >= 4 && mMoviePortraitVersion != 6 && mIsFullBeauty) || (mMoviePortraitVersion == 6 && !mIsFullBeauty)) {
            KVSet extraTrack = new KVSet();
            extraTrack.set(22, VE.formatAddType(1082130432, 10));
            extraTrack.set(8, 480);
            extraTrack.set(9, 272);
            extraTrack.set(30, videoParam.get(30, 0));
            extraTrack.set(83, 2);
            DataReceiver dataReceiver = new DataReceiver(mCamera, mCameraEventHandler, this);
            KVSet extraKV = new KVSet();
            dataReceiver.config(extraTrack, extraKV);
            OutputConfiguration outputConfiguration = new OutputConfiguration(dataReceiver.getOutputSurface());
            LightAlphaUtils.setupExtraOutputConfiguration(outputConfiguration);
            outputConfigurations.add(outputConfiguration);
            mReceiverList.add(dataReceiver);
            Logger.i(TAG, "add extra DataReceiver for seg " + mReceiverList.size());
        }
    }

    /**
     * Reads the tracking region, timestamp and frame number only for the debug log, and swallows
     * any exception so a missing key cannot block the notification. The playback state is read
     * only when mProgramVersion is 2; otherwise it stays null and the message always posts.
     */
    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        Integer playBackState = null;
        try {
            int[] lotTrackRegion = result.get(CameraRequestKey.PARAM_KEY_TAF_OBJECT_TRACK);
            Long timeStamp = (Long) request.get(CameraRequestKey.PARAM_KEY_FRAME_TIMESTAMP);
            long frameNumber = result.getFrameNumber();
            if (mProgramVersion == 2) {
                playBackState = (Integer) request.get(CameraRequestKey.VIVO_PARAMETER_PLAYBACK_STATE);
            }
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "onCaptureCompleted lotTrackRegion is " + Arrays.toString(lotTrackRegion) + " playBackState:" + playBackState + " timeStamp:" + timeStamp + " frameNumber:" + frameNumber);
            }
        } catch (Exception e) {
        }
        // Message 4133 with flag 4 is posted for every completed capture except one whose request
        // carried the STOP playback state, which queueData sets on stop-flagged frames.
        if (mDataHandler != null && (playBackState == null || playBackState.intValue() != VE.CameraStateTag.STOP.ordinal())) {
            Message msg = new Message(4133, mDataHandler);
            msg.setFlags(4);
            msg.post();
        }
    }


    @Override
    public void onCaptureFailed(long i) {
    }

    /**
     * Logs the lost buffer, then asks every receiver to drop its input data for this frame number,
     * cast to int. The post below depends on handled, which ends up holding the last receiver's
     * result.
     */
    @Override
    public void onCaptureBufferLost(CameraCaptureSession session, CaptureRequest request, Surface target, long frameNumber) {
        Integer playBackState = null;
        boolean handled = false;
        try {
            Long timeStamp = (Long) request.get(CameraRequestKey.PARAM_KEY_FRAME_TIMESTAMP);
            if (mProgramVersion == 2) {
                playBackState = (Integer) request.get(CameraRequestKey.VIVO_PARAMETER_PLAYBACK_STATE);
            }
            Logger.w(TAG, "onCaptureBufferLost frameNumber:" + frameNumber + " playBackState:" + playBackState + " timeStamp:" + timeStamp);
        } catch (Exception e) {
        }
        try {
            // Unlocking sits in finally so the write resource is released even if a receiver
            // throws.
            mCamera.lockWriteResource();
            for (int i = 0; i < mReceiverList.size(); i++) {
                handled = mReceiverList.get(i).removeInputData((int) frameNumber);
            }
        } finally {
            mCamera.unLockWriteResource();
        }
        if (handled && mDataHandler != null && (playBackState == null || playBackState.intValue() != VE.CameraStateTag.STOP.ordinal())) {
            Message msg = new Message(4133, mDataHandler);
            msg.setFlags(4);
            msg.post();
        }
    }

    /**
     * Clears per-session caches and counters so the next session re-sizes its arrays and restarts
     * repeat handling before the base class closes. The GL renderer is freed separately in
     * releaseResources.
     */
    @Override
    public int close() {
        mFileSize = 0;
        superBuffer = null;
        mBasicYuvBytes = null;
        mDepthYuvBytes = null;
        mSegYuvBytes = null;
        mBasicDataDump = null;
        mDepthDataDump = null;
        mSegmentDataDump = null;
        mRepeatFrameCount = 0;
        mHasQueueDataCount = 0;
        super.close();
        return 0;
    }

    /**
     * Calls the base first, then reads the session keys into fields. For portrait version 5 and
     * above the fps range is pinned to key 21, which defaults to 30, giving [30, 30].
     */
    @Override
    public int onCreateSession(KVSet videoParam) {
        int ret = super.onCreateSession(videoParam);
        mIsFullBeauty = videoParam.get(125, false).booleanValue();
        int fileType = videoParam.get(101, 0).intValue();
        this.mMoviePortraitVersion = videoParam.get(112, 0).intValue();
        if (this.mMoviePortraitVersion >= 5) {
            int fps = videoParam.get(21, 30).intValue();
            mFPSRange = new Range<>(fps, fps);
        }
        if (fileType == 3) {
            mRepeatFrameCount = 3;
        } else if (this.mMoviePortraitVersion >= 5) {
            mRepeatFrameCount = 2;
        }
        mICScene = videoParam.get(32866, 0).intValue();
        mICEffect = videoParam.get(32867, 0).intValue();
        mICEffectParam = videoParam.get(32868, null);
        mICBeautyNewParams = videoParam.get(32874, null);
        // In export mode with program version 2 or above, entries 8 to 12 of the session effect
        // array are replaced with those the last preview request carried. This happens only when
        // both arrays hold 30 entries, which the preview array does once queueData has allocated
        // or captured it.
        if (mCamera.getExportMode() && mProgramVersion >= 2 && mICEffectParam != null && mICEffectParam.length == 30 && mICPreviewEffect != null && mICPreviewEffect.length == 30) {
            Logger.i(TAG, "ExportMode mICEffectParam " + Arrays.toString(mICEffectParam));
            mICEffectParam[8] = mICPreviewEffect[8];
            mICEffectParam[9] = mICPreviewEffect[9];
            mICEffectParam[10] = mICPreviewEffect[10];
            mICEffectParam[11] = mICPreviewEffect[11];
            mICEffectParam[12] = mICPreviewEffect[12];
            Logger.i(TAG, "ExportMode convert mICEffectParam to " + Arrays.toString(mICEffectParam));
        }
        // Scans the track list under VE.paramIo(0, 57) to size the main, depth and segmentation
        // inputs.
        ArrayList<KVSet> trackList = (ArrayList<KVSet>) videoParam.get(VE.paramIo(0, 57));
        for (KVSet track : trackList) {
            if (track.get(83, -1).intValue() == 0) {
                int width = ((Integer) track.get(8)).intValue();
                int height = ((Integer) track.get(9)).intValue();
                // The main track keeps its size unless all of these hold: not export mode, longer
                // side above 1920, portrait version not 3, version below 5 or equal to 6 or full
                // beauty, and downscale not disabled by config. When all hold, landscape becomes
                // 1920x1080, or 1920x800 for a film-ratio frame at version 4 or above, and
                // portrait gets the transposed size. For example, 3840x2160 becomes 1920x1080 and
                // 3840x1600 at version 4 becomes 1920x800.
                if (!(!mCamera.getExportMode() && Math.max(width, height) > 1920 && this.mMoviePortraitVersion != 3 && (this.mMoviePortraitVersion < 5 || this.mMoviePortraitVersion == 6 || mIsFullBeauty) && !VideoEditorConfig.getMovieEffectDisableDownscale())) {
                    mInputSize = new Size(width, height);
                } else if (width > height) {
                    boolean isFilmVideo = isFilmSize(width, height);
                    mInputSize = new Size(1920, (!isFilmVideo || this.mMoviePortraitVersion < 4) ? 1080 : 800);
                } else {
                    boolean isFilmVideo2 = isFilmSize(width, height);
                    mInputSize = new Size((!isFilmVideo2 || this.mMoviePortraitVersion < 4) ? 1080 : 800, 1920);
                }
                // Image counts default to 4 when the track does not set them.
                mInputImageCatchCount = track.get(VE.paramIo(0, 85), 4).intValue();
                mOutputImageCatchCount = track.get(VE.paramIo(1, 85), 4).intValue();
                Logger.i(TAG, "input TRACK_TYPE_MAIN width x height: " + width + "x" + height + " inputImageCount " + mInputImageCatchCount + " outputImageCount " + mOutputImageCatchCount + " mInputSize " + mInputSize);
            } else if (track.get(83, -1).intValue() == 1) {
                int width2 = ((Integer) track.get(8)).intValue();
                int height2 = ((Integer) track.get(9)).intValue();
                if (!(width2 == 0 || height2 == 0)) {
                    this.mDepthSize = new Size(width2, height2);
                }
                LogJoiner.g(width2, height2, "input TRACK_TYPE_DEPTH width x height: ", "x", TAG);
            } else if (track.get(83, -1).intValue() == 2) {
                int width3 = ((Integer) track.get(8)).intValue();
                int height3 = ((Integer) track.get(9)).intValue();
                if (!(width3 == 0 || height3 == 0)) {
                    this.mSegmentSize = new Size(width3, height3);
                }
                LogJoiner.g(width3, height3, "input TRACK_TYPE_SEG width x height: ", "x", TAG);
            }
        }
        // A positive debug value overrides both image counts.
        int debugBqSize = VideoEditorConfig.getDebugMovieEffectBqSize();
        if (debugBqSize > 0) {
            this.mInputImageCatchCount = debugBqSize;
            this.mOutputImageCatchCount = debugBqSize;
            LogJoiner.x(debugBqSize, "set debug BqSize:", TAG);
        }
        return ret;
    }

    /**
     * Repeat queuing is enabled only when config allows it, Build.HARDWARE equals "qcom" ignoring
     * case, program version is 2, and the session is not export mode with portrait version below
     * 4.
     */
    @Override
    public boolean needEnableQueueRepeat() {
        if (!VideoEditorConfig.enableMovieEffectQueueRepeat()) {
            Logger.i(TAG, "disable queue repeat");
            return false;
        }
        if (Build.HARDWARE.equalsIgnoreCase("qcom") && mProgramVersion == 2 && !(mCamera.getExportMode() && mMoviePortraitVersion < 4)) {
            return true;
        }
        return false;
    }

    /**
     * Holds the read resource for the whole call and releases it in finally on every return. It
     * returns 0 on success, -14 when the main frame carries flag 24, -42 when flag 22 is set so
     * the frame should be queued again, and -1 when closed, empty or failing. After capture, every
     * receiver gets the main and segmentation data with the request id and adjusted timestamp.
     */
    @Override
    public int queueData(ImageWriter writer, ArrayList<MediaData> data, CaptureRequest.Builder builder) {
        Image inputImage = null;
        boolean needQueueStopFlag = false;
        MediaData basicMediaData = null;
        MediaData segMediaData = null;
        this.mCamera.lockReadResource();
        try {
            if (this.mCamera.isClosed() || data == null || data.isEmpty()) {
                return -1;
            }
            // The first entry decides the path for every track: a HardwareBuffer means GL
            // rendering, otherwise every mBuffer is read as a ByteBuffer.
            boolean hardwareAhrdBuffer = data.get(0).mBuffer instanceof HardwareBuffer;
            inputImage = writer.dequeueInputImage();
            if (this.superBuffer == null) {
                this.superBuffer = new int[((data.size() * 6) + 1)];
            }
            this.superBuffer[0] = data.size();
            int superBufferIndex = 1;
            int offset = 0;
            long timeStamp = 0;
            int ret = 0;
            for (int i = 0; i < data.size(); i++) {
                MediaData srcMediaData = data.get(i);
                byte[] dataBytes = null;
                // Index 0 copies into the main cache, 1 into depth, and every later index into the
                // segmentation cache. The buffer is rewound and copied for the cached array's full
                // length, so that length comes from the first frame seen.
                if (!hardwareAhrdBuffer) {
                    ByteBuffer buffer = (ByteBuffer) srcMediaData.mBuffer;
                    if (i == 0) {
                        if (this.mBasicYuvBytes == null) {
                            this.mBasicYuvBytes = new byte[buffer.capacity()];
                        }
                        dataBytes = this.mBasicYuvBytes;
                    } else if (i == 1) {
                        if (this.mDepthYuvBytes == null) {
                            this.mDepthYuvBytes = new byte[buffer.capacity()];
                        }
                        dataBytes = this.mDepthYuvBytes;
                    } else {
                        if (this.mSegYuvBytes == null) {
                            this.mSegYuvBytes = new byte[buffer.capacity()];
                        }
                        dataBytes = this.mSegYuvBytes;
                    }
                    buffer.position(0);
                    buffer.get(dataBytes);
                }
                int[] iArr = this.superBuffer;
                iArr[superBufferIndex] = i + 1;
                iArr[superBufferIndex + 1] = offset;
                // Timestamp rewriting, stop-flag detection and repeat bookkeeping use only the
                // main frame.
                if (i == 0) {
                    timeStamp = srcMediaData.mTimestamp;
                    needQueueStopFlag = VE.flagIsOn(srcMediaData.mFlags, 24);
                    if (needQueueStopFlag) {
                        ret = -14;
                    }
                    if (Logger.getIsDebug()) {
                        Logger.d(TAG, "queueData data.mTimestamp " + srcMediaData.mTimestamp + " mRepeatFrameCount " + this.mRepeatFrameCount + " mHasQueueDataCount " + this.mHasQueueDataCount + " needQueueStopFlag " + needQueueStopFlag + " data.mFlags " + srcMediaData.mFlags);
                    }
                    // Start-up repeat: with a count of 3 and a frame stamped 100 coming back each
                    // time, the calls send 98, 99 and 100. The first two get flag 22 and -42.
                    // Timestamps of 2 or less map to 1, 2 and 3 instead.
                    if (this.mRepeatFrameCount > 0) {
                        if (timeStamp > 2) {
                            timeStamp = (timeStamp - ((long) this.mRepeatFrameCount)) + 1;
                        } else {
                            timeStamp = (long) (4 - this.mRepeatFrameCount);
                        }
                        this.mRepeatFrameCount--;
                        if (Logger.getIsDebug()) {
                            Logger.d(TAG, "convert data.mTimestamp " + srcMediaData.mTimestamp + " to " + timeStamp + " mRepeatFrameCount " + this.mRepeatFrameCount);
                        }
                        if (this.mRepeatFrameCount > 0) {
                            srcMediaData.mFlags = VE.flagOn(srcMediaData.mFlags, 22);
                            ret = -42;
                        }
                    } else {
                        // Pause retry runs only for program version 2, when the factory state is
                        // neither PLAYING nor EXPROT and no stop flag is set.
                        if (this.mProgramVersion == 2 && Camera.getVideoFactoryState() != VE.VideoFactoryState.PLAYING && Camera.getVideoFactoryState() != VE.VideoFactoryState.EXPROT && !needQueueStopFlag) {
                            boolean needRepeat = false;
                            if (this.mMoviePortraitVersion >= 3) {
                                if (builder.get(CameraRequestKey.VIVO_PARAMETER_BEAUTY_CAPTURE) != null && builder.get(CameraRequestKey.VIVO_PARAMETER_BEAUTY_CAPTURE).intValue() == 0) {
                                    this.mBeautyDisable = true;
                                } else if (this.mBeautyDisable) {
                                    needRepeat = true;
                                    Logger.i(TAG, "queueData beauty from disable to enable, need repeat frame.");
                                }
                            }
                            // Taken only when the frame info is present with byte 12 equal to 1.
                            // Stamp 50 sends 49 with flag 22 and -42, and the next call sends 50
                            // and resets the pair counter; stamps of 1 or less give 1 and then 2.
                            byte[] frameInfo = (byte[]) builder.get(CameraRequestKey.PARAM_KEY_FRAME_INFO);
                            if (((frameInfo != null && frameInfo[12] == 1) || needRepeat) && frameInfo != null && frameInfo[12] == 1) {
                                if (timeStamp > 1) {
                                    timeStamp = (timeStamp - 1) + ((long) this.mHasQueueDataCount);
                                } else {
                                    timeStamp = (long) (this.mHasQueueDataCount + 1);
                                }
                                if (this.mHasQueueDataCount == 0) {
                                    srcMediaData.mFlags = VE.flagOn(srcMediaData.mFlags, 22);
                                    this.mHasQueueDataCount++;
                                    ret = -42;
                                } else {
                                    this.mHasQueueDataCount = 0;
                                    if (Logger.getIsDebug()) {
                                        Logger.d(TAG, "reset mHasQueueDataCount to " + this.mHasQueueDataCount);
                                    }
                                }
                                if (Logger.getIsDebug()) {
                                    Logger.d(TAG, "need to retry immediately. convert data.mTimestamp " + srcMediaData.mTimestamp + " to " + timeStamp + " mHasQueueDataCount " + this.mHasQueueDataCount);
                                }
                            }
                        }
                        // Beauty is marked enabled again once the builder reports 2, provided the
                        // state is PLAYING or no retry pair is open.
                        if (this.mMoviePortraitVersion >= 3) {
                            CaptureRequest.Key<Integer> key = CameraRequestKey.VIVO_PARAMETER_BEAUTY_CAPTURE;
                            if (builder.get(key) != null && builder.get(key).intValue() == 2 && this.mBeautyDisable && (Camera.getVideoFactoryState() == VE.VideoFactoryState.PLAYING || this.mHasQueueDataCount == 0)) {
                                this.mBeautyDisable = false;
                            }
                        }
                    }
                    // A zero timestamp becomes 1, so the frame timestamp key never carries 0.
                    if (timeStamp == 0) {
                        timeStamp = 1;
                    }
                    builder.set(CameraRequestKey.PARAM_KEY_FRAME_TIMESTAMP, Long.valueOf(timeStamp));
                }
                // For 1920x1080 the Y plane takes 2,073,600 bytes and the chroma block after it is
                // 1,036,800 bytes. One chroma plane is filled before the in-place pair swap and
                // the other after it, so the two planes get opposite byte orders. In the
                // full-beauty or version 5+ layout, each plane skips one byte at the start or end.
                int width = this.mInputSize.getWidth();
                int height = this.mInputSize.getHeight();
                if (i == 0) {
                    basicMediaData = srcMediaData;
                    if (!hardwareAhrdBuffer) {
                        ByteBuffer y = inputImage.getPlanes()[0].getBuffer();
                        y.put(dataBytes, 0, width * height);
                        if (this.mIsFullBeauty || this.mMoviePortraitVersion >= 5) {
                            inputImage.getPlanes()[2].getBuffer().put(dataBytes, width * height, ((width * height) / 2) - 1);
                            // On a stop-flagged frame the swap is skipped. queueRepeatDataDirect
                            // builds such frames from the cached array, which an earlier call has
                            // already swapped in place.
                            if (!needQueueStopFlag) {
                                swapNv21ToNv12(dataBytes, width, height);
                            }
                            inputImage.getPlanes()[1].getBuffer().put(dataBytes, (width * height) + 1, ((width * height) / 2) - 1);
                        } else {
                            inputImage.getPlanes()[this.mProgramVersion == 2 ? 1 : 2].getBuffer().put(dataBytes, width * height, (width * height) / 2);
                            if (!needQueueStopFlag) {
                                swapNv21ToNv12(dataBytes, width, height);
                            }
                            inputImage.getPlanes()[this.mProgramVersion == 2 ? 2 : 1].getBuffer().put(dataBytes, width * height, (width * height) / 2);
                        }
                    }
                }
                Size ds = null;
                if (i == 1) {
                    ds = this.mDepthSize;
                } else if (i > 1) {
                    ds = this.mSegmentSize;
                }
                // Depth and segmentation luma is appended to plane 0 after the main Y, and offset
                // tracks the position. With a 1920x1080 main and 480x270 side tracks, superBuffer
                // is [3, 1,0,2073600,1920,1080,1, 2,2073600,129600,480,270,1,
                // 3,2203200,129600,480,270,1].
                if (!hardwareAhrdBuffer && i != 0) {
                    if (i == 2) {
                        segMediaData = srcMediaData;
                    }
                    inputImage.getPlanes()[0].getBuffer().put(dataBytes, 0, ds.getWidth() * ds.getHeight());
                    iArr[superBufferIndex + 2] = ds.getWidth() * ds.getHeight();
                    iArr[superBufferIndex + 3] = ds.getWidth();
                    iArr[superBufferIndex + 4] = ds.getHeight();
                    iArr[superBufferIndex + 5] = 1;
                    offset += ds.getWidth() * ds.getHeight();
                    superBufferIndex += 6;
                } else if (hardwareAhrdBuffer && i != 0) {
                    // hardware input carries only the main track; other tracks keep their id and offset, with zero size
                    iArr[superBufferIndex + 2] = 0;
                    iArr[superBufferIndex + 3] = 0;
                    iArr[superBufferIndex + 4] = 0;
                    iArr[superBufferIndex + 5] = 0;
                    superBufferIndex += 6;
                } else {
                    iArr[superBufferIndex + 2] = width * height;
                    iArr[superBufferIndex + 3] = width;
                    iArr[superBufferIndex + 4] = height;
                    iArr[superBufferIndex + 5] = 1;
                    offset += width * height;
                    superBufferIndex += 6;
                }
            }
            // Hardware path: the source buffer is rendered into the dequeued image's own buffer.
            // Both buffers must be open, and every failure closes the image before returning -1.
            if (hardwareAhrdBuffer) {
                if (inputImage == null) {
                    Logger.e(TAG, "inputImage is null");
                    return -1;
                } else if (basicMediaData == null) {
                    Logger.e(TAG, "basicMediaData is null");
                    return -1;
                } else {
                    HardwareBuffer sourceBuffer = (HardwareBuffer) basicMediaData.mBuffer;
                    HardwareBuffer targetBuffer = inputImage.getHardwareBuffer();
                    if (sourceBuffer == null || sourceBuffer.isClosed()) {
                        Logger.e(TAG, "input hardware buffer is closed");
                        inputImage.close();
                        return -1;
                    } else if (targetBuffer == null || targetBuffer.isClosed()) {
                        Logger.e(TAG, "output hardware buffer is closed");
                        inputImage.close();
                        return -1;
                    } else {
                        if (this.mHardwareRender == null) {
                            int inputWidth = sourceBuffer.getWidth();
                            int inputHeight = sourceBuffer.getHeight();
                            // Row-padded source heights 1088 and 2176 are trimmed to 1080 and 2160
                            // when the renderer is first initialised; later frames reuse that
                            // size.
                            if (inputWidth == 1920 && inputHeight == 1088) {
                                inputHeight = 1080;
                            } else if (inputWidth == 3840 && inputHeight == 2176) {
                                inputHeight = 2160;
                            }
                            this.mHardwareRender = new GLHardwareRender();
                            this.mHardwareRender.init(inputWidth, inputHeight);
                        }
                        if (this.mHardwareRender.processData(sourceBuffer, targetBuffer) >= 0) {
                            if (Logger.getIsDebug() && VideoEditorConfig.dumpMovieEffectInput()) {
                                dumpOutputDataToFile(inputImage);
                            }
                            writer.queueInputImage(inputImage);
                            inputImage.close();
                            targetBuffer.close();
                        } else {
                            Logger.e(TAG, "mHardwareRender.processData() fail.");
                            inputImage.close();
                            targetBuffer.close();
                            return -1;
                        }
                    }
                }
            } else {
                // Software frames were filled plane by plane above and are queued as they are.
                writer.queueInputImage(inputImage);
            }
            builder.set(CameraRequestKey.PARAM_KEY_AE_TARGET_FPS_RANGE, this.mFPSRange);
            builder.set(CameraRequestKey.PARAM_KEY_CAPTURE_INTENT, 1);
            builder.set(CameraRequestKey.PARAM_KEY_FILE_SIZE, this.mFileSize);
            builder.set(CameraRequestKey.PARAM_KEY_REPROCESS_MODE, this.mProgramVersion);
            if (this.mMoviePortraitVersion == 6 && !this.mIsFullBeauty) {
                builder.set(CameraRequestKey.VIVO_PARAMETER_CAMERA_TYPE, this.mCameraTypeByteArr);
            }
            if (this.mProgramVersion == 2) {
                builder.set(CameraRequestKey.VIVO_PARAMETER_IC_EFFECT, Integer.valueOf(this.mICEffect));
                builder.set(CameraRequestKey.VIVO_PARAMETER_IC_EFFECT_PARAMS, this.mICEffectParam);
                builder.set(CameraRequestKey.VIVO_PARAMETER_IC_SCENE, Integer.valueOf(this.mICScene));
                if (this.mMoviePortraitVersion < 3) {
                    builder.set(CameraRequestKey.VIVO_PARAMETER_IC_BEAUTY_NEW_PARAMS, this.mICBeautyNewParams);
                }
                // PLAYING is sent while playing or exporting and PAUSE otherwise, then overwritten
                // with STOP for stop-flagged frames. The capture callbacks read this key to decide
                // whether to post 4133.
                builder.set(CameraRequestKey.VIVO_PARAMETER_PLAYBACK_STATE, Integer.valueOf((Camera.getVideoFactoryState() == VE.VideoFactoryState.PLAYING || Camera.getVideoFactoryState() == VE.VideoFactoryState.EXPROT) ? VE.CameraStateTag.PLAYING.ordinal() : VE.CameraStateTag.PAUSE.ordinal()));
                if (needQueueStopFlag) {
                    builder.set(CameraRequestKey.VIVO_PARAMETER_PLAYBACK_STATE, Integer.valueOf(VE.CameraStateTag.STOP.ordinal()));
                }
                if (Logger.getIsDebug()) {
                    Logger.d(TAG, "icScene " + this.mICScene + " icEffect " + this.mICEffect + " icEffectParam " + Arrays.toString(this.mICEffectParam) + " mICBeautyNewParams " + Arrays.toString(this.mICBeautyNewParams) + " mVideoFactoryState " + Camera.getVideoFactoryState());
                }
                try {
                    // Keeps the preview effect array the builder carries so a later export session
                    // can reuse entries 8 to 12; any exception leaves it null.
                    this.mICPreviewEffect = (int[]) builder.get(CameraRequestKey.VIVO_PARAMETER_IC_PREVIEW_EFFECT);
                } catch (Exception e4) {
                    this.mICPreviewEffect = null;
                }
            }
            // For program 4 with portrait version 5, the three preview LUT values are stored in
            // entries 8 to 10. A 30-entry array is allocated if needed, matching the length
            // onCreateSession checks.
            if (this.mProgramVersion == 4 && this.mMoviePortraitVersion == 5) {
                setPortraitLutParam(builder);
                int[] previewLut = (int[]) builder.get(CameraRequestKey.VIVO_CONTROL_PORTRAIT_LUT_PREVIEW);
                if (Logger.getIsDebug()) {
                    Logger.d(TAG, " portraitLutPreview is " + Arrays.toString(previewLut));
                }
                if (this.mICPreviewEffect == null) {
                    this.mICPreviewEffect = new int[30];
                }
                if (previewLut != null && previewLut.length == 3) {
                    this.mICPreviewEffect[8] = previewLut[0];
                    this.mICPreviewEffect[9] = previewLut[1];
                    this.mICPreviewEffect[10] = previewLut[2];
                }
            }
            builder.set(CameraRequestKey.PARAM_KEY_SUPER_BUFFER, this.superBuffer);
            if (this.mMoviePortraitVersion == 5) {
                builder.set(CameraRequestKey.VIVO_PARAMETER_EDIT_MODE, 1);
            }
            // A missing LOT state makes get return null and intValue throw, which counts as
            // disabled. When enabled, the main frame gets flag 21 before being handed to the
            // receivers.
            boolean lotEnabled = false;
            try {
                if (builder.get(CameraRequestKey.PARAM_KEY_LOT_STATE).intValue() == 1) {
                    lotEnabled = true;
                }
            } catch (Exception e5) {
            }
            if (lotEnabled) {
                basicMediaData.mFlags = VE.flagOn(basicMediaData.mFlags, 21);
            }
            CaptureRequest request = builder.build();
            if (Logger.getIsDebug() && VideoEditorConfig.enableReprocessTagDump()) {
                CameraUtils.dumpCaptureRequestParams(request);
            }
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "mLastRequestId " + this.mLastRequestId + " next request " + (this.mLastRequestId + 1));
                Logger.d(TAG, "superBuffer is " + Arrays.toString(this.superBuffer) + " better ");
                Logger.d(TAG, "previewEffect is " + Arrays.toString(this.mICPreviewEffect));
            }
            // Tracks the milliseconds between successive non-stop queues for the log only; the
            // first call records the time and reports 0.
            long distance = 0;
            if (!needQueueStopFlag) {
                if (this.mLastQueueTime != 0) {
                    long currentQueueTime = SystemClock.elapsedRealtime();
                    distance = currentQueueTime - this.mLastQueueTime;
                    this.mLastQueueTime = currentQueueTime;
                } else {
                    this.mLastQueueTime = SystemClock.elapsedRealtime();
                }
            }
            // Receivers are notified only after capture because they need its request id. Flags 22
            // and 24 are then cleared on the main data.
            int requestId = this.mCamera.capture(request);
            if (!needQueueStopFlag && basicMediaData != null) {
                for (int id = 0; id < this.mReceiverList.size(); id++) {
                    this.mReceiverList.get(id).queue(basicMediaData, segMediaData, requestId, timeStamp);
                }
                basicMediaData.mFlags = VE.flagOff(basicMediaData.mFlags, 22);
                basicMediaData.mFlags = VE.flagOff(basicMediaData.mFlags, 24);
            }
            if (!hardwareAhrdBuffer && Logger.getIsDebug() && VideoEditorConfig.dumpMovieEffectInput() && !needQueueStopFlag) {
                dumpDataToFile(this.mBasicYuvBytes, this.mDepthYuvBytes, this.mSegYuvBytes, timeStamp);
            }
            // Remembered so the next call's debug log can show the following request id.
            this.mLastRequestId = requestId;
            Logger.i(TAG, "queueData start " + timeStamp + " done. requestId " + requestId + " distance from last time:" + distance + " needQueueStopFlag:" + needQueueStopFlag);
            return ret;
        } catch (Exception e2) {
            if (inputImage != null) {
                try {
                    inputImage.close();
                } catch (Exception e7) {
                    Logger.e(TAG, "close image2 fail:" + e7);
                }
            }
            Logger.e(TAG, "reprocess capture fail:" + e2);
            return -1;
        } finally {
            this.mCamera.unLockReadResource();
        }
    }

    /**
     * Resubmits the cached main, depth and segmentation arrays, so it needs a prior software frame
     * that filled all three. Every entry is stamped Long.MAX_VALUE and the main one carries flag
     * 24. queueData therefore sends STOP, skips the chroma swap, the receivers and the dump, and
     * returns -14 unless a start-up repeat is still pending.
     */
    @Override
    public void queueRepeatDataDirect(ImageWriter writer, CaptureRequest.Builder builder) {
        if (this.mBasicYuvBytes == null || this.mBasicYuvBytes.length == 0 || this.mDepthYuvBytes == null || this.mDepthYuvBytes.length == 0 || this.mSegYuvBytes == null || this.mSegYuvBytes.length == 0) {
            Logger.w(TAG, "queueRepeatDataDirect cache basic or depth or seg data is null");
            return;
        }
        ArrayList<MediaData> data = new ArrayList<>();
        MediaData basicMediaData = new MediaData();
        basicMediaData.mTimestamp = Long.MAX_VALUE;
        basicMediaData.mBuffer = ByteBuffer.wrap(this.mBasicYuvBytes);
        basicMediaData.mFlags = VE.flagOn(basicMediaData.mFlags, 24);
        MediaData depthMediaData = new MediaData();
        depthMediaData.mTimestamp = Long.MAX_VALUE;
        depthMediaData.mBuffer = ByteBuffer.wrap(this.mDepthYuvBytes);
        MediaData segData = new MediaData();
        segData.mTimestamp = Long.MAX_VALUE;
        segData.mBuffer = ByteBuffer.wrap(this.mSegYuvBytes);
        data.add(basicMediaData);
        data.add(depthMediaData);
        data.add(segData);
        int ret = queueData(writer, data, builder);
        LogJoiner.x(ret, "queueRepeatDataDirect done ret:", TAG);
    }

    /**
     * Sends entries 8 to 10 of the session effect array as the LUT parameter, only for program 4
     * with portrait version 5; that array must hold at least 11 entries.
     */
    private void setPortraitLutParam(CaptureRequest.Builder builder) {
        if (this.mProgramVersion == 4 && this.mMoviePortraitVersion == 5) {
            int[] portraitLutParam = {this.mICEffectParam[8], this.mICEffectParam[9], this.mICEffectParam[10]};
            builder.set(CameraRequestKey.VIVO_CONTROL_PORTRAIT_LUT_PARAM, portraitLutParam);
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "portraitLutParam 3 value is " + Arrays.toString(portraitLutParam));
            }
        }
    }

    /**
     * Sets the session-level keys: fps range, the mFileSize that configOutputConfiguration may
     * have set, reprocess mode and capture intent. Version 3 and above also sends the portrait
     * version, camera type (key 32788, default 1) and the 4K flag (key 32973). Beauty process mode
     * 1 is added when full beauty or version 5.
     */
    @Override
    public void configSessionRequestParam(KVSet videoParam, CaptureRequest.Builder builder) {
        int cameraType = videoParam.get(32788, 1).intValue();
        int isFile4K = videoParam.get(32973, 0).intValue();
        boolean isFullBeauty = videoParam.get(125, false).booleanValue();
        builder.set(CameraRequestKey.PARAM_KEY_AE_TARGET_FPS_RANGE, this.mFPSRange);
        builder.set(CameraRequestKey.PARAM_KEY_FILE_SIZE, this.mFileSize);
        builder.set(CameraRequestKey.PARAM_KEY_REPROCESS_MODE, this.mProgramVersion);
        if (this.mMoviePortraitVersion >= 3) {
            builder.set(CameraRequestKey.VIVO_PARAMETER_MOVIE_PORTRAIT_VERSION, Integer.valueOf(this.mMoviePortraitVersion));
            builder.set(CameraRequestKey.VIVO_PARAMETER_CAMERA_FACING_DYNAMIC, Integer.valueOf(cameraType));
            builder.set(CameraRequestKey.VIVO_PARAMETER_IS_FILE_4K, Integer.valueOf(isFile4K));
            if (isFullBeauty || this.mMoviePortraitVersion == 5) {
                builder.set(CameraRequestKey.VIVO_PARAMETER_BEAUTY_PROCESS_MODE, 1);
            }
            if (Logger.getIsDebug()) {
                Logger.d(TAG, " configSessionRequestParam cameraType " + cameraType + " isFullBeauty " + isFullBeauty);
            }
        }
        builder.set(CameraRequestKey.PARAM_KEY_CAPTURE_INTENT, 1);
        if (this.mProgramVersion == 2) {
            builder.set(CameraRequestKey.VIVO_PARAMETER_IC_EFFECT, Integer.valueOf(this.mICEffect));
            builder.set(CameraRequestKey.VIVO_PARAMETER_IC_SCENE, Integer.valueOf(this.mICScene));
        }
        if (this.mProgramVersion >= 2) {
            builder.set(CameraRequestKey.VIVO_PARAMETER_IC_EFFECT_PARAMS, this.mICEffectParam);
        }
        if (Logger.getIsDebug()) {
            Logger.d(TAG, "icScene " + this.mICScene + " icEffect " + this.mICEffect + " icEffectParam " + Arrays.toString(this.mICEffectParam));
        }
        setPortraitLutParam(builder);
        try {
            // For version 4 and above the camera-type bytes from key 128 are stored for queueData
            // and sent now; a failure is logged and does not abort the setup.
            if (this.mMoviePortraitVersion >= 4) {
                this.mCameraTypeByteArr = videoParam.get(128, null);
                builder.set(CameraRequestKey.VIVO_PARAMETER_CAMERA_TYPE, this.mCameraTypeByteArr);
            }
        } catch (Exception e) {
            LogJoiner.t(e, new StringBuilder(" set camera type str error. "), TAG);
        }
    }

    /**
     * Swaps each adjacent byte pair in the chroma region that starts at width * height, changing
     * VU order to UV in place. For 4x2 the loop swaps bytes 8 with 9 and 10 with 11. It returns
     * false only for null data or a non-positive size, and an out-of-range index is logged but
     * still returns true.
     */
    private static boolean swapNv21ToNv12(byte[] data, int width, int height) {
        if (data == null || width <= 0 || height <= 0) {
            return false;
        }
        int ySize = width * height;
        try {
            for (int i = ySize; i < ((ySize * 3) / 2) - 1; i += 2) {
                byte tmp = data[i];
                data[i] = data[i + 1];
                data[i + 1] = tmp;
            }
        } catch (Exception e) {
            LogJoiner.k("UV convert exception ", TAG, e);
        }
        return true;
    }

    /**
     * Destroys and drops the GL renderer; the next hardware frame creates a new one sized from
     * that frame.
     */
    @Override
    public void releaseResources() {
        if (this.mHardwareRender != null) {
            this.mHardwareRender.destroy();
            this.mHardwareRender = null;
        }
    }
}
