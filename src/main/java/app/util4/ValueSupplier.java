/*
 * Supplies a single untyped value through get().
 */
package app.util4;

public interface ValueSupplier {
    Object get();
}
