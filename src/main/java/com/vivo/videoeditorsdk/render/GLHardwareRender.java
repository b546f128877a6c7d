package com.vivo.videoeditorsdk.render;

import android.hardware.HardwareBuffer;
import android.opengl.GLES20;

import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.MatrixUtils;

/**
 * Copies camera frames between hardware buffers with GL on the calling thread: init makes a
 * pbuffer context current there, processData draws the source buffer into the target buffer at
 * the size given to init, and destroy frees the context.
 */
public class GLHardwareRender {
    private static final String TAG = "GLHardwareRender";
    private EGLHolder mEGLHolder;
    private HardwareBufferRender mSourceRender;
    private HardwareBufferRender mTargetRender;
    private int nWidth;
    private int nHeight;

    public void init(int width, int height) {
        nWidth = width;
        nHeight = height;
        mEGLHolder = EGLHolder.createEGLHolder(VE.SurfaceConfig.SURFACE_RGBA_8_BIT);
        mEGLHolder.createPBufferSurface(width, height);
        mEGLHolder.makeCurrent(mEGLHolder.getPBufferSurface());
        mSourceRender = new HardwareBufferRender(TextureType.ExternalImage);
        mTargetRender = new HardwareBufferRender(TextureType.Bitmap);
        Logger.i(TAG, "init " + width + "x" + height);
    }

    /**
     * Returns 0 on success and -1 when not initialised or when GL reports an error.
     */
    public int processData(HardwareBuffer source, HardwareBuffer target) {
        if (mEGLHolder == null) {
            return -1;
        }
        mEGLHolder.makeCurrent(mEGLHolder.getPBufferSurface());
        int targetTexture = mTargetRender.createTextureFromHB(TextureType.Bitmap, target);
        mSourceRender.drawTexture(TextureType.ExternalImage, source, MatrixUtils.MatrixIdentify, targetTexture, nWidth, nHeight);
        int error = GLES20.glGetError();
        mTargetRender.releaseTexture(targetTexture);
        if (error != GLES20.GL_NO_ERROR) {
            Logger.e(TAG, "processData gl error " + error);
            return -1;
        }
        return 0;
    }

    public void destroy() {
        if (mSourceRender != null) {
            mSourceRender.release();
            mSourceRender = null;
        }
        if (mTargetRender != null) {
            mTargetRender.release();
            mTargetRender = null;
        }
        if (mEGLHolder != null) {
            mEGLHolder.release();
            mEGLHolder = null;
        }
    }
}
