/*
 * Batches transform updates for animated targets and applies them once per display frame. The
 * animate methods write into a per-target TouchState held in a weakly keyed synchronized map and
 * post a single Choreographer frame callback. flushPending applies every queued state through
 * applyState and empties the map, and cancel drops the callback and flushes at once. getInstance
 * returns the main-thread singleton of this batching form. Other constructors reuse the same three
 * fields for a matrix pair, a per-slot timestamp tracker, or two supplied collaborators.
 */
package app.animation5;

import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import anim.FrameCallbackAdapter;
import com.vivo.ic.dm.network.DownloadTask;
import tasks.RetryRunnable;
import text.indent.ConnectivitySupplier;
import app.toggle.ToggleListener;
import video.RotationState;

public final class TransactionBatchScheduler {
    public static volatile TransactionBatchScheduler instance;

    /**
     * Prevents posting the frame callback twice: set by scheduleFrame, cleared by flushPending or
     * cancel. pollChangedStates also reads and clears it.
     */
    public boolean scheduled;
    /**
     * The meaning of these fields depends on the constructor. In the batching form, pending is the
     * target-to-state map, callback is the frame callback and backend is the Choreographer. The
     * casts below throw ClassCastException for any other form.
     */
    public Object callback;
    public Object pending;
    public final Object backend;

    // Mode 4 holds two 4x4 matrices; any other mode batches view updates per frame.
    public TransactionBatchScheduler(int mode, boolean flag) {
        switch (mode) {
            case 4:
                backend = new float[16];
                pending = new float[16];
                callback = new RotationState();
                return;
            default:
                pending = Collections.synchronizedMap(new WeakHashMap<AnimatedView, TouchState>());
                scheduled = false;
                callback = new FrameCallbackAdapter(1, this);
                backend = Choreographer.getInstance();
                return;
        }
    }

    /**
     * Translation is applied before scale. g sets both translations in one call; otherwise i and j
     * set each axis. h sets both scales with the pivot; otherwise the pivot is set before the
     * per-axis scales k and l. Example: c 0.8, e 50, f 60, a 10, with k and i set, gives
     * setTranslationX(10), setPivot(50, 60), setScaleX(0.8), then apply().
     */
    public static void applyState(final AnimatedView animatedView, final TouchState touchState) {
        if (animatedView == null || touchState == null) {
            return;
        }
        final boolean transformEnabled = touchState.g;
        final boolean transformActive = touchState.h;
        final boolean translationX = touchState.i;
        final boolean translationY = touchState.j;
        final boolean scaleX = touchState.k;
        final boolean scaleY = touchState.l;
        boolean hasAnyOps = transformEnabled || translationX || translationY;
        boolean hasScaleOps = transformActive || scaleX || scaleY;
        if (hasAnyOps) {
            if (transformEnabled) {
                animatedView.setTranslation(touchState.a, touchState.b);
            } else {
                if (translationX) {
                    animatedView.setTranslationX(touchState.a);
                }
                if (translationY) {
                    animatedView.setTranslationY(touchState.b);
                }
            }
        }
        if (hasScaleOps) {
            if (transformActive) {
                animatedView.setTransform(touchState.c, touchState.d, touchState.e, touchState.f);
            } else {
                animatedView.setPivot(touchState.e, touchState.f);
                if (scaleX) {
                    animatedView.setScaleX(touchState.c);
                }
                if (scaleY) {
                    animatedView.setScaleY(touchState.d);
                }
            }
        }
        if (hasAnyOps || hasScaleOps) {
            animatedView.apply();
        }
    }

