/*
 * Turns each decoded frame of a video into a texture half the source width, drawn through a split
 * renderer into a private framebuffer object (FBO). For HDR sources, that result then goes through
 * a second FBO that converts it to SDR. The returned render data points at the last texture
 * written. The FBOs and renderers are created lazily on the GL thread during rendering and dropped
 * by releaseMattingGLResources, releaseFrameBufferObject or onStopVideo, so they are rebuilt on
 * the next rendered frame.
 */
package com.vivo.videoeditorsdk.layer;

import android.opengl.GLES20;

import com.vivo.videoeditorsdk.media.HevcUtils;
import com.vivo.videoeditorsdk.render.FrameBufferObjectUtils;
import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.render.HDRVideoRender;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.MattingFrameSplitRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.render.TextureType;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.MatrixUtils;

public class MattingVideoClip extends VideoClip {
    private final String TAG = "MattingVideoClip-" + hashCode();
    /**
     * Whether the split renderer samples an external (OES) texture. It is set only when
     * mSplitRender is built, from that frame's texture type, and it decides whether the frame's
     * transform matrix is passed to draw.
     */
    private boolean mIsOesTexIn = false;
    private FrameBufferObjectUtils mHdrSdrFBO = null; // HDR → SDR 颜色空间转换 FBO
    private HDRVideoRender mHdrVideoRender = null; // HDR → SDR 视频渲染器
    private MattingFrameSplitRender mSplitRender = null;
    private FrameBufferObjectUtils mOutputFBO = null;
    /**
     * Decides the overlay's blend factor and is handed to the split renderer when it is built, so
     * changes must go through setPremultipliedAlpha to take effect.
     */
    private boolean mPremultipliedAlpha = true;
    /**
     * Field initializers run after the VideoClip constructor returns, so this captures the width
     * the base class set before the constructor below overwrites nWidth.
     */
    private final int mRawWidth = nWidth;
    private final int mRawHeight  = nHeight;
    /**
     * Integer division: a 1920-wide source gives 960, and an odd 1921 also gives 960.
     */
    private final int mSplitWidth = mRawWidth / 2;

    public MattingVideoClip(String filePath) {
        super(filePath);
        // From here on the inherited width reports the split width, so code sizing the layer by
        // nWidth sees half the frame, while mRawWidth keeps the full value.
        nWidth = mSplitWidth;
        StringBuilder builder = new StringBuilder();
        builder.append("MattingVideoClip rawSize=")
                .append(mRawWidth).append("x").append(mRawHeight)
                .append(" splitSize=")
                .append(mSplitWidth).append("x").append(mRawHeight)
                .append(" hdrType=").append(super.getHDRType())
                .append(" premultiplied:");
        Logger.v(TAG, builder.toString() + mPremultipliedAlpha);
    }

    public int getRawWidth() {
        return mRawWidth;
    }

    public int getSplitWidth() {
        return mSplitWidth;
    }

    public boolean isHdr() {
        return HevcUtils.isHDRVideo(super.getHDRType());
    }

    public boolean isPremultipliedAlpha() {
        return mPremultipliedAlpha;
    }

    @Override
    public RenderData onGetRenderData(LayerRender layerRender, int nTimeMs, int nRenderFrameID, boolean isUpdateTexture) {
        // A null from the base class means no frame yet; it is passed up before any GL object is
        // created.
        RenderData renderData = super.onGetRenderData(layerRender, nTimeMs, nRenderFrameID, isUpdateTexture);
        if (renderData == null) {
            Logger.v(TAG, "getRenderData null at pts=" + nTimeMs);
            return null;
        }

        GlUtil.checkGlError("MattingVideoClip.super.onGetRenderData(");
        // The caller's framebuffer binding is saved so it can be rebound after drawing; without
        // this, the caller's later draws would land in mOutputFBO.
        int nCurFrameBuffer[] = {0};
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, nCurFrameBuffer, 0);

