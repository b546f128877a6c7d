package spring.config;

/**
 * A spring's settings. Mode 0 uses tension as the stiffness and friction as the damping; any
 * other mode uses ratioStiffness with dampingRatio (damping = ratio * 2 * sqrt(stiffness)).
 */
public class SpringConfig2 {
    public double tension;
    public double friction;
    public int mode;
    public double ratioStiffness;
    public double dampingRatio;

    public SpringConfig2(double tension, double friction) {
        this.tension = tension;
        this.friction = friction;
    }
}
