/*
 * Draws a full-viewport quad that samples a base texture and, when a blend texture is given, mixes
 * it per channel with a background texture. The constructor builds the quad buffers and compiles
 * one program. It picks the external-OES fragment shader for video frames or the 2D one for
 * images, so each instance serves one kind of base texture. drawTexture with four ids renders into
 * whatever framebuffer and viewport are current. The seven-argument form wraps that call with a
 * temporary framebuffer aimed at a given texture. Every method issues GL calls and needs a current
 * context; release deletes the shaders and program.
 */
package com.vivo.videoeditorsdk.render;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.vivo.videoeditorsdk.utils.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 将主纹理与混合纹理、背景纹理进行混合绘制的渲染器
 */
public class FrameEditorBlendRender {
    String mVertexShader, mFragmentShader;
    FloatBuffer mVertexBuffer;
    FloatBuffer   mTexCoorBuffer;  // 顶点纹理坐标数据缓冲
    /**
     * Number of quad vertices passed to glDrawArrays; initVertexData sets it to 4.
     */
    int  vCount = 0;
    /**
     * Shared vertex shader. Positions pass through unchanged, and only the texture coordinate is
     * multiplied by uTextureTransform, so the matrix moves the sampled region, not the quad.
     */
    final  String  VertexShader = "" +
            "attribute vec4 a_position;\n" +
            "attribute vec4 a_texCoord;\n" +
            "uniform mat4 uTextureTransform;\n" +
            "varying highp vec2 v_v2TexCoord0;\n" +
            "varying highp vec2 v_v2BlendTexCoord0;\n" +
            "void main()\n" +
            "{\n" +
            "    v_v2TexCoord0 = (uTextureTransform * a_texCoord).xy;\n" +
            "    v_v2BlendTexCoord0 = a_texCoord.xy;" +
            "    gl_Position = a_position;\n" +
            "}\n";
    final  String  FragmentShader = "" +
            "varying highp vec2 v_v2TexCoord0;\n" +
            "varying highp vec2 v_v2BlendTexCoord0;\n" +
            "uniform sampler2D sBlendTexture;\n" +
            "uniform sampler2D sBackgroundTexture;\n" +
            "uniform bool isNeedBlend;\n" +
            "void main(){\n" +
            "    highp vec4 foregroundColor = texture2D(baseTexture, v_v2TexCoord0);\n" +
            "    if (isNeedBlend) {\n" +
            "        highp vec4 blendColor = texture2D(sBlendTexture, v_v2TexCoord0);\n" +
            "        highp vec4 backgroundColor = texture2D(sBackgroundTexture, v_v2TexCoord0);\n" +
            "        gl_FragColor.r = foregroundColor.r * blendColor.r + backgroundColor.r * (1.0 - blendColor.r);\n" +
            "        gl_FragColor.g = foregroundColor.g * blendColor.g + backgroundColor.g * (1.0 - blendColor.g);\n" +
            "        gl_FragColor.b = foregroundColor.b * blendColor.b + backgroundColor.b * (1.0 - blendColor.b);\n" +
            "        gl_FragColor.a = 1.0;\n" +
            "    }\n" +
            "}";

