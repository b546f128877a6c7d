package seekbar;

/**
 * Acts on the seek bar's value toast.
 */
public interface ToastAction {
}
