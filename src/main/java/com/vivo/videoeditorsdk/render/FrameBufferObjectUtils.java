/*
 * Wraps one offscreen OpenGL ES framebuffer with a color texture and a stencil renderbuffer, both
 * sized to the width and height given at construction. The constructor must run on a thread with a
 * current GL context. It generates the framebuffer and renderbuffer names, then either creates an
 * RGBA texture or adopts the caller's texture. enableFramBuffer binds and attaches both,
 * allocating stencil storage on first use, so drawing lands in the color texture.
 * disalbeFrameBuffer detaches them and rebinds the default framebuffer. release deletes all three
 * objects, and a static counter tracks live instances for logging.
 */
package com.vivo.videoeditorsdk.render;

import static android.opengl.GLES20.GL_LINEAR;
import static android.opengl.GLES20.GL_NEAREST;
import static android.opengl.GLES20.GL_RGBA;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.GL_TEXTURE_MAG_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_MIN_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_S;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_T;
import static android.opengl.GLES20.GL_UNSIGNED_BYTE;
import static android.opengl.GLES20.glBindTexture;
import static android.opengl.GLES20.glTexImage2D;
import static android.opengl.GLES20.glTexParameteri;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES30;

import com.vivo.videoeditorsdk.utils.Logger;

import javax.microedition.khronos.opengles.GL10;

/**
 * 帧缓存离屏相关信息的封装类
 */
public class FrameBufferObjectUtils {
    String TAG =  "FrameBufferObjectUtils";

    int nFrameBufferID =  0;
    int nStencilRenderBufferID = 0;
    int nColorBufferID =  0;
    int nBufferWidth;
    int nBufferHeight;
    /* 是否已为模板缓冲分配存储 */
    boolean bHasStencilBuffer =  false;

    /**
     * Shared by all instances and not synchronized. Every constructor increments it; release
     * decrements it only while the framebuffer id is non-zero, so calling release again does not
     * count twice.
     */
    static int nInstanceCount =  0;
    private String mCreatePlace = "" ;
    /**
     * Recorded at construction and written to the constructor's log line; no other method here
     * reads it.
     */
    private EGLContext mEGLContext;

    /**
     * 初始化帧缓冲，并生成颜色纹理
     * @param width 缓冲区宽度
     * @param height 缓冲区高度
     */
    public FrameBufferObjectUtils(int width, int height) {
        this(width, height, 0);
    }

    public FrameBufferObjectUtils(int width, int height, int mainTextureID) {
        this(width, height, mainTextureID, 0);
    }

    /**
     * A mainTextureID of zero or less makes the object create its own texture. A positive id is
     * adopted as the color attachment as-is, and release will still delete it.
     */
    public FrameBufferObjectUtils(int width, int height, int mainTextureID, int msaa) {
        nInstanceCount ++;
        nBufferWidth = width;
        nBufferHeight =  height;
        mEGLContext = EGL14.eglGetCurrentContext();

        // Names are generated before the texture, but nothing is attached yet; attachment and
        // stencil storage happen in enableFramBuffer.
        initFrameBuffer();
        if (mainTextureID <=0){
            nColorBufferID = genColorTexture(msaa);
        } else {
            nColorBufferID =  mainTextureID;
        }

        Logger.i(TAG, "Constructor " + this.hashCode() + " count " + nInstanceCount + " in tid:"+(Thread.currentThread().getId())+",from "+mCreatePlace+",mEGLContext="  +mEGLContext);
    }

    private int genColorTexture(int msaa){
        int[] textureID = new int[]{0};
        GlUtil.glGenTextures(1,textureID,0);
        glBindTexture(GL_TEXTURE_2D,textureID[0]);
        // Only the exact value GLES30.GL_RGBA8 selects the sized RGBA8 format with nearest
        // filtering; 0 or any other value gives an unsized RGBA texture with linear filtering.
        if (msaa == GLES30.GL_RGBA8) {
            GLES30.glTexImage2D(GL_TEXTURE_2D, 0,
                    GLES30.GL_RGBA8, nBufferWidth, nBufferHeight, 0,
                    GL_RGBA, GL_UNSIGNED_BYTE, null);
            GLES30.glTexParameteri(GL_TEXTURE_2D,
                    GLES30.GL_TEXTURE_MAG_FILTER, GL_NEAREST);
            GLES30.glTexParameteri(GL_TEXTURE_2D,
                    GLES30.GL_TEXTURE_MIN_FILTER, GL_NEAREST);
        } else {
            // A null data pointer allocates storage without uploading pixels, so the content is
            // undefined until something is drawn into it.
            glTexImage2D(GL_TEXTURE_2D,0,
                    GL_RGBA,nBufferWidth,nBufferHeight,
                    0,GL_RGBA,GL_UNSIGNED_BYTE,null);
            glTexParameteri(GL_TEXTURE_2D,
                    GL_TEXTURE_MAG_FILTER,GL_LINEAR);
            glTexParameteri(GL_TEXTURE_2D,
                    GL_TEXTURE_MIN_FILTER,GL_LINEAR);
        }
        // Edge clamping is set for both branches, so sampling outside 0..1 repeats the border
        // texels instead of wrapping.
        glTexParameteri(GL_TEXTURE_2D,
                GL_TEXTURE_WRAP_S,GL10.GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D,
                GL_TEXTURE_WRAP_T,GL10.GL_CLAMP_TO_EDGE);

        Logger.v(TAG, "genColorTexture glGenTextures " +  textureID[0] +  " " + this.hashCode());
        return textureID[0];
    }


