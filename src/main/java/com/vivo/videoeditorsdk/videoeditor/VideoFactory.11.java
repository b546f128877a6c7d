package com.vivo.videoeditorsdk.videoeditor;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Pair;
import android.util.Size;
import android.view.Surface;

import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.layer.MainLayer;
import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.stream.movie.FocusPoint;
import com.vivo.videoeditorsdk.stream.movie.MovieManager;
import com.vivo.videoeditorsdk.utils.Logger;
import java.util.LinkedList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/**
 * Connects a VideoProject to a render surface, keeping the playback window (duration, trim range,
 * preview range) and the last presented time in nVideoOutputPtsMs. A value of -1 in nStartTime,
 * nPreviewStartTimeMs or nPreviewEndtimeMs means that bound is not set.
 */
public class VideoFactory implements VideoProject.DataChangeListener, VideoRenderView.VideoSurfaceListener {
    String mVideoMime;
    static String TAG = "VideoFactory";
    Surface mSurface;
    VideoProject mVideoProject;
    AVSyncer mSyncer;
    MainLayer mMainlayer;
    int nDurationMs;
    int nSurfaceWidth;
    int nSurfaceHeight;
    int nVideoOutputPtsMs;
    boolean bEnableVideoDrop;
    boolean bVideoEos;
    int nPreviewStartTimeMs;
    int nPreviewEndtimeMs;
    int nStartTime;
    int nEndTime;
    boolean bFullDolbyEdit;
    private int mExternalState;
    public int StateRecord;
    EventNotify mEventNotify;
    ExportState mExportState;
    VideoState mState;
    BlurImageNotify mBlurImageNotify;
    boolean bSetTrimTime;
    private EventHandler mEventHandler;

    /**
     * getDiff compares a frame time with the sync clock. The handler treats a negative result as
     * video lagging the clock and a positive one as video running ahead.
     */
    public interface AVSyncMaster {
        public int getDiff(int pts);

    }

    public class VideoRenderThread extends Thread implements AVSyncMaster {

        static final int removeVideoFocusPoint = 23;

        int nViewPortWidth;
        int nViewPortHeight;
        Surface mTargetSruface;
        boolean isPreviewMode;
        boolean mCreateEGLError = false;
        boolean bForceQuit = false;
        int nVideoPtsMs = 0;
        int nFrameIndex = 0;
        private long lastShowFrameCostMs;
        boolean hasDropShowFrame = false;
        LayerRender mLayerRender;
        int mExportInterVal;
        Lock mRefreshLock;
        Condition mRefreshCondition;
        Lock mCurrentFrameLock;
        Condition mCurrentFrameCondition;
        Lock mCurrentBlurFrameLock;
        Condition mCurrentBlurFrameCondition;
        Bitmap mCurrentFrameBitmap;
        Bitmap mCurrentBlurFrameBitmap;
        boolean mRendering = false;
        VideoEventHandler mVideoEventHandler;
        FrameInfo mCurrentFrameInfoContent = null;
        int nRenderFrameRate;
        int nForwardCount = 1;
        private boolean mNeedRefresh = false;

        /**
         * Runs every render step on the render thread's looper: 1 renders the next frame, 3 shows
         * it, 5 seeks, 8 pauses, 9 redraws the current time, and 16, 17, 10 and 19 capture frames
         * for waiting callers.
         */
        public class VideoEventHandler extends Handler {

