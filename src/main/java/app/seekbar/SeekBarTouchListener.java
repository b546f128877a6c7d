package app.seekbar;

/**
 * Marks a holder that can serve as a seek bar's touch listener. No caller of this type calls a
 * member on it, so it declares none.
 */
public interface SeekBarTouchListener {
}
