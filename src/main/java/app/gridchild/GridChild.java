package app.gridchild;

/**
 * A child's place in the grid; a grid operation only records whether one is set.
 */
public final class GridChild {
}
