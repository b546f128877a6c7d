package com.vivo.videoeditorsdk.videoeditor;
import app.effect.VideoCustomEffect;
import app.effect.VendorVideoTheme;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.util.Size;
import android.view.Surface;
import androidx.preference.E_2;

import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.effect.VideoTheme;
import com.vivo.videoeditorsdk.effect.WaterMarkEngine;
import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.layer.ImageClip;
import com.vivo.videoeditorsdk.layer.ImageOverlay;
import com.vivo.videoeditorsdk.layer.MainLayer;
import com.vivo.videoeditorsdk.layer.OverlayItem;
import com.vivo.videoeditorsdk.render.BlendRender;
import com.vivo.videoeditorsdk.render.EGLHolder;
import com.vivo.videoeditorsdk.render.FrameBufferObjectUtils;
import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.render.TextureType;
import com.vivo.videoeditorsdk.render.VivoEGLExtension;
import com.vivo.videoeditorsdk.render.YUVP010Reader;
import com.vivo.videoeditorsdk.stream.movie.FocusPoint;
import com.vivo.videoeditorsdk.utils.Logger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

public class VideoFactory implements VideoProject.DataChangeListener, VideoRenderView.VideoSurfaceListener {
    static String TAG = "VideoFactory";
    VideoProject mVideoProject;
    boolean bVideoEos;
    boolean isFirstFrameShown;
    VivoEGLExtension.ColorSpace mColorSpace;
    VE.SurfaceConfig mSurfaceConfig;
    EGLHolder mMainEGLHolder;
    private long mCoverSavePtsMsEx;
    private FrameInfo.FrameInfoOpts mFrmInfoOpts;
    private OnCoverSavedListener mOnCoverSavedListener;
    private OnCoverSavedListenerEx mOnCoverSavedListenerEx;
    ExportState mExportState;
    VideoState mState;
    MainLayer mMainlayer;

    public interface AVSyncMaster {
        int getDiff(int nVideoPtsMs);
    }

    /**
     * Owns the EGL context and a looper. Public methods post messages to the handler, and some
     * block up to 100 ms waiting for the result.
     */
    public class VideoRenderThread extends Thread implements AVSyncMaster {
        VideoEventHandler mVideoEventHandler;
        Looper mLooper;
        EGLHolder mEGLHolder;
        LayerRender mLayerRender;
        Surface mTargetSruface;
        int mRenderWidth;
        int mRenderHeight;
        int nViewPortWidth;
        int nViewPortHeight;
        int nRenderFrameRate;

        boolean isPreviewMode;
        boolean mCreateEGLError = false;
        boolean bForceQuit = false;

        /**
         * Reads the current framebuffer, so it must run on this thread with the EGL context
         * current.
         */
        private void saveFrameToImage() {

            // Four bytes per RGBA pixel. A 1080x1920 viewport needs 8,294,400 bytes. glReadPixels
            // needs a direct buffer.
            ByteBuffer imgBuffer = ByteBuffer.allocateDirect(nViewPortWidth * nViewPortHeight * 4);
            imgBuffer.order(ByteOrder.nativeOrder());
            GLES20.glReadPixels(0, 0, nViewPortWidth, nViewPortHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, imgBuffer);
            int error = GLES20.glGetError();
            if (error == GLES20.GL_NO_ERROR) {
                Bitmap mImageBitmap = Bitmap.createBitmap(nViewPortWidth, nViewPortHeight, Bitmap.Config.ARGB_8888);
                mImageBitmap.copyPixelsFromBuffer(imgBuffer);
                // 图片需要进行一次Y轴镜像
                Matrix matrix = new Matrix();
                // glReadPixels returns rows starting from the bottom-left, so the image is flipped
                // vertically before it is handed out.
                matrix.preScale(1f, -1f);
                Bitmap destBmp = Bitmap.createBitmap(mImageBitmap, 0, 0, mImageBitmap.getWidth(), mImageBitmap.getHeight(),
                        matrix, false);
                // Only the unflipped source is recycled. The listener receives the new flipped
                // bitmap.
                mImageBitmap.recycle();
                if (mOnCoverSavedListener != null) {
                    mOnCoverSavedListener.onBitMapSaved(destBmp, 0, "success");
                }
            } else {
                E_2.s(error, "showCoverFrame gl error! ", TAG);
                if (mOnCoverSavedListener != null) {
                    mOnCoverSavedListener.onBitMapSaved(null, error, "glReadError");
                }
            }
        }

