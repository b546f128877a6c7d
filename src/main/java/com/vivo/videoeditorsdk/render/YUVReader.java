/*
 * Converts an RGBA texture into an 8-bit NV12 frame on the GPU. A fragment shader packs either
 * four luma values or two U/V pairs into each RGBA texel of an offscreen target, and glReadPixels
 * copies that target into a buffer the caller supplies. The constructor builds the fullscreen quad
 * and links the program. Each readRGBA2NV12 call creates and deletes its own framebuffer and
 * texture, so the program and shaders are the only GL state kept across calls. Every method needs
 * a current GL context.
 */
package com.vivo.videoeditorsdk.render;

import androidx.preference.LogHelper;

import android.opengl.GLES30;
import android.util.Log;

import com.vivo.videoeditorsdk.utils.MatrixUtils;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * 读取RGBA纹理并转换为NV12格式
 */
public class YUVReader {

    private String TAG = "YUVReader";
    private int vCount = 0;
    int vertexShader;
    int pixelShader;

    /**
     * Stays 0 when linking fails, and release then skips deleting it.
     */
    private int mYUVProgram = 0;
    int aPositionHande;
    int aTexCoordHande;
    int nMainTextureHandle;
    int nOffsetHandle;
    int nTextureTransformMatrixHandle;
    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTexCoordBuffer;
    private String mYUVVertexShader =
            "attribute vec4 a_position;\n" +
            "attribute vec4 a_texCoord;\n" +
            "uniform mat4 uTextureTransform;\n" +
            "varying highp vec2 v_texCoord;\n" +
            "void main()\n" +
            "{\n" +
            "   gl_Position = a_position;\n" +
            "   v_texCoord = (uTextureTransform * a_texCoord).xy;\n" +
            "}\n";

    /**
     * Output rows below 2/3 of the height hold luma: each texel takes four samples spaced u_Offset
     * (one source pixel) apart and writes four Y values, each raised by 0.0625. Rows above hold
     * chroma at half vertical resolution: the four samples give V from the first and third and U
     * from the second and fourth, written as U,V,U,V so the bytes interleave as NV12. The y
     * coordinate is scaled by 1.5 in the luma band and by 3 in the chroma band, so each band spans
     * the whole source height.
     */
    private String mYUVFragmentShader_709 =
            "precision mediump float;\n" +
            "varying highp vec2 v_texCoord;\n" +
            "uniform sampler2D s_TextureMap;\n" +
            "uniform float u_Offset;\n" +
            "//Y =  0.299R + 0.587G + 0.114B\n" +
            "//U = -0.147R - 0.289G + 0.436B\n" +
            "//V =  0.615R - 0.515G - 0.100B\n" +
            "const vec3 COEF_Y = vec3( 0.182585882352941,  0.614230588235294, 0.0620070588235294);\n" +
            "const vec3 COEF_U = vec3(-0.100643732379781, -0.338571953894729, 0.439215686274510);\n" +
            "const vec3 COEF_V = vec3( 0.439215686274510, -0.398942162590208, -0.0402735236843023);\n" +
            "const float UV_DIVIDE_LINE = 2.0 / 3.0;\n" +
            "void main()\n" +
            "{\n" +
            "    vec2 texelOffset = vec2(u_Offset, 0.0);\n" +
            "    if(v_texCoord.y <= UV_DIVIDE_LINE) {\n" +
            "        vec2 texCoord = vec2(v_texCoord.x, v_texCoord.y * 3.0 / 2.0);\n" +
            "        vec4 color0 = texture2D(s_TextureMap, texCoord);\n" +
            "        vec4 color1 = texture2D(s_TextureMap, texCoord + texelOffset);\n" +
            "        vec4 color2 = texture2D(s_TextureMap, texCoord + texelOffset * 2.0);\n" +
            "        vec4 color3 = texture2D(s_TextureMap, texCoord + texelOffset * 3.0);\n" +
            "        float y0 = dot(color0.rgb, COEF_Y) + 0.0625;\n" +
            "        float y1 = dot(color1.rgb, COEF_Y) + 0.0625;\n" +
            "        float y2 = dot(color2.rgb, COEF_Y) + 0.0625;\n" +
            "        float y3 = dot(color3.rgb, COEF_Y) + 0.0625;\n" +
            "        gl_FragColor = vec4(y0, y1, y2, y3);\n" +
            "    } else {\n" +
            "        vec2 texCoord = vec2(v_texCoord.x, (v_texCoord.y - UV_DIVIDE_LINE) * 3.0);\n" +
            "        vec4 color0 = texture2D(s_TextureMap, texCoord);\n" +
            "        vec4 color1 = texture2D(s_TextureMap, texCoord + texelOffset);\n" +
            "        vec4 color2 = texture2D(s_TextureMap, texCoord + texelOffset * 2.0);\n" +
            "        vec4 color3 = texture2D(s_TextureMap, texCoord + texelOffset * 3.0);\n" +
            "        float v0 = dot(color0.rgb, COEF_V) + 0.5;\n" +
            "        float u0 = dot(color1.rgb, COEF_U) + 0.5;\n" +
            "        float v1 = dot(color2.rgb, COEF_V) + 0.5;\n" +
            "        float u1 = dot(color3.rgb, COEF_U) + 0.5;\n" +
            "        gl_FragColor = vec4(u0, v0, u1, v1);\n" +
            "    }\n" +
            "}";


