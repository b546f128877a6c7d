/*
 * Re-encodes one source video into a new file at a requested size, bitrate, frame rate and codec.
 * setSource or setSourcePath builds a Clip and records the source's size, duration, rotation and
 * track flags. The setters then store export, cube, watermark and encoder settings. start() wraps
 * the clip in a one-clip VideoProject and hands it to a new VideoFactory that writes the target
 * file. Factory events come back through mListener, which checks the finished file against the
 * requested size and source duration before reporting completion or an error. stop() drops later
 * reports and releases the factory, and pause/resume shift the start time used by
 * getRemainingTime.
 */
package com.vivo.videoeditorsdk.videoeditor;

import android.graphics.RectF;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.vivo.videoeditorsdk.base.FileDescriptorWrapper;
import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.business.motionphoto.Mp4BoxUtils;
import com.vivo.videoeditorsdk.effect.WaterMarkParams;
import com.vivo.videoeditorsdk.effect.audio.AIAudioMixParams;
import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.layer.ClipConstructorParam;
import com.vivo.videoeditorsdk.layer.MediaClip;
import com.vivo.videoeditorsdk.layer.MediaInfo;
import com.vivo.videoeditorsdk.layer.VideoClip;
import com.vivo.videoeditorsdk.media.ExportParam;
import com.vivo.videoeditorsdk.stream.movie.FocusPoint;
import com.vivo.videoeditorsdk.utils.Logger;

import java.io.IOException;
import java.util.LinkedList;

public class VideoConverter {
    static String TAG = "VideoConverter";

    /**
     * HLG makes start() use a 10-bit RGBA surface and BT709 an 8-bit one. Either mode makes
     * setSource mark the clip as log video when no cube byte path is set.
     */
    public enum LogCubeMode {
        BT709,
        HLG
    }

    /**
     * The source fields are filled by setSource from the clip; mSourceDuration is later compared
     * with the output's metadata duration, which MediaMetadataRetriever reports in milliseconds.
     */
    public int mSourceWidth;
    public int mSourceHeight;
    public int mSourceRotation;
    public int mSourceDuration;
    public int mSourceFrameRate;
    public boolean mSourceHasAudio = false;
    public boolean mSourceHasVideo = false;
    /**
     * Requested by setExportParameter, rounded up to even in start(), and compared with the
     * output's size in validResultFile.
     */
    public int mConverterVideoWidth;
    public int mConverterVideoHeight;
    public int mConverterFrameRate;
    public int mConverterBitrate;
    /**
     * Updated from the output file by validResultFile: has-video starts true and is only ever
     * cleared, has-audio starts false and is only ever set.
     */
    public boolean mConverterHasAudio = false;
    public boolean mConverterHasVideo = true;
    public int mConverterDuration;
    public int mConverterRotation;
    String mVideoMime = MediaFormat.MIMETYPE_VIDEO_AVC;
    String mSourceFilePath;
    String mTargetFilePath;

    Clip mClip = null;
    /**
     * Wall-clock time taken at the end of start() and moved later by resume(); -1 until the first
     * start().
     */
    long nConvertStartTimeMs = -1;
    long nPuaseTimeMs = -1;
    /**
     * Last pts from onEncodingProgress; getRemainingTime treats values below 3 as no progress yet.
     */
    int nEncodePts = 0;
    /**
     * Set by stop() and cleared by start(); while set, onEncodingDone and onEncodingProgress
     * report nothing to the listeners, but onPlayFail still does.
     */
    boolean bStoped = false;
    OnErrorListener mOnErrorListener;
    OnCompletionListener mOnCompletionListener;
    OnProgressChangeListener mOnProgressChangeListener;
    boolean bIsSROpen = false;
    VideoProject mProject;
    private WaterMarkParams mWaterMarkParams = null;
    private String mLogCubeBytePath;
    private LogCubeMode mLogCubeMode;
    /**
     * Read only inside setSource, so setYuvMeta must be called before the source is set to have
     * any effect.
     */
    private boolean mHasYuvMeta = false;
    private MediaFormat mVideoFormat = null;
    private boolean mAllKeyFame = false;
    /**
     * Reset to zero by start() and filled from the factory only when an export passes validation.
     */
    int mEncoderVideoFrameCount = 0;
    int mEncoderVideoDuration = 0;
    private boolean mUseOriginPts = false;
    private boolean isLiveXdr;
    private int mDelayMs;
    private EncoderParams mEncoderParams;
    private boolean mDisableExportAudio = false;

