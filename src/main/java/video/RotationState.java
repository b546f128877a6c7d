package video;

/**
 * The rotation state that a scheduler in its matrix mode (mode 4, beside its two 4x4 matrices)
 * keeps as its callback. No caller reads a member of it, so it declares none.
 */
public final class RotationState {
}
