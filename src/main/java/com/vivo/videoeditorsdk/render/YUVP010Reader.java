/*
 * Converts an RGBA texture into a P010 frame by drawing it through a packing fragment shader into
 * an offscreen texture and reading that texture back with glReadPixels. The constructor builds the
 * fullscreen quad buffers, links the shader program and creates one framebuffer that every
 * readRGBA2P010 call reuses, while the colour attachment texture is created and removed inside
 * each call. Every method issues GL calls, so all of them need the same current GL context, and
 * release frees the framebuffer, shaders and program once conversions are done.
 */
package com.vivo.videoeditorsdk.render;

import androidx.preference.LogHelper;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.util.Log;

import com.vivo.videoeditorsdk.utils.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * <p> 读取RGBA转P010格式
 * <P>
 * 1、输出格式YUV为P010；
 * 2、输出排列方式为NV12；
 * 3、上下排列的数据，分別为Y | UV交错，画面从左下角开始排
 */
public class YUVP010Reader {

    private final String TAG = "YUVP010Reader";
    private int vCount = 0;
    int vertexShader;
    int pixelShader;

    /**
     * Stays 0 when linking fails, and release then skips deleting it.
     */
    private int mYUVProgram = 0;
    /**
     * Created once in the constructor and rebound by every conversion; release deletes it and sets
     * it back to 0 so a second release does not delete it again.
     */
    private int mFboId = 0;
    int aPositionHande;
    int aTexCoordHande;
    int nMainTextureHandle;
    int nPixSizeHandle;
    int nFlipHHandle;
    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTexCoordBuffer;
    private final String mYUVVertexShader =
            "#version 100\n" +
                    "precision highp float;\n" +
                    "attribute vec4 a_position;\n" +
                    "attribute vec4 a_texCoord;\n" +
                    "varying highp vec2 v_texCoord;\n" +
                    "void main()\n" +
                    "{\n" +
                    "   gl_Position = a_position;\n" +
                    "   v_texCoord = a_texCoord.xy;\n" +
                    "}\n";

    /**
     * Each output texel holds 4 bytes. In the top two thirds of the output a texel carries luma
     * for source pixels 2i and 2i+1, because its centre (2i+1)/W shifted by half a pixel each way
     * hits both pixel centres; in the bottom third it carries one U and one V sample. Each sample
     * is quantised to 10 bits and split into a byte with the 2 low bits in its top bits and a byte
     * with the upper 8 bits, forming a 16-bit little-endian word. Example: data 1.0 gives dataInt
     * 1023, low 3 → 192, high 255, so the word is 0xFFC0, which is 1023 shifted left by 6.
     */
    private final String mYUVFragmentShader_P010 =
            "#version 100\n" +
                    "precision highp float;\n" +
                    "varying highp vec2 v_texCoord;\n" +
                    "uniform sampler2D s_TextureMap;\n" +
                    "uniform float pixSize;\n" +//宽度计算
                    "uniform bool  bFlipH;\n" +//上下翻转
                    "const vec3 COEF_Y = vec3( 0.22495132,  0.58057478,  0.05077889);\n" +
                    "const vec3 COEF_U = vec3(-0.12229573, -0.31563193,  0.43792766);\n" +
                    "const vec3 COEF_V = vec3( 0.43792766, -0.40270576, -0.03522190);\n" +
                    "const float Y_OFFSET = 16.0 / 255.0;\n" +
                    "const float UV_OFFSET = 128.0 / 255.0;\n" +
                    "const float UV_DIVIDE_LINE = 2.0 / 3.0;\n" +
                    "float getP010Low(float data) {\n" +
                    "    float dataInt = floor(data * 1023.0 + 0.5);\n" +
                    "    float dataLow = mod(dataInt, 4.0);\n" +
                    "    return ((dataLow * 64.0) / 255.0);\n" +
                    "}\n" +
                    "float getP010High(float data) {\n" +
                    "    float dataInt = floor(data * 1023.0 + 0.5);\n" +
                    "    float high8bits = floor(dataInt / 4.0);\n" +
                    "    return high8bits / 255.0;\n" +
                    "}\n" +
                    "void main()\n" +
                    "{\n" +
                    "    vec2 texOffset = vec2(pixSize, 0.0);\n" +
                    "    if(v_texCoord.y <= UV_DIVIDE_LINE) {\n" +
                    "       vec2 texCoord = vec2(v_texCoord.x, v_texCoord.y * 3.0 / 2.0);\n" +
                    "       texCoord.y = bFlipH ? (1.0 - texCoord.y) : texCoord.y;\n" +
                    "       vec4 color0 = texture2D(s_TextureMap, texCoord - texOffset * 0.5);\n" +
                    "       vec4 color1 = texture2D(s_TextureMap, texCoord + texOffset * 0.5);\n" +
                    "       float y0 = dot(color0.rgb, COEF_Y) + Y_OFFSET;\n" +
                    "       float y1 = dot(color1.rgb, COEF_Y) + Y_OFFSET;\n" +
                    "       gl_FragColor = vec4(getP010Low(y0), getP010High(y0), getP010Low(y1), getP010High(y1));\n" +
                    "    } else {\n" +
                    "       vec2 texCoord = vec2(v_texCoord.x, (v_texCoord.y - UV_DIVIDE_LINE) * 3.0);\n" +
                    "       texCoord.y = bFlipH ? (1.0 - texCoord.y) : texCoord.y;\n" +
                    "       vec4 color = texture2D(s_TextureMap, texCoord);\n" +
                    "       float v0 = dot(color.rgb, COEF_V) + UV_OFFSET;\n" +
                    "       float u0 = dot(color.rgb, COEF_U) + UV_OFFSET;\n" +
                    "       gl_FragColor = vec4(getP010Low(u0), getP010High(u0), getP010Low(v0), getP010High(v0));\n" +
                    "    }\n" +
                    "}";


