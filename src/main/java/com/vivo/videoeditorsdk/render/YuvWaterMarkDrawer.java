/*
 * Copies a frame texture described by RenderData into an owned RGBA texture, then draws a YUV byte
 * buffer into a rectangle of that texture and repoints the same RenderData at the result.
 * drawYUVBytesToTexture first renders the frame into mDstTexture2d through BlendRender. It then
 * uploads the buffer into two reusable plane textures and has a YUVRender draw them into
 * mDstTexture2d through a persistent framebuffer. The output texture, framebuffer, plane textures
 * and both renderers are created lazily and kept between calls until release. The output texture
 * is rebuilt when the frame size changes and the BlendRender when isExtImageChange returns true.
 * setFormat must come before the draw that builds the YUVRender, because its values are read only
 * then.
 */
package com.vivo.videoeditorsdk.render;

import static android.opengl.GLES20.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES20.GL_LINEAR;
import static android.opengl.GLES20.GL_NEAREST;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.GL_TEXTURE_MAG_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_MIN_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_S;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_T;

import android.graphics.Rect;
import android.opengl.GLES20;

import com.vivo.videoeditorsdk.utils.MatrixUtils;

import java.nio.ByteBuffer;

public class YuvWaterMarkDrawer {
    private YUVRender mYuvDrawer;
    private BlendRender mBlenderFilter;
    private int mDstTexture2dWidth;
    private int mDstTexture2dHeight;
    /**
     * Zero or below means the texture has not been created.
     */
    private int mDstTexture2d = 0;
    private int mDstFBO = 0;
    private int mTexture2dY = 0;
    private int mTexture2dUV = 0;
    private int mFormat;
    private int mColorSpace;

    /**
     * Maps this drawer's color-space code to YUVRender's: 0 and 1 become 2 (the 601 shader), and
     * every other value becomes 1 (the 709 shader).
     */
    public static int getAdaptedColorSpace(int colorSpace) {
        switch (colorSpace) {
            case 0:
            case 1:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * Becomes YUVRender's isUVSequence flag: only 1 yields true, and 0 or any other code yields
     * false.
     */
    public static boolean getAdaptedFormat(int format) {
        switch (format) {
            case 1:
                return true;
            case 0:
                return false;
        }
        return false;
    }

    /**
     * Codes 0, 2 and 4 are full range; 1, 3, 5 and any unlisted code are treated as limited.
     */
    public static boolean isLimited(int colorSpace) {
        switch (colorSpace) {
            case 3:
            case 1:
            case 5:
                return true;
            case 2:
            case 0:
            case 4:
                return false;
        }
        return true;
    }

    /**
     * Both plane textures are made together the first time, with mTexture2dY alone as the check.
     * Their storage is sized later by updateYUVTexture.
     */
    private void mayCreateYuvTexture() {
        if (mTexture2dY <= 0) {
            int[] textures = new int[2];
            GLES20.glGenTextures(2, textures, 0);
            mTexture2dY = textures[0];
            mTexture2dUV = textures[1];

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture2dY);
            GLES20.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
            GLES20.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
            GLES20.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture2dUV);
            GLES20.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
            GLES20.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
            GLES20.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        }

    }

    /**
     * Deletes the output texture when renderData's size differs from the size it was made at.
     * Setting it to -1 makes the next block create a new one at the new size.
     */
    private void mayReCreateDstTexture(RenderData renderData) {
        if (mDstTexture2d > 0
                && (mDstTexture2dWidth != renderData.mTextureWdith
                || mDstTexture2dHeight != renderData.mTextureHeight)) {
            GlUtil.removeTexutre(mDstTexture2d);
            mDstTexture2d = -1;
        }

        if (mDstTexture2d <= 0) {
            mDstTexture2d = GlUtil.createTexture2D(renderData.mTextureWdith, renderData.mTextureHeight);
            mDstTexture2dWidth = renderData.mTextureWdith;
            mDstTexture2dHeight = renderData.mTextureHeight;
        }
        if (mDstTexture2d <= 0) {
            mDstTexture2d = GlUtil.createTexture2D(renderData.mTextureWdith,
                    renderData.mTextureHeight);
        }
    }

    /**
     * The BlendRender is built for the current texture type, ExternalImage or not, and replaced
     * when its isExtImageChange(isImage) returns true.
     */
    private void mayRecreateBlenderFilter(RenderData renderData) {
        boolean isImage = renderData.eTextureType == TextureType.ExternalImage;
        if (mBlenderFilter != null && mBlenderFilter.isExtImageChange(isImage)) {
            mBlenderFilter.release();
            mBlenderFilter = null;
        }
        if (mBlenderFilter == null) {
            mBlenderFilter = new BlendRender(isImage);
        }
    }