    /**
     * In blend mode each color channel is fg * blend + bg * (1 - blend), with alpha fixed at 1.
     * For example, fg.r 0.8, blend.r 0.25 and bg.r 0.4 give 0.2 + 0.3 = 0.5. All three textures
     * are sampled at the same transformed coordinate.
     */
    final  String ImageFramegmentShader = "" +
            "uniform sampler2D baseTexture;\n"+
            "varying highp vec2 v_v2TexCoord0;\n" +
            "varying highp vec2 v_v2BlendTexCoord0;\n" +
            "uniform sampler2D sBlendTexture;\n" +
            "uniform sampler2D sBackgroundTexture;\n" +
            "uniform bool isNeedBlend;\n" +
            "void main(){\n" +
            "    highp vec4 foregroundColor = texture2D(baseTexture, v_v2TexCoord0);\n" +
            "    if (isNeedBlend) {\n" +
            "        highp vec4 blendColor = texture2D(sBlendTexture, v_v2TexCoord0);\n" +
            "        highp vec4 backgroundColor = texture2D(sBackgroundTexture, v_v2TexCoord0);\n" +
            "        gl_FragColor.r = foregroundColor.r * blendColor.r + backgroundColor.r * (1.0 - blendColor.r);\n" +
            "        gl_FragColor.g = foregroundColor.g * blendColor.g + backgroundColor.g * (1.0 - blendColor.g);\n" +
            "        gl_FragColor.b = foregroundColor.b * blendColor.b + backgroundColor.b * (1.0 - blendColor.b);\n" +
            "        gl_FragColor.a = 1.0;\n" +
            "    } else {\n" +
            "        gl_FragColor = foregroundColor;\n" +
            "    }\n" +
            "}";

    /**
     * Same logic as the image shader, but the base is a samplerExternalOES. That requires the
     * GL_OES_EGL_image_external extension and a texture bound to GL_TEXTURE_EXTERNAL_OES.
     */
    final  String VideoFramegmentShader = "" +
            "#extension GL_OES_EGL_image_external : require\n" +
            "uniform samplerExternalOES baseTexture;\n"+
            "varying highp vec2 v_v2TexCoord0;\n" +
            "varying highp vec2 v_v2BlendTexCoord0;\n" +
            "uniform sampler2D sBlendTexture;\n" +
            "uniform sampler2D sBackgroundTexture;\n" +
            "uniform bool isNeedBlend;\n" +
            "void main(){\n" +
            "    highp vec4 foregroundColor = texture2D(baseTexture, v_v2TexCoord0);\n" +
            "    if (isNeedBlend) {\n" +
            "        highp vec4 blendColor = texture2D(sBlendTexture, v_v2TexCoord0);\n" +
            "        highp vec4 backgroundColor = texture2D(sBackgroundTexture, v_v2TexCoord0);\n" +
            "        gl_FragColor.r = foregroundColor.r * blendColor.r + backgroundColor.r * (1.0 - blendColor.r);\n" +
            "        gl_FragColor.g = foregroundColor.g * blendColor.g + backgroundColor.g * (1.0 - blendColor.g);\n" +
            "        gl_FragColor.b = foregroundColor.b * blendColor.b + backgroundColor.b * (1.0 - blendColor.b);\n" +
            "        gl_FragColor.a = 1.0;\n" +
            "    } else {\n" +
            "        gl_FragColor = foregroundColor;\n" +
            "    }\n" +
            "}";
    String TAG =  "BlendRender";

    int maPositionHandle;
    int maTexCoorHandle;
    int nMainTextureHandle;
    int nBlendTextureHandle;
    int nBackgroundTextureHandle;
    int nIsNeedBlendHandle;
    int nTextureTransformMatrixHandle;
    int mProgram = 0;
    int nVertexShaderID =  0;
    int nFragmentShaderID =  0;
    /**
     * Fixed at construction. drawTexture binds the base texture to the external or 2D target by
     * this flag, which must match the shader compiled in the constructor.
     */
    boolean isExtImage = false;

    public FrameEditorBlendRender(boolean isExt) {
        isExtImage = isExt;
        // IdentityMatrix is declared further down, but field initializers run before the
        // constructor body, so the array already exists here.
        Matrix.setIdentityM(IdentityMatrix, 0);
        initVertexData();
        initShader(VertexShader, isExtImage ? VideoFramegmentShader : ImageFramegmentShader);
    }

    public void drawTexture(int baseTextureID) {
        drawTexture(baseTextureID, null, 0, 0);
    }

    /**
     * A zero shader id from GlUtil.loadShader ends setup early. mProgram then stays 0 and every
     * handle keeps its default of 0.
     */
    public void initShader(String vertextShader, String fragmentShader) {
        nVertexShaderID =  GlUtil.loadShader(GLES20.GL_VERTEX_SHADER, vertextShader);
        if (nVertexShaderID == 0){
            return;
        }

        nFragmentShaderID =  GlUtil.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);

