/*
 * Float step callback with the same signature, driven by ScaleUpdate.
 */
package app.animation5;

public interface UpdateStep {
    void update(float f);
}
