/*
 * Rebuilds one RGBA image from a side-by-side frame by sampling the same texture twice per output
 * pixel. The constructor picks a fragment shader header for an OES or a 2D source and a tail that
 * writes premultiplied or straight alpha, joins them around a shared body, links the program and
 * looks up its locations. draw binds the source to unit 0, uploads the stream matrix and draws a
 * full-screen strip; release deletes the program. Every call needs the GL context the program was
 * created on.
 */
package com.vivo.videoeditorsdk.render;

import logging.LogHelper;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.MatrixUtils;

import java.nio.FloatBuffer;

import toolbar.MessageBuilder;

/**
 * 抠像帧分割渲染器：负责从帧分割视频帧中排列还原原始 RGB 与 Alpha 通道。
 * 输入纹理结构为左右分割：左侧 50% 为 RGB 画面，右侧 50% 为强制灰度的 Alpha 掩码。
 */
public class MattingFrameSplitRender {

    private static final String TAG = MattingFrameSplitRender.class.getSimpleName();

    /* ========================================================================== */
    /*                             1. OpenGL 着色器源码                             */
    /* ========================================================================== */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTexCoord   = aTexCoord;\n" +
            "}\n";

    private static final String OES_FS_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision highp float;\n" +
            "uniform samplerExternalOES uTexture;\n";

    private static final String NORMAL_FS_SHADER =
            "precision highp float;\n" +
            "uniform sampler2D uTexture;\n";

    /**
     * Each output x in [0, 1] is squeezed into one half before the stream transform: vTexCoord
     * (0.4, 0.7) reads color at (0.2, 0.7) and alpha at (0.7, 0.7), both then multiplied by
     * uSTMatrix, so the split follows the frame's logical layout even when the matrix flips or
     * crops it. Alpha comes from the red channel alone, which relies on the mask being gray.
     */
    private static final String FRAGMENT_SHADER_BODY =
            "uniform mat4 uSTMatrix;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    // 逻辑坐标拆分 (0.0 - 0.5 为 RGB, 0.5 - 1.0 为 Alpha)\n" +
            "    vec4 colorLogicPos = vec4(vTexCoord.x * 0.5,       vTexCoord.y, 0.0, 1.0);\n" +
            "    vec4 alphaLogicPos = vec4(vTexCoord.x * 0.5 + 0.5, vTexCoord.y, 0.0, 1.0);\n" +
            "    vec2 colorUV = (uSTMatrix * colorLogicPos).xy;\n" +
            "    vec2 alphaUV = (uSTMatrix * alphaLogicPos).xy;\n" +
            "\n" +
            "    vec3 rgb    = texture2D(uTexture, colorUV).rgb;\n" +
            "    float alpha = texture2D(uTexture, alphaUV).r;\n";

    /**
     * Color is scaled by alpha, so rgb (1.0, 0.5, 0.0) with alpha 0.5 comes out as (0.5, 0.25,
     * 0.0, 0.5).
     */
    private static final String FRAGMENT_SHADER_TAIL_PREMUL =
            "    gl_FragColor = vec4(rgb * alpha, alpha);\n" +
            "}";

    private static final String FRAGMENT_SHADER_TAIL_STRAIGHT =
            "    gl_FragColor = vec4(rgb, alpha);\n" +
            "}";

    /* ========================================================================== */
    /*                           2. 字段与状态变量定义                                */
    /* ========================================================================== */
    private final FloatBuffer mPositionBuf;
    private final FloatBuffer mTexCoordBuf;

    /**
     * Clip-space positions carry w = 1 and use the same bottom-left, bottom-right, top-left,
     * top-right order as TEX_COORDS, as a triangle strip needs.
     */
    private static final float[] POSITIONS = {
            -1f, -1f, 0f, 1f,   1f, -1f, 0f, 1f,
            -1f,  1f, 0f, 1f,   1f,  1f, 0f, 1f
    };
    private static final float[] TEX_COORDS = {
            0f, 0f,   1f, 0f,
            0f, 1f,   1f, 1f
    };

    /**
     * Locations start at -1 and stay there if linking fails, because the constructor returns
     * before looking them up.
     */
    private int mProgram           = 0;
    private int mAttrPosition      = -1;
    private int mAttrTexCoord      = -1;
    private int mUniformTexture    = -1;
    private int mUniformStMatrix   = -1;

