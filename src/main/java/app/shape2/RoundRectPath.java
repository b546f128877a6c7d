/*
 * Precomputes the geometry of a rounded rectangle centred on (originX, originY): the lengths of
 * eight outline segments, their total perimeter and the centres of the four corner arcs, for
 * callers that walk the outline by arc length.
 */
package app.shape2;

public final class RoundRectPath {
    public final float[][] corners;
    public final float cornerRadius;
    public final double[] segmentLengths;
    public final float originY;
    public final float originX;
    public final float height;
    public final float width;
    public final double rotation;
    public final float phase;
    public double perimeter;

    public RoundRectPath(float originX, float originY, float cornerRadius, float width, float height, double rotation, float phase) {
        this.segmentLengths = new double[8];
        this.corners = new float[4][2];
        this.originX = originX;
        this.originY = originY;
        this.cornerRadius = cornerRadius;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.phase = phase;

        this.perimeter = 0.0;
        // Even indices are quarter arcs of length r·π/2, indices 1 and 5 are edges of width − 2r,
        // and 3 and 7 are edges of height − 2r. For width 100, height 60 and r 10, each arc is
        // about 15.71, and the perimeter is 62.83 + 160 + 80 = 302.83.
        for (int idx = 0; idx < this.segmentLengths.length; ++idx) {
            if (idx % 2 == 0) {
                this.segmentLengths[idx] = this.cornerRadius * Math.PI / 2.0;
            } else if (idx != 1 && idx != 5) {
                this.segmentLengths[idx] = this.height - this.cornerRadius * 2f;
            } else {
                this.segmentLengths[idx] = this.width - this.cornerRadius * 2f;
            }
            this.perimeter += this.segmentLengths[idx];
        }

        // Each corner centre is inset by the radius: 0 is at minimum x and y, 1 at maximum x and
        // minimum y, 2 at maximum x and y, and 3 at minimum x and maximum y.
        this.corners[0][0] = this.originX - this.width / 2.0f + this.cornerRadius;
        this.corners[0][1] = this.originY - this.height / 2.0f + this.cornerRadius;
        this.corners[1][0] = this.width / 2.0f + this.originX - this.cornerRadius;
        this.corners[1][1] = this.corners[0][1];
        this.corners[2][0] = this.corners[1][0];
        this.corners[2][1] = this.height / 2.0f + this.originY - this.cornerRadius;
        this.corners[3][0] = this.corners[0][0];
        this.corners[3][1] = this.corners[2][1];
    }

    /**
     * Writes the linear blend into output[0] and output[1]; fraction 0 yields the start point and
     * 1 yields the end point.
     */
    public static void lerpPoint(float startX, float startY, float endX, float endY, float fraction, float[] output) {

        float inverse = 1f - fraction;

        output[0] = inverse * startX + fraction * endX;
        output[1] = inverse * startY + fraction * endY;
    }

}
