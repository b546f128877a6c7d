/*
 * Shows video preview on a SurfaceView whose holder calls back into this view, registered in every
 * constructor. Each surfaceChanged stores the size and hands the holder's Surface to the listener,
 * and surfaceDestroyed reports teardown.
 */
package com.vivo.videoeditorsdk.videoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Size;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.preference.LogJoiner;

import com.vivo.videoeditorsdk.utils.Logger;

/**
 * SurfaceView-backed preview. Unlike VideoEditorView, it does not replay the current surface to a
 * late listener.
 */
public class VideoSurfaceView extends SurfaceView implements VideoRenderView, SurfaceHolder.Callback{


    String TAG = "VideoSurfaceView";

    VideoSurfaceListener mVideoSurfaceListener;

    public VideoSurfaceView(Context context) {
        super(context);
        init();
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public VideoSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
    }

    /**
     * Last size from surfaceChanged; both are 0 until the first change, so getSurfaceSize gives
     * 0x0 before then.
     */
    int nWidth;
    int nHeight;

    @Override
    public Size getSurfaceSize(){
        return new Size(nWidth,nHeight);
    }

    @Override
    public void setVideoSurfaceListener(VideoSurfaceListener videoSurfaceListener) {
        this.mVideoSurfaceListener = videoSurfaceListener;
    }



    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogJoiner.g(width, height, "surfaceChanged ", "x", TAG);

        // The Surface is handed over here rather than in surfaceCreated because only this callback
        // carries the size; Android calls it at least once after creation and again on each
        // resize.
        nWidth = width;
        nHeight = height;

        if(mVideoSurfaceListener != null){
            mVideoSurfaceListener.setVideoSurface(holder.getSurface(),width,height);
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.i(TAG,"surfaceCreated");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // nWidth and nHeight keep their last values after destruction.
        Logger.i(TAG,"surfaceDestroyed");
        if(mVideoSurfaceListener != null) {
            mVideoSurfaceListener.surfaceDestroyed();
        }
    }
}