    // Rotation about the Y axis built from the x/z parts of the source matrix's third column.
    public static void buildScaleMatrix(final float[] resultMatrix, final float[] sourceMatrix) {
        // Example: source[8] 3 and source[10] 4 give a length of 5, so result[0] and result[10]
        // become 0.8, result[2] 0.6 and result[8] -0.6. When both entries are 0, the four entries
        // become NaN.
        Matrix.setIdentityM(resultMatrix, 0);
        final float zAxis = sourceMatrix[10];
        final float xAxis = sourceMatrix[8];
        final float inv = (float) Math.sqrt(xAxis * xAxis + zAxis * zAxis);
        resultMatrix[0] = sourceMatrix[10] / inv;
        resultMatrix[2] = sourceMatrix[8] / inv;
        resultMatrix[8] = -sourceMatrix[8] / inv;
        resultMatrix[10] = resultMatrix[0];
    }

    // Created on the main thread; other threads post the creation there and wait for it.
    public static TransactionBatchScheduler getInstance() {
        // instance is volatile, so the unlocked read sees a fully built scheduler. Off the main
        // thread, wait releases the class lock, so the main-thread branch can enter, build the
        // instance and call notifyAll. The loop rechecks after each wake-up. An interrupt restores
        // the thread's interrupt flag and becomes an IllegalStateException.
        if (instance == null) {
            final Looper mainLooper = Looper.getMainLooper();
            if (Looper.myLooper() == mainLooper) {
                synchronized (TransactionBatchScheduler.class) {
                    if (instance == null) {
                        instance = new TransactionBatchScheduler(0, false);
                        TransactionBatchScheduler.class.notifyAll();
                    }
                }
            } else {
                synchronized (TransactionBatchScheduler.class) {
                    if (instance == null) {
                        new Handler(mainLooper).post(new RetryRunnable(2));
                        while (instance == null) {
                            try {
                                TransactionBatchScheduler.class.wait();
                            } catch (final InterruptedException ex) {
                                Thread.currentThread().interrupt();
                                throw new IllegalStateException("Interrupted while waiting for TransactionBatchScheduler init" + ex);
                            }
                        }
                    }
                }
            }
        }
        return instance;
    }

    public TransactionBatchScheduler(int size) {
        backend = new long[size];
        pending = new boolean[size];
        callback = new int[size];
        Arrays.fill((long[]) backend, 0L);
        Arrays.fill((boolean[]) pending, false);
    }

    public TransactionBatchScheduler(ConnectivitySupplier indentController, ToggleListener toggleListener) {
        callback = new DownloadTask(2, this);
        pending = indentController;
        backend = toggleListener;
    }

    public void flushPending() {
        // Cleared before applying, so an update queued during or after this flush posts a new
        // frame instead of being stranded. Iteration holds the map's lock, as a synchronized map
        // requires. The map is then emptied, so each queued state is applied once.
        scheduled = false;
        synchronized ((Map) pending) {
            if (!((Map) pending).isEmpty()) {
                for (final Map.Entry<AnimatedView, TouchState> entry : (Set<Map.Entry<AnimatedView, TouchState>>) ((Map) pending).entrySet()) {
                    applyState(entry.getKey(), entry.getValue());
                }
                ((Map) pending).clear();
            }
        }
    }

    public void cancel() {
        // Removes the posted frame only when one is pending, then applies queued states
        // immediately rather than dropping them.
        if (scheduled) {
            ((Choreographer) backend).removeFrameCallback((FrameCallbackAdapter) callback);
            scheduled = false;
        }
        flushPending();
    }

    /**
     * Fresh states start at identity: no translation, scale 1, pivot at 0 and no flags set. Weak
     * keys let a discarded target drop out of the map without an explicit remove.
     */
    public TouchState getOrCreateState(AnimatedView animatedView) {
        Map<AnimatedView, TouchState> map = (Map<AnimatedView, TouchState>) this.pending;
        TouchState touchState = map.get(animatedView);
        if (touchState == null) {
            touchState = new TouchState();
            touchState.a = 0.0f;
            touchState.b = 0.0f;
            touchState.c = 1.0f;
            touchState.d = 1.0f;
            touchState.e = 0.0f;
            touchState.f = 0.0f;
            touchState.g = false;
            touchState.h = false;
            touchState.i = false;
            touchState.j = false;
            touchState.k = false;
            touchState.l = false;
            map.put(animatedView, touchState);
        }
        return touchState;
    }