    /**
     * Needs a current GL context, since it compiles the shaders and generates the framebuffer that
     * readRGBA2P010 reuses.
     */
    public YUVP010Reader() {
        initVertex();
        initShader();

        int[] values = new int[1];
        GLES20.glGenFramebuffers(1, values, 0);
        mFboId = values[0];
    }

    /**
     * If linking fails the program is deleted and mYUVProgram stays 0, and the location lookups
     * below still run against program 0.
     */
    private void initShader() {
        vertexShader = ShaderUtil.loadShader(GLES30.GL_VERTEX_SHADER, mYUVVertexShader);
        pixelShader = ShaderUtil.loadShader(GLES30.GL_FRAGMENT_SHADER, mYUVFragmentShader_P010);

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
        nMainTextureHandle = GLES30.glGetUniformLocation(mYUVProgram, "s_TextureMap");
        nPixSizeHandle = GLES30.glGetUniformLocation(mYUVProgram, "pixSize");
        nFlipHHandle = GLES30.glGetUniformLocation(mYUVProgram, "bFlipH");
    }

    /**
     * Fullscreen quad drawn as a triangle strip; each texture coordinate matches its clip-space
     * corner, so texture coordinate (0,0) falls at the bottom-left of the viewport.
     */
    private void initVertex() {
        vCount = 4;
        float vertex[] = {
                -1, -1, 0,
                1, -1, 0,
                -1, 1, 0,
                1, 1, 0
        };

        float texCoord[] = {
                0, 0,
                1, 0,
                0, 1,
                1, 1
        };
        // Direct buffers sized at 4 bytes per float, as client-side vertex arrays require. The
        // position is reset after put so GL reads from the first vertex.
        mVertexBuffer = LogHelper.toFloatBuffer(
                ByteBuffer.allocateDirect(vertex.length * 4));  //申请内存空间
        mVertexBuffer.put(vertex);
        mVertexBuffer.position(0);
        mTexCoordBuffer = LogHelper.toFloatBuffer(
                ByteBuffer.allocateDirect(texCoord.length * 4));  //申请内存空间
        mTexCoordBuffer.put(texCoord);
        mTexCoordBuffer.position(0);
    }

    /**
     * 打印文件路径并重置缓冲区位置
     */
    private void saveToFile(ByteBuffer byteBuffer, int MAIN_VIDEO_WIDTH, int MAIN_VIDEO_HEIGHT) {
        String filePath = "/sdcard/" + MAIN_VIDEO_WIDTH + "x" + MAIN_VIDEO_HEIGHT + "_p010.yuv";
        Logger.i(TAG, "readRGBA2P010 filePath:" + filePath);
        byteBuffer.position(0);
    }

