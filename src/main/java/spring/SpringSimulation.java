/*
 * Keeps a spring animation's mass, spring and temporary states with its end position, and decides
 * when the motion has settled.
 */
package spring;

public final class SpringSimulation {

    public double mEndPosition;
    public final SpringState mMassState = new SpringState();
    public final SpringState mSpringState = new SpringState();
    public final SpringState mTempState = new SpringState();
    public boolean mNotReachedEnd = true;
    public double mStartValue = 0.0;
    public SpringState mSpringForce = SpringState.DEFAULT;

    /**
     * Test if an object is at rest.
     */
    public final boolean isAtRest() {
        // Settled means a speed of at most 0.005 and either a value within 0.005 of the end or a
        // zero velocity field on the spring force. For example, velocity 0.003 at value 0.998 with
        // end 1.0 is at rest. DEFAULT stores 230.2 in velocity, so with DEFAULT only the distance
        // test can pass.
        return Math.abs(mMassState.velocity) <= 0.005 &&
                (Math.abs(mEndPosition - mMassState.value) <= 0.005
                        || mSpringForce.velocity == 0.0);
    }

}
