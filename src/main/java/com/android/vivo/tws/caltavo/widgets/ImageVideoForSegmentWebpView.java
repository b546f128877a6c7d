/*
 * Plays one frame sequence from a BitmapBean on a surface per run() call, then passes control to
 * an OnlineBitmapHelper when the pass ends. startAnimation checks that the surface exists, posts a
 * SwitchRunnable and then starts the base animation. run() draws each frame at frameInterval
 * pacing until animating drops or stopped is set, then stops. If the surface has meanwhile been
 * destroyed it drops the frames; otherwise it posts a DispatchRunnable onto the helper's handler.
 * When the surface is recreated on a different view instance, the frames are recovered from the
 * helper's currentBitmapRef.
 */
package com.android.vivo.tws.caltavo.widgets;

import app.caltavo.ui.BitmapHelperCallback;
import app.caltavo.ui.ImageVideoView;
import app.menu.SwitchRunnable;
import app.tasks.DispatchRunnable;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.vivo.tws.caltavo.bean.CaltaVoBitmapBean;
import com.android.vivo.tws.caltavo.utils.OnlineBitmapHelper;

import logutil.TwsLogUtils;

public class ImageVideoForSegmentWebpView extends ImageVideoView {

    /**
     * Set true by the first run() and never cleared in this class. It is volatile so a thread
     * other than the one running run() sees the update.
     */
    public volatile boolean running = false;
    /**
     * run() casts this to OnlineBitmapHelper at the end of a pass, so it must be of that type.
     * setOnlineOptionUtils keeps it equal to onlineOptionUtils.
     */
    public BitmapHelperCallback onAnimationStartListener;
    public CaltaVoBitmapBean.BitmapBean bitmapBean;
    public OnlineBitmapHelper onlineOptionUtils;

    public ImageVideoForSegmentWebpView(
            @NonNull Context context,
            @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void init() {
        super.init();
        // frameInterval is static on ImageVideoView, so setting 33 ms here also changes the
        // pacing of every other ImageVideoView.
        ImageVideoForSegmentWebpView.frameInterval = 33;
    }

    @Override
    public final void startAnimation() {
        TwsLogUtils.logDebug("ImageVideoForSegmentWebpView", "startAnimation");
        // Without a surface nothing is posted and animating stays unchanged, so a start requested
        // before surfaceCreated is dropped.
        if (!surfaceCreated) {
            TwsLogUtils.logDebug("ImageVideoForSegmentWebpView", "SurfaceView is not created. Cannot play.");
            return;
        }
        surfaceCreated = true;
        animating = true;
        handler.post(new SwitchRunnable(20, this));
        super.startAnimation();
    }

    /**
     * Reports the helper's currentState, or 0 when no helper is attached.
     */
    public int getCurrentState() {
        if (onlineOptionUtils != null) {
            return onlineOptionUtils.currentState;
        }
        return 0;
    }

    public OnlineBitmapHelper getOnlineOptionUtils() {
        return onlineOptionUtils;
    }

    @Override
    public final void run() {
        TwsLogUtils.logInfo("ImageVideoForSegmentWebpView", "run mBitmaps...");
        if (!running) {
            running = true;
        }
        if (bitmapBean != null && bitmapBean.getBitmaps() != null && !bitmapBean.getBitmaps().isEmpty()) {
            // 记录当前处理到的帧位置，用于日志输出
            int index = 0;
            try {
                // A null or recycled bitmap is skipped without ending the pass, and the slot still
                // waits out the interval, so the timing of later frames does not shift.
                for (int position = 0; position < bitmapBean.getBitmaps().size(); ++position) {
                    index = position;
                    // Either flag ends the pass before the next frame is drawn.
                    if (!animating || stopped) {
                        break;
                    }
                    final long startTime = System.currentTimeMillis();

                    Bitmap bitmap = bitmapBean.getBitmapByPosition(position);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        drawFrame(bitmap);
                    }
                    final long endTime = System.currentTimeMillis();
                    Thread.sleep(Math.max(ImageVideoForSegmentWebpView.frameInterval - (endTime - startTime), 0L));
                }
                TwsLogUtils.logInfo("ImageVideoForSegmentWebpView", "run mBitmaps end:" + index);
            } catch (InterruptedException ie) {
                TwsLogUtils.logError("ImageVideoForSegmentWebpView", "Thread is interrupted. run mBitmaps.get(" + index + ") : " + Thread.currentThread().getName());
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("ImageVideoForSegmentWebpView", "run mBitmaps.get(" + index + ")", e);
            }
        } else {
            TwsLogUtils.logInfo("ImageVideoForSegmentWebpView", "run mBitmaps == null || mBitmaps.size() == 0");
        }
        // Every pass ends in stopAnimation. Any further playback depends on the DispatchRunnable
        // posted below.
        handler.removeCallbacks(this);
        stopAnimation();
        // In every branch the render thread is quit only when stopped is set, so a plain stop
        // keeps the thread for the next start.
        if (!surfaceCreated) {
            // 可能在mBitmaps未刷完前，surface就被销毁了
            TwsLogUtils.logDebug("ImageVideoForSegmentWebpView", "SurfaceView is not created. Cannot use mOnAnimationStartListener.");
            if (bitmapBean != null) {
                if (bitmapBean.getBitmaps() != null) {
                    bitmapBean.getBitmaps().clear();
                }
                bitmapBean = null;
            }
            if (stopped && renderThread != null) {
                renderThread.quitSafely();
            }
        } else if (onAnimationStartListener != null && bitmapBean != null && bitmapBean.getBitmaps() != null && !bitmapBean.getBitmaps().isEmpty()) {
            // The cast needs the listener to be an OnlineBitmapHelper. If its handler is null,
            // nothing is dispatched and the animation simply stays stopped.
            OnlineBitmapHelper helper = (OnlineBitmapHelper) onAnimationStartListener;
            Handler workHandler = helper.handler;
            if (workHandler != null) {
                workHandler.post(new DispatchRunnable(helper, 26, this));
            }
            if (stopped && renderThread != null) {
                renderThread.quitSafely();
            }
        } else if (stopped && renderThread != null) {
            renderThread.quitSafely();
        }
    }

