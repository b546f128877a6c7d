package app.shape2;

import mesh.MeshData;

/**
 * Holds mesh data together with its scale, offset and filled flag.
 */
public final class ShapeDescriptor {

    public final MeshData shape;
    public final float scale;
    public final float offset;
    public final boolean filled;

    public ShapeDescriptor(MeshData shape, float scale, float offset, boolean filled) {
        this.shape = shape;
        this.scale = scale;
        this.offset = offset;
        this.filled = filled;
    }

}
