package app.animation5;

/**
 * The transform queued for one view until the next frame: translation (a, b), scale (c, d) and
 * pivot (e, f), with a flag for each kind of update that was asked for. g: translation of both
 * axes, h: scale with pivot of both axes, i/j: translation X/Y alone, k/l: scale X/Y alone.
 */
public final class TouchState {
    public float a;
    public float b;
    public float c;
    public float d;
    public float e;
    public float f;
    public boolean g;
    public boolean h;
    public boolean i;
    public boolean j;
    public boolean k;
    public boolean l;
}
