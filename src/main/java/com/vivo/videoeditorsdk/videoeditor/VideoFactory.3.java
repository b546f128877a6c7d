package com.vivo.videoeditorsdk.videoeditor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.layer.MainLayer;
import com.vivo.videoeditorsdk.layer.MediaClip;
import com.vivo.videoeditorsdk.media.ExportParam;
import com.vivo.videoeditorsdk.render.EGLHolder;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.reporter.VideoFactoryReporter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Drives playback, seeking and export through a state object whose handlers run on one event
 * thread; outside callers post messages to EventHandler and do not call the states directly.
 */
public class VideoFactory implements VideoProject.DataChangeListener,
        VideoRenderView.VideoSurfaceListener {
    static int SeekTimeoutCheck;
    static String TAG="VideoFactory";
    private EventHandleThread mHanlderThread;
    private EventHandler mEventHandler;
    AudioThread mAudioThread;
    VideoRenderThread mRenderThread;
    AVSyncer mSyncer;
    EventNotify mEventNotify;
    int nDurationMs;
    int nStartTime;
    int nEndTime;
    boolean bAudioEos;
    boolean bVideoEos;
    //preview startTime point
    int nPreviewStartTimeMs;
    //preview endtime point
    int nPreviewEndtimeMs;
    VideoProject mVideoProject;
    boolean bSetTrimTime;
    EGLHolder mMainEGLHolder;
    VE.SurfaceConfig mSurfaceConfig;
    MainLayer mMainlayer;

    PreparedState mPrepareSate;
    PlayState mPlayState ;
    PauseState mPauseState ;
    SeekingState mSeekingState ;
    VideoState mState ;
    public int StateIdle;
    public int StateRun;
    private int mExternalState;

    /**
     * Before a project is loaded, preview is rejected with a log and stop does nothing.
     */
    public class InitSate extends VideoState{
        private final String TAG = VideoFactory.TAG  + "_InitSate";
        public InitSate() {
            mStateName = "Init";
        }

        @Override
        public void onPrepare() {
            changeToState(mPrepareSate);
        }

        @Override
        public void onPreview() {
            Logger.e(TAG, "onPreview project not loaded");
        }

        @Override
        public void onStop(boolean isRelease) {
            if (Logger.getIsDebug()) {
                Logger.v(TAG, "onStop in Init state");
            }
        }
    }

    public class PreparedState extends VideoState{
        private final String TAG = VideoFactory.TAG + "_PreparedState";
        public PreparedState() {
            mStateName = "Prepared";
        }

        /**
         * Caches the main layer duration once preparation finishes and reports the idle external
         * state.
         */
        @Override
        public void enterState(StateParam param) {
            super.enterState(param);
            nDurationMs = mMainlayer.getDuration();
            changeExternalState(StateIdle);
            if (Logger.getIsDebug()) {
                Logger.v(TAG, "Prepare done duration" + nDurationMs);
            }
        }

        @Override
        public void onPreview() {
            Logger.v(TAG, "startPreview in state " + mStateName);
            // With a trim range set, playback must first seek to nStartTime rather than start from
            // the current position.
            if(bSetTrimTime){
                if (Logger.getIsDebug()) {
                    Logger.v(TAG, "start seek " + nStartTime);
                }
                changeToState(mSeekingState, nStartTime, 1 ,null);
            } else {
                changeToState(mPlayState);
            }
        }

        @Override
        public void onResume() {
            Logger.w(TAG, "Resume in state " + mStateName);
            if (bSetTrimTime) {
                if (Logger.getIsDebug()) {
                    Logger.v(TAG, "start seek " + nStartTime);
                }
                changeToState(mSeekingState, nStartTime, 1, null);
            } else {
                changeToState(mPlayState);
            }
        }
    }

    public class PlayState extends VideoState{
        private final String TAG = VideoFactory.TAG + "_PlayState";

        public PlayState() {
            mStateName = "Playing";
        }
        
        @Override
        public void enterState(StateParam param) {
            Logger.i(TAG, "start play");
            super.enterState(param);
            VE.setVideoFactoryStateForCamera(VE.VideoFactoryState.PLAYING);
            // Both EOS flags are cleared before the threads start, so a flag left over from the
            // previous run cannot end this one at once.
            bVideoEos = false;
            bAudioEos = false;
            prepareThreads();
            mRenderThread.startProcess();
            mAudioThread.startProcess();
            // Play start is notified only when coming from a non-running external state, so
            // re-entering play while already running does not report a second start.
            if (mExternalState != StateRun) {
                mEventNotify.notifyPlayStart();
            }
            mSyncer.reset();
            changeExternalState(StateRun);
        }

        @Override
        public void exitState() {
            VE.setVideoFactoryStateForCamera(VE.VideoFactoryState.PLAYING, VE.VideoFactoryState.PAUSE);
            super.exitState();
        }
        
        @Override
        public void onPause() {
            changeToState(mPauseState);
        }

        @Override
        public void onPreview() {
            Logger.w(TAG, "onPreview in play state");
        }   
    }

    public class ExportState extends VideoState {


        private final String TAG = VideoFactory.TAG + "_ExportState";
        ExportParam mExportParam;
        long mTimeMS;
        boolean bTryFastExport = true;
        Surface mEncoderSurface;
        boolean bExporting;
        boolean mExportError;
        public ExportState() {
            mExportParam = null;
            bExporting = false;
            mExportError = false;
            mStateName="Export";
        }

        /**
         * Fast export needs a non-empty primary list in which every clip is a MediaClip with the
         * same width, height and rotation as the first. A null or empty list returns false. On
         * success it rewrites mExportParam, so that must be non-null.
         */
        public boolean checkDVExport(){
            int rotate;
            List<Clip> layers = mVideoProject.getPrimaryItems();
            if (!(layers != null && layers.size() > 0)) {
                return false;
            }
            Clip layer = layers.get(0);
            int width = layer.getWidth();
            int height = layer.getHeight();
            rotate = layer.getRotate();
            Logger.v(TAG, "checkDVExport width " + width + " height " + height + " rotate " + rotate);
            boolean fastExport = false;
            for (int index = 0; index < layers.size(); index++) {
                layer = layers.get(index);
                if (!(layer instanceof MediaClip) ||
                        width != layer.getWidth() ||
                        height != layer.getHeight() ||
                        rotate != layer.getRotate()) {
                    break;
                }
                // fastExport is set only when the loop reaches the last clip without breaking.
                if (index == (layers.size() - 1)) {
                    fastExport = true;
                }
            }
            if (fastExport) {
                // Quarter-turn rotation swaps the encode size, e.g. 1920x1080 becomes 1080x1920.
                if (rotate == 90 || rotate == 270) {
                    int tmp = mExportParam.getEncodeWidth();
                    mExportParam.setEncodeWidth(mExportParam.getEncodeHeight());
                    mExportParam.setEncodeHeight(tmp);
                }
                mExportParam.setRotate(rotate);
                return true;
            } else {
                return false;
            }
        }

    }

    public interface OnCompletionListener {
        void onComplete(int errorCode);
    }

    public class EventHandleThread extends Thread {
        EventHandler mHandler;
        Lock mLock;
        Condition mCondition;
        Looper mLooper;
        
        /**
         * Blocks until run() has built the Looper and handler. The lock is held across start() and
         * await(), which releases it. run() cannot signal until the wait has begun, so the signal
         * is never lost. If interrupted, getHandler() may still return null.
         */
        public EventHandleThread() {
            mLock = new ReentrantLock();
            mCondition = mLock.newCondition();
            try {
                mLock.lock();
                this.start();
                mCondition.await();
            }
            catch(InterruptedException e){
                Logger.e(TAG, "EventHandleThread constructor exception " + e);
            } finally {
                mLock.unlock();
            }
        }

        public EventHandler getHandler() {
            return mHandler;
        }

        public void quit() {
            // quitSafely still delivers messages that are already due before the loop stops.
            mLooper.quitSafely();
        }

        @Override public void run() {
            this.setName("EventHandler");
            Logger.i(TAG, "EventHandleThread start");
            try {
                mLock.lock();
                Looper.prepare();
                mLooper = Looper.myLooper();
                mHandler =  new EventHandler(mLooper, VideoFactory.this);
                mCondition.signal();
            } finally {
                mLock.unlock();
            }
            // The EGL context is created on this thread and made current against a pbuffer, so GL
            // work done by the handler runs with a current context. On failure a play error is
            // reported, but the loop still runs.
            try {
                mMainEGLHolder = EGLHolder.createEGLHolder(mSurfaceConfig);
                mMainEGLHolder.createPBufferSurface(0, 0);
                mMainEGLHolder.makeCurrent(mMainEGLHolder.getPBufferSurface());
            } catch (Exception e) {
                Logger.e(TAG, "EventHandleThread createEGLHolder fiailed! " + e);
                mEventNotify.notifyPlayFail(ErrorCode.HW_NOT_ENOUGH_MEMORY.getValue(), 0);
            }

            Looper.loop();
            // Runs only after the looper has quit, so EGL is released on the thread that owns it.
            if (mMainEGLHolder != null) {
                mMainEGLHolder.release();
            }
            mHandler = null;
            Logger.i(TAG, "EventHandleThread end");
        }
    }

    public static class EventHandler  extends Handler {
        /**
         * Held weakly so queued messages do not keep the factory alive. Messages that arrive after
         * it has been collected are dropped.
         */
        WeakReference<VideoFactory> mVideoFactoryRef;
        boolean bVideoSeekComplete = false;
        boolean bAudioSeekComplete = false;
        Lock mLock;
        Lock mRelaseLock;
        Condition mReleaseCondition;
        Condition mCondition;

        public EventHandler(Looper looper, VideoFactory factory) {
            super(looper);
            mLock = new ReentrantLock();
            mRelaseLock = new ReentrantLock();
            mReleaseCondition = mRelaseLock.newCondition();
            mCondition = mLock.newCondition();

            mVideoFactoryRef = new WeakReference<VideoFactory>(factory);
        }

        public void onTimeChanged(int time){
            if (Logger.getIsDebug()) {
                Logger.v(TAG, "timechanged " + time);
            }
            // Position updates are queued as message 6 with the time in arg1, so notification
            // happens on the event thread.
            sendMessage(obtainMessage(6, time, 0));
        }

        public void release() {
            // The lock is held while posting 21 and is released inside awaitNanos. Case 21 signals
            // under the same lock, so the wake-up cannot come before the wait. The call returns
            // after at most 3 seconds even if the handler never answers.
            try {
                this.mRelaseLock.lock();
                Logger.i(TAG, "release");
                sendEmptyMessage(21);
                mReleaseCondition.awaitNanos(3000000000L);
                Logger.i(TAG, "release done");
            } catch (InterruptedException e) {
                Logger.e(TAG, "EventHandler release exception " + e);
            }finally {
                this.mRelaseLock.unlock();
            }
        }

        public void stopSync() {
            // Same handshake as release(): message 5 signals mCondition, and the wait is capped at
            // 2 seconds.
            try {
                this.mLock.lock();
                sendEmptyMessage(5);
                mCondition.awaitNanos(2000000000L);
            } catch (InterruptedException e) {
                Logger.e(TAG, "EventHandler stopSync exception " + e);
            } finally {
                this.mLock.unlock();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            VideoFactory factory = this.mVideoFactoryRef.get();
            if (factory == null) {
                Logger.w(TAG, "EventHandler invalid state");
                return;
            }

            String errorMessage;
            switch (msg.what) {
                case 24:
                    Logger.i(TAG, "handle EventClipFastSeek");
                    factory.mState.onClipFastSeek(msg.arg1, msg.arg2, msg.obj);
                    break;
                case 25:
                    Logger.i(TAG, "handle EventClipFastSeekComplete");
                    Bitmap bitmap = null;
                    // A fast-seek completion may carry no frame, and then the state gets a null
                    // bitmap.
                    if (msg.obj != null) {
                        bitmap = (Bitmap) msg.obj;
                    }
                    factory.mState.onSeekComplete(bitmap);
                    break;
                case 26:
                    factory.mState.onCancelClipFastSeek();
                    break;
                case 1:
                    Logger.v(TAG, "handle EventSeeK to " + msg.arg1 + " in state " + factory.mState.mStateName);
                    factory.mState.onSeek(msg.arg1, msg.arg2);
                    // Time updates queued before the seek refer to the old position, so they are
                    // dropped.
                    if (hasMessages(6)) {
                        removeMessages(6);
                    }
                    break;
                case 15: {
                    // start seeking within the given preview range
                    int startTime = factory.nPreviewStartTimeMs = msg.arg1;
                    factory.nPreviewEndtimeMs = msg.arg2;
                    factory.mState.onStartSeek(startTime);
                    break;
                }
                case 16:
                    // set trim range and reload the project
                    factory.bSetTrimTime = msg.arg1 < msg.arg2 && msg.arg1 >= 0;
                    factory.nStartTime = msg.arg1;
                    factory.nEndTime = msg.arg2;
                    factory.mState.loadProject();
                    break;
                case 17:
                    factory.mState.onPause();
                    break;
                case 18:
                    factory.mState.onResume();
                    break;
                case 9:
                    Logger.i(TAG, "handle EventLoadProject");
                    factory.mState.loadProject();
                    // Seek-complete messages still queued belong to the project as it was before
                    // this reload, so they are discarded.
                    if (hasMessages(12)){
                        removeMessages(12);
                    }
                    if (hasMessages(3)) {
                        removeMessages(3);
                    }
                    break;
                case 10:
                    // Plain preview, export and stop all clear the preview range by setting it to
                    // -1.
                    factory.nPreviewStartTimeMs = -1;
                    factory.nPreviewEndtimeMs = -1;
                    factory.mState.onPreview();
                    break;
                case 8:
                    Logger.i(TAG, "EventExport");
                    factory.mVideoProject.printProjectInfo();
                    factory.nPreviewStartTimeMs = -1;
                    factory.nPreviewEndtimeMs = -1;
                    factory.mState.onExport((ExportParam)msg.obj);
                    break;
                case 5:
                    factory.nPreviewStartTimeMs = -1;
                    factory.nPreviewEndtimeMs = -1;
                    factory.mState.onStop(false);
                    removeCallbacksAndMessages(17);
                    removeCallbacksAndMessages(18);
                    removeCallbacksAndMessages(2);
                    removeCallbacksAndMessages(7);
                    removeCallbacksAndMessages(11);
                    removeCallbacksAndMessages(12);
                    removeCallbacksAndMessages(3);
                    removeCallbacksAndMessages(6);
                    removeCallbacksAndMessages(19);
                    removeCallbacksAndMessages(20);
                    removeCallbacksAndMessages(6);

                    try {
                        this.mLock.lock();
                        // Wakes a caller blocked in stopSync().
                        mCondition.signalAll();
                    } finally {
                        this.mLock.unlock();
                    }
                    factory.mEventNotify.notifyComplete((OnCompletionListener)msg.obj, 0);
                    break;
                case 22:
                    factory.mState.onSurfaceChanged((Surface)msg.obj, msg.arg1, msg.arg2);
                    break;
                case 23:
                    factory.mState.onSurfaceDestroy();
                    break;
                case 21:
                    try {
                        this.mRelaseLock.lock();
                        factory.mState.onRelease();
                        // Clears everything still queued before the waiting release() is woken, so
                        // no further state call runs after onRelease.
                        removeCallbacksAndMessages(null);
                        mReleaseCondition.signalAll();
                    }finally {
                        this.mRelaseLock.unlock();
                    }
                    // The looper is quit after the lock is dropped. The factory then loses its
                    // thread and handler references and cannot post again.
                    factory.mHanlderThread.quit();
                    factory.mHanlderThread = null;
                    factory.mEventHandler = null;
                    break;

                case 19:
                case 20:
                    // A null error object is reported as an empty message.
                    if(msg.obj != null){
                        errorMessage = msg.obj.toString();
                    }else{
                        errorMessage = "";
                    }
                    factory.mState.onError(msg.arg1,msg.arg2, errorMessage);
                    break;

                case 6: {
                    // While a seek is pending, position reports are suppressed to avoid publishing
                    // a time the seek will soon replace.
                    if(!hasMessages(1)) {
                        factory.mEventNotify.notifyTimeChange(msg.arg1);
                    }
                    break;
                }
                case 2:
                    Logger.i( TAG, "handle EventPlayComplete");
                    factory.mState.onPlayEnd();
                    break;
                case 7:
                    errorMessage = "";
                    Logger.v(TAG,  "handle EventExportComplete errorcode " + msg.arg1);

                    if(msg.obj != null){
                        errorMessage = msg.obj.toString();
                    }
                    factory.mState.onPlayEnd();
                    // A non-zero arg1 is an error code and marks the encoding as failed.
                    factory.mEventNotify.notifyEncodingDone(msg.arg1 != 0, msg.arg1, errorMessage);
                    break;
               case 11:
                factory.mEventNotify.notifyPercentChange(msg.arg1);
                break;
                case 12:
                    Logger.i(TAG, "EventSourceSeekComplete");
                    // Clears the per-track flags so the next seek again waits for both tracks.
                    bVideoSeekComplete = false;
                    bAudioSeekComplete = false;
                    factory.mState.onSourceSeekComplete();
                    break;
                case 13:
                    factory.updateEffect();
                    factory.refreshVideo();
                    factory.mEventNotify.notifyUpdateEffectDone();
                    break;
                case 28:
                    VideoFactoryReporter.reportSeekTimeOut(SeekTimeoutCheck);
                    break;
                case 3:
                    Logger.i(TAG, "EventTrackSeekComplete track " + (msg.arg1==0? "video" : "audio"));
                    // arg1 0 is the video track, any other value is audio. onSeekComplete fires
                    // only once both have reported.
                    if(msg.arg1 == 0) {
                        bVideoSeekComplete = true;
                    }else {
                        bAudioSeekComplete = true;
                    }

                    if(bAudioSeekComplete && bVideoSeekComplete){
                        factory.mState.onSeekComplete();
                    }
                    break;
                case 30:
                    factory.mState.onWaterMarkChanged();
                    break;
                case 29:
                    factory.updateEffect();
                    factory.mEventNotify.notifyUpdateEffectDone();
                    break;
                case 14:
                    factory.mVideoProject.releaseGLObjects();
                    break;
                case 27:
                    // Only arg1 == 1 mutes, and any other value unmutes.
                    factory.mState.onSetMute(msg.arg1 == 1);
                    break;
                default:
                    break;
            }
        }
    }

}