        if (nFragmentShaderID == 0){
            return;
        }

        mProgram = GlUtil.createProgram(nVertexShaderID,nFragmentShaderID);
        GlUtil.checkGlError("createProgram");
        // 获取程序中位置变量id
        maPositionHandle = GLES20.glGetAttribLocation(mProgram, "a_position");
        maTexCoorHandle= GLES20.glGetAttribLocation(mProgram, "a_texCoord");
        // Locations are looked up once per program and reused by every draw. A name the compiler
        // drops, such as an unused uniform, returns -1, and later glUniform calls on -1 are
        // ignored.
        nMainTextureHandle = GLES20.glGetUniformLocation(mProgram, "baseTexture");
        GlUtil.checkGlError("nMainTextureHandle");
        nBlendTextureHandle =  GLES20.glGetUniformLocation(mProgram, "sBlendTexture");
        GlUtil.checkGlError("nBlendTextureHandle");
        nBackgroundTextureHandle = GLES20.glGetUniformLocation(mProgram, "sBackgroundTexture");
        GlUtil.checkGlError("nBackgroundTextureHandle");
        nIsNeedBlendHandle = GLES20.glGetUniformLocation(mProgram, "isNeedBlend");
        GlUtil.checkGlError("isNeedlut");
        nTextureTransformMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uTextureTransform");
        GlUtil.checkGlError("uTextureTransform");
    }
    // 初始化顶点坐标与texture坐标
    public void initVertexData(){
        // The quad covers clip space from -1 to 1 in x and y, in triangle-strip order:
        // bottom-left, bottom-right, top-left, top-right.
        vCount = 4;

        // 三角形带的4个顶点
        float vertices[] = new float[] {
                -1.0f, -1.0f, 0.0f,  1.0f, -1.0f, 0.0f, -1.0f,  1.0f, 0.0f,  1.0f, 1.0f, 0.0f,
        };

        // Direct buffer in native byte order, 4 bytes per float, because glVertexAttribPointer
        // reads client memory; position is reset to 0 so GL starts at the first vertex.
        mVertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mVertexBuffer.put(vertices);
        mVertexBuffer.position(0);

        // 与上面顶点一一对应的纹理坐标
        float textCoor[] = new float[] {
                -0.0f, 1.0f,
                1.0f, 1.0f,
                -0.0f, -0.0f,
                1.0f, -0.0f
        };
        // The t axis is flipped against the positions: the bottom-left vertex samples (0, 1) and
        // the top-left samples (0, 0). This turns the image upside down compared with mapping t =
        // 0 to the bottom edge.
        mTexCoorBuffer = ByteBuffer.allocateDirect(textCoor.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mTexCoorBuffer.put(textCoor);
        mTexCoorBuffer.position(0);
    }

    /**
     * Shaders are deleted unconditionally, since glDeleteShader ignores 0, and the program only
     * when non-zero; the vertex and texture coordinate buffers stay allocated.
     */
    public void release() {
        GLES20.glDeleteShader(nVertexShaderID);
        nVertexShaderID =  0;
        GLES20.glDeleteShader(nFragmentShaderID);
        nFragmentShaderID =  0;
        if (mProgram !=  0) {
            Logger.i(TAG, "deleting program " + mProgram);
            GLES20.glDeleteProgram(mProgram);
            mProgram =  0;
        }
    }

    float[] IdentityMatrix = new float[16];

    // blendTexture大于0时，以其颜色为权重混合主纹理与背景纹理
    public void drawTexture(int baseTextureID, float[] transformMatrix, int blendTexureID, int backgroundTexureID) {
        // Rendering goes into the framebuffer and viewport the caller has already bound; this
        // overload changes neither.
        Logger.i(TAG, "drawTexture " + "baseTextureID " + baseTextureID + " blendTextureID " + blendTexureID + " backgroundTextureID " + backgroundTexureID);
        GLES20.glClearColor(0,0,0,0);
        GlUtil.checkGlError("before glUseProgram");
        GLES20.glUseProgram(mProgram);
        GlUtil.checkGlError("drawTexture glUseProgram");

        // Stride of 3 * 4 bytes: each position is three floats, and the shader's vec4 attribute
        // receives w = 1 by default.
        GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false,
                3 * 4, mVertexBuffer);

        GLES20.glVertexAttribPointer(maTexCoorHandle, 2, GLES20.GL_FLOAT, false,
                2 * 4, mTexCoorBuffer);

        GlUtil.checkGlError("set sampling Matrix");
        float[] modelMatrix  = null;
        // A null transform falls back to the identity, so texture coordinates are used exactly as
        // stored.
        if (transformMatrix != null) {
            modelMatrix = transformMatrix;
        } else {
            modelMatrix  = IdentityMatrix;
        }

        GLES20.glUniformMatrix4fv(nTextureTransformMatrixHandle, 1, false, modelMatrix, 0);
        GLES20.glEnableVertexAttribArray(maPositionHandle);
        GLES20.glEnableVertexAttribArray(maTexCoorHandle);


        GlUtil.checkGlError("set sampling texture");
        // Units 0, 1 and 2 hold the base, blend and background textures, and each sampler uniform
        // is set to the matching unit number.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        if (isExtImage) {
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, baseTextureID);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, baseTextureID);
        }

        GLES20.glUniform1i(nMainTextureHandle, 0);

        GlUtil.checkGlError("set blending picture");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 1);
        // With a blendTexureID of 0 this unbinds unit 1. The flag below is then false, so the
        // shader branch that samples units 1 and 2 is not taken.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, blendTexureID);
        GLES20.glUniform1i(nBlendTextureHandle, 1);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, backgroundTexureID);
        GLES20.glUniform1i(nBackgroundTextureHandle, 2);


        // Any positive id enables blending; 0 or a negative value draws the base texture alone.
        if (blendTexureID > 0) {
            GLES20.glUniform1i(nIsNeedBlendHandle, 1);
        } else {
            GLES20.glUniform1i(nIsNeedBlendHandle, 0);
        }


        // 表示用这些顶点画出2个三角形
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vCount);

        GlUtil.checkGlError("after glDrawArrays");
        // Attributes and the program are reset before returning, while the texture bindings on
        // units 0 to 2 are left as set and GL_TEXTURE2 stays the active unit.
        GLES20.glDisableVertexAttribArray(maTexCoorHandle);
        GLES20.glDisableVertexAttribArray(maPositionHandle);
        GLES20.glUseProgram(0);
        GlUtil.checkGlError("drawTexture");

    }

    // 绘制到目标纹理
    public void drawTexture(int baseTextureID, float[] transformMatrix, int blendTexureID, int backgroundTexureID, int targetTextureID, int width, int height) {
        GlUtil.checkGlError("drawTexture enter");

        // 创建临时帧缓冲并绑定目标纹理
        int[] FBO = new int[1];
        // A new framebuffer is generated and deleted on every call, so no framebuffer object
        // outlives the call.
        GLES20.glGenFramebuffers(1, FBO, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, FBO[0]);
        // targetTextureID is attached as a GL_TEXTURE_2D at mip level 0, so the draw below writes
        // into that texture.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, targetTextureID, 0);


        GlUtil.checkGlError("drawTexture ---- targetTextureID");
        // The viewport is set to width by height and is not restored afterwards.
        GLES20.glViewport(0, 0, width, height);

        drawTexture(baseTextureID, transformMatrix, blendTexureID, backgroundTexureID);

        // 解绑目标纹理并删除临时帧缓冲
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, 0, 0);
        // The explicit bind that follows leaves the default framebuffer bound, whatever
        // framebuffer was bound before the call.
        GLES20.glDeleteFramebuffers(1, FBO, 0);
        // 恢复与默认的frame buffer关联
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
}