    /**
     * 直接将GPU的RGBA数据读取到CPU,转换成P010格式
     *
     * @param srcTex            输入纹理
     * @param MAIN_VIDEO_WIDTH  输入视频的width
     * @param MAIN_VIDEO_HEIGHT 输入视频的height
     * @return ByteBuffer = Y | UV (交错),UV各占一半
     */
    public ByteBuffer readRGBA2P010(int srcTex, int MAIN_VIDEO_WIDTH, int MAIN_VIDEO_HEIGHT, boolean bFlipH) {
        Log.i(TAG, "readRGBA2P010 srcTex:" + srcTex + ", W:" + MAIN_VIDEO_WIDTH + ", H:" + MAIN_VIDEO_HEIGHT + ", bFlipH:" + bFlipH);

        // Y takes 2 bytes per pixel and the half-height interleaved UV plane 1 byte per pixel on
        // average, 3 bytes in all. For 1920x1080 that is 6,220,800 bytes, exactly what
        // glReadPixels returns for the 960x1620 RGBA target below.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(MAIN_VIDEO_WIDTH * MAIN_VIDEO_HEIGHT * 3);
        byteBuffer.order(ByteOrder.nativeOrder());
        byteBuffer.position(0);

        // Each RGBA texel holds two 16-bit samples, so the target is half as wide. Its height puts
        // H/2 chroma rows after the H luma rows, which is why the shader splits at 2/3. An odd
        // width is truncated by the division.
        int fboWidth = MAIN_VIDEO_WIDTH / 2;
        int fboHeight = MAIN_VIDEO_HEIGHT * 3 / 2;
        int fboTex = GlUtil.createTexture2D(fboWidth, fboHeight);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFboId);
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, fboTex, 0);
        GLES30.glViewport(0, 0, fboWidth, fboHeight);

        // Blending is switched off so the packed bytes are written unchanged rather than mixed
        // with the attachment's contents; it is turned back on afterwards only if it was on
        // before.
        boolean bBlendEnable = GLES30.glIsEnabled(GLES30.GL_BLEND);
        GLES30.glDisable(GLES30.GL_BLEND);

        GLES30.glUseProgram(mYUVProgram);
        GLES30.glVertexAttribPointer(aPositionHande, 3, GLES30.GL_FLOAT, false, 3 * 4, mVertexBuffer);
        GLES30.glVertexAttribPointer(aTexCoordHande, 2, GLES30.GL_FLOAT, false, 2 * 4, mTexCoordBuffer);
        GLES30.glEnableVertexAttribArray(aPositionHande);
        GLES30.glEnableVertexAttribArray(aTexCoordHande);

        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, srcTex);
        GLES30.glUniform1i(nMainTextureHandle, 0);

        // One source pixel width in texture coordinates, for example 1/1920 for a 1920-wide input.
        GLES30.glUniform1f(nPixSizeHandle, 1.0f / MAIN_VIDEO_WIDTH);
        // Booleans are set through glUniform1i; when true, the shader mirrors the sampled y
        // coordinate.
        GLES30.glUniform1i(nFlipHHandle, bFlipH ? 1 : 0);

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, vCount);
        GlUtil.checkGlError("after glDrawArrays");

        // Reads fboWidth × fboHeight × 4 bytes, which equals the allocation above.
        GLES30.glReadPixels(0, 0, fboWidth, fboHeight, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, byteBuffer);
        // Leaves the returned buffer at position 0 so the caller reads from the start.
        byteBuffer.position(0);

        GLES30.glDisableVertexAttribArray(aPositionHande);
        GLES30.glDisableVertexAttribArray(aTexCoordHande);
        GLES30.glUseProgram(0);
        // The per-call attachment texture is removed, while the framebuffer is kept for the next
        // call.
        GlUtil.removeTexutre(fboTex);

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        if (bBlendEnable) {
            GLES30.glEnable(GLES30.GL_BLEND);
        }
        // Blocks until every issued GL command has completed before the buffer is returned.
        GLES30.glFinish();

        return byteBuffer;
    }

    /**
     * Frees the GL objects made by the constructor. The fields are zeroed so that a repeated call
     * skips the framebuffer and program.
     */
    public void release() {
        if (mFboId != 0) {
            int[] values = new int[1];
            values[0] = mFboId;
            GLES20.glDeleteFramebuffers(values.length, values, 0);
            mFboId = 0;
        }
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
