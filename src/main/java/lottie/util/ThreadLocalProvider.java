/*
 * A ThreadLocal whose kind, fixed at construction, chooses each thread's initial value. Kinds 0 to
 * 3 back LottieUtils' PathMeasure, Path, Path and float[4] caches, kind 4 gives an EventQueue, and
 * any other kind gives a Random.
 */
package lottie.util;

import android.graphics.Path;
import android.graphics.PathMeasure;

import java.util.Random;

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
                return new Path();
            case 2:
                return new Path();
            case 3:
                return new float[4];
            case 4:
                return new databus.EventQueue();
            default:
                return new Random();
        }
    }
}