    public YUVReader() {
        initVertex();
        initShader();
    }

    /**
     * If linking fails the program is deleted and mYUVProgram stays 0, and the location lookups
     * below still run against program 0.
     */
    private void initShader() {
        vertexShader = ShaderUtil.loadShader(GLES30.GL_VERTEX_SHADER, mYUVVertexShader);
        pixelShader = ShaderUtil.loadShader(GLES30.GL_FRAGMENT_SHADER, mYUVFragmentShader_709);

        mYUVProgram = GLES30.glCreateProgram();
        if (mYUVProgram != 0) {
            GLES30.glAttachShader(mYUVProgram, vertexShader);
            GLES30.glAttachShader(mYUVProgram, pixelShader);
            GLES30.glLinkProgram(mYUVProgram);
            int[] linkStatus = new int[1];
            GLES30.glGetProgramiv(mYUVProgram, GLES30.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES30.GL_TRUE) {
                Log.e(TAG, "Could not link program: ");
                Log.e(TAG, GLES30.glGetProgramInfoLog(mYUVProgram));
                GLES30.glDeleteProgram(mYUVProgram);
                mYUVProgram = 0;
            }
        }

        aPositionHande = GLES30.glGetAttribLocation(mYUVProgram, "a_position");
        aTexCoordHande = GLES30.glGetAttribLocation(mYUVProgram, "a_texCoord");
        nTextureTransformMatrixHandle = GLES30.glGetUniformLocation(mYUVProgram, "uTextureTransform");
        nMainTextureHandle = GLES30.glGetUniformLocation(mYUVProgram, "s_TextureMap");
        nOffsetHandle = GLES30.glGetUniformLocation(mYUVProgram, "u_Offset");
    }

    /**
     * Fullscreen quad drawn as a four-vertex triangle strip, with texture coordinates matching
     * each clip-space corner.
     */
    private void initVertex() {
        vCount = 4;
        float vertex[] = {
                -1, -1, 0,
                1, -1, 0,
                -1, 1 , 0,
                1, 1, 0
        };

        float texCoord[] = {
                -0f, -0f,
                1, -0f,
                -0f, 1,
                1, 1
        };
        mVertexBuffer = LogHelper.toFloatBuffer(
                ByteBuffer.allocateDirect(vertex.length * 4));  //申请内存空间
        mVertexBuffer.put(vertex);
        mVertexBuffer.position( 0);
        mTexCoordBuffer = LogHelper.toFloatBuffer(
                ByteBuffer.allocateDirect(texCoord.length * 4));  //申请内存空间
        mTexCoordBuffer.put(texCoord);
        mTexCoordBuffer.position(0);

    }

