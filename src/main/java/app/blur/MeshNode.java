/*
 * Draws a triangle mesh from the vertices, texture coordinates, colours and indices arrays with
 * the node's paint. Nothing is drawn while vertices is null.
 */
package app.blur;

import android.graphics.Canvas;
import android.graphics.Paint;

public class MeshNode extends DrawNode {

    public float[] vertices;
    public float[] textureCoords;
    public int[] vertexColors;
    public short[] indices;
    public final Canvas.VertexMode vertexMode;

    public MeshNode(Paint paint) {
        super(paint);
        vertexMode = Canvas.VertexMode.TRIANGLES;
    }

    @Override
    public final String getNodeName() {
        return "drawMeshNode";
    }

    @Override
    public final void drawNode(Canvas canvas) {
        if (vertices != null) {
            // Canvas.drawVertices counts floats, two per vertex, so textureCoords and
            // vertexColors, when set, must cover the same number of vertices.
            int vertexCount = vertices.length;
            float[] verts = vertices;
            float[] textures = textureCoords;
            int[] colors = vertexColors;
            short[] indices = this.indices;
            // A null indices array gives an index count of 0, and the vertices are then drawn in
            // order as triangles.
            int indexCount = indices == null ? 0 : indices.length;
            Canvas.VertexMode mode = this.vertexMode;
            Paint paint = this.paint;
            canvas.drawVertices(mode, vertexCount, verts, 0, textures, 0, colors, 0, indices, 0, indexCount, paint);
        }
    }
}
