package spring;

/**
 * The spring settings under the name these callers use; see spring.config.SpringConfig2.
 */
public class SpringConfig2 extends spring.config.SpringConfig2 {

    public SpringConfig2(double tension, double friction) {
        super(tension, friction);
    }
}
