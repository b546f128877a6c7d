/*
 * Holds per-draw settings for a quad: an opacity, a surface ratio, a rectangle ratio, a
 * line-drawing flag and a vertex array of four floats per vertex (x, y, z and w fixed at 1).
 * Callers size the array with setVertexNumber and fill it with setVertexPosition, or use a
 * rectangle helper, which resizes to four vertices and writes them in a fixed order. The getters
 * then expose the array, its length, the byte stride and a FloatBuffer built from it.
 */
package com.vivo.videoeditorsdk.render;

import java.nio.FloatBuffer;

public class RenderParam {
    static final int COORDS_PER_VERTEX = 4;
    public float alpha = 1.0f;
    public float nSurfaceRatio;
    private float[] mVertexBuffer;
    private int nVertexNumber;
    /**
     * Bytes per vertex: four floats of four bytes each, matching the four-float layout
     * setVertexPosition writes.
     */
    private final int vertexStride = 4 * 4;

    private float nRectRatio = 0.0f;
    boolean isDrawLine = false;

    public RenderParam() {
    }

    /**
     * Only allocates room for four vertices; every coordinate stays 0 until a setter fills it.
     */
    public static RenderParam createRectParam() {
        RenderParam param = new RenderParam();
        param.setVertexNumber(4);
        return param;
    }

    public boolean getIsDrawLine() {
        return this.isDrawLine;
    }

    public float getRectRatio() {
        return this.nRectRatio;
    }

    public int getVertexCoords() {
        return 4;
    }

    public int getVertexNumber() {
        return this.nVertexNumber;
    }

    public float[] getVertexPosition() {
        return this.mVertexBuffer;
    }

    /**
     * Passes the current array to GlUtil.createFloatBuffer on each call, so call it after the
     * vertices are final.
     */
    public FloatBuffer getVertexPositionBuffer() {
        return GlUtil.createFloatBuffer(this.mVertexBuffer);
    }

    public int getVertexPositionBufferSize() {
        return this.mVertexBuffer.length;
    }

    public int getVertexStride() {
        return this.vertexStride;
    }

    /**
     * True only when alpha is exactly 1.0; any other value, such as 0.999, counts as not simple.
     */
    public boolean isSimpleMode() {
        return this.alpha == 1.0f;
    }

    public void setDrawLine(boolean isDrawLine) {
        this.isDrawLine = isDrawLine;
    }

    /**
     * Writes a quad centred on the origin, upper row first: (-w, h), (w, h), (-w, -h), (w, -h);
     * halfWidth 1 and halfHeight 1 give the full -1..1 range.
     */
    public void setFullScreenRectangleVertex(float halfWidth, float halfHeight) {
        setVertexNumber(4);
        setVertexPosition(-halfWidth, halfHeight, 0.0f, 0);
        setVertexPosition(halfWidth, halfHeight, 0.0f, 1);
        setVertexPosition(-halfWidth, -halfHeight, 0.0f, 2);
        setVertexPosition(halfWidth, -halfHeight, 0.0f, 3);
    }

    public void setParallelogramBounds(float l1, float l2, float l3, float l4, float t, float b) {
        setVertexNumber(4);
        setVertexPosition(l1, t, 0.0f, 0);
        setVertexPosition(l2, t, 0.0f, 1);
        setVertexPosition(l3, b, 0.0f, 2);
        setVertexPosition(l4, b, 0.0f, 3);
    }

    public void setRectRatio(float nRectRatio) {
        this.nRectRatio = nRectRatio;
    }

    public void setRectangleBounds(float l, float t, float r, float b) {
        setVertexNumber(4);
        setVertexPosition(l, t, 0.0f, 0);
        setVertexPosition(r, t, 0.0f, 1);
        setVertexPosition(l, b, 0.0f, 2);
        setVertexPosition(r, b, 0.0f, 3);
    }

    /**
     * Same corners as setFullScreenRectangleVertex but with the negative-y row written first, so
     * the two rows are swapped.
     */
    public void setRectangleLottie(float halfWidth, float halfHeight) {
        setVertexNumber(4);
        setVertexPosition(-halfWidth, -halfHeight, 0.0f, 0);
        setVertexPosition(halfWidth, -halfHeight, 0.0f, 1);
        setVertexPosition(-halfWidth, halfHeight, 0.0f, 2);
        setVertexPosition(halfWidth, halfHeight, 0.0f, 3);
    }

    /**
     * Replaces the array with a new zeroed one of vertexNumber * 4 floats, dropping any earlier
     * positions; 4 vertices give 16 floats.
     */
    public void setVertexNumber(int vertexNumber) {
        this.nVertexNumber = vertexNumber;
        this.mVertexBuffer = new float[(this.nVertexNumber * 4)];
    }

    /**
     * Writes vertex positionIndex at offset positionIndex * 4 with w forced to 1; needs
     * setVertexNumber first, and an index at or past the vertex count throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setVertexPosition(float x, float y, float z, int positionIndex) {
        this.mVertexBuffer[(positionIndex * 4) + 0] = x;
        this.mVertexBuffer[(positionIndex * 4) + 1] = y;
        this.mVertexBuffer[(positionIndex * 4) + 2] = z;
        this.mVertexBuffer[(positionIndex * 4) + 3] = 1.0f;
    }

    @Override
    public RenderParam clone() {
        RenderParam param = new RenderParam();
        param.alpha = this.alpha;
        param.nSurfaceRatio = this.nSurfaceRatio;
        param.mVertexBuffer = (float[]) this.mVertexBuffer.clone();
        param.nVertexNumber = this.nVertexNumber;
        return param;
    }
}
