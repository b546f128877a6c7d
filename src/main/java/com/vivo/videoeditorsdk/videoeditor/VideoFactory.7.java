package com.vivo.videoeditorsdk.videoeditor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;

import androidx.activity.b_2;
import androidx.preference.E_2;

import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.business.temperature.TemperatureStrategyManager;
import com.vivo.videoeditorsdk.effect.WaterMarkEngine;
import com.vivo.videoeditorsdk.effect.WaterMarkParams;
import com.vivo.videoeditorsdk.layer.AudioLayer;
import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.layer.MainLayer;
import com.vivo.videoeditorsdk.layer.OverlayItem;
import com.vivo.videoeditorsdk.render.AudioPlayer;
import com.vivo.videoeditorsdk.render.EGLHolder;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.stream.movie.FocusPoint;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import com.vivo.videoeditorsdk.theme.Theme;
import com.vivo.videoeditorsdk.themeloader.ExtensibleTheme;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.StateMachine;
import com.vivo.videoeditorsdk.videoeditor.reporter.VideoFactoryReporter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import logutil.LogConcat;

/**
 * 视频编辑主工厂类
 * 负责视频处理的主要逻辑
 */
public class VideoFactory implements VideoProject.DataChangeListener, VideoRenderView.VideoSurfaceListener{
    static String TAG = "VideoFactory";

    public int StateIdle;
    /**
     * 主轴上对应的主混音流类MainLayer
     */
    MainLayer  mMainlayer;

    /**
     * 视频渲染线程
     */
    VideoRenderThread mRenderThread;

    /*
    背景音乐对应的BGM混音流
     */
    AudioLayer mBGMLayer;

    /*
    音频播放类
     */
    AudioPlayer  mAudioPlayer;

    /*
    视频画面对应的Surface
     */
    Surface mSurface;

    /*
    主混音流的剪辑结果写入
     */
    MediaFileWriter mFileRecorder;

    /*
     音频的剪辑结果写入
     */
    MediaFileWriter mAudioFileRecorder;

    /*
    音频渲染流水线-线程类
     */
    AudioThread  mAudioThread;

    /*
    当前状态
     */
    VideoState mState;

    /*
    准备状态
     */
    PreparedState mPrepareSate;

    /*
    暂停状态
     */
    PauseState mPauseState;

    /*
    Seek状态
     */
    SeekingState mSeekingState;


    /*
     视频编码器
     */
    MediaCodecSource mVideoEncoder;

    MediaCodecSource mAudioEncoder;

    /*
    同步
     */
    AVSyncer mSyncer;

    /*
    目前输出PTS
     */
    int nVideoOutputPtsMs;

    /*
    视频渲染的FPS
     */
    int nVideoFrameRate;

  /*
    音频图层列表
     */
    List<AudioLayer> mAudioLayers;

    /*
    整体工程
     */
    VideoProject mVideoProject;

    VE.SurfaceConfig mSurfaceConfig;

    /**
     * OnSurfaceChanged监听
     */
    OnSurfaceChangeListener mOnSurfaceChangeListener;

    Theme mTheme;

    private int mMovieExportRate;

    int nSurfaceWidth;
    int nSurfaceHeight;

    public interface OnCompletionListener {
        void onComplete(int result);
    }

    public interface AVSyncMaster {
        int getDiff(int pts);
    }

    /**
     * onSurfaceChanged监听，用于在onSurfaceChanged后触发
     */
    public interface OnSurfaceChangeListener {
        public void onSurfaceChanged();
    }

    public abstract class VideoState extends StateMachine {
        String mStateName;
        public void onStartSeek(int device){

            LogConcat.appendAndLog(new StringBuilder("StartSeek in state "), mStateName, VideoFactory.TAG);

            changeToState(mSeekingState, device, 1, null);
        }