    private boolean mIsOesTex      = false;
    private boolean mPremultiplied = false;

    /**
     * 渲染器构造方法
     * @param bOesTex       输入是否为 OES (如相机数据流或 MediaCodec 解码)
     * @param bPremultiplied 输出是否需要预乘 Alpha
     */
    public MattingFrameSplitRender(boolean bOesTex, boolean bPremultiplied) {
        mIsOesTex = bOesTex;
        mPremultiplied = bPremultiplied;

        mPositionBuf = MatrixUtils.FloatArray2FloatBuffer(POSITIONS);
        mTexCoordBuf = MatrixUtils.FloatArray2FloatBuffer(TEX_COORDS);

        // The pieces are joined in this order because the header declares uTexture, which the body
        // samples, and the tail closes the main function the body opens.
        String fsHeader = mIsOesTex ? OES_FS_SHADER : NORMAL_FS_SHADER;
        String tail = mPremultiplied ? FRAGMENT_SHADER_TAIL_PREMUL : FRAGMENT_SHADER_TAIL_STRAIGHT;
        String fragmentShader = fsHeader + FRAGMENT_SHADER_BODY + tail;

        mProgram = GlUtil.createProgram(VERTEX_SHADER, fragmentShader);
        // On failure the only reports are a GL error check and a log line, and mProgram stays 0.
        if (mProgram == 0) {
            GlUtil.checkGlError(TAG + " ");
            Logger.e(TAG, "init failed: ");
            return;
        }

        mAttrPosition       = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mAttrTexCoord       = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        mUniformTexture     = GLES20.glGetUniformLocation(mProgram, "uTexture");
        mUniformStMatrix    = GLES20.glGetUniformLocation(mProgram, "uSTMatrix");

        LogHelper.appendAndLog(mProgram, MessageBuilder.buildMessage("bOesTex:", mIsOesTex, ", premultiplied:", mPremultiplied, ", mProgram:"), TAG);
    }

    /* ========================================================================== */
    /*                           3. 核心渲染调用执行                                  */
    /* ========================================================================== */

    /**
     * 执行分割帧绘制渲染
     *
     * @param textureId 输入源纹理(GL_TEXTURE_2D 或 GL_TEXTURE_EXTERNAL_OES)
     * @param stMatrix  外部纹理的转换矩阵，若没有传null即可
     */
    public void draw(int textureId, float[] stMatrix) {
        GLES20.glUseProgram(mProgram);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        int targetType = mIsOesTex ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        GLES20.glBindTexture(targetType, textureId);
        GLES20.glUniform1i (mUniformTexture,  0);
        // A null matrix means identity, so the two halves are read directly in texture space.
        GLES20.glUniformMatrix4fv(mUniformStMatrix, 1, false, stMatrix == null ? MatrixUtils.MatrixIdentify : stMatrix, 0);

        // Each buffer is rewound before its pointer call because GL reads from its current
        // position; stride 0 means tightly packed, 16 bytes per position and 8 per coordinate.
        mPositionBuf.position(0);
        GLES20.glEnableVertexAttribArray(mAttrPosition);
        GLES20.glVertexAttribPointer(mAttrPosition, 4, GLES20.GL_FLOAT, false, 0, mPositionBuf);

        mTexCoordBuf.position(0);
        GLES20.glEnableVertexAttribArray(mAttrTexCoord);
        GLES20.glVertexAttribPointer(mAttrTexCoord, 2, GLES20.GL_FLOAT, false, 0, mTexCoordBuf);

        // 执行屏幕占满式绘制 (TRIANGLE_STRIP 模式下 4 个顶点自动处理为 2 个三角形)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Unbinding the texture and the program keeps this draw's state from reaching the next
        // renderer on the context.
        GLES20.glBindTexture(targetType, 0);
        GLES20.glUseProgram(0);
    }

    /* ========================================================================== */
    /*                                4. 资源销毁                                     */
    /* ========================================================================== */
    public void release() {
        // Only the program is deleted here; the guard and the reset to 0 make a second call do
        // nothing.
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }
}
