package app.animation6;

/**
 * Called each frame of an animation entry with its interpolated progress.
 */
public interface EffectLifecycle {
    void onProgress(float progress);
}
