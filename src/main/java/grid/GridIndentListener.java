package grid;

/** Listener that a grid container takes for changes of its indent. */
public interface GridIndentListener {
}
