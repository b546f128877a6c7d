/*
 * Plays a segmented frame animation: a one-shot segment (mNotLoopRes) first, then a looping
 * segment (mLoopRes). Each run() call draws one whole segment frame by frame, pacing frames to
 * frameInterval. Afterwards it either reposts itself through handler to play the loop segment
 * again or stops the animation. The loop flag carries state between runs: init sets it false, and
 * it turns true once the one-shot segment has played and loop frames exist. It falls back to false
 * whenever the loop segment is null or empty.
 */
package com.android.vivo.tws.caltavo.widgets;

import app.caltavo.ui.ImageVideoView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.vivo.tws.caltavo.bean.CaltaVoBitmapBean;
import com.android.vivo.tws.caltavo.utils.OnlineBitmapHelper;

import logutil.TwsLogUtils;

public class ImageVideoForSegmentView extends ImageVideoView {

    /**
     * One-shot frames played on the first pass. If null or empty, nothing is drawn for them and
     * run goes straight to deciding whether to loop.
     */
    public CaltaVoBitmapBean.BitmapBean mNotLoopRes;
    /**
     * Frames repeated while loop is true. A null or empty value ends looping at the next run.
     */
    public CaltaVoBitmapBean.BitmapBean mLoopRes;

    public ImageVideoForSegmentView(
            @NonNull Context context,
            @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void init() {
        super.init();
        // Set after super.init() so every animation begins with the one-shot segment, whatever the
        // base init left in loop.
        loop = false;
    }

    public int getCurrentState() {
        return 0;
    }

    public CaltaVoBitmapBean.BitmapBean getLoopRes() {
        return mLoopRes;
    }

    public CaltaVoBitmapBean.BitmapBean getNotLoopRes() {
        return mNotLoopRes;
    }

    public OnlineBitmapHelper getOnlineBitmapHelper() {
        return null;
    }

    @Override
    public final void run() {
        if (loop) {
            if (mLoopRes == null
                    || mLoopRes.getBitmaps() == null
                    || mLoopRes.getBitmaps().size() == 0) {
                // 循环帧渲染次数为0，将mLoop改为false
                TwsLogUtils.logInfo("ImageVideoForSegmentView"
                        , "run mLoopRes == null || mLoopRes.getBitmaps() == null || mLoopRes.getBitmaps().size() == 0");
                loop = false;
            } else {
                // animating is checked before each frame, so stopAnimation ends the pass within
                // one frame. The sleep is frameInterval minus the draw time, floored at 0. With a
                // 33 ms interval, a 10 ms draw sleeps 23 ms and a 40 ms draw sleeps 0.
                for (int frameCount = 0; frameCount < mLoopRes.getBitmaps().size(); frameCount++) {
                    try {
                        if (!animating) {
                            break;
                        }
                        final long startTime = System.currentTimeMillis();
                        drawFrame(mLoopRes.getBitmaps().get(frameCount));
                        final long endTime = System.currentTimeMillis();
                        Thread.sleep(Math.max(ImageVideoForSegmentView.frameInterval - (endTime - startTime), 0L));
                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable("ImageVideoForSegmentView", "run mLoopRes.getBitmaps()", e);
                    }
                }
            }
        } else {
            if (mNotLoopRes == null
                    || mNotLoopRes.getBitmaps() == null
                    || mNotLoopRes.getBitmaps().size() == 0) {
                TwsLogUtils.logInfo("ImageVideoForSegmentView"
                        , "run mNotLoopRes == null || mNotLoopRes.getBitmaps() == null || mNotLoopRes.getBitmaps().size() == 0");
            } else {
                for (int frameCount = 0; frameCount < mNotLoopRes.getBitmaps().size(); frameCount++) {
                    try {
                        if (!animating) {
                            break;
                        }
                        final long startTime = System.currentTimeMillis();
                        drawFrame(mNotLoopRes.getBitmaps().get(frameCount));
                        final long endTime = System.currentTimeMillis();
                        Thread.sleep(Math.max(ImageVideoForSegmentView.frameInterval - (endTime - startTime), 0L));
                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable("ImageVideoForSegmentView", "run mNotLoopRes.getBitmaps()", e);
                    }
                }
            }
            // After the one-shot pass, the loop flag is decided from the loop resource, so the
            // next run plays the loop segment. With no loop frames, the animation stops after this
            // single pass.
            if (mLoopRes == null
                    || mLoopRes.getBitmaps() == null
                    || mLoopRes.getBitmaps().size() == 0) {
                TwsLogUtils.logInfo("ImageVideoForSegmentView"
                        , "set mLoop = false because mLoopRes == null || mLoopRes.getBitmaps() == null || mLoopRes.getBitmaps().size() == 0");
                loop = false;
            } else {
                TwsLogUtils.logInfo("ImageVideoForSegmentView", "set mLoop = true");
                loop = true;
            }
        }
        // Removing pending copies first leaves at most one queued run. Reposting only while both
        // loop and animating hold lets either stopAnimation or an empty loop segment end playback.
        handler.removeCallbacks(this);
        if (loop && animating) {
            handler.post(this);
        } else {
            stopAnimation();
        }
    }

    public void setLoopRes(CaltaVoBitmapBean.BitmapBean mLoopRes) {
        this.mLoopRes = mLoopRes;
    }

    public void setOnlineOptionUtils(OnlineBitmapHelper onlineOptionUtils) {

    }

    public void setNotLoopRes(CaltaVoBitmapBean.BitmapBean mNotLoopRes) {
        this.mNotLoopRes = mNotLoopRes;
    }
}
