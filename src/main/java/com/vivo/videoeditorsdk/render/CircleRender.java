/*
 * Draws a single flat-colored circle or axis-aligned rectangle with a minimal OpenGL ES 2.0
 * program whose vertex shader multiplies positions by an identity matrix, so coordinates are given
 * directly in clip space. The setters store geometry and color in fields. setCenter switches to
 * the circle shape and setRect to the rectangle, so the last of the two called wins. Each onRender
 * call rebuilds the vertex buffer from the current fields, uploads the color with the layer's
 * color-effect alpha, and draws with the chosen primitive mode. The program is built in the
 * constructor, so it needs a current GL context there, and release deletes it.
 */
package com.vivo.videoeditorsdk.render;

import android.graphics.RectF;
import android.opengl.GLES20;

import com.vivo.videoeditorsdk.theme.ColorEffect;
import com.vivo.videoeditorsdk.utils.MatrixUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

class CircleRender extends RenderProgram {

    int muMVPMatrixHandle;
    int maPositionHandle;
    int muColorHandle;
    int nVertexShaderID;
    int nFragmentShaderID;

    private final String vertexShaderCode =
            "uniform mat4 uMVPMatrix;" +
                    "attribute vec4 vPosition;" +
                    "void main() {" +
                    "  gl_Position = uMVPMatrix * vPosition;" +
                    "}";
    private final String fragmentShaderCode =
            "precision mediump float;" +
                    "uniform vec4 vColor;" +
                    "void main() {" +
                    "  gl_FragColor = vColor;" +
                    "}";

    FloatBuffer mVertexBuffer;    // 顶点坐标数据缓冲
    int mProgram;
    // 默认用GL_TRIANGLE_FAN绘制
    int mDrawMode = GLES20.GL_TRIANGLE_FAN;
    /**
     * Selects the geometry built in initVertexData: 0 builds the circle and any other value the
     * rectangle from mRect; it starts at 0, so the circle is the default until setRect is called.
     */
    int mShapeType;// 形状类型（圆形：0，矩形：1）

    /**
     * Vertex count handed to glDrawArrays; initVertexData sets it to 361 for the circle or 6 for
     * the rectangle.
     */
    int vCount = 0;
    float nLineWidth = 10.0f;
    float nRadius = 360.0f;
    float nX = 0.0f;
    float nY = 0.0f;
    float nZ = 0.0f;
    /**
     * RGBA color sent to the shader; setColor fills the first three entries and onRender
     * overwrites the alpha on every draw.
     */
    float[] color = {1.0f, 1.0f, 1.0f, 1.0f};
    /**
     * Divisor applied only to circle x coordinates, stretching or squeezing the circle
     * horizontally; it must be nonzero.
     */
    float nRatio = 1.0f;
    RectF mRect;

    public CircleRender() {
        initShader();
    }

    /**
     * Compiles both shaders, links them and caches the attribute and uniform locations; if either
     * shader fails to compile it returns early, leaving mProgram and the handles at 0.
     */
    public void initShader() {
        nVertexShaderID = GlUtil.loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        if (nVertexShaderID == 0) {
            return;
        }

        nFragmentShaderID = GlUtil.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
        if (nFragmentShaderID == 0) {
            return;
        }

        mProgram = GlUtil.createProgram(nVertexShaderID, nFragmentShaderID);
        maPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
        muColorHandle = GLES20.glGetUniformLocation(mProgram, "vColor");
        muMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");

        GlUtil.checkGlError("alpha");

    }