        /**
         * Tears down the whole pipeline: recorders, render thread, layers, overlays, audio thread,
         * player and syncer. Every step checks for null, so calling it twice or on a partly built
         * pipeline is harmless.
         */
        public void stopSourceAndThreads(){
            // 主混音流文件写入
            if(mFileRecorder != null){
                // Listeners are detached before stop() so the stopped recorder has no listener
                // left to report to.
                mFileRecorder.setOnCompletionListener(null);
                mFileRecorder.setOnExportPercentListener(null);
                mFileRecorder.setOnErrorListener(null);
                mFileRecorder.setOnEncoderParameterListener(null);
                mFileRecorder.stop();
                mFileRecorder = null;
            }
            // 音频文件写入
            if(mAudioFileRecorder != null){
                mAudioFileRecorder.setOnCompletionListener(null);
                mAudioFileRecorder.setOnExportPercentListener(null);
                mAudioFileRecorder.setOnErrorListener(null);
                mAudioFileRecorder.setOnEncoderParameterListener(null);
                mAudioFileRecorder.stop();
                mAudioFileRecorder = null;
            }
            // 1. 停止video渲染线程
            if(mRenderThread != null) {
                mRenderThread.quit();
                mRenderThread = null;
            }
            if(Logger.getIsDebug()){
                Logger.v(TAG, "VO stoped");
            }
            // The encoders are only dropped here, not stopped.
            mVideoEncoder = null;
            mAudioEncoder = null;


            // 主图层停止
            if(mMainlayer != null) {
                mMainlayer.stop();
            }

            // 背景音乐混音流停止
            if(mBGMLayer != null){
                mBGMLayer.stop();
                if(Logger.getIsDebug()){
                    Logger.v(TAG, "Stop background music");
                }
            }
            if(Logger.getIsDebug()){
                Logger.v(TAG, "mainlayer stopped");
            }


            // 贴纸图层与音频图层
            if(mVideoProject != null){
                List<OverlayItem> overlayItems = mVideoProject.getOverlayItemList();
                for(int i = 0; i < overlayItems.size(); i++){
                    overlayItems.get(i).stop();
                }

                // mAudioLayers is only read while a project exists, so it must be non-null
                // whenever mVideoProject is set.
                for(int i = 0; i < mAudioLayers.size(); i++){
                    mAudioLayers.get(i).stop();
                }
                if(Logger.getIsDebug()){
                    Logger.v(TAG, "overlay stopped");
                }
                mVideoProject.getTimelineEffectManager().releaseEffectsExceptExtend();
            }


            // 2. 停止Audio 流水线线程
            if(mAudioThread != null){
                mAudioThread.quit();
                mAudioThread = null;
            }
            if(Logger.getIsDebug()){
                Logger.v(TAG, "AO stoped");
            }
            // flush 后再stop
            if(mAudioPlayer != null) {
                mAudioPlayer.flush();
                mAudioPlayer.stop();
                mAudioPlayer = null;
            }
            if(mSyncer != null) {
                // The master is cleared before the syncer is dropped so it no longer refers to the
                // pipeline being stopped.
                mSyncer.setMaster(null);
                mSyncer = null;
            }

            // Output position goes back to 0, so a later unmute or resume starts from the
            // beginning.
            nVideoOutputPtsMs = 0;

            if(Logger.getIsDebug()){
                Logger.v(TAG, "audio player stopped");
            }
        }

        public void onSeek(int device, int startAfterSeek){

            StringBuilder builder = new StringBuilder("Seek in state ");
            StringUtils2.appendStringsAndInt(builder, mStateName, " pts ", device, ", startAfterSeek = ");
            LogConcat.appendIntAndLog(startAfterSeek, builder, VideoFactory.TAG);
            // Without a project or with no clips the seek is logged and ignored, and the state
            // does not change.
            if(mVideoProject == null || mVideoProject.getClipCount() == 0){
                Logger.e(TAG, "invalid seek, no clip added");
                return;
            }

            changeToState(mSeekingState, device, startAfterSeek, null);
        }

        public void onSetMute(boolean mute) {

            E_2.v("onSetMute ", VideoFactory.TAG, mute);
            // Muting only pauses the audio thread. Unmuting seeks to the last output PTS and calls
            // play(), so it also restarts playback from that point.
            if(mute){
                if(mAudioThread != null) {
                    mAudioThread.pause();
                }
            }
            else {
                seekTo(nVideoOutputPtsMs);
                play();
            }
        }


        public void onStop(boolean bBlockNoclose) {
            if(Logger.getIsDebug()){
                Logger.v(TAG, "Stop in state " + mStateName);
            }

            // Order matters: the pipeline is stopped first, listeners are then told the state is
            // idle, and the machine itself moves to the prepared state.
            stopSourceAndThreads();

            changeExternalState(StateIdle);

            nVideoOutputPtsMs = 0;

            changeToState(mPrepareSate);

        }


        public void onResume() {

            LogConcat.appendAndLog(new StringBuilder("Resume in invalid state "), mStateName, VideoFactory.TAG);
        }

        public void onSurfaceChanged(Surface surface, int width, int height) {
            StringBuilder builder = new StringBuilder("onSurfaceChanged in state ");
            StringUtils2.appendStringsAndInt(builder, mStateName, " width ", width, " height ");
            Logger.i(VideoFactory.TAG, builder.append(height).append(" surface ").append(surface).toString());
            if (mRenderThread != null) {
                mRenderThread.setupSurface(mSurface, nSurfaceWidth, nSurfaceHeight);
            }

            // The listener is notified even when no render thread exists.
            if (mOnSurfaceChangeListener != null) {
                mOnSurfaceChangeListener.onSurfaceChanged();
            }

        }