    /**
     * buffer must hold the Y plane of width * height bytes followed directly by the chroma pairs.
     * For 640x480, chroma starts at byte 307,200 and fills 320x240 texels. clear() also resets the
     * caller's limit to the buffer's capacity.
     */
    private void updateYUVTexture(ByteBuffer buffer, int width, int height) {
        mayCreateYuvTexture();

        buffer.clear();
        buffer.position(0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture2dY);
        GLES20.glTexImage2D(GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
                width, height, 0, GLES20.GL_LUMINANCE,
                GLES20.GL_UNSIGNED_BYTE, buffer);
        GlUtil.checkGlError("glTexImage2D--y");

        buffer.position(width * height);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture2dUV);
        GLES20.glTexImage2D(GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA,
                width / 2, height / 2, 0,
                GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, buffer);
        GlUtil.checkGlError("glTexImage2D--uv");
    }

    /**
     * Returns renderData untouched when it is null or when buffer's limit is not width * height *
     * 3 / 2 bytes; for 640x480 that is 460,800. Otherwise renderData is changed in place and
     * returned.
     */
    public RenderData drawYUVBytesToTexture(ByteBuffer buffer, int width, int height,
                                            RenderData renderData, Rect mTextureBound,
                                            float[] mTextureTransformMatrix) {
        if (renderData == null) {
            return renderData;
        }

        if (buffer.limit() != (width * height * 3 / 2)) {
            // input image format is not yuv
            return renderData;
        }

        // The frame is copied first so the YUV draw then overwrites only the area inside
        // mTextureBound.
        mayReCreateDstTexture(renderData);
        mayRecreateBlenderFilter(renderData);
        mBlenderFilter.drawTexture(renderData.nTextureId,
                renderData.mTextureTransformMatrix, 0,
                mDstTexture2d, renderData.mTextureWdith,
                renderData.mTextureHeight);

        // From here renderData describes mDstTexture2d: identity transform, Bitmap type and no
        // rotation, since the original transform was given to the blend.
        renderData.nTextureId = mDstTexture2d;
        renderData.setTextureTransifoMatrix(MatrixUtils.MatrixIdentify);
        renderData.eTextureType = TextureType.Bitmap;
        renderData.nRotateDegree = 0;

        // Built once from the mFormat and mColorSpace in effect at the first draw; later setFormat
        // calls do not change an existing YUVRender.
        if (mYuvDrawer == null) {
            mYuvDrawer = new YUVRender(getAdaptedColorSpace(mColorSpace),
                    isLimited(mColorSpace), getAdaptedFormat(mFormat));
        }

        updateYUVTexture(buffer, width, height);
        // Created once, and attached to the current mDstTexture2d on every call.
        if (mDstFBO <= 0) {
            int[] frameBuffers = new int[1];
            GLES20.glGenFramebuffers(1, frameBuffers, 0);
            mDstFBO = frameBuffers[0];
        }

        // Attaches the current mDstTexture2d on every call, so a texture recreated after a size
        // change becomes the target.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mDstFBO);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GL_TEXTURE_2D, mDstTexture2d);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mDstTexture2d, 0);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mDstFBO);
        // Draws with MatrixUtils.MatrixFlipV as the texture transform and ignores the returned id.
        // The call leaves the default framebuffer bound.
        mYuvDrawer.drawYUVBytesToTexture(mTexture2dY, mTexture2dUV, mDstFBO, mTextureBound,
                MatrixUtils.MatrixFlipV);

        return renderData;
    }

    /**
     * Frees both renderers, the framebuffer and all three textures, and zeroes each handle so the
     * next draw recreates them lazily. It needs the same current GL context as the draws.
     */
    public void release() {
        if (mBlenderFilter != null) {
            mBlenderFilter.release();
            mBlenderFilter = null;
        }

        if (mYuvDrawer != null) {
            mYuvDrawer.release();
            mYuvDrawer = null;
        }
        if (mDstFBO > 0) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mDstFBO);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, mDstTexture2d, 0);
            GLES20.glDeleteFramebuffers(1, new int[]{mDstFBO}, 0);
            mDstFBO = 0;
        }

        if (mDstTexture2d > 0) {
            GlUtil.removeTexutre(mDstTexture2d);
            mDstTexture2d = 0;
        }
        if (mTexture2dY > 0) {
            GlUtil.removeTexutre(mTexture2dY);
            mTexture2dY = 0;
        }
        if (mTexture2dUV > 0) {
            GlUtil.removeTexutre(mTexture2dUV);
            mTexture2dUV = 0;
        }
    }

    /**
     * Only stores the codes. They take effect at the first drawYUVBytesToTexture after
     * construction or after release, when the YUVRender is built.
     */
    public void setFormat(int format, int colorspace) {
        mFormat = format;
        mColorSpace = colorspace;
    }
}
