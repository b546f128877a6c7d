/*
 * Two horizontal directions, LEFT and RIGHT, with no behavior of their own.
 */
package app.barchart;

public enum Direction {
    LEFT,
    RIGHT
}
