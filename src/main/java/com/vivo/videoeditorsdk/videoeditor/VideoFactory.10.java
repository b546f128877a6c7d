package com.vivo.videoeditorsdk.videoeditor;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import app.effect.VideoCustomEffect;
import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.layer.MainLayer;
import com.vivo.videoeditorsdk.render.BlendRender;
import com.vivo.videoeditorsdk.render.EGLHolder;
import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.render.TextureType;
import com.vivo.videoeditorsdk.utils.Logger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

public class VideoFactory implements VideoProject.DataChangeListener, VideoRenderView.VideoSurfaceListener  {
    static String TAG = "VideoFactory";
    MainLayer mMainlayer;
    boolean bSetTrimTime;
    boolean bFullDolbyEdit;
    int nStartTime;
    
    int nVideoOutputPtsMs;
    String mVideoMime;
    boolean bReleaseImageProcess;
    int nFirstFrameptsMS;
    VideoProject mVideoProject;
   
    public interface AVSyncMaster {
        int getDiff(final int ptsMs);
    }

    public class VideoRenderThread extends Thread implements AVSyncMaster {
        VideoEventHandler mVideoEventHandler;

        LayerRender mLayerRender;
        EGLHolder mEGLHolder;

        boolean mCreateEGLError = false;
        boolean bForceQuit = false;

        int nVideoPtsMs = 0;
        boolean mRendering = false;
        boolean isPreviewMode;
        int mExportInterVal;
        int nRenderFrameRate;

        public void startProcess() {
            // A queued PAUSE is dropped first so it cannot halt the render loop that this call
            // starts.
            mVideoEventHandler.removeMessages(VideoEventHandler.PAUSE);
            // A render already running or a pending RENDER/SHOW_COVER means the loop is started; a
            // second start would double the frame messages.
            if (mRendering || mVideoEventHandler.hasMessages(VideoEventHandler.RENDER) || mVideoEventHandler.hasMessages(VideoEventHandler.SHOW_COVER)) {
                Logger.w(TAG,"VideoRenderThread already started");
                return;
            }
            mRendering = true;
            Logger.v(TAG, "VideoRenderThread startProcess nVideoPtsMs "+nVideoPtsMs);

            // Dolby Vision export without full Dolby editing does not start rendering here
            if (bFullDolbyEdit == false && getOuterFactory().mVideoMime != null && getOuterFactory().mVideoMime.equals("video/dolby-vision") && isPreviewMode == false && VideoFactory.this.mVideoMime.equals("video/dolby-vision")) {
                Logger.w(TAG,"export to dolby-vision without RenderNextFrame");
                return;
            }

            // At position 0 the cover is shown first, with nFirstFrameptsMS as arg1.
            if (nVideoPtsMs == 0) {
                mVideoEventHandler.sendMessage(mVideoEventHandler.obtainMessage(VideoEventHandler.SHOW_COVER, nFirstFrameptsMS, 0));
                Logger.v(TAG, "setCoverByTime sendMessage nFirstFrameptsMS: "+nFirstFrameptsMS);
            } else {
                queueMessage(VideoEventHandler.RENDER);
            }
        }

        public void stopClip(Clip clip, int ptsMS) {
            mVideoEventHandler.sendMessage(mVideoEventHandler.obtainMessage(VideoEventHandler.STOP_CLIP, ptsMS, 0, clip));
        }

        Lock mStopLock;
        Condition mStopDoneCondtion;
        public void stopProcess() {
            if (Logger.getIsDebug()) {
                Logger.v(TAG,"Stop video thread");
            }

            try {
                // STOP is queued while mStopLock is held, so a signal sent under the same lock
                // cannot arrive before await() starts waiting.
                mStopLock.lock();
                queueMessage(VideoEventHandler.STOP);
                mStopDoneCondtion.await();
            }
            catch (InterruptedException e) {
                Logger.e(TAG,"VideoRenderThread stopProcess exception " + e);
            }finally {
                mStopLock.unlock();
            }
            if (Logger.getIsDebug()) {
                Logger.v(TAG,"Stop video thread done");
            }
        }