        /**
         * Delivers a frame-info snapshot once playback reaches the requested cover time.
         */
        private void saveToFrameInfo() {
            // Fires when the frame is within half a frame interval of the requested time. Integer
            // division: at 30 fps, 1000 / 30 = 33 and 33 / 2 = 16, so frames within 16 ms match.
            // Above 500 fps the window is 0, and a frame rate of 0 throws ArithmeticException.
            final boolean isTimerFrame = Math.abs(mCoverSavePtsMsEx - nVideoPtsMs) < (1000 / nRenderFrameRate / 2);
            // A frame already past the requested time also counts, so the save still happens if no
            // frame lands inside the window.
            final boolean isTimerSuccess = (nVideoPtsMs - mCoverSavePtsMsEx) > 0;
            if (isTimerFrame || isTimerSuccess) {
                if (mFrmInfoOpts != null) {
                    RenderData renderData = getCurrentRenderData(nVideoPtsMs, mFrmInfoOpts.bComposition,
                            mFrmInfoOpts.contentType == 11);
                    FrameInfo frameInfo = renderDataToFrameInfo(renderData, mFrmInfoOpts);
                    if (frameInfo != null) {
                        if (mOnCoverSavedListenerEx != null) {
                            mOnCoverSavedListenerEx.onFrameInfoSaved(frameInfo, 0, "success");
                        }
                    } else {
                        int error = GLES20.glGetError();
                        E_2.s(error, "saveToFrameInfo gl error! ", TAG);
                        if (mOnCoverSavedListenerEx != null) {
                            mOnCoverSavedListenerEx.onFrameInfoSaved(null, error, "glReadError");
                        }
                    }
                    Logger.i(TAG, "saveToFrameInfo @" + nVideoPtsMs + "ms, wanted=" + mCoverSavePtsMsEx);
                } else {
                    Logger.e(TAG, "saveToFrameInfo error! mFrmInfoOpts is null.");
                    // Returns before the reset below, so the request stays pending and is checked
                    // again on the next call.
                    return;
                }
                mCoverSavePtsMsEx = -1;
            }
        }

        int nVideoPtsMs = 0;
        FrameInfo mCurrentFrameInfoContent = null;
        Bitmap mCurrentFrameBitmap;
        private boolean mNeedRefresh = false;

        static final int FOCUS_POINT_LIST_WHAT = 25;
        private WaterMarkEngine mWaterMarkEngine = null;

        Lock mStopLock;
        Condition mStopDoneCondtion;
        Lock mRefreshLock;
        Condition mRefreshCondition;
        Lock mCurrentFrameLock;
        Condition mCurrentFrameCondition;

        public void queueMessage(int nMsg) {
            if (null != mVideoEventHandler) {
                mVideoEventHandler.sendEmptyMessage(nMsg);
            }
        }

        public void clearMessage() {
            // Only messages 1 and 3 are removed. Other queued work stays.
            mVideoEventHandler.removeMessages(1);
            mVideoEventHandler.removeMessages(3);
        }

        public void clipFastSeekTo(int nTargetTimeMs, int flag, Pair<Size, Clip> glSize) {
            if (Logger.getIsDebug()) {
                E_2.A(nTargetTimeMs, "VideoRenderThread clipFastSeekTo ", TAG);
            }
            if (nTargetTimeMs < 0) {
                E_2.s(nTargetTimeMs, "VideoRenderThread invalid clipFastSeekTo target", TAG);
                return;
            }
            // Drops any queued seek so only the newest target is processed. arg1 carries the time,
            // arg2 the flag, obj the size and clip pair.
            mVideoEventHandler.removeMessages(19);
            mVideoEventHandler.sendMessage(mVideoEventHandler.obtainMessage(19, nTargetTimeMs, flag, glSize));
        }

        @Override
        public int getDiff(int nVideoPtsMs) {
            // Outside export the sync master reports an unbounded difference. At end of stream it
            // reports 0. Otherwise a positive result means the caller's time is ahead of the last
            // rendered video frame.
            if (mState != mExportState) {
                return Integer.MAX_VALUE;
            }
            if (bVideoEos) {
                return 0;
            }
            int diff = nVideoPtsMs - this.nVideoPtsMs;
            return diff;
        }

        public void pause() {
            Logger.i(TAG, "VideoRenderThread pause()");
            queueMessage(8);
        }

