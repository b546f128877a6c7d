package androidx.compose.foundation.layout;

/**
 * A float value holder of the given kind; a spring animation reads and writes b each frame (kind 4
 * is the position of a dialog being flung away).
 */
public final class a_2 {
    public final int a;
    public float b;

    public a_2(int kind) {
        this.a = kind;
    }
}
