/*
 * Receives the rename dialog's outcome; handling empty input is optional.
 */
package app.rename;

public interface RenameDialogCallback {
    default void onEmptyInput(RenameDialog dialog, String originalName) {
    }

    void onRename(RenameDialog dialog, String newName);
}
