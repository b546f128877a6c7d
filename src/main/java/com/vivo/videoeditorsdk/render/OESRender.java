/*
 * Draws an external OES video texture as a full-screen quad with one GLES 3 shader program chosen
 * at construction: plain external sampling, a YUV-to-RGB shader with selectable matrix, range,
 * chroma swap and clamping, or a fixed 10-bit conversion. The constructor builds the quad buffers
 * and compiles the program, so it needs a current GL context. The setters and
 * calculateTexCoordScale only store values, which drawTexture uploads as uniforms on each draw.
 * The framebuffer overloads run that draw into a 2D texture attached to a temporary framebuffer,
 * then restore the previous binding. release deletes the shaders and program.
 */
package com.vivo.videoeditorsdk.render;

import common.LogHelper;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;

import androidx.preference.LogJoiner;

import com.vivo.videoeditorsdk.utils.Logger;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class OESRender {
    private final String TAG = "OESRender";
    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTexCoorBuffer;
    private int mProgram = 0;//自定义渲染管线程序id
    private int nVertexShaderID = 0;//顶点着色器id
    private int nFragmentShaderID = 0;//片元着色器id
    /**
     * Attribute and uniform locations looked up in initShader; they stay 0 if shader loading fails
     * before the lookups run.
     */
    private int maPositionHandle;
    private int maTexCoorHandle;
    private int nMainTextureHandle;
    private int nTextureTransformMatrixHandle;
    private int nTexCoordScaleHandle;
    private int vCount = 0;
    /**
     * Substituted for the texture transform when drawTexture is given null, so coordinates pass
     * through unchanged.
     */
    private float[] IdentityMatrix = new float[16];
    /**
     * Multipliers applied to texture coordinates after the transform; 1.0 samples the full texture
     * until calculateTexCoordScale changes them.
     */
    private float mTexCoordScaleX = 1.0f;
    private float mTexCoordScaleY = 1.0f;
    /**
     * Applies uTextureTransform to each texture coordinate, then multiplies the result by
     * uTexCoordScale; positions are passed through untransformed.
     */
    final String VERTEX_SHADER = "" +
        "#version 300 es\n" +
        "in vec4 a_position;\n" +
        "in vec4 a_texCoord;\n" +
        "uniform mat4 uTextureTransform;\n" +
        "uniform vec2 uTexCoordScale;\n" +
        "out highp vec2 v_v2TexCoord0;\n" +
        "void main()\n" +
        "{\n" +
        "    v_v2TexCoord0 = (uTextureTransform * a_texCoord).xy;\n" +
        "    v_v2TexCoord0 *= uTexCoordScale;\n" +
        "    gl_Position = a_position;\n" +
        "}\n";

    /**
     * Default fragment shader: it samples the external texture directly, so any colour conversion
     * is left to the sampler.
     */
    final String VIDEO_FRAGMENT_SHADER = "" +
        "#version 300 es\n" +
        "#extension GL_OES_EGL_image_external_essl3 : require\n" +
        "precision mediump float;\n" +
        "in highp vec2 v_v2TexCoord0;\n" +
        "layout(location = 0) out vec4 outColor;\n" +
        "uniform samplerExternalOES baseTexture;\n" +
        "void main() {\n" +
        "    outColor = texture(baseTexture, v_v2TexCoord0);\n" +
        "}\n";

    /**
     * Reads raw YUV through the Y2Y sampler. It optionally swaps U and V and centres both chroma
     * values on 0.5. When uRange is 0 it subtracts 16/255 from Y and uses a _L matrix, otherwise
     * an _F matrix; uColorStd 0 picks 601, any other value 709. Example with uRange 1: Y=0.5,
     * U=V=0.5 gives U=V=0, so rgb is (0.5, 0.5, 0.5).
     */
    final String VIDEO_FRAGMENT_SHADER_Y2YEXT = "" +
        "#version 300 es\n" +
        "#extension GL_OES_EGL_image_external_essl3 : require\n" +
        "#extension GL_EXT_YUV_target : require\n" +
        "precision mediump float;\n" +
        "in highp vec2 v_v2TexCoord0;\n" +
        "layout(location = 0) out vec4 outColor;\n" +
        "uniform __samplerExternal2DY2YEXT baseTexture;\n" +
        "uniform int uColorStd;\n" +
        "uniform int uRange;\n" +
        "uniform bool uSwapUV;\n" +
        "uniform bool uDoClamp;\n" +
        "const mat3 M_601_L = mat3(\n" +
        " 1.164, 1.164, 1.164,\n" +
        " 0.0, -0.392, 2.017,\n" +
        " 1.596, -0.813, 0.0\n" +
        ");\n" +
        "const mat3 M_709_L = mat3(\n" +
        " 1.164, 1.164, 1.164,\n" +
        " 0.0, -0.213, 2.112,\n" +
        " 1.793, -0.533, 0.0\n" +
        ");\n" +
        "const mat3 M_601_F = mat3(\n" +
        " 1.0, 1.0, 1.0,\n" +
        " 0.0, -0.344136, 1.772,\n" +
        " 1.402, -0.714136, 0.0\n" +
        ");\n" +
        "const mat3 M_709_F = mat3(\n" +
        " 1.0, 1.0, 1.0,\n" +
        " 0.0, -0.1873, 1.8556,\n" +
        " 1.5748, -0.4681, 0.0\n" +
        ");\n" +
        "\n" +
        "void main() {\n" +
        " vec3 yuv = texture(baseTexture, v_v2TexCoord0).rgb;\n" +
        " if (uSwapUV) {\n" +
        " yuv.yz = yuv.zy;\n" +
        " }\n" +
        "\n" +
        " float Y = yuv.x;\n" +
        " float U = yuv.y - 0.5;\n" +
        " float V = yuv.z - 0.5;\n" +
        "\n" +
        " if (uRange == 0) {\n" +
        " Y -= 16.0/255.0;\n" +
        " }\n" +
        "\n" +
        " mat3 M;\n" +
        " if (uRange == 0) {\n" +
        " M = (uColorStd == 0) ? M_601_L : M_709_L;\n" +
        " } else {\n" +
        " M = (uColorStd == 0) ? M_601_F : M_709_F;\n" +
        " }\n" +
        "\n" +
        " vec3 rgb = M * vec3(Y, U, V);\n" +
        " if (uDoClamp) {\n" +
        " rgb = clamp(rgb, 0.0, 1.0);\n" +
        " }\n" +
        " outColor = vec4(rgb, 1.0);\n" +
        "}\n";

    /**
     * Values and locations for the Y2Y shader's uniforms; locations are looked up and values
     * uploaded only when that shader was chosen.
     */
    private int uColorStd;
    private boolean uDoClamp;
    private int uRange;
    private boolean uSwapUV;
    private int uColorStdHandle;
    private int uRangeHandle;
    private int uSwapUVHandle;
    private int uDoClampHandle;

    /**
     * Both flags are fixed by the constructor and decide which shader was compiled and which
     * uniforms drawTexture sets.
     */
    private boolean mIsP010 = false;
    private boolean mUseY2YEXT = false;

    /**
     * Subtracts 0.0625 from Y and 0.5 from each chroma value, then applies one fixed matrix with
     * no clamping and no range or swap options.
     */
    final String VIDEO_P010_BT2020_LIMITED_FRAGMENT_SHADER =
        "#version 300 es\n"
            + "#extension GL_OES_EGL_image_external_essl3 : require\n"
            + "#extension GL_EXT_YUV_target : require\n"
            + "precision highp float;\n"
            + "in highp vec2 v_v2TexCoord0;\n"
            + "layout(location = 0) out vec4 outColor;\n"
            + "uniform __samplerExternal2DY2YEXT baseTexture;\n"
            + "mat3 limitedYuv2Rgb10bit = mat3(\n"
            + "    1.167808, 1.167808, 1.167808,\n"
            + "    0.0, -0.187877, 2.148072,\n"
            + "    1.683611, -0.652337,  0.0);\n"
            + "void main() {\n"
            + "    vec4 yuvColor = texture(baseTexture, v_v2TexCoord0);\n"
            + "    \n"
            + "    vec3 yuv = yuvColor.rgb;\n"
            + "    yuv.x = yuv.x - 0.0625;\n"
            + "    yuv.y = yuv.y - 0.5;\n"
            + "    yuv.z = yuv.z - 0.5;\n"
            + "    \n"
            + "    vec3 rgb = limitedYuv2Rgb10bit * yuv;\n"
            + "    outColor = vec4(rgb, 1.0);\n"
            + "}\n";

    final String VIDEO_P010_BT2020_FULL_FRAGMENT_SHADER =
        "#version 300 es\n"
            + "#extension GL_OES_EGL_image_external_essl3 : require\n"
            + "#extension GL_EXT_YUV_target : require\n"
            + "precision highp float;\n"
            + "in highp vec2 v_v2TexCoord0;\n"
            + "layout(location = 0) out vec4 outColor;\n"
            + "uniform __samplerExternal2DY2YEXT baseTexture;\n"
            + "mat3 bt2020FullYuv2Rgb10bit = mat3(\n"
            + "    1.0, 1.0, 1.0,\n"
            + "    0.0, -0.164553, 1.881400,\n"
            + "    1.474600, -0.571353, 0.0);\n"
            + "void main() {\n"
            + "    vec4 yuvColor = texture(baseTexture, v_v2TexCoord0);\n"
            + "    \n"
            + "    vec3 yuv = yuvColor.rgb;\n"
            + "    yuv.y = yuv.y - 0.5;\n"
            + "    yuv.z = yuv.z - 0.5;\n"
            + "    \n"
            + "    vec3 rgb = bt2020FullYuv2Rgb10bit * yuv;\n"
            + "    outColor = vec4(rgb, 1.0);\n"
            + "}\n";
    /**
     * The 10-bit flag takes priority: with both flags true the 10-bit shader is used and the Y2Y
     * uniforms are never touched.
     */
    public OESRender(boolean bIs10Bit, boolean bUseY2YEXT) {
        mIsP010 = bIs10Bit;
        mUseY2YEXT = bUseY2YEXT;
        Matrix.setIdentityM(IdentityMatrix, 0);
        initVertexData();
        String videoFragmentShader = VIDEO_FRAGMENT_SHADER;
        if (bIs10Bit) {
            // 10bit BT.2020 直接矩阵转换
            videoFragmentShader = VIDEO_P010_BT2020_LIMITED_FRAGMENT_SHADER;
        } else if (bUseY2YEXT){
            videoFragmentShader = VIDEO_FRAGMENT_SHADER_Y2YEXT;
        }
        initShader(VERTEX_SHADER, videoFragmentShader);
    }

    /**
     * Scale per axis is target divided by source, e.g. source 1920 and target 1280 give 0.6667. An
     * axis where either size is zero or negative keeps its previous scale.
     */
    public void calculateTexCoordScale(int nSrcWidth, int nSrcHeight,
                                        int nTargetWidth, int nTargetHeight) {
        if (nSrcWidth > 0 && nTargetWidth > 0) {
            mTexCoordScaleX = (float)nTargetWidth / nSrcWidth;
        }

        if (nSrcHeight > 0 && nTargetHeight > 0) {
            mTexCoordScaleY = (float)nTargetHeight / nSrcHeight;
        }
        Logger.i(TAG, String.format("calculateTexCoordScale Source: %dx%d, Target: %dx%d, Scale: %.4fx%.4f",
            nSrcWidth, nSrcHeight, nTargetWidth, nTargetHeight, mTexCoordScaleX, mTexCoordScaleY));
    }

    /**
     * Draws into whatever framebuffer and viewport are current. A context with mProgram built must
     * be current.
     */
    public void drawTexture(int baseTextureID, float[] textureTransform) {

        LogJoiner.x(baseTextureID, "drawTexture baseTextureID ", TAG);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

        // Uniforms below apply to the program in use, so this must come before the glUniform
        // calls.
        GLES20.glUseProgram(mProgram);
        // Strides are 12 bytes for three position floats and 8 bytes for two texture floats per
        // vertex, matching initVertexData.
        GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, 3 * 4, mVertexBuffer);
        GLES20.glVertexAttribPointer(maTexCoorHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, mTexCoorBuffer);
        GLES20.glUniformMatrix4fv(nTextureTransformMatrixHandle, 1, false,
                textureTransform == null ? IdentityMatrix : textureTransform, 0);
        GLES20.glUniform2f(nTexCoordScaleHandle, mTexCoordScaleX, mTexCoordScaleY);
        GLES20.glEnableVertexAttribArray(maPositionHandle);
        GLES20.glEnableVertexAttribArray(maTexCoorHandle);

        // The external texture is bound on unit 0, and the sampler uniform is set to 0 below to
        // match.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, baseTextureID);
        // Same condition as the location lookup in initShader, so these handles are only used when
        // they were fetched.
        if (!mIsP010 && mUseY2YEXT) {
            GLES20.glUniform1i(uColorStdHandle, uColorStd);
            GLES20.glUniform1i(uRangeHandle, uRange);
            GLES20.glUniform1i(uSwapUVHandle, uSwapUV ? 1 : 0);
            GLES20.glUniform1i(uDoClampHandle, uDoClamp ? 1 : 0);
        }
        GLES20.glUniform1i(nMainTextureHandle, 0);

        // Four vertices as a triangle strip form two triangles covering the whole viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vCount);
        // Attributes and the program are unbound after the draw so later GL code starts from a
        // neutral state.
        GLES20.glDisableVertexAttribArray(maTexCoorHandle);
        GLES20.glDisableVertexAttribArray(maPositionHandle);
        GLES20.glUseProgram(0);
    }

    /**
     * A zero shader id from GlUtil.loadShader stops setup early, leaving mProgram at 0 and the
     * handles unset.
     */
    public void initShader(String strVertexShader, String strFragmentShader) {
        nVertexShaderID = GlUtil.loadShader(GLES30.GL_VERTEX_SHADER, strVertexShader);
        if (nVertexShaderID == 0) {
            return;
        }
        nFragmentShaderID = GlUtil.loadShader(GLES30.GL_FRAGMENT_SHADER, strFragmentShader);
        if (nFragmentShaderID == 0) {
            return;
        }
        mProgram = GlUtil.createProgram(nVertexShaderID, nFragmentShaderID);
        maPositionHandle = GLES20.glGetAttribLocation(mProgram, "a_position");
        maTexCoorHandle = GLES20.glGetAttribLocation(mProgram, "a_texCoord");
        nMainTextureHandle = GLES20.glGetUniformLocation(mProgram, "baseTexture");
        nTextureTransformMatrixHandle =
                GLES20.glGetUniformLocation(mProgram, "uTextureTransform");
        nTexCoordScaleHandle = GLES20.glGetUniformLocation(mProgram, "uTexCoordScale");
        if (!mIsP010 && mUseY2YEXT) {
            uColorStdHandle = GLES20.glGetUniformLocation(mProgram, "uColorStd");
            uRangeHandle = GLES20.glGetUniformLocation(mProgram, "uRange");
            uSwapUVHandle = GLES20.glGetUniformLocation(mProgram, "uSwapUV");
            uDoClampHandle = GLES20.glGetUniformLocation(mProgram, "uDoClamp");
        }
    }

    /**
     * Positions are the four NDC corners of the viewport; texture coordinates map them to the 0..1
     * corners in the same order, so vCount is 12 / 3 = 4.
     */
    public void initVertexData() {
        float[] vetex = {
                -1f, -1f, 0f,
                1f, -1f, 0f,
                -1f, 1f, 0f,
                1f, 1f, 0f, };

        vCount = vetex.length / 3;
        // Four bytes per float; the position is reset to 0 afterwards so GL reads from the first
        // vertex.
        mVertexBuffer = LogJoiner.f(ByteBuffer.allocateDirect(vetex.length * 4));
        mVertexBuffer.put(vetex);
        ((Buffer) mVertexBuffer).position(0);

        float[] fFetchCoord = {
                0, 0,
                1, 0,
                0, 1,
                1, 1, };

        mTexCoorBuffer = LogJoiner.f(ByteBuffer.allocateDirect(fFetchCoord.length * 4));
        mTexCoorBuffer.put(fFetchCoord);
        ((Buffer) mTexCoorBuffer).position(0);
    }

    /**
     * Ids are reset to 0 after deletion; deleting shader id 0 is ignored by GL, and the program
     * check skips it.
     */
    public void release() {
        GLES20.glDeleteShader(nVertexShaderID);
        nVertexShaderID = 0;
        GLES20.glDeleteShader(nFragmentShaderID);
        nFragmentShaderID = 0;
        if (mProgram != 0) {
            StringBuilder builder = new StringBuilder("deleting program ");
            LogHelper.appendAndLog(mProgram, builder, TAG);
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }


    /**
     * Stored only; takes effect on the next drawTexture, and only for the Y2Y shader.
     */
    public void setuColorStd(int uColorStd) {
        this.uColorStd = uColorStd;
    }

    public void setuRange(int uRange) {
        this.uRange = uRange;
    }

    public void setuSwapUV(boolean uSwapUV) {
        this.uSwapUV = uSwapUV;
    }

    public void setuDoClamp(boolean uDoClamp) {
        this.uDoClamp = uDoClamp;
    }
    /**
     * Renders into the target texture with the viewport origin at 0,0.
     */
    public void drawTexture(int baseTextureID, float[] textureTransform, int
        textureID, int width, int height) {
        drawTexture(baseTextureID, textureTransform, textureID, 0, 0, width,
            height);
    }

    /**
     * Saves the current framebuffer binding so the finally block can restore it even if the draw
     * throws.
     */
    public void drawTexture(int baseTextureID, float[] textureTransform, int textureID, int x, int y, int width, int height) {
        // 获取当前framebuffer
        int[] nSavedFramebuffer = new int[] {0};
        GLES30.glGetIntegerv(GLES30.GL_FRAMEBUFFER_BINDING, nSavedFramebuffer, 0);

        try {
            int[] framebuffers = new int[1];
            // A temporary framebuffer with textureID as colour attachment 0 makes the draw write
            // into that 2D texture.
            GLES30.glGenFramebuffers(1, framebuffers, 0);
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebuffers[0]);
            GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, textureID, 0);

            GLES30.glViewport(x, y, width, height);
            drawTexture(baseTextureID, textureTransform);
            // Detaches the texture before deleting the framebuffer; the saved binding is restored
            // in finally.
            GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
            GLES30.glDeleteFramebuffers(1, framebuffers, 0);
        } finally {
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, nSavedFramebuffer[0]);
        }
    }

}
