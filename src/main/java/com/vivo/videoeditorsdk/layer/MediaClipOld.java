/*
 * A media clip reads a video file, and optionally a separate audio file, through Android's
 * MediaFrameworks extractor and decoders. Each constructor opens the file or files with
 * MediaExtractor once, picks the usable video and audio tracks and keeps their MediaFormats, and
 * parseMediaInfo turns those formats into size, rotation and durations. No decoder exists until
 * start, startVideo or startAudio builds one; setPlayTime and setSpeed feed calculateDuration and
 * are passed on to any decoder already running. A seek marks each live decoder as pending, and
 * decoder callbacks come back through mOnDecoderListener into handleSeekDone, which fires the
 * one-shot listener once both sides finish. mVideoLock and mAudioLock guard the decoder fields,
 * and mSeekLock guards the seek flags and the listener.
 */
package com.vivo.videoeditorsdk.layer;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.opengl.Matrix;

import com.vivo.videoeditorsdk.media.AudioDecoder;
import com.vivo.videoeditorsdk.media.CacheTextureMediaCodecVideoDecoder;
import com.vivo.videoeditorsdk.media.HevcUtils;
import com.vivo.videoeditorsdk.media.MediaClipDecoder;
import com.vivo.videoeditorsdk.media.MediaCodecAudioDecoder;
import com.vivo.videoeditorsdk.media.TextureMediaCodecVideoDecoder;
import com.vivo.videoeditorsdk.media.VideoDecoder;
import com.vivo.videoeditorsdk.media.YuvMediaCodecVideoDecoder;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.utils.FileUtil;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.MatrixUtils;
import com.vivo.videoeditorsdk.videoeditor.ErrorCode;
import com.vivo.videoeditorsdk.videoeditor.MediaFrame;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Clip backed by a media file; the value -1 in the time and index fields below means unset or no
 * trim.
 */
public  class MediaClipOld extends Clip {
    static String TAG = "MediaClip";
    public String mFilePath;
    public String mSeparateAudioPath;
    String mVideoMime;
    String mAudioMime;
    MediaFormat mVideoFormat;
    MediaFormat mAudioFormat;

    /**
     * Trim range in file time; with either left at -1, calculateDuration uses the whole file
     * duration instead.
     */
    int nStartTimeMs = -1;
    int nEndTimeMs = -1;

    /**
     * Filled from the audio track format by parseMediaInfo.
     */
    int nOriginalSampleRate = 0;
    int nOriginalChannelCount = 0;

    /**
     * Output audio settings; parseMediaInfo replaces nBitsPerSample only when the format carries a
     * positive v-bits-per-sample.
     */
    int nSampleRate = VideoEditorConfig.getAudioSampleRate();
    int nChannelCount = 2;
    int nBitsPerSample = 16;

    /**
     * Null until startVideo or startAudio builds them, and set back to null by onStopVideo or
     * onStopAudio, each under its own lock.
     */
    VideoDecoder mVideoDecoder = null;
    AudioDecoder mAudioDecoder = null;

    /**
     * One-shot: handleSeekDone calls it once and then clears it, so each seekTo with a listener
     * gets at most one callback.
     */
    OnSeekCompletelistener mOnSeekCompletelistener;

    Lock mSeekLock = new ReentrantLock();

    Lock mLock = new ReentrantLock();
    Lock mAudioLock = new ReentrantLock();
    Lock mVideoLock = new ReentrantLock();

    /**
     * The codec flags are set by mOnDecoderListener or by start when the extractor failed, and are
     * cleared when a new decoder is built. handleSeekDone treats a side in error as already done.
     */
    boolean bVideoCodecError = false;
    boolean bAudioCodecError = false;
    /**
     * Set by a constructor when an extractor cannot be opened; start then reports the error
     * instead of creating decoders.
     */
    boolean bMediaExtractorError = false;

    /**
     * -1 means no seek is pending; isSeekdone, isSeeking and handleSeekDone all key off this
     * value.
     */
    int nSeekTimeMs = -1;
    float nVolume = 1.0f;

    int nVideoRotation = 0;

    float nSpeed = 1.0f;

    /**
     * Stays -1 until parseMediaInfo runs; it then holds the longer of the video and audio track
     * durations, in milliseconds.
     */
    int nFileDurationMs = -1;

    boolean bFirstFrame = true;

