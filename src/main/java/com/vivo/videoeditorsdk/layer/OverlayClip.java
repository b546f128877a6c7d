/*
 * Composites the overlay items that are visible at a given time, plus a theme, into a frame buffer
 * sized to the render surface, and returns that texture as RenderData with a flip and rotation
 * transform. The item list is shared across threads, and every access here synchronizes on the
 * list itself. Removed items are not released at once: they wait in a queue that onGetRenderData
 * empties, with release calls, before it draws anything. setTheme must be given a non-null theme
 * first, or every frame comes back null.
 */
package com.vivo.videoeditorsdk.layer;

import app.effect.SameStyleTheme;

import android.opengl.Matrix;

import com.vivo.videoeditorsdk.render.FrameBufferObjectUtils;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.render.RenderMatrix;
import com.vivo.videoeditorsdk.render.TextureType;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.MatrixUtils;

import java.util.LinkedList;
import java.util.List;

public class OverlayClip extends Clip{
    private static String TAG = "OverlayClip";
    /**
     * Texture transform for the returned frame; it is rebuilt on every render, and each step
     * assigns a new array.
     */
    private float[] mDefaultMatrix = new float[16];
    protected Object mThemeObject;     //Overlay 主题
    /**
     * Guarded by synchronizing on this list in add, remove, render, stop and release.
     */
    protected List<OverlayItem> mOverlayList = new LinkedList<OverlayItem>();
    /**
     * Removed items wait here until the render thread frees their GL resources.
     */
    private final List<OverlayItem> mGLReleaseQueue = new LinkedList<OverlayItem>();

    /**
     * 默认构造函数
     */
    public OverlayClip() {
        Logger.i(TAG, "new OverlayClip");
        // Marks the clip as video-only, with audio off from the start.
        bHasVideo = true;
        bHasAudio = false;
        bAudioEnable = false;

        Matrix.setIdentityM(mDefaultMatrix, 0);

    }

    /**
     * 添加Overlay
     *
     * @param item the item to be added
     */
    public void addOverlay(OverlayItem item) {
        // The lock keeps an add from landing while the render loop is walking the list.
        synchronized (mOverlayList) {
            Logger.i(TAG, "addOverlay mOverlayList.size = " + mOverlayList.size() + ", item = " + item);
            mOverlayList.add(item);
        }
    }

    @Override
    public Clip cloneClip() {
        OverlayClip clip = new OverlayClip();
        // Only common info, duration, size and transform are copied; the overlay items and the
        // theme are not, so the clone has an empty list and no theme.
        clip.cloneClipCommonInfo(this);

        clip.bHasVideo = true;
        clip.nDurationMs = nDurationMs;
        clip.nWidth = nWidth;
        clip.nHeight = nHeight;

        if (mTransformParameters != null) {
            clip.setTransformParameters(mTransformParameters);
        }

        Logger.i(TAG, "clone OverlayClip: size " + nWidth + "x" + nHeight);

        return clip;
    }

    /**
     * 获取OverLayList
     *
     * @return the overlay list
     */
    public List<OverlayItem> getOverlayList() {
        // Returns the live list, not a copy; callers iterating it should synchronize on it as this
        // class does.
        return mOverlayList;
    }