    public void initVertexData() {
        float vertices[];
        if (mShapeType == 0) {
            // The loop steps one degree at a time from 0 to 360 inclusive, so the first and last
            // points coincide and the ring closes.
            vCount = 361;// 0到360度，每度一个点
            float angdegSpan = 360f / (vCount - 1);
            vertices = new float[vCount * 3];
            int i = 0;
            for (float ang = 0; Math.ceil(ang) <= 360; ang += angdegSpan) {
                // Angle 0 sits at (x, y + radius) and angles advance counterclockwise because x
                // uses -sin and y uses cos; e.g. radius 0.5, ratio 2, center 0, angle 90 gives x =
                // -0.5 / 2 = -0.25, y = 0.
                vertices[i++] = (float) (-nRadius * Math.sin(Math.toRadians(ang))) / nRatio + nX;
                vertices[i++] = (float) (nRadius * Math.cos(Math.toRadians(ang))) + nY;
                vertices[i++] = 0 + nZ;
            }
        } else {
            vCount = 6;
            vertices = new float[vCount * 3];
            // 以左上角为原点
            vertices[0] = mRect.left;
            vertices[1] = mRect.top;
            vertices[2] = 0;

            vertices[3] = mRect.right;
            vertices[4] = mRect.top;
            vertices[5] = 0;

            vertices[6] = mRect.right;
            vertices[7] = mRect.bottom;
            vertices[8] = 0;

            // 第二个
            vertices[9] = mRect.right;
            vertices[10] = mRect.bottom;
            vertices[11] = 0;

            vertices[12] = mRect.left;
            vertices[13] = mRect.bottom;
            vertices[14] = 0;

            vertices[15] = mRect.left;
            vertices[16] = mRect.top;
            vertices[17] = 0;
        }
        // Four bytes per float in native order as GL expects; the position is reset to 0 so
        // glVertexAttribPointer reads from the first vertex.
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        mVertexBuffer = vbb.asFloatBuffer();
        mVertexBuffer.put(vertices);
        mVertexBuffer.position(0);
    }

    @Override
    public void onRender(RenderParam param, RenderData data, RenderData blendData, LayerRender layer, int blendMode, int textureID) {
        ColorEffect effect = layer.getColorEffect();
        layer.getRenderMatrix();

        // Geometry and a new direct buffer are rebuilt on every draw, so setter changes since the
        // last frame take effect.
        initVertexData();

        GlUtil.checkGlError("initVertexData");

        GLES20.glUseProgram(mProgram);

        GlUtil.checkGlError("us program");

        // Identity matrix: no layer transform is applied, so vertex coordinates are used as
        // clip-space positions.
        float[] mvpMatrix = MatrixUtils.MatrixIdentify.clone();

        GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, mvpMatrix, 0);

        // 传入顶点坐标
        GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, 3 * 4, mVertexBuffer);

        // Only alpha comes from the layer's color effect; RGB keeps what setColor last stored,
        // white by default.
        color[3] = effect.getAlpha();
        GLES20.glEnableVertexAttribArray(maPositionHandle);

        GLES20.glUniform4fv(muColorHandle, 1, color, 0);

        GlUtil.checkGlError("assign data");

        GLES20.glLineWidth(nLineWidth);

        GLES20.glDrawArrays(mDrawMode, 0, vCount);  // 一共点数

        GLES20.glDisableVertexAttribArray(maPositionHandle);

        GlUtil.checkGlError("end");

    }

    @Override
    public void release() {
        // 释放着色器
        GLES20.glDeleteShader(nVertexShaderID);
        nVertexShaderID = 0;
        GLES20.glDeleteShader(nFragmentShaderID);
        nFragmentShaderID = 0;
        GLES20.glDeleteProgram(mProgram);
        mProgram = 0;
    }

    // 设置圆环中心
    public void setCenter(float x, float y, float z) {
        nX = x;
        nY = y;
        nZ = z;
        mShapeType = 0;// 类型为圆形
    }

    // 设置圆环颜色
    public void setColor(int color) {
        // Unpacks a 0xRRGGBB int and ignores bits above 23; e.g. 0xFF8000 gives red 1.0, green
        // 128/255 ≈ 0.502, blue 0.
        this.color[2] = (color & 0xFF) / 255.0f;
        this.color[1] = (color >> 8 & 0xFF) / 255.0f;
        this.color[0] = (color >> 16 & 0xFF) / 255.0f;
    }

    // 设置绘制类型
    public void setDrawMode(int drawMode) {
        mDrawMode = drawMode;
    }

    // 设置圆环宽度
    public void setLineWidth(float lineWidth) {
        nLineWidth = lineWidth;
    }

    // 设置圆环半径
    public void setRadius(float nRadius) {
        this.nRadius = nRadius;
    }

    // 设置横向缩放比例
    public void setRatio(float nRatio) {
        this.nRatio = nRatio;
    }

    // 以左上角为原点，设置位置
    public void setRect(float left, float top, float right, float bottom) {
        if (mRect == null) {
            mRect = new RectF();
        }
        mRect.set(left, top, right, bottom);
        mShapeType = 1;// 类型为矩形
    }
}
