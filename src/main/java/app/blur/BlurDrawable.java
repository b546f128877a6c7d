/*
 * Abstract blur node holding enabled, alpha, size and timing fields. Subclasses must map a
 * CollapseState to a result and draw onto a Canvas, and the MeshNode parent receives null.
 */
package app.blur;

import android.graphics.Canvas;

public abstract class BlurDrawable extends MeshNode {
    public boolean enabled;
    public float alpha;

    public int width3;
    public int height3;

    public long startTime;

    public long duration;

    public abstract CollapseState applyEffect(CollapseState param);

    /**
     * 将模糊效果绘制到给定的画布上。
     *
     * @param canvas 要绘制模糊效果的 `Canvas` 实例。
     */
    @Override
    public abstract void draw(Canvas canvas);

    protected BlurDrawable() {
        super(null);
    }
}