    long nVideoDurationUs = 0;
    long nAudioDurationUs = 0;
    int nVideoTrackIndex = -1;
    int nAudioTrackIndex = -1;

    /**
     * When looping, getDuration reports nLoopDurationMs instead, which defaults to 12 hours
     * (43,200,000 ms).
     */
    boolean bMediaLoop = false;
    int nLoopDurationMs = 12 * 60 * 60 * 1000;

    boolean bIsSROpen = false;

    boolean bNeedFadeIn = false;
    boolean bNeedFadeOut = false;

    int nOriginalFrameRate = -1;

    /**
     * Both start true so that a side with no decoder counts as finished when a seek completes.
     */
    boolean bAudioSeekDone = true;
    boolean bVideoSeekDone = true;

    /**
     * HDR type read from the video format in parseMediaInfo and checked by isNeedBeauty in export
     * mode.
     */
    int nHDRType = 0;

    public MediaClipOld(String filePath) {
        this(filePath, null, null);
    }

    public MediaClipOld(String filePath, String separateAudioPath) {
        this(filePath, separateAudioPath, null);
    }

    /**
     * Copy constructor that reuses the source's probed track formats instead of reopening the
     * file. parseMediaInfo must run before setPlayTime, because setPlayTime clamps against
     * nFileDurationMs, which parseMediaInfo derives.
     */
    public MediaClipOld(MediaClipOld clip) {
        mFilePath = clip.mFilePath;
        mSeparateAudioPath = clip.mSeparateAudioPath;
        bHasAudio = clip.bHasAudio;
        nAudioTrackIndex = clip.nAudioTrackIndex;
        mAudioFormat = clip.mAudioFormat;
        bHasVideo = clip.bHasVideo;
        nVideoTrackIndex = clip.nVideoTrackIndex;
        mVideoFormat = clip.mVideoFormat;
        Logger.i(TAG, "MediaClip clone clip " + mFilePath + " bHasAudio " + bHasAudio + " bHasVideo " + bHasVideo);
        parseMediaInfo();
        nOriginalFrameRate = clip.nOriginalFrameRate;
        // setPlayTime and then setSpeed each recompute nDurationMs, so the final duration reflects
        // both the copied trim and the copied speed.
        setPlayTime(clip.nStartTimeMs, clip.nEndTimeMs);
        setSpeed(clip.nSpeed);
        this.nVolume = clip.nVolume;
        cloneClipCommonInfo(clip);
        TransformParameters transformParameters = clip.mTransformParameters;
        if (transformParameters != null)
            setTransformParameters(transformParameters);

    }

    public MediaClipOld(String filePath, MediaClipOld clip) {
        this(filePath, null, clip);
    }

