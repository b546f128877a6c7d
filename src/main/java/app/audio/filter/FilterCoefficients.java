/*
 * Holds a filter mode together with a two-dimensional coefficient table and a weight array.
 */
package app.audio.filter;

public final class FilterCoefficients {
    public final float[][] coefficients;
    public final int mode;
    public final float[] weights;

    public FilterCoefficients(int mode, float[][] coefficients, float[] weights) {
        this.mode = mode;
        this.coefficients = coefficients;
        this.weights = weights;
    }

    /**
     * Copies only the three references, so both objects share the same arrays, and a change to an
     * element shows through either one.
     */
    public FilterCoefficients(FilterCoefficients filterCoefficients) {
        this.mode = filterCoefficients.mode;
        this.coefficients = filterCoefficients.coefficients;
        this.weights = filterCoefficients.weights;
    }
}
