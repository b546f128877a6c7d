/*
 * Wraps another Canvas so that drawing, clip, transform, save and layer calls are each logged as a
 * CallRecord with a short text form of their arguments, then passed on to the target canvas. Each
 * logged override calls recordCall first. While recording is on, recordCall gives the call the
 * next id from callCounter and appends it to records. An id listed in suppressedIds makes
 * recordCall return false, so the override skips target. Queries such as size, density and matrix
 * go to target without being logged. Static helpers turn paints, paths, rects, bitmaps and floats
 * into compact strings, and a static map of weak references lets live instances be listed by key.
 */
package app.blur;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathIterator;
import android.graphics.Picture;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.RenderNode;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Build;

import app.collapse.PathUtils;
import app.json.CommonUtils;
import app.dalmevik.ShaderUtils;
import device2.TwsUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * None of the overrides below reach the superclass's drawing. A Canvas method not overridden here
 * runs in the superclass, so it is neither logged nor sent to target unless it happens to call one
 * of these overrides.
 */
public final class RecordingCanvas extends Canvas {

    /**
     * Canvas that receives the forwarded calls. When it is null, calls are still logged but
     * nothing is drawn, size queries report 0, and clip and save methods return false or 0.
     */
    public Canvas target;

    /**
     * Source of record ids. It advances only while recording is on, so ids number the logged calls
     * in order, and a value in suppressedIds refers to whichever call receives that number.
     */
    public final AtomicInteger callCounter = new AtomicInteger(0);
    /**
     * Gate checked by recordCall. While it is false nothing is stored and each call passes
     * straight through to target. It is volatile so that a change made on another thread is seen
     * by the drawing thread without locking.
     */
    public volatile boolean recording = false;
    /**
     * Logged calls in the order recordCall appended them. The wrapper locks each single operation,
     * but iterating over the list still needs a synchronized block on the list, as the
     * Collections.synchronizedList contract requires.
     */
    public final List<CallRecord> records = Collections.synchronizedList(new ArrayList<>());
    /**
     * Ids whose calls are still logged but marked disabled, so the override does not forward them.
     * It is a concurrent set so it can be edited while another thread draws.
     */
    public final Set<Integer> suppressedIds = Collections.newSetFromMap(new ConcurrentHashMap<>());
    public volatile List<CallRecord> history = Collections.emptyList();
    public volatile int pendingCount = 0;
    public volatile int errorCount = 0;

    /**
     * Canvases by key. Weak references let a canvas be collected while it is still listed, and
     * liveInstances filters out the cleared entries.
     */
    public static final ConcurrentHashMap<String, WeakReference<RecordingCanvas>> instances = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap typeRegistry = new ConcurrentHashMap<>();

    /**
     * Shortens text for the log. Null becomes an empty string, text of up to 16 characters passes
     * unchanged, and longer text keeps its first 16 characters plus three dots, so a 20-character
     * string comes out as 19 characters.
     */
    public static String truncate(String str) {
        if (str == null) return "";
        if (str.length() <= 16) return str;
        return str.substring(0, 16) + "...";
    }