        /**
         * prepare all video clip frame data
         */
        public void prepareVideoFrame(int nTimeMs, boolean bPlaying) {
            mMainlayer.prepareVideoFrame(nTimeMs, bPlaying);
            List<OverlayItem> overList = mVideoProject.getOverlayItemList();
            for (int i = 0; i < overList.size(); i++) {
                OverlayItem overlayItem = overList.get(i);

                // Overlays are prepared from 1000 ms before their start, or 2000 ms for image
                // overlays. A start of 5000 ms begins at 4000 ms, or 3000 ms for an image overlay.
                // A start or end of -1 means no bound.
                boolean start = (nTimeMs + 1000 >= overlayItem.getStartTime()) || overlayItem.getStartTime() == -1;
                if (overlayItem instanceof ImageOverlay && !start) {
                    start = (nTimeMs + 2000 >= overlayItem.getStartTime()) ;
                }
                // The end is inclusive. Outside the window the overlay is stopped on every call.
                boolean end = (nTimeMs <= overlayItem.getEndTime()) || overlayItem.getEndTime() == -1;
                if (start && end) {
                    overlayItem.prepareVideoFrame(nTimeMs, bPlaying);
                } else {
                    overlayItem.stopVideo();
                }
            }

        }

        public LinkedList<FocusPoint> getFocusPointList() {
            LinkedList<FocusPoint> list;
            try {
                mRefreshLock.lock();
                Message msg = mVideoEventHandler.obtainMessage(FOCUS_POINT_LIST_WHAT);
                mVideoEventHandler.sendMessage(msg);
                // Waits up to 100 ms for the handler to fill msg.obj and signal. Whatever msg.obj
                // holds afterwards is returned, so it may be null on timeout.
                mRefreshCondition.await(100, TimeUnit.MILLISECONDS);
                list = (LinkedList<FocusPoint>) msg.obj;
            } catch (Exception e) {
                Logger.e(TAG, "refreshVideo failed " + e);
                list = null;
            } finally {
                mRefreshLock.unlock();
            }
            return list;
        }

        public void quit() {
            // The flag is set before stopping so the thread can see it while it shuts down.
            // Calling this from the render thread itself would block forever in join().
            bForceQuit = true;
            stopProcess();
            mLooper.quit();
            try {
                join();
            } catch (InterruptedException e) {
                Logger.e(TAG, "VideoRenderThread quit join exception " + e);
            }
        }

        public void refreshVideo() {
            try {
                mRefreshLock.lock();
                if (mVideoEventHandler != null) {
                    // If a refresh message is already queued, no duplicate is queued and
                    // mNeedRefresh is set instead. The caller still blocks up to 100 ms either
                    // way.
                    if (mVideoEventHandler.hasMessages(9)) {
                        mNeedRefresh = true;
                    } else {
                        mVideoEventHandler.sendEmptyMessage(9);
                    }
                }
                boolean ok = mRefreshCondition.await(100, TimeUnit.MILLISECONDS);
                Logger.i(TAG, "refreshVideo done ret:" + ok);

            } catch (Exception e) {
                Logger.e(TAG, "refreshVideo failed " + e);
            } finally {
                mRefreshLock.unlock();
            }
        }

        public void removeFocusPoint(FocusPoint focusPoint) {
            mVideoEventHandler.sendMessage(mVideoEventHandler.obtainMessage(23, focusPoint));
        }

        public void onStopEvent() {
            // Wakes every thread waiting for the stop to finish. Signalling requires holding
            // mStopLock.
            try {
                mStopLock.lock();
                mStopDoneCondtion.signalAll();
            } finally {
                mStopLock.unlock();
            }
        }

