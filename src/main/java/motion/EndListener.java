package motion;

/**
 * Told once when a spring animation ends, with whether it was canceled and where it stopped.
 */
public interface EndListener {
    void onAnimationEnd(boolean canceled, float value, float velocity);
}