    /**
     * Describes a bitmap by its size only, for example 1080x1920. Pixels and config are not
     * logged.
     */
    public static String describeBitmap(Bitmap bitmap) {
        if (bitmap == null) return "null";
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    /**
     * Prints whole numbers without a decimal point and other values with one decimal place: 7f
     * gives 7 and 2.5f gives 2.5. Values beyond int range fail the equality test because the cast
     * saturates, so 1e10f takes the one-decimal form. String.format uses the default locale, so
     * the separator may be a comma.
     */
    public static String formatFloat(float value) {
        int intValue = (int) value;
        if (value == intValue) {
            return String.valueOf(intValue);
        }
        return String.format("%.1f", value);
    }

    /**
     * Builds a snapshot of the live canvases. Entries whose canvas has been collected are skipped
     * but left in instances. The result follows ConcurrentHashMap iteration order, which is not
     * insertion order, and later changes to instances do not affect it.
     */
    public static LinkedHashMap<String, RecordingCanvas> liveInstances() {
        LinkedHashMap<String, RecordingCanvas> result = new LinkedHashMap<>();
        for (Map.Entry<String, WeakReference<RecordingCanvas>> entry : instances.entrySet()) {
            RecordingCanvas canvas = entry.getValue().get();
            if (canvas != null) result.put(entry.getKey(), canvas);
        }
        return result;
    }

    /**
     * Sums up a paint in one line. Color is printed as eight hex digits in ARGB order, so opaque
     * red reads c=#FFFF0000 a=255 s=FILL. Stroke width is added only for STROKE and
     * FILL_AND_STROKE. The blend mode is added only when it is present and not SRC_OVER, and aa=1
     * only when anti-aliasing is on.
     */
    public static String describePaint(Paint paint) {
        if (paint == null) return "null";
        StringBuilder sb = new StringBuilder();
        int c = paint.getColor();
        sb.append("c=").append(String.format("#%08X", c));
        sb.append(" a=").append(paint.getAlpha());
        sb.append(" s=").append(paint.getStyle().name());
        if (paint.getStyle() != Paint.Style.FILL) {
            sb.append(" sw=").append(formatFloat(paint.getStrokeWidth()));
        }
        Shader shader = paint.getShader();
        // Gradient, bitmap and compose shaders are named directly. Any other shader shows its
        // class name only when ShaderUtils.isNamedShader accepts it, and otherwise the generic
        // word Shader.
        if (shader != null) {
            String desc = shader instanceof LinearGradient ? "LinearGradient"
                : shader instanceof RadialGradient ? "RadialGradient"
                : shader instanceof SweepGradient ? "SweepGradient"
                : shader instanceof BitmapShader ? "BitmapShader"
                : shader instanceof ComposeShader ? "ComposeShader"
                : ShaderUtils.isNamedShader(shader) ? shader.getClass().getSimpleName()
                : "Shader";
            sb.append(" shader=").append(desc);
        }
        // Paint.getBlendMode exists only from API 29, so this helper depends on a device at that
        // level or above.
        BlendMode bm = paint.getBlendMode();
        if (bm != null && bm != BlendMode.SRC_OVER) {
            sb.append(" bm=").append(bm.name());
        }
        if (paint.isAntiAlias()) sb.append(" aa=1");
        return sb.toString();
    }

    /**
     * Writes a path as SVG-like commands between <<PATH>> markers. On API 34 and above it walks
     * the segments with PathIterator. Otherwise, or if the walk throws, it drops any partial text
     * and writes the path's bounding box as a closed four-corner outline, which shows the extent
     * of the path but not its shape.
     */
    public static String describePath(Path path) {
        if (path == null) return "null";
        StringBuilder sb = new StringBuilder();
        sb.append("<<PATH>>");
        // Buffer of eight floats refilled for each segment. Slots 0 and 1 hold the move point or
        // the segment start, the branches read the following points from slot 2 onward, and the
        // conic branch reads its weight from slot 6.
        float[] pathPts = new float[8];
        boolean fallback = false;
        // Path.getPathIterator and PathIterator exist only from API 34.
        if (Build.VERSION.SDK_INT >= 34) {
            try {
                PathIterator iter = path.getPathIterator();
                while (iter.hasNext()) {
                    int verb = PathUtils.nextPathPoint(iter, pathPts);
                    if (verb == PathIterator.VERB_MOVE) {
                        sb.append("M").append(formatFloat(pathPts[0])).append(",").append(formatFloat(pathPts[1]));
                    } else if (verb == PathIterator.VERB_LINE) {
                        // Only the end point is printed. The start is implied by the previous
                        // command, as in SVG path data.
                        sb.append("L").append(formatFloat(pathPts[2])).append(",").append(formatFloat(pathPts[3]));
                    } else if (verb == PathIterator.VERB_QUAD) {
                        // Control point and then end point, skipping the implied start in slots 0
                        // and 1.
                        sb.append("Q").append(formatFloat(pathPts[2])).append(",").append(formatFloat(pathPts[3]))
                          .append(",").append(formatFloat(pathPts[4])).append(",").append(formatFloat(pathPts[5]));
                    } else if (verb == PathIterator.VERB_CUBIC) {
                        // Two control points and then the end point, again leaving out the implied
                        // start.
                        sb.append("C").append(formatFloat(pathPts[2])).append(",").append(formatFloat(pathPts[3]))
                          .append(",").append(formatFloat(pathPts[4])).append(",").append(formatFloat(pathPts[5]))
                          .append(",").append(formatFloat(pathPts[6])).append(",").append(formatFloat(pathPts[7]));
                    } else if (verb == PathIterator.VERB_CONIC) {
                        // conic written out as a cubic, control points pulled toward the middle point by the weight
                        float x0 = pathPts[0], y0 = pathPts[1];
                        float x1 = pathPts[2], y1 = pathPts[3];
                        float x2 = pathPts[4], y2 = pathPts[5];
                        float w = pathPts[6];
                        // The conic is written as a cubic whose control points lie a fraction t of
                        // the way from each end point toward the middle point. With w = 1, t = 2/3,
                        // which is exact for a quadratic. With w = 0.5, t = 4 * 0.5 / 4.5
                        // ≈ 0.44.
                        float t = 4f * w / (3f * (w + 1f));
                        // Each control point moves from an end point toward the middle point by
                        // the fraction t. With x0 at 0, x1 at 10 and t at 2/3, qc1x is about 6.67
                        // and prints as 6.7.
                        float qc1x = (x1 - x0) * t + x0;
                        float qc1y = (y1 - y0) * t + y0;
                        // The second control point is measured from the far end, so it mirrors the
                        // first, and the curve ends at x2,y2, which is printed last.
                        float qc2x = (x1 - x2) * t + x2;
                        float qc2y = (y1 - y2) * t + y2;
                        sb.append("C").append(formatFloat(qc1x)).append(",").append(formatFloat(qc1y))
                          .append(",").append(formatFloat(qc2x)).append(",").append(formatFloat(qc2y))
                          .append(",").append(formatFloat(x2)).append(",").append(formatFloat(y2));
                    } else if (verb == PathIterator.VERB_CLOSE) {
                        sb.append("Z");
                    }
                }
            } catch (Exception e) {
                // A failure during the walk switches to the bounds outline instead of letting the
                // exception escape into the draw or clip call being logged.
                fallback = true;
            }
        } else {
            fallback = true;
        }
        if (fallback) {
            // Clears whatever the loop appended before the failure, then writes the opening marker
            // again.
            sb.setLength(0);
            sb.append("<<PATH>>");
            RectF rf = new RectF();
            // For a path bounded by 0,0 and 10,5 the result is
            // <<PATH>>M0,0L10,0L10,5L0,5Z<</PATH>>.
            path.computeBounds(rf, true);
            sb.append("M").append(formatFloat(rf.left)).append(",").append(formatFloat(rf.top));
            sb.append("L").append(formatFloat(rf.right)).append(",").append(formatFloat(rf.top));
            sb.append("L").append(formatFloat(rf.right)).append(",").append(formatFloat(rf.bottom));
            sb.append("L").append(formatFloat(rf.left)).append(",").append(formatFloat(rf.bottom));
            sb.append("Z");
        }
        sb.append("<</PATH>>");
        return sb.toString();
    }

    /**
     * Left, top, right and bottom joined by commas through formatFloat, for example 0,0,100,50.5.
     */
    public static String describeRectF(RectF r) {
        if (r == null) return "null";
        return formatFloat(r.left) + "," + formatFloat(r.top) + "," + formatFloat(r.right) + "," + formatFloat(r.bottom);
    }

    /**
     * Integer counterpart of describeRectF. The values are printed as plain ints with no
     * formatting.
     */
    public static String describeRect(Rect r) {
        if (r == null) return "null";
        return r.left + "," + r.top + "," + r.right + "," + r.bottom;
    }

    /**
     * Central gate for the logged overrides, which forward to target only when this returns true.
     * With recording off it stores nothing and returns true. With recording on it takes the next
     * id, builds a CallRecord with a null description turned into an empty one, clears the
     * record's enabled flag if the id is suppressed, appends it, and returns that flag. The
     * TwsUtils trace pair runs on every call, whether recording or not.
     */
    public boolean recordCall(String method, String params) {
        TwsUtils.traceBegin(method);
        TwsUtils.traceEnd();
        if (!recording) return true;
        // getAndIncrement hands out each id once, even when two threads draw at the same time.
        int id = callCounter.getAndIncrement();
        CallRecord record = new CallRecord(id, method, params != null ? params : "");
        // Suppression is looked up by id, so it applies to the call that receives that number. The
        // record is still stored, so the skipped call stays visible in the log.
        if (suppressedIds.contains(id)) {
            record.enabled = false;
        }
        records.add(record);
        return record.enabled;
    }

    /**
     * Calls a method on target by reflection. It looks the method up with
     * CommonUtils.findDeclaredMethod on target's runtime class and the given parameter types, and
     * opens access so that a non-public method can be called. It does nothing when target is null,
     * and calls made this way are not logged.
     */
    public void invokeTargetMethod(String methodName, Object[] args, Class<?>... paramTypes) {
        if (target == null) return;
        try {
            Method m = CommonUtils.findDeclaredMethod(target.getClass(), methodName, paramTypes);
            m.setAccessible(true);
            m.invoke(target, args);
        } catch (Exception e) {
            if ("clipG2Path".equals(methodName) && args.length > 0 && args[0] instanceof Path) {
                target.clipPath((Path) args[0]);
            } else if ("drawG2RoundRect".equals(methodName) && args.length == 7) {
                target.drawRoundRect(
                    (float) args[0], (float) args[1], (float) args[2],
                    (float) args[3], (float) args[4], (float) args[5],
                    (Paint) args[6]
                );
            }
        }
    }

    /**
     * Queries are answered by target and never logged. Without a target the size is 0 by 0, the
     * canvas reports not opaque, and getClipBounds returns false, leaving bounds untouched.
     */
    @Override public int getWidth() { return target != null ? target.getWidth() : 0; }
    @Override public int getHeight() { return target != null ? target.getHeight() : 0; }
    @Override public boolean isOpaque() { return target != null && target.isOpaque(); }
    @Override public boolean getClipBounds(Rect bounds) { return target != null && target.getClipBounds(bounds); }

    /**
     * Density and maximum bitmap sizes fall back to the superclass's own values when there is no
     * target. Width, height and save count fall back to 0 instead.
     */
    @Override public int getDensity() { return target != null ? target.getDensity() : super.getDensity(); }
    @Override public int getMaximumBitmapHeight() { return target != null ? target.getMaximumBitmapHeight() : super.getMaximumBitmapHeight(); }
    @Override public int getMaximumBitmapWidth() { return target != null ? target.getMaximumBitmapWidth() : super.getMaximumBitmapWidth(); }
    @Override public int getSaveCount() { return target != null ? target.getSaveCount() : 0; }

    /**
     * With no target the out matrix is left as the caller passed it.
     */
    @Override public void getMatrix(Matrix outMatrix) { if (target != null) target.getMatrix(outMatrix); }

    /**
     * Reports hardware acceleration when there is no target, and otherwise mirrors target.
     */
    @Override public boolean isHardwareAccelerated() { return target == null || target.isHardwareAccelerated(); }

    /**
     * Density changes go straight to target and are not logged, unlike setMatrix.
     */
    @Override public void setDensity(int density) { if (target != null) target.setDensity(density); }
    /**
     * Each override from here on follows one pattern: build the argument text, call recordCall,
     * and touch target only if recordCall returned true and target is set. The text is built even
     * when recording is off, because it is an argument that is evaluated before recordCall checks
     * the flag.
     */
    @Override public void setMatrix(Matrix matrix) { if (recordCall("setMatrix", matrix != null ? matrix.toShortString() : "null") && target != null) target.setMatrix(matrix); }

    /**
     * Returns 0 when the save is suppressed or there is no target. Suppressing a save while its
     * matching restore still runs, or the reverse, leaves target's save stack out of step, so such
     * pairs need to be suppressed together.
     */
    @Override public int save() { return recordCall("save", "") ? (target != null ? target.save() : 0) : 0; }
    @Override public void restore() { if (recordCall("restore", "") && target != null) target.restore(); }
    @Override public void restoreToCount(int saveCount) { if (recordCall("restoreToCount", String.valueOf(saveCount)) && target != null) target.restoreToCount(saveCount); }

    @Override public void translate(float dx, float dy) { if (recordCall("translate", formatFloat(dx) + "," + formatFloat(dy)) && target != null) target.translate(dx, dy); }
    @Override public void rotate(float degrees) { if (recordCall("rotate", formatFloat(degrees)) && target != null) target.rotate(degrees); }
    @Override public void scale(float sx, float sy) { if (recordCall("scale", formatFloat(sx) + "," + formatFloat(sy)) && target != null) target.scale(sx, sy); }
    @Override public void skew(float sx, float sy) { if (recordCall("skew", formatFloat(sx) + "," + formatFloat(sy)) && target != null) target.skew(sx, sy); }
    /**
     * The matrix is logged through its short string form.
     */
    @Override public void concat(Matrix matrix) { if (recordCall("concat", matrix != null ? matrix.toShortString() : "null") && target != null) target.concat(matrix); }

    // ---- clip methods (boolean returns) ----
    @Override public boolean clipRect(float left, float top, float right, float bottom) {
        // A suppressed clip returns false, which Canvas callers read as an empty clip result, and
        // it leaves target's clip unchanged.
        if (!recordCall("clipRect", formatFloat(left) + "," + formatFloat(top) + "," + formatFloat(right) + "," + formatFloat(bottom))) return false;
        return target != null && target.clipRect(left, top, right, bottom);
    }
    @Override public boolean clipRect(RectF rect) { if (!recordCall("clipRect", describeRectF(rect))) return false; return target != null && target.clipRect(rect); }
    @Override public boolean clipRect(Rect rect) { if (!recordCall("clipRect", describeRect(rect))) return false; return target != null && target.clipRect(rect); }
    @Override public boolean clipRect(int left, int top, int right, int bottom) {
        if (!recordCall("clipRect", left + "," + top + "," + right + "," + bottom)) return false;
        return target != null && target.clipRect(left, top, right, bottom);
    }
    /**
     * Clip paths are logged with their full geometry through describePath, whereas drawPath logs
     * only the paint.
     */
    @Override public boolean clipPath(Path path) { if (!recordCall("clipPath", describePath(path))) return false; return target != null && target.clipPath(path); }
    @Override public boolean clipOutRect(float left, float top, float right, float bottom) {
        if (!recordCall("clipOutRect", formatFloat(left) + "," + formatFloat(top) + "," + formatFloat(right) + "," + formatFloat(bottom))) return false;
        return target != null && target.clipOutRect(left, top, right, bottom);
    }
    @Override public boolean clipOutRect(RectF rect) { if (!recordCall("clipOutRect", describeRectF(rect))) return false; return target != null && target.clipOutRect(rect); }
    @Override public boolean clipOutRect(Rect rect) { if (!recordCall("clipOutRect", describeRect(rect))) return false; return target != null && target.clipOutRect(rect); }
    @Override public boolean clipOutRect(int left, int top, int right, int bottom) {
        if (!recordCall("clipOutRect", left + "," + top + "," + right + "," + bottom)) return false;
        return target != null && target.clipOutRect(left, top, right, bottom);
    }
    @Override public boolean clipOutPath(Path path) { if (!recordCall("clipOutPath", describePath(path))) return false; return target != null && target.clipOutPath(path); }

    // ---- saveLayer methods ----
    @Override public int saveLayer(float left, float top, float right, float bottom, Paint paint) {
        // Only the bounds are logged. The paint, and in the flag variants the flags, are forwarded
        // but not described. A suppressed layer returns 0 and pushes nothing onto target, so its
        // later restore has to be suppressed with it.
        if (!recordCall("saveLayer", formatFloat(left) + "," + formatFloat(top) + "," + formatFloat(right) + "," + formatFloat(bottom))) return 0;
        return target != null ? target.saveLayer(left, top, right, bottom, paint) : 0;
    }
    @Override public int saveLayer(RectF bounds, Paint paint) {
        if (!recordCall("saveLayer", describeRectF(bounds))) return 0;
        return target != null ? target.saveLayer(bounds, paint) : 0;
    }
    @Override public int saveLayer(float left, float top, float right, float bottom, Paint paint, int flags) {
        if (!recordCall("saveLayer", formatFloat(left) + "," + formatFloat(top) + "," + formatFloat(right) + "," + formatFloat(bottom))) return 0;
        return target != null ? target.saveLayer(left, top, right, bottom, paint, flags) : 0;
    }
    @Override public int saveLayer(RectF bounds, Paint paint, int flags) {
        if (!recordCall("saveLayer", describeRectF(bounds))) return 0;
        return target != null ? target.saveLayer(bounds, paint, flags) : 0;
    }
    @Override public int saveLayerAlpha(float left, float top, float right, float bottom, int alpha) {
        // The layer alpha follows the bounds as a=, for example 0,0,100,100 a=128.
        if (!recordCall("saveLayerAlpha", formatFloat(left) + "," + formatFloat(top) + "," + formatFloat(right) + "," + formatFloat(bottom) + " a=" + alpha)) return 0;
        return target != null ? target.saveLayerAlpha(left, top, right, bottom, alpha) : 0;
    }
    @Override public int saveLayerAlpha(RectF bounds, int alpha) {
        if (!recordCall("saveLayerAlpha", describeRectF(bounds) + " a=" + alpha)) return 0;
        return target != null ? target.saveLayerAlpha(bounds, alpha) : 0;
    }

    // ---- RenderNode methods ----
    @Override public void drawRenderNode(RenderNode renderNode) {
        // Render nodes are named by their identity hash in hex, which is enough to match repeated
        // draws of one node within a run. Their content is not logged.
        if (recordCall("drawRenderNode", renderNode != null ? "0x" + Integer.toHexString(System.identityHashCode(renderNode)) : "null") && target != null) target.drawRenderNode(renderNode);
    }

    // ---- color/clear methods ----
    @Override public void drawColor(int color) { if (recordCall("drawColor", String.format("#%08X", color)) && target != null) target.drawColor(color); }
    /**
     * A packed long color is logged as raw hex with no zero padding, unlike the eight-digit form
     * used for int colors.
     */
    @Override public void drawColor(long color) { if (recordCall("drawColor", "0x" + Long.toHexString(color)) && target != null) target.drawColor(color); }
    @Override public void drawRGB(int red, int green, int blue) { if (recordCall("drawRGB", red + "," + green + "," + blue) && target != null) target.drawRGB(red, green, blue); }
    @Override public void drawARGB(int alpha, int red, int green, int blue) { if (recordCall("drawARGB", alpha + "," + red + "," + green + "," + blue) && target != null) target.drawARGB(alpha, red, green, blue); }
    @Override public void drawPaint(Paint paint) { if (recordCall("drawPaint", describePaint(paint)) && target != null) target.drawPaint(paint); }

    // ---- shape methods ----
    @Override public void drawPoints(float[] pts, int offset, int count, Paint paint) {
        // The offset variant logs the count argument, which counts floats. The plain variant logs
        // the whole array length, and a null array logs pts=0.
        if (recordCall("drawPoints", "count=" + count + " " + describePaint(paint)) && target != null) target.drawPoints(pts, offset, count, paint);
    }
    @Override public void drawPoints(float[] pts, Paint paint) {
        if (recordCall("drawPoints", "pts=" + (pts != null ? pts.length : 0) + " " + describePaint(paint)) && target != null) target.drawPoints(pts, paint);
    }
    @Override public void drawPoint(float x, float y, Paint paint) {
        if (recordCall("drawPoint", formatFloat(x) + "," + formatFloat(y) + " " + describePaint(paint)) && target != null) target.drawPoint(x, y, paint);
    }
    @Override public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
        // A line is logged as start->end followed by the paint, for example 0,0->10,10 c=#FF000000
        // a=255 s=STROKE sw=2.
        if (recordCall("drawLine", formatFloat(startX) + "," + formatFloat(startY) + "->" + formatFloat(stopX) + "," + formatFloat(stopY) + " " + describePaint(paint)) && target != null)
            target.drawLine(startX, startY, stopX, stopY, paint);
    }
    @Override public void drawLines(float[] pts, int offset, int count, Paint paint) {
        if (recordCall("drawLines", "count=" + count + " " + describePaint(paint)) && target != null) target.drawLines(pts, offset, count, paint);
    }
    @Override public void drawLines(float[] pts, Paint paint) {
        if (recordCall("drawLines", "pts=" + (pts != null ? pts.length : 0) + " " + describePaint(paint)) && target != null) target.drawLines(pts, paint);
    }