        public void onSurfaceDestroy() {
            LogConcat.appendAndLog(new StringBuilder("onSurfaceDestroy in state "), mStateName, VideoFactory.TAG);
            // The pipeline is stopped before the surface is dropped and its size zeroed, so
            // nothing is left to render into the destroyed surface.
            onStop(false);
            mSurface = null;
            nSurfaceWidth = 0;
            nSurfaceHeight = 0;
        }

        public void onSeekComplete() {
            Logger.w(VideoFactory.TAG, "onSeekComplete in state " + mStateName);
        }
        public void onSourceSeekComplete(){
            Logger.w(VideoFactory.TAG, "onSourceSeekComplete in state "+ mStateName);
        }

        public void onSeekComplete(Bitmap currentFrame) {
            Logger.w(VideoFactory.TAG, "onSeekComplete in state " + mStateName);
        }

        public void onWaterMarkChanged() {
            if (mRenderThread != null) {
                mRenderThread.onWaterMarkChanged();
            }
        }
    }


    public class VideoRenderThread extends Thread implements AVSyncMaster {

        LayerRender mLayerRender;

        EGLHolder mEGLHolder;

        Surface mTargetSruface;

        Looper mLooper;

        VideoEventHandler mVideoEventHandler;

        boolean mCreateEGLError = false;

        /**
         * Message codes are hex and must stay distinct. Note that 0x10 is 16 and 0x20 is 32, so
         * the values are not contiguous.
         */
        static final int RenderNextFrame = 0x01;
        static final int DoSeek = 0x05;
        static final int ShowFrame = 0x03;
        static final int StopVideo = 0x04;
        static final int InitRender = 0x06;
        static final int StopRender = 0x07;
        static final int Pause = 0x08;
        static final int Refresh = 0x09;
        static final int CaptureCurFrameInfo = 0xa;
        static final int CaptureCurrentFrame = 0x10;
        static final int CaptureCurrentBlurFrame = 0x11;//捕获当前模糊帧
        static final int RenderCover = 0x12;
        static final int DoClipFastSeek = 0x13;
        static final int RenderNextClip = 0x14;
        static final int StopClip = 0x15;

        final static int SetVideoFocusPoint = 0x16;
        final static int removeVideoFocusPoint = 0x17;
        final static int setBokehEnable = 0x18;
        final static int getFocusPointList = 0x19;
        final static int updateFocusPointList = 0x20;

        Lock mStopLock;

        Condition mStopDoneCondtion;

        Lock mEventLock;

        boolean bForceQuit = false;

        /*
        线程内预览渲染目前PTS
         */
        int nVideoPtsMs = 0;


        int nViewPortWidth;

        int nViewPortHeight;

        Vector<Integer> mMessageQueue;

        Lock mThreadStartLock;

        Condition mStartCondition;

        Lock mRefreshLock;

        Condition mRefreshCondition;


        /*
        导出帧间隔
         */
        int mExportInterVal;


        int nFrameIndex = 0;

        int nRenderFrameRate;

        boolean hasDropShowFrame = false;

        boolean mRendering = false;

        boolean isPreviewMode = false;

        FrameInfo mCurrentFrameInfoContent = null;

        Lock mCurrentFrameLock;

        Condition mCurrentFrameCondition;

        Lock mCurrentBlurFrameLock;

        Condition mCurrentBlurFrameCondition;

        Bitmap mCurrentFrameBitmap;

        Bitmap mCurrentBlurFrameBitmap;

        boolean bNotifyStarted = false;

        int nForwardCount = 1;

        private boolean mNeedRefresh = false;
        /*
        水印引擎
         */
        private WaterMarkEngine mWaterMarkEngine = null;
        int mRenderWidth, mRenderHeight;

        private int mContinuousShowFrameCnt = 0;

        private long lastShowFrameCostMs;