        public void stopRender() {
            VideoFactory.this.releaseClipFBO();

            if (mMainlayer != null) {
                mMainlayer.releaseRender();
            }

            if (mLayerRender != null) {
                mLayerRender.release();
                mLayerRender = null;
            }
            
            if (bReleaseImageProcess) {
                // The static instance is released and cleared under the class lock so no other
                // holder of that lock sees a released instance.
                synchronized (VideoCustomEffect.class) {
                    VideoCustomEffect instance = VideoCustomEffect.instance;
                    if (instance != null) {
                        instance.release();
                        VideoCustomEffect.instance = null;
                    }
                }
            }

            if (mVideoProject != null) {
                mVideoProject.getTimelineEffectManager().releaseEffects();
            }

            releaseWaterMarkEngine();

            // The EGL holder is released last so the GL deletes in the steps above still run with
            // its context present.
            if (mEGLHolder != null) {
                Logger.i(TAG,"stopRender");
                mEGLHolder.release();
                mEGLHolder = null;
                // The error flag is cleared together with the holder, so it does not outlive the
                // EGL state it describes.
                mCreateEGLError = false;
            }
        }

        public void updateExportInterval() {
            if (isPreviewMode == false) {
                int nRate = getMovieExportRate();
                if (nRate > 0)
                    mExportInterVal = 1000 / nRate;
            }
        }

        Bitmap mCurrentBlurFrameBitmap;
        Lock mCurrentBlurFrameLock;
        Condition mCurrentBlurFrameCondition;

        /**
         * Any bitmap returned by an earlier call is recycled here, so a returned bitmap is only
         * usable until the next call. The wait is at most 100 ms (100 * 1000 * 1000 ns); on
         * timeout the result is whatever the render thread stored by then, possibly null.
         */
        public Bitmap getCurrentBlurFrame(int nWidth, int nHeight) {
            try {
                try {
                    mCurrentBlurFrameLock.lock();
                    if (mCurrentBlurFrameBitmap != null) {
                        mCurrentBlurFrameBitmap.recycle();
                        mCurrentBlurFrameBitmap = null;
                    }

                    mVideoEventHandler.sendMessage(mVideoEventHandler.obtainMessage(mVideoEventHandler.GET_FRAME_BLUR, nWidth, nHeight));
                    mCurrentBlurFrameCondition.awaitNanos(100 * 1000 * 1000);
                }
                catch (InterruptedException e) {
                    Logger.e(TAG,"getCurrentBlurFrame timeout " + e);
                }
            } finally {
                mCurrentBlurFrameLock.unlock();
            }

            return mCurrentBlurFrameBitmap;
        }

        public RenderData getCurrentRenderData(int nPtsMS, boolean bBlur, boolean bOutPut) {
            if (mLayerRender == null) {
                Logger.w(TAG,"getCurrentRenderData mLayerRender is null");
                return null;
            }
            if (Logger.getIsDebug()) {
                Logger.v(TAG,"VideoRenderThread getCurrentRenderData start ptsMs " + nPtsMS);
            }
            
            // Push/pop keeps matrix changes made by the main layer from leaking into later draws.
            mLayerRender.getRenderMatrix().pushMatrix();
            RenderData renderData = mMainlayer.getCurrentRenderData(mLayerRender, nPtsMS, 50, bBlur, bOutPut);
            mLayerRender.getRenderMatrix().popMatrix();
            return renderData;
        }

        /**
         * Issues GLES20 calls, so it must run on a thread with a current GL context.
         */
        public Bitmap renderDataToBitmap(RenderData renderData, int nWidth, int nHeight) {

            if (renderData == null) {
                return null;
            }
            Logger.i(TAG,"renderDataToBitmap");
            BlendRender blendRender;
            int[] outFrameBuffer = new int[1];
            GlUtil.initTexture(nWidth, nHeight, outFrameBuffer, GLES20.GL_TEXTURE_2D);
            float[] textureMatrix = renderData.getTextureTransformMatrix();
            blendRender = new BlendRender((renderData.eTextureType == TextureType.ExternalImage));
            blendRender.drawTexture(renderData.nTextureId, textureMatrix, 0, outFrameBuffer[0],
                    nWidth, nHeight, renderData.nLUTTextureId, renderData.getLutType(), renderData.getLUTTextureMixLevel());
            // Drawing must finish before the texture is read back into the bitmap.
            GLES20.glFinish();
            Bitmap bitmap = GlUtil.textureToBitmap(outFrameBuffer[0], nWidth, nHeight, false);
            GLES20.glDeleteTextures(1, outFrameBuffer, 0);
            blendRender.release();
            return  bitmap;
        }