    // Per slot: 1 when it became active, 2 when it became inactive, 0 when unchanged.
    public int[] pollChangedStates() {
        // Applies only to the slot-tracking form, where backend holds per-slot times and pending
        // holds the last seen active flags. Example: a slot with time 5 that was inactive reports
        // 1 and is stored as active. A slot at 0 that was active reports 2. A clone is returned,
        // so later polls leave the caller's copy alone. Returns null whenever scheduled is false.
        synchronized (this) {
            if (scheduled) {
                int[] array = (int[]) callback;
                int length = ((long[]) backend).length;
                for (int i = 0; i < length; i++) {
                    final long time = ((long[]) backend)[i];
                    final boolean isEnabled2 = time > 0L;
                    final boolean[] pending = (boolean[]) this.pending;
                    if (isEnabled2 != pending[i]) {
                        array[i] = (isEnabled2 ? 1 : 2);
                    } else {
                        array[i] = 0;
                    }
                    pending[i] = isEnabled2;
                }
                scheduled = false;
                return array.clone();
            } else {
                return null;
            }
        }
    }

    /**
     * Applies at once instead of waiting for a frame, then removes the entry so the next flush
     * does not apply it again. Any partial values already queued for that target are overwritten
     * by this full set.
     */
    public void animateAllTo(AnimatedView animatedView, float sx, float sy, float tx, float ty, float pivotX, float pivotY) {
        TouchState touchState = getOrCreateState(animatedView);
        touchState.c = sx;
        touchState.d = sy;
        touchState.a = tx;
        touchState.b = ty;
        touchState.e = pivotX;
        touchState.f = pivotY;
        touchState.h = true;
        touchState.g = true;
        applyState(animatedView, touchState);
        ((Map) pending).remove(animatedView);
    }

    /**
     * Writes both scales and the pivot and sets the combined flag, so applyState uses
     * setTransform. Translation slots are left unchanged.
     */
    public void animateTranslation(AnimatedView animatedView, float f, float f2, float f3, float f4) {
        TouchState touchState = this.getOrCreateState(animatedView);
        touchState.c = f;
        touchState.d = f2;
        touchState.e = f3;
        touchState.f = f4;
        touchState.h = true;
        this.scheduleFrame();
    }

    /**
     * Each single-axis scale write also overwrites the pivot, so when both axes are queued before
     * a frame, the last call's pivot wins.
     */
    public void animateScaleX(AnimatedView animatedView, float f, float f2, float f3) {
        TouchState touchState = this.getOrCreateState(animatedView);
        touchState.c = f;
        touchState.e = f2;
        touchState.f = f3;
        touchState.k = true;
        this.scheduleFrame();
    }

    public void animateScaleY(AnimatedView animatedView, float f, float f2, float f3) {
        TouchState touchState = this.getOrCreateState(animatedView);
        touchState.d = f;
        touchState.e = f2;
        touchState.f = f3;
        touchState.l = true;
        this.scheduleFrame();
    }

    public void animateTranslationX(AnimatedView animatedView, float f) {
        TouchState touchState = this.getOrCreateState(animatedView);
        touchState.a = f;
        touchState.i = true;
        this.scheduleFrame();
    }

    public void animateTranslationY(AnimatedView animatedView, float f) {
        TouchState touchState = this.getOrCreateState(animatedView);
        touchState.b = f;
        touchState.j = true;
        this.scheduleFrame();
    }

    /**
     * Posts at most one frame callback until the flag is cleared, so all updates within a frame
     * share one flush.
     */
    public void scheduleFrame() {
        if (!scheduled) {
            scheduled = true;
            ((Choreographer) backend).postFrameCallback((FrameCallbackAdapter) callback);
        }
    }

}
