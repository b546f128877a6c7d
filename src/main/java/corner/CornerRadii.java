package corner;

/**
 * Radii of the four corners of a rounded area, in pixels.
 */
public final class CornerRadii {
    public float topLeft;
    public float topRight;
    public float bottomLeft;
    public float bottomRight;

    /** The same radius at every corner. */
    public CornerRadii(float radius) {
        this.topLeft = radius;
        this.topRight = radius;
        this.bottomLeft = radius;
        this.bottomRight = radius;
    }
}
