/*
 * A plain Effect and Transition. As a transition it draws the outgoing frame and then the incoming
 * one, faded by the elapsed fraction. As an effect it fills color frames across the surface or
 * draws textured frames as a rectangle. It can also stamp a running frame counter in red over each
 * frame. getInstance lazily creates one shared instance, whose frame counter and label flag are
 * shared by every user of it.
 */
package com.vivo.videoeditorsdk.theme;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.vivo.videoeditorsdk.layer.Effect;
import com.vivo.videoeditorsdk.layer.Transition;
import com.vivo.videoeditorsdk.render.BlendRender;
import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.render.RenderMatrix;
import com.vivo.videoeditorsdk.render.RenderParam;
import com.vivo.videoeditorsdk.render.TextureType;
import com.vivo.videoeditorsdk.utils.MatrixUtils;
import com.vivo.videoeditorsdk.utils.StringBitmapMaker;

public class DefaultEffect implements Effect, Transition {
    /**
     * Created on the first getInstance call; the public constructor still allows separate
     * instances with their own counter.
     */
    private static DefaultEffect mSingleInstance = null;

    private int frameCount;
    private boolean isNeedMarkLabel;

    public DefaultEffect() {
        frameCount = 0;
        isNeedMarkLabel = false;
    }

    public static DefaultEffect getInstance() {
        if (mSingleInstance == null) {
            mSingleInstance = new DefaultEffect();
        }
        return mSingleInstance;
    }

    @Override
    public void release() {

    }

    @Override
    public void renderFrame(LayerRender render, RenderData leftFrameData, RenderData rightFrameData, int nTimeInTransition, int nDuration) {
        RenderMatrix matrix = render.getRenderMatrix();
        // Push and pop bracket the two draws, so any matrix change they make does not leak to
        // later layers.
        matrix.pushMatrix();
        render.drawRectangle(leftFrameData);
        // Alpha is set after the left frame is drawn, so only the right frame is faded: 250 ms
        // into a 1000 ms transition draws it at 0.25.
        render.getColorEffect().setAlpha((float) nTimeInTransition / nDuration);
        render.drawRectangle(rightFrameData);
        matrix.popMatrix();
    }

    /**
     * Restarts the label numbering, which only counts while isNeedMarkLabel is true.
     */
    public void resetFrameCount() {
        frameCount = 0;
    }

    public void setNeedMarkLabel(boolean needMarkLabel) {
        isNeedMarkLabel = needMarkLabel;
    }

    @Override
    public int renderFrame(LayerRender render, RenderData frameData, int nTimeInEffect, int nDuration) {
        if(frameData.eTextureType == TextureType.Color) {
            RenderParam param = new RenderParam();
            // Color frames have no texture to map, so they are drawn as a fill over the whole
            // surface at its ratio.
            param.setFullScreenRectangleVertex(render.getSurfaceRatio(), 1.0f);
            render.drawColor(param, frameData);
        } else {
            render.drawRectangle(frameData);
        }
        try {
            if (isNeedMarkLabel) {
                // The counter advances once per labeled frame, so the stamped number is that
                // frame's count since the last reset.
                frameCount++;
                // The text bitmap is the size of the frame's texture, so the label lines up with
                // the frame it is drawn over.
                StringBitmapMaker stringBitmap = new StringBitmapMaker(frameData.mTextureWdith, frameData.mTextureHeight, 98, 0, 2);
                stringBitmap.setTextColor(Color.RED);
                Bitmap inputBmp = stringBitmap.createTextBitmap(frameCount + "");
                int nTextId = GlUtil.initTexture(inputBmp);
                BlendRender rectangle = new BlendRender(false);
                rectangle.drawTexture(nTextId, MatrixUtils.MatrixFlipV, 0);
                // A texture and a BlendRender are created and freed for every labeled frame, and
                // none are kept between calls.
                rectangle.release();
                GlUtil.removeTexutre(nTextId);
                inputBmp.recycle();
            }
        } catch (Exception e) {
        }
        return 0;
    }
}
