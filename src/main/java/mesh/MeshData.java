package mesh;

/**
 * A triangle mesh laid along an outline: two vertices per outline point, one at each of two
 * distances along the point's normal, so the mesh is a band that follows the shape. Texture u
 * runs along the outline (0 to 1 by length), v across the band (0 at the first distance, 1 at
 * the second). length and extent are the outline's total length.
 */
public final class MeshData {
    /** x, y of each vertex. */
    public float[] vertices;
    /** u, v of each vertex. */
    public float[] textureCoords;
    /** The same array as textureCoords. */
    public float[] texCoords;
    /** Triangles, three vertex indices each. */
    public short[] indices;
    public float length;
    public float extent;

    /**
     * Builds the band from outline points given as x, y pairs. The normal points to the left of
     * the walking direction, or to the right when invert is set; closed joins the last point back
     * to the first.
     */
    public final void build(Float[] points, float firstDistance, float secondDistance, boolean invert, boolean closed) {
        int count = points.length / 2;
        if (count < 2) {
            vertices = null;
            textureCoords = null;
            texCoords = null;
            indices = null;
            length = 0.0f;
            extent = 0.0f;
            return;
        }
        float[] xs = new float[count];
        float[] ys = new float[count];
        for (int i = 0; i < count; i++) {
            xs[i] = points[2 * i];
            ys[i] = points[2 * i + 1];
        }
        // Cumulative length at each point.
        float[] along = new float[count];
        for (int i = 1; i < count; i++) {
            along[i] = along[i - 1] + (float) Math.hypot(xs[i] - xs[i - 1], ys[i] - ys[i - 1]);
        }
        float total = along[count - 1];
        if (closed) {
            total += (float) Math.hypot(xs[0] - xs[count - 1], ys[0] - ys[count - 1]);
        }
        float sign = invert ? -1.0f : 1.0f;
        int vertexCount = closed ? count + 1 : count;
        float[] vertexArray = new float[vertexCount * 4];
        float[] uvArray = new float[vertexCount * 4];
        for (int i = 0; i < count; i++) {
            int prev = i > 0 ? i - 1 : (closed ? count - 1 : 0);
            int next = i < count - 1 ? i + 1 : (closed ? 0 : count - 1);
            float dx = xs[next] - xs[prev];
            float dy = ys[next] - ys[prev];
            float norm = (float) Math.hypot(dx, dy);
            float nx = norm > 0.0f ? -dy / norm * sign : 0.0f;
            float ny = norm > 0.0f ? dx / norm * sign : 0.0f;
            vertexArray[4 * i] = xs[i] + nx * firstDistance;
            vertexArray[4 * i + 1] = ys[i] + ny * firstDistance;
            vertexArray[4 * i + 2] = xs[i] + nx * secondDistance;
            vertexArray[4 * i + 3] = ys[i] + ny * secondDistance;
            float u = total > 0.0f ? along[i] / total : 0.0f;
            uvArray[4 * i] = u;
            uvArray[4 * i + 1] = 0.0f;
            uvArray[4 * i + 2] = u;
            uvArray[4 * i + 3] = 1.0f;
        }
        if (closed) {
            // Repeat the first point's vertices at u = 1 so the closing segment ends the texture.
            System.arraycopy(vertexArray, 0, vertexArray, 4 * count, 4);
            uvArray[4 * count] = 1.0f;
            uvArray[4 * count + 2] = 1.0f;
            uvArray[4 * count + 3] = 1.0f;
        }
        int segments = closed ? count : count - 1;
        short[] indexArray = new short[segments * 6];
        for (int s = 0; s < segments; s++) {
            int a = 2 * s;
            int b = 2 * (s + 1);
            indexArray[6 * s] = (short) a;
            indexArray[6 * s + 1] = (short) (a + 1);
            indexArray[6 * s + 2] = (short) b;
            indexArray[6 * s + 3] = (short) b;
            indexArray[6 * s + 4] = (short) (a + 1);
            indexArray[6 * s + 5] = (short) (b + 1);
        }
        vertices = vertexArray;
        textureCoords = uvArray;
        texCoords = uvArray;
        indices = indexArray;
        length = total;
        extent = total;
    }
}
