/*
 * Reads the source file's first supported video track (size, duration, rotation) and first
 * supported audio track (sample rate, channels) once, in the constructor. start() then runs one of
 * two pipelines, picked by nIsSuperRes. One is a pair of MediaEncoders feeding a MediaFileWriter.
 * The other is a VideoConverter with super resolution switched on, writing output three times the
 * source size. Each pipeline reports to its own inner listener, which forwards progress and
 * completion to Callback and calls stop() on completion or error. pause, resume and stop act on
 * whichever pipeline object is currently set.
 */
package com.vivo.videoeditorsdk.superresolution;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Environment;

import androidx.preference.LogJoiner;

import com.vivo.videoeditorsdk.layer.MediaInfo;
import com.vivo.videoeditorsdk.utils.FileUtil;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.MediaFileWriter;
import com.vivo.videoeditorsdk.videoeditor.VideoConverter;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.io.IOException;

import logging.LogHelper;

public class SuperResolution {

    private String TAG = "SuperResolution";
    MediaFileWriter mediaFileWriter;
    MediaEncoder audioEncoder;
    MediaEncoder videoEncoder;
    VideoConverter mVideoConverter;


    /**
     * These audio defaults stay in effect when the source has no supported audio track with a
     * positive duration.
     */
    int nAudioSampleRate = 44100;
    int nAudioChannelCount = 2;
    /**
     * Width and height stay 0 when no supported video track was found; the super resolution path
     * in start() checks the width for exactly this.
     */
    int nVideoWidth;
    int nVideoHeight;
    /**
     * 8 Mbps, passed to the video encoder on one path and to the converter's export parameters on
     * the other.
     */
    int nVideoBitrate = 8000000;
    int nFrameRate = 30;
    int nVideoRotation;
    String mFilePath = "";
    /**
     * The default is built from the external storage directory when the object is created; call
     * setOutFilePath before start() to write elsewhere.
     */
    String mOutFilePath = Environment.getExternalStorageDirectory().getPath() + "/superRes.mp4";
    long nVideoDuration; //us
    /**
     * Selects the pipeline in start(): true uses the encoder and file writer, false uses
     * VideoConverter.
     */
    boolean nIsSuperRes = true;

    Callback mCallback;

    public interface Callback {
        void onPercentChanged(int progress, int pts);

        void onComplete();
    }

    public SuperResolution(String incomePath) {
        mFilePath = incomePath;
        extraInfo();
    }

    /**
     * Opens the source through the asset manager or as a plain path. It then scans the tracks, and
     * the nNeed flags make the first qualifying video track and the first qualifying audio track
     * win. An IOException is only logged, so the fields keep their defaults.
     */
    private void extraInfo() {
        MediaExtractor extractor = new MediaExtractor();
        int nNeedAudio = 1;
        int nNeedVideo = 1;

        try {
            if (FileUtil.isAssetPath(mFilePath)) {
                AssetManager am = VideoEditorConfig.getContext().getAssets();
                String assetsPrefix;
                String assetsFilePath;
                assetsPrefix = FileUtil.getAssetPathPrefix(mFilePath);
                // The part after the asset prefix is the name handed to AssetManager.openFd.
                assetsFilePath = mFilePath.substring(assetsPrefix.length());
                Logger.v(TAG, "assetsPrefix " + assetsPrefix + "assetsFilPath " + assetsFilePath);
                AssetFileDescriptor afd = am.openFd(assetsFilePath);

                if (afd == null || afd.getFileDescriptor() == null) {
                    Logger.e(TAG, "load media file failed");
                }
                try {
                    extractor.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } finally {
                    afd.close();
                }
            } else {
                extractor.setDataSource(mFilePath);
            }
        } catch (IOException e) {
            LogHelper.logException("extraInfo exception ", e, TAG);
        }

        for (int nTrack = 0; nTrack < extractor.getTrackCount(); ++nTrack) {
            final MediaFormat mediaFormat = extractor.getTrackFormat(nTrack);
            String nMime = mediaFormat.getString(MediaFormat.KEY_MIME);
            // A track with no duration key counts as duration 0, so neither branch below accepts
            // it.
            long duration = mediaFormat.containsKey(MediaFormat.KEY_DURATION) ? mediaFormat.getLong(MediaFormat.KEY_DURATION) : 0;

            Logger.v(TAG, mediaFormat.toString());
            if (nNeedVideo == 1 && nMime.startsWith("video/") && duration > 0 && MediaInfo.isVideoSupport(nMime)) {
                nVideoWidth = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
                nVideoHeight = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
                if (mediaFormat.containsKey(MediaFormat.KEY_DURATION)) {
                    nVideoDuration = mediaFormat.getLong(MediaFormat.KEY_DURATION);
                }
                if (mediaFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                    nVideoRotation = mediaFormat.getInteger(MediaFormat.KEY_ROTATION);
                }

                // Clearing the flag makes every later video track fall through to the audio test,
                // where its "video/" mime fails.
                nNeedVideo = 0;
            } else if (nNeedAudio == 1 && nMime.startsWith("audio/") && duration > 0 && MediaInfo.isAudioSupport(nMime)) {
                nAudioSampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                nAudioChannelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                nNeedAudio = 0;
            }
        }

        // Only plain field values are kept, so the extractor can be released right after the scan.
        extractor.release();

        StringBuilder builder = new StringBuilder(" nAudioSampleRate = ").append(nAudioSampleRate)
                .append(", nAudioChannelCount = ").append(nAudioChannelCount).append(", nVideoWidth = ")
                .append(nVideoWidth).append(", nVideoHeight = ").append(nVideoHeight).append(", nVideoBitrate = ");
        LogHelper.appendAndLog(nVideoBitrate, builder, TAG);
    }

