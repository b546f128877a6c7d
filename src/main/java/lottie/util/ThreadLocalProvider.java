package lottie.util;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import androidx.compose.ui.platform.d0_2;

import app.json.CommonUtils;

import java.util.Random;

/**
 * Each thread lazily gets its own object of the given kind, so callers can reuse it as scratch
 * space without sharing it across threads.
 */
public final class ThreadLocalProvider extends ThreadLocal {
    public final int kind;

    public ThreadLocalProvider(int i) {
        this.kind = i;
    }

    @Override // java.lang.ThreadLocal
    public final Object initialValue() {
        switch (this.kind) {
            case 0:
                return new PathMeasure();
            case 1:
                // Kinds 1 and 2 are separate thread-locals, so one thread can hold two distinct
                // scratch paths.
                return new Path();
            case 2:
                return new Path();
            case 3:
                // Room for two x, y points.
                return new float[4];
            case 4:
                return new databus.EventQueue();
            case 5:
                Object obj = d0_2.m;
                Choreographer choreographer = Choreographer.getInstance();
                Looper myLooper = Looper.myLooper();
                // Threads without a Looper throw, since the Handler is built on this thread's
                // Looper.
                if (myLooper != null) {
                    Handler createAsync = Handler.createAsync(myLooper);
                    d0_2 dispatcher = new d0_2(choreographer, createAsync);
                    return CommonUtils.plusContext(dispatcher, dispatcher.l);
                }
                throw new IllegalStateException("no Looper on this thread".toString());
            case 6:
                return new local.ThreadLocalState();
            default:
                // Any kind not listed above gives a Random.
                return new Random();
        }
    }
}