        if (null == mOutputFBO) {
            mOutputFBO = new FrameBufferObjectUtils(mSplitWidth, mRawHeight);
            Logger.v(TAG, "create mOutPutFbo:" + mOutputFBO.hashCode() + ", FboId:" + mOutputFBO.getFBO());
        }

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mOutputFBO.getFBO());
        GLES20.glViewport(0, 0, mOutputFBO.getBufferWidth(), mOutputFBO.getBufferHeight());
        mOutputFBO.enableFramBuffer();
        // Cleared to fully transparent so any pixel the split pass does not write keeps alpha 0.
        mOutputFBO.clearBufferWithColor(0.0f, 0.0f, 0.0f, 0.0f);

        if (null == mSplitRender) {
            Logger.v(TAG, "textureType:" + renderData.eTextureType + " premultiplied:" + mPremultipliedAlpha);
            // The OES flag stays fixed from this frame's type until the renderer is released and
            // rebuilt.
            mIsOesTexIn = renderData.eTextureType == TextureType.ExternalImage;
            mSplitRender = new MattingFrameSplitRender(mIsOesTexIn, mPremultipliedAlpha);
        }

        // Only an external texture gets its transform matrix; a plain 2D texture is drawn with
        // null.
        mSplitRender.draw(renderData.nTextureId, mIsOesTexIn ? renderData.mTextureTransformMatrix : null);
        mOutputFBO.disalbeFrameBuffer();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, nCurFrameBuffer[0]);

        // The clone keeps the base frame's other fields but now describes the FBO's 2D texture, at
        // split size, with an identity matrix and the full 0..1 area.
        RenderData rsRenderData = renderData.clone();
        rsRenderData.nTextureId = mOutputFBO.getColorTextureID();
        rsRenderData.setTextureTransifoMatrix(MatrixUtils.MatrixIdentify);
        rsRenderData.eTextureType = TextureType.Bitmap;
        rsRenderData.mTextureWdith = mOutputFBO.getBufferWidth();
        rsRenderData.mTextureHeight = mOutputFBO.getBufferHeight();
        rsRenderData.setRectangleTextureArea(0.0f, 0.0f, 1.0f, 1.0f);
        GlUtil.checkGlError("after MattingVideoClip." + "MattingFrameSplitRender()");

        // 如果是 HDR 视频，转换为 SDR
        if (isHdr()) {
            // 使用预创建的 FBO 进行 HDR→SDR 转换，避免每帧重新创建
            int sdrTextureId = convertHdrToSdr(rsRenderData);
            // A texture ID of 0 or below counts as failure, and the split output texture is kept.
            if (sdrTextureId > 0) {
                rsRenderData.nTextureId = sdrTextureId;
            } else {
                // 转码失败，回退到原始纹理
                Logger.e(TAG, "HDR->SDR failed, fallback to original");
            }
            GlUtil.checkGlError("after MattingVideoClip." + "convertHdrToSdr()");
        }

        return rsRenderData;
    }

    /**
     * HDR → SDR 颜色空间转换
     * @param inputRenderData 输入的 HDR 纹理数据
     * @return 输出的 SDR 纹理 ID
     */
    private int convertHdrToSdr(RenderData inputRenderData) {
        // Created once at split size and reused for every frame until releaseFbos nulls it.
        if (mHdrSdrFBO == null) {
            mHdrSdrFBO = new FrameBufferObjectUtils(mSplitWidth, mRawHeight);
            mHdrSdrFBO.enableFramBuffer();
        }

        if (mHdrVideoRender == null) {
            // An HDR type of 18 selects renderer mode 7 and any other type mode 6; the choice is
            // made only when the renderer is first built.
            int hdrType = getHDRType() == 18 ? 7 : 6;
            mHdrVideoRender = new HDRVideoRender(false, hdrType);
        }

        int prevFrameBuffer[] = {0};
        // The binding is saved and restored here too, so the caller's framebuffer is active again
        // on return.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, prevFrameBuffer, 0);
        // 绑定 FBO 并执行渲染
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mHdrSdrFBO.getFBO());
        // Reads the split output texture with its identity matrix and renders split width by raw
        // height into mHdrSdrFBO.
        mHdrVideoRender.onRender(inputRenderData.nTextureId, inputRenderData.mTextureTransformMatrix, mSplitWidth, mRawHeight);
        // Rebinds the framebuffer that was active before the call.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, prevFrameBuffer[0]);

        // Returns the FBO's color texture ID, so the fallback in onGetRenderData applies only if
        // that ID is not positive.
        return mHdrSdrFBO.getColorTextureID();
    }

    /**
     * Frees both FBOs and nulls them so the next frame recreates them; the renderers are left
     * untouched.
     */
    private void releaseFbos() {
        if (null != mOutputFBO) {
            Logger.v(TAG, "release mOutPutFbo:" + mOutputFBO.hashCode());
            mOutputFBO.release();
            mOutputFBO = null;
        }

        if (null != mHdrSdrFBO) {
            Logger.v(TAG, "release mHdrSdrFBO:" + mHdrSdrFBO.hashCode());
            mHdrSdrFBO.release();
            mHdrSdrFBO = null;
        }
    }

    @Override
    public void onStopVideo() {
        super.onStopVideo();
        // GL objects are dropped when playback stops and rebuilt lazily if the clip renders again.
        releaseMattingGLResources();
    }

    /**
     * Each field is nulled after release, so a second call does nothing and the next rendered
     * frame rebuilds everything.
     */
    public void releaseMattingGLResources() {
        Logger.i(TAG, "releaseMattingGLResources hash:" + hashCode());

        if (null != mSplitRender) {
            mSplitRender.release();
            mSplitRender = null;
        }

        if (null != mHdrVideoRender) {
            mHdrVideoRender.release();
            mHdrVideoRender = null;
        }

        releaseFbos();
    }

    public void setPremultipliedAlpha(boolean isPremult) {
        // Setting the current value returns early, so the renderer is not rebuilt needlessly.
        if (mPremultipliedAlpha == isPremult) {
            return;
        }

        Logger.v(TAG, "setPremultipliedAlpha new: " + isPremult + ", old:" + mPremultipliedAlpha);
        mPremultipliedAlpha = isPremult;
        // The split renderer takes the flag only at construction, so it is discarded here and
        // rebuilt on the next frame with the new value; the FBOs keep their size and stay.
        if (mSplitRender != null) {
            Logger.i(TAG, "mSplitRender will destroy!");
            mSplitRender.release();
            mSplitRender = null;
        }

        Logger.v(TAG, "setPremultipliedAlpha: " + mPremultipliedAlpha);
    }

    @Override
    public void releaseFrameBufferObject() {
        Logger.i(TAG, "releaseFrameBufferObject -->");
        super.releaseFrameBufferObject();
        releaseFbos();
        Logger.i(TAG, "releaseFrameBufferObject <--");
    }
}
