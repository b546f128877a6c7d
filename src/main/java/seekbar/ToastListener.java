package seekbar;

/**
 * Told when the seek bar's value toast is shown or hidden.
 */
public interface ToastListener {
}
