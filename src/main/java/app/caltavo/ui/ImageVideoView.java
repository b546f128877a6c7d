/*
 * Abstract SurfaceView base that paints bitmap frames on a dedicated HandlerThread onto a
 * transparent surface placed above the window. The surface callbacks drive the lifecycle:
 * surfaceCreated marks the surface usable, rebuilds the render thread if it was dropped and posts
 * this Runnable through startAnimation, while surfaceDestroyed clears surfaceValid and quits the
 * thread. Subclasses supply run() and hand frames to drawFrame, which letterboxes each bitmap into
 * the view. drawFrame and surfaceDestroyed both synchronize on the view, so a canvas lock and post
 * cannot overlap surface teardown.
 */
package app.caltavo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import logutil.TwsLogUtils;

public abstract class ImageVideoView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    public static long frameInterval = 40;
    public SurfaceHolder holder;
    /**
     * Read under the view's lock in drawFrame and cleared under it in surfaceDestroyed; no canvas
     * is locked while it is false.
     */
    public boolean surfaceValid;
    /**
     * Volatile because the UI thread and the render thread both read it; while it is true,
     * quitThread does nothing.
     */
    public volatile boolean animating = false;
    public volatile boolean surfaceCreated = false;
    public boolean loop = true;
    // Set by the battery view when it starts the animation again.
    public boolean mRestart;
    /**
     * Copy-on-write, so a reader iterating on the render thread works on a snapshot while the UI
     * thread replaces the names.
     */
    public final CopyOnWriteArrayList resourceNames = new CopyOnWriteArrayList();
    public Map resourceBitmapMap;
    public Handler handler;
    public HandlerThread renderThread;
    public volatile boolean stopped = false;
    public final Paint paint = new Paint(1);

    public ImageVideoView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs, 0, 0);
        new HashMap<>();
        init();
    }

    /**
     * Registers this view as its own surface callback and sets top z-order with a transparent
     * format, so undrawn pixels show what lies beneath. It then starts the render thread whose
     * looper backs handler; the hash code and time in the name tell the threads of different
     * instances apart.
     */
    public void init() {
        TwsLogUtils.logInfo("ImageVideoView", "init");
        holder = this.getHolder();
        this.holder.addCallback(this);
        this.setZOrderOnTop(true);
        this.holder.setFormat(PixelFormat.TRANSPARENT);
        renderThread = new HandlerThread("image-video-view-" + this.hashCode() + "-" + System.currentTimeMillis());
        renderThread.start();
        this.handler = new Handler(renderThread.getLooper());

        // The method is looked up by name, so a missing one only gets logged.
        try {
            // getMethod finds only public methods, so a non-public setUseAlpha is skipped the same
            // way.
            Method method = this.getClass().getMethod("setUseAlpha");
            method.invoke(this);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("ImageVideoView", "setUseAlpha error.", e);
        }
    }

    /**
     * Does nothing while animating is true, so the animation must be stopped first. quitSafely
     * lets messages already due run before the looper stops, and nulling the field lets
     * surfaceCreated build a fresh thread.
     */
    public final void quitThread() {
        TwsLogUtils.logDebug("ImageVideoView", "quitThread");
        if (this.animating) {
            return;
        }

        try {
            if (renderThread != null) {
                if (renderThread.isAlive()) {
                    renderThread.interrupt();
                    renderThread.quitSafely();
                }
                renderThread = null;
            }
        } catch (Exception e) {
            TwsLogUtils.logInfoWithThrowable("ImageVideoView", "quitThread", e);
        }
    }

    public void startAnimation() {
        if (!this.surfaceCreated) {
            TwsLogUtils.logDebug("ImageVideoView", "SurfaceView is not created. Cannot play.");
            return;
        }

        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Removing before posting keeps at most one pending run in the render queue, however often
        // this is called.
        this.handler.removeCallbacks(this);
        this.handler.post(this);
    }

    public final void stopAnimation() {
        TwsLogUtils.logDebug("ImageVideoView", "stopAnimation");
        this.setLayerType(View.LAYER_TYPE_NONE, null);
        this.animating = false;
        // removeCallbacks drops only a pending run; a run already executing on the render thread
        // is not stopped by this call.
        if (this.handler != null) {
            this.handler.removeCallbacks(this);
        }
    }

    public final void drawFrame(Bitmap diskBitmap) {
        synchronized (this) {
            if (diskBitmap == null || diskBitmap.isRecycled()) {
                return;
            }

            Canvas canvas = null;

            try {
                if (surfaceValid) {
                    canvas = holder.lockCanvas();
                    if (canvas != null) {
                        // Clearing the whole surface first keeps pixels from the previous frame
                        // out of the letterbox margins.
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        // Uniform fit-and-centre scale. Example: a 1080x600 view and a 500x500
                        // bitmap give sx 2.16, sy 1.2, s 1.2, and a 600x600 frame at (240, 0, 840,
                        // 600).
                        final float sx = (float) getWidth() / (float) diskBitmap.getWidth();
                        final float sy = (float) getHeight() / (float) diskBitmap.getHeight();
                        final float s = Math.min(sx, sy);
                        final float rw = diskBitmap.getWidth() * s;
                        final float rh = diskBitmap.getHeight() * s;
                        final float left = (getWidth() - rw) / 2.0f;
                        final float top = (getHeight() - rh) / 2.0f;
                        final float right = rw + left;
                        final float bottom = rh + top;
                        final RectF rectF = new RectF(left, top, right, bottom);
                        // Rechecked because code that does not hold this lock can recycle the
                        // bitmap after the entry check.
                        if (!diskBitmap.isRecycled()) {
                            canvas.drawBitmap(diskBitmap, null, rectF, paint);
                        }
                    } else {
                        TwsLogUtils.logError("ImageVideoView", "miss one frame canvas=" + canvas + ", diskBitmap=" + diskBitmap);
                    }
                }
            } catch (final Exception e) {
                TwsLogUtils.logErrorWithThrowable("ImageVideoView", "draw: ", e);
            } finally {
                // Only a canvas that was actually locked is posted; a null from lockCanvas leaves
                // nothing to unlock.
                if (this.holder != null && canvas != null) {
                    this.holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KeyEvent.KEYCODE_BACK.
        if (keyCode == 4) {
            stopAnimation();
        }

        return super.onKeyDown(keyCode, event);
    }

    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec's size for EXACTLY and AT_MOST and the given 0 for
        // UNSPECIFIED, so the view takes all the space it is offered.
        widthMeasureSpec = getDefaultSize(0, widthMeasureSpec);
        heightMeasureSpec = getDefaultSize(0, heightMeasureSpec);
        this.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    public void setLoop(boolean isLooping) {
        this.loop = isLooping;
    }

    public void setListener(CollapseState listener) {
    }

    public void setResourceList(int[] resourceList) {
    }

    public void setResourceNameList(List<String> resourceNameList) {
        // The list is cleared before refilling, so a concurrent reader can briefly see it empty; a
        // null argument throws from addAll after the clear has run.
        resourceNames.clear();
        resourceNames.addAll(resourceNameList);
    }

    public void setResourceBitmapHashMap(Map<String, Bitmap> resourceBitmapHashMap) {
        // Keeps the caller's map itself, so later changes to it are seen here.
        resourceBitmapMap = resourceBitmapHashMap;
    }

    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        TwsLogUtils.logInfo("ImageVideoView", "surfaceChanged");
    }

    public void surfaceCreated(SurfaceHolder holder) {
        TwsLogUtils.logInfo("ImageVideoView", "surfaceCreated");
        surfaceCreated = true;
        // Setting animating here makes quitThread a no-op until stopAnimation runs.
        animating = true;
        surfaceValid = true;
        stopped = false;
        // quitThread or an earlier surfaceDestroyed may have dropped the thread, so a new thread
        // and handler are built before posting.
        if (renderThread == null) {
            renderThread = new HandlerThread("image-video-view-" + this.hashCode() + "-" + System.currentTimeMillis());
            renderThread.start();
            this.handler = new Handler(renderThread.getLooper());
        }
        startAnimation();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        TwsLogUtils.logInfo("ImageVideoView", "surfaceDestroyed");

        synchronized (this) {
            // Clearing the flag under the lock waits for any drawFrame in progress and keeps later
            // frames from locking the destroyed surface.
            surfaceValid = false;
            if (renderThread != null) {
                try {
                    if (renderThread.isAlive()) {
                        renderThread.interrupt();
                        renderThread.quitSafely();
                    }
                    renderThread = null;
                } catch (Exception e) {
                    TwsLogUtils.logInfoWithThrowable("ImageVideoView", "surfaceDestroyed", e);
                }
            }
        }

        // Cleared before stopAnimation, so a startAnimation arriving from now on is refused.
        surfaceCreated = false;
        stopAnimation();
        stopped = true;
    }
}