    /*
     * VideoConverter处理过程中回调
     */
    public interface OnErrorListener {
        public void onError(int nErrorCode);
    }

    public interface OnCompletionListener {
        public void onCompletion(VideoConverter converter);
    }

    public interface OnProgressChangeListener {
        public void onProgressChanged(int nProgress, int nPts);
    }

    /**
     * With duration in milliseconds and bitrates in bits per second, duration times bitrate
     * divided by 1000 and by 8 gives bytes. For 10000 ms at 8000000 bps the video part is 10000000
     * bytes, and the audio part is computed the same way from the configured audio bitrate. A flat
     * 4000 bytes is added on top, and the long casts keep the products from overflowing int.
     */
    public static long estimateConvertedFileSize(int nDuration, int nBitrate) {
        long nVideoBitrate = (long)nDuration * nBitrate / 1000 / 8;
        long nAudioBitrate = (long)nDuration * VideoEditorConfig.getAudioEncodeBitrate() / 1000 / 8;
        long nEstimateSize = nVideoBitrate + nAudioBitrate + 4000;
        return nEstimateSize;
    }

    /**
     * Returns false if the extractor cannot open the file, if it holds more than one video or more
     * than one audio track, or if a present video or audio track has no decoder on the device. A
     * file with no video and no audio tracks passes.
     */
    public static boolean isSupportConvert(String sourceFile) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(sourceFile);
        } catch (IOException e) {
            Logger.e(TAG, "isSupportConvert exception " + e);
            extractor.release();
            return false;
        }

        int nTrackCount = extractor.getTrackCount();
        Logger.i(TAG, "track number " + nTrackCount);

        boolean bVideoSupport = false;
        boolean bAudioSupport = false;
        int nVideoTrackNumber = 0;
        int nAudioTrackNumber = 0;

        for (int i = 0; i < nTrackCount; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            Logger.v(TAG, "track format " + mime);

            if (mime.startsWith("video/")) {
                nVideoTrackNumber++;
                // The device's full codec list is asked for a decoder only when MediaInfo accepts
                // the mime; otherwise the support flag stays false and the file is rejected below.
                if (MediaInfo.isVideoSupport(mime)) {
                    // 查询硬件是否支持该解码
                    MediaCodecList mediaCodecList = new MediaCodecList(
                            MediaCodecList.ALL_CODECS);
                    String codecName = mediaCodecList.findDecoderForFormat(format);

                    if (codecName != null) {
                        bVideoSupport = true;
                    }
                }
            } else if (mime.startsWith("audio/")) {
                nAudioTrackNumber++;
                if (MediaInfo.isAudioSupport(mime)) {
                    MediaCodecList mediaCodecList = new MediaCodecList(
                            MediaCodecList.ALL_CODECS);
                    if (mediaCodecList.findDecoderForFormat(format) != null) {
                        bAudioSupport = true;
                    }
                }
            }
        }

        // Released before the verdict, since the track formats are already read and each return
        // below leaves the method.
        extractor.release();
        if (nVideoTrackNumber > 1 || nAudioTrackNumber > 1) {
            // 不支持多轨道，提前在入口处拦截
            Logger.e(TAG, "this file have multiple video or audio track " + sourceFile);
            return false;
        } else if (nVideoTrackNumber > 0 && !bVideoSupport) {
            Logger.e(TAG, "video not support " + sourceFile);
            return false;
        } else if (nAudioTrackNumber > 0 && !bAudioSupport) {
            Logger.e(TAG, "audio not support " + sourceFile);
            return false;
        }
        return true;
    }


    public static boolean isSupportVideoEncoder(String videoMime, int videoWidth, int videoheight) {
        return true;
    }

    /**
     * Only stored here; start() passes it to a MediaClip, and only when it is true.
     */
    public void setIsOpenSR(boolean bIsSROpen) {
        this.bIsSROpen = bIsSROpen;
    }

    /**
     * Recording the path first makes setSource see a matching descriptor path and build the clip
     * through Clip.getSupportedClip with the given param.
     */
    public int setSourcePath(String sourceFile) {
        return setSourcePath(sourceFile, null);
    }

    public int setSourcePath(String sourceFile, ClipConstructorParam param) {
        mSourceFilePath = sourceFile;
        FileDescriptorWrapper fileDescriptor = new FileDescriptorWrapper(sourceFile);
        return setSource(fileDescriptor, param);
    }

    public int setSource(FileDescriptorWrapper fileDescriptor) {
        return setSource(fileDescriptor, null);
    }

    /**
     * When setSourcePath set this descriptor's path, the clip is built from that path. Otherwise it
     * is built from the descriptor, and the descriptor's offset is kept for the box lookup below.
     * Returns -1 and leaves mClip null (so start() throws) if the descriptor is invalid, the clip
     * is not a MediaClip, or it has no video.
     */
    public int setSource(FileDescriptorWrapper fileDescriptor, ClipConstructorParam param) {
        if (!fileDescriptor.isValid()) {
            return -1;
        }
        long offset = 0;
        // The path branch uses the param, and the offset stays 0 for the box lookup.
        if (null != mSourceFilePath && mSourceFilePath.equals(fileDescriptor.getPath())) {
            mClip = Clip.getSupportedClip(mSourceFilePath, param);
        } else {
            mSourceFilePath = fileDescriptor.getPath();
            offset = fileDescriptor.getOffset();
            mClip = new VideoClip(fileDescriptor);
        }

        if (null == mClip || !(mClip instanceof MediaClip)) {
            mClip = null;
            return -1;
        }
        MediaClip mediaClip = (MediaClip) mClip;

        if (!mediaClip.hasVideo()) {
            mClip = null;
            return -1;
        }

        mSourceWidth = mClip.getWidth();
        mSourceHeight = mClip.getHeight();
        mSourceDuration = mClip.getDuration();
        // Cast is safe here because the MediaClip check above returned otherwise.
        mSourceFrameRate = ((MediaClip) mClip).getOriginalFrameRate();
        mSourceRotation = mClip.getRotate();
        mSourceHasVideo = true;
        mSourceHasAudio = mClip.hasAudio();
        mVideoFormat = mediaClip.getVideoFormat();
        // When the clip offers no format, a minimal one is built from the clip's codec type, size,
        // frame rate, duration, bitrate and rotation. Rotation goes under the key name MediaFormat
        // itself uses for rotation.
        if (mVideoFormat == null) {
            mVideoFormat = MediaFormat.createVideoFormat(mediaClip.getVideoCodecType(), mSourceWidth, mSourceHeight);
            mVideoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mSourceFrameRate);
            mVideoFormat.setLong(MediaFormat.KEY_DURATION, mediaClip.getDuration());
            mVideoFormat.setInteger(MediaFormat.KEY_BIT_RATE, mediaClip.getOriginalVideoBitRate());
            mVideoFormat.setInteger("rotation-degrees", mSourceRotation);
        }

        // The UUID box is looked up at the descriptor's offset, and the two values returned are
        // wrapped as a descriptor on the same path. If no box is found the clip gets no YUV meta.
        if (mHasYuvMeta) {
            long[] soi = Mp4BoxUtils.getUUIDBoxLocation(mSourceFilePath, offset, "ea0bbf9d-4da8-4eaa-80c9-221139ed19f6");
            if (null != soi) {
                mClip.setYuvMetaInfo(new FileDescriptorWrapper(mSourceFilePath, soi[0], soi[1]));
            }
        }
        // A cube byte path takes precedence; the log mode marks the clip only when no path is set.
        if (!TextUtils.isEmpty(mLogCubeBytePath)) {
            mClip.setCubeBytePath(mLogCubeBytePath);
        } else {
            if (mLogCubeMode == LogCubeMode.BT709 || mLogCubeMode == LogCubeMode.HLG) {
                mClip.setLogVideo(true);
            }
        }
        Logger.i(TAG, "setSourcePath: " + fileDescriptor + ", format:" + mVideoFormat);
        return 0;
    }

    /**
     * The path reaches an existing clip at once, but the mode affects a clip only at the next
     * setSource, and the surface choice only at start().
     */
    public void setCubeBytePath(String cubeBytePath, LogCubeMode logCubeMode) {
        mLogCubeBytePath = cubeBytePath;
        mLogCubeMode = logCubeMode;
        if (null != mClip) {
            mClip.setCubeBytePath(mLogCubeBytePath);
        }
    }

    /**
     * Side effects on the converter fields happen even when the check later fails. It returns
     * false when the has-video key, width, height or duration is missing, when the size differs
     * from the requested one, or when the duration is not positive or differs from the source by
     * more than 500.
     */
    private boolean validResultFile(MediaMetadataRetriever retriever) {
        if (null == retriever) {
            return false;
        }
        String hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
        if (hasVideo == null) {
            Logger.e(TAG, "no video data");
            return false;
        } else if (!"yes".equals(hasVideo)) {
            // A has-video value other than "yes" does not fail the check; it only clears the flag.
            mConverterHasVideo = false;
        }

        String hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
        if (hasAudio != null) {
            if ("yes".equals(hasAudio)) {
                mConverterHasAudio = true;
            }
        }

        String strWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        if (strWidth == null) {
            Logger.e(TAG, "no width data");
            return false;
        }
        int convertVideoWidth = Integer.parseInt(strWidth);

        String strHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        if (strHeight == null) {
            Logger.e(TAG, "no height data");
            return false;
        }
        int convertVideoHeight = Integer.parseInt(strHeight);

        String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        mConverterRotation = (rotation != null) ? Integer.valueOf(rotation) : 0;
        // At 90 or 270 degrees the stored width and height are swapped before comparing, so a
        // stored 1080x1920 with rotation 90 is checked as 1920x1080.
        if (90 == mConverterRotation || 270 == mConverterRotation) {
            int tmp = convertVideoWidth;
            convertVideoWidth = convertVideoHeight;
            convertVideoHeight = tmp;
        }

        // These are the values after start()'s even rounding, so a request of 721 is checked as
        // 722.
        if (convertVideoWidth != mConverterVideoWidth
                || convertVideoHeight != mConverterVideoHeight) {
            Logger.e(TAG, "error size: " + convertVideoWidth + "x" + convertVideoHeight);
            return false;
        }

        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        if (duration == null) {
            Logger.e(TAG, "no duration");
            return false;
        }
        mConverterDuration = Integer.parseInt(duration);

        // With a 10000 ms source, an output of 10400 ms passes and one of 10600 ms fails.
        if (mConverterDuration <= 0
                || Math.abs(mConverterDuration - mSourceDuration) > 500) {
            Logger.e(TAG, "duration check failed " + mConverterDuration + " VS " + mSourceDuration);
            return false;
        }

        return true;
    }

    /**
     * Any exception, including a number parse failure inside the check, yields false, and the
     * retriever is released on every path.
     */
    public boolean validResultFile() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mTargetFilePath);
            return validResultFile(retriever);
        } catch (Exception e) {
            Logger.e(TAG, "validResultFile retriever failed " + e);
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Logger.e(TAG, "release retriever failed " + e);
            }
        }
    }

    public Clip getClip() {
        return mClip;
    }

    public void setAllKeyFame(boolean allKeyFame) {
        this.mAllKeyFame = allKeyFame;
    }

    /**
     * Maps the rectangle to four points in the order top-left, top-right, bottom-left,
     * bottom-right. For example, left 10, top 20, right 110, bottom 220 gives (10,20), (110,20),
     * (10,220), (110,220). It needs a source set first, and it does nothing for a clip without
     * video.
     */
    public void setCropRect(RectF cropRect) {
        if (null == mClip) {
            Logger.e(TAG, "setCropRect for null clip");
            return;
        }
        if (mClip.hasVideo()) {
            mClip.setCompositionPoints(cropRect.left, cropRect.top, cropRect.left + cropRect.width(), cropRect.top,
                    cropRect.left, cropRect.top + cropRect.height(), cropRect.right, cropRect.bottom);
        }
    }

    public void setExportParameter(int videoWidth, int videoHeight, int bitrate, int fps) {
        setExportParameter(videoWidth, videoHeight, bitrate, fps, MediaFormat.MIMETYPE_VIDEO_AVC);
    }

    public void setExportParameter(int videoWidth, int videoHeight, int bitrate, int fps, String videoMime) {
        setExportParameter(videoWidth, videoHeight, bitrate, fps, videoMime, 0);
    }

    /**
     * Only stored; start() reads them all, so calling this after start() does not change a running
     * export.
     */
    public void setExportParameter(int videoWidth, int videoHeight, int bitrate, int fps, String videoMime, int delayMs) {
        mConverterVideoWidth = videoWidth;
        mConverterVideoHeight = videoHeight;
        mConverterFrameRate = fps;
        mConverterBitrate = bitrate;
        mVideoMime = videoMime;
        mDelayMs = delayMs;
    }

    public void setTargetFilePath(String targetFilePath) {
        this.mTargetFilePath = targetFilePath;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.mOnErrorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.mOnCompletionListener = listener;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.mOnProgressChangeListener = listener;
    }

    /**
     * Uses the clip's duration and mConverterBitrate, so it is meaningful only after both
     * setSource and setExportParameter; it returns -1 when no clip is set.
     */
    public long getEstimateFileSize() {
        if (null != mClip) {
            long time = ((MediaClip) mClip).getDuration();
            long nBitrate = mConverterBitrate;
            long nSize = estimateConvertedFileSize((int) time, (int) nBitrate);
            Logger.v(TAG, "getEstimateFileSize " + nSize);
            return nSize;
        }
        return -1;
    }

    /**
     * Extrapolates linearly from elapsed wall time and encoded pts, assuming pts and duration
     * share a unit. With a 10000 source, 4000 ms elapsed and pts 2000, the total is 20000 and the
     * remainder 16000, which is capped to 10000.
     */
    public long getRemainingTime() {
        if (nEncodePts < 3) {
            return mSourceDuration;
        }
        long nCurrentMs = System.currentTimeMillis();
        long nPastMs = nCurrentMs - nConvertStartTimeMs;
        long nTotalMs = (mSourceDuration * nPastMs / nEncodePts);
        long nRemainingTime = nTotalMs - nPastMs;
        return Math.min(mSourceDuration, nRemainingTime);
    }


    public String getTargetFilePath() {
        return mTargetFilePath;
    }

    /**
     * Must follow start() and precede stop(), since mVideoFactory exists only between them.
     */
    public void pause() {
        nPuaseTimeMs = System.currentTimeMillis();
        mVideoFactory.exportPause();
    }

    public void resume() {
        mVideoFactory.exportResume();
        // The paused span moves the start time later, so a pause from 5000 to 8000 adds 3000 and
        // keeps the estimate from counting it.
        nConvertStartTimeMs += (System.currentTimeMillis() - nPuaseTimeMs);
    }

    public void setWaterMarkParam(WaterMarkParams param) {
        Logger.i(TAG, "setWaterMarkParam:" + param);
        mWaterMarkParams = param;
    }


    public boolean hasYuvMeta() {
        return mHasYuvMeta;
    }

    public void setYuvMeta(boolean hasYuvMeta) {
        mHasYuvMeta = hasYuvMeta;
    }

    /**
     * Throws when no clip was set. Each call builds a new project and factory, and encoder
     * counters and the stopped flag start over.
     */
    public void start() {
        if (null == mClip) {
            throw new RuntimeException("no supported clip!");
        }
        bStoped = false;

        // A false flag leaves the clip's earlier SR setting untouched.
        if (bIsSROpen && mClip instanceof MediaClip) {
            ((MediaClip) mClip).setIsOpenSR(true);
        }

        // Odd sizes are bumped up by one, so 1281x721 becomes 1282x722; validResultFile expects
        // the bumped values.
        if (mConverterVideoWidth % 2 == 1) {
            Logger.e(TAG, "export mConverterVideoWidth error " + mConverterVideoWidth + " correct to " + (mConverterVideoWidth + 1));
            mConverterVideoWidth += 1;
        }
        if (mConverterVideoHeight % 2 == 1) {
            Logger.e(TAG, "export mConverterVideoHeight error " + mConverterVideoHeight + " correct to " + (mConverterVideoHeight + 1));
            mConverterVideoHeight += 1;
        }
        Logger.i(TAG, "start convert target path: " + mTargetFilePath
                + " resolution: " + mConverterVideoWidth + "x" + mConverterVideoHeight
                + " bitrate: " + mConverterBitrate);

        // mProject stays set after stop(), and setAiAudioParams refreshes it when AI audio
        // settings change.
        mProject = new VideoProject();
        mProject.addClip(mClip);
        mProject.setLiveXdr(isLiveXdr);
        if (mWaterMarkParams != null) {
            mProject.setWaterMarkParams(mWaterMarkParams);
        }
        boolean isHLG = (mLogCubeMode == LogCubeMode.HLG);
        // A shared global setting, written before the factory is built.
        VideoEditorConfig.setViewPortRatio((float) mConverterVideoWidth / mConverterVideoHeight);

        mVideoFactory = new VideoFactory(isHLG ? VE.SurfaceConfig.SURFACE_RGBA_10_BIT : VE.SurfaceConfig.SURFACE_RGBA_8_BIT);
        mVideoFactory.setEventHandler(mListener);
        mVideoFactory.setProject(mProject);
        mVideoFactory.setVideoFrameRate(mConverterFrameRate);
        mVideoFactory.setVideoEncoderFormat(mVideoMime);
        mVideoFactory.setVideoExportDelay(mDelayMs);
        mEncoderVideoFrameCount = 0;
        mEncoderVideoDuration = 0;
        // A fresh default EncoderParams is used unless setEncoderParams supplied one.
        EncoderParams encoderParams = new EncoderParams();
        if (mEncoderParams != null) {
            encoderParams = mEncoderParams;
        }
        mVideoFactory.setEncoderParams(encoderParams);
        ExportParam exportParam = new ExportParam(mTargetFilePath, null,
                mConverterVideoWidth, mConverterVideoHeight, mConverterBitrate, Long.MAX_VALUE, 0,
                VideoEditorConfig.getAudioSampleRate(), mAllKeyFame);
        exportParam.setUseOriginPts(mUseOriginPts);
        exportParam.setDisableExportAudio(mDisableExportAudio);
        mVideoFactory.export(exportParam);

        // Taken after export() returns, so the remaining-time estimate measures from here.
        nConvertStartTimeMs = System.currentTimeMillis();
    }

    /**
     * Only onEncodingDone, onEncodingProgress and onPlayFail reach the converter's listeners; the
     * other callbacks only log or do nothing.
     */
    VideoFactoryListener mListener = new VideoFactoryListener() {
        @Override
        public void onCheckDirectExport(int nSupport) {

        }

        @Override
        public void onClipInfoDone() {

        }

        @Override
        public void onContentChanged() {

        }

        // After stop(), until the next start(), completion and errors are not reported. On
        // success, frame count and duration are read from the factory before onCompletion, so the
        // listener can query them.
        @Override
        public void onEncodingDone(boolean isError, int nResult) {
            Logger.i(TAG, "onEncodingDone iserror " + isError + " result "
                    + nResult + " bStoped " + bStoped);
            if (bStoped) {
                return;
            }
            // The factory's result code is passed through unchanged.
            if (isError) {
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError(nResult);
                }
            } else {
                // A success from the factory is still checked against the output file, and any
                // failed check is reported with the EXPORT_NOT_ENOUGHT_DISK_SPACE code.
                if (!validResultFile()) {
                    Logger.e(TAG, "file damaged!");
                    if (null != mOnErrorListener) {
                        mOnErrorListener.onError(ErrorCode.EXPORT_NOT_ENOUGHT_DISK_SPACE.getValue());
                    }
                } else {
                    mEncoderVideoFrameCount = mVideoFactory.getEncoderVideoFrameCount();
                    mEncoderVideoDuration = mVideoFactory.getEncoderVideoDuration();
                    Logger.i(TAG, "mEncoderVideoFrameCount = " + mEncoderVideoFrameCount
                            + ", mEncoderVideoDuration = " + mEncoderVideoDuration);
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion(VideoConverter.this);
                    }
                }
            }
        }

        @Override
        public void onEncodingProgress(int progress, int pts) {
            Logger.i(TAG, "onEncodingProgress " + progress + " pts " + pts);
            // Stored before the stop check, so getRemainingTime keeps seeing progress even after
            // stop().
            nEncodePts = pts;
            if (bStoped) {
                return;
            }
            if (null != mOnProgressChangeListener) {
                mOnProgressChangeListener.onProgressChanged(progress, pts);
            }
        }

        @Override
        public void onFastPreviewStartDone(int type, int nWidth, int nHeight) {

        }

        @Override
        public void onFastPreviewStopDone(int type) {

        }

        @Override
        public void onFastPreviewTimeDone(int pts) {
        }

        @Override
        public void onFirstFrameShown() {

        }

        @Override
        public void onMovieFocusPointChanged(int nClipId, LinkedList<FocusPoint> focusPointList) {

        }

        @Override
        public void onPlayEnd() {
            Logger.v(TAG, "onPlayEnd");
        }

        @Override
        public void onPlayFail(int nErrCode, int nClip) {
            // Not gated by bStoped, so a clip error can still reach the error listener after
            // stop().
            Logger.e(TAG, "clip error " + nErrCode + " index " + nClip);
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(nErrCode);
            }
        }

        @Override
        public void onPlayStart() {

        }

        @Override
        public void onPreviewPeakMeter(int pts, int timeline) {
        }

        @Override
        public void onProgressThumbnailCaching(int pts, int progress) {

        }

        @Override
        public void onSeekStateChanged(boolean pts) {

        }

        @Override
        public void onSetTimeDone(int nSeekTarget) {
            Logger.i(TAG, "onSeekComplete nSeekTarget " + nSeekTarget);
        }

        @Override
        public void onSetTimeFail(int nErrCode) {

        }

        @Override
        public void onSetTimeIgnored() {

        }

        @Override
        public void onStateChange(int oldState, int newState) {
            Logger.i(TAG, "onStateChange oldState " + oldState + " newState " + newState);
            // The 0-to-1 transition is only logged; no state changes here.
            if (oldState == 0
                    && newState == 1) {
                if (mVideoFactory != null) {
                    Logger.v(TAG, "VideoFactory Prepared");
                }
            }
        }

        @Override
        public void onTimeChange(int pts) {
            Logger.i(TAG, "onTimeChange currentTime " + pts);
        }

        @Override
        public void onUpdateEffectDone() {

        }
    };

    /**
     * The flag is set before stopSync so callbacks arriving during the stop are dropped. Nulling
     * the factory makes a second stop() do nothing.
     */
    public void stop() {
        Logger.i(TAG, "stop");
        bStoped = true;
        if (null != mVideoFactory) {
            mVideoFactory.stopSync();
            mVideoFactory.release();
            mVideoFactory = null;
        }
    }

    /**
     * Either the clip's own format or the fallback built in setSource; null until a source is set.
     */
    public MediaFormat getVideoFormat() {
        return mVideoFormat;
    }

    public int getEncoderVideoFrameCount() {
        return mEncoderVideoFrameCount;
    }

    public int getEncoderVideoDuration() {
        return mEncoderVideoDuration;
    }

    /**
     * This and the next two setters are only stored; start() reads them.
     */
    public void setUseOriginPts(boolean useOriginPts) {
        this.mUseOriginPts = useOriginPts;
    }

    public void setLiveXdr(boolean isLiveXdr) {
        this.isLiveXdr = isLiveXdr;
    }

    public void setDisableExportAudio(boolean disableExportAudio) {
        Logger.v(TAG, "setDisableExportAudio: " + disableExportAudio);
        mDisableExportAudio = disableExportAudio;
    }

    public void setEncoderParams(EncoderParams encoderParams) {
        mEncoderParams = encoderParams;
    }

    /**
     * Created by start() and set back to null by stop().
     */
    VideoFactory mVideoFactory;

    /**
     * Acts only when a clip and params exist and the clip has audio. After start() the project is
     * refreshed so the running project picks up the new settings.
     */
    public void setAiAudioParams(AIAudioMixParams aiAudioMixParams, String result) {
        if (null == mClip || null == aiAudioMixParams) {
            Logger.e(TAG, "setAiAudioParams for null clip. aiAudioMixParams = " + aiAudioMixParams + ", result = " + result);
            return;
        }
        if (mClip.hasAudio()) {
            if (mClip instanceof MediaClip) {
                ((MediaClip) mClip).setAIAudioMixParams(aiAudioMixParams);
                ((MediaClip) mClip).setSedJsonResult(result);
                ((MediaClip) mClip).setIsEnableAIAudioMix(true);
                if (mProject != null) {
                    mProject.updateProject();
                }
            }
        }
    }
}
