package seekbar;

/**
 * Listens to a seek bar's progress changes.
 */
public interface OnSeekBarChangeListener {
}
