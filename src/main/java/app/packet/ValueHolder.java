/*
 * Immutable wrapper around a single int value.
 */
package app.packet;

/**
 * @class ValueHolder
 *
 */
public final class ValueHolder {
    public final int value;

    /**
     * @brief 值持有者
     */
    public ValueHolder(int value) {
        this.value = value;
    }
}
