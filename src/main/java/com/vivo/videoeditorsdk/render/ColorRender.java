/*
 * Draws a layer's geometry with per-vertex colors through an OpenGL ES 3.0 program, feeding its
 * fragment shader brightness, contrast, saturation and blend-mode uniforms, a base texture and,
 * optionally, a 3D lookup table. The constructor compiles the shaders, caches their locations and
 * loads the SDR-to-HDR LUT data, while the LUT texture itself is created lazily on the first
 * render with the LUT enabled. Each onRender binds the LUT to texture unit 1 and the base texture
 * to unit 0, derives base-texture coordinates from the vertices' screen positions, and draws a
 * triangle strip or lines. release deletes the LUT texture, shaders and program.
 */
package com.vivo.videoeditorsdk.render;

import android.opengl.GLES20;
import android.opengl.GLES30;

import com.vivo.videoeditorsdk.theme.ColorEffect;
import com.vivo.videoeditorsdk.utils.CubeLutBuffer;
import com.vivo.videoeditorsdk.utils.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Renderer color effect.
 */
class ColorRender extends RenderProgram {
    /**
     * Raw LUT data and its edge length from CubeLutBuffer; they stay null and 0 when no LUT is
     * found, and then no LUT texture is ever created.
     */
    ByteBuffer mRgbBuffer;
    int mLutSize;

    String TAG = "ColorRender";

    private String fragmentShaderCode;

    private final String vertexShaderCode =
            "#version 300 es\n" +
                    "uniform mat4 uMVPMatrix;\n" +
                    "in vec4 aPosition;\n" +
                    "in vec4 aColor;\n" +
                    "in vec4 aBlendBaseTextureCoord;\n" +
                    "out vec4 vfragColor;\n" +
                    "out vec2 vPosition;\n" +
                    "out vec2 vBaseTextureCoord;\n" +
                    "void main() {\n" +
                    "    gl_Position = uMVPMatrix * aPosition;\n" +
                    "    vfragColor = aColor;\n" +
                    "    vPosition = gl_Position.xy;\n" +
                    "    vBaseTextureCoord = aBlendBaseTextureCoord.xy;\n" +
                    "}";

    static final int COORDS_PER_VERTEX = 3;

    private int nProgram;
    private int nVertexShaderID;
    private int nFragmentShaderID;
    private int nPositionHandle;
    private int nColorHandle;
    private int nMVPMatrixHandle;
    private int nAlpahHandle;

    int nBlendModeHandle;
    int nBrightnessHandle;
    int nSaturationHandle;
    int nContrastHandle;
    int u3DLutSizeHandle;
    private int u3DLutSamplerLocation;
    int nBlendBaseTextureHandle;
    int nBlendBaseTextureCoordHandle;
    /**
     * GL name of the 3D LUT texture: 0 until generated in onRender and -1 after release, so any
     * value at or below 0 means none exists.
     */
    int mLutTexture;
    int enable3DLutHandle;
    /**
     * Decides whether onRender creates the LUT texture and is also sent to the shader as
     * ENABLE_USE_3D_LUT on every draw.
     */
    boolean is3DLutEnable = false;

    public ColorRender(boolean isLutEnable) {
        is3DLutEnable = isLutEnable;
        fragmentShaderCode = GLSLCodeBuilderV3.getColorFragmentCode();
        loadProgram(vertexShaderCode, fragmentShaderCode);
        // The LUT data is loaded even when the LUT is disabled; only texture creation in onRender
        // depends on is3DLutEnable.
        CubeLutBuffer cubeLutBuffer = CubeLutBuffer.getCubeLut("LUT_SDR_TO_HDR", true);
        Logger.d(TAG, "ColorRender: isHdr " + is3DLutEnable);
        if (cubeLutBuffer != null) {
            mRgbBuffer = cubeLutBuffer.rgbBuffer;
            mLutSize = cubeLutBuffer.size;
        }
    }