        public class VideoEventHandler extends Handler {

            public VideoEventHandler(Looper looper) {
                super(looper);
            }

            public final static int RENDER = 1;
            public final static int STOP = 4;

            public final static int SHOW_COVER = 18;
            public final static int STOP_CLIP = 21;
            private final static int PAUSE = 8;

            public final static int GET_FRAME_BLUR = 17;

            private boolean mIsPauseFrame;

            private int calculateFrameFrameCount(int ptsMs) {
                // Frames at nRenderFrameRate fps, e.g. 30 fps and 1000 ms give 30.
                return (int) (nRenderFrameRate * ptsMs / 1000L);
            }

            private int calculateFramePtsMs(int nFrameCnt) {
                // Inverse of the frame count, e.g. frame 1 at 30 fps is 33 ms; nRenderFrameRate
                // must not be zero.
                return (int) ((long) nFrameCnt * 1000 / nRenderFrameRate);
            }

            /**
             * Export picks the cover clip if one is set, else a cover time; preview goes straight
             * to rendering.
             */
            private void onRenderConver(Message msg) {
                if (isPreviewMode == false) {
                    if (getOuterFactory().mVideoProject.getCoverClip() != null) {
                        renderCoverByClip();
                    } else {
                        renderClipByTimeStamp(msg);
                    }
                } else {
                    mRendering = true;
                    Logger.v(TAG, "RenderCover nVideoOutputPtsMs " + nVideoOutputPtsMs + " nVideoPtsMs " + nVideoPtsMs);
                    queueMessage(RENDER);
                }
            }

            private void renderClipByTimeStamp(Message msg) {
                int nCoverByTime = msg.arg1;
                Logger.v(TAG, "RenderCover setCoverByTime coverByTime: "+nCoverByTime);
                if (nCoverByTime > 0) {
                    int nStartTime = 0;
                    ErrorCode errorCode = renderFrame(nCoverByTime, false);
                    if (errorCode != ErrorCode.NONE) {
                        Logger.w(TAG, "RenderCover setCoverByTime VideoRenderThread"
                                +" seek Render frame failed return " + errorCode + " seek time " + nCoverByTime);
                        // A failed cover render retries after 10 ms until a forced quit.
                        if (!bForceQuit) {
                            mVideoEventHandler.sendMessageDelayed(obtainMessage(mVideoEventHandler.SHOW_COVER, msg.arg1, 0), 10);
                        }
                        return ;
                    }

                    showFrame(0);
                    // Clearing nFirstFrameptsMS makes the next start at position 0 show the cover
                    // from time 0.
                    getOuterFactory().nFirstFrameptsMS = 0;
                    // Drops SHOW_COVER retries still queued from earlier failures.
                    mVideoEventHandler.removeMessages(mVideoEventHandler.SHOW_COVER);
                    Logger.i(TAG, "RenderCover setCoverByTime re-nFirstFrameptsMS " + nFirstFrameptsMS+"CoverByTime"+nCoverByTime);
                    if (bSetTrimTime) {
                        nStartTime = VideoFactory.this.nStartTime;
                    }

                    // Rendering the cover moved the source to the cover time, so it is sought back
                    // to the trim start, or 0 without a trim.
                    VideoFactory.this.seekSource(nStartTime);
                } else {
                    mRendering = true;
                    Logger.v(TAG, "RenderCover nVideoOutputPtsMs " + nVideoOutputPtsMs + " nVideoPtsMs " + nVideoPtsMs);
                    queueMessage(RENDER);
                }
            }

            private void renderCoverByClip() {
                    getOuterFactory().mVideoProject.getCoverClip().startVideo();
                    ErrorCode errorCode = renderCoverFrame();
                    if (errorCode != ErrorCode.NONE) {
                        // Retries every 30 ms until the cover frame renders; rendering only starts
                        // after that.
                        mVideoEventHandler.sendEmptyMessageDelayed(mVideoEventHandler.SHOW_COVER, 30);
                        return;
                    }
                    showFrame(0);
                    mRendering = true;
                    Logger.v(TAG, "RenderClipCover nVideoOutputPtsMs " + nVideoOutputPtsMs + " nVideoPtsMs " + nVideoPtsMs);
                    queueMessage(RENDER);
            }

        }
    }
}
