package spring;

/**
 * Mutable value and velocity pair. DEFAULT is one shared instance, so writing its fields affects
 * every user.
 */
public final class SpringState {

    public static final SpringState DEFAULT = new SpringState(230.2, 22.0);

    public SpringState(double stiffness, double damping) {
        this.velocity = stiffness;
        this.value = damping;

    }

    public SpringState() {
    }

    /**
     * Value of the position of the animating object.
     */
    public double value;

    /**
     * Velocity of the animating object.
     */
    public double velocity;
}
