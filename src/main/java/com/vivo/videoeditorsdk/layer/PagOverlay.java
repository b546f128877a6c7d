/*
 * Shows a PAG animation as an overlay by delegating frame production to a PagClip. renderFrame
 * skips times outside the overlay window and asks the clip for the frame at the time relative to
 * nStartTimeMs. An attached overlay effect, if present, draws that frame. Otherwise the overlay
 * draws it itself: an optional coloured border rectangle, an optional stencil mask from the cut
 * parameters, then the textured quad under the overlay transform. stop, stopVideo and release pass
 * through to the clip; after release the clip is gone and renderFrame returns -1.
 */
package com.vivo.videoeditorsdk.layer;

import com.vivo.videoeditorsdk.effect.VideoOverlayEffect;
import com.vivo.videoeditorsdk.render.EGLHolder;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.render.RenderParam;
import com.vivo.videoeditorsdk.utils.Logger;

/**
 * PAG 覆盖层 (Overlay for PAG animations)
 *
 * 继承 OverlayItem，内部通过 PagClip 渲染 PAG 动画帧。
 */
public class PagOverlay extends OverlayItem {

    private static final String TAG = "PagOverlay";

    // ----------------------------- 成员变量 -----------------------------
    private PagClip mPagClip;
    /**
     * Kept for toString and copied by clone.
     */
    private String  mPagFilePath;

    // ----------------------------- 构造函数 -----------------------------
    public PagOverlay(String filePath) {
        super();
        this.mPagFilePath = filePath;
        this.mPagClip = new PagClip(filePath);
    }

    public PagOverlay(PagClip clip) {
        // The given clip is stored by reference, not copied, so the caller and this overlay share
        // its player and textures.
        this.mPagClip = clip;
        this.mPagFilePath = clip.getFilePath();
    }

    // ----------------------------- 静态工厂方法 -----------------------------

    public static PagOverlay createOverlay(String filePath) {
        // Rejects a null or empty path by returning null instead of an overlay.
        if (filePath == null || filePath.isEmpty()) {
            Logger.e(TAG, "createOverlay: invalid path");
            return null;
        }
        return new PagOverlay(filePath);
    }

    public static PagOverlay createOverlay(PagClip clip) {
        if (clip == null) {
            Logger.e(TAG, "createOverlay: pagClip is null");
            return null;
        }
        return new PagOverlay(clip);
    }

    public PagClip getClip() {
        return mPagClip;
    }

    // ----------------------------- 重写父类方法 -----------------------------

    @Override
    public void prepareVideoFrame(int timeoutMs, boolean isSync) {
        if (mPagClip != null) {
            // PagClip.startVideo returns at once when already started, so calling it on every
            // prepare is cheap.
            mPagClip.startVideo();
        } else {
            Logger.e(TAG, "prepareVideoFrame: mPagClip is null!");
        }
    }

