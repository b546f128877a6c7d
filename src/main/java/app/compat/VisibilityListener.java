/*
 * Callbacks for a component being shown, hidden or cleared.
 */
package app.compat;

public interface VisibilityListener {
    void onShow();

    void onHide();

    void onClear();
}
