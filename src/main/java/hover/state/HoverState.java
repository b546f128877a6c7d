package hover.state;

/**
 * What a hover pointer is over: nothing, a hover target, or a hover region.
 */
public enum HoverState {
    NONE,
    TARGET,
    REGION
}
