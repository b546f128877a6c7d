/*
 * Callback for an int result; the default implementation ignores the value.
 */
package app.home.preference;

public interface IntResultListener {
    default void onIntResult(int i) {
    }
}
