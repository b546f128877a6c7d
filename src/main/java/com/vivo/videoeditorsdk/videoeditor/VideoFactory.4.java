package com.vivo.videoeditorsdk.videoeditor;

import android.media.MediaFormat;
import android.os.Build;
import android.os.SystemClock;
import android.view.Surface;

import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.business.temperature.TemperatureStrategyManager;
import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.layer.ImageOverlay;
import com.vivo.videoeditorsdk.layer.OverlayItem;
import com.vivo.videoeditorsdk.layer.VideoOverlay;
import com.vivo.videoeditorsdk.media.ExportParam;
import com.vivo.videoeditorsdk.render.EGLHolder;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import com.vivo.videoeditorsdk.utils.ErrorCodeUtils;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.StateMachine;
import com.vivo.videoeditorsdk.videoeditor.reporter.VideoFactoryReporter;
import java.util.List;

public class VideoFactory implements VideoProject.DataChangeListener, VideoRenderView.VideoSurfaceListener {
    static String TAG = "VideoFactory";
    MediaCodecSource mAudioEncoder;
    EGLHolder mMainEGLHolder;
    MediaCodecSource mVideoEncoder;
    Surface mSurface;
    MediaFileWriter mFileRecorder;
    MediaFileWriter mAudioFileRecorder;
    EncoderParams mEncoderParams;
    VideoRenderThread mRenderThread;
    AudioThread mAudioThread;
    VE.SurfaceConfig mSurfaceConfig;
    boolean bFullDolbyEdit;
    int nVideoFrameRate;
    private EventHandler mEventHandler;
    VideoProject mVideoProject;
    String mVideoMime;
    int nSurfaceWidth;
    int nSurfaceHeight;
    int nDurationMs;
    int nFirstFrameptsMS;
    boolean bSetTrimTime;
    int nStartTime;
    int nEndTime;
    long mExportStartTime;
    int mEncoderVideoFrameCount;
    int mEncoderVideoDuration;
    boolean hasLocation;
    float mLatitude;
    float mLongitude;

    /**
     * Hands clip lifecycle events to the render thread when clips decode straight into the encoder
     * surface; events are dropped if there is no render thread.
     */
    public class MediaClipOnDecoderStateListener implements Clip.OnDecoderStateListener {
        @Override
        public void onEos(Clip clip, int pts) {
            Logger.i(VideoFactory.TAG, "onEos clip " + clip + " duration " + pts);
            if (VideoFactory.this.mRenderThread != null) {
                VideoFactory.this.mRenderThread.stopClip(clip, pts);
            }
        }

        @Override
        public void onRelease(Clip clip, int pts) {
            Logger.i(VideoFactory.TAG, "onRelease clip " + clip + " duration " + pts);
            // When a clip is released, the next clip is passed to the render thread, so clips play
            // one after another.
            if (VideoFactory.this.mRenderThread != null) {
                VideoFactory.this.mRenderThread.renderNextClip(pts);
            }
        }
    }

    /**
     * State that drives an export: it sets up encoders and file writers on entry, starts the
     * sources, and retries once without fast export when an error arrives while fast export is
     * still on.
     */
    public class ExportState extends VideoState {
        private final String TAG = StringUtils2.buildTag(new StringBuilder(), VideoFactory.TAG, "_ExportState");
        ExportParam mExportParam = null;
        boolean bTryFastExport = true;
        Surface mEncoderSurface;
        boolean bExporting = false;
        boolean mExportError = false;
        long mTimeMS;

