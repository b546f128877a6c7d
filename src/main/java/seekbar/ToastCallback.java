package seekbar;

/**
 * Called back for the seek bar's value toast.
 */
public interface ToastCallback {
}
