package app.animation6;

/**
 * Told when an animation entry has played to its end.
 */
public interface EffectCallback {
    void onEnd();
}