    @Override public void drawRect(float left, float top, float right, float bottom, Paint paint) {
        if (recordCall("drawRect", formatFloat(left) + "," + formatFloat(top) + "," + formatFloat(right) + "," + formatFloat(bottom) + " " + describePaint(paint)) && target != null)
            target.drawRect(left, top, right, bottom, paint);
    }
    @Override public void drawRect(RectF rect, Paint paint) {
        if (recordCall("drawRect", describeRectF(rect) + " " + describePaint(paint)) && target != null) target.drawRect(rect, paint);
    }
    @Override public void drawRect(Rect rect, Paint paint) {
        if (recordCall("drawRect", describeRect(rect) + " " + describePaint(paint)) && target != null) target.drawRect(rect, paint);
    }
    @Override public void drawOval(float left, float top, float right, float bottom, Paint paint) {
        if (recordCall("drawOval", formatFloat(left) + "," + formatFloat(top) + "," + formatFloat(right) + "," + formatFloat(bottom) + " " + describePaint(paint)) && target != null)
            target.drawOval(left, top, right, bottom, paint);
    }
    @Override public void drawOval(RectF rect, Paint paint) {
        if (recordCall("drawOval", describeRectF(rect) + " " + describePaint(paint)) && target != null) target.drawOval(rect, paint);
    }

