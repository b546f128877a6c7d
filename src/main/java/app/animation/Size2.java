/*
 * Mutable pair of float width and height, 1x1 by default, printed as width, then x, then height.
 */
package app.animation;

public final class Size2 {
    public float width;
    public float height;

    public Size2() {
        this(1f, 1f);
    }

    public Size2(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final String toString() {
        return width + "x" + height;
    }
}
