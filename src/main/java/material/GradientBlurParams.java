package material;

/**
 * Parameters of a gradient blur laid over a blur layout.
 */
public final class GradientBlurParams {
}
