package seekbar;

/**
 * Told of the value toast's state.
 */
public interface ToastStateListener {
}