            /**
             * Stays true when the last render did not prepare a following frame. The show step
             * then stops advancing instead of queuing another render.
             */
            private boolean mIsPauseFrame;

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {


                    case 1: {
                        long renderStartTime = SystemClock.elapsedRealtime();
                        if (Logger.getIsDebug()) {
                            Logger.v(TAG, "VideoRenderThread RenderNextFrame start " + nVideoPtsMs);
                        }
                        do{
                            // A frame past the duration, at or past the trim end, or past the
                            // preview end (only when both preview bounds are set) ends playback
                            // before anything is rendered.
                            boolean isLastFrame = nVideoPtsMs > getOuterFactory().nDurationMs;
                            boolean isReachEndPoint = getOuterFactory().bSetTrimTime && nVideoPtsMs >= getOuterFactory().nEndTime;
                            boolean isReachPreviewEndPoint = (getOuterFactory().nPreviewStartTimeMs != -1
                                    && getOuterFactory().nPreviewEndtimeMs != -1 && nVideoPtsMs > getOuterFactory().nPreviewEndtimeMs);
                            if (isLastFrame || isReachEndPoint || isReachPreviewEndPoint) {
                                Logger.i(TAG, "VO complete pts " + nVideoPtsMs + " nDurationMs " + getOuterFactory().nDurationMs +
                                        " nStartTime " + getOuterFactory().nStartTime + " nEndTime " + getOuterFactory().nEndTime
                                        + " nPreviewEndtimeMs " + getOuterFactory().nPreviewEndtimeMs);

                                getOuterFactory().nVideoOutputPtsMs = getOuterFactory().nPreviewEndtimeMs == -1 ?
                                        getOuterFactory().nDurationMs : getOuterFactory().nPreviewEndtimeMs;
                                // Steps back one frame so the position stays on the last frame
                                // that was actually rendered.
                                nFrameIndex --;
                                nVideoPtsMs = calculateFramePtsMs(nFrameIndex);
                                // 播放结束，按输出时间重置各个片段电影效果分析时间
                                for (Clip clip: mVideoProject.getPrimaryItems()) {
                                    MovieManager mm = clip.getMovieManager();
                                    if (mm != null) {
                                        mm.updateRequestTime(nVideoOutputPtsMs);
                                    }
                                }
                                setEos(true, true, isLastFrame);
                                break;
                            }

                            ErrorCode returnValue = renderFrame(nVideoPtsMs, true);
                            if (returnValue != ErrorCode.NONE && mRendering) {
                                if (Logger.getIsDebug()) {
                                    Logger.v(TAG, "Render frame failed return " + returnValue);
                                }

                                // An INVALID_STATE result retries after 100 ms and any other
                                // failure retries after 1 ms. Nothing retries once a forced quit
                                // or an EGL creation error is set. Returning here skips the show
                                // step for this frame.
                                int delayTime = 100;
                                if (returnValue != ErrorCode.INVALID_STATE){
                                    delayTime = 1;
                                }
                                if (!bForceQuit && (mCreateEGLError == false)) {
                                    mVideoEventHandler.sendEmptyMessageDelayed(1, delayTime);
                                }
                                return;
                            }

                            if (getOuterFactory().mBlurImageNotify != null && isPreviewMode) {
                                Logger.i(TAG, "CaptureCurrentBlurFrame start");
                                mCurrentBlurFrameLock.lock();
                                RenderData renderData = getCurrentRenderData(nVideoPtsMs);
                                if (renderData != null) {
                                    mLayerRender.pushFBOHandler(null);
                                    RenderData rdBlur = renderData.getBlurRenderData(100);
                                    mLayerRender.popFBOHandler();
                                    Bitmap mCurrentBlurFrameBitmap = renderDataToBitmap(rdBlur);
                                    getOuterFactory().mBlurImageNotify.onBlurImageGenerated(mCurrentBlurFrameBitmap, nVideoPtsMs);
                                    GlUtil.removeTexutre(rdBlur.nTextureId);
                                }
                            }

                            // Reset on every frame, so a frame skip only lasts one step and the
                            // pause flag only clears after the next frame is prepared.
                            mIsPauseFrame = true;
                            nForwardCount = 1;
                            if (mRendering) {
                                if (isPreviewMode) {
                                    boolean enableAVSync = getOuterFactory().bEnableVideoDrop;
                                    if (enableAVSync) {
                                        int diff = getOuterFactory().mSyncer.getDiff(nVideoPtsMs);
                                        // When video lags the clock by more than 200 ms, it skips
                                        // ahead by the lag plus 100 ms, capped to land 100 ms
                                        // before the end. For example, diff -350 gives 450 ms; at
                                        // pts 9800 with a 10000 ms duration the cap cuts this to
                                        // 100 ms. A cap of zero or less means no skip.
                                        if (diff < -200) {
                                            int count = -diff + 100;
                                            if (nVideoPtsMs + count >= getOuterFactory().nDurationMs) {
                                                count = getOuterFactory().nDurationMs - nVideoPtsMs - 100;
                                            }
                                            if (count > 0) {
                                                nForwardCount = calculateFrameFrameCount(count);
                                                Logger.w(TAG, "video late:" + nVideoPtsMs + " diff:" + diff + " skip:" + nForwardCount);
                                                // At least one frame is always advanced, so playback
                                                // cannot stall on a zero frame count.
                                                if (nForwardCount <= 0) {
                                                    nForwardCount = 1;
                                                }
                                            }
                                        }
                                    }
                                }

                                int nextVideoPtsMs = calculateFramePtsMs(nFrameIndex + nForwardCount);

                                {
                                    // Preview waits for the GPU on every frame before preparing
                                    // the next one. Export only waits when the next frame falls in
                                    // a different clip.
                                    if (isPreviewMode) {
                                        GLES20.glFinish();
                                    } else if (getOuterFactory().mMainlayer.getTargetClipIndex(nVideoPtsMs) !=
                                            mMainlayer.getTargetClipIndex(nextVideoPtsMs)) {
                                        // 导出时跨片段才需要等待渲染完成
                                        GLES20.glFinish();
                                    }
                                }

                                prepareVideoFrame(nextVideoPtsMs, isPreviewMode);

                                mIsPauseFrame = false;
                            }



                            VideoProject videoProject;
                            if (!isPreviewMode && (videoProject = getOuterFactory().mVideoProject) != null
                                    && videoProject.isNeedExportInterval() && mExportInterVal > 0) {
                                long renderCostTime = SystemClock.elapsedRealtime() - renderStartTime;
                                // Export pacing spaces frames by mExportInterVal, minus this
                                // render's cost and the previous show's cost, with a floor of
                                // zero. For example, an interval of 40, render cost 15 and show
                                // cost 10 give a 15 ms delay.
                                long delayTime = Math.max(mExportInterVal - renderCostTime - lastShowFrameCostMs, 0);
                                Logger.i(TAG, "VideoRenderThread RenderNextFrame renderCostMs:" + renderCostTime + " lastShowFrameCostMs:" + lastShowFrameCostMs + " delay:" + delayTime);
                                mVideoEventHandler.sendEmptyMessageDelayed(3, delayTime);

                            } else {
                                queueMessage(3);
                            }

                            if (Logger.getIsDebug()) {
                                Logger.v(TAG, "VideoRenderThread RenderNextFrame done " + nVideoPtsMs);
                            }
                        }while (false);
                    }
                    break;

                    case 3:
                    {
                        if (isPreviewMode && mRendering) {
                            int diff = getOuterFactory().mSyncer.getDiff(nVideoPtsMs);
                            // Polls again every 9 ms until the frame is no more than 10 ms ahead
                            // of the clock.
                            if (diff > 10) {
                                // 视频超前于同步时钟，稍后再显示
                                if (Logger.getIsDebug()) {
                                    Logger.d(TAG, "video fast:" + nVideoPtsMs + " diff:" + diff);
                                }
                                mVideoEventHandler.sendEmptyMessageDelayed(3, 9);
                                return;
                            }
                        }

                        int ptsMs = nVideoPtsMs;
                        if (mExternalState == StateRecord && getOuterFactory().nStartTime != -1) {
                            // 时间轴的时间是从0开始的，这里将其减去起始时间
                            showFrame(ptsMs - getOuterFactory().nStartTime);
                        } else {
                            showFrame(ptsMs);
                        }
                        getOuterFactory().mSyncer.updateSlaveTime(nVideoPtsMs);

                        getOuterFactory().nVideoOutputPtsMs = nVideoPtsMs;
                        // Because && binds before ||, the frame advances either when not at EOS
                        // and still rendering, or when neither movie-portrait nor
                        // broken-decoder-only is enabled and a next frame was prepared.
                        if (!(bVideoEos) && mRendering
                                || !VideoEditorConfig.isEnableMoviePortrait()
                                && !VideoEditorConfig.isEnableBrokenDecoderOnly()
                                && !mIsPauseFrame) {
                            nFrameIndex += nForwardCount;
                            nVideoPtsMs = calculateFramePtsMs(nFrameIndex);
                            queueMessage(1);
                            Logger.i(TAG, "VideoRenderThread ShowFrame ptsMs " + nVideoOutputPtsMs + " next frame "
                                    + nVideoPtsMs);
                            // The reported time is relative to the trim start. It is not reported
                            // while exporting.
                            int ptsOutput = nVideoOutputPtsMs;
                            if (bSetTrimTime) {
                                ptsOutput -= nStartTime;
                            }

                            if (mState != mExportState) {
                                mEventHandler.onTimeChanged(ptsOutput);
                            }
                        } else {
                            // Paused: the sync clock is reset so resuming does not count the idle
                            // time as lag. A widget that still animates gets its own refresh.
                            mSyncer.reset();
                            Logger.w(TAG, "VideoRenderThread ShowFrame in pause state");

                            if (mLayerRender != null && mLayerRender.getWidgetWindow() != null
                                    && mLayerRender.getWidgetWindow().needRefresh() ) {
                                int decodeDelayTime = mLayerRender.getWidgetWindow().getRefreshDelay();
                                mVideoEventHandler.sendMessageDelayed(mVideoEventHandler.obtainMessage(9), decodeDelayTime);
                            }
                        }
                    }
                    break;
                    case 4:
                        Logger.i(TAG, "VideoRenderThread StopVideo");

                        mRendering = false;
                        // Cleared so export pacing after a restart does not subtract a stale show
                        // cost.
                        lastShowFrameCostMs = 0;
                        clearMessage();
                        onStopEvent();
                        break;
                    case 5:
                        int nSeekTime = msg.arg1;
                        // Export seeks only move the position. No frame is rendered, and the frame
                        // index is not advanced past the seek frame. For example, 1500 ms at 30
                        // fps gives index 45.
                        if (!isPreviewMode) {
                            // 非预览状态下的Seek处理如下：直接跳转
                            Logger.i(TAG, "VideoRenderThread seek in export mode " + nSeekTime);
                            VideoRenderThread.this.getOuterFactory().nVideoOutputPtsMs = nSeekTime;
                            nVideoPtsMs = nSeekTime;
                            nFrameIndex = nSeekTime * nRenderFrameRate / 1000;
                            break;
                        }

                        /** 以下Seek过程用于预览状态
                         */
                        getOuterFactory().mVideoProject.tryPureClip();
                        prepareVideoFrame(nSeekTime, isPreviewMode);
                        // Wrapped in do/while(false) so a scheduled retry can break out without
                        // updating the position.
                        do {
                            if (bFullDolbyEdit || isPreviewMode
                                    || !MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION.equals(mVideoMime)) {
                                ErrorCode error = renderFrame(nSeekTime, false);
                                if (error != ErrorCode.NONE) {
                                    Logger.w(TAG, "VideoRenderThread seek Render frame failed return " + error + " seek time " + nSeekTime);
                                    if (!bForceQuit && (mCreateEGLError == false)) {
                                        // Retries the same seek time after 10 ms. On a forced quit
                                        // or EGL error it returns and leaves the position
                                        // unchanged.
                                        mVideoEventHandler.sendMessageDelayed(obtainMessage(
                                                5, msg.arg1, 0), 10);
                                        break;
                                    }
                                    return;
                                }
                                showFrame(nSeekTime);
                                GLES20.glFinish();
                            }
                            VideoRenderThread.this.getOuterFactory().nVideoOutputPtsMs = nSeekTime;
                            // After a preview seek the index points at the frame after the shown
                            // one. For example, 1000 ms at 30 fps shows frame 30, and playback
                            // continues from frame 31.
                            nFrameIndex = (nSeekTime * nRenderFrameRate) / 1000;
                            Logger.i(TAG, "VideoRenderThread seek done " + nSeekTime + " frame index " + nFrameIndex);
                            nVideoPtsMs = calculateFramePtsMs(++nFrameIndex);
                            mEventHandler.sendMessage(mEventHandler.obtainMessage(3, 0, 0));
                        } while (false);
                        break;
                    case 6:
                        initRender();
                        break;
                    case 7:
                        stopRender();
                        break;
                    case 8:
                        Logger.w(TAG, "VideoRenderThread pause in state " + mState.mStateName);

                        if (mState == mExportState) {
                            // When a show is still pending at pause, its frame time is kept as the
                            // output time before the queue is cleared.
                            if (hasMessages(3)) {
                                getOuterFactory().nVideoOutputPtsMs = nVideoPtsMs;
                            }
                            // 清除消息队列
                            clearMessage();
                        }

                        if (mVideoProject != null && mVideoProject.isMovieEditMode()) {
                            // In movie edit mode a pending render is dropped on pause, even
                            // outside export.
                            mVideoEventHandler.removeMessages(1);
                        }

                        mRendering = false;
                        getOuterFactory().mSyncer.reset();
                        break;
                    case 9: {
                        try {
                            mRefreshLock.lock();
                            // A redraw is skipped while a show is pending, in export, or before
                            // the renderer exists.
                            if (!hasMessages(3) && isPreviewMode &&  mLayerRender != null) {
                                Logger.i(TAG, "VideoRenderThread refreshvideo " + getOuterFactory().nVideoOutputPtsMs);
                                long timeStart = System.currentTimeMillis();
                                ErrorCode error = renderFrame(getOuterFactory().nVideoOutputPtsMs, false);
                                if (error != ErrorCode.NONE) {
                                    Logger.w(TAG, "VideoRenderThread Refresh frame failed " + error);

                                    if (!bForceQuit) {
                                        mVideoEventHandler.sendMessageDelayed(mVideoEventHandler.obtainMessage(
                                                9, msg.arg1, 0), 10);
                                    }
                                    return;
                                }
                                VideoFactory factory = getOuterFactory();
                                // The frame is only shown if the surface and its size still match
                                // the viewport this thread set up. Otherwise the show is dropped
                                // and flagged in hasDropShowFrame.
                                if (factory.mSurface == mTargetSruface
                                        && nViewPortWidth == factory.nSurfaceWidth
                                        && nViewPortHeight == factory.nSurfaceHeight) {
                                    showFrame(nVideoPtsMs);
                                    GLES20.glFinish();
                                    Logger.i(TAG, "VideoRenderThread refreshvideo done");

                                } else {
                                    Logger.i(TAG, "VideoRenderThread Surface has Changed. need to update the offscreen buffer");
                                    hasDropShowFrame = true;
                                }

                                if (mLayerRender.getWidgetWindow() != null && mLayerRender.getWidgetWindow().needRefresh() ) {
                                    int decodeDelayTime = mLayerRender.getWidgetWindow().getRefreshDelay();
                                    // The time spent on this redraw is taken off the widget
                                    // refresh delay, with a floor of zero. For example, a 33 ms
                                    // delay and a 12 ms redraw schedule the next one in 21 ms.
                                    int offsetTime = (int) (System.currentTimeMillis() - timeStart);
                                    decodeDelayTime -= offsetTime;
                                    decodeDelayTime = Math.max(decodeDelayTime, 0);
                                    mVideoEventHandler.sendMessageDelayed(mVideoEventHandler.obtainMessage(
                                            9), decodeDelayTime);
                                }
                            } else {
                                Logger.i(TAG, "VideoRenderThread Refresh ignore isPreviewMode " + isPreviewMode +
                                        " mLayerRender " + mLayerRender);
                            }

                            // A refresh requested while this one ran is queued once here, so it is
                            // not lost.
                            if (mNeedRefresh) {
                                queueMessage(9);
                                mNeedRefresh = false;
                            }
                            // Signalled on every path that reaches it, including ignored redraws,
                            // so callers waiting on mRefreshCondition wake up.
                            mRefreshCondition.signalAll();
                        } finally {
                            mRefreshLock.unlock();
                        }
                        break;
                    }
                    case 16: {
                        try {
                            Logger.i(TAG, "CaptureCurrentFrame start");
                            mCurrentFrameLock.lock();
                            // arg1 selects composed content and arg2 forces the original, unedited
                            // render data.
                            boolean isNeedContent = msg.arg1 != 0;
                            boolean forceCreateOriginRenderData = msg.arg2 != 0;
                            Logger.i(TAG, "CaptureCurrentFrame: forceOriginal " + forceCreateOriginRenderData);

                            RenderData renderData = getCurrentRenderData(getOuterFactory().nVideoOutputPtsMs, isNeedContent, forceCreateOriginRenderData);
                            if (renderData != null) {
                                mCurrentFrameBitmap = renderDataToBitmap(renderData);
                            }
                            // Signalled even when no render data was produced, so the waiting
                            // caller wakes and finds no new bitmap.
                            mCurrentFrameCondition.signalAll();
                        } catch (Exception e) {
                            Logger.e(TAG, "CaptureCurrentFrame " + e);
                        } finally {
                            mCurrentFrameLock.unlock();
                            Logger.i(TAG, "CaptureCurrentFrame done");
                        }
                    }
                    break;
                    case 17: {
                        try {
                            Logger.i(TAG, "CaptureCurrentBlurFrame start");
                            mCurrentBlurFrameLock.lock();
                            RenderData renderData = getCurrentRenderData(getOuterFactory().nVideoOutputPtsMs,
                                    msg.arg2 != 0, false);
                            if (renderData != null) {
                                // The blur is rendered with a null FBO handler pushed, and the
                                // previous handler is restored right after.
                                mLayerRender.pushFBOHandler(null);
                                int blurlevel = msg.arg1;
                                RenderData rdBlur;
                                // A positive arg1 is an explicit blur level. Zero or a negative
                                // value uses the default level.
                                if (blurlevel > 0) {
                                    rdBlur = renderData.getBlurRenderData(blurlevel);
                                } else {
                                    rdBlur = renderData.getBlurRenderData();
                                }
                                mLayerRender.popFBOHandler();
                                mCurrentBlurFrameBitmap = renderDataToBitmap(rdBlur);
                                // The blur texture is freed once it has been copied into the
                                // bitmap.
                                GlUtil.removeTexutre(rdBlur.nTextureId);
                            }
                            mCurrentBlurFrameCondition.signalAll();
                        } catch (Exception e) {
                            Logger.e(TAG, "CaptureCurrentBlurFrame " + e);
                        } finally {
                            mCurrentBlurFrameLock.unlock();
                            Logger.i(TAG, "CaptureCurrentBlurFrame done");
                        }
                    }
                    break;
                    case 10: {
                        try {
                            FrameInfo.FrameInfoOpts frameInfoOpts = (FrameInfo.FrameInfoOpts) msg.obj;
                            Logger.i(TAG, "CaptureCurFrameInfo start" + " :" + frameInfoOpts);
                            mCurrentFrameLock.lock();
                            /**
                             * content type 11 gets the original and unedited frame
                             */
                            boolean isOriginFrame = frameInfoOpts.contentType == 11;
                            RenderData rd = getCurrentRenderData(getOuterFactory().nVideoOutputPtsMs,
                                    frameInfoOpts.bComposition, isOriginFrame);
                            mCurrentFrameInfoContent = renderDataToFrameInfo(rd, frameInfoOpts);
                        } catch (Exception e) {
                            Logger.e(TAG, "CaptureCurFrameInfo " + e);
                        } finally {
                            mCurrentFrameLock.unlock();
                            Logger.i(TAG, "CaptureCurFrameInfo done.");
                        }
                        break;
                    }
                    case 19: {
                        if (msg.obj == null) {
                            Logger.e(TAG, "DoClipFastSeek on null.");
                            return;
                        }
                        int seekTimeMs = msg.arg1;
                        // arg2 of -1 asks for the clip's original render data, without the movie
                        // effect.
                        boolean isMovieEffect = msg.arg2 == -1;
                        Pair sizeClipPair = (Pair) msg.obj;
                        if (sizeClipPair.first == null || sizeClipPair.second == null) {
                            Logger.e(TAG, "DoClipFastSeek sizeClipPair on null.");
                            return;
                        }
                        if (mLayerRender == null) {
                            Logger.w(TAG, "mLayerRender is null");
                            return;
                        }
                        RenderData renderData = isMovieEffect ?
                                ((Clip)sizeClipPair.second).getOriginRenderData(mLayerRender, seekTimeMs, 100, 0 , false, false) :
                                ((Clip)sizeClipPair.second).getRenderData(mLayerRender, seekTimeMs, 100, 0 , false);

                        if (renderData == null) {
                            Logger.w(TAG, "DoClipFastSeek renderdata null.");
                            // Until the clip can produce render data, the same request is reposted
                            // every 10 ms.
                            mVideoEventHandler.sendMessageDelayed(
                                    obtainMessage(19,
                                    msg.arg1, msg.arg2, sizeClipPair), 10);
                            return;
                        }
                        Size size = (Size)sizeClipPair.first;
                        int w = size.getWidth();
                        int h = size.getHeight();

                        // A non-positive requested width or height falls back to the texture's own
                        // size.
                        if (w <= 0) {
                            w = renderData.getTextureWidth();
                        }
                        if (h <= 0) {
                            h = renderData.getTextureHeight();
                        }

                        Bitmap bitmap = renderDataToBitmap(renderData, w, h);
                        mEventHandler.sendMessage(mEventHandler.obtainMessage(25, 0, 0, bitmap));
                        Logger.i(TAG, "VideoRenderThread DoClipFastSeek done " + seekTimeMs);
                    }
                    break;
                    case 20: {
                        // Moves the output time forward by arg1 ms. The clip at the new time
                        // starts with a microsecond offset, for example 4200 ms becomes 4200000
                        // µs. Reaching the duration ends playback instead.
                        getOuterFactory().nVideoOutputPtsMs += msg.arg1;
                        if (getOuterFactory().nVideoOutputPtsMs < getOuterFactory().nDurationMs) {
                            Logger.i(TAG, "RenderNextClip pts " + nVideoOutputPtsMs + " nDurationMs " + nDurationMs);

                            int clipIdx = getOuterFactory().mMainlayer.getTargetClipIndex(nVideoOutputPtsMs);
                            Clip clip = mVideoProject.getClip(clipIdx, false);
                            if (clip != null) {
                                clip.setTimeLineOffsetUs(nVideoOutputPtsMs * 1000L);
                                clip.startVideo();
                            }
                        } else {
                            Logger.i(TAG, "VO complete pts " + nVideoOutputPtsMs + " nDurationMs " + nDurationMs);
                            setEos(true, true);
                        }
                        break;
                    }
                    case 21: {
                        Logger.i(TAG, "StopClip");
                        ((Clip) msg.obj).stopVideo();
                        break;
                    }
                    case 22: {
                        Logger.i(TAG, "SetVideoFocusPoint");
                        // Focus points are only edited while paused or at EOS, and only when
                        // movie-portrait or broken-decoder-only is enabled.
                        if (mRendering && !getOuterFactory().bVideoEos ||
                                !(VideoEditorConfig.isEnableMoviePortrait() || VideoEditorConfig.isEnableBrokenDecoderOnly())) {
                            break;
                        }
                        float w = VE.transCoordinate(mLayerRender.getSurfaceWidth(), msg.arg1,
                                8);
                        float h = VE.transCoordinate(mLayerRender.getSurfaceHeight(), msg.arg2,
                                9);

                        int ret = mMainlayer.setVideoFocusPoint(w, h);
                        // A result of 0 or more notifies the listener (type 1) and redraws. A
                        // result of -2 only redraws. Pending redraws are removed first, so only
                        // one runs.
                        if (ret >= 0) {
                            if (mLayerRender.getWidgetWindow() != null) {
                                mLayerRender.getWidgetWindow().refreshDone();
                            }
                            LinkedList<FocusPoint> generalFps = mVideoProject.getMovieFocusPoint();
                            // 更新SDK上层焦点信息
                            if (generalFps != null) {
                                mEventNotify.notifyMovieFocusPointChanged(1, generalFps);
                            }
                            mVideoEventHandler.removeMessages(9);
                            mVideoEventHandler.sendMessage(mVideoEventHandler.obtainMessage(9));
                        } else if (ret == -2) {
                            mVideoEventHandler.removeMessages(9);
                            mVideoEventHandler.sendMessage(mVideoEventHandler.obtainMessage(9));
                        }
                        break;
                    }
                    case removeVideoFocusPoint: {
                        Logger.i(TAG, "removeVideoFocusPoint");
                        if (!VideoEditorConfig.isEnableMoviePortrait()) {
                            break;
                        }

                        FocusPoint fp = (FocusPoint) msg.obj;
                        int ret = mMainlayer.removeVideoFocusPoint(fp);

                        if (ret >= 0) {
                            LinkedList<FocusPoint> generalFps = mVideoProject.getMovieFocusPoint();
                            // 更新SDK上层焦点信息
                            if (generalFps != null) {
                                mEventNotify.notifyMovieFocusPointChanged(2, generalFps);
                            }

                            // Redraws only when playback is not advancing. During playback the
                            // next rendered frame picks up the change.
                            if (!mRendering || getOuterFactory().bVideoEos) {
                                mVideoEventHandler.removeMessages(9);
                                mVideoEventHandler.sendMessage(mVideoEventHandler.obtainMessage(9));
                            }
                        }
                        break;
                    }
                    case 24: {
                        if (VideoEditorConfig.isEnableMoviePortrait()) {
                            boolean bokehEnable = msg.arg1 != 0;
                            mVideoProject.setMovieBokehEnable(bokehEnable);
                            LinkedList<FocusPoint> generalFps = mVideoProject.getMovieFocusPoint();
                            // 更新SDK上层虚化信息
                            mEventNotify.notifyMovieFocusPointChanged(0, generalFps);

                            mVideoEventHandler.sendMessage(mVideoEventHandler.obtainMessage(9));
                        }
                    }
                    break;
                    case 25: {
                        mRefreshLock.lock();
                        if (VideoEditorConfig.isEnableMoviePortrait()) {
                            // The focus list is returned to the sender through msg.obj.
                            msg.obj = mVideoProject.getMovieFocusPoint();
                        }
                        mCurrentFrameCondition.signalAll();
                        mRefreshLock.unlock();
                    }
                    break;
                    case 18: {
                        onRenderConver(msg);
                    }
                    break;
                    case 32: {
                        LinkedList<FocusPoint> generalFps = mVideoProject.getMovieFocusPoint();
                        if (generalFps != null) {
                            mEventNotify.notifyMovieFocusPointChanged(2, generalFps);
                        }
                    }
                    break;
                }

            }

        }
    }
}
