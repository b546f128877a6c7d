package seekbar;

/**
 * Told of changes of a seek bar layout's toast.
 */
public interface ChangeListener {
}
