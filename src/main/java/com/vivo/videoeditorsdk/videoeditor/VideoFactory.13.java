package com.vivo.videoeditorsdk.videoeditor;

import android.graphics.Bitmap;
import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.utils.ErrorCodeUtils;
import com.vivo.videoeditorsdk.utils.Logger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class VideoFactory implements VideoProject.DataChangeListener, VideoRenderView.VideoSurfaceListener {
    static String TAG = "VideoFactory";

    int mEncoderVideoFrameCount;
    int mEncoderVideoDuration;
    MediaFileWriter mFileRecorder; // File recorder for encoding
    VideoRenderThread mRenderThread; // Thread for video rendering
    private EventHandler mEventHandler;
    EventNotify mEventNotify;

    /**
     * Routes clip decoder callbacks to the render thread. Each callback is skipped if the render
     * thread is null.
     */
    public class MediaClipOnDecoderStateListener implements Clip.OnDecoderStateListener {
        @Override
        public void onEos(Clip clip, int layerNo) {
            Logger.i(TAG, "onEos clip " + clip + " duration " + layerNo);

            if (null != mRenderThread) {
                // At end of stream, the clip is stopped on its own layer.
                mRenderThread.stopClip(clip, layerNo);
            }
        }

        @Override
        public void onRelease(Clip clip, int layerNo) {
            Logger.i(TAG, "onRelease clip " + clip + " duration " + layerNo);

            if (null != mRenderThread) {
                // Once a clip is released, the next clip is started on the same layer.
                mRenderThread.renderNextClip(layerNo);
            }
        }
    }

    /**
     * Collects completion, progress, error and encoder callbacks from the file writers. The video
     * writer is told apart from any other writer by comparing it to mFileRecorder.
     */
    public class MediaFileWriterListener implements MediaFileWriter.OnCompletionListener,
            MediaFileWriter.OnExportPercentListener, MediaFileWriter.OnErrorListener,
            MediaFileWriter.OnEncoderParameterListener {
        Lock mFileRecordLock = new ReentrantLock();
        boolean bSeperateAudio;
        int nVideoPercent;
        int nVideoPts;
        int nAudioPercent;
        int nAudioPts;

        boolean bVideoComplete;
        boolean bAudioComplete;

        /**
         * All progress and completion flags start cleared, so a new listener is needed for each
         * export.
         */
        public MediaFileWriterListener(boolean bSepAudio) {
            bSeperateAudio = bSepAudio;
            nVideoPercent = 0;
            nVideoPts = 0;
            nAudioPercent = 0;
            nAudioPts = 0;

            bVideoComplete = false;
            bAudioComplete = false;
        }

        @Override
        public void onCompletion(final MediaFileWriter mr) {
            Logger.i(TAG, "Record complete " + ((mr == mFileRecorder) ? "video" : "audio"));

            // The early return below still releases the lock through finally.
            try {
                mFileRecordLock.lock();
                mEncoderVideoFrameCount = mr.getVideoFrameCount();
                mEncoderVideoDuration = mr.getCurrentPosition();
                Logger.i(TAG, "Record complete " + "mEncoderVideoFrameCount = " + mEncoderVideoFrameCount
                        + ", mEncoderVideoDuration = " + mEncoderVideoDuration);
                if (mr == mFileRecorder) {
                    bVideoComplete = true;
                } else {
                    bAudioComplete = true;
                }

                // With separate audio, wait until both writers have finished
                if (bSeperateAudio) {
                    if (!(bVideoComplete && bAudioComplete)) {
                        return;
                    }
                }
            } finally {
                mFileRecordLock.unlock();
            }

            // Without separate audio, each completion sends this message. With separate audio, it
            // is sent only after both writers have finished.
            mEventHandler.sendEmptyMessage(7);
        }

        @Override
        public void onEncoderParameter(String videoEncoderName, int height, int i, int innerVideoBitRate,
                                       int innerAudioBitRate) {
            // The audio sample rate is not given by the writer, so it is read from
            // VideoEditorConfig.
            mEventNotify.notifyEncoderParameter(videoEncoderName, height, i, innerVideoBitRate, innerAudioBitRate,
                    VideoEditorConfig.getAudioSampleRate());
        }

        @Override
        public void onError(MediaFileWriter mr, int err) {
            Logger.e(TAG, "MediaFileWriterListener onError");
            // The error code goes in arg1 and its message text in obj.
            mEventHandler.sendMessage(mEventHandler.obtainMessage(20, err, 0,
                    ErrorCodeUtils.getErrorMsg(err)));
        }

        @Override
        public void onPercentChanged(final MediaFileWriter mr, int percent, int pts) {
            // With separate audio, progress is reported as the lower value of the two writers. For
            // example, video at 80 and audio at 60 is reported as 60.
            if (bSeperateAudio) {
                mFileRecordLock.lock();
                if (mr == mFileRecorder) {
                    nVideoPercent = percent;
                    nVideoPts = pts;
                } else {
                    nAudioPercent = percent;
                    nAudioPts = pts;
                }

                int curVideoPercent = Math.min(nVideoPercent, nAudioPercent);
                pts = Math.min(nVideoPts, nAudioPts);

                percent = curVideoPercent;
                mFileRecordLock.unlock();
            }

            if (Logger.getIsDebug()) {
                LogFacade.LogHelper.logPair(percent, pts, "onPercentChanged ", " pts ", TAG);
            }
            mEventNotify.notifyExportProgress(percent, pts);
        }
    }

    /**
     * Interface definition for a callback to be invoked when an operation
     * has completed.
     */
    public interface OnCompletionListener {

        void onComplete(int sessionID);
    }

    /**
     * Interface definition for a callback to be invoked when completion of a
     * capture operation.
     */
    public interface OnCaptureListener {

        /**
         * Called to indicate that the capture operation has completed.
         *
         * @param bitmap The result of capture the current frame
         */
        void onCapture(Bitmap bitmap);

        /**
         * Called to indicate that the capture operation has failed.
         */
        void onCaptureFail(ErrorCode errorCode);
    }
}
