package app.sheet;

/**
 * A plain kind and target pair with no behavior of its own.
 */
public final class ValueHolder {
    public final int kind;
    public final Object target;

    public ValueHolder(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }
}