        @Override
        public void enterState(StateMachine.StateParam param) {
            // The camera session stays released while sources and threads are stopped and clips
            // are switched to export mode, and is reopened at 131.
            VE.releaseCameraSession();
            VE.setVideoFactoryStateForCamera(VE.VideoFactoryState.EXPROT);
            // Uptime at entry; exitState resets it to 0.
            this.mTimeMS = SystemClock.uptimeMillis();
            if (VideoEditorConfig.isEnableMoviePortrait()) {
                // Portrait effect params are switched with false here; onStop restores them with
                // true only when the export is cancelled.
                VideoFactory.this.mVideoProject.updateMovieICEffectParam(false);
            }
            if (VideoFactory.this.mVideoProject.isNeedExportInterval()) {
                TemperatureStrategyManager.getInstance().initialize();
            }
            VideoFactory.this.setSharedEGLHolder(VideoFactory.this.mMainEGLHolder);
            Logger.d(this.TAG, "enterState: ExportState " + VideoFactory.this.mSurfaceConfig);
            this.mExportParam = (ExportParam) param.object;
            // Export starts at the trim start when trimming is set, otherwise at 0.
            int seekTime = VideoFactory.this.bSetTrimTime ? VideoFactory.this.nStartTime : 0;
            this.bTryFastExport = true;
            for (Clip clip : VideoFactory.this.mVideoProject.getPrimaryItems()) {
                clip.setExportMode(true);
                clip.setRenderFrameRate(VideoFactory.this.nVideoFrameRate);
            }
            Logger.i(this.TAG, "ExportState enter seek time " + seekTime);
            List<OverlayItem> overlayList = VideoFactory.this.mVideoProject.getOverlayItemList();
            int size = overlayList.size();
            // Any video overlay turns fast export off.
            for (int i = 0; i < size; i++) {
                if (((OverlayItem) overlayList.get(i)) instanceof VideoOverlay) {
                    this.bTryFastExport = false;
                    break;
                }
            }
            size = overlayList.size();
            for (int i2 = 0; i2 < size; i2++) {
                OverlayItem item = (OverlayItem) overlayList.get(i2);
                if (item instanceof ImageOverlay) {
                    item.setExportMode(true);
                    ((ImageOverlay) item).getClip().setExportMode(true);
                }
            }
            String hardware = Build.HARDWARE;
            // Fast export is also off on hardware names starting with "mt" (any case), on "qcom"
            // when the platform is low level, and above 1920x1080 (2073600 pixels). For example,
            // 3840x2160 is 8294400 pixels and turns it off.
            if (hardware.toLowerCase().startsWith("mt") || (hardware.equalsIgnoreCase("qcom") && VideoEditorConfig.isLowLevelPlatform())) {
                this.bTryFastExport = false;
            } else if (this.mExportParam.getEncodeWidth() * this.mExportParam.getEncodeHeight() > 2073600) {
                this.bTryFastExport = false;
            }
            // Running sources and threads are stopped before clips switch to export mode and new
            // encoders are built.
            stopSourceAndThreads();
            VideoFactory.this.setExportMode2Clip(true, this.mExportParam.getEncodeWidth(), this.mExportParam.getEncodeHeight(), VideoFactory.this.nVideoFrameRate);
            // Dolby Vision output falls back to HEVC only when this is not a full Dolby edit, the
            // mime is Dolby Vision, and checkDVExport() fails. Short-circuiting means
            // checkDVExport() runs only when the first two conditions hold.
            if (!(VideoFactory.this.bFullDolbyEdit || !VideoFactory.this.mVideoMime.equals(MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION) || checkDVExport())) {
                Logger.w(this.TAG, "export to dolby-vision fail. convert to hevc.");
                VideoFactory.this.mVideoMime = MediaFormat.MIMETYPE_VIDEO_HEVC;
            }
            VE.reopenCameraSession();
            this.bExporting = false;
            this.mExportError = false;
            // The encoder setup depends on bTryFastExport, which was settled by the overlay and
            // hardware checks above.
            ErrorCode ret = setupFileWriter(this.mExportParam, this.bTryFastExport);
            if (ret != ErrorCode.NONE) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("setupFileWriter failed ");
                stringBuilder.append(ret.getValue());
                Logger.e(this.TAG, stringBuilder.toString());
                // On setup failure, message 20 carries the error code and text, and the state is
                // left without starting any source.
                VideoFactory.this.mEventHandler.sendMessage(VideoFactory.this.mEventHandler.obtainMessage(20, ret.getValue(), 0, ErrorCodeUtils.getErrorMsg(ret.getValue())));
                return;
            }
            this.mEncoderSurface = VideoFactory.this.mVideoEncoder.getInputSurface();
            if (this.mEncoderSurface == null) {
                Logger.e(this.TAG, "get encoder surface failed");
                VideoFactory.this.mEventHandler.sendMessage(VideoFactory.this.mEventHandler.obtainMessage(20, ret.getValue(), 0, ErrorCodeUtils.getErrorMsg(ret.getValue())));
                return;
            }
            // Writers start before the source is seeked or started, so the first encoded frames
            // have a sink.
            VideoFactory.this.mFileRecorder.start();
            if (VideoFactory.this.mAudioFileRecorder != null) {
                VideoFactory.this.mAudioFileRecorder.start();
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("iEncodeWidth x iEncodeHeight: ");
            stringBuilder.append(this.mExportParam.getEncodeWidth());
            stringBuilder.append("x");
            stringBuilder.append(this.mExportParam.getEncodeHeight());
            stringBuilder.append(" iRotate ");
            stringBuilder.append(this.mExportParam.getRotate());
            Logger.i(this.TAG, stringBuilder.toString());
            // The seek path runs unless the mime is still Dolby Vision without a full Dolby edit.
            if (VideoFactory.this.bFullDolbyEdit || !VideoFactory.this.mVideoMime.equals(MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION)) {
                // A positive first-frame time overrides the trim start. The retry path in onError
                // always seeks to the trim start.
                if (VideoFactory.this.nFirstFrameptsMS > 0) {
                    VideoFactory.this.seekSource(VideoFactory.this.nFirstFrameptsMS);
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("enterState setCoverByTime seek to frameTime ");
                    stringBuilder.append(VideoFactory.this.nFirstFrameptsMS);
                    Logger.i(this.TAG, stringBuilder.toString());
                } else {
                    Logger.i(this.TAG, "ExportState enter seek time " + seekTime);
                    VideoFactory.this.seekSource(seekTime);
                }
            } else {
                // Dolby Vision clips decode straight into the encoder surface
                MediaClipOnDecoderStateListener listener = new MediaClipOnDecoderStateListener();
                for (int i3 = 0; i3 < VideoFactory.this.mVideoProject.mMainCliplist.size(); i3++) {
                    Clip clip3 = VideoFactory.this.mVideoProject.mMainCliplist.get(i3);
                    clip3.setTargetSurface(this.mEncoderSurface);
                    clip3.setOnDecoderStateListener(listener);
                    // Only the first clip starts decoding; later clips are started through the
                    // listener's onRelease.
                    if (i3 == 0) {
                        clip3.startVideo();
                    }
                }
                Logger.i(this.TAG, "ExportState sends EventSourceSeekComplete directly for " + VideoFactory.this.mVideoMime);
                // Message 12 stands in for the seek completion, so onSourceSeekComplete still runs
                // and starts the export.
                VideoFactory.this.mEventHandler.sendEmptyMessage(12);
            }
            VideoFactoryReporter.reportExportEffect(VideoFactory.this.mVideoProject);
        }