    /**
     * Only names are created here; glGenRenderbuffers does not allocate storage, which is why
     * enableFramBuffer tracks bHasStencilBuffer.
     */
    private void initFrameBuffer() {
        int[] fBufferID =  new int[1] ;
        GlUtil.glGenFramebuffers(1, fBufferID, 0);
        nFrameBufferID =  fBufferID[0];
        Logger.v(TAG, "initFrameBuffer glGenFramebuffers " +  fBufferID[0] +  " " + this.hashCode());
        int[] rBufferID =  new int[1] ;
        GlUtil.glGenRenderbuffers(1, rBufferID, 0);
        nStencilRenderBufferID =  rBufferID[0];
        Logger.v(TAG, "initFrameBuffer glGenRenderbuffers " +  rBufferID[0] + " " +  this.hashCode());
    }

    public void clearBuffer() {
        clearBufferWithColor(0,0,0,1);
    }

    /**
     * Clears color and stencil of whichever framebuffer is currently bound, so enableFramBuffer
     * must come first to clear this one. Depth is not cleared, and this class attaches no depth
     * buffer.
     */
    public void clearBufferWithColor(float r, float g, float b, float a){
        GLES30.glClearColor(r, g, b, a);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_STENCIL_BUFFER_BIT);
    }

    // 解除FBO上的附着并解绑FBO
    public void disalbeFrameBuffer() {
        Logger.v(TAG, "disalbeFrameBuffer " +  this.hashCode());
        // Binding this framebuffer first makes the two detach calls below act on it rather than on
        // whatever framebuffer happens to be bound.
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, nFrameBufferID);
        // 解除颜色纹理
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, 0, 0);

            // 解除stencil buffer
        GLES30.glFramebufferRenderbuffer(GLES30.GL_FRAMEBUFFER, GLES30.GL_STENCIL_ATTACHMENT,
            GLES30.GL_RENDERBUFFER, 0);

        // 恢复与默认FrameBuffer相关联
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
    }

    // 使能FBO
    public void enableFramBuffer() {
        Logger.v(TAG, "enableFramBuffer " + this.hashCode());
        // The color texture is re-attached on every call, so an id installed with setTexture takes
        // effect here.
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, nFrameBufferID);
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, nColorBufferID, 0);

        // 绑定stencil buffer
        GLES30.glBindRenderbuffer(GLES30.GL_RENDERBUFFER, nStencilRenderBufferID);

        // Stencil storage is allocated once, at the size held at that time. bHasStencilBuffer is
        // reset only by releaseFrameBuffer.
        if(!bHasStencilBuffer) {
            GLES30.glRenderbufferStorage(GLES30.GL_RENDERBUFFER, GLES30.GL_STENCIL_INDEX8,
                    nBufferWidth, nBufferHeight);
            bHasStencilBuffer =  true;
            Logger.v(TAG, "enableFramBuffer glRenderbufferStorage " +
                nStencilRenderBufferID + " " + this.hashCode());
        }

        GLES30.glFramebufferRenderbuffer(GLES30.GL_FRAMEBUFFER, GLES30.GL_STENCIL_ATTACHMENT,
                GLES30.GL_RENDERBUFFER, nStencilRenderBufferID);



        // An incomplete framebuffer is only logged; the method still returns with it bound.
        int status =  GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER);

        if (status != GLES30.GL_FRAMEBUFFER_COMPLETE){
            Logger.e(TAG, "glCheckFramebufferStatus failed " + status);
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    public int getBufferHeight() {
        return nBufferHeight;
    }
    public int getBufferWidth() {
        return nBufferWidth;
    }

    public int getColorTextureID() {
        return nColorBufferID;
    }

    public int getFBO() {
        return nFrameBufferID;
    }

    /**
     * Only compares against the stored size; no buffer is reallocated here.
     */
    public boolean isSizeChanged(int width, int height) {
        if (width != nBufferWidth || height != nBufferHeight){
            return true;
        }
        return false;
    }

    /*销毁离屏渲染*/
    public void release() {
        if (nFrameBufferID != 0) {
            nInstanceCount--;
            Logger.i(TAG, "release " + this.hashCode() +" count " +  nInstanceCount);
        }
        // The texture is deleted before the framebuffer, and each step zeroes its id, so a second
        // release issues no further GL delete calls.
        releaseTexture();
        releaseFrameBuffer();
    }

    public void releaseFrameBuffer(){
        int[] buffer =  new int[1];
        if (nStencilRenderBufferID != 0) {
            Logger.v(TAG, "releaseFrameBuffer glDeleteRenderbuffers " +  nStencilRenderBufferID +  " " + this.hashCode());
            buffer[0] =  nStencilRenderBufferID;
            GlUtil.glDeleteRenderbuffers(1, buffer, 0);
            nStencilRenderBufferID = 0;
        }
        bHasStencilBuffer =  false;

        if (nFrameBufferID !=  0) {
            Logger.v(TAG, "releaseFrameBuffer glDeleteFramebuffers " +  nFrameBufferID +  " " + this.hashCode());
            buffer[0] = nFrameBufferID;
            GlUtil.glDeleteFramebuffers(1, buffer, 0);
            nFrameBufferID =  0;
        }
    }

    public void releaseTexture(){
        if (nColorBufferID != 0) {
            Logger.v(TAG, "releaseTexture glDeleteTextures " + nColorBufferID  + " " + this.hashCode());
            GlUtil.glDeleteTextures(1, new int[]{nColorBufferID},0);
            nColorBufferID =  0;
        }
    }

    /**
     * Replaces the color attachment used by the next enableFramBuffer without deleting the
     * previous texture; the new id becomes the one releaseTexture deletes.
     */
    public void setTexture(int newTextureID) {
        nColorBufferID =  newTextureID;
    }
}