    public String getOutFilePath() {
        return mOutFilePath;
    }

    /**
     * Both fields are null-checked because start() creates only one pipeline and stop() nulls
     * both.
     */
    public void pause() {
        if (mediaFileWriter != null) {
            mediaFileWriter.pause();
        }
        if (mVideoConverter != null) {
            mVideoConverter.pause();
        }
    }

    public void resume() {
        if (mediaFileWriter != null) {
            mediaFileWriter.resume();
        }
        if (mVideoConverter != null) {
            mVideoConverter.resume();
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setIsSuperRes(boolean isSuperRes) {
        nIsSuperRes = isSuperRes;
    }

    public void setOutFilePath(String outFilePath) {
        mOutFilePath = outFilePath;
    }

    /**
     * Call only after the constructor has read the track info, and set the callback, output path
     * and mode before this, because each path reads them here.
     */
    public void start() {
        if (nIsSuperRes) {
            // No video track was read from the source, so start ends with a log line only, as on
            // the converter path.
            if (nVideoWidth == 0) {
                Logger.e(TAG, "no video track to convert!");
                return;
            }
            // Each encoder is given the source path and opens the media itself; only the format
            // numbers read in extraInfo are passed along.
            audioEncoder = MediaEncoder.createAudioEncoder(mFilePath, nAudioSampleRate, nAudioChannelCount);
            videoEncoder = MediaEncoder.createVideoEncoder(mFilePath, nVideoWidth, nVideoHeight, nVideoBitrate, nIsSuperRes);

            mediaFileWriter = new MediaFileWriter(mOutFilePath);
            mediaFileWriter.addVideoSource(videoEncoder);
            mediaFileWriter.addAudioSource(audioEncoder);
            // The duration is in microseconds and the writer gets milliseconds: 12,345,678 us
            // becomes 12345 ms after integer division.
            mediaFileWriter.setExportDuration((int) (nVideoDuration / 1000));
            // A single listener object takes completion, progress and error events from the
            // writer.
            MediaFileWriterListener listener = new MediaFileWriterListener();

            mediaFileWriter.setOnCompletionListener(listener);
            mediaFileWriter.setOnExportPercentListener(listener);
            mediaFileWriter.setOnErrorListener(listener);

            mediaFileWriter.start();
        } else {
            // 3 is the scale factor; the next two lines multiply it by the source size.
            int outWidth = 3;
            int outHight = 3;
            Logger.d(TAG, "VideoConverter nVideoWidth = " + nVideoWidth + ", nVideoHeight = " + nVideoHeight + ", nVideoRotation = " + nVideoRotation);
            // A rotation of 90 or 270 swaps the axes. A 1920x1080 track rotated 90 gives outWidth
            // 3*1080 = 3240 and outHight 3*1920 = 5760.
            outWidth = outWidth * (nVideoRotation == 90 || nVideoRotation == 270 ? nVideoHeight : nVideoWidth);
            outHight = outHight * (nVideoRotation == 90 || nVideoRotation == 270 ? nVideoWidth : nVideoHeight);
            mVideoConverter = new VideoConverter();
            // A non-zero result ends start() here, but mVideoConverter stays assigned, so a later
            // stop() still reaches it.
            int ret = mVideoConverter.setSourcePath(mFilePath);
            if (ret != 0) {
                Logger.e(TAG, "not support convert!");
                return;
            }

            // Checks that an AVC encoder can take the tripled size before any listener or
            // parameter is set.
            if (!VideoConverter.isSupportVideoEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                    outWidth, outHight)) {
                Logger.e(TAG, "not support video codec!");
                return;
            }
            mVideoConverter.setIsOpenSR(true);
            mVideoConverter.setTargetFilePath(mOutFilePath);
            VideoConverterListerner converListener = new VideoConverterListerner();
            mVideoConverter.setOnCompletionListener(converListener);
            mVideoConverter.setOnProgressChangeListener(converListener);
            mVideoConverter.setOnErrorListener(converListener);
            // The frame rate is the fixed nFrameRate of 30, not read from the source.
            mVideoConverter.setExportParameter(outWidth, outHight,
                    nVideoBitrate, nFrameRate, MediaFormat.MIMETYPE_VIDEO_AVC);
            mVideoConverter.start();
        }
    }

    /**
     * Used by callers and by both listeners on completion or error. Nulling each field makes a
     * second call do nothing, and clearing mCallback stops any further progress or completion from
     * reaching the caller.
     */
    public void stop() {
        if (mediaFileWriter != null) {
            mediaFileWriter.stop();
            mediaFileWriter = null;
        }
        if (mVideoConverter != null) {
            mVideoConverter.stop();
            mVideoConverter = null;
        }
        if (mCallback != null) {
            mCallback = null;
        }
    }

    /**
     * Forwards converter progress and completion to mCallback. Errors are logged and stop the pipeline.
     */
    public class VideoConverterListerner implements VideoConverter.OnCompletionListener, VideoConverter.OnProgressChangeListener,
            VideoConverter.OnErrorListener {

        @Override
        public void onError(int errorCode) {
            LogJoiner.s(errorCode, "VideoConverterListerner errorCode is ", TAG);
            // The error reaches the caller only as an end of callbacks: stop() clears mCallback
            // and onComplete is not called.
            stop();
        }

        @Override
        public void onProgressChanged(int progress, int pts) {
            LogHelper.logIntPair(progress, pts, "VideoConverterListerner onPercentChanged ", " pts ", TAG);
            if (mCallback != null) {
                mCallback.onPercentChanged(progress, pts);
            }
        }

        @Override
        public void onCompletion(VideoConverter videoConverter) {
            Logger.v(TAG, "VideoConverterListerner SuperResolution completed!");

            // onComplete has to run before stop(), because stop() sets mCallback to null.
            if (mCallback != null) {
                mCallback.onComplete();
            }

            stop();
        }
    }

    /**
     * Writer-side counterpart of VideoConverterListerner: progress and completion go to mCallback,
     * and completion and errors both end in stop().
     */
    public class MediaFileWriterListener implements MediaFileWriter.OnCompletionListener, MediaFileWriter.OnExportPercentListener, MediaFileWriter.OnErrorListener {

        @Override
        public void onCompletion(MediaFileWriter mediaFileWriter) {
            Logger.v(TAG, "SuperResolution completed!");
            if (mCallback != null) {
                mCallback.onComplete();
            }
            stop();
        }

        @Override
        public void onError(MediaFileWriter mediaFileWriter, int i) {
            LogJoiner.s(i, "MediaFileWriter errorCode is ", TAG);
            stop();
        }

        @Override
        public void onPercentChanged(MediaFileWriter mediaFileWriter, int i, int i1) {
            // i is the percent and i1 the pts, passed to the callback in that order.
            LogHelper.logIntPair(i, i1, "onPercentChanged ", " pts ", TAG);
            if (mCallback != null) {
                mCallback.onPercentChanged(i, i1);
            }
        }
    }
}
