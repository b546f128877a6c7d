package com.vivo.videoeditorsdk.videoeditor;

import android.graphics.Bitmap;
import android.util.Pair;
import android.util.Size;
import android.view.Surface;

import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.layer.AudioLayer;
import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.layer.MainLayer;
import com.vivo.videoeditorsdk.media.ExportParam;
import com.vivo.videoeditorsdk.render.AudioPlayer;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.StateMachine;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class VideoFactory implements VideoProject.DataChangeListener, VideoRenderView.VideoSurfaceListener {
    static String TAG = "VideoFactory";

    // project data
    MainLayer mMainlayer;
    AudioLayer mBGMLayer;
    List<AudioLayer> mAudioLayers;

    boolean bSetTrimTime;
    int nStartTime;

    // event handler
    private EventHandler mEventHandler;
    EventNotify mEventNotify;

    // video
    VideoRenderThread mRenderThread;

    // audio
    AudioThread mAudioThread;

    // 录像/导出相关
    MediaCodecSource mVideoEncoder;
    MediaCodecSource mAudioEncoder;
    MediaFileWriter mFileRecorder;

    MediaFileWriter mAudioFileRecorder;

    boolean bVideoEos;
    boolean bAudioEos;

    // 公有变量
    int nVideoOutputPtsMs;
    int nFirstFrameptsMS;
    int nSeekTimeMs;

    // 音画同步
    AVSyncer mSyncer;
    BitmapCaptureNotify mBitmapCaptureNotify;
    private int mExternalState;

    // audio player
    AudioPlayer mAudioPlayer;
    // 音画同步时间源
    TimeSource mTimeSource;

    public int StateIdle;

    PauseState mPauseState;

    PlayState mPlayState;

    ClipFastSeekingState mClipFastSeekingState;

    public class SeekingState extends VideoState {

        private final String TAG = VideoFactory.TAG + "_SeekingState";

        boolean bNeedStart = false;
        // video and audio
        int mSeekFormat = 1610612736;
        /**
         * Tracks already sought at nSeekTimeMs; a pass is only done when the audio bit 536870912
         * is set here.
         */
        int mSeekedFormat = 0;
        /**
         * -1 means no newer seek is waiting; any other value is the latest offset asked for while
         * a seek is in flight.
         */
        int mPendingSeekPos = -1;
        Lock mSeekLock = new ReentrantLock();
        final LayerSeekAction mListener = new LayerSeekAction();

        /**
         * A clip fast seek that arrives during seeking is only stored here and is started from
         * onSeekComplete when playback is not resumed.
         */
        int mClipFastSeekingPendingPos = -1;
        int mClipFastSeekingParam2 = -1;
        Pair<Size, Clip> mFastSeekingPair = null;


        public SeekingState() {
            mStateName = "Seeking";
        }

        @Override
        public void enterState(StateMachine.StateParam param) {
            super.enterState(param);
            synchronized (this) {
                nSeekTimeMs = param.param1;
            }

            VE.setVideoFactoryStateForCamera(VE.VideoFactoryState.SEEK);
            // param2 == 1 asks for playback to start once the seek completes.
            bNeedStart = param.param2 == 1;
            Logger.d(TAG, "SeekingState enter seek time " + param.param1 + " bNeedStart " + bNeedStart);
            // Output is flushed and both threads are stopped before the source seek so no frame or
            // sample from the old position is still pending.
            prepareThreads();
            mAudioPlayer.flush();
            mRenderThread.stopProcess();
            mAudioThread.stopProcess();
            mSeekFormat = 1610612736;
            seekSource(mListener, nSeekTimeMs, 1610612736);
            mSeekedFormat = mSeekFormat;
        }

        @Override
        public void exitState() {
            // Pending seek and fast-seek requests are cleared so they cannot carry into the next
            // entry of this state.
            VE.setVideoFactoryStateForCamera(VE.VideoFactoryState.SEEK, VE.VideoFactoryState.PAUSE);
            mPendingSeekPos = -1;
            bNeedStart = false;
            mClipFastSeekingPendingPos = -1;
            mClipFastSeekingParam2 = -1;
            mFastSeekingPair = null;

            setContinuousSeekIntermediateOnClips(false);

            super.exitState();
        }

        @Override
        public void loadProject() {
            Logger.i(TAG, "loadProject stop seeking!");
            super.loadProject();
        }

        @Override
        public void onStartSeek(int offset) {
            Logger.d(TAG, "onStartSeek in seeking " + offset);
            // Same as a seek, but playback always resumes afterwards.
            onSeek(offset, 0);
            bNeedStart = true;
        }

        @Override
        public void onSeek(int offset, int iAfterSeekOperation) {
            Logger.d(TAG, "Seeking state onSeek to " + offset + ", startAfterSeek = " + iAfterSeekOperation);
            mPendingSeekPos = offset;
            // A request for the position already being sought is dropped instead of queued.
            if (mPendingSeekPos == nSeekTimeMs) {
                mPendingSeekPos = -1;
            }

            if (mPendingSeekPos != -1 && mRenderThread.isPreviewMode) {
                // the pending position is sought in onSeekComplete
            }

            if (iAfterSeekOperation == 1) {
                bNeedStart = true;
            }
        }

        @Override
        public void onResume() {
            Logger.i(TAG, "Resume in Seeking state");
            bNeedStart = true;
        }

        @Override
        public void onPause() {
            Logger.i(TAG, "onPause in Seeking");
            bNeedStart = false;
        }

        @Override
        public void onPlayEnd() {
            Logger.w(TAG, "onPlayEnd in seeking state");
        }

        @Override
        public void onPreview() {
            Logger.i(TAG, "onPreview in Seeking");
            bNeedStart = true;
        }

        @Override
        public void onSeekComplete() {
            Logger.d(TAG, "onSeekComplete state " + mStateName + " seek pts " + nSeekTimeMs
                    + "," + "ExternalState=" + mExternalState + ","
                    + "NeedStart=" + bNeedStart);

            try {
                mSeekLock.lock();
                // Example: entering at 1000 ms seeks both tracks; a request for 3000 ms during it
                // makes this pass seek video only to 3000, the next pass finds the audio bit
                // missing and seeks audio to 3000, and the third pass finishes. Audio therefore
                // follows only the last position of a seek drag.
                if (mPendingSeekPos != -1) {
                    nSeekTimeMs = mPendingSeekPos;

                    if (Logger.getIsDebug()) {
                        Logger.d(TAG, "mPendingSeekPos " + nSeekTimeMs + ", and need seek video again");
                    }

                    // video only
                    mSeekFormat = 1073741824;
                    seekSource(mListener, nSeekTimeMs, 1073741824);
                    // Only the video bit is recorded, which forces the audio-only pass below once
                    // no newer request is pending.
                    mSeekedFormat = mSeekFormat;
                    mPendingSeekPos = -1;
                    // Each early return waits for another onSeekComplete; the finishing steps
                    // below run only after both tracks are sought with nothing pending.
                    return;
                } else if (!(VE.formatContain(mSeekedFormat, 536870912))) {

                    if (Logger.getIsDebug()) {
                        Logger.d(TAG, "mPendingSeekPos " + nSeekTimeMs + ", and need seek audio again");
                    }

                    // audio only
                    mSeekFormat = 536870912;
                    seekSource(mListener, nSeekTimeMs, 536870912);
                    // OR keeps the video bit, so the next pass falls through to the finishing
                    // steps.
                    mSeekedFormat |= mSeekFormat;
                    return;
                }
            } finally {
                mSeekLock.unlock();
            }

            mEventHandler.removeMessages(28);
            mSyncer.reset();

            if (null != mAudioPlayer) {
                Logger.d(TAG, "onSeekComplete audio rebase pts " + nSeekTimeMs);
                mAudioPlayer.pause();
                mAudioPlayer.flush();
                // The audio clock restarts from the sought position.
                mAudioPlayer.rebase(nSeekTimeMs);
            }
            mEventNotify.notifySetTimeDone(nSeekTimeMs);
            // -1 makes getCurrentPosition fall back to the last video output pts.
            nSeekTimeMs = -1;

            // Starting playback wins over a stored clip fast seek, which is then dropped by
            // exitState.
            if (bNeedStart) {
                bNeedStart = false;
                changeToState(mPlayState);
            } else {
                if (null != mFastSeekingPair && mClipFastSeekingPendingPos != -1) {
                    Logger.i(TAG, "change state from Seeking to ClipFastSeekingState");
                    changeToState(mClipFastSeekingState, mClipFastSeekingPendingPos, mClipFastSeekingParam2,
                            mFastSeekingPair);
                } else {
                    changeToState(mPauseState);
                }
            }
        }

        @Override
        public void onSourceSeekComplete() {
            Logger.d(TAG, "onSourceSeekComplete " + nSeekTimeMs);
            boolean isContinuous;
            synchronized (this) {
                isContinuous = mPendingSeekPos != -1;
            }
            // Clips are told whether this source seek is only a step toward a newer pending
            // position.
            setContinuousSeekIntermediateOnClips(isContinuous);
            Logger.d(TAG, "onSourceSeekComplete isContinuous=" + isContinuous + " nSeekTimeMs=" + nSeekTimeMs);
            if (VE.formatContain(mSeekFormat, 1073741824)) {
                mRenderThread.seekTo(nSeekTimeMs);
            } else {
                // For a track left out of this pass, message 3 is posted instead of a thread seek;
                // arg1 is 0 for video and 1 for audio.
                mEventHandler.sendMessage(mEventHandler.obtainMessage(3, 0, 0));
            }

            if (VE.formatContain(mSeekFormat, 536870912)) {
                mAudioThread.seekTo(nSeekTimeMs);
            } else {
                mEventHandler.sendMessage(mEventHandler.obtainMessage(3, 1, 0));
            }
        }

        @Override
        public void onClipFastSeek(final int seekTimeMs, final int isOriginData, final Object object) {
            if (null == object) {
                Logger.e(TAG, "invalid onClipFastSeek, clip is null");
                return;
            }
            // Only the latest request is kept; a null object is rejected before anything is
            // changed.
            mClipFastSeekingPendingPos = seekTimeMs;
            mClipFastSeekingParam2 = isOriginData;
            try {
                // If the cast fails, the position is still stored but the pair keeps its old
                // value, and onSeekComplete needs both to switch state.
                mFastSeekingPair = (Pair<Size, Clip>) object;
            } catch (Exception e) {
                Logger.e(TAG, mStateName + " onClipFastSeek error " + e);
            }
        }

        @Override
        public void onCancelClipFastSeek() {
            Logger.d(TAG, "onCancelClipFastSeek in state " + mStateName);
            mClipFastSeekingPendingPos = -1;
            mClipFastSeekingParam2 = -1;
            mFastSeekingPair = null;
        }

        @Override
        public int getCurrentPosition() {
            synchronized (this) {
                if (mPendingSeekPos != -1) {
                    Logger.i(TAG, "getCurrentPosition in seeking, return mPendingSeekPos " + mPendingSeekPos);
                    return mPendingSeekPos;
                }

                if (nSeekTimeMs != -1) {
                    Logger.i(TAG, "getCurrentPosition in seeking, return nSeekTimeMs " + nSeekTimeMs);
                    return nSeekTimeMs;
                }

                Logger.i(TAG, "getCurrentPosition in seeking, return nVideoOutputPtsMs " +
                        nVideoOutputPtsMs);
                return nVideoOutputPtsMs;
            }
        }
    }

    public class PauseState extends VideoState {
        private final String TAG = VideoFactory.TAG + "_PauseState";

        public PauseState() {
            mStateName = "Paused";
        }

        @Override
        public void enterState(StateMachine.StateParam param) {
            super.enterState(param);
            Logger.i(TAG, "pause enter");
            VE.setVideoFactoryStateForCamera(VE.VideoFactoryState.PAUSE);
            if (mRenderThread != null) {
                mRenderThread.pause();
            }
            if (null != mAudioThread) {
                mAudioThread.pause();
            }
            if (null != mAudioPlayer) {
                mAudioPlayer.pause();
            }
            // Pausing always reports the idle external state.
            changeExternalState(StateIdle);
        }

        @Override
        public void onResume() {
            Logger.i(TAG, "resume play");
            changeToState(mPlayState);
        }

        @Override
        public void onPause() {
            Logger.i(TAG, "onPause in PauseState");
        }

        @Override
        public void onPreview() {
            Logger.i(TAG, "startPreview in PauseState");
            changeToState(mPlayState);
        }
    }

    public class ClipFastSeekingState extends VideoState {
        private final String TAG = VideoFactory.TAG + "_FastSeekingState";

        Pair<Size, Clip> mSizeClipPair = null;
        /**
         * -1 means no fast seek in flight; same for mIsOriginData.
         */
        int nClipFastSeekTimeMs = -1;
        int mIsOriginData = -1;
        int mClipFastSeekingPendingPos = -1;
        int mClipFastSeekingParam2 = -1;
        Pair<Size, Clip> mFastSeekingPair = null;
        int mPendingSeekPos = -1;

        public ClipFastSeekingState() {
            mStateName = "ClipFastSeekingState";
        }

        @Override
        public void enterState(StateMachine.StateParam param) {
            super.enterState(param);
            synchronized (this) {
                nClipFastSeekTimeMs = param.param1;
                mIsOriginData = param.param2;
                try {
                    // On a failed cast no thread is stopped and no source seek is issued.
                    mSizeClipPair = (Pair<Size, Clip>) param.object;
                } catch (Exception e) {
                    Logger.e(TAG, mStateName + " enterState error " + e);
                    return;
                }
            }

            Logger.d(TAG, "ClipFastSeekingState enter seek time " + param.param1);

            prepareThreads();
            mRenderThread.stopProcess();
            mAudioThread.stopProcess();

            // The pair holds the output size first and the clip second.
            clipFastSeekSource(nClipFastSeekTimeMs, mSizeClipPair.second);
        }

        @Override
        public void exitState() {
            mClipFastSeekingPendingPos = -1;
            mClipFastSeekingParam2 = -1;
            mFastSeekingPair = null;
        }

        @Override
        public void onCancelClipFastSeek() {
            Logger.d(TAG, "onCancelClipFastSeek in state " + mStateName);
            mClipFastSeekingPendingPos = -1;
            mClipFastSeekingParam2 = -1;
            mFastSeekingPair = null;
        }

        @Override
        public void onClipFastSeek(final int seekTimeMs, final int isOriginData, final Object object) {
            if (null == object) {
                Logger.e(TAG, "invalid onClipFastSeek, clip is null");
                return;
            }
            mClipFastSeekingPendingPos = seekTimeMs;
            mClipFastSeekingParam2 = isOriginData;
            try {
                mFastSeekingPair = (Pair<Size, Clip>) object;
            } catch (Exception e) {
                Logger.e(TAG, mStateName + " onClipFastSeek error " + e);
            }
        }

        @Override
        public void onResume() {
            Logger.i(TAG, "onResume in ClipFastSeekingState");
        }

        @Override
        public void onPause() {
            Logger.i(TAG, "onPause in ClipFastSeekingState");
        }

        @Override
        public void onPreview() {
            Logger.i(TAG, "onPreview in ClipFastSeekingState");
        }

        @Override
        public void onSourceSeekComplete() {
            Logger.d(TAG, "onSourceSeekComplete state " + mStateName + " seek pts " + nClipFastSeekTimeMs);

            mRenderThread.clipFastSeekTo(nClipFastSeekTimeMs, mIsOriginData, mSizeClipPair);
        }

        @Override
        public void onSeekComplete(final Bitmap bitmap) {
            Logger.i(TAG, "onSeekComplete state " + mStateName + " seek pts "
                    + nClipFastSeekTimeMs + " Clip " + mSizeClipPair.second
                    + " bitmap " + bitmap + " outSize:" + mSizeClipPair.first);
            // A newer fast seek replaced this one: its bitmap is recycled and never delivered, and
            // only the latest queued target is sought.
            if (mClipFastSeekingPendingPos != -1 && null != mFastSeekingPair) { // 需要再去seek
                nClipFastSeekTimeMs = mClipFastSeekingPendingPos;
                mSizeClipPair = mFastSeekingPair;
                if (Logger.getIsDebug()) {
                    Logger.d(TAG, "mPendingSeekPos " + mClipFastSeekingPendingPos
                            + ", and need seekSource again " + mStateName);
                }
                if (null != bitmap) {
                    bitmap.recycle();
                }
                clipFastSeekSource(nClipFastSeekTimeMs, mSizeClipPair.second);
                mClipFastSeekingPendingPos = -1;
                mFastSeekingPair = null;
            } else { // 本次fastseek完成
                if (null != mBitmapCaptureNotify) {
                    // The bitmap goes to the listener and is not recycled here; the listener is
                    // only called when set.
                    mBitmapCaptureNotify.onBitmapCaptureNotify(bitmap, nClipFastSeekTimeMs);
                }
                mSyncer.reset();
                nClipFastSeekTimeMs = -1;
                mIsOriginData = -1;
                Logger.d(TAG, "onSeekComplete event done in state " + mStateName);
                if (mPendingSeekPos != -1) {
                    // A normal seek that arrived during fast seeking goes to the base handler
                    // instead of going to pause.
                    super.onSeek(mPendingSeekPos, 0);
                    mPendingSeekPos = -1;
                } else {
                    changeToState(mPauseState);
                }
            }
        }

        @Override
        public void onSeek(int offset, int iAfterSeekOperation) {
            Logger.d(TAG, "ClipFastSeekingState state onSeek " + offset);
            // Only the latest offset is kept; it is acted on once the current fast seek finishes.
            mPendingSeekPos = offset;
        }
    }

    public class ExportState extends VideoState {

        // 录制点击后，文件准备完成后，使用的surface
        Surface mEncoderSurface;
        private final String TAG = VideoFactory.TAG + "_ExportState";
        // 录像参数，在点击录像取参数正式开始录像
        ExportParam mExportParam = null;
        boolean bTryFastExport = true;
        boolean bExporting = false;

        /**
         * Requires mExportParam to be set. The file writer, encoder surface and recorders are only
         * created when mFileRecorder is null, so a repeat call reuses them.
         */
        public ErrorCode startExport() {
            Logger.d(TAG, "start export bTryFastExport " + bTryFastExport);
            bVideoEos = false;
            bAudioEos = false;

            if (null == mFileRecorder) {
                ErrorCode err = setupFileWriter(mExportParam, bTryFastExport);
                Logger.i(TAG, "iEncodeWidth x iEncodeHeight: " + mExportParam.getEncodeWidth() + "x" + mExportParam.getEncodeHeight());
                if (ErrorCode.NONE != err) {
                    Logger.e(TAG, "setupFileWriter failed " + err.getValue());
                    return err;
                }

                mEncoderSurface = mVideoEncoder.getInputSurface();
                mFileRecorder.start();

                if (null != mAudioFileRecorder) {
                    mAudioFileRecorder.start();
                }
            }

            if (null == mEncoderSurface) {
                Logger.e(TAG, "get encoder surface failed");
                return ErrorCode.EXPORT_VIDEO_ENC_FAIL;
            }

            // Export gets a fresh syncer with the render thread as master and no external time
            // source.
            mTimeSource = null;
            mSyncer = new AVSyncer();

            mMainlayer.start();

            if (null != mBGMLayer) {
                mBGMLayer.start();
            }

            for (int i = 0; i < mAudioLayers.size(); i++) {
                mAudioLayers.get(i).start();
            }

            if (mRenderThread == null) {
                mRenderThread = new VideoRenderThread(false);
            }
            // The render thread draws into the encoder input surface at the encode size.
            mRenderThread.setupSurface(mEncoderSurface, mExportParam.getEncodeWidth(), mExportParam.getEncodeHeight());

            if (mAudioThread == null) {
                mAudioThread = new AudioThread(mAudioEncoder);
            }

            mSyncer.setMaster(mRenderThread);

            // 如果设置了trim开始的时间，在此处跳转到该位置后在开始导出
            if (bSetTrimTime && nStartTime > 0) {
                Logger.d(TAG, "startExport seek audio video to trim start " + nStartTime);
                mAudioThread.seekTo(nStartTime);
                mRenderThread.seekTo(nStartTime);
            }

            mRenderThread.startProcess();
            // The audio thread is only started here when the first frame pts is 0.
            if (nFirstFrameptsMS == 0) {
                mAudioThread.startProcess();
            }
            bExporting = true;

            return ErrorCode.NONE;
        }
    }

    public static interface BitmapCaptureNotify {
        /**
         * Receives the fast-seek result bitmap, which may be null, and the position in ms it was
         * taken at.
         */
        void onBitmapCaptureNotify(Bitmap bitmap, int pts);
    }
}
