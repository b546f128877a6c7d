package layout;

/** The layout a grid spec is asked for. */
public class LayoutConfig {
}