    /**
     * Stops drawing; the frames stay, so a later start plays them again.
     */
    public void pause() {
        stopAnimation();
    }

    /**
     * Stops drawing, drops the frames and ends the render thread.
     */
    public void release() {
        stopAnimation();
        if (bitmapBean != null) {
            if (bitmapBean.getBitmaps() != null) {
                bitmapBean.getBitmaps().clear();
            }
            bitmapBean = null;
        }
        quitThread();
    }

    public void setBitmapBean(CaltaVoBitmapBean.BitmapBean bitmapBean) {
        this.bitmapBean = bitmapBean;
    }

    public void setOnAnimationStartListener(BitmapHelperCallback onAnimationStartListener) {
        this.onAnimationStartListener = onAnimationStartListener;
    }

    public void setOnlineOptionUtils(OnlineBitmapHelper onlineOptionUtils) {
        // Also registers the helper as the end-of-pass listener, which is what run() relies on for
        // its cast.
        this.onlineOptionUtils = onlineOptionUtils;
        setOnAnimationStartListener(onlineOptionUtils);
    }

    /**
     * lastState holds the hashCode of the view that last used the helper, with 0 meaning none yet.
     * The bean may come back null if the weak reference has been cleared. This all happens before
     * super.surfaceCreated, so the bean is in place when the base handling runs.
     */
    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        if (onlineOptionUtils != null) {
            int identify = hashCode();
            // 同一个视图重新创建surface时只记录hashCode；换成新的视图时从helper取回之前的bitmaps
            if (onlineOptionUtils.lastState == 0 || identify == onlineOptionUtils.lastState) {
                onlineOptionUtils.lastState = identify;
            } else {
                onlineOptionUtils.lastState = identify;
                CaltaVoBitmapBean.BitmapBean bean = onlineOptionUtils.currentBitmapRef != null
                        && onlineOptionUtils.currentBitmapRef.get() != null
                        ? (CaltaVoBitmapBean.BitmapBean) onlineOptionUtils.currentBitmapRef.get() : null;
                TwsLogUtils.logInfo("ImageVideoForSegmentWebpView", " surfaceCreated newView");
                setBitmapBean(bean);
            }
        }
        super.surfaceCreated(holder);
    }
}