    /**
     * 渲染OverlayItem
     */
    @Override
    public RenderData onGetRenderData(LayerRender renderHandler, int timeMs, int step, boolean forceGetFrame) {
        // Frees items queued by removeOverlay here, so their release runs on the render thread
        // before this frame draws.
        releaseGLObjects();
        // 监测GLSurfaceView尺寸变化，更新Layer尺寸变化
        if (mClipFrameBufferObject != null &&
                mClipFrameBufferObject.isSizeChanged(renderHandler.getSurfaceWidth(), renderHandler.getSurfaceHeight())) {
            // A surface resize drops the old buffer so that the block below recreates it at the
            // new size.
            mClipFrameBufferObject.release();
            mClipFrameBufferObject = null;
        }

        // create frame buffer object resource
        if (mClipFrameBufferObject == null) {
            mClipFrameBufferObject = new FrameBufferObjectUtils(renderHandler.getSurfaceWidth(), renderHandler.getSurfaceHeight());
        }
        // From here on, every return path must pop both this FBO and the matrix pushed below, or
        // the render stacks stay unbalanced.
        renderHandler.pushFBOHandler(mClipFrameBufferObject);

        mClipFrameBufferObject.clearBuffer();

        RenderMatrix renderMatrix = renderHandler.getRenderMatrix();
        renderMatrix.pushMatrix();

        synchronized (mOverlayList) {
            for (int i = 0; i < mOverlayList.size(); i++) {
                OverlayItem item = mOverlayList.get(i);
                if (!item.isVisible(timeMs)) {
                    continue;
                }
                // Any nonzero result aborts the whole frame: later items and the theme are
                // skipped, and null is returned.
                int ret = item.renderFrame(renderHandler, timeMs, nDurationMs, step);
                if (ret != 0) {
                    Logger.w(TAG, "renderFrame OverlayItem failed");
                    renderMatrix.popMatrix();
                    renderHandler.popFBOHandler();
                    return null;
                }

            }
        }

        // With a null theme the frame is discarded even if items were drawn. Past the clip end the
        // theme alone is skipped, so with nDurationMs 3000 and timeMs 3200 only the items appear.
        if (mThemeObject != null) {  // 超过剪辑时长时不渲染主题

            if(timeMs <= nDurationMs)
                renderSameStyle(renderHandler, timeMs, step ,forceGetFrame);

        } else {
            Logger.w(TAG, "mThemeObject is null");
            renderMatrix.popMatrix();
            renderHandler.popFBOHandler();
            return null;
        }

        renderMatrix.popMatrix();

        renderHandler.popFBOHandler();

        // Wraps the FBO color texture at full surface size and carries over the clip's LUT and
        // crop settings.
        RenderData renderData = RenderData.creatRenderData(mClipFrameBufferObject.getColorTextureID(), renderHandler.getSurfaceWidth(), renderHandler.getSurfaceHeight(), TextureType.Bitmap);
        renderData.nLUTTextureId = getLUTTextureID();
        renderData.setLUTTextureMixLevel(nLUTTextureMixLevel);
        renderData.setLutType(nLutType);
        renderData.setCropMode(eCropMode);

        Matrix.setIdentityM(mDefaultMatrix, 0);
        // The identity set just above is overwritten: the base transform is always a vertical
        // flip.
        mDefaultMatrix = MatrixUtils.MatrixFlipV.clone();

        // Each flag multiplies on the right, in the order base flip, horizontal, vertical, extra
        // rotation.
        if(isFlipHorizon)
            mDefaultMatrix = multiplyMatrix(mDefaultMatrix, MatrixUtils.MatrixFlipH);
        if (isFlipVertical)
            mDefaultMatrix = multiplyMatrix(mDefaultMatrix, MatrixUtils.MatrixFlipV);

        if (mExtraRotateMatrix != null)
            mDefaultMatrix = multiplyMatrix(mDefaultMatrix, mExtraRotateMatrix);

        renderData.setTextureTransifoMatrix(mDefaultMatrix);
        // Samples the whole texture, from 0 to 1 on both axes.
        renderData.setRectangleTextureArea(0, 0, 1, 1);

        Logger.v(TAG, "nRenderData.nTextureId:" + renderData.nTextureId + ", renderData.mTextureWidth = " + renderData.mTextureWdith + ", renderData.mTextureHeight = " + renderData.mTextureHeight);

        return renderData;
    }


    private static float[] multiplyMatrix(float[] lhs, float[] rhs) {
        float[] result = new float[16];
        // A fresh result array is used because Matrix.multiplyMM gives undefined results when the
        // result overlaps an input.
        Matrix.multiplyMM(result, 0, lhs, 0, rhs, 0);
        return result;
    }

