/*
 * Single-method contract that supplies an int through getValue.
 */
package lifecycle;

public interface  ValueHolder {
    int getValue();
}
