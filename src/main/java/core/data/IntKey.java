/*
 * Mutable int wrapper that is equal to another IntKey with the same value; its hash code is
 * Integer.hashCode(value), which is the value itself.
 */
package core.data;

public final class IntKey {
    public int value;

    @Override
    public final boolean equals(Object y) {
        if (this == y) return true;
        if (y == null || getClass() != y.getClass()) return false;
        IntKey key = (IntKey) y;
        return value == key.value;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(value);
    }
}
