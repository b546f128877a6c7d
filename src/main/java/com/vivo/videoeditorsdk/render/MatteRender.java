/*
 * Draws a full-screen quad that samples a base texture, either an external OES image or an
 * ordinary 2D texture as chosen at construction, and can scale each output pixel by the luminance
 * of a second matte texture. The constructor builds the quad buffers, then compiles and links the
 * program and caches its attribute and uniform locations. drawTexture feeds those buffers, binds
 * the base to texture unit 0 and the matte to unit 1, uploads the mode and draws. Every GL call
 * assumes a current GL context on the calling thread, and release must run on that same context to
 * delete the shader objects and the program.
 */
package com.vivo.videoeditorsdk.render;

import androidx.activity.CollapseState;
import androidx.preference.BufferHelper;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import logging.LogHelper;

public class MatteRender {
    /**
     * The texture transform is applied only to the base coordinate; the matte coordinate passes
     * through unchanged, so a decoder matrix that flips or crops the base never moves the matte
     * across the quad.
     */
    final String VertexShader =  "attribute vec4 a_position;\n" +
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
    final String FragmentShader =
        "varying highp vec2 v_v2TexCoord0;\n"+
        "varying highp vec2 v_v2BlendTexCoord0;\n"+
        "uniform sampler2D matteTexture;\n" +
        "uniform int matteType;\n" +
        "void main(){\n"+
        "    gl_FragColor = texture2D(baseTexture, v_v2TexCoord0);\n"+
        "    if (matteType == 1 || matteType == 2) {\n" +
        "        vec4 matteColor = texture2D(matteTexture, v_v2BlendTexCoord0);" +
        "        float brightness = matteColor.r * 0.299 + matteColor.g * 0.587 + matteColor.b * 0.114;\n" +
        "        gl_FragColor = gl_FragColor * (matteType == 1 ? brightness : (1.0 - brightness));\n" +
        "    }\n" +
        "}";
    /**
     * Both matte modes scale the whole base RGBA, alpha included, by the Rec. 601 luma of the
     * matte sample: a white matte keeps the base in mode 1 and gives transparent black in mode 2,
     * while a (0.5, 0.5, 0.5) matte gives brightness 0.5 and halves the base in either mode. Any
     * other matteType, such as the 0 sent by the one-argument drawTexture, leaves the base sample
     * as it is.
     */
    final String ImageFramegmentShader =
            "precision mediump float;\n"+
                    "uniform sampler2D baseTexture;\n"+
                    "varying highp vec2 v_v2TexCoord0;\n"+
                    "varying highp vec2 v_v2BlendTexCoord0;\n"+
                    "uniform sampler2D matteTexture;\n" +
                    "uniform int matteType;\n" +
                    "void main(){\n"+
                    "    gl_FragColor = texture2D(baseTexture, v_v2TexCoord0);\n"+
                    "    if (matteType == 1 || matteType == 2) {\n" +
            "        vec4 matteColor = texture2D(matteTexture, v_v2BlendTexCoord0);" +
                    "        float brightness = matteColor.r * 0.299 + matteColor.g * 0.587 + matteColor.b * 0.114;\n" +
            "        gl_FragColor = gl_FragColor * (matteType == 1 ? brightness : (1.0 - brightness));\n" +
            "    }\n" +
            "}";
    /**
     * This differs from the 2D variant only in the base sampler. samplerExternalOES needs the
     * extension directive, which must come before any other statement.
     */
    final String VideoFramegmentShader =
        "#extension GL_OES_EGL_image_external : require\n"+
        "precision mediump float;\n"+
        "uniform samplerExternalOES baseTexture;\n"+
        "varying highp vec2 v_v2TexCoord0;\n"+
        "varying highp vec2 v_v2BlendTexCoord0;\n"+
        "uniform sampler2D matteTexture;\n" +
        "uniform int matteType;\n" +
        "void main(){\n"+
        "    gl_FragColor = texture2D(baseTexture, v_v2TexCoord0);\n"+
        "    if (matteType == 1 || matteType == 2) {\n" +
        "        vec4 matteColor = texture2D(matteTexture, v_v2BlendTexCoord0);" +
        "        float brightness = matteColor.r * 0.299 + matteColor.g * 0.587 + matteColor.b * 0.114;\n" +
        "        gl_FragColor = gl_FragColor * (matteType == 1 ? brightness : (1.0 - brightness));\n" +
        "    }\n" +
        "}";


