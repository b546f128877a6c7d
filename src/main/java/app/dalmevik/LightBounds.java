/*
 * Holds the light center computed by LightRenderer.updateCenter and the method that produced it.
 */
package app.dalmevik;

public final class LightBounds {
    public final float[] center=new float[2];
    public float centerX=0.0F;
    public float centerY=0.0F;
    public String method="none"; // center calculation method: none/single_touch/centroid/single_projection/multi_projection
}