        public VideoRenderThread(boolean isPreviewMode) {
            super();
            this.isPreviewMode = isPreviewMode;
            mStopLock = new ReentrantLock();
            mEventLock = new ReentrantLock();

            mStopDoneCondtion = mStopLock.newCondition();

            mMessageQueue = new Vector<Integer>();

            mThreadStartLock = new ReentrantLock();
            mStartCondition = mThreadStartLock.newCondition();

            mRefreshLock = new ReentrantLock();
            mRefreshCondition = mRefreshLock.newCondition();

            mCurrentFrameLock = new ReentrantLock();
            mCurrentFrameCondition = mCurrentFrameLock.newCondition();

            mCurrentBlurFrameLock = new ReentrantLock();
            mCurrentBlurFrameCondition = mCurrentBlurFrameLock.newCondition();

            // The frame rate is captured when the thread is built. A preview with an
            // ExtensibleTheme always renders at 25 fps, whatever nVideoFrameRate is.
            nRenderFrameRate = nVideoFrameRate;
            if (isPreviewMode && mTheme != null && (mTheme instanceof ExtensibleTheme)) {
                Logger.i(TAG, "VideoRenderThread set photo movie preview frame rate to 25fps");
                nRenderFrameRate = 25;
            }

            try {

                // The start lock is taken before start() so any signaller that needs this lock
                // cannot signal mStartCondition before await() is waiting. Otherwise the signal
                // could be lost and the constructor would block.
                mThreadStartLock.lock();
                start();
                // await() releases the lock while waiting and reacquires it on return, which is
                // why unlock() in finally is still required.
                mStartCondition.await();

            } catch (InterruptedException exp) {
                // On interrupt the constructor does not abort; it logs and carries on with the
                // export interval setup.
                Logger.e(VideoFactory.TAG, "VideoRenderThread constructor exception " + exp);
            }

            finally {
                mThreadStartLock.unlock();
            }

            // The export interval is computed only after the thread has started and the start wait
            // has returned.
            updateExportInterval();
        }

        private void initWaterMarkEngine() {
            // Any previous engine is released first, which also resets the render size to the
            // viewport. Without watermark params the render size therefore stays equal to the
            // viewport.
            releaseWaterMarkEngine();
            WaterMarkParams params = mVideoProject.getWaterMarkParams();
            if (null != params) {
                mWaterMarkEngine = new WaterMarkEngine(params, nViewPortWidth, nViewPortHeight);
                // The 10-bit path is chosen for either RGBA 10-bit surface config, or for a
                // LiveXdr project whatever the surface config.
                mWaterMarkEngine.init(mSurfaceConfig == VE.SurfaceConfig.SURFACE_RGBA_10_BIT || mSurfaceConfig == VE.SurfaceConfig.SURFACE_RGBA_10_BIT_LOG||mVideoProject.isLiveXdr(),mVideoProject.isLiveXdr());
                // With a watermark, content is rendered at the engine's content size rather than
                // the full viewport.
                Size size = mWaterMarkEngine.getContentRenderSize();
                mRenderWidth = size.getWidth();
                mRenderHeight = size.getHeight();
            }
        }

        private void releaseWaterMarkEngine() {
            if (null != mWaterMarkEngine) {
                mWaterMarkEngine.release();
                mWaterMarkEngine = null;
            }
            mRenderWidth = nViewPortWidth;
            mRenderHeight = nViewPortHeight;
        }

        /**
         * An explicit mMovieExportRate above 0 wins. Otherwise the default is 70. The first
         * primary clip whose longer side exceeds 1920 replaces it with the temperature strategy's
         * rate, or 45 if that rate is not positive. For example, a 1920x1080 clip keeps 70, while
         * a 3840x2160 clip triggers the query.
         */
        private int getMovieExportRate() {
            int movieExportRate = mMovieExportRate;
            if(movieExportRate <= 0) {
                // 没有超过1920的素材时使用默认导出帧率
                movieExportRate = 70;
                List<Clip> primayItems = mVideoProject.getPrimaryItems();
                Iterator<Clip> iterator = primayItems.iterator();
                while (iterator.hasNext()){
                    Clip clip = iterator.next();
                    if(Math.max(clip.getWidth(), clip.getHeight()) > 1920){
                        movieExportRate = TemperatureStrategyManager.getInstance()
                                .queryDefaultExportRate(clip.getWidth(), clip.getHeight());
                        if(movieExportRate <= 0) {
                            movieExportRate = 45;
                        }
                        // Only the first clip above 1920 decides; later clips are not checked.
                        break;
                    }
                }
            }

            // A non-zero configured V3 export fps overrides every value chosen above.
            if (VideoEditorConfig.getV3ExportFps() != 0){
                movieExportRate = VideoEditorConfig.getV3ExportFps();
            }
            if (mVideoProject.isMovieEditMode()) {
                E_2.x(movieExportRate, "movieExportRate:", VideoFactory.TAG);
            }
            return movieExportRate;
        }
    }


    /**
     * Forwards engine events to the registered listeners. Each method does nothing if no listener
     * is set.
     */
    public class EventNotify {

        VideoFactoryListener mListener;

