/*
 * Mutable set of shape drawing properties, such as shape kind, stroke, size, margins, transforms,
 * colors and gradient, tied to a fixed shapeKey. build2 checks that a shape kind was set and
 * returns a new ShapeBuilder copied from this one. Later scalar edits to this builder therefore do
 * not change the built result, but the arrays stay shared between the two.
 */
package app.shape;

public final class ShapeBuilder {
    public int shape;
    public float strokeWidth;
    public float width;
    public float height;
    public float marginTop;
    public float marginRight;
    public float marginBottom;
    public float elevation;
    public float translationX;
    public float translationY;
    public float padding;
    public int strokeStyle;
    public float strokeDashWidth;
    public boolean useGradient;
    public float[] radii;
    public float[] gradientPositions;
    public float scaleX;
    public final int shapeKey;
    public float pivotX;
    public float pivotY;
    public float scaleY;
    public float rotation;
    public float alpha;
    public float marginLeft;
    public int[] colors;

    /**
     * Stroke width and dash width start at -1 and stroke style at 0. shape stays 0, which build2
     * rejects until it is set.
     */
    public ShapeBuilder(int shapeKey) {
        this.strokeWidth = -1.0f;
        this.strokeStyle = 0;
        this.strokeDashWidth = -1.0f;
        this.useGradient = false;
        this.shapeKey = shapeKey;
    }

    /**
     * colors, radii and gradientPositions are copied by reference, so writing an element in one
     * builder's array shows in the other. Every scalar field, including marginLeft, is copied by
     * value.
     */
    public ShapeBuilder(ShapeBuilder shapeBuilder) {
        this.shapeKey = shapeBuilder.shapeKey;
        this.shape = shapeBuilder.shape;
        this.colors = shapeBuilder.colors;
        this.radii = shapeBuilder.radii;
        this.gradientPositions = shapeBuilder.gradientPositions;
        this.strokeWidth = shapeBuilder.strokeWidth;
        this.strokeStyle = shapeBuilder.strokeStyle;
        this.strokeDashWidth = shapeBuilder.strokeDashWidth;
        this.useGradient = shapeBuilder.useGradient;
        this.width = shapeBuilder.width;
        this.height = shapeBuilder.height;
        this.padding = shapeBuilder.padding;
        this.marginLeft = shapeBuilder.marginLeft;
        this.marginTop = shapeBuilder.marginTop;
        this.marginRight = shapeBuilder.marginRight;
        this.marginBottom = shapeBuilder.marginBottom;
        this.translationX = shapeBuilder.translationX;
        this.translationY = shapeBuilder.translationY;
        this.scaleX = shapeBuilder.scaleX;
        this.scaleY = shapeBuilder.scaleY;
        this.rotation = shapeBuilder.rotation;
        this.alpha = shapeBuilder.alpha;
        this.elevation = shapeBuilder.elevation;
        this.pivotX = shapeBuilder.pivotX;
        this.pivotY = shapeBuilder.pivotY;
    }

    /**
     * Throws IllegalStateException only when shape is 0; any nonzero value passes, because the
     * check does not test which shape kind was chosen.
     */
    public ShapeBuilder build2() {
        int shape = this.shape;
        if (shape == 0) {
            throw new IllegalStateException("Must call shapeRoundRect(), shapeCircle() or shapeOval() before build()");
        }
        return new ShapeBuilder(this);
    }
}
