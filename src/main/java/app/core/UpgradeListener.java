/*
 * Receives an upgrade check's result code and TypedHolder payload.
 */
package app.core;

public interface UpgradeListener {
    /**
     * Report result.
     */
    void onResult(int code, final TypedHolder result);

}
