/*
 * One no-argument callback, the type of the dispatcher's listener field.
 */
package app.animation6;

public interface TickListener {
    void onTick();
}