    //宽应该是w / 4 , 2个bytes & 4个byte
    public ByteBuffer readRGBA2NV12(int srcTex, ByteBuffer byteBuffer, int MAIN_VIDEO_WIDTH, int MAIN_VIDEO_HEIGHT) {
        // Four 8-bit samples fit in one RGBA texel, so the target is a quarter of the width, and
        // its 3H/2 rows put H luma rows before H/2 chroma rows. The caller's buffer needs fboWidth
        // × fboHeight × 4 bytes: for 1920x1080 that is 480 × 1620 × 4 = 3,110,400, which is 1920 ×
        // 1080 × 1.5. A width that is not a multiple of 4 loses its trailing pixels in the
        // division.
        int fboWidth = MAIN_VIDEO_WIDTH / 4;
        int fboHeight = MAIN_VIDEO_HEIGHT * 3 / 2;
        int fboTex = GlUtil.createTexture2D(fboWidth, fboHeight);
        int[] values = new int[1];
        // This framebuffer exists only for this call and is deleted before returning.
        GLES30.glGenFramebuffers(1, values, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, values[0]);
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, fboTex, 0);
        GLES30.glViewport(0, 0, fboWidth, fboHeight);

        // Blending is switched off so the packed bytes are written as computed; it is re-enabled
        // after the draw only if it was on before.
        boolean blendEnabled = GLES30.glIsEnabled(GLES30.GL_BLEND);
        GLES30.glDisable(GLES30.GL_BLEND);
        GLES30.glUseProgram(mYUVProgram);
        GLES30.glVertexAttribPointer(aPositionHande, 3, GLES30.GL_FLOAT, false, 3 * 4, mVertexBuffer);

        GLES30.glVertexAttribPointer(aTexCoordHande, 2, GLES30.GL_FLOAT, false, 2 * 4, mTexCoordBuffer);
        GLES30.glEnableVertexAttribArray(aPositionHande);
        GLES30.glEnableVertexAttribArray(aTexCoordHande);
        GlUtil.checkGlError("aTexCoordHande");

        // The vertex shader multiplies texture coordinates by this matrix;
        // MatrixUtils.MatrixIdentify is passed here.
        GLES30.glUniformMatrix4fv(nTextureTransformMatrixHandle, 1, false, MatrixUtils.MatrixIdentify, 0);
        GlUtil.checkGlError("uTextureTransform");

        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, srcTex);
        GLES30.glUniform1i(nMainTextureHandle, 0);

        // One source pixel width in texture coordinates, for example 1/1920 for a 1920-wide input.
        GLES30.glUniform1f(nOffsetHandle, 1.0f / MAIN_VIDEO_WIDTH);

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, vCount);
        GlUtil.checkGlError("after glDrawArrays");
        if (blendEnabled) {
            GLES30.glEnable(GLES30.GL_BLEND);
        }
        // Copies the packed target into the caller's buffer, which is returned without its
        // position being reset.
        GLES30.glReadPixels(0, 0, fboWidth, fboHeight, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, byteBuffer);

        GLES30.glDisableVertexAttribArray(aPositionHande);
        GLES30.glDisableVertexAttribArray(aTexCoordHande);

        GLES30.glUseProgram(0);
        GlUtil.removeTexutre(fboTex);

        // Detaches the removed texture, deletes this call's framebuffer and binds the default
        // framebuffer again.
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glDeleteFramebuffers(values.length, values, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        return byteBuffer;
    }

    /**
     * Deletes the shaders and the program. There is no framebuffer to free here, because each
     * conversion deletes its own.
     */
    public void release() {
        GLES30.glDeleteShader(vertexShader);
        vertexShader = 0;
        GLES30.glDeleteShader(pixelShader);
        pixelShader = 0;

        if (mYUVProgram != 0) {
            Log.d(TAG, "deleting program " + mYUVProgram);
            GLES30.glDeleteProgram(mYUVProgram);
            mYUVProgram = 0;
        }
    }

}
