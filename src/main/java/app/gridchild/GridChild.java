package app.gridchild;

/**
 * A child's place in the grid (CyroTiaProvider's kind 7 is one); a grid operation only records
 * whether one is set.
 */
public class GridChild {
}