    @Override public void drawCircle(float cx, float cy, float radius, Paint paint) {
        // A circle is logged as its centre and radius, for example 5,5 r=2.5, followed by the
        // paint.
        if (recordCall("drawCircle", formatFloat(cx) + "," + formatFloat(cy) + " r=" + formatFloat(radius) + " " + describePaint(paint)) && target != null)
            target.drawCircle(cx, cy, radius, paint);
    }

    @Override public void drawArc(float left, float top, float right, float bottom, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
        // Start and sweep angles follow the bounds as s= and sw=. useCenter is forwarded but not
        // logged.
        if (recordCall("drawArc", formatFloat(left) + "," + formatFloat(top) + "," + formatFloat(right) + "," + formatFloat(bottom) + " s=" + formatFloat(startAngle) + " sw=" + formatFloat(sweepAngle) + " " + describePaint(paint)) && target != null)
            target.drawArc(left, top, right, bottom, startAngle, sweepAngle, useCenter, paint);
    }
    @Override public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
        if (recordCall("drawArc", describeRectF(oval) + " s=" + formatFloat(startAngle) + " sw=" + formatFloat(sweepAngle) + " " + describePaint(paint)) && target != null)
            target.drawArc(oval, startAngle, sweepAngle, useCenter, paint);
    }

    @Override public void drawRoundRect(float left, float top, float right, float bottom, float rx, float ry, Paint paint) {
        // Corner radii follow the bounds as r=rx,ry.
        if (recordCall("drawRoundRect", formatFloat(left) + "," + formatFloat(top) + "," + formatFloat(right) + "," + formatFloat(bottom) + " r=" + formatFloat(rx) + "," + formatFloat(ry) + " " + describePaint(paint)) && target != null)
            target.drawRoundRect(left, top, right, bottom, rx, ry, paint);
    }
    @Override public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
        if (recordCall("drawRoundRect", describeRectF(rect) + " r=" + formatFloat(rx) + "," + formatFloat(ry) + " " + describePaint(paint)) && target != null)
            target.drawRoundRect(rect, rx, ry, paint);
    }

    @Override public void drawDoubleRoundRect(RectF outer, float outerRx, float outerRy, RectF inner, float innerRx, float innerRy, Paint paint) {
        // Only the two rectangles are logged. The radii and the paint are forwarded but left out
        // of the text.
        if (recordCall("drawDoubleRoundRect", "outer=" + describeRectF(outer) + " inner=" + describeRectF(inner)) && target != null)
            target.drawDoubleRoundRect(outer, outerRx, outerRy, inner, innerRx, innerRy, paint);
    }
    @Override public void drawDoubleRoundRect(RectF outer, float[] outerRadii, RectF inner, float[] innerRadii, Paint paint) {
        if (recordCall("drawDoubleRoundRect", "outer=" + describeRectF(outer) + " inner=" + describeRectF(inner)) && target != null)
            target.drawDoubleRoundRect(outer, outerRadii, inner, innerRadii, paint);
    }

    /**
     * Only the paint is logged here, not the path geometry.
     */
    @Override public void drawPath(Path path, Paint paint) { if (recordCall("drawPath", describePaint(paint)) && target != null) target.drawPath(path, paint); }

    // ---- bitmap methods ----
    @Override public void drawBitmap(int[] colors, int offset, int stride, float x, float y, int width, int height, boolean hasAlpha, Paint paint) {
        // Color-array bitmaps log only their position and size. The pixel data and stride are not
        // described.
        if (recordCall("drawBitmap", formatFloat(x) + "," + formatFloat(y) + " " + width + "x" + height) && target != null)
            target.drawBitmap(colors, offset, stride, x, y, width, height, hasAlpha, paint);
    }
    @Override public void drawBitmap(int[] colors, int offset, int stride, int x, int y, int width, int height, boolean hasAlpha, Paint paint) {
        if (recordCall("drawBitmap", x + "," + y + " " + width + "x" + height) && target != null)
            target.drawBitmap(colors, offset, stride, x, y, width, height, hasAlpha, paint);
    }
    @Override public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
        if (recordCall("drawBitmap", formatFloat(left) + "," + formatFloat(top) + " " + describeBitmap(bitmap)) && target != null)
            target.drawBitmap(bitmap, left, top, paint);
    }
    /**
     * The source rectangle is not logged, only the destination and the bitmap size.
     */
    @Override public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
        if (recordCall("drawBitmap", "dst=" + describeRectF(dst) + " " + describeBitmap(bitmap)) && target != null)
            target.drawBitmap(bitmap, src, dst, paint);
    }
    @Override public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
        if (recordCall("drawBitmap", "dst=" + describeRect(dst) + " " + describeBitmap(bitmap)) && target != null)
            target.drawBitmap(bitmap, src, dst, paint);
    }
    @Override public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
        // The matrix is not logged, so this record shows only the bitmap size.
        if (recordCall("drawBitmap", describeBitmap(bitmap)) && target != null) target.drawBitmap(bitmap, matrix, paint);
    }
    @Override public void drawBitmapMesh(Bitmap bitmap, int meshWidth, int meshHeight, float[] verts, int vertOffset, int[] colors, int colorOffset, Paint paint) {
        // The mesh is logged by its grid size and the bitmap size. Vertices and colors are not
        // described.
        if (recordCall("drawBitmapMesh", meshWidth + "x" + meshHeight + " " + describeBitmap(bitmap)) && target != null)
            target.drawBitmapMesh(bitmap, meshWidth, meshHeight, verts, vertOffset, colors, colorOffset, paint);
    }

    @Override public void drawVertices(VertexMode mode, int vertexCount, float[] verts, int vertOffset,
                                        float[] texs, int texOffset, int[] colors, int colorOffset,
                                        short[] indices, int indexOffset, int indexCount, Paint paint) {
        // Builds the description first: mode, vertex count, the vertex floats between VERTS
        // markers, the indices between INDICES markers, then the paint. Texture coordinates and
        // colors are forwarded but not logged.
        StringBuilder sb = new StringBuilder();
        sb.append("mode=").append(mode).append(" vc=").append(vertexCount);
        if (verts != null && vertexCount > 0) {
            sb.append(" <<VERTS>>");
            // vertexCount counts floats, so vertexCount 6 from offset 0 covers 3 x,y pairs. The end is
            // clamped to the array, so a short array prints fewer values without throwing.
            int end = vertOffset + vertexCount;
            if (end > verts.length) end = verts.length;
            for (int i = vertOffset; i < end; i++) {
                if (i > vertOffset) sb.append(",");
                sb.append(formatFloat(verts[i]));
            }
            sb.append("<</VERTS>>");
        }
        if (indices != null && indexCount > 0) {
            sb.append(" <<INDICES>>");
            // Clamped in the same way as the vertices: indexOffset 2 with indexCount 3 prints
            // indices[2] to indices[4], stopping early if the array is shorter.
            int end = indexOffset + indexCount;
            if (end > indices.length) end = indices.length;
            for (int i = indexOffset; i < end; i++) {
                if (i > indexOffset) sb.append(",");
                sb.append(indices[i]);
            }
            sb.append("<</INDICES>>");
        }
        sb.append(" ").append(describePaint(paint));
        if (recordCall("drawVertices", sb.toString()) && target != null)
            target.drawVertices(mode, vertexCount, verts, vertOffset, texs, texOffset, colors, colorOffset, indices, indexOffset, indexCount, paint);
    }

    // ---- picture methods ----
    @Override public void drawPicture(Picture picture, RectF dst) {
        // Pictures are logged by their destination only. Their recorded content is not expanded.
        if (recordCall("drawPicture", describeRectF(dst)) && target != null) target.drawPicture(picture, dst);
    }
    @Override public void drawPicture(Picture picture, Rect dst) {
        if (recordCall("drawPicture", describeRect(dst)) && target != null) target.drawPicture(picture, dst);
    }
    /**
     * Nothing about the picture is logged, only the call itself with empty text.
     */
    @Override public void drawPicture(Picture picture) { if (recordCall("drawPicture", "") && target != null) target.drawPicture(picture); }

    // ---- text methods ----
    @Override public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
        // Char-array and CharSequence text is logged by length and position only, for example
        // len=5 10,20. The String variants below log the text itself.
        if (recordCall("drawText", "len=" + count + " " + formatFloat(x) + "," + formatFloat(y)) && target != null)
            target.drawText(text, index, count, x, y, paint);
    }
    @Override public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
        // The length is end minus start, so start 2 and end 7 logs len=5.
        if (recordCall("drawText", "len=" + (end - start) + " " + formatFloat(x) + "," + formatFloat(y)) && target != null)
            target.drawText(text, start, end, x, y, paint);
    }
    @Override public void drawText(String text, float x, float y, Paint paint) {
        if (recordCall("drawText", "\"" + truncate(text) + "\" " + formatFloat(x) + "," + formatFloat(y)) && target != null)
            target.drawText(text, x, y, paint);
    }
    @Override public void drawText(String text, int start, int end, float x, float y, Paint paint) {
        // The whole string is logged through truncate, not just the start-to-end range that is
        // drawn.
        if (recordCall("drawText", "\"" + truncate(text) + "\" " + formatFloat(x) + "," + formatFloat(y)) && target != null)
            target.drawText(text, start, end, x, y, paint);
    }
    @Override public void drawTextRun(char[] text, int index, int count, int contextIndex, int contextCount, float x, float y, boolean isRtl, Paint paint) {
        // The context range and the direction are forwarded but not logged.
        if (recordCall("drawTextRun", "len=" + count + " " + formatFloat(x) + "," + formatFloat(y)) && target != null)
            target.drawTextRun(text, index, count, contextIndex, contextCount, x, y, isRtl, paint);
    }
    @Override public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd, float x, float y, boolean isRtl, Paint paint) {
        if (recordCall("drawTextRun", "len=" + (end - start) + " " + formatFloat(x) + "," + formatFloat(y)) && target != null)
            target.drawTextRun(text, start, end, contextStart, contextEnd, x, y, isRtl, paint);
    }
    @Override public void drawTextOnPath(char[] text, int index, int count, Path path, float hOffset, float vOffset, Paint paint) {
        // Text on a path logs neither the path nor the offsets. The char variant logs only the
        // length, the String variant only the shortened text.
        if (recordCall("drawTextOnPath", "len=" + count) && target != null)
            target.drawTextOnPath(text, index, count, path, hOffset, vOffset, paint);
    }
    @Override public void drawTextOnPath(String text, Path path, float hOffset, float vOffset, Paint paint) {
        if (recordCall("drawTextOnPath", "\"" + truncate(text) + "\"") && target != null)
            target.drawTextOnPath(text, path, hOffset, vOffset, paint);
    }

    // ---- disableZ / enableZ ----
    @Override public void disableZ() { if (recordCall("disableZ", "") && target != null) target.disableZ(); }
    /**
     * Both Z toggles are logged and can be suppressed like draws. Suppressing only one toggle of a
     * disableZ and enableZ pair leaves target in the state set by the other.
     */
    @Override public void enableZ() { if (recordCall("enableZ", "") && target != null) target.enableZ(); }

}
