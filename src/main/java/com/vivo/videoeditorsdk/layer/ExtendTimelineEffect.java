/*
 * Base for timeline effects whose subclass rendering needs an ordinary 2D texture. renderFrame
 * copies any frame other than a Bitmap with an identity transform into a cached texture, then
 * passes the result to onRenderFrame. The copy reuses one BlendRender and one texture across
 * frames. The render is rebuilt when isExtImageChange reports a change for the frame's
 * external-image flag, and the texture when the frame size changes. release frees both, then calls
 * onRelease.
 */
package com.vivo.videoeditorsdk.layer;

import com.vivo.videoeditorsdk.effect.TimelineEffect;
import com.vivo.videoeditorsdk.render.BlendRender;
import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.render.TextureType;
import com.vivo.videoeditorsdk.utils.MatrixUtils;

import java.util.Arrays;

/**
 *
 * Extended timeline effect, for some subclass implements of the effect.
 *
 */
public abstract class ExtendTimelineEffect extends TimelineEffect {
    /**
     * Zero means no texture. The width and height record the size it was created at, so a size
     * change can be detected.
     */
    private int mConvertTexture;
    private int mTextureWidth;
    private int mTextureHeight;
    private BlendRender mConvertRender = null;

    /**
     * <p><strong>Caution: do not call</strong></p>
     */
    @Override
    public void release() {
        // Each resource is checked first, so release can run twice or before any frame was
        // converted.
        if (mConvertTexture > 0) {
            GlUtil.removeTexutre(mConvertTexture);
            mConvertTexture = 0;
        }
        if (mConvertRender != null) {
            mConvertRender.release();
            mConvertRender = null;
        }
        mTextureWidth = 0;
        mTextureHeight = 0;
        onRelease();
    }

    /**
     * <p><strong>Caution: do not call</strong></p>
     */
    @Override
    public int renderFrame(LayerRender currentRender, RenderData renderData,
                           int iFrameIndex, int iPts_MS) {
        RenderData renderResult = renderData;
        // A Bitmap with an identity matrix is used as is. External images, and any texture with a
        // non-identity matrix, are converted.
        if (renderData.eTextureType != TextureType.Bitmap
                || !Arrays.equals(renderData.mTextureTransformMatrix, MatrixUtils.MatrixIdentify)) { // Skip Identify Texture
            // convert to a plain 2D texture with identity transform
            renderResult = convertOESTextureTo2D(renderData);
        }
        return onRenderFrame(currentRender, renderResult, iFrameIndex, iPts_MS);
    }

    public abstract void onRelease();
    public abstract int onRenderFrame(LayerRender currentRender, RenderData renderData,
                          int iFrameIndex, int iPts_MS);

    /**
     * Draws the source through its transform matrix into the cached texture. It then rewrites the
     * same RenderData object as an identity Bitmap pointing at that texture, so the caller's
     * object sees the change.
     */
    public RenderData convertOESTextureTo2D(RenderData renderData) {
        if (renderData == null) {
            return renderData;
        } else {
            if (mConvertRender != null && mConvertRender.isExtImageChange(renderData.eTextureType == TextureType.ExternalImage)) {
                mConvertRender.release();
                mConvertRender = null;
            }
            if (mConvertRender == null) {
                mConvertRender = new BlendRender(
                        renderData.eTextureType == TextureType.ExternalImage);
            }

            // recreate the target texture when the source size changes
            if (mConvertTexture > 0 && (renderData.getTextureWidth() != mTextureWidth || renderData.getTextureHeight() != mTextureHeight)) {
                GlUtil.removeTexutre(mConvertTexture);
                mConvertTexture = 0;
            }
            if (mConvertTexture <= 0) {
                mConvertTexture = GlUtil.createTexture2D(
                        renderData.getTextureWidth(), renderData.getTextureHeight());
                mTextureWidth = renderData.getTextureWidth();
                mTextureHeight = renderData.getTextureHeight();
            }

            mConvertRender.drawTexture(renderData.nTextureId, renderData.mTextureTransformMatrix,
                    0, mConvertTexture, renderData.getTextureWidth(), renderData.getTextureHeight());

            // the result is a 2D texture with identity transform matrix
            renderData.nTextureId = mConvertTexture;
            renderData.setTextureTransifoMatrix(MatrixUtils.MatrixIdentify);
            renderData.eTextureType = TextureType.Bitmap;
            return renderData;
        }
    }

}
