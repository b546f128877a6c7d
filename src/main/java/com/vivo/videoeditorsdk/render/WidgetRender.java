/*
 * Composites a window's widgets over a video frame: each widget paints into the window's bitmap
 * through its painter, and the bitmap is uploaded as a temporary texture and blended onto the
 * frame by a BlendRender at the window's position. The color and view-size fields are state that
 * painters can read, since each painter receives this renderer.
 */
package com.vivo.videoeditorsdk.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class WidgetRender {
    private final String TAG = "WidgetRender";
    
    BlendRender mWidgetBlender;

    FloatBuffer mVertexBuffer;

    int mBufferSize = 0;
    
    int mViewWidth;
    int mViewHeight;
    float mViewRatio;

    protected float [] mColor = { 1.0f, 1.0f, 1.0f, 1.0f };

    public WidgetRender() {
        mWidgetBlender = new BlendRender(false);
    }

    public int getViewHeight() {
        return mViewHeight;
    }

    public float getViewRatio() {
        return mViewRatio;
    }

    public int getViewWidth() {
        return mViewWidth;
    }

    /**
     * Needs a window whose setPosition has created a bitmap and canvas; the canvas is cleared to
     * transparent on each call so no earlier drawing remains.
     */
    public void onRender(RenderData renderData, Window window) {
        Canvas canvas = window.getCanvas();
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        for(Widget widget : window.mWidgetList) {
            widget.mPainter.paint(this, canvas, widget);
        }

        // A new texture is made from the bitmap on every call and deleted after the blend, so
        // nothing is cached between frames.
        int textureID = GlUtil.initTexture(window.getBitmap());
        
        GLES20.glEnable(GLES20.GL_BLEND);
        // Source factor GL_ONE treats the uploaded colors as already multiplied by alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        mWidgetBlender.drawTexture(textureID, window.mMatrix, 0, 
                renderData.nTextureId, window.mX, window.mY, window.mWidth, window.mHeight);
        GLES20.glDisable(GLES20.GL_BLEND);

        GlUtil.removeTexutre(textureID);
    }

    public void release(){
        if(mWidgetBlender != null) {
            mWidgetBlender.release();
        }
    }

    /**
     * Unpacks an ARGB int; for example 0x80FF0000 gives red 1.0, green 0, blue 0 and alpha
     * 128/255, about 0.5.
     */
    public void setColor(int nColor) {
        mColor[2] = ((nColor)       & 0xff)/255.0f;// Blue
        mColor[1] = ((nColor >> 8) & 0xff)/255.0f;// Green
        mColor[0] = ((nColor >> 16) & 0xff)/255.0f;// Red
        mColor[3] = ((nColor >> 24) & 0xff)/255.0f;// Alpha
    }
    
    public void setViewSize(int width, int height, float ratio) {
        mViewWidth = width;
        mViewHeight = height;
        mViewRatio = ratio;
    }

    /**
     * Only the low 8 bits of each argument count, so 256 becomes 0.
     */
    public void setColor(int a, int r, int g, int b) {
        mColor[2] = (b & 0xff)/255.0f;// Blue
        mColor[1] = (g & 0xff)/255.0f;// Green
        mColor[0] = (r & 0xff)/255.0f;// Red
        mColor[3] = (a & 0xff)/255.0f;// Alpha
    }
}
