/*
 * Base for a drawable layer that keeps an ordered list of DrawNode children and passes size
 * changes to its own listener, then to each child's. It draws only while visible, in this order: a
 * trace section, canvas night-mode setup, optional decor, the children, then an optional red debug
 * label.
 */
package app.blur;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.flags.SystemEffectDebug;
import app.lighteffect.render.LightEffectRenderer;
import device2.TwsUtils;

import java.util.ArrayList;

public abstract class Layer {

    public final Context context;
    public LightEffectRenderer decor = null;
    public SizeListener sizeListener = null;

    public boolean visible = true;

    public Runnable invalidateCallback = null;

    public int width = 0;
    /**
     * Stores the new size before notifying, so listeners that read width or height see the new
     * values; sx and sy are passed through untouched.
     */
    public void setSize(int w, int h, int sx, int sy) {
        width = w; height = h;
        SizeListener l = sizeListener; if (l != null) l.onSizeChanged(w, h, sx, sy);
        ArrayList<DrawNode> nodes = children; for (DrawNode node : nodes) {
            l = node.sizeListener; if (l != null) l.onSizeChanged(w, h, sx, sy);
        }
    }
    public int height = 0;

    public final ArrayList<DrawNode> children = new ArrayList<>();

    public void drawChildren(Canvas canvas) {
        ArrayList<DrawNode> nodes = children;
        for (DrawNode node : nodes) {
            // The flag is checked for each node; while it is off, nodes are skipped entirely
            // rather than drawn without tracing.
            if (SystemEffectDebug.isDrawNodeEnabled()) {
                TwsUtils.traceBegin(node.getNodeName());
                node.draw(canvas);
                TwsUtils.traceEnd();
            }
        }
    }

    public int index = -1;
    public String name = "unset";
    public String traceName = "unset";
    /**
     * Both setters rebuild traceName so it stays name + " draw" + index; for example, "blur" and 2
     * give "blur draw2".
     */
    public final void setIndex(int i) { traceName = name+" draw"+(index=i); }
    public final void setName(String n) { traceName = (name=n)+" draw"+index; }
    /**
     * invalidate fires only on a real change, so setting the same value again costs nothing.
     */
    public final void setVisible(boolean v) { if (visible != v) { visible = v; invalidate(); } }
    public final void invalidate() { Runnable r; if ((r = invalidateCallback) != null) r.run(); }
    public final void addChild(DrawNode node) { children.add(node); }
    public final void removeChild(DrawNode node) { children.remove(node); }

    public Layer(Context c) {
        context = c;
    }

    public String debugText = null;
    public float debugX = 0;
    public float debugY = 0;
    public Paint debugPaint = null;

    public void draw(Canvas canvas) {
        if (!visible) return; // 不可见不绘制

        TwsUtils.traceBegin(traceName);
        com.bumptech.glide.FontCallbackAndHelpers.setCanvasNightMode(canvas);
        if (decor != null) decor.apply(canvas);
        drawChildren(canvas);
        if (SystemEffectDebug.isDebugTextEnabled() && debugText != null) {
            // Created on first use and reused by later draws.
            if (debugPaint == null) {
                debugPaint = new Paint();
                debugPaint.setColor(Color.RED);
                debugPaint.setTextSize(30);
            }
            canvas.drawText(debugText, debugX, debugY, debugPaint);
        }
        TwsUtils.traceEnd();
    }
}
