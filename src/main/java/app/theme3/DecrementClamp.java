/*
 * Lowers a count by one with a floor of zero, for use with refCount.updateAndGet in
 * ReleasableHolder.
 */
package app.theme3;

import java.util.function.IntUnaryOperator;

public final class DecrementClamp implements IntUnaryOperator {
    @Override // java.util.function.IntUnaryOperator
    public final int applyAsInt(int count) {
        int decremented = count - 1;
        if (decremented < 0) {
            return 0;
        }
        return decremented;
    }
}
