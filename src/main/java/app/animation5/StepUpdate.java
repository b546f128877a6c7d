/*
 * Float step callback that ConditionalUpdate drives. Both stepper classes implement it.
 */
package app.animation5;

public interface StepUpdate {
    void update(float f);
}
