package effect;

/**
 * State of a light effect's strategy: its state (1 is idle), the step within that state, whether
 * a light is shown, and the renderer that drives it.
 */
public final class LightStrategy {
    public int state;
    public int step;
    public boolean lightActive;
    public boolean preTransition;
    /** The renderer this strategy belongs to. */
    public Object driver;

    public LightStrategy() {
    }

    public LightStrategy(byte unused, int kind) {
    }
}
