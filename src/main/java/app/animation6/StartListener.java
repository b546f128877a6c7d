package app.animation6;

/**
 * Told when an animation entry starts, before its first frame.
 */
public interface StartListener {
    void onStart();
}