    /**
     * Probes the separate audio file first and then the main file. Inside each loop nothing
     * breaks, so the last qualifying track of each kind wins. When a source clip is given, only
     * its common clip info is copied; its trim and speed are not.
     */
    public MediaClipOld(String filePath, String separateAudioPath, MediaClipOld clip) {
        mFilePath = filePath;
        mSeparateAudioPath = separateAudioPath;

        if (mSeparateAudioPath != null) {
            Logger.i(TAG, "Constructor mSeparateAudioPath " + mSeparateAudioPath);
            MediaExtractor audioMediaExtractor = createExtractor(mSeparateAudioPath);
            if (audioMediaExtractor != null) {
                try {
                    for (int i = 0; i < audioMediaExtractor.getTrackCount(); i++) {
                        MediaFormat format = audioMediaExtractor.getTrackFormat(i);
                        String mime = format.getString(MediaFormat.KEY_MIME);
                        // Any exception while reading these formats resets the audio selection
                        // below, so the clip is treated as having no audio.
                        long nDuration = format.getLong(MediaFormat.KEY_DURATION);
                        // A track counts only if it is audio, has a positive duration and has a
                        // mime type that MediaInfo accepts.
                        if (mime.startsWith("audio/") && nDuration > 0 && MediaInfo.isAudioSupport(mime)) {
                            bHasAudio = true;
                            nAudioTrackIndex = i;
                            mAudioFormat = format;
                        }
                    }
                } catch (Exception e) {
                    bHasAudio = false;
                    nAudioTrackIndex = -1;
                    mAudioFormat = null;
                } finally {
                    // The extractor is needed only for probing, so it is released here whether
                    // probing succeeded or failed.
                    audioMediaExtractor.release();
                }

            } else {
                // The clip keeps no error detail beyond this flag; start checks it.
                bMediaExtractorError = true;
            }
        }
        MediaExtractor mediaExtractor = createExtractor(mFilePath);

        if (mediaExtractor != null) {
            for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                MediaFormat format = mediaExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // A missing duration counts as 0 here, so such a track never qualifies as a video
                // or audio track below.
                long nDuration = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;

                if (mime.startsWith("video/") && nDuration > 0 && MediaInfo.isVideoSpecSupported(format)) {
                    bHasVideo = true;
                    nVideoTrackIndex = i;
                    mVideoFormat = format;
                } else if (mime.startsWith("audio/") && mSeparateAudioPath == null && nDuration > 0 && MediaInfo.isAudioSupport(mime)) {
                    bHasAudio = true;
                    nAudioTrackIndex = i;
                    mAudioFormat = format;
                }
            }

            mediaExtractor.release();
            // The frame rate is kept only when the container reports one; otherwise
            // nOriginalFrameRate stays -1.
            if (mVideoFormat != null && mVideoFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                nOriginalFrameRate = mVideoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
            }
            Logger.i(TAG, "Constructor " + mFilePath + " bHasAudio " + bHasAudio + " bHasVideo " + bHasVideo + " hashcode " + hashCode());
            parseMediaInfo();
            if (clip != null)
                cloneClipCommonInfo(clip);
        } else {
            // Nothing is parsed on this path, so the durations stay at their -1 and 0 defaults.
            bMediaExtractorError = true;
        }
    }

    /**
     * Opens an extractor for a plain path, or for an asset path after removing its prefix and
     * opening it through the AssetManager. On IOException the extractor is released and null is
     * returned. On success the caller owns the extractor and must release it.
     */
    public static MediaExtractor createExtractor(String filePath) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            if (FileUtil.isAssetPath(filePath)) {
                AssetManager am = VideoEditorConfig.getContext().getAssets();
                String assetsFilPath = filePath.substring(FileUtil.getAssetPathPrefix(filePath).length());
                Logger.v(TAG, "assetsFilPath " + assetsFilPath);
                AssetFileDescriptor afd = am.openFd(assetsFilPath);
                if (afd == null || afd.getFileDescriptor() == null) {
                    Logger.e(TAG, "load media file failed");
                }
                try {
                    extractor.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } finally {
                    afd.close();
                }
            } else {
                extractor.setDataSource(filePath);
            }

        } catch (IOException e) {
            Logger.e(TAG, "createExtractor exception " + e);
            extractor.release();
            extractor = null;
        }

        return extractor;
    }

    /**
     * Routes decoder callbacks back to this clip. A video decoder error is reported through
     * notifyError and flagged. An audio decoder error is only flagged, so getAudioFrame starts
     * returning end-of-stream frames. Seek completions go to handleSeekDone.
     */
    MediaClipDecoder.OnDecoderListener mOnDecoderListener = new MediaClipDecoder.OnDecoderListener() {
        @Override
        public void onError(int errorCode, MediaClipDecoder decoder) {
            Logger.e(TAG, decoder + " errorCode " + errorCode + " decoder " + decoder + " mVideoDecoder " + mVideoDecoder + " mAudioDecoder " + mAudioDecoder + " mOnErrorListener " + mOnErrorListener);
            if (mVideoDecoder != null && mVideoDecoder.equals(decoder)) {
                MediaClipOld.this.notifyError(errorCode, "audio||video decode error");
                bVideoCodecError = true;
            } else if (mAudioDecoder != null && mAudioDecoder.equals(decoder)) {
                bAudioCodecError = true;
            }
        }

        @Override
        public void onSeekDone(MediaClipDecoder decoder) {
            handleSeekDone(decoder);
        }
    };

    /**
     * With a valid trim, the duration is the trimmed length divided by speed, with a floor of 1.
     * For example, start 2000, end 8000 and speed 2.0 give 3000 ms; a 1 ms range at speed 4.0
     * gives 0 before the floor and 1 after it. Without a trim, the file duration is divided by
     * speed.
     */
    public void calculateDuration() {
        if (this.nStartTimeMs >= 0 && this.nEndTimeMs >= this.nStartTimeMs) {
            nDurationMs = Math.max(1, (int) ((this.nEndTimeMs - this.nStartTimeMs) / nSpeed));
        } else {
            nDurationMs = (int) (nFileDurationMs / nSpeed);
        }
        Logger.i(TAG, "calculateDuration start time " + this.nStartTimeMs + " end time " + this.nEndTimeMs + " speed " + nSpeed + " duration " + nDurationMs);
    }

    @Override
    public Clip cloneClip() {
        return new MediaClipOld(this);
    }

    @Override
    public Clip cloneClip(String newPath) {
        MediaClipOld mediaClip = new MediaClipOld(newPath);
        mediaClip.setPlayTime(nStartTimeMs, nEndTimeMs);
        mediaClip.setSpeed(nSpeed);
        mediaClip.setVolume(getVolume());
        mediaClip.cloneClipCommonInfo(this);
        if (this.mTransformParameters != null)
            mediaClip.setTransformParameters(this.mTransformParameters);
        return mediaClip;
    }

    public String getAudioCodecType() {
        if (mAudioMime != null) {
            return mAudioMime;
        } else {
            return "none";
        }
    }

    public MediaFormat getAudioFormat() {
        return mAudioFormat;
    }

    @Override
    public MediaFrame getAudioFrame(int nSampleRate, int nChannelCount) {
        MediaFrame frame = null;
        if (mAudioDecoder != null && bAudioCodecError == false) {
            frame = mAudioDecoder.getAudioFrame(nSampleRate, nChannelCount);
        } else {
            frame = new MediaFrame(null, MediaFrame.FrameType.AudioPCM);
            frame.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
        }
        return frame;
    }

    @Override
    public int getAudioDuration() {
        if (bHasAudio) {
            return nDurationMs;
        } else {
            return 0;
        }
    }

    @Override
    public int getDuration() {
        if (bMediaLoop) {
            return nLoopDurationMs;
        } else {
            return nDurationMs;
        }
    }

    public int getEndTime() {
        return nEndTimeMs;
    }

    /**
     * Get the file total duration in milliseconds.
     *
     * @return the file duration.
     */
    public int getFileDuration() {
        return nFileDurationMs;
    }

    @Override
    public String getFilePath() {
        return mFilePath;
    }

    /**
     * get the output frame height.
     *
     * @return int the frame height.
     */
    @Override
    public int getHeight() {
        return nHeight;
    }

    @Override
    public int getOriginalDuration() {
        return nFileDurationMs;
    }

    @Override
    public int getRotate() {
        return nVideoRotation;
    }

    public int getSampleRate() {
        return nSampleRate;
    }

    @Override
    public int[] getSeekPointsSync() {
        int count = 0;
        count = nDurationMs / 1000;
        seekPoint = new int[count];
        int index = 0;
        while (index < count) {
            seekPoint[index] = index * 1000;
            index++;
        }

        return seekPoint;
    }

    public String getSeparateAudioFilePath() {
        return mSeparateAudioPath;
    }

    @Deprecated
    public String getSeperateAudioFilePath() {
        return getSeparateAudioFilePath();
    }

    public float getSpeed() {
        return nSpeed;
    }

    public int getStartTime() {
        return nStartTimeMs;
    }

    @Override
    public VideoThumbnailDecodThread getVideoClipDetailThumbnails(int nThumbnailsWidth, int nThumbnailsHeight, int nColumn, int nRow, int nDetailDuration, int nFlags, boolean bForceScale, int[] byHalfWidthHeight, OnGetVideoClipDetailThumbnailsListener listener) {
        Logger.v(TAG, "getVideoClipDetailThumbnails");
        VideoThumbnailDecodThread decoderThread = null;
        decoderThread = new VideoThumbnailDecodThread(this, listener);
        decoderThread.setDataSource(mFilePath);
        decoderThread.configure(nThumbnailsWidth, nThumbnailsHeight, nColumn, nRow, nDetailDuration, nFlags, byHalfWidthHeight);
        decoderThread.start();
        return decoderThread;
    }

    public String getVideoCodecType() {
        if (mVideoMime != null) {
            return mVideoMime;
        } else {
            return "none";
        }
    }

    @Override
    public int getVideoDuration() {
        if (bHasVideo) {
            return nDurationMs;
        } else {
            return 0;
        }
    }

    public MediaFormat getVideoFormat() {
        return mVideoFormat;
    }

    @Override
    public float getVolume() {
        return nVolume;
    }

    /**
     * get the output frame width.
     *
     * @return int the frame width.
     */
    @Override
    public int getWidth() {
        return nWidth;
    }

    /**
     * Called from decoder seek callbacks, and from seekTo with null when no decoder was seeking.
     * It does nothing when no seek is pending. A decoder that matches, or a side in codec error,
     * is marked done. When both sides are done, nSeekTimeMs is cleared and the listener fires
     * once. The lock is reentrant, so seekTo can call this while it already holds mSeekLock.
     */
    public void handleSeekDone(MediaClipDecoder decoder) {
        try {
            mSeekLock.lock();
            if (nSeekTimeMs != -1) {
                Logger.i(TAG, " handleSeekDone " + nSeekTimeMs + " " + decoder);
                if ((mVideoDecoder != null && mVideoDecoder.equals(decoder)) || bVideoCodecError) {
                    bVideoSeekDone = true;
                }

                if ((mAudioDecoder != null && mAudioDecoder.equals(decoder)) || bAudioCodecError) {
                    bAudioSeekDone = true;
                }

                if (bVideoSeekDone && bAudioSeekDone) {
                    Logger.i(TAG, "seek done " + nSeekTimeMs);
                    nSeekTimeMs = -1;
                    if (mOnSeekCompletelistener != null) {
                        mOnSeekCompletelistener.onSeekComplete(this);
                        mOnSeekCompletelistener = null;
                        Logger.i(TAG, "handle seek done complete");
                    } else {
                        Logger.i(TAG, "mOnSeekCompleteListener is null");
                    }
                }
            }
        } finally {
            mSeekLock.unlock();
        }
    }

    @Override
    public boolean isNeedBeauty(boolean encoderMode) {
        if (mVideoDecoder != null && !(mVideoDecoder instanceof YuvMediaCodecVideoDecoder)) {
            if (!isExportMode) {
                return true;
            }
            return mVideoDecoder instanceof TextureMediaCodecVideoDecoder
                    || (mVideoDecoder instanceof CacheTextureMediaCodecVideoDecoder && HevcUtils.isSupportHDR2SDR(nHDRType));
        }
        return false;
    }

    @Override
    public boolean isSeekdone() {
        return nSeekTimeMs == -1;
    }

    public boolean isSeeking() {
        return nSeekTimeMs != -1;
    }

    public boolean isSupportEdit() {
        // Editable only if the video is AVC and the audio is AAC (mp4a-latm), and neither track
        // format carries the extractor marker key set to 1. A clip with neither track counts as
        // editable.
        if (bHasVideo) {
            if (!mVideoMime.equalsIgnoreCase("video/avc")) {
                Logger.v(TAG, "not support edit mime " + mVideoMime);
                return false;
            }

            //验证demxer类型
            if (mVideoFormat.containsKey("v-is-vivo") && mVideoFormat.getInteger("v-is-vivo") == 1) {
                Logger.v(TAG, "not support edit, vivo demxer");
                return false;
            }
        }

        if (bHasAudio) {
            if (!mAudioMime.equalsIgnoreCase("audio/mp4a-latm")) {
                Logger.v(TAG, "not support edit mime " + mAudioMime);
                return false;
            }

            //验证demxer类型
            if (mAudioFormat.containsKey("v-is-vivo") && mAudioFormat.getInteger("v-is-vivo") == 1) {
                Logger.v(TAG, "not support edit, vivo demxer");
                return false;
            }
        }

        return true;
    }

    @Override
    public RenderData onGetRenderData(LayerRender layerRender, int previewWidth, int previewHeight, boolean packData) {
        if (mVideoDecoder != null) {
            RenderData data = mVideoDecoder.getRenderData(previewWidth, previewHeight, packData);
            if (data == null) {
                return null;
            }

            data.nLUTTextureId = getLUTTextureID();
            data.setLUTTextureMixLevel(nLUTTextureMixLevel);
            data.setLutType(nLutType);
            //设置裁剪模式
            data.setCropMode(eCropMode);

            float[] matrix = data.getTextureTransformMatrix().clone();
            if (isFlipHorizon)
                Matrix.multiplyMM(matrix, 0, matrix, 0, MatrixUtils.MatrixFlipH, 0);
            if (isFlipVertical) {
                Matrix.multiplyMM(matrix, 0, matrix, 0, MatrixUtils.MatrixFlipV, 0);
            }
            if (mExtraRotateMatrix != null)
                Matrix.multiplyMM(matrix, 0, matrix, 0, mExtraRotateMatrix, 0);
            data.setTextureTransifoMatrix(matrix);
            return data;
        } else {
            return null;
        }
    }

    @Override
    public void onStopAudio() {
        try {
            mAudioLock.lock();
            if (mAudioDecoder != null) {
                Logger.i(TAG, "stopAudio " + mAudioDecoder.hashCode());
                mAudioDecoder.stop();
                Logger.i(TAG, "stopAudio done " + mAudioDecoder.hashCode());
                mAudioDecoder = null;
            }
        } finally {
            mAudioLock.unlock();
        }
    }

    @Override
    public void onStopVideo() {
        try {
            mVideoLock.lock();
            if (mVideoDecoder != null) {
                Logger.i(TAG, "stopVideo " + mVideoDecoder.hashCode());
                mVideoDecoder.stop();
                Logger.i(TAG, "stopVideo done " + mVideoDecoder.hashCode());
                mVideoDecoder = null;
            }
            bFirstFrame = true;
        } finally {
            mVideoLock.unlock();
        }
    }

    /**
     * Reads mime, rotation, size, HDR type and durations from the stored formats. For example, a
     * 10,000,000 us video track and a 10,050,000 us audio track give nFileDurationMs 10050, which
     * at speed 1.0 is also nDurationMs. This overwrites nDurationMs without the trim, so callers
     * apply setPlayTime afterwards.
     */
    public void parseMediaInfo() {
        if (bHasVideo) {
            mVideoMime = mVideoFormat.getString(MediaFormat.KEY_MIME);
            // The literal here is the key string MediaFormat.KEY_ROTATION stands for.
            if (mVideoFormat.containsKey("rotation-degrees")) {
                nVideoRotation = mVideoFormat.getInteger(MediaFormat.KEY_ROTATION);
            }

            if (mVideoFormat.containsKey(MediaFormat.KEY_DURATION)) {
                nVideoDurationUs = mVideoFormat.getLong(MediaFormat.KEY_DURATION);
            }

            nWidth = mVideoFormat.getInteger(MediaFormat.KEY_WIDTH);
            nHeight = mVideoFormat.getInteger(MediaFormat.KEY_HEIGHT);
            nHDRType = HevcUtils.getHdrType(mVideoFormat);
            Logger.i(TAG, "parseMediaInfo video size " + nWidth + "x" + nHeight + " Rotation " + nVideoRotation + " nVideoDuration " + nVideoDurationUs);
        }

        if (bHasAudio) {
            mAudioMime = mAudioFormat.getString(MediaFormat.KEY_MIME);
            nOriginalSampleRate = mAudioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            nOriginalChannelCount = mAudioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            if (mAudioFormat.containsKey(MediaFormat.KEY_DURATION)) {
                nAudioDurationUs = mAudioFormat.getLong(MediaFormat.KEY_DURATION);
            }

            Logger.i(TAG, "parseMediaInfo audio info mime " + mAudioMime + " sample rate" + nOriginalSampleRate + " channel count " + nOriginalChannelCount + " nAudioDuration " + nAudioDurationUs);
            if (mAudioFormat.containsKey("v-bits-per-sample")) {
                int bitWidth = mAudioFormat.getInteger("v-bits-per-sample");
                Logger.i(TAG, "bits per sample " + nBitsPerSample);
                if (bitWidth > 0) {
                    nBitsPerSample = bitWidth;
                }
            }
        }

        // Integer division truncates any sub-millisecond remainder.
        nFileDurationMs = (int) (Math.max(nVideoDurationUs, nAudioDurationUs) / 1000);
        nDurationMs = (int) (nFileDurationMs / nSpeed);
    }

    /**
     * Makes sure a video decoder exists before the frame request; if video is disabled or absent,
     * the request is skipped.
     */
    public void prepareVideoFrame(int frameIndex) {
        startVideo();
        if (mVideoDecoder != null) {
            mVideoDecoder.prepareVideoFrame(frameIndex);
        }
    }

    public void release() {
    }

    @Override
    public void releaseFrameBufferObject() {
        if (mVideoDecoder != null) {
            mVideoDecoder.releaseFrameBufferObject();
        }

        super.releaseFrameBufferObject();
    }

    @Override
    public void seekTo(int milliseconds) {
        start();
        Logger.i(TAG, "seekTo " + milliseconds + " hashcode " + hashCode());
        nSeekTimeMs = milliseconds;
        mSeekLock.lock();
        if (mVideoDecoder != null && bVideoCodecError == false) {
            bVideoSeekDone = false;
            mVideoDecoder.seekTo(milliseconds);
        }

        if (mAudioDecoder != null && bAudioCodecError == false) {
            bAudioSeekDone = false;
            mAudioDecoder.seekTo(milliseconds);
        }
        if (bVideoSeekDone && bAudioSeekDone) {
            handleSeekDone(null);
        }
        mSeekLock.unlock();
        bFirstFrame = true;
    }

    @Override
    public void seekTo(int milliseconds, OnSeekCompletelistener listener) {
        mSeekLock.lock();
        mOnSeekCompletelistener = listener;
        mSeekLock.unlock();
        seekTo(milliseconds);
    }

    @Override
    public void setDuration(int duration) {
        Logger.w(TAG, "setDuration not supported");
    }

    public void setIsOpenSR(boolean sr) {
        bIsSROpen = sr;
    }

    public void setMediaLoop(boolean loop) {
        bMediaLoop = loop;
    }

    public void setMediaLoop(boolean loop, int loopDuration) {
        bMediaLoop = loop;
        nLoopDurationMs = loopDuration;
    }

    @Deprecated
    public void setVideoLoop(boolean loop) {
        setMediaLoop(loop);
    }

    @Deprecated
    public void setVideoLoop(boolean loop, int loopDuration) {
        setMediaLoop(loop, loopDuration);
    }

    public void setNeedFadeInOut(boolean isNeedFadeIn, boolean isNeedFadeOut) {
        bNeedFadeIn = isNeedFadeIn;
        bNeedFadeOut = isNeedFadeOut;
    }

    /**
     * A start at or after the end clears the trim to -1/-1, which means the whole file. An end
     * past the file is clamped to the file duration. For example, with a 10000 ms file, start 2000
     * and end 15000 become 2000 and 10000, while start 12000 and end 15000 become 10000 and 10000,
     * which calculateDuration floors to 1 ms. The result is then pushed to any live decoder under
     * its lock.
     */
    public void setPlayTime(int startTime, int endTime) {
        if (startTime != -1 && startTime >= endTime) {
            Logger.e(TAG, "setPlayTime failed, invalid time start " + startTime + " end " + endTime
                    + " file duration " + nFileDurationMs + " " + hashCode());
            nStartTimeMs = -1;
            nEndTimeMs = -1;
        } else {
            Logger.i(TAG, "setPlayTime start " + startTime + " end " + endTime + " file duration " + nFileDurationMs + " " + hashCode());
            nStartTimeMs = startTime;
            nEndTimeMs = endTime;
            if (nEndTimeMs > nFileDurationMs || nEndTimeMs <= nStartTimeMs) {
                nEndTimeMs = nFileDurationMs;
                if (nStartTimeMs > nFileDurationMs) {
                    nStartTimeMs = nFileDurationMs;
                }
                Logger.i(TAG, "setPlayTime change play duration start " + nStartTimeMs + " end " + nEndTimeMs);
            }
        }

        calculateDuration();

        try {
            mAudioLock.lock();
            if (mAudioDecoder != null) {
                mAudioDecoder.setPlayTime(nStartTimeMs, nEndTimeMs);
            }
        } finally {
            mAudioLock.unlock();
        }

        try {
            mVideoLock.lock();
            if (mVideoDecoder != null) {
                mVideoDecoder.setPlayTime(nStartTimeMs, nEndTimeMs);
            }
        } finally {
            mVideoLock.unlock();
        }
    }

    /**
     * A speed of zero is replaced by 1.0, because calculateDuration divides by speed. Running
     * decoders are not told about the change; decoders created later pick it up in startVideo or
     * startAudio.
     */
    public void setSpeed(float speed) {
        if (speed == 0) {
            speed = 1.0f;
        }

        Logger.i(TAG, "setSpeed " + speed + " " + hashCode());
        nSpeed = speed;
        calculateDuration();
    }

    /**
     * Set the audio volume for current clip.
     *
     * @param volume the volume value
     */
    @Override
    public void setVolume(float volume) {
        Logger.i(TAG, "setVolume " + volume + " " + hashCode());
        nVolume = volume;
    }

    /**
     * A plain texture decoder is used whenever the cached path is ruled out, including when the
     * config's oversea flag is set.
     */
    public VideoDecoder createVideoDecoder() {
        // cached texture decoding only for main clips up to 8294400 pixels (3840x2160)
        if (isMainClip && !VideoEditorConfig.isUseForOversea() && nWidth * nHeight <= 8294400) {
            return new CacheTextureMediaCodecVideoDecoder(mFilePath, nVideoTrackIndex);
        }
        return new TextureMediaCodecVideoDecoder(mFilePath, nVideoTrackIndex);
    }

    @Override
    public void start() {
        if (bMediaExtractorError) {
            Logger.e(TAG, "createExtractor error");
            notifyError(ErrorCode.MediaExtractorError.getValue(), "createExtractor error");
            bVideoCodecError = true;
            bAudioCodecError = true;
            return;
        }
        startVideo();
        startAudio();
    }

    @Override
    public void startAudio() {
        try {
            mAudioLock.lock();
            if (bAudioEnable && bHasAudio && mAudioDecoder == null) {
                bAudioCodecError = false;
                String audioPath = mSeparateAudioPath == null ? mFilePath : mSeparateAudioPath;
                mAudioDecoder = new MediaCodecAudioDecoder(audioPath, nAudioTrackIndex);
                mAudioDecoder.setDurationMs(nDurationMs, nFileDurationMs);
                mAudioDecoder.setSpeed(nSpeed);
                mAudioDecoder.setNeedFadeInOut(bNeedFadeIn, bNeedFadeOut);
                mAudioDecoder.setMediaLoop(bMediaLoop);
                mAudioDecoder.setPlayTime(nStartTimeMs, nEndTimeMs);
                mAudioDecoder.setOnDecoderListener(mOnDecoderListener);
                mAudioDecoder.start();
                Logger.i(TAG, "startAudio " + mAudioDecoder.hashCode());
            }
        } finally {
            mAudioLock.unlock();
        }
    }

    @Override
    public void startVideo() {
        try {
            mVideoLock.lock();
            if (bVideoEnable && bHasVideo && mVideoDecoder == null) {
                bVideoCodecError = false;
                mVideoDecoder = createVideoDecoder();
                mVideoDecoder.setDurationMs(nDurationMs, nFileDurationMs);
                mVideoDecoder.setSpeed(nSpeed);
                mVideoDecoder.setMediaLoop(bMediaLoop);
                mVideoDecoder.setPlayTime(nStartTimeMs, nEndTimeMs);
                mVideoDecoder.setOnDecoderListener(mOnDecoderListener);
                mVideoDecoder.setExportMode(isExportMode);
                mVideoDecoder.setIsOpenSR(bIsSROpen);
                mVideoDecoder.setVideoRotation(nVideoRotation + nExtraVideoRotation);
                mVideoDecoder.setRenderFrameRate(nRenderFrameRate);
                if (isExportMode && isEnableBeauty) {
                    mVideoDecoder.setEnableBeauty(true);
                    mVideoDecoder.setBeautyParams(mBeautyParameters);
                }
                mVideoDecoder.start();
                Logger.i(TAG, "startVideo " + mVideoDecoder.hashCode());
            }
        } finally {
            mVideoLock.unlock();
        }
    }

    @Override
    public void stop() {
        super.stop();
        nSeekTimeMs = -1;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MediaClip " + super.toString() + "\n");
        sb.append(" filepath: " + mFilePath);
        if (mSeparateAudioPath != null) {
            sb.append(" eperateAudioPath: " + mSeparateAudioPath);
        }
        if (nStartTimeMs != -1 || nEndTimeMs != -1) {
            sb.append(" startTimeMs: " + nStartTimeMs + " endTimeMs: " + nEndTimeMs);
        }

        if (nSpeed != 1.0f) {
            sb.append(" speed: " + nSpeed);
        }

        sb.append(" loop: " + bMediaLoop);
        return sb.toString();
    }

    /**
     * the action to process buffer
     */
    public interface ProcessBufferAction {
        /**
         * do process action
         *
         * @return return true if success
         */
        boolean process();
    }

}