    String TAG = "MatteRender";

    String mVertexShader;
    String mFragmentShader;
    /**
     * Stays 0 if either shader fails to load, because initShader returns before linking; release
     * also puts it back to 0.
     */
    int mProgram = 0;
    int nVertexShaderID = 0;
    int nFragmentShaderID = 0;

    int	maPositionHandle;
    int nMainTextureHandle;
    int	nTextureTransformMatrixHandle;
    int nMatteTextureHandle;
    int	maTexCoorHandle;

    FloatBuffer mVertexBuffer;
    FloatBuffer mTexCoorBuffer;
    /**
     * Fallback texture transform that drawTexture sends when the caller passes a null matrix; it
     * is filled once in the constructor.
     */
    float IdentityMatrix[] = new float[16];
	int vCount = 0;

    /**
     * Holds the location of the matteType uniform, not a mode; the mode itself arrives with each
     * drawTexture call.
     */
    int nMatteType;

    /**
     * These match the shader's matteType check: 1 multiplies by matte brightness and 2 by one
     * minus it.
     */
    public static final int MatteType_Brightness = 1;
    public static final int MatteType_InvertBrightness = 2;

    //是否是外界输入的公共纹理
    boolean isExtImage;

    /**
     * Compiles shaders immediately, so it must run with a GL context current; the flag also picks
     * the bind target in drawTexture, so shader sampler type and bind target always agree for the
     * life of the object.
     */
    public MatteRender(boolean bExtTex) {
        isExtImage = bExtTex;
        Matrix.setIdentityM(IdentityMatrix, 0);
        initVertexData();

        initShader(VertexShader, bExtTex ? VideoFramegmentShader : ImageFramegmentShader );
    }

    /**
     * Draws the base alone: the null matrix falls back to identity and matte type 0 fails the
     * shader's 1-or-2 test, so whatever sits on unit 1 never affects the output.
     */
    public void drawTexture(int baseTextureID) {
        drawTexture(baseTextureID, null, 0, 0);
    }

    /**
     * Stops at the first shader that fails to load; on such an early return mProgram and the
     * location fields keep their earlier values.
     */
    public void initShader(String vertexContent, String fragmentContent) {
        nVertexShaderID = GlUtil.loadShader(GLES20.GL_VERTEX_SHADER, vertexContent);
        if (nVertexShaderID == 0) {
            return;
        }
        nFragmentShaderID = GlUtil.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentContent);
        if (nFragmentShaderID == 0) {
            return;
        }
        mProgram = GlUtil.createProgram(nVertexShaderID, nFragmentShaderID);
        GlUtil.checkGlError("createProgram");

