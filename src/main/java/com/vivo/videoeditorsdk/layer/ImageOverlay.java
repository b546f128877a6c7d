/*
 * Draws a still image as a timeline overlay by asking a wrapped ImageClip for render data at the
 * time relative to the overlay's start. When an overlay effect is set, it gets the data and does
 * all the drawing. Otherwise renderFrame draws a border rectangle in the border color, then a
 * stencil of the cut area, then the image texture, each under the transform of its parameters.
 * Stop, release and the shared EGL holder are passed on to the clip.
 */
package com.vivo.videoeditorsdk.layer;

import com.vivo.videoeditorsdk.render.EGLHolder;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.render.RenderParam;
import com.vivo.videoeditorsdk.utils.Logger;

import android.text.TextUtils;

/**
 * Overlay of a still image, drawn through an ImageClip at the overlay's position and size. Like
 * VideoOverlay it draws a border and a cut stencil when set, and hands drawing to its overlay
 * effect when it has one.
 */
public class ImageOverlay extends OverlayItem {
    static String TAG = "ImageOverlay";

    /**
     * The wrapped clip loads and draws the image. It is null after release.
     */
    ImageClip mImageClip;
    String mImagePath;

    public ImageOverlay(ImageClip clip) {
        mImageClip = clip;
    }

    /**
     * Keeps the path so that clone can copy it to the new overlay.
     */
    public ImageOverlay(String path) {
        mImagePath = path;
        mImageClip = new ImageClip(path);
    }

    /**
     * An image overlay of the file at path, or null when no path is given.
     */
    public static ImageOverlay createOverlay(String path) {
        Logger.i(TAG, "createOverlay " + path);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return new ImageOverlay(path);
    }

    public ImageClip getClip() {
        return mImageClip;
    }

    @Override
    public int renderFrame(LayerRender render, int ptsMs, int timelineDuration, int layer) {
        mImageClip.start();
        int overlyPtsMs = ptsMs;
        // Overlay time is relative to its start, as in VideoOverlay.
        if (nStartTimeMs > 0) {
            overlyPtsMs = ptsMs - nStartTimeMs;
        }

        RenderData data = mImageClip.getRenderData(render, overlyPtsMs, layer);
        // With no data for this time, nothing is drawn and -1 is returned.
        if (data == null) {
            return -1;
        }

        // The overlay effect gets the timeline time ptsMs, not the overlay-relative time, and its
        // result is returned in place of the border, cut and image drawing.
        if (mVideoOverlayEffect != null) {
            return mVideoOverlayEffect.renderFrame(render, data, ptsMs, timelineDuration, layer);
        }

        if (mBorderSizeX != 0 || mBorderSizeY != 0) {
            // The border's half sizes are the overlay's half sizes with scale applied, grown by
            // the border size; only the width side uses the surface ratio. Example: width 1.0,
            // scaleX 1, ratio 1.5 and border 0.05 give 1.5*0.5 + 1.5*0.05 = 0.825.
            float borderWidth = render.getSurfaceRatio() * (mOverlayParameters.getOverlayWidth() / 2.0f) * mOverlayParameters.scaleX + render.getSurfaceRatio() * mBorderSizeX;
            float borderHeight = mOverlayParameters.getOverlayHeight() / 2.0f * mOverlayParameters.scaleY + mBorderSizeY;

            RenderParam renderParam = new RenderParam();
            renderParam.setFullScreenRectangleVertex(borderWidth, borderHeight);

            render.getRenderMatrix().pushMatrix();
            render.getRenderMatrix().applyTransform(mOverlayParameters, true, false, true);

            RenderData renderData = new RenderData();
            renderData.setColor(mBorderColor);
            render.drawColor(renderParam, renderData);

            render.getRenderMatrix().popMatrix();
        }

        // The cut rectangle is drawn in white between drawStencilStart and drawStencilEnd.
        // useStencil is then set before the image draw, and stencilEnd follows that draw.
        if (isCutMode) {
            RenderParam renderParam = new RenderParam();
            float cutWidth = render.getSurfaceRatio() * mCutParameters.getOverlayWidth() / 2.0f;
            float cutHeight = mCutParameters.getOverlayHeight() / 2.0f;
            renderParam.setFullScreenRectangleVertex(cutWidth, cutHeight);
            render.getRenderMatrix().pushMatrix();
            render.getRenderMatrix().applyTransform(mCutParameters, true, true, true);

            render.drawStencilStart();
            RenderData renderData = new RenderData();
            renderData.setColor(0xffffff);
            render.drawColor(renderParam, renderData);
            render.drawStencilEnd();

            render.getRenderMatrix().popMatrix();
            render.useStencil();
        }

        // The image's half width is scaled by the surface ratio, for example width 0.8 at ratio
        // 1.5 gives 0.6.
        RenderParam renderParam = new RenderParam();
        float renderWidth = render.getSurfaceRatio() * mOverlayParameters.getOverlayWidth() / 2.0f;
        float renderHeight = mOverlayParameters.getOverlayHeight() / 2.0f;
        renderParam.setFullScreenRectangleVertex(renderWidth, renderHeight);

        render.getRenderMatrix().pushMatrix();
        render.getRenderMatrix().applyTransform(mOverlayParameters, true, true, true);
        render.drawTexture(renderParam, data);
        if (isCutMode) {
            render.stencilEnd();
        }
        render.getRenderMatrix().popMatrix();
        return 0;
    }

    @Override
    public void stop() {
        mImageClip.stop();
    }

    @Override
    public void stopVideo() {
        mImageClip.stopVideo();
    }

    @Override
    public void release() {
        // Release must be the last call, because the clip becomes null and every other method
        // dereferences it.
        mImageClip.release();
        mImageClip = null;
    }

    @Override
    public ImageOverlay clone() {
        // The clone wraps the result of cloneClip, takes the path, and gets the common overlay
        // settings through cloneOverlayItemCommonInfo.
        ImageOverlay result = new ImageOverlay((ImageClip) mImageClip.cloneClip());
        result.mImagePath = mImagePath;
        result.cloneOverlayItemCommonInfo(this);
        return result;
    }

    @Override
    public void setSharedEGLHolder(EGLHolder eglHolder) {
        // The clip does the image's GL work, so it gets the same holder as the item.
        super.setSharedEGLHolder(eglHolder);
        mImageClip.setSharedEGLHolder(eglHolder);
    }
}
