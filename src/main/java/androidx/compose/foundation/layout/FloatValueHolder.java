package androidx.compose.foundation.layout;

/**
 * A float value holder of the given kind; a spring animation reads and writes b each frame (kind 4
 * is the position of a dialog being flung away).
 */
public final class FloatValueHolder {
    public final int a;
    public float b;

    public FloatValueHolder(int kind) {
        this.a = kind;
    }
}
