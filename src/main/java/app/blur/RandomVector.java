/*
 * Returns a new four-element point whose first three components are each drawn uniformly from
 * [min, min + range). The fourth is always minW, because its range is zero.
 */
package app.blur;

public final class RandomVector {
    public float minX, rangeX;
    public float minY, rangeY;
    public float minZ, rangeZ;
    public float minW;

    public final float[] randomPoint() {
        return new float[]{
                minX + (float) Math.random() * rangeX,
                minY + (float) Math.random() * rangeY,
                minZ + (float) Math.random() * rangeZ,
                minW + (float) Math.random() * 0
        };
    }
}