        public void notifyContentChanged() {
            if(mListener != null){
                mListener.onContentChanged();
            }
        }

        public void notifyUpdateEffectDone() {
            Logger.v(VideoFactory.TAG, "notifyUpdateEffectDone");
            if (mListener != null) {
                mListener.onUpdateEffectDone();
            }
        }

        public void notifyPlayFail(int iCode, int curPTS) {
            Logger.e(TAG, "notifyPlayFail code " + iCode
                    + " clip ID "+curPTS);

            if(mListener != null){
                mListener.onPlayFail(iCode, curPTS);
            }
        }

        public void notifyCameraState(int state) {
            E_2.x(state, "notifyCameraState state = ", TAG);
            if(mListener != null){
                mListener.onCameraStateChanged(state);
            }
        }

        public void notifyComplete(OnCompletionListener l, int action) {
            if(l != null){
                l.onComplete(action);
            }
        }

        public void notifyPlayStart() {
            Logger.i(TAG, "notifyPlayStart");
            if(mListener != null) {
                mListener.onPlayStart();
            }
        }

        public void notifyPercentChange(int nPercent) {
            if(mListener != null) {
                // Percentage progress is reported with a total of 0 so it can be told apart from
                // the progress/total form.
                mListener.onEncodingProgress(nPercent, 0);
            }
        }

        public void notifyExportProgress(int progress, int total) {
            if(mListener != null) {
                mListener.onEncodingProgress(progress, total);
            }
        }

        public void notifyFirstFrameShown() {
            if (Logger.getIsDebug()) {
                Logger.v(TAG, "notifyFirstFrameShown");
            }

            if(mListener != null) {
                mListener.onFirstFrameShown();
            }
        }

        public void notifySetTimeDone(int newPTS) {
            if (Logger.getIsDebug()) {
                E_2.A(newPTS, "notifySetTimeDone ", VideoFactory.TAG);
            }
            if(mListener != null){
                mListener.onSetTimeDone(newPTS);
            }
        }

        public void notifyPlayEnd(){
            Logger.i(TAG, "notifyPlayEnd");
            if(mListener != null){
                mListener.onPlayEnd();
            }
        }

        public void notifyTimeChange(int timeMs){
            // Time updates are dropped while paused, so the listener's position stays where the
            // pause left it.
            if(mState == mPauseState) {
                if (Logger.getIsDebug()) {
                    Logger.v(VideoFactory.TAG, "notifyTimeChange puase state");
                }
                return;
            }
            
            if(mListener != null) {
                mListener.onTimeChange(timeMs);
            }
        }

        public void notifyEncodingDone(boolean bSuccess, int code,String process){
            // Both overloads of onEncodingDone are called, so the listener receives two
            // notifications for one export.
            if(mListener != null) {
                mListener.onEncodingDone(bSuccess, code);
            }
            if(mListener != null) {
                mListener.onEncodingDone(bSuccess, code, process);
            }
            if(!bSuccess) {
                VideoFactoryReporter.reportExportSuccessResult();
            }
        }

        public void notifyEncoderParameter(String mime, int width, int height, int bitrate, int frameRate, int samplerate){
            StringBuilder builder = new StringBuilder();
            builder.append(mExportParameterListener);
            builder.append(" notifyEncoderParameter mimeType ");
            builder.append(mime);
            builder.append(" width x height ");
            b_2.D(builder, width, " x ", height, " bitrate ");
            b_2.D(builder, bitrate, " fps ", frameRate, " sampleRate ");
            LogConcat.appendIntAndLog(samplerate, builder, TAG);
            if(mExportParameterListener != null){
                mExportParameterListener.onEncodingParameter(mime, width, height, bitrate, frameRate,
                        samplerate);
            }
            VideoFactoryReporter.reportExportParams(width, height, bitrate, frameRate);
        }


        public void notifyStateChange(int oldState, int newState){
            if(mListener != null){
                mListener.onStateChange(oldState,newState);
            }
        }

        public void notifyDirectExport(int type) {
            if(mListener != null){
                mListener.onCheckDirectExport(type);
            }
        }

        public void notifyMovieFocusPointChanged(int type, LinkedList<FocusPoint> currentVideoFocusPointList) {
            Logger.i(TAG,"notifyMovieFocusPointChanged");
            if(mListener != null){
                mListener.onMovieFocusPointChanged(type, currentVideoFocusPointList);
            }
        }


        public void setVideoFactoryListener(VideoFactoryListener l){
            mListener = l;
        }

        ListenerFactory.ExportParameterListener mExportParameterListener;

        public void setExportParameterListener(ListenerFactory.ExportParameterListener l) {
            mExportParameterListener = l;
        }

    }

}