        public void initRender() {
            isFirstFrameShown = false;
            stopRender();
            Logger.i(TAG, "initRender");
            try {
                this.mEGLHolder = EGLHolder.createEGLHolder(mSurfaceConfig);
                // The color-space attribute is passed only in preview mode and only for a
                // non-default color space. Otherwise attr stays null.
                boolean isColorSpace = (mColorSpace != null
                        && mColorSpace.getVal() != VivoEGLExtension.ColorSpace.COLORSPACE_DEFAULT.getVal()
                        && isPreviewMode);
                int[] attr = null;
                if (isColorSpace) {
                    // EGL attribute lists are key/value pairs that must end with EGL_NONE.
                    attr = new int[]{12445, mColorSpace.getVal(), EGL14.EGL_NONE};
                }
                this.mEGLHolder.createDisplaySurface(mTargetSruface, attr);
                this.mEGLHolder.makeCurrent(this.mEGLHolder.getDisplaySurface());
            } catch (Exception e) {
                E_2.k("createEGLHolder failed! ", TAG, e);
                // On failure the rest of initialization is skipped and no new LayerRender is
                // created.
                mCreateEGLError = true;
                return;
            }

            initWaterMarkEngine();

            mLayerRender = new LayerRender(isHDR());
            mLayerRender.setPriviewMode(isPreviewMode);
            mLayerRender.setViewPortSize(mRenderWidth, mRenderHeight);
            mLayerRender.startRenderThread();
            if (mVideoProject != null) {
                mVideoProject.setViewPortSize(mRenderWidth, mRenderHeight);
                VideoTheme videoTheme = mVideoProject.getVideoTheme();
                if (videoTheme != null) {
                    videoTheme.setAspect(mLayerRender.getSurfaceRatio());
                    videoTheme.setViewPortSize(mRenderWidth, mRenderHeight);
                    videoTheme.updateRenderEngine();
                    if (videoTheme instanceof VendorVideoTheme) {
                        String preLoadPath = ((VendorVideoTheme) videoTheme).resPath;
                        VideoCustomEffect.getInstance().preLoadVideoTheme2(mRenderWidth, mRenderHeight, preLoadPath);
                    }
                }
            }
            // A pending message 3 is replaced by message 1, unless message 1 is already queued, so
            // the same request is not handled twice.
            if (mVideoEventHandler.hasMessages(3)) {
                mVideoEventHandler.removeMessages(3);
                if (!mVideoEventHandler.hasMessages(1)) {
                    queueMessage(1);
                }
            }

        }

        public void onWaterMarkChanged() {
            Logger.i(TAG, "onWaterMarkChanged");
            // Nothing is queued until the viewport size is known. Pending copies are removed first
            // so each message is queued once, with 6 ahead of 9.
            if (nViewPortWidth > 0 && nViewPortHeight > 0) {
                mVideoEventHandler.removeMessages(6);
                mVideoEventHandler.removeMessages(9);
                queueMessage(6);
                queueMessage(9);
            }

        }

        public ErrorCode renderCoverFrame() {
            if (mLayerRender == null) {
                Logger.w(TAG, "renderCoverFrame mLayerRender is null");
                return ErrorCode.UNKNOWN;
            }
            // the watermark is only blended once the cover frame has been drawn
            boolean frameDone = false;
            try {
                if (mWaterMarkEngine != null) {
                    // The FBO is started only when a watermark engine exists. The finally block
                    // ends it under the same condition, so start and end stay paired.
                    mLayerRender.render2FBOStart();
                }
                mLayerRender.renderFrameBegain();
                mLayerRender.getRenderMatrix().pushMatrix();
                Clip coverClip = mVideoProject.getCoverClip();
                coverClip.setSharedEGLHolder(mMainEGLHolder);
                // Export mode is turned on only while the cover clip's render data is fetched.
                coverClip.setExportMode(true);
                RenderData renderData;
                if (coverClip instanceof ImageClip) {
                    renderData = coverClip.getRenderData(mLayerRender, 0, 30, 0, 33);
                } else {
                    renderData = coverClip.getRenderData(mLayerRender, 0, 500, false);
                }
                coverClip.setExportMode(false);
                if (renderData == null) {
                    return ErrorCode.UNKNOWN;
                }
                mLayerRender.drawTexture(renderData);
                mLayerRender.renderFrameDone();
                frameDone = true;
                return ErrorCode.NONE;
            } catch (Exception e) {
                Logger.e(TAG, "VideoRenderThread renderCoverFrame failed! " + e);
                return ErrorCode.UNKNOWN;
            } finally {
                mLayerRender.getRenderMatrix().popMatrix();
                if (mWaterMarkEngine != null) {
                    // When the cover frame was not drawn (null data or an exception), the
                    // watermark is skipped but the FBO is still ended.
                    if (frameDone) {
                        FrameBufferObjectUtils frameBufferObjectUtils = mLayerRender.peekFBOHandler();
                        int foreColor = mWaterMarkEngine.process(frameBufferObjectUtils.getColorTextureID(),
                                frameBufferObjectUtils.getBufferWidth(), frameBufferObjectUtils.getBufferHeight(), 0L);
                        mLayerRender.drawFullScreenTexture(foreColor);
                    }
                    mLayerRender.render2FBOend(false);
                }
            }
        }