        @Override
        public void exitState() {
            // Leaving export returns the camera to PAUSE and clears the flags, so the next entry
            // starts with no error and no export in progress.
            VE.setVideoFactoryStateForCamera(VE.VideoFactoryState.PAUSE);
            super.exitState();
            this.bExporting = false;
            this.mExportError = false;
            this.mTimeMS = 0L;
        }

        @Override
        public void onError(int msgType, int iError, String errorMessage) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("onRecordError ");
            stringBuilder.append(msgType);
            stringBuilder.append(" clip ID ");
            stringBuilder.append(iError);
            stringBuilder.append(" need retry ");
            stringBuilder.append(this.bTryFastExport);
            Logger.e(this.TAG, stringBuilder.toString());
            this.bExporting = false;
            // The retry happens at most once: bTryFastExport is cleared first, so a second error
            // goes to the final error report.
            if (this.bTryFastExport) {
                // Fast export failed: retry once without it
                this.bTryFastExport = false;
                int seekTime = VideoFactory.this.bSetTrimTime ? VideoFactory.this.nStartTime : 0;
                stopSourceAndThreads();
                // Queued messages 19, 20 and 12 from the failed attempt are dropped so they cannot
                // act on the new attempt.
                VideoFactory.this.mEventHandler.removeMessages(19);
                VideoFactory.this.mEventHandler.removeMessages(20);
                VideoFactory.this.mEventHandler.removeMessages(12);
                if (!(VideoFactory.this.bFullDolbyEdit || !VideoFactory.this.mVideoMime.equals(MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION) || checkDVExport())) {
                    Logger.w(this.TAG, "export to dolby-vision fail. convert to hevc.");
                    VideoFactory.this.mVideoMime = MediaFormat.MIMETYPE_VIDEO_HEVC;
                }
                this.bExporting = false;
                this.mExportError = false;
                // The writers and encoders are rebuilt with fast export off, then started before
                // the source runs, as in enterState.
                ErrorCode ret = setupFileWriter(this.mExportParam, this.bTryFastExport);
                if (ret != ErrorCode.NONE) {
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("setupFileWriter failed ");
                    stringBuilder2.append(ret.getValue());
                    Logger.e(this.TAG, stringBuilder2.toString());
                    VideoFactory.this.mEventHandler.sendMessage(VideoFactory.this.mEventHandler.obtainMessage(20, ret.getValue(), 0, ErrorCodeUtils.getErrorMsg(ret.getValue())));
                    return;
                }
                this.mEncoderSurface = VideoFactory.this.mVideoEncoder.getInputSurface();
                if (this.mEncoderSurface == null) {
                    Logger.e(this.TAG, "get encoder surface failed");
                    VideoFactory.this.mEventHandler.sendMessage(VideoFactory.this.mEventHandler.obtainMessage(20, ret.getValue(), 0, ErrorCodeUtils.getErrorMsg(ret.getValue())));
                    return;
                }
                VideoFactory.this.mFileRecorder.start();
                if (VideoFactory.this.mAudioFileRecorder != null) {
                    VideoFactory.this.mAudioFileRecorder.start();
                }
                stringBuilder = new StringBuilder();
                stringBuilder.append("iEncodeWidth x iEncodeHeight: ");
                stringBuilder.append(this.mExportParam.getEncodeWidth());
                stringBuilder.append("x");
                stringBuilder.append(this.mExportParam.getEncodeHeight());
                stringBuilder.append(" iRotate ");
                stringBuilder.append(this.mExportParam.getRotate());
                Logger.i(this.TAG, stringBuilder.toString());
                // With a non-Dolby-Vision path, this seeks to the trim start and ignores
                // nFirstFrameptsMS.
                if (VideoFactory.this.bFullDolbyEdit || !VideoFactory.this.mVideoMime.equals(MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION)) {
                    Logger.i(this.TAG, "ExportState enter seek time " + seekTime);
                    VideoFactory.this.seekSource(seekTime);
                    return;
                }
                MediaClipOnDecoderStateListener listener = new MediaClipOnDecoderStateListener();
                for (int i = 0; i < VideoFactory.this.mVideoProject.mMainCliplist.size(); i++) {
                    Clip clip = VideoFactory.this.mVideoProject.mMainCliplist.get(i);
                    clip.setTargetSurface(this.mEncoderSurface);
                    clip.setOnDecoderStateListener(listener);
                    if (i == 0) {
                        clip.startVideo();
                    }
                }
                Logger.i(this.TAG, "ExportState sends EventSourceSeekComplete directly for " + VideoFactory.this.mVideoMime);
                VideoFactory.this.mEventHandler.sendEmptyMessage(12);
                return;
            }
            // The error flag makes onSourceSeekComplete ignore any late seek completion. Message 7
            // reports the failure with the original message type.
            this.mExportError = true;
            VideoFactory.this.mEventHandler.sendMessage(VideoFactory.this.mEventHandler.obtainMessage(7, msgType, 0, errorMessage));
        }

