/*
 * Draws one textured full-screen quad with OpenGL ES 3.0, passing each pixel through an optional
 * 3D colour lookup table and then an optional fixed 3x3 colour matrix. The constructor compiles
 * and links the program, fills the quad buffers, looks up the uniforms and reads the LUT file
 * header, so it has to run on a thread with a current GL context. onRender builds the 3D LUT
 * texture from that buffer on its first draw and then draws. release frees the GL objects. The
 * setters only change fields that onRender pushes to uniforms on the next draw.
 */
package com.vivo.videoeditorsdk.render.log;

import helpers.LogHelper;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.util.Log;

import androidx.activity.StringConcatHelpers;
import androidx.preference.LogJoiner;

import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.render.Render;
import com.vivo.videoeditorsdk.utils.BufferUtil;
import com.vivo.videoeditorsdk.utils.FileUtil;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;
import com.vivo.videoeffect.FileUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class LogCubeLutRender implements Render {

    public static final String TAG = "LogCubeLutRender";

    /**
     * Fragment shader for ordinary GL_TEXTURE_2D input, chosen when isExtImage is false. The LUT
     * lookup maps each channel c to c*(N-1)/N + 0.5/N so that 0 and 1 land on the centres of the
     * first and last texels: with LUT_SIZE 33, 0 becomes 0.5/33 and 1 becomes 32.5/33. The LUT
     * colour is blended with the source by intensity. When ENABLE_BT709 is 1, the p3tobt709 matrix
     * is then applied to the blended colour; a GLSL mat3 is filled column by column.
     */
    final String ImageFramegmentShader =
            "#version 300 es\n"
                    + "uniform sampler2D u_Texture;\n"
                    + "precision mediump float;\n"
                    + "out vec4 fragColor;\n"
                    + "in vec2 texCoords;\n"
                    + "uniform mediump sampler3D lut3dtex;\n"
                    + "uniform int ENABLE_USE_3D_LUT;\n"
                    + "uniform int ENABLE_BT709;\n"
                    + "uniform float LUT_SIZE;\n"
                    + "uniform float intensity;\n"
                    + "void main() {\n"
                    + "   vec4 originalPixel = texture(u_Texture, texCoords);\n"
                    + "   fragColor = originalPixel;\n"
                    + "   if(ENABLE_USE_3D_LUT == 1) {\n"
                    + "       vec3 scale  = vec3((LUT_SIZE-1.0f)/LUT_SIZE, (LUT_SIZE-1.0f)/LUT_SIZE, (LUT_SIZE-1.0f)/LUT_SIZE);\n"
                    + "       vec3 offset = vec3(0.5/LUT_SIZE, 0.5/LUT_SIZE, 0.5/LUT_SIZE);\n"
                    + "       vec4 lutColor = fragColor;\n"
                    + "       lutColor.rgb *= scale;\n"
                    + "       lutColor.rgb += offset;\n"
                    + "       lutColor.rgb = texture(lut3dtex, lutColor.rgb).rgb;\n"
                    + "       fragColor = mix(fragColor, lutColor, intensity);\n"
                    + "   }\n"
                    + "   if(ENABLE_BT709 == 1) {\n"
                    + "       mat3 p3tobt709 = mat3(\n"
                    + "       1.11982728000000, -0.0403418400000000, -0.0186765000000000,\n"
                    + "       -0.141059440000000, 1.03351064000000, -0.0819336400000000,\n"
                    + "       0.0213774000000000, 0.00691316000000000, 1.10063664000000);\n"
                    + "       fragColor.rgb =  p3tobt709 * fragColor.rgb;\n"
                    + "   }\n"
                    + "}\n";

    /**
     * Same pipeline as ImageFramegmentShader, but it samples a samplerExternalOES through the OES
     * external image extensions. It is chosen when isExtImage is true, which matches the
     * GL_TEXTURE_EXTERNAL_OES bind in onRender.
     */
    final String VideoFramegmentShader =
            "#version 300 es\n"
                    + "#extension GL_OES_EGL_image_external : require\n"
                    + "#extension GL_OES_EGL_image_external_essl3 : enable\n"
                    + "uniform samplerExternalOES u_Texture;\n"
                    + "precision mediump float;\n"
                    + "out vec4 fragColor;\n"
                    + "in vec2 texCoords;\n"
                    + "uniform mediump sampler3D lut3dtex;\n"
                    + "uniform int ENABLE_USE_3D_LUT;\n"
                    + "uniform int ENABLE_BT709;\n"
                    + "uniform float LUT_SIZE;\n"
                    + "uniform float intensity;\n"
                    + "void main() {\n"
                    + "   vec4 originalPixel = texture(u_Texture, texCoords);\n"
                    + "   fragColor = originalPixel;\n"
                    + "   if(ENABLE_USE_3D_LUT == 1) {\n"
                    + "       vec3 scale  = vec3((LUT_SIZE-1.0f)/LUT_SIZE, (LUT_SIZE-1.0f)/LUT_SIZE, (LUT_SIZE-1.0f)/LUT_SIZE);\n"
                    + "       vec3 offset = vec3(0.5/LUT_SIZE, 0.5/LUT_SIZE, 0.5/LUT_SIZE);\n"
                    + "       vec4 lutColor = fragColor;\n"
                    + "       lutColor.rgb *= scale;\n"
                    + "       lutColor.rgb += offset;\n"
                    + "       lutColor.rgb = texture(lut3dtex, lutColor.rgb).rgb;\n"
                    + "       fragColor = mix(fragColor, lutColor, intensity);\n"
                    + "   }\n"
                    + "   if(ENABLE_BT709 == 1) {\n"
                    + "       mat3 p3tobt709 = mat3(\n"
                    + "       1.11982728000000, -0.0403418400000000, -0.0186765000000000,\n"
                    + "       -0.141059440000000, 1.03351064000000, -0.0819336400000000,\n"
                    + "       0.0213774000000000, 0.00691316000000000, 1.10063664000000);\n"
                    + "       fragColor.rgb =  p3tobt709 * fragColor.rgb;\n"
                    + "   }\n"
                    + "}\n";

    /**
     * Shared vertex shader: attribute 0 is the clip-space position and attribute 1 the texture
     * coordinate, which is multiplied by the caller's transform matrix before interpolation. Both
     * attributes are fed with three components, so w defaults to 1 and the matrix's translation
     * column takes effect.
     */
    private static final String vertexShaderCode = "#version 300 es\n"
            + "layout(location = 0) in vec4 vPosition;\n"
            + "layout(location = 1) in vec4 texBuffer;\n"
            + "out vec2 texCoords;\n"
            + "uniform mat4 camTextureTransform;\n"
            + "void main() {\n"
            + "   texCoords = (camTextureTransform * texBuffer).xy;\n"
            + "   gl_Position = vPosition;\n"
            + "}\n";

    private static final String fragmentShaderCode =
            "precision mediump float;\n"
                    + "out vec4 fragColor;\n"
                    + "in vec2 texCoords;\n"
                    + "uniform mediump sampler3D lut3dtex;\n"
                    + "uniform int ENABLE_USE_3D_LUT;\n"
                    + "uniform int ENABLE_BT709;\n"
                    + "uniform float LUT_SIZE;\n"
                    + "uniform float intensity;\n"
                    + "void main() {\n"
                    + "   vec4 originalPixel = texture(u_Texture, texCoords);\n"
                    + "   fragColor = originalPixel;\n"
                    + "   if(ENABLE_USE_3D_LUT == 1) {\n"
                    + "       vec3 scale  = vec3((LUT_SIZE-1.0f)/LUT_SIZE, (LUT_SIZE-1.0f)/LUT_SIZE, (LUT_SIZE-1.0f)/LUT_SIZE);\n"
                    + "       vec3 offset = vec3(0.5/LUT_SIZE, 0.5/LUT_SIZE, 0.5/LUT_SIZE);\n"
                    + "       vec4 lutColor = fragColor;\n"
                    + "       lutColor.rgb *= scale;\n"
                    + "       lutColor.rgb += offset;\n"
                    + "       lutColor.rgb = texture(lut3dtex, lutColor.rgb).rgb;\n"
                    + "       fragColor = mix(fragColor, lutColor, intensity);\n"
                    + "   }\n"
                    + "   if(ENABLE_BT709 == 1) {\n"
                    + "       mat3 p3tobt709 = mat3(\n"
                    + "       1.11982728000000, -0.0403418400000000, -0.0186765000000000,\n"
                    + "       -0.141059440000000, 1.03351064000000, -0.0819336400000000,\n"
                    + "       0.0213774000000000, 0.00691316000000000, 1.10063664000000);\n"
                    + "       fragColor.rgb =  p3tobt709 * fragColor.rgb;\n"
                    + "   }\n"
                    + "}\n";

    // 位置坐标
    static float[] squareCoords = {
            -1f, 1f, 0.0f, 1f, 1f, 0.0f, -1f, -1f, 0.0f, 1f, -1f, 0.0f
    };
    //纹理坐标
    protected float[] textureCoords = {
            0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f
    };

    /**
     * Direct, native-order copies of squareCoords and textureCoords, handed to
     * glVertexAttribPointer as client-side arrays. The vertices run top-left, top-right,
     * bottom-left, bottom-right, so a 4-vertex GL_TRIANGLE_STRIP covers the whole viewport. The
     * texture coordinates follow the same order with v=1 at the top.
     */
    protected FloatBuffer vertexBuffer;
    protected FloatBuffer textureBuffer;
    int u3DLutSamplerLocation;
    int enable3DLutHandle;
    int enableBT709Handle;
    int u3DLutSizeHandle;
    /**
     * Selects both the fragment shader in the constructor and the texture target bound to unit 0
     * in onRender; it cannot change after construction.
     */
    boolean isExtImage = false;
    /**
     * Sent to the shader as ENABLE_USE_3D_LUT on each draw; while it is false, onRender also skips
     * building the LUT texture.
     */
    boolean is3DLutEnable = true;
    /**
     * Blend weight passed as the intensity uniform: 0 keeps the source, 1 uses the LUT colour
     * fully, and 0.25 gives 0.75*source + 0.25*LUT. No clamping is done here.
     */
    private float mIntensity = 1.0f;

    int nVertexShaderID;
    int nFragmentShaderID;
    int nProgram;
    int naPositionHandle;
    int naTexCoorHandle;


    /**
     * Holds the LUT file contents. After the constructor its position sits at the table data,
     * which is where generate3DLutTextureID starts reading in onRender. Cleared in release.
     */
    ByteBuffer mRgbBuffer;
    /**
     * Drives the ENABLE_BT709 uniform and is set only by the constructor.
     */
    protected boolean isNeedCovertBT709;

    /**
     * Convenience constructor with the colour-matrix stage turned off.
     */
    public LogCubeLutRender(String cubeLutBufferPath, boolean isExtImage) {
        this(cubeLutBufferPath, isExtImage, false);
    }

    public LogCubeLutRender(String cubeLutBufferPath,  boolean isExtImage, boolean needCovertBT709) {
        Log.d(TAG, "LogCubeLutRender() called with: cubeLutBufferPath = [" + cubeLutBufferPath + "], isExtImage = [" + isExtImage + "], needCovertBT709 = [" + needCovertBT709 + "]");
        this.isExtImage = isExtImage;
        this.isNeedCovertBT709 = needCovertBT709;
        // LUT state is initialised before any early return, so a failed shader creation still
        // leaves mLutSize at 0 and mLutTexture at -1.
        mLutSize = 0;
        mLutTexture = -1;
        mRgbBuffer = null;

        // loadShader does not check compile status, so these early returns fire only when
        // glCreateShader itself returns 0. In that case the program, buffers and uniform handles
        // are never set.
        nVertexShaderID = loadShader(GLES30.GL_VERTEX_SHADER, vertexShaderCode);
        if (nVertexShaderID == 0) {
            return;
        }

        String fragment = isExtImage ? VideoFramegmentShader : ImageFramegmentShader;
        nFragmentShaderID =
                loadShader(GLES30.GL_FRAGMENT_SHADER, fragment);
        if (nFragmentShaderID == 0) {
            return;
        }

        nProgram = GLES30.glCreateProgram();
        GLES30.glAttachShader(nProgram, nVertexShaderID);
        GLES30.glAttachShader(nProgram, nFragmentShaderID);
        GLES30.glLinkProgram(nProgram);

        vertexBuffer = ByteBuffer.allocateDirect(squareCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(squareCoords);
        vertexBuffer.position(0);

        textureBuffer = ByteBuffer.allocateDirect(textureCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureBuffer.put(textureCoords);
        textureBuffer.position(0);

        // Locations are looked up once after linking. A name the linked program does not use
        // yields -1, and GL ignores glUniform calls on location -1.
        nMainTextureHandle = GLES30.glGetUniformLocation(nProgram, "u_Texture");
        nTextureTransformMatrixHandle = GLES30.glGetUniformLocation(nProgram, "camTextureTransform");
        u3DLutSamplerLocation = GLES30.glGetUniformLocation(nProgram, "lut3dtex");
        u3DLutSizeHandle = GLES30.glGetUniformLocation(nProgram, "LUT_SIZE");
        enable3DLutHandle = GLES30.glGetUniformLocation(nProgram, "ENABLE_USE_3D_LUT");
        enableBT709Handle = GLES30.glGetUniformLocation(nProgram, "ENABLE_BT709");
        intensityHandle = GLES30.glGetUniformLocation(nProgram, "intensity");

        // With a null path no LUT buffer exists, so onRender never builds a LUT texture.
        if (cubeLutBufferPath != null) {
            if (FileUtil.isAssetPath(cubeLutBufferPath)) {
                mRgbBuffer = BufferUtil.readAssetToByteBuffer(VideoEditorConfig.getContext(), FileUtils.getNoPreAssetPath(cubeLutBufferPath));
            } else {
                mRgbBuffer = BufferUtil.readBufferFromFile(cubeLutBufferPath);
            }
            //读取LUT的前8个字节，目前未用到，跳过
            byte[] nMagicHead = new byte[8];
            // The header is 16 bytes: 8 skipped bytes, then the table data offset and the LUT edge
            // size, both read as ints in the buffer's byte order. A shorter buffer makes these
            // reads throw BufferUnderflowException.
            mRgbBuffer.get(nMagicHead);
            int nDataOffset = mRgbBuffer.getInt();//读取记录查表数据的起始偏移量
            int nLutSize = mRgbBuffer.getInt();//读取校正表格大小
            setLutSize(nLutSize);

            // The offset is checked only against capacity, so an offset equal to capacity is
            // accepted and leaves nothing to read. The LUT size is stored before this check runs.
            if(nDataOffset < 0 || nDataOffset > mRgbBuffer.capacity()) {
                throw new IllegalArgumentException("Invalid position value: " + nDataOffset);
            }
            mRgbBuffer.position(nDataOffset);
        }
    }

    /**
     * Reads one pending GL error flag; on any error it logs and throws, so a normal return always
     * yields GL_NO_ERROR.
     */
    public int checkGlError(String str) {
        int errorCode = GLES20.glGetError();
        if (errorCode != GLES20.GL_NO_ERROR) {
            String msg = str + ": glError 0x" + Integer.toHexString(errorCode);
            Logger.e(TAG, msg);
            throw new RuntimeException(msg);
        }
        return errorCode;
    }

    public boolean getIs3DLutEnable() {
        return is3DLutEnable;
    }

    public int getLutSize() {
        return mLutSize;
    }

    public int getLutTexture() {
        return mLutTexture;
    }

    int mLutSize;
    int mLutTexture;
    int nMainTextureHandle;
    int nTextureTransformMatrixHandle;
    int intensityHandle;

    /**
     * Creates, sources and compiles a shader, then returns its handle without querying compile
     * status or the info log.
     */
    public int loadShader(int type, String shaderCode) {
        final int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);
        return shader;
    }

    @Override
    public void onRender(int textureID, float[] transform, int width, int height, int mirror) {
        LogHelper.appendAndLog(height, StringConcatHelpers.v(textureID, width, "onRender texture id ", " size ", "x"), TAG);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(nProgram);
        GLES20.glEnableVertexAttribArray(0);
        GLES30.glVertexAttribPointer(0, 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBuffer);
        GLES30.glEnableVertexAttribArray(1);
        GLES30.glVertexAttribPointer(1, 3, GLES20.GL_FLOAT, false, 3 * 4, textureBuffer);

        GLES20.glActiveTexture(GLES30.GL_TEXTURE0);
        if (isExtImage) {
            GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureID);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);
        }

        GLES20.glUniform1i(nMainTextureHandle,0);
        GLES20.glUniformMatrix4fv(nTextureTransformMatrixHandle, 1, false, transform, 0);


        GLES20.glActiveTexture(GLES30.GL_TEXTURE1);
        LogHelper.appendAndLogValue(mLutTexture, new StringBuilder("is3DLutEnable ").append(is3DLutEnable).append(" mLutTexture "), TAG);
        if (is3DLutEnable) {
            // The 3D LUT texture is created lazily here, on the GL thread, during the first draw
            // with the LUT enabled. It is reused while mLutTexture stays above 0.
            if (mRgbBuffer != null && mLutTexture <= 0) {
                mLutTexture = GlUtil.generate3DLutTextureID(mRgbBuffer, mLutSize);
            }
        }
        GLES20.glBindTexture(GLES30.GL_TEXTURE_3D, mLutTexture);
        // Sampler uniforms take a unit index, not the GL_TEXTURE1 enum, so the difference of the
        // enums gives 1.
        GLES20.glUniform1i(u3DLutSamplerLocation,  GLES30.GL_TEXTURE1 - GLES30.GL_TEXTURE0);

        GLES30.glUniform1i(enable3DLutHandle, is3DLutEnable ? 1 : 0);
        GLES30.glUniform1i(enableBT709Handle, isNeedCovertBT709 ? 1 : 0);
        GLES30.glUniform1f(intensityHandle, mIntensity);
        // LUT_SIZE is sent as a float because the shader uses it in float division for the
        // texel-centre mapping.
        float lutSize = getLutSize();
        GLES30.glUniform1f(u3DLutSizeHandle, lutSize);

        // Four vertices drawn as a triangle strip make two triangles that cover the viewport.
        GLES20.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(0);
        GLES20.glDisableVertexAttribArray(1);
        GLES20.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES20.glBindTexture(GLES30.GL_TEXTURE_3D, 0);
        GLES20.glUseProgram(0);
    }

    @Override
    public void release() {
        LogHelper.appendAndLogValue(nProgram, new StringBuilder("deleting program "), TAG);
        mRgbBuffer = null;
        vertexBuffer = null;
        textureBuffer = null;
        // Only handles above 0 are deleted, and resetting to -1 keeps a second release from
        // deleting the same name again.
        if (mLutTexture > 0) {
            removeTexutre(mLutTexture);
            mLutTexture = -1;
        }
        GLES20.glDeleteShader(nVertexShaderID);
        nVertexShaderID = 0;
        GLES20.glDeleteShader(nFragmentShaderID);
        nFragmentShaderID = 0;

        GLES20.glDeleteProgram(nProgram);
        nProgram = 0;
    }

    public void removeTexutre(int texture) {
        LogJoiner.x(texture, "removeTexutre ", TAG);
        GLES20.glDeleteTextures(1, new int[]{texture}, 0);
    }


    /**
     * Takes effect on the next onRender.
     */
    public void setIntensity(float intensity) {
        mIntensity = intensity;
    }


    /**
     * Takes effect on the next onRender; turning the LUT on there also triggers the lazy LUT
     * texture build if none exists yet.
     */
    public void setIs3DLutEnable(boolean is3DLutEnable) {
        this.is3DLutEnable = is3DLutEnable;
    }

    /**
     * Called with the size read from the LUT header. onRender sends this value as LUT_SIZE and
     * passes it to the LUT texture builder.
     */
    public void setLutSize(int lutSize) {
        mLutSize = lutSize;
        LogJoiner.x(lutSize, "setLutSize : ", TAG);
    }

}
