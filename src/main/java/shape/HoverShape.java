package shape;

/**
 * Size, corner radius and alpha of a hover shadow shape.
 */
public final class HoverShape {
    public int width;
    public int height;
    public int radius;
    public float alpha;

    public HoverShape() {
    }

    public HoverShape(int width, float alpha, int height, int radius) {
        this.width = width;
        this.alpha = alpha;
        this.height = height;
        this.radius = radius;
    }
}