    /**
     * Compiles, links and looks up each attribute and uniform by name; on a compile failure it
     * returns early with nProgram at 0. A uniform name absent from the shader yields location -1,
     * and GL ignores glUniform calls on -1.
     */
    public void loadProgram(String vertexShaderCode, String fragment) {
        nVertexShaderID = GlUtil.loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        if (nVertexShaderID == 0) {
            return;
        }

        nFragmentShaderID = GlUtil.loadShader(GLES20.GL_FRAGMENT_SHADER, fragment);
        if (nFragmentShaderID == 0) {
            return;
        }

        nProgram = GlUtil.createProgram(nVertexShaderID, nFragmentShaderID);
        GlUtil.checkGlError("createprogram");
        nPositionHandle = GLES20.glGetAttribLocation(nProgram, "aPosition");
        GlUtil.checkLocation(nPositionHandle, "aPosition");
        nColorHandle = GLES20.glGetAttribLocation(nProgram, "aColor");
        GlUtil.checkLocation(nColorHandle, "aColor");

        nMVPMatrixHandle = GLES20.glGetUniformLocation(nProgram, "uMVPMatrix");
        GlUtil.checkGlError("uMVPMatrix");

        nAlpahHandle = GLES20.glGetUniformLocation(nProgram, "alpha");
        GlUtil.checkGlError("alpha");

        nContrastHandle = GLES20.glGetUniformLocation(nProgram, "contrast");
        GlUtil.checkGlError("contrast");

        nBrightnessHandle = GLES20.glGetUniformLocation(nProgram, "brightness");
        GlUtil.checkGlError("brightness");

        nSaturationHandle = GLES20.glGetUniformLocation(nProgram, "saturation");
        GlUtil.checkGlError("saturation");

        nBlendModeHandle = GLES20.glGetUniformLocation(nProgram, "blendMode");
        GlUtil.checkGlError("blendMode");

        nBlendBaseTextureHandle = GLES20.glGetUniformLocation(nProgram, "sBlendBaseTexture");
        GlUtil.checkGlError("sBlendBaseTexture");

        nBlendBaseTextureCoordHandle = GLES20.glGetAttribLocation(nProgram, "aBlendBaseTextureCoord");
        GlUtil.checkGlError("aTestTextureCoord");

        u3DLutSamplerLocation = GLES20.glGetUniformLocation(nProgram, "lut3dtex");
        GlUtil.checkGlError("lut3dtex");

        u3DLutSizeHandle = GLES20.glGetUniformLocation(nProgram, "LUT_SIZE");
        GlUtil.checkGlError("LUT_SIZE");

        enable3DLutHandle = GLES20.glGetUniformLocation(nProgram, "ENABLE_USE_3D_LUT");
        GlUtil.checkGlError("ENABLE_USE_3D_LUT");
    }

