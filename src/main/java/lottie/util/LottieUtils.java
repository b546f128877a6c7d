/*
 * Drawing helpers for paths, canvases, matrices and assets. trimPath cuts a path down to a
 * fractional window along its length, borrowing a PathMeasure and two scratch Paths from
 * per-thread caches so repeated calls reuse the same objects. getMatrixScale reuses a per-thread
 * float array the same way. getDensity keeps the system display density in a static field after
 * its first read.
 */
package lottie.util;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import java.io.Closeable;
import java.io.IOException;

public abstract class LottieUtils {
    /**
     * Each cache gives every thread its own instance, because trimPath and getMatrixScale mutate
     * the cached objects in place.
     */
    public static final ThreadLocalProvider pathMeasureCache = new ThreadLocalProvider(0);
    public static final ThreadLocalProvider pathCache = new ThreadLocalProvider(1);
    public static final ThreadLocalProvider segmentCache = new ThreadLocalProvider(2);
    public static final ThreadLocalProvider matrixPointsCache = new ThreadLocalProvider(3);
    public static final float SQRT2_HALF = (float) (Math.sqrt(2.0d) / 2.0d);
    /**
     * -1 marks the density as not yet read.
     */
    public static float density = -1.0f;

    /**
     * start, end and offset are fractions of the path length; the caller's path is replaced in
     * place by the trimmed result.
     */
    public static void trimPath(Path path, float start, float end, float offset) {
        PathMeasure pathMeasure = (PathMeasure) pathMeasureCache.get();
        Path path2 = (Path) pathCache.get();
        Path path3 = (Path) segmentCache.get();
        pathMeasure.setPath(path, false);
        float length = pathMeasure.getLength();
        // start 1 with end 0 leaves the path untouched.
        if (start == 1.0f && end == 0.0f) {
            com.vivo.ai.skillkit.client.ClientUtilsShortcuts.r();
            return;
        }
        // Paths shorter than one unit, or windows spanning the whole length to within 0.01, are
        // also left as they are.
        if (length < 1.0f || Math.abs((end - start) - 1.0f) < 0.01d) {
            com.vivo.ai.skillkit.client.ClientUtilsShortcuts.r();
            return;
        }
        float startLength = start * length;
        float endLength = end * length;
        float offsetLength = offset * length;
        float shiftedStart = startLength + offsetLength;
        float shiftedEnd = endLength + offsetLength;
        float min = Math.min(shiftedStart, shiftedEnd);
        float max = Math.max(shiftedStart, shiftedEnd);
        // Both ends are wrapped only when both overflow; floorMod truncates to whole units. Length
        // 100, start 0.2, end 0.5 and offset 0.9 give 110 and 140, which become 10 and 40.
        if (min >= length && max >= length) {
            min = MiscUtils.floorMod(min, length);
            max = MiscUtils.floorMod(max, length);
        }
        if (min < 0.0f) {
            min = MiscUtils.floorMod(min, length);
        }
        if (max < 0.0f) {
            max = MiscUtils.floorMod(max, length);
        }
        // An empty window clears the path.
        if (min == max) {
            path.reset();
            com.vivo.ai.skillkit.client.ClientUtilsShortcuts.r();
            return;
        }
        // min above max means the window crosses zero; moving min below zero lets the second
        // segment below pick up the tail.
        if (min >= max) {
            min -= length;
        }
        path2.reset();
        pathMeasure.getSegment(min, max, path2, true);
        // getSegment pins distances to 0..length. Start 0, end 0.5 and offset 0.7 on length 100
        // give 70..120: the first segment draws 70..100, and this branch appends 0..20.
        if (max > length) {
            path3.reset();
            pathMeasure.getSegment(0.0f, max % length, path3, true);
            path2.addPath(path3);
        } else if (min < 0.0f) {
            path3.reset();
            pathMeasure.getSegment(min + length, length, path3, true);
            path2.addPath(path3);
        }
        path.set(path2);
        com.vivo.ai.skillkit.client.ClientUtilsShortcuts.r();
    }

    /**
     * Null is ignored and checked exceptions from close are dropped, but RuntimeExceptions still
     * propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException e5) {
                throw e5;
            } catch (Exception unused) {
            }
        }
    }

    public static float getDensity() {
        if (density == -1.0f) {
            density = Resources.getSystem().getDisplayMetrics().density;
        }
        return density;
    }

    /**
     * Maps the unit diagonal vector from (0,0) to (√2/2, √2/2) and returns the length of its
     * image. A uniform scale of 2 maps it to (1.414, 1.414), giving 2.
     */
    public static float getMatrixScale(Matrix matrix) {
        float[] fArr = (float[]) matrixPointsCache.get();
        fArr[0] = 0.0f;
        fArr[1] = 0.0f;
        fArr[3] = SQRT2_HALF;
        fArr[2] = SQRT2_HALF;
        matrix.mapPoints(fArr);
        return (float) Math.hypot(fArr[2] - fArr[0], fArr[3] - fArr[1]);
    }

    /**
     * Strips one trailing slash and lists that directory. An empty result triggers a retry with a
     * slash appended, and an IOException gives an empty array. The path must be non-empty.
     */
    public static String[] listAssets(String path, AssetManager assetManager) {
        String[] strArr;
        try {
            String str = new String(path);
            if (path.charAt(path.length() - 1) == '/') {
                str = path.substring(0, path.length() - 1);
            }
            String[] list = assetManager.list(str);
            if (list != null && list.length != 0) {
                return list;
            }
            strArr = assetManager.list(str + "/");
        } catch (IOException e5) {
            e5.printStackTrace();
            strArr = new String[0];
        }
        return strArr;
    }

    public static void saveLayer(Canvas canvas, RectF rectF, Paint paint) {
        canvas.saveLayer(rectF, paint);
        com.vivo.ai.skillkit.client.ClientUtilsShortcuts.r();
    }
}
