/*
 * Collects screen-space bounding boxes instead of drawing anything. Every draw call except
 * drawTexture is an empty override. drawTexture projects the texture's vertices through the
 * current render matrix and stores the resulting rectangle, keyed by its RenderData. The stored
 * map is read back whole through getTextureRectangle, or merged into one enclosing rectangle
 * through getAllItemRect. Because rectangles are keyed by RenderData, drawing the same data twice
 * keeps only the last rectangle, and nothing in this class ever empties the map.
 */
package com.vivo.videoeditorsdk.render;

import android.graphics.RectF;
import android.opengl.Matrix;

import com.vivo.videoeditorsdk.utils.Logger;

import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

public class FakeLayerRender extends LayerRender {
    String  TAG =  "FakeLayerRender";

    /**
     * Filled only by drawTexture. It is a HashMap, so the iteration order in getAllItemRect is
     * unspecified, which does not matter for a min/max merge.
     */
    Map<RenderData, RectF>  mTextureRectangleList;

    public FakeLayerRender () {
        super();
        mTextureRectangleList =  new HashMap<RenderData, RectF>();
    }

    @Override
    public void drawCircle(float x, float y, float radius, float lineWidth, int backgroundcolor) {

    }

    @Override
    public void drawColor(RenderParam param, RenderData renderData) {

    }

    @Override
    public void drawTexture(RenderParam param, RenderData renderData, RenderData maskData) {
        Logger.v(TAG, "drawTexture");
        // The rectangle reflects whatever state the inherited mRenderMatrix holds at the moment of
        // this call, not at any later point.
        RectF rectangle = getRectangleVector(param, renderData, mRenderMatrix);
        mTextureRectangleList.put(renderData, rectangle);
    }

    @Override
    public void renderFrameBegain() {

    }

    @Override
    public void stencilEnd(boolean innerMask) {

    }

    @Override
    public void startRenderThread() {

    }

    @Override
    public void useStencil() {

    }

    @Override
    public void drawStencilStart() {

    }

    @Override
    public void drawStencilEnd() {

    }

    /**
     * Returns the union of all stored rectangles, with top taken as the largest y and bottom as
     * the smallest, matching the convention of getRectangleVector; with no entries it returns a
     * new RectF of all zeros.
     */
    public RectF getAllItemRect() {
        RectF rectangle = null;

        for (Map.Entry<RenderData, RectF> item :  mTextureRectangleList.entrySet()) {
            RectF value = item.getValue();
            if (rectangle == null) {
                // The first entry seeds the union with a copy, so the merges below never modify a
                // rectangle stored in the map.
                rectangle = new RectF(value);
            }

            if (value.left < rectangle.left) {
                rectangle.left = value.left;
            }

            if (value.right > rectangle.right) {
                rectangle.right = value.right;
            }

            if (value.top > rectangle.top) {
                rectangle.top = value.top;
            }

            if (value.bottom < rectangle.bottom) {
                rectangle.bottom = value.bottom;
            }
        }

        if (rectangle == null) {
            rectangle =  new RectF();
        }
        return rectangle;
    }

    /**
     * Multiplies each vertex of param's position buffer by the final matrix, divides by w, and
     * keeps the min and max of x and y. Here top holds the largest y and bottom the smallest, so
     * top >= bottom, the reverse of the usual RectF screen convention.
     */
    public RectF getRectangleVector(RenderParam param, RenderData renderData, RenderMatrix matrix) {
        RectF rectangle = new RectF();

        int nVertexCount = param.getVertexNumber();
        Logger.v(TAG, " getRectangleVector");
        // Each vertex is read as four floats (x, y, z, w), which is the layout Matrix.multiplyMV
        // consumes at offset j.
        float[] vertex = new float[4 * nVertexCount];
        float[] dst = new float[4 * nVertexCount];

        float[] m = matrix.getFinalMatrix();

        FloatBuffer vertexBuffer = param.getVertexPositionBuffer();
        // This relative bulk get advances the buffer's position by 4 * nVertexCount floats, so a
        // later read of the same buffer starts after these vertices unless it is rewound.
        vertexBuffer.get(vertex, 0, 4 * nVertexCount);

        int j = 0;

        for (int i = 0; i < nVertexCount; i++) {
            j = i * 4;
            Matrix.multiplyMV(dst, j, m, 0, vertex, j);
            // Perspective divide: for example, a product of (2, 1, 0, 2) becomes (1, 0.5, 0) with
            // w left at 2; a w of zero yields infinity or NaN.
            dst[j] /= dst[j + 3];
            dst[j + 1] /= dst[j + 3];
            dst[j + 2] /= dst[j + 3];
            Logger.v(TAG, "Vertext " + i + " dst x " + dst[j] + " y " + dst[j + 1] + " z " + dst[j + 2]
                    + " w " + dst[j + 3]);
            // The first vertex seeds all four edges. After that an else-if is enough, because a
            // value that lowers one edge cannot also raise the opposite one.
            if (i == 0) {
                rectangle.left = dst[j];
                rectangle.right = dst[j];

                rectangle.bottom = dst[j + 1];
                rectangle.top = dst[j + 1];
            } else {
                if (dst[j] < rectangle.left) {
                    rectangle.left = dst[j];
                } else if (dst[j] > rectangle.right) {
                    rectangle.right = dst[j];
                }

                if (dst[j + 1] < rectangle.bottom) {
                    rectangle.bottom = dst[j + 1];
                } else if (dst[j + 1] > rectangle.top) {
                    rectangle.top = dst[j + 1];
                }
            }
            Logger.v(TAG, "rectangle left " + rectangle.left + " right " + rectangle.right + " top "
                    + rectangle.top + " bottom " + rectangle.bottom);
        }

        return rectangle;
    }

    public Map<RenderData, RectF> getTextureRectangle() {
        return mTextureRectangleList;
    }
}
