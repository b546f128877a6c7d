/*
 * Maps a HardwareBuffer into a GL texture through a native library, loaded when the class
 * initialises, and draws that texture with OESRender. drawTexture creates a texture from the
 * buffer, draws it and frees it, all in one call. createTextureFromHB and releaseTexture expose
 * the create and free steps separately. The constructors set up the native state, and release
 * tears it down together with the renderer.
 */
package com.vivo.videoeditorsdk.render;

import android.hardware.HardwareBuffer;
import android.opengl.GLES20;
import android.opengl.GLES30;

public class HardwareBufferRender {
    static {
        System.loadLibrary("GLHardwardRender_Jni");
    }

    private static final String TAG = "HardWareBufferRender";
    private long mNativeContext;
    private boolean mIs10Bit;

    private int mColorSpace;
    private boolean mLimited;
    private boolean mUseY2YEXT;
    private OESRender mOESRender;

    public HardwareBufferRender(TextureType type) {
        this(type, false);
    }

    /**
     * initGLImage is called with the ordinal of the texture type, and only while mNativeContext is
     * 0.
     */
    public HardwareBufferRender(TextureType type, boolean is_10bit) {
        if (mNativeContext == 0)
            initGLImage(type.ordinal());
        mIs10Bit = is_10bit;
    }

    public HardwareBufferRender(TextureType type, int color_space, boolean limited, boolean is_10bit, boolean use_ext){
        if (mNativeContext == 0)
            initGLImage(type.ordinal());
        mIs10Bit = is_10bit;
        mColorSpace = color_space;
        mLimited = limited;
        mUseY2YEXT = use_ext;
    }

    /**
     * Bitmap gets a 2D texture sized to the buffer, using RGB10_A2 for 10-bit and RGBA otherwise.
     * ExternalImage gets an OES texture. Any other type returns 0 with nothing attached. glFinish
     * waits for the attach to complete before the id is returned.
     */
    public int createTextureFromHB(TextureType texType, HardwareBuffer hb){
        int texId = 0;
        if (texType == TextureType.Bitmap) {
            texId = GlUtil.createTexture2D(hb.getWidth(), hb .getHeight(), mIs10Bit?GLES30.GL_RGB10_A2:GLES20.GL_RGBA);
        } else if (texType == TextureType.ExternalImage) {
            texId = GlUtil.createOESTexture();
        } else {
            return 0;
        }
        attachImage(texId, hb);
        GLES20.glFinish();
        return texId;
    }

    public void drawTexture(TextureType texType, HardwareBuffer hb, float[] texMatrix, int texUnit, int screenWidth, int screenHeight) {
        // The renderer is built on the first call only. Its coordinate scale and Y2Y settings
        // therefore come from the first buffer and screen size. A colour space of 1 selects
        // standard 1, and limited range maps to range 0.
        if (mOESRender == null) {
            mOESRender = new OESRender(mIs10Bit, mUseY2YEXT);
            mOESRender.calculateTexCoordScale(hb.getWidth(),hb.getHeight(),screenWidth,screenHeight);
            if(mUseY2YEXT)
            {
                mOESRender.setuColorStd(mColorSpace == 1 ? 1 : 0);
                mOESRender.setuRange(mLimited ? 0 : 1);
                mOESRender.setuDoClamp(true);
                mOESRender.setuSwapUV(false);
            }
        }
        int texID = createTextureFromHB(texType, hb);
        mOESRender.drawTexture(texID, texMatrix, texUnit, screenWidth, screenHeight);
        // Waits for the draw to finish before the texture is detached and deleted.
        GLES20.glFinish();
        releaseTexture(texID);
    }

    public void release() {
        if (mNativeContext != 0)
            releaseGLImage();
        // The renderer reference is cleared, so a later drawTexture builds a new renderer.
        if (mOESRender != null) {
            mOESRender.release();
            mOESRender = null;
        }
    }

    public void releaseTexture(int texID) {
        if (mNativeContext != 0)
            detachImage(texID);
        // An id of 0, which is what createTextureFromHB returns for an unsupported type, is not
        // deleted.
        if (texID > 0)
            GlUtil.removeTexutre(texID);
    }

    public native int initGLImage(int type);

    public native void releaseGLImage();

    public native void attachImage(int textureID, HardwareBuffer hb);

    public native void detachImage(int textureID);

    public static native int queryPlaneRowStride(HardwareBuffer hb, int plane);

    public static native boolean dumpHardwareBufferRaw(HardwareBuffer hb, String format, int width, int height,
            String dstPath);
}
