/*
 * Shows video preview on a TextureView and passes a Surface built on its SurfaceTexture, with the
 * size, to a registered VideoSurfaceListener. The texture callbacks keep actualSurface in step
 * with the current texture and report teardown to the listener, while mWidth and mHeight hold the
 * last reported size. A listener set after the surface exists is given it at once. When measuring
 * is on, onMeasure trims one side to fit the aspect ratio read from VideoEditorConfig.
 */
package com.vivo.videoeditorsdk.videoeditor;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import logging.LogHelper;

import com.vivo.videoeditorsdk.utils.Logger;

public class VideoEditorView extends TextureView implements TextureView.SurfaceTextureListener, VideoRenderView {

    String  TAG = "VideoEditorView";

    /**
     * 16 / 9f is float division, about 1.778; an int 16 / 9 would give 1.
     */
    private float mAspectRatio = 16 / 9f;

    int mWidth = 0;
    int mHeight = 0;

    boolean isMeasure = false;

    VideoSurfaceListener mVideoSurfaceListener;

    private Surface actualSurface;
    private SurfaceTexture actualSurfaceTexture;

    public VideoEditorView(Context context) {
        super(context);
        init();
    }

    public VideoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Only a changed texture reference makes a new Surface, so repeated size callbacks with the
     * same texture keep the Surface the listener already holds; null clears it. Releasing the old
     * Surface is up to the caller, as onSurfaceTextureDestroyed does.
     */
    private void updateActualSurface(SurfaceTexture newSurfaceTexture) {
        if (newSurfaceTexture != actualSurfaceTexture) {
            actualSurfaceTexture = newSurfaceTexture;
            if (actualSurfaceTexture != null) {
                actualSurface = new Surface(actualSurfaceTexture);
            } else {
                actualSurface = null;
            }
        }
    }


    public float getAspectRatio() {
        return mAspectRatio;
    }

    public int getSurfaceHeight() {
        return mHeight;
    }

    @Override
    public Size getSurfaceSize() {
        return new Size(mWidth, mHeight);
    }

    public int getSurfaceWidth() {
        return mWidth;
    }

    public void init() {
        this.setSurfaceTextureListener(this);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LogHelper.logPair(widthMeasureSpec, heightMeasureSpec, "onMeasure widthMeasureSpec ", " heightMeasureSpec ", TAG);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        Logger.v(TAG, "onMeasure widthMeasureSpec " + widthMeasureSpec + " heightMeasureSpec " + heightMeasureSpec + " width " + width + " height " + height);

        // Example: a 1080x1920 spec gives hDivW 0.5625; a ratio of 16/9 is above 1 and above
        // 0.5625, so height becomes 1080 / 1.778 = 607. With 9/16 on a 1080x1080 spec, 0.5625 is
        // below 1, so width becomes 607. Without isMeasure, or with a zero side, the spec sizes
        // pass through.
        if (isMeasure && width > 0 && height > 0) {
            float float_w = width;
            float float_h = height;
            float hDivW = float_w / float_h;

            float apRatio = VideoEditorConfig.getAspectRatio();
            if (apRatio > 1) {
                if (apRatio > hDivW) {
                    height = (int) (float_w / apRatio);
                } else {
                    width = (int) (float_h * apRatio);
                }
            } else {
                if (apRatio < hDivW) {
                    width = (int) (float_h * apRatio);
                } else {
                    height = (int) (float_w / apRatio);
                }
            }
        }

        LogHelper.logPair(width, height, "onMeasure result width ", " height ", TAG);
        setMeasuredDimension(width, height);

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width,
                                          int height) {
        updateActualSurface(texture);
        if (mVideoSurfaceListener != null) {
            mVideoSurfaceListener.setVideoSurface(actualSurface, width, height);
        }
        // Kept for getSurfaceSize and for replay in setVideoSurfaceListener; the listener above
        // already got the same values as arguments.
        mWidth = width;
        mHeight = height;

    }

    /**
     * The listener's surfaceDestroyed() is called, actualSurface is released and cleared, and
     * returning true lets the view release the SurfaceTexture.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mVideoSurfaceListener != null) {
            mVideoSurfaceListener.surfaceDestroyed();
        }
        if (actualSurface != null) {
            actualSurface.release();
        }
        // With the texture reset to null, the next available texture always differs and so gets a
        // fresh Surface.
        updateActualSurface(null);
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width,
                                            int height) {
        Logger.v(TAG, "onSurfaceTextureSizeChanged " + width + "x" + height
                + "," + texture);

        // The same texture keeps the same Surface; the listener is told again with the new size.
        updateActualSurface(texture);

        mWidth = width;
        mHeight = height;

        if (mVideoSurfaceListener != null) {
            mVideoSurfaceListener.setVideoSurface(actualSurface, width, height);
        }


    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // On gaining focus, reports this view as VISIBLE through the parent class's
        // onVisibilityChanged before normal focus handling.
        if (hasWindowFocus) {
            super.onVisibilityChanged(this, View.VISIBLE);
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    public void setAspectRatio(float ratio) {
        this.mAspectRatio = ratio;
    }

    /**
     * Read on the next measure pass; this does not request a new layout.
     */
    public void setMeasureSize(boolean isMeasure) {
        this.isMeasure = isMeasure;
    }

    @Override
    public void setVideoSurfaceListener(VideoSurfaceListener videoSurfaceListener) {
        this.mVideoSurfaceListener = videoSurfaceListener;
        // Replays the existing Surface with the last stored size; a null listener just detaches.
        if (mVideoSurfaceListener != null && actualSurface != null) {
            mVideoSurfaceListener.setVideoSurface(actualSurface, mWidth, mHeight);
        }
    }

    public VideoEditorView(Context context, boolean translucent, int depth, int stencil) {
        super(context);
        init();
    }
}
