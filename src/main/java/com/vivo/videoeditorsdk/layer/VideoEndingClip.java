/*
 * Closing clip drawn on the GPU with no media source. When an extend effect is set, the effect
 * renders each frame into a texture owned by the clip. Otherwise a solid colour is drawn into a
 * clip framebuffer and the text overlay is drawn on top. createExtendClip sets up the first path
 * and createClip the second. getOriginRenderData picks the path on each call and returns the
 * resulting texture wrapped in RenderData, or null when the effect fails. It issues GL calls, so
 * it must run where a GL context is current.
 */
package com.vivo.videoeditorsdk.layer;

import android.opengl.GLES20;

import com.vivo.videoeditorsdk.render.FrameBufferObjectUtils;
import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.render.TextureType;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.MatrixUtils;

public class VideoEndingClip extends Clip {

    TextOverlay mTextOverlay;
    static String TAG = "VideoEndingClip";
    /// 模板背景绘制颜色
    int nRGBColor;

    public static VideoEndingClip createExtendClip(ExtendEffect effect) {
        VideoEndingClip EndingClip = new VideoEndingClip();
        EndingClip.setExtendEffect(effect);
        return EndingClip;
    }

    public static VideoEndingClip createClip(int nRGBColor, String path, int duration) {
        Logger.i(TAG, "createClip color " + Integer.toHexString(nRGBColor) + " effect path " + path);
        VideoEndingClip clip = new VideoEndingClip(nRGBColor);
        // The overlay spans the whole duration and has HDR turned off.
        TextOverlay textOverlay = new TextOverlay(0, 0, 0, duration);
        textOverlay.setOverlayEffectByPath(path);
        textOverlay.setNeedHdr(false);
        clip.mTextOverlay = textOverlay;
        // Both duration fields are set so the user-set length matches the clip length.
        clip.nDurationMs = duration;
        clip.nUserSetDurationMs = duration;
        return clip;
    }

    public VideoEndingClip(int nRGBColor) {
        this.nRGBColor = nRGBColor;

    }

    public VideoEndingClip() {
    }

    @Override
    public TextOverlay getTextOverlay() {
        return mTextOverlay;
    }

    @Override
    public Clip cloneClip() {
        VideoEndingClip clip = new VideoEndingClip(nRGBColor);
        Logger.i(TAG, "cloneClip " + this.hashCode() + " to " + clip.hashCode());
        clip.setDuration(getDuration());
        // The clone gets the colour, duration, the extend effect and its own copy of the text overlay, if any.
        if (this.mTextOverlay != null) {
            clip.mTextOverlay = this.mTextOverlay.clone();
        }
        if (mExtendEffect != null) {
            clip.setExtendEffect(mExtendEffect.clone());
        }
        return clip;
    }

    @Override
    public void onStopVideo() {
        // Only the overlay is released here. The effect texture and framebuffer are not touched.
        if (null != mTextOverlay) {
            mTextOverlay.release();
        }
    }

    @Override
    public void onStopAudio() {

    }

    @Override
    public void stop() {
        // Stopping means stopping video only, since onStopAudio does nothing.
        stopVideo();
    }


    @Override
    public RenderData onGetRenderData(LayerRender render, int offsetMs, int index, boolean needHdr) {
        // Always passes sourceSizeType 0, which getOriginRenderData does not read.
        return getOriginRenderData(render, offsetMs, index, 0, needHdr);
    }

    @Override
    public void setBackgroundMode(int nEnable, int backgroundBlendType, int sourceSizeType) {

    }

    public RenderData getOriginRenderData(LayerRender render, int offsetMs, int index, int sourceSizeType,
                                             boolean needHdr) {
        if (Logger.getIsDebug()) {
            Logger.v(TAG, "getOriginRenderData " + this.hashCode());
        }
        long start = System.currentTimeMillis();
        if (mExtendEffect != null) {
            // The target texture is created at surface size when none exists or its id is not
            // positive.
            if (mDstTexture == null || mDstTexture[0] <= 0) {
                mDstTexture = new int[1];
                mDstTexture[0] = GlUtil.createTexture2D(render.getSurfaceWidth(), render.getSurfaceHeight());
            }

            if (!mExtendEffectHasInit) {
                Logger.i(TAG, " ExtendEffect init");
                // A failed init returns null and leaves the flag false, so init is tried again on
                // the next frame.
                int result = mExtendEffect.init();
                if (result != 0) {
                    Logger.w(TAG, "ExtendEffect init error.");
                    return null;
                }
                mExtendEffectHasInit = true;
            }
            int srcIndex = 0;
            int result = mExtendEffect.renderFrame(srcIndex, mDstTexture,
                    render.getSurfaceWidth(), render.getSurfaceHeight(),
                    0, offsetMs, nDurationMs);
            // Blend state and the default framebuffer are restored before the result is checked,
            // so a failed frame still leaves GL state reset.
            render.setDefaultBlendFunc();
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            if(result != 0){
                Logger.w(TAG,"buildVideoEndingClipData onGetRenderData failed, ret:"+result);
                return null;
            }
            RenderData mExtendRenderData = RenderData.creatRenderData(mDstTexture[0],
                    render.getSurfaceWidth(), render.getSurfaceHeight(), TextureType.Bitmap);
            Logger.i(TAG,"buildVideoEndingClipData onGetRenderData" +(System.currentTimeMillis() - start)
                    + " hashcode " +hashCode() + " mExtendEffect " + mExtendEffect);
            return mExtendRenderData;
        }
        render.setDefaultBlendFunc();
        // A change in surface size rebuilds the framebuffer at the new size.
        if (null != mClipFrameBufferObject && mClipFrameBufferObject.isSizeChanged(render.getSurfaceWidth(), render.getSurfaceHeight())) {
            mClipFrameBufferObject.release();
            mClipFrameBufferObject = null;
        }

        if (null == mClipFrameBufferObject) {
            mClipFrameBufferObject = new FrameBufferObjectUtils(render.getSurfaceWidth(), render.getSurfaceHeight());
        }

        // Pushing the framebuffer sends the colour fill and overlay into the clip's texture until
        // the pop below.
        render.pushFBOHandler(mClipFrameBufferObject);
        mClipFrameBufferObject.clearBuffer();

        RenderData team = new RenderData();
        //绘制背景
        team.eTextureType = TextureType.Color;
        team.setColor(nRGBColor);
        render.drawColor(team);

        //绘制叠加字幕
        mTextOverlay.setPlayTime(0, nDurationMs);
        // This path needs mTextOverlay, which createClip sets. The play window is reset on each
        // frame so the overlay always spans the current duration.
        mTextOverlay.renderFrame(render, offsetMs, nDurationMs, index);
        render.popFBOHandler();

        RenderData renderResult = RenderData.creatRenderData(mClipFrameBufferObject.getColorTextureID(),
                render.getSurfaceWidth(), render.getSurfaceHeight(), TextureType.Bitmap);
        // The framebuffer texture is flipped vertically, while the extend-effect texture is
        // returned without a matrix.
        renderResult.setTextureTransifoMatrix(MatrixUtils.MatrixFlipV);
        return renderResult;
    }
}
