/*
 * Aspect choices passed to the custom effect by ordinal, so reordering constants changes the
 * values sent.
 */
package app.effect;

public enum AspectMode {
    AspectModeOrg,
    AspectMode16x9,
    AspectMode9x16
}
