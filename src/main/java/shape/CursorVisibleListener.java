package shape;

/**
 * Told when the cursor of an edit text shows or hides; VEditText takes it through
 * setOnCursorVisibleChangeListener.
 */
public interface CursorVisibleListener {
}
