/*
 * Owns one EGL display connection, one context, and at most one window surface and one pbuffer
 * surface, with an RGBA8888 or RGBA1010102 config chosen from VE.SurfaceConfig. A lazily created
 * static shared instance, given a default-size pbuffer, supplies the share context that
 * createEGLHolder passes to each new holder, so GL objects from one holder's context can be used
 * in the others. Callers create a surface, call makeCurrent with it, render, optionally set a
 * presentation time and swap; release tears everything down. A lock-guarded static counter rises
 * in each constructor and falls when an initialized holder is released.
 */
package com.vivo.videoeditorsdk.render;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.Surface;

import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.utils.Logger;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class EGLHolder {

    static String TAG = "EGLHolder";
    static EGLHolder mSharedInstance;
    /**
     * Default pbuffer size, used when createPBufferSurface gets 0 for width or height.
     */
    static int mSurfaceHeight = 240;
    static int mSurfaceWidth = 320;
    /**
     * Share context for the shared instance; it is read only when that instance is first created.
     */
    static EGLContext mDefaultContext = EGL14.EGL_NO_CONTEXT;
    static Lock mInstanceLock = new ReentrantLock();
    static int nInstanceCount = 0;

    Surface mRenderSurface;
    private EGLDisplay mEGLDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mEGLContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface mEGLDisplaySurface = EGL14.EGL_NO_SURFACE;
    private EGLSurface mEGLPBufferSurface = EGL14.EGL_NO_SURFACE;
    /**
     * Decides the colour bit depth in getConfig; the constructor sets it before createContext so
     * the context's config matches.
     */
    VE.SurfaceConfig mSurfaceConfig = VE.SurfaceConfig.SURFACE_RGBA_8_BIT;

    public EGLHolder(VE.SurfaceConfig surfaceConfig) {
        this(EGL14.EGL_NO_CONTEXT, surfaceConfig);
    }

    /**
     * Each call returns a new holder whose context shares objects with the shared instance,
     * creating that instance on first use.
     */
    public static EGLHolder createEGLHolder(VE.SurfaceConfig surfaceConfig) {
        if (Logger.getIsDebug()) {
            Logger.v(TAG, "createEGLHolder");
        }
        EGLHolder holder = getSharedInstance(surfaceConfig);
        return new EGLHolder(holder.getContext(), surfaceConfig);
    }

    public static EGLHolder createEGLHolder() {
        return createEGLHolder(VE.SurfaceConfig.SURFACE_RGBA_8_BIT);
    }

    public EGLHolder(EGLContext shareContextArg, VE.SurfaceConfig surfaceConfig) {
        try {
            increaseCount();
            mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            if (mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
                throw new RuntimeException("unable to get EGL14 display");
            }

            int version[] = new int[2];
            // On failure the count is lowered and the display reset here, so the release in the
            // catch skips its own decrement and teardown.
            if (!EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1)) {
                decreaseCount();
                mEGLDisplay = EGL14.EGL_NO_DISPLAY;
                throw new RuntimeException("unable to initialize EGL14");
            }
            mSurfaceConfig = surfaceConfig;
            mEGLContext = createContext(shareContextArg);
        } catch (RuntimeException e) {
            release();
            throw e;
        }
    }

    /**
     * Has an effect only if called before the first getSharedInstance; later changes leave the
     * existing shared instance alone.
     */
    public static void setEGLContext(EGLContext context) {
        mDefaultContext = context;
    }

    /**
     * Synchronized so concurrent first calls build only one instance. The surfaceConfig of the
     * first call wins, and later arguments are ignored. createPBufferSurface(0, 0) gives it a
     * 320x240 surface.
     */
    public static synchronized EGLHolder getSharedInstance(VE.SurfaceConfig surfaceConfig) {
        if (mSharedInstance == null) {
            if (mDefaultContext == EGL14.EGL_NO_CONTEXT) {
                mSharedInstance = new EGLHolder(surfaceConfig);
            } else {
                mSharedInstance = new EGLHolder(mDefaultContext, surfaceConfig);
            }
            mSharedInstance.createPBufferSurface(0, 0);
        }
        return mSharedInstance;
    }

    private EGLConfig getConfig(int version) {
        // Every caller in this class passes 2, so only ES2-renderable configs are requested.
        int renderableType = version >= 3
                ? (EGLExt.EGL_OPENGL_ES3_BIT_KHR | EGL14.EGL_OPENGL_ES2_BIT)
                : EGL14.EGL_OPENGL_ES2_BIT;

        int redSize = 8;
        int greenSize = 8;
        int blueSize = 8;
        int alphaSize = 8;

        if (is10BitVideo()) {
            redSize = 10;
            greenSize = 10;
            blueSize = 10;
            alphaSize = 2;
        }
        int[] attrList = {
                EGL14.EGL_RED_SIZE, redSize,
                EGL14.EGL_GREEN_SIZE, greenSize,
                EGL14.EGL_BLUE_SIZE, blueSize,
                EGL14.EGL_ALPHA_SIZE, alphaSize,
                EGL14.EGL_STENCIL_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, renderableType,
                EGL14.EGL_NONE, 0,
                EGL14.EGL_NONE
        };

        // Only the first matching config is asked for; a null return is passed straight on to the
        // surface or context creation.
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(mEGLDisplay, attrList, 0, configs, 0, configs.length, numConfigs, 0)) {
            Logger.w(TAG, "unable to find " + (is10BitVideo() ? "RGB1010102" : "RGB8888 ") + version + " EGLConfig");
            return null;
        }
        return configs[0];
    }


    public void createDisplaySurface(Surface surface) {
        createDisplaySurface(surface, null);
    }

    /**
     * A null attrs becomes an empty, EGL_NONE-terminated list; checkEglError throws if the window
     * surface could not be made.
     */
    public void createDisplaySurface(Surface surface, int[] attrs) {
        if (Logger.getIsDebug()) {
            Logger.v(TAG, "createDisplaySurface");
        }
        EGLConfig config = getConfig(2);
        if (attrs == null) {
            attrs = new int[]{
                    EGL14.EGL_NONE
            };
        }
        mEGLDisplaySurface = EGL14.eglCreateWindowSurface(mEGLDisplay, config, surface, attrs, 0);
        checkEglError("eglCreateWindowSurface");
        if (mEGLDisplaySurface == null) {
            throw new RuntimeException("surface was null");
        }
    }

    /**
     * Any earlier pbuffer is destroyed first, so a holder keeps at most one. A 0 dimension falls
     * back to the default: (1920, 0) gives 1920x240.
     */
    public void createPBufferSurface(int width, int height) {
        if (Logger.getIsDebug()) {
            Logger.v(TAG, "createPBufferSurface");
        }
        if (mEGLPBufferSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(mEGLDisplay, mEGLPBufferSurface);
        }
        EGLConfig config = getConfig(2);
        int[] attrs = new int[]{
                EGL14.EGL_WIDTH, width == 0 ? mSurfaceWidth : width,
                EGL14.EGL_HEIGHT, height == 0 ? mSurfaceHeight : height,
                EGL14.EGL_NONE
        };
        mEGLPBufferSurface = EGL14.eglCreatePbufferSurface(mEGLDisplay, config, attrs, 0);
        checkEglError("eglCreatePbufferSurface");
        if (mEGLPBufferSurface == null) {
            throw new RuntimeException("PBuffer surface was null");
        }
    }

    /**
     * The new context uses the same config choice as the surfaces, so it can be made current with
     * them.
     */
    public EGLContext createContext(EGLContext shareContext) {
        if (Logger.getIsDebug()) {
            Logger.v(TAG, "createContext");
        }
        EGLConfig config = getConfig(2);
        int[] attrs = new int[]{
                0x3098, 0x02, // EGL_CONTEXT_CLIENT_VERSION 2
                EGL14.EGL_NONE
        };
        EGLContext context = EGL14.eglCreateContext(mEGLDisplay, config, shareContext, attrs, 0);
        checkEglError("eglCreateContext");
        if (context == null) {
            throw new RuntimeException("null context2");
        }
        checkEglError("eglCreateContext");
        return context;
    }

    /**
     * Uses the same surface for drawing and reading. Does nothing once the display is released,
     * and throws if EGL refuses the binding.
     */
    public void makeCurrent(EGLSurface surface) {
        if (mEGLDisplay != EGL14.EGL_NO_DISPLAY) {
            if (!EGL14.eglMakeCurrent(mEGLDisplay, surface, surface, mEGLContext)) {
                throw new RuntimeException("eglMakeCurrent failed");
            }
        }
    }

    public void swapBuffer(EGLSurface surface) {
        EGL14.eglSwapBuffers(mEGLDisplay, surface);
        checkEglError("eglSwapBuffers");
    }


    /**
     * Timestamps the next eglSwapBuffers on that surface, so it must be called before swapBuffer
     * for the frame it applies to.
     */
    public void setPresentationTime(EGLSurface surface, long nsecs) {
        EGLExt.eglPresentationTimeANDROID(mEGLDisplay, surface, nsecs);
    }

    public EGLContext getContext() {
        return mEGLContext;
    }


    public EGLDisplay getDisplay() {
        return mEGLDisplay;
    }


    public EGLSurface getDisplaySurface() {
        return mEGLDisplaySurface;
    }

    public EGLSurface getPBufferSurface() {
        return mEGLPBufferSurface;
    }

    public VE.SurfaceConfig getSurfaceConfig() {
        return mSurfaceConfig;
    }


    /**
     * Logs the decimal code but throws with the hex code, on the first pending error.
     */
    public static void checkGlError(String op) {
        int error;
        String msg;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            msg = op + ": glError " + error;
            Logger.e(TAG, msg);
            throw new RuntimeException(op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    /**
     * eglGetError returns and clears the last EGL error; the first non-success code is thrown at
     * once.
     */
    private void checkEglError(String msg) {
        int error;
        while ((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
            throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }

    /**
     * Both 10-bit variants select the 10/10/10/2 config in getConfig.
     */
    public boolean is10BitVideo() {
        return mSurfaceConfig == VE.SurfaceConfig.SURFACE_RGBA_10_BIT || mSurfaceConfig == VE.SurfaceConfig.SURFACE_RGBA_10_BIT_LOG;
    }

    /**
     * Guarded by the display, so a second call only resets fields again and never decrements the
     * count twice.
     */
    public void release() {
        if (mEGLDisplay != EGL14.EGL_NO_DISPLAY) {
            Logger.v(TAG, "release");
            decreaseCount();
            // Unbinds the context from this thread before destroying it and the surfaces, then
            // ends the thread's EGL state and terminates the display.
            EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
            if (mEGLDisplaySurface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(mEGLDisplay, mEGLDisplaySurface);
            }
            if (mEGLPBufferSurface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(mEGLDisplay, mEGLPBufferSurface);
            }
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(mEGLDisplay);
        }
        // Reset unconditionally, so getters and makeCurrent see the released state even after a
        // failed constructor.
        mEGLDisplay = EGL14.EGL_NO_DISPLAY;
        mEGLContext = EGL14.EGL_NO_CONTEXT;
        mEGLPBufferSurface = EGL14.EGL_NO_SURFACE;
        mEGLDisplaySurface = EGL14.EGL_NO_SURFACE;
    }

    /**
     * The lock keeps the shared counter consistent when holders are created and released on
     * different threads.
     */
    public static void decreaseCount() {
        mInstanceLock.lock();
        nInstanceCount--;
        Logger.v(TAG, " egl count decrease " + nInstanceCount);
        mInstanceLock.unlock();
    }

    public static void increaseCount() {
        mInstanceLock.lock();
        nInstanceCount++;
        Logger.v(TAG, " egl count increase " + nInstanceCount);
        mInstanceLock.unlock();
    }
}