    @Override
    public void onRender(RenderParam param, RenderData data, RenderData blendData, LayerRender layer, int blendMode, int textureID) {
        ColorEffect effect = layer.getColorEffect();
        RenderMatrix matrix = layer.getRenderMatrix();

        GLES20.glUseProgram(nProgram);

        GlUtil.checkGlError("use program");

        GLES20.glEnableVertexAttribArray(nPositionHandle);

        GLES20.glVertexAttribPointer(nPositionHandle, param.getVertexCoords(),
                GLES20.GL_FLOAT, false,
                param.getVertexStride(), param.getVertexPositionBuffer());

        // Unit 1 holds the LUT so it does not collide with the base texture bound to unit 0
        // further down; the sampler uniform is set to 1 to match.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GlUtil.checkGlError("glActiveTexture: GL_TEXTURE1  ");
        if (is3DLutEnable) {
            // Created once and reused while valid; with the LUT disabled or no data, mLutTexture
            // stays 0 and binding 0 below leaves no 3D texture on unit 1.
            if (mLutTexture <= 0) {
                if (mRgbBuffer != null) {
                    mLutTexture = GlUtil.generate3DLutTextureID(mRgbBuffer, mLutSize);
                }
            }
        }

        GLES30.glBindTexture(GLES30.GL_TEXTURE_3D, mLutTexture);
        GlUtil.checkGlError("glBindTexture: mLutTexture  ");
        GLES20.glUniform1i(u3DLutSamplerLocation, 1);
        GlUtil.checkGlError("glUniform1i: u3DLutSamplerLocation: ");
        // Sent as a float; it is 0 when no LUT data was loaded.
        GLES20.glUniform1f(u3DLutSizeHandle, mLutSize);
        GlUtil.checkGlError("glUniform1f: u3DLutSizeHandle: ");
        GLES20.glUniform1i(enable3DLutHandle, is3DLutEnable ? 1 : 0);
        GlUtil.checkGlError("glUniform1f: enable3DLutHandle: ");

        // Overall opacity multiplies the render parameter's alpha by the layer effect's, e.g. 0.5
        // × 0.8 = 0.4.
        GLES20.glUniform1f(nAlpahHandle, param.alpha * effect.getAlpha());

        float[] mvpMatrix = matrix.getFinalMatrix();

        GLES20.glUniformMatrix4fv(nMVPMatrixHandle, 1, false, mvpMatrix, 0);

        GlUtil.checkGlError("glUniformMatrix4fv");

        // Two texture coordinates per vertex; positionCoord holds four floats per vertex, of which
        // only x and y are read.
        float[] textureCoord = new float[param.getVertexNumber() * 2];
        float[] positionCoord = layer.getVertexPositionsOnScreen(param, matrix.getFinalMatrix().clone());

        // 由屏幕坐标换算底图纹理坐标
        for (int i = 0; i < param.getVertexNumber(); ++i) {
            // Maps clip-space x and y from [-1, 1] to texture space [0, 1]: x = -1 gives 0 and x =
            // 0.5 gives 0.75; the y formula reduces to (1 + y) / 2, so y = 1 gives 1 and y = -1
            // gives 0. Each vertex thus samples the base texture at the screen spot where it
            // lands.
            textureCoord[i * 2] = (positionCoord[i * 4] + 1.0f) / 2.0f;
            textureCoord[i * 2 + 1] = 1.0f - (1.0f - positionCoord[i * 4 + 1]) / 2.0f;
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "base texture coord " + textureCoord[i * 2] + "x" + textureCoord[i * 2 + 1] + " baseTexture " + textureID + " blendMode " + blendMode);
            }
        }

        // Direct native-order buffer as GL requires; its position is reset to 0 so reading starts
        // at the first vertex.
        ByteBuffer cbb = ByteBuffer.allocateDirect(positionCoord.length * 4);
        cbb.order(ByteOrder.nativeOrder());
        FloatBuffer textureBuffer = cbb.asFloatBuffer();
        textureBuffer.put(textureCoord);
        textureBuffer.position(0);

        GLES20.glEnableVertexAttribArray(nColorHandle);

        // Per-vertex RGBA from the render data: four floats with a 16-byte stride.
        GLES20.glVertexAttribPointer(nColorHandle, 4,
                GLES20.GL_FLOAT, false, 16,
                data.getColorBuffer());

        GlUtil.checkGlError("set vertex");

        GLES20.glUniform1f(nBrightnessHandle, effect.getBirghtNess());
        GLES20.glUniform1f(nContrastHandle, effect.getContrast());
        GLES20.glUniform1f(nSaturationHandle, effect.getSaturation());

        GlUtil.checkGlError("set color effect");


        // The base texture for blending goes on unit 0, and its sampler uniform is set to 0 to
        // match.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);
        GLES20.glUniform1i(nBlendBaseTextureHandle, 0);
        GLES20.glUniform1i(nBlendModeHandle, blendMode);

        GLES20.glVertexAttribPointer(nBlendBaseTextureCoordHandle, 2, GLES20.GL_FLOAT, false,
                8, textureBuffer);
        GLES20.glEnableVertexAttribArray(nBlendBaseTextureCoordHandle);

        // The vertex count comes from param, so the position, color and texture-coordinate arrays
        // must each hold at least that many vertices.
        GLES20.glDrawArrays(param.getIsDrawLine() ? GLES20.GL_LINES : GLES20.GL_TRIANGLE_STRIP, 0, param.getVertexNumber());

        GlUtil.checkGlError("draw array");

        // Enabled attribute arrays are global GL state, so they are switched off after drawing to
        // keep later programs from reading these pointers.
        GLES20.glDisableVertexAttribArray(nPositionHandle);
        GLES20.glDisableVertexAttribArray(nColorHandle);
        GLES20.glDisableVertexAttribArray(nBlendBaseTextureCoordHandle);

    }

    @Override
    public void release() {
        // Deletes the LUT texture only if one was created; -1 then marks it gone.
        if (mLutTexture > 0) {
            removeTexutre(mLutTexture);
            mLutTexture = -1;
        }
        // 释放着色器
        GLES20.glDeleteShader(nVertexShaderID);
        nVertexShaderID = 0;
        GLES20.glDeleteShader(nFragmentShaderID);
        nFragmentShaderID = 0;
        GLES20.glDeleteProgram(nProgram);
        nProgram = 0;
    }

    /**
     * Deletes a single GL texture name and logs it.
     */
    public void removeTexutre(int texture) {
        Logger.d(TAG, "removeTexutre " + texture);
        int[] textures = new int[]{texture};
        GLES20.glDeleteTextures(1, textures, 0);
    }
}
