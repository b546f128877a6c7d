package app.shape2;

import mesh.MeshData;

/**
 * A cached mesh together with the width, height and invert flag it was built for.
 */
public final class ShapeDescriptor {

    public final MeshData shape;
    public final float width;
    public final float height;
    public final boolean inverted;

    public ShapeDescriptor(MeshData shape, float width, float height, boolean inverted) {
        this.shape = shape;
        this.width = width;
        this.height = height;
        this.inverted = inverted;
    }

}