    /**
     * 停止播放音频
     */
    @Override
    public void onStopAudio() {
        // Only clears the flag; the clip never has audio.
        bAudioEnable = false;
    }


    /**
     * 停止播放视频
     */
    @Override
    public void onStopVideo() {
        bVideoEnable = false;
        synchronized (mOverlayList) {
            for (int i = 0; i < mOverlayList.size(); i++) {
                OverlayItem item = mOverlayList.get(i);
                Clip clip = null;
                // Only ImageOverlay and VideoOverlay wrap a nested clip; other item types are left
                // untouched.
                if (item instanceof ImageOverlay) {
                    ImageOverlay imageOverlay = (ImageOverlay) item;
                    clip = imageOverlay.getClip();
                } else if (item instanceof VideoOverlay) {
                    VideoOverlay videoOverlay = (VideoOverlay) item;
                    clip = videoOverlay.getClip();
                }

                if (clip != null) {
                    clip.stop();
                }
            }
        }
    }


    /**
     * 释放Overlay帧资源
     */
    @Override
    public void releaseFrameBufferObject() {
        // Releases this clip's own buffer first, then the buffers of the nested clips.
        super.releaseFrameBufferObject();

        synchronized (mOverlayList) {
            Logger.i(TAG, "releaseFrameBufferObject mOverlayList.size = " + mOverlayList.size());
            for (int i = 0; i < mOverlayList.size(); i++) {
                OverlayItem item = mOverlayList.get(i);
                Clip clip = null;
                if (item instanceof ImageOverlay) {
                    ImageOverlay imageOverlay = (ImageOverlay) item;
                    clip = imageOverlay.getClip();
                } else if (item instanceof VideoOverlay) {
                    VideoOverlay videoOverlay = (VideoOverlay) item;
                    clip = videoOverlay.getClip();
                }

                if (clip != null) {
                    clip.releaseFrameBufferObject();
                }
            }
        }
    }

    /**
     * Queues an item once, by identity; it is released on the render thread before the next frame.
     */
    private void addToGLReleaseQueue(OverlayItem item) {
        synchronized (mGLReleaseQueue) {
            for (OverlayItem queued : mGLReleaseQueue) {
                // Compares by reference, not equals, so the same object is never queued twice and
                // release runs once per removal.
                if (queued == item) {
                    return;
                }
            }
            mGLReleaseQueue.add(item);
        }
    }

    private void releaseGLObjects() {
        synchronized (mGLReleaseQueue) {
            for (OverlayItem item : mGLReleaseQueue) {
                // release runs while the queue lock is held, so a concurrent removeOverlay waits
                // until the queue is cleared.
                item.release();
            }
            mGLReleaseQueue.clear();
        }
    }

    /**
     * 删除Overlay
     *
     * @param item the item to be removed
     */
    public void removeOverlay(OverlayItem item) {
        synchronized (mOverlayList) {
            Logger.i(TAG, "removeOverlay mOverlayList.size = " + mOverlayList.size() + ", item = " + item);
            // An item not in the list is ignored. A listed item is queued before removal, so its
            // GL resources are freed on the next render call rather than on this thread.
            if (mOverlayList.contains(item)) {
                addToGLReleaseQueue(item);
                mOverlayList.remove(item);
            }
        }
    }

    /**
     * 渲染主题
     */
    public void renderSameStyle(LayerRender renderHandler, int timeMs, int step, boolean forceGetFrame) {
    // Only a SameStyleTheme is drawn; any other non-null theme passes the null check in
    // onGetRenderData but draws nothing.
    if (mThemeObject instanceof SameStyleTheme) {
        ((SameStyleTheme) mThemeObject).renderFrame(renderHandler, timeMs, nDurationMs, step);
    }
    }

    /**
     * 设置Theme
     * @param theme SetTheme
     */
    public void setTheme(Object theme) {
        Logger.i(TAG, "setTheme theme = " + theme);

        // Any object is accepted, with no lock; null makes the following renders return null.
        mThemeObject = theme;
    }

}