    @Override
    public int renderFrame(LayerRender render, int timeMs, int effectIdx, int altGpuIdx) {
        if (mPagClip == null) {
            Logger.e(TAG, "renderFrame: mPagClip is null, abort");
            return -1;
        }

        // The window applies only when an end time is set; both ends are inclusive. Returning 0
        // means nothing was drawn, not an error.
        if (nEndTimeMs > 0) {
            if (timeMs < nStartTimeMs || timeMs > nEndTimeMs) {
                return 0;
            }
        }

        // Starts the clip even if prepareVideoFrame was never called.
        mPagClip.startVideo();

        // Example: with start 1000 and timeMs 1750, the clip is asked for 750 ms and loops by its
        // own duration.
        int ptsMs = timeMs - nStartTimeMs;
        RenderData data = mPagClip.getRenderData(render, ptsMs, altGpuIdx);
        if (data == null) {
            Logger.e(TAG, "renderFrame: RenderData null (ptsMs=" + ptsMs + "), retry");
            // -1 reports that no frame could be produced, for example when the file failed to
            // load.
            return -1;
        }

        if (mVideoOverlayEffect != null) {
            // The effect takes over drawing, so the border and the cut mode below are skipped.
            return mVideoOverlayEffect.renderFrame(render, data, timeMs, effectIdx, altGpuIdx);
        }

        if (mBorderSizeX != 0 || mBorderSizeY != 0) {
            // The border rectangle is the overlay half-size plus the border sizes and is drawn
            // before the texture, so only a frame of mBorderColor stays visible; only the x extent
            // is scaled by the surface ratio.
            float surfaceHalfW = render.getSurfaceRatio() * (mOverlayParameters.getOverlayWidth() / 2) * mOverlayParameters.scaleX;
            float xBorder = surfaceHalfW + render.getSurfaceRatio() * mBorderSizeX;
            float yBorder = mOverlayParameters.getOverlayHeight() / 2 * mOverlayParameters.scaleY + mBorderSizeY;
            RenderParam rp = new RenderParam();
            rp.setFullScreenRectangleVertex(xBorder, yBorder);
            render.getRenderMatrix().pushMatrix();
            render.getRenderMatrix().applyTransform(mOverlayParameters, true, false, true);
            RenderData outterRect = new RenderData();
            outterRect.setColor(mBorderColor);
            render.drawColor(rp, outterRect);
            render.getRenderMatrix().popMatrix();
        }

        // 裁剪模式：先把裁剪区域绘制到模板缓冲
        if (isCutMode) {
            // The cut rectangle is drawn into the stencil buffer with its own transform, and
            // useStencil then limits the texture draw to that area.
            RenderParam stencilParam = new RenderParam();
            float screenW = mCutParameters.getOverlayWidth();

            float xStencil = render.getSurfaceRatio() * screenW / 2;
            float yStencil = mCutParameters.getOverlayHeight() / 2;
            stencilParam.setFullScreenRectangleVertex(xStencil, yStencil);
            render.getRenderMatrix().pushMatrix();
            render.getRenderMatrix().applyTransform(mCutParameters, true, true, true);

            render.drawStencilStart();

            RenderData rectData = new RenderData();
            rectData.setColor(0xFFFFFF);
            render.drawColor(stencilParam, rectData);

            render.drawStencilEnd();
            render.getRenderMatrix().popMatrix();

            render.useStencil();
        }

        // 正常渲染
        {
            float ovlW = mOverlayParameters.getOverlayWidth();

            float xVertex = render.getSurfaceRatio() * ovlW / 2;
            float yVertex = mOverlayParameters.getOverlayHeight() / 2;
            RenderParam rp = new RenderParam();
            rp.setFullScreenRectangleVertex(xVertex, yVertex);

            render.getRenderMatrix().pushMatrix();
            render.getRenderMatrix().applyTransform(mOverlayParameters, true, true, true);

            render.drawTexture(rp, data);

            if (isCutMode) {
                // The stencil is switched off right after the texture draw, so later layers are
                // not masked.
                render.stencilEnd();
            }

            render.getRenderMatrix().popMatrix();
        }

        return 0;
    }

    @Override
    public void setSharedEGLHolder(EGLHolder eglHolder) {
        super.setSharedEGLHolder(eglHolder);
        // The clip is given the same holder as the overlay.
        if (mPagClip != null) {
            mPagClip.setSharedEGLHolder(eglHolder);
        }
    }

    @Override
    public void stopVideo() {
        if (mPagClip != null) {
            mPagClip.stopVideo();
        }
    }

    @Override
    public void stop() {
        if (mPagClip != null) {
            mPagClip.stop();
        }
    }

    @Override
    public void release() {
        if (mPagClip != null) {
            // Stops the clip and drops it; later renderFrame calls return -1 and prepareVideoFrame
            // only logs.
            mPagClip.stopVideo();
            mPagClip = null;
        }
    }

    @Override
    public PagOverlay clone() {
        // cloneClip builds a fresh PagClip from the path, so the copy does not share the player or
        // the textures; the common overlay info is then copied from this overlay.
        PagOverlay copy = new PagOverlay((PagClip) mPagClip.cloneClip());
        copy.mPagFilePath = this.mPagFilePath;
        copy.cloneOverlayItemCommonInfo(this);
        return copy;
    }

    @Override
    public String toString() {
        return "PagOverlay{"
                + "filePath='" + mPagFilePath + '\''
                + ", startMs=" + nStartTimeMs
                + ", endMs=" + nEndTimeMs
                + ", overlayW=" + mOverlayParameters.getOverlayWidth()
                + ", overlayH=" + mOverlayParameters.getOverlayHeight()
                + ", clip=" + (mPagClip != null ? mPagClip.toString() : "null")
                + '}';
    }
}
