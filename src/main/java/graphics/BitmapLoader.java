package graphics;

/**
 * State of the one wave a RippleShader plays: whether it runs, how far it has got, and the
 * parameters drawn at random when it started.
 */
public final class BitmapLoader {
    public boolean active;
    public float elapsed;
    public float total;
    public float leftWidth;
    public float flow;
    public float rightWidth;
    public float amplitude;
    public float heightOffset;
    public float amplitude2;
}
