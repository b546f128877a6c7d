package gridspec;

/** The column grid a layout is laid out on. */
public class GridSpec {
}