        //顶点坐标
        maPositionHandle = GLES20.glGetAttribLocation(mProgram, "a_position");
        //纹理坐标
        maTexCoorHandle = GLES20.glGetAttribLocation(mProgram, "a_texCoord");
        // drawTexture later points the two samplers at units 0 and 1; a name not active in the
        // linked program gives location -1.
        nMainTextureHandle = GLES20.glGetUniformLocation(mProgram, "baseTexture");
        GlUtil.checkGlError("nMainTextureHandle");
        nMatteTextureHandle = GLES20.glGetUniformLocation(mProgram, "matteTexture");
        GlUtil.checkGlError("nBlendTextureHandle");
        nMatteType = GLES20.glGetUniformLocation(mProgram, "matteType");
        GlUtil.checkGlError("matteType");
        // 纹理坐标变换矩阵
        nTextureTransformMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uTextureTransform");
        GlUtil.checkGlError("uTextureTransform");
    }

    /**
     * Four corners in the order bottom-left, bottom-right, top-left, top-right, which
     * GL_TRIANGLE_STRIP turns into two triangles covering clip space; the texture coordinates
     * follow the same order, so (0, 0) lands on the bottom-left corner.
     */
    public void initVertexData() {
		vCount = 4;

        float vertices[] = new float[]
		{
			-1.0f, -1.0f ,0.0f,
             1.0f, -1.0f ,0.0f,
			-1.0f,  1.0f ,0.0f,
		     1.0f,  1.0f ,0.0f
        }; //与textureCoord对应的顶点坐标数据
        
        // Direct buffers are used since the GLES20 binding reads vertex data from native memory;
        // at 4 bytes per float, 12 vertex floats take 48 bytes.
        mVertexBuffer = BufferHelper.toFloatBuffer(ByteBuffer.allocateDirect(vertices.length*4));
	    mVertexBuffer.put(vertices);
	    // Rewinding after put makes GL read from the first vertex rather than from the end of the
	    // written data.
	    mVertexBuffer.position(0);
        float texture[] = new float[]
                {
                        0, 0,
                        1, 0,
                        0, 1,
                        1, 1,
                };//纹理坐标数据

        mTexCoorBuffer = BufferHelper.toFloatBuffer(ByteBuffer.allocateDirect(texture.length*4));
	    mTexCoorBuffer.put(texture);
	    mTexCoorBuffer.position(0);
    }
	

    /**
     * Zeroing the IDs makes a second call pass only 0 to glDeleteShader, which GL ignores, and
     * skip glDeleteProgram.
     */
    public void release() {
        GLES20.glDeleteShader(nVertexShaderID);
        nVertexShaderID = 0;
        GLES20.glDeleteShader(nFragmentShaderID);
        nFragmentShaderID = 0;
        if (mProgram != 0) {
            LogHelper.appendAndLog(mProgram, new StringBuilder("deleting program "), TAG);
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }

    /**
     * texMatrix, when not null, is a 16-float column-major matrix applied to the base texture
     * coordinates; matteType 1 or 2 selects a matte mode and anything else draws the base as it
     * is.
     */
    public void drawTexture(int baseTextureID, float[] texMatrix,
                            int matteTextureID, int matteType) {
        LogHelper.appendAndLog(matteType, CollapseState.appendValues(baseTextureID, matteTextureID,
                "drawTexture baseTextureID ", " matteTextureID ", " matteType "), TAG);
        GLES20.glClearColor(0,0,0,0);

        GlUtil.checkGlError("before glUseProgram");
        GLES20.glUseProgram(mProgram);
        GlUtil.checkGlError("drawTexture glUseProgram");

        //传送顶点位置数据
        GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, 3 * 4, mVertexBuffer);

        //传送纹理坐标数据
        GLES20.glVertexAttribPointer(maTexCoorHandle, 2, GLES20.GL_FLOAT, false,2 *4, mTexCoorBuffer);

        GlUtil.checkGlError("set sampling Matrix");
        //texture decoder矩阵乘法变换
        GLES20.glUniformMatrix4fv(nTextureTransformMatrixHandle, 1, false, texMatrix != null ? texMatrix : IdentityMatrix, 0);

        // Arrays are enabled after their pointers are set and disabled again after the draw, so
        // other renderers on the same context do not inherit them.
        GLES20.glEnableVertexAttribArray(maPositionHandle);
        GLES20.glEnableVertexAttribArray(maTexCoorHandle);

        GlUtil.checkGlError("set sampling texture");
        // The bind target has to match the sampler type compiled into the shader, which is why
        // isExtImage chooses it.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);//first texture
        if(isExtImage){
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, baseTextureID);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, baseTextureID);
        }
        GLES20.glUniform1i(nMainTextureHandle, 0);

        GlUtil.checkGlError("set blending picture");
        // The matte sits on unit 1 so both samplers can be read in one pass; the mode uniform is
        // uploaded on every draw, so it can change between calls without relinking.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);//matte texture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, matteTextureID);
        GLES20.glUniform1i(nMatteTextureHandle, 1);
        GLES20.glUniform1i(nMatteType, matteType);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vCount);
        GlUtil.checkGlError("after glDrawArrays");
        GLES20.glDisableVertexAttribArray(maTexCoorHandle);
        GLES20.glDisableVertexAttribArray(maPositionHandle);

        // Only the program is unbound; the textures stay bound on units 0 and 1 and unit 1 stays
        // active.
        GLES20.glUseProgram(0);
        GlUtil.checkGlError("drawTexture");
    }
}
