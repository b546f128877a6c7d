/*
 * Creates one process-wide GattManager when the class loads, which starts its gatt thread.
 */
package gatt;

public abstract class GattManagerHolder {
    public static final GattManager manager = new GattManager();
}
