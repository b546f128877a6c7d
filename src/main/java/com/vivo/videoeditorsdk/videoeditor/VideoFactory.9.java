package com.vivo.videoeditorsdk.videoeditor;

import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.View;
import androidx.preference.E_2;
import com.vivo.videoeditorsdk.effect.UserTextInfo;
import com.vivo.videoeditorsdk.effect.WaterMarkEngine;
import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.layer.MainLayer;
import com.vivo.videoeditorsdk.layer.OverlayItem;
import com.vivo.videoeditorsdk.layer.TextOverlay;
import com.vivo.videoeditorsdk.layer.TransformParameters;
import com.vivo.videoeditorsdk.layer.VideoEndingClip;
import com.vivo.videoeditorsdk.render.EGLHolder;
import com.vivo.videoeditorsdk.render.FrameBufferObjectUtils;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.render.RenderParam;
import com.vivo.videoeditorsdk.theme.SameStyleTemplate;
import com.vivo.videoeditorsdk.theme.Theme;
import com.vivo.videoeditorsdk.utils.Logger;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import app.effect.SameStyleTheme;

/**
 * Render a project into external surface
 */
public class VideoFactory
        implements
        VideoRenderView.VideoSurfaceListener,
        VideoProject.DataChangeListener {
    static String TAG = "VideoFactory";

    VideoRenderThread mRenderThread;
    boolean isFirstFrameShown;
    TransformParameters mVideoFactoryParameters;
    VideoRenderView mThemeView;
    VideoProject mVideoProject;
    MainLayer mMainlayer;      //主图层（放置所有主图片／视频）
    Theme mTheme;
    int nDurationMs;
    EventNotify mEventNotify;
    private EventHandler mEventHandler;
    VideoState mState;
    SeekingState mSeekingState;
    ExportState mExportState;
    private int mDelayMs;
    /** Whether full preview is used in preview mode */
    boolean enableFullPreview;
    /** background full screen color */
    int nBackgroundColor;

    VideoRenderListener mVideoRenderListener;

    String mVideoMime;
    private long mCoverSaveTimeStampMs;
    private long mCoverSavePtsMsEx;

    // 用于判断启动东邪，还是全程编解码流程
    boolean bFullDolbyEdit;

    public interface VideoRenderListener {
        void onRenderStart();

        void onRenderStop();
    }

    public interface AVSyncMaster {
        public int getDiff(int renderPtsMs);

    }

    public class VideoRenderThread extends Thread implements AVSyncMaster {
        static final int setBokehEnable = 24;
        int nVideoPtsMs = 0;
        Surface mTargetSruface;
        int nViewPortWidth, nViewPortHeight;
        boolean hasDropShowFrame = false;
        LayerRender mLayerRender;
        EGLHolder mEGLHolder;
        VideoEventHandler mVideoEventHandler;
        Looper mLooper;
        Lock mThreadStartLock;
        Condition mStartCondition;
        boolean bNotifyStarted = false;
        boolean isPreviewMode;
        int nRenderFrameRate;

        private WaterMarkEngine mWaterMarkEngine = null;

        @Override
        public void run() {
            Thread.currentThread().setName("VideoRenderThread");
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "VideoRenderThread start " + this.hashCode());
            }
            // The thread presents frames, so it runs at display priority to keep frame timing from
            // being starved by background work.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
            Looper.prepare();
            mLooper = Looper.myLooper();
            mVideoEventHandler = new VideoEventHandler(mLooper);
            // The signal is sent only after mLooper and mVideoEventHandler exist, so a caller
            // waiting on mStartCondition can post messages as soon as it wakes.
            try {
                mThreadStartLock.lock();
                mStartCondition.signal();
            } finally {
                mThreadStartLock.unlock();
            }
            Looper.loop();
            // Looper.loop() returns only once the looper quits, so from here on this thread is
            // finished and drops its references before tearing down rendering.
            VideoFactory.this.mRenderThread = null;
            mVideoEventHandler = null;
            mLooper = null;
            // onRenderStop fires only if showFrame already reported onRenderStart, so listeners
            // always see start and stop in pairs.
            if (bNotifyStarted) {
                bNotifyStarted = false;
                if (mVideoRenderListener != null) {
                    mVideoRenderListener.onRenderStop();
                }
            }
            stopRender();
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "VideoRenderThread stop " + this.hashCode());
            }
        }

        public ErrorCode renderFrame(int ptsMs, boolean scrubbing) {
            if (mLayerRender == null) {
                Logger.w(TAG, "renderFrame mLayerRender is null");
                return ErrorCode.UNKNOWN;
            }
            // The watermark is only drawn once the whole frame has been rendered
            boolean isFrameRendered = false;
            try {
                long startTime = System.currentTimeMillis();
                if (Logger.getIsDebug()) {
                    Logger.v(TAG, "VideoRenderThread renderFrame start " + "ptsMs " + ptsMs);
                }

                if (mThemeView != null && mVideoFactoryParameters != null) {
                    if (Logger.getIsDebug()) {
                        Logger.v(TAG, "VideoRenderThread Debug matrix  view size: "
                                + ((View) mThemeView).getWidth() + "x"
                                + ((View) mThemeView).getHeight()
                                + " transform " + mVideoFactoryParameters.toString());
                    }
                }

                // With a watermark, the whole frame is drawn into an FBO first; the finally block
                // then draws the watermarked texture and ends the FBO pass.
                if (mWaterMarkEngine != null) {
                    mLayerRender.render2FBOStart();
                }

                mLayerRender.renderFrameBegain();
                mLayerRender.getRenderMatrix().pushMatrix();
                if (Logger.getIsDebug()) {
                    Logger.v(TAG, "VideoRenderThread renderFrame renderFrameBegain");
                }
                RenderParam renderParam = null;
                // With neither transform parameters nor a theme, no RenderParam is built and no
                // background color is drawn.
                if ((mVideoFactoryParameters != null) || (mTheme != null)) {
                    renderParam = new RenderParam();
                    if (mVideoFactoryParameters != null) {
                        renderParam.setFullScreenRectangleVertex(mVideoFactoryParameters.getWidth(),
                                mVideoFactoryParameters.getHeight());
                    } else {
                        renderParam.setFullScreenRectangleVertex(mLayerRender.getSurfaceRatio(),
                                1.0f);
                    }
                }
                long step1EndTime = System.currentTimeMillis();
                // Draw background color
                if (renderParam != null) {
                    RenderData renderData = new RenderData();
                    renderData.setColor(nBackgroundColor);
                    mLayerRender.drawColor(renderParam, renderData);
                }

                // The transform is applied with the stored rotations negated; the other fields
                // come from mVideoFactoryParameters.
                if (mVideoFactoryParameters != null) {
                    TransformParameters dstParam = mVideoFactoryParameters.cloneItem();
                    dstParam.setRotation(-mVideoFactoryParameters.rotationX,
                            -mVideoFactoryParameters.rotationY,
                            -mVideoFactoryParameters.rotationZ);
                    mLayerRender.getRenderMatrix().applyTransform(dstParam,
                            true, true, true);
                }
                long step2EndTime = System.currentTimeMillis();

                // Draw main layer
                int layerRet = mMainlayer.renderFrame(mLayerRender, ptsMs, nDurationMs,
                        30, scrubbing,
                        isPreviewMode && enableFullPreview);
                // Any nonzero main-layer result aborts the frame. isFrameRendered stays false, so
                // no watermark is drawn and mContinuousShowFrameCnt is not reset.
                if (layerRet != ErrorCode.NONE.getValue()) {
                    Logger.w(TAG, "VideoRenderThread renderFrame mainlayer failed "
                            + layerRet + " pts " + ptsMs);
                    return ErrorCode.fromValue(layerRet);
                }
                if (Logger.getIsDebug()) {
                    Logger.v(TAG, "VideoRenderThread renderFrame renderMainlayer done");
                }
                long step3EndTime = System.currentTimeMillis();

                // Draw additional data of the main layer
                layerRet = mMainlayer.renderAdditionalData(mLayerRender, ptsMs, nDurationMs,
                        30);
                if (layerRet != ErrorCode.NONE.getValue()) {
                    Logger.w(TAG, "VideoRenderThread renderAdditionalData mainlayer failed "
                            + layerRet + " pts " + ptsMs);
                    return ErrorCode.fromValue(layerRet);
                }

                long step4EndTime = System.currentTimeMillis();

                // Draw overlays
                List<OverlayItem> overlayList = mVideoProject.getOverlayItemList();
                for (int i = 0; i < overlayList.size(); i++) {
                    OverlayItem overlayItem = overlayList.get(i);
                    int ret = 0;
                    // Invisible overlays count as success. Any nonzero overlay result is reported
                    // as UNKNOWN, whatever its code.
                    if (overlayItem.isVisible(ptsMs)) {
                        ret = overlayItem.renderFrame(mLayerRender, ptsMs, nDurationMs,
                                30);
                    }
                    if (ret != 0) {
                        Logger.w(TAG, "VideoRenderThread renderFrame OverlayItem failed " + ret);
                        return ErrorCode.UNKNOWN;
                    }
                }

                if (Logger.getIsDebug()) {
                    Logger.v(TAG, "VideoRenderThread renderFrame renderOverlayItem done "
                            + (System.currentTimeMillis() - startTime));
                }
                long step5EndTime = System.currentTimeMillis();
                // Draw same-style template, except over a trailing ending clip
                SameStyleTemplate theme = mVideoProject.getSameStyleTheme();
                if (theme instanceof SameStyleTheme) {
                    int durationMs = nDurationMs;
                    VideoProject project = mVideoProject;
                    Clip lastClip = project.getClip(project.getClipCount() - 1, true);
                    if (lastClip instanceof VideoEndingClip) {
                        // Example: a 10000 ms project ending in a 2000 ms ending clip draws the
                        // template only up to pts 8000 inclusive. The template still receives the
                        // full nDurationMs.
                        durationMs = nDurationMs - lastClip.getDuration();
                    }
                    if (ptsMs <= durationMs) {
                        ((SameStyleTheme) theme).renderFrame(mLayerRender, ptsMs, nDurationMs, 30);
                    }
                }
                mLayerRender.renderFrameDone();
                long endTime = System.currentTimeMillis();
                Logger.i(TAG,
                        "VideoRenderThread renderFrame done pts " + ptsMs + " step 1: " + (
                                step5EndTime - startTime) + " step 2: " + (endTime - step5EndTime)
                                + " total: " + (endTime - startTime));
                // The 60 ms warning counts only steps 1 to 5, not the template pass. It logs each
                // step's share.
                if ((step5EndTime - startTime) > 60) {
                    Logger.w(TAG, "VideoRenderThread renderFrame block@ " + ptsMs
                            + (step1EndTime - startTime) + "+"
                            + (step2EndTime - step1EndTime) + "+"
                            + (step3EndTime - step2EndTime) + "+"
                            + (step4EndTime - step3EndTime) + "+"
                            + (step5EndTime - step4EndTime) + "="
                            + (step5EndTime - startTime) + "ms");
                }
                // A zero count tells the next showFrame that a fresh frame is waiting to be
                // swapped.
                mContinuousShowFrameCnt = 0;
                isFrameRendered = true;
                return ErrorCode.NONE;
            } catch (Exception e) {
                Logger.e(TAG, "VideoRenderThread renderframe failed! " + e);
                return ErrorCode.UNKNOWN;
            } finally {
                // This pops the matrix pushed after renderFrameBegain on every exit, including the
                // early error returns.
                mLayerRender.getRenderMatrix().popMatrix();
                if (mWaterMarkEngine != null) {
                    if (isFrameRendered) {
                        //当前frame的纹理
                        FrameBufferObjectUtils fbo = mLayerRender.peekFBOHandler();
                        int waterMarkeTexture = mWaterMarkEngine.process(fbo.getColorTextureID(),
                                fbo.getBufferWidth(), fbo.getBufferHeight(), ptsMs);
                        mLayerRender.drawFullScreenTexture(waterMarkeTexture);
                    }
                    mLayerRender.render2FBOend(false);
                }
            }
        }

        private long lastShowFrameCostMs;
        private int mContinuousShowFrameCnt = 0;

        public void showFrame(int ptsMs) {
            if (mEGLHolder != null) {
                if (!isPreviewMode) {
                    if (VideoFactory.this.mCoverSaveTimeStampMs >= 0) {
                        //找到最接近mCoverSaveTimeStampMs的nVideoPtsMs作为封面帧
                        int minInterval = (int)((long)1000 / (long)nRenderFrameRate / (long) 2);
                        // The cover frame is the first frame within half a frame interval of
                        // mCoverSaveTimeStampMs, or the first frame past it. Example: at 30 fps,
                        // 1000 / 30 / 2 gives 16 ms, integer-truncated. nRenderFrameRate must be
                        // nonzero here, or the division throws.
                        if (Math.abs(VideoFactory.this.mCoverSaveTimeStampMs - nVideoPtsMs)
                                < minInterval) {
                            saveFrameToImage();
                            Logger.i(TAG, "saveFrameToImage@ " + nVideoPtsMs + "ms," + " wanted="
                                    + mCoverSaveTimeStampMs);
                            // Setting the timestamp to -1 means only one cover is saved per
                            // request.
                            VideoFactory.this.mCoverSaveTimeStampMs = -1;
                        } else if (nVideoPtsMs - mCoverSaveTimeStampMs > 0) {
                            //已经过了指定的mCoverSaveTimeStampMs，就取过去最近的一个
                            saveFrameToImage();
                            Logger.i(TAG, "saveFrameToImage@ " + nVideoPtsMs + "ms," + " wanted="
                                    + mCoverSaveTimeStampMs);
                            VideoFactory.this.mCoverSaveTimeStampMs = -1;
                        }
                    }

                    // Unlike the cover timestamp, mCoverSavePtsMsEx is not cleared here, so
                    // saveToFrameInfo runs on every shown frame while it stays non-negative.
                    if (VideoFactory.this.mCoverSavePtsMsEx >= 0) {
                        saveToFrameInfo();
                    }
                }

                long startTime = SystemClock.elapsedRealtime();
                // A buffer is swapped only when renderFrame has completed since the last show.
                // Otherwise the previous frame stays on screen and the repeat is logged.
                if (mContinuousShowFrameCnt == 0) { //之前没有做过显示操作
                    // Presentation time is in nanoseconds, and the long multiplier keeps the
                    // product from overflowing int. Example: 1500 ms becomes 1,500,000,000 ns.
                    mEGLHolder.setPresentationTime(mEGLHolder.getDisplaySurface(),
                            1000000L * ptsMs);
                    try {
                        mEGLHolder.swapBuffer(mEGLHolder.getDisplaySurface());
                    } catch (Exception e) {
                        E_2.k("showFrame error! ", TAG, e);
                        // A failed swap returns before the counter is incremented, so the next
                        // showFrame tries to swap again. It also skips the export delay and the
                        // start notifications.
                        return;
                    }
                } else {//已经做过显示操作，相当于把前一播出帧又显示一次
                    Logger.e(TAG, "Continue showFrame " + (mContinuousShowFrameCnt + 1) + " times "
                            + "without glDraw");
                }
                lastShowFrameCostMs = SystemClock.elapsedRealtime() - startTime;
                if (Logger.getIsDebug() == true) {
                    Logger.d(TAG,
                            "VideoRenderThread showFrame " + ptsMs + " cost time " + lastShowFrameCostMs);
                }
            }

            // The extra delay applies only outside preview, even when there is no EGL holder.
            if (!isPreviewMode) {
                if (mDelayMs > 0) {
                    SystemClock.sleep(mDelayMs);
                }
            }
            mContinuousShowFrameCnt++;

            // First-frame and render-start notifications are suppressed while exporting. Each is
            // sent at most once until run() clears bNotifyStarted.
            if (VideoFactory.this.mState != VideoFactory.this.mExportState) {
                if (!isFirstFrameShown) {
                    isFirstFrameShown = true;
                    mEventNotify.notifyFirstFrameShown();
                }
                if (bNotifyStarted == false) {
                    bNotifyStarted = true;
                    if (mVideoRenderListener != null) {
                        mVideoRenderListener.onRenderStart();
                    }
                }
            }
        }

        /**
         * Asks the render thread to prepare the clip at the given index.
         */
        public void renderNextClip(int ptsMs) {
            mVideoEventHandler.sendMessage(
                    mVideoEventHandler.obtainMessage(20, ptsMs, 0));
        }

        public void seekTo(int ptsMs) {
            if (Logger.getIsDebug() == true) {
                E_2.A(ptsMs, "VideoRenderThread doSeek ", TAG);
            }
            // Negative targets are dropped without touching pending seeks.
            if (ptsMs < 0) {
                E_2.s(ptsMs, "VideoRenderThread invalid seek target", TAG);
                return;
            } else {
                // A pending seek message is removed before posting, so only the latest target is
                // handled.
                mVideoEventHandler.removeMessages(5);
                mVideoEventHandler.sendMessage(
                        mVideoEventHandler.obtainMessage(5, ptsMs, 0));
            }
        }

        public void setFocusPoint(int x, int y) {
            mVideoEventHandler.sendMessage(mVideoEventHandler.obtainMessage(22, x, y));
        }

        public void setupSurface(Surface surface, int width, int height) {
            boolean isShowCurrentFrame = true;
            // no frame is shown while a seek is running or pending
            if (mState == mSeekingState || (mEventHandler != null && mEventHandler
                    .hasMessages(1))) {
                Logger.i(TAG, "setupSurface in seeking");
                isShowCurrentFrame = false;
            }
            // When surface and size are unchanged, nothing is rebuilt and at most message 9 is
            // queued.
            if (mTargetSruface != surface || nViewPortWidth != width || nViewPortHeight != height) {
                E_2.g(width, height, "VideoRenderThread setupSurface width ", " height ", TAG);
                mTargetSruface = surface;
                nViewPortWidth = width;
                nViewPortHeight = height;
                TextOverlay textOverlay = null;
                Clip curClip = null;
                if (mVideoProject.mMainCliplist.size() != 0) {
                    for (int i = 0; i < mVideoProject.mMainCliplist.size(); i++) {
                        curClip = mVideoProject.mMainCliplist.get(i);
                        if (curClip != null) {
                            if (curClip.getTextOverlay() != null
                                    && curClip.getTextOverlay().getUserTextInfo() != null) {
                                // Only clips with a nonzero text scale are resized. Their text
                                // area width follows the new viewport. Example: 1080 wide at scale
                                // 0.5 gives 540.
                                if (curClip.getTextOverlay().getUserTextInfo().getTextScale() != 0) {
                                    textOverlay = curClip.getTextOverlay();
                                    textOverlay.setisSurfaceChanged(true);
                                    UserTextInfo userInfo = textOverlay.getUserTextInfo();
                                    float textScale = userInfo.getTextScale();
                                    int textWidth = Math.round(nViewPortWidth * textScale);
                                    userInfo.setTextAreaWidth(textWidth);
                                }
                            }
                        }
                    }
                }

                // Pending messages 6 and 9 are removed first, so each is queued at most once per
                // surface change.
                mVideoEventHandler.removeMessages(6);
                mVideoEventHandler.removeMessages(9);

                // Message 6 is skipped only for a non-preview, non-full-Dolby-edit project whose
                // mime is "video/dolby-vision". In that case mVideoMime must be non-null.
                if (bFullDolbyEdit || isPreviewMode || !mVideoMime
                        .equals("video/dolby-vision")) {
                    queueMessage(6);
                }
                if (hasDropShowFrame) {
                    // a frame was dropped earlier, show it even while seeking
                    isShowCurrentFrame = true;
                    hasDropShowFrame = false;
                }
            }
            if (isShowCurrentFrame) {
                queueMessage(9);
            }
        }

        public void setBokehEnable(boolean value) {
            // The boolean travels as arg1, 1 for true and 0 for false.
            mVideoEventHandler.sendMessage(
                    mVideoEventHandler.obtainMessage(setBokehEnable, value ? 1 : 0, 0));
        }
    }
}