        @Override
        public void onSourceSeekComplete() {
            // After a final error, a late seek completion must not start an export.
            if (this.mExportError) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("onSourceSeekComplete in export state with bExporting ");
                stringBuilder.append(this.bExporting);
                stringBuilder.append(" mExportError ");
                stringBuilder.append(this.mExportError);
                Logger.e(this.TAG, stringBuilder.toString());
                return;
            }
            ErrorCode ret = startExport();
            if (ret != ErrorCode.NONE) {
                Logger.e(this.TAG, "startExport failed");
                VideoFactory.this.mEventHandler.sendMessage(VideoFactory.this.mEventHandler.obtainMessage(20, ret.getValue(), 0));
            }
        }

        @Override
        public void onPlayEnd() {
            // Cost runs from mExportStartTime to the current wall-clock time.
            VideoFactoryReporter.reportExportCost(VideoFactory.this.mExportStartTime, System.currentTimeMillis());
            Logger.i(this.TAG, "export complete");
            // Passing true marks a finished export: the camera session is not released or
            // reopened, and portrait params are not restored.
            onStop(true);
        }

        @Override
        public void onPause() {
            Logger.i(this.TAG, "Pause export");
            if (VideoFactory.this.mRenderThread != null) {
                VideoFactory.this.mRenderThread.pause();
            }
            if (VideoFactory.this.mAudioThread != null) {
                VideoFactory.this.mAudioThread.pause();
            }
        }

        @Override
        public void onResume() {
            Logger.i(this.TAG, "resume export");
            if (VideoFactory.this.mRenderThread != null) {
                VideoFactory.this.mRenderThread.startProcess();
            }
            if (VideoFactory.this.mAudioThread != null) {
                VideoFactory.this.mAudioThread.startProcess();
            }
        }

        @Override
        public void onSeek(int iPTS, int iFlag) {
            Logger.i(this.TAG, "Seek in export state pts " + iPTS);
        }

        @Override
        public void onExport(ExportParam param) {
            Logger.i(this.TAG, "exporting, ignore export event!");
        }

        @Override
        public void onStop(boolean isFinish) {
            Logger.i(this.TAG, "ExportState onStop " + isFinish);
            VE.setVideoFactoryStateForCamera(VE.VideoFactoryState.PAUSE);
            // Only a cancelled export releases the camera session around super.onStop, restores
            // the portrait params and reopens the session.
            if (!isFinish) {
                VE.releaseCameraSession();
            }
            super.onStop(isFinish);
            if (!isFinish) {
                if (VideoEditorConfig.isEnableMoviePortrait()) {
                    VideoFactory.this.mVideoProject.updateMovieICEffectParam(true);
                }
                VE.reopenCameraSession();
            }
        }

        @Override
        public void onSurfaceChanged(Surface surface, int width, int height) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("onSurfaceChanged in state ");
            stringBuilder.append(this.mStateName);
            stringBuilder.append(" width ");
            stringBuilder.append(width);
            stringBuilder.append(" height ");
            stringBuilder.append(height);
            Logger.i(this.TAG, stringBuilder.toString());
            // The same surface and size is a no-op. Otherwise the values are only stored, and
            // nothing is redrawn during export.
            if (VideoFactory.this.mSurface == surface && VideoFactory.this.nSurfaceWidth == width && VideoFactory.this.nSurfaceHeight == height) {
                stringBuilder = new StringBuilder();
                stringBuilder.append("setVideoSurface no change width ");
                stringBuilder.append(width);
                stringBuilder.append(" height ");
                stringBuilder.append(height);
                Logger.i(this.TAG, stringBuilder.toString());
                return;
            }
            VideoFactory.this.mSurface = surface;
            VideoFactory.this.nSurfaceWidth = width;
            VideoFactory.this.nSurfaceHeight = height;
        }

        @Override
        public void onSurfaceDestroy() {
            Logger.i(this.TAG, "onSurfaceDestroy in state " + this.mStateName);
            // Destroying the surface clears it and zeroes its size.
            VideoFactory.this.mSurface = null;
            VideoFactory.this.nSurfaceWidth = 0;
            VideoFactory.this.nSurfaceHeight = 0;
        }

        /**
         * Builds the audio encoder, the video encoder and the file writer(s) in that order, and
         * returns the first failure. Encoders created before a failure stay assigned to the
         * fields.
         */
        public ErrorCode setupFileWriter(ExportParam param, boolean bFastTryExport) {
            long estimateSize = VideoConverter.estimateConvertedFileSize(VideoFactory.this.getDuration(), param.getEncodeBitrate());
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("setupFileWriter estimate FileSize ");
            stringBuilder.append(estimateSize);
            Logger.i(this.TAG, stringBuilder.toString());
            boolean bQC2 = true;
            // bQC2 is set only when the estimated size is above 2^31 bytes (2147483648); an
            // estimate of exactly 2^31 keeps it false.
            if (estimateSize <= 2147483648L) {
                bQC2 = false;
            }
            VideoFactory.this.mAudioEncoder = MediaCodecSource.createAudioSource(VideoEditorConfig.getAudioSampleRate(), 2);
            if (VideoFactory.this.mAudioEncoder == null || !VideoFactory.this.mAudioEncoder.isInitSuccess()) {
                return ErrorCode.UNSUPPORT_AUDIO_CODEC;
            }
            EncoderParams encoderParams = new EncoderParams();
            // Portrait export params are filled only when movie portrait is enabled; otherwise the
            // encoder gets a default EncoderParams.
            if (VideoEditorConfig.isEnableMoviePortrait()) {
                VideoFactory.this.mVideoProject.setMovieExportParams(encoderParams);
            }
            VideoFactory videoFactory = VideoFactory.this;
            EncoderParams encoderParams2 = VideoFactory.this.mEncoderParams;
            int encodeWidth = param.getEncodeWidth();
            int encodeHeight = param.getEncodeHeight();
            int encodeBitrate = param.getEncodeBitrate();
            VideoFactory videoFactory2 = VideoFactory.this;
            videoFactory.mVideoEncoder = MediaCodecSource.createVideoSource(encoderParams2, param, encodeWidth, encodeHeight, encodeBitrate, videoFactory2.nVideoFrameRate, videoFactory2.mVideoMime, bFastTryExport, bQC2, VideoFactory.this.isHDR(), param.getAllKeyFrame(), param.getMediaFormat(), encoderParams, VideoFactory.this.mSurfaceConfig);
            if (VideoFactory.this.mVideoEncoder == null || !VideoFactory.this.mVideoEncoder.isInitSuccess()) {
                return ErrorCode.UNSUPPORT_VIDEO_CODEC;
            }
            // The listener is told whether audio goes to a separate file.
            MediaFileWriterListener listener = new MediaFileWriterListener(param.getStrExportAudioFile() != null);
            // The encoded frame count and duration restart at 0 for every attempt, including the
            // retry.
            VideoFactory.this.mEncoderVideoFrameCount = 0;
            VideoFactory.this.mEncoderVideoDuration = 0;
            VideoFactory.this.mFileRecorder = new MediaFileWriter(param.getStrExportFile(), param.getRotate());
            if (param.getMediaFormat() != null) {
                VideoFactory.this.mFileRecorder.setExtraParam(param.getMediaFormat());
            }
            if (VideoFactory.this.hasLocation) {
                VideoFactory.this.mFileRecorder.setLocation(VideoFactory.this.mLatitude, VideoFactory.this.mLongitude);
            }
            VideoFactory.this.mFileRecorder.addVideoSource(VideoFactory.this.mVideoEncoder);
            // With a separate audio path, audio goes to its own writer. Otherwise it is muxed into
            // the main file, and only then does setDisableExportAudio apply.
            if (param.getStrExportAudioFile() != null) {
                VideoFactory.this.mAudioFileRecorder = new MediaFileWriter(param.getStrExportAudioFile());
                VideoFactory.this.mAudioFileRecorder.addAudioSource(VideoFactory.this.mAudioEncoder);
            } else {
                VideoFactory.this.mFileRecorder.addAudioSource(VideoFactory.this.mAudioEncoder);
                VideoFactory.this.mFileRecorder.setDisableExportAudio(param.isDisableExportAudio());
            }
            // With trimming, the duration is end minus start. For example, 2000 to 7000 ms gives
            // 5000 ms; without trimming it is the full nDurationMs.
            if (VideoFactory.this.bSetTrimTime) {
                VideoFactory.this.mFileRecorder.setExportDuration(VideoFactory.this.nEndTime - VideoFactory.this.nStartTime);
            } else {
                VideoFactory.this.mFileRecorder.setExportDuration(VideoFactory.this.nDurationMs);
            }
            VideoFactory.this.mFileRecorder.setOnCompletionListener(listener);
            VideoFactory.this.mFileRecorder.setOnExportPercentListener(listener);
            VideoFactory.this.mFileRecorder.setOnErrorListener(listener);
            VideoFactory.this.mFileRecorder.setOnEncoderParameterListener(listener);
            if (VideoEditorConfig.isEnableMoviePortrait()) {
                VideoFactory.this.mFileRecorder.setMetaDataStream(VideoFactory.this.mVideoProject.getMetaDataStream());
                VideoFactory.this.mFileRecorder.setM3aDebugMetaData(VideoFactory.this.mVideoProject.get3aDebugMeta());
            }
            if (VideoFactory.this.mAudioFileRecorder != null) {
                // The separate audio writer always gets the full nDurationMs, even when trimming
                // is set.
                VideoFactory.this.mAudioFileRecorder.setExportDuration(VideoFactory.this.nDurationMs);
                VideoFactory.this.mAudioFileRecorder.setOnCompletionListener(listener);
                VideoFactory.this.mAudioFileRecorder.setOnExportPercentListener(listener);
                VideoFactory.this.mAudioFileRecorder.setOnErrorListener(listener);
            }
            return ErrorCode.NONE;
        }
    }
}
