/*
 * Receives the whole-millisecond delta since the last frame and the interpolated progress.
 */
package app.animation6;

public interface FloatListener {
    void onUpdate(int frameTime, float progress);
}