        public RenderData getCurrentRenderData(int nVideoNeedPtsMs) {
            RenderData renderData = getCurrentRenderData(nVideoNeedPtsMs, false, false);
            return renderData;
        }

        public Bitmap renderDataToBitmap(RenderData renderData) {
            // renderData must not be null. The bitmap takes the texture's own size.
            return renderDataToBitmap(renderData, renderData.getTextureWidth(), renderData.getTextureHeight());
        }

        public FrameInfo renderDataToFrameInfo(RenderData renderData, FrameInfo.FrameInfoOpts frmOpts) {
            if (renderData == null || frmOpts == null) {
                Logger.w(TAG, "renderDataToFrameInfo error! renderData:" + renderData + ", frmOpts:" + frmOpts);
                return null;
            }

            // Only content type 11 is converted. Any other type yields null.
            if(frmOpts.contentType != 11) {
                Logger.e(TAG, "renderDataToFrameInfo frmType:" + frmOpts);
                return null;
            }

            FrameInfo frmInfo = new FrameInfo();
            frmInfo.mWidth = renderData.getTextureWidth();
            frmInfo.mHeight = renderData.getTextureHeight();
            frmInfo.mContentType = 11;

            int[] fboId = new int[1];
            GlUtil.initTexture(frmInfo.mWidth, frmInfo.mHeight, fboId, GLES20.GL_TEXTURE_2D);
            float[] stMatrix = renderData.getTextureTransformMatrix();

            // External OES textures need a different sampler, so the blend shader is chosen from
            // the texture type.
            boolean isOES = (renderData.eTextureType == TextureType.ExternalImage);
            BlendRender render = new BlendRender(isOES);
            render.drawTexture(renderData.nTextureId, stMatrix, 0, fboId[0], frmInfo.mWidth, frmInfo.mHeight,
                    renderData.nLUTTextureId, renderData.getLutType(), renderData.getLUTTextureMixLevel());
            render.release();

            YUVP010Reader reader = new YUVP010Reader();
            ByteBuffer contentBf = reader.readRGBA2P010(fboId[0], frmInfo.mWidth, frmInfo.mHeight, false);
            reader.release();
            frmInfo.mContent = contentBf;

            // Waits until all GL work on the texture has finished before it is deleted.
            GLES20.glFinish();
            GLES20.glDeleteTextures(1, fboId, 0);

            Logger.i(TAG, "renderDataToFrameInfo:" + frmInfo);
            return frmInfo;
        }

        public Bitmap getCurrentFrame(final int sw, final int sh) {
            try {
                try {
                    mCurrentFrameLock.lock();
                    if (mCurrentFrameBitmap != null) {
                        // The previous result is recycled before each new request. Callers must
                        // stop using a bitmap returned earlier once this is called again.
                        mCurrentFrameBitmap.recycle();
                        mCurrentFrameBitmap = null;
                    }
                    mVideoEventHandler.sendMessage(mVideoEventHandler.obtainMessage(16, sw, sh));
                    // Waits 100 ms at most (100 * 1000000 ns). If the handler has not stored a new
                    // bitmap by then, null is returned because the field was cleared above.
                    mCurrentFrameCondition.awaitNanos(100 * 1000000L);
                } catch (InterruptedException e) {
                    Logger.e(TAG, "getCurrentFrame timeout " + e);
                }
            } catch (Throwable e) {
                // any other failure is ignored; the lock is released below
            }
            mCurrentFrameLock.unlock();
            return mCurrentFrameBitmap;
        }

        public Bitmap getCurrentBlurFrame() {
            return getCurrentBlurFrame(-1, 0);
        }

        public FrameInfo getCurrentFrameInfo(FrameInfo.FrameInfoOpts frmOpt) {
            try {
                mCurrentFrameLock.lock();
                mVideoEventHandler.sendMessage(mVideoEventHandler.obtainMessage(10,
                        frmOpt));
                mCurrentFrameCondition.awaitNanos(100 * 1000000L);
            } catch (InterruptedException e) {
                Logger.e(TAG, "getCurrentFrame timeout " + e);
            } finally {
                mCurrentFrameLock.unlock();
            }
            // This field is not cleared before the request. After a timeout it may still hold an
            // earlier request's result.
            return mCurrentFrameInfoContent;
        }

        public boolean isFirstFrameShown() {
            return isFirstFrameShown;
        }
    }

}
