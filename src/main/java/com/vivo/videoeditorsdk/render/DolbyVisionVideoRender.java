/*
 * Draws one frame from an external texture into the current viewport as a full-screen quad. The
 * fragment shader turns the sampled YUV into RGB with a fixed offset and 3x3 matrix, can apply the
 * bt2020ToP3 matrix, and can pass the result through a 3D lookup table. The constructor compiles
 * and links the program, builds the quad buffers and looks up uniforms. onRender binds the frame
 * on texture unit 0 and the LUT on unit 1, then draws. The LUT texture is built on the first
 * suitable render from the buffer taken from CubeLutBuffer, and release deletes it with the
 * program; every GL call needs a context current on the calling thread.
 */
package com.vivo.videoeditorsdk.render;

import android.opengl.GLES11Ext;
import android.opengl.GLES30;

import com.vivo.videoeditorsdk.utils.CubeLutBuffer;
import com.vivo.videoeditorsdk.utils.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class DolbyVisionVideoRender implements Render {
    public static final String TAG = "DolbyVisionVideoRender";
    /**
     * Passes the position through and multiplies the texture coordinate by the supplied transform.
     * Only 3 components per vertex are fed, so GL fills w with 1 and the matrix's translation
     * column still applies.
     */
    private static final String vertexShaderCode =
            "#version 300 es\n" +
            "layout(location = 0) in vec4 vPosition;\n" +
            "layout(location = 1) in vec4 texBuffer;\n" +
            "out vec2 texCoords;\n" +
            "uniform mat4 camTextureTransform;\n" +
            "void main() {\n" +
            "   texCoords = (camTextureTransform * texBuffer).xy;\n" +
            "   gl_Position = vPosition;\n" +
            "}\n";

    int nVertexShaderID;
    int nFragmentShaderID;
    int nProgram;


    /**
     * The Y2Y external sampler returns raw YUV rather than driver-converted RGB, which is why the
     * shader does its own conversion. Subtracting the offset vector removes the luma floor and
     * centres both chroma channels on zero before the matrix. The LUT step maps 0..1 onto texel
     * centres: with LUT_SIZE 33, 0 becomes 0.5/33 (first texel centre) and 1 becomes 32/33 +
     * 0.5/33 = 32.5/33 (last texel centre).
     */
    private static final String fragmentShaderCode =
            "#version 300 es\n" +
            "#extension GL_OES_EGL_image_external_essl3 : enable\n" +
            "#extension GL_EXT_YUV_target : require\n" +
            "precision mediump float;\n" +
            "out vec4 fragColor;\n" +
            "in vec2 texCoords;\n" +
            "uniform __samplerExternal2DY2YEXT u_Texture;\n" +
            "uniform int ENABLE_P3;\n" +
            "mat3 limitedYuv2FullRgb10bit = mat3(\n" +
            "    1.167808219, 1.167808219, 1.167808219,\n" +
            "    0.0, -0.187877063, 2.148071652,\n" +
            "    1.683611384, -0.652337331,  0.0);\n" +
            "mat3 bt2020ToP3 = mat3(\n" +
            "       1.11982728000000, -0.0403418400000000, -0.0186765000000000,\n" +
            "       -0.141059440000000, 1.03351064000000, -0.0819336400000000,\n" +
            "       0.0213774000000000, 0.00691316000000000, 1.10063664000000);\n" +
            "uniform mediump sampler3D lut3dtex;\n" +
            "uniform int ENABLE_USE_3D_LUT;\n" +
            "uniform float LUT_SIZE;\n" +
            "void main() {\n" +
            "   vec3 originalPixel = texture(u_Texture, texCoords).xyz;\n" +
            "   originalPixel = limitedYuv2FullRgb10bit * (originalPixel - vec3(0.0625f, 0.5f, 0.5f));\n" +
            "   fragColor = vec4(originalPixel, 1.0f);\n" +
            "   if(ENABLE_P3 == 1) {\n" +
            "       fragColor.rgb = bt2020ToP3 * fragColor.rgb;" +
            "   }\n" +
            "   if(ENABLE_USE_3D_LUT == 1) {\n" +
            "       vec3 scale  = vec3((LUT_SIZE-1.0f)/LUT_SIZE, (LUT_SIZE-1.0f)/LUT_SIZE, (LUT_SIZE-1.0f)/LUT_SIZE);\n" +
            "       vec3 offset = vec3(0.5/LUT_SIZE, 0.5/LUT_SIZE, 0.5/LUT_SIZE);\n" +
            "       fragColor.rgb *= scale;\n" +
            "       fragColor.rgb += offset;\n" +
            "       fragColor.rgb = texture(lut3dtex, fragColor.rgb).rgb;\n" +
            "   }\n" +
            "}\n";


    // === positions of the vertices
    static float squareCoords[] = {
            //X, Y, Z
            -1.0f,  1.0f, 0.0f,
            1.0f, 1.0f, 0.0f,
            -1.0f, -1.0f, 0.0f,
            1.0f, -1.0f, 0.0f};

    static final int COORDS_PER_VERTEX = 3;
    private final int vertexStride = COORDS_PER_VERTEX * 4; // 4 bytes per float

    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;

    int naPositionHandle;
    int naTexCoorHandle;
    int nMainTextureHandle;
    int nTextureTransformMatrixHandle;
    private int enableP3Handle;

    /**
     * Sent as ENABLE_P3 on every onRender, so changing it takes effect on the next frame.
     */
    private boolean isConvertP3Enable = false;


    /**
     * Paired in order with squareCoords: the two top screen vertices get v = 1 and the bottom ones
     * v = 0, before the transform matrix is applied.
     */
    private float[] textureCoords = new float[]{
            0.0F, 1.0F, 0.0F,
            1.0F, 1.0F, 0.0F,
            0.0F, 0.0F, 0.0F,
            1.0F, 0.0F, 0.0F
    };

    /**
     * mLutSize is the cube edge length sent as LUT_SIZE; while it is 0 the LUT pass stays off.
     * mLutTexture is 0 until the texture is built and again after release.
     */
    int mLutSize = 0;
    int mLutTexture = 0;

    /**
     * Raw LUT data kept from the constructor; while null the LUT texture is never built.
     */
    ByteBuffer mRgbBuffer = null;
    /**
     * Defaults to on, but the shader applies the LUT only once a texture exists and mLutSize is
     * above 0.
     */
    boolean is3DLutEnable = true;

    int u3DLutSamplerLocation;
    int u3DLutSizeHandle;
    int enable3DLutHandle;

    public boolean getIs3DLutEnable()
    {
        return is3DLutEnable;
    }

    public int getLutSize(){
        return mLutSize;
    }

    /**
     * If either shader object cannot be created (id 0), nothing else is set up, leaving buffers
     * null and all uniform handles 0.
     */
    public DolbyVisionVideoRender(CubeLutBuffer cubeData){
        nVertexShaderID = loadShader(GLES30.GL_VERTEX_SHADER, vertexShaderCode);
        if (nVertexShaderID != 0) {
            nFragmentShaderID = loadShader(GLES30.GL_FRAGMENT_SHADER, fragmentShaderCode);
            if (nFragmentShaderID != 0) {
                nProgram = GLES30.glCreateProgram();
                GLES30.glAttachShader(nProgram, nVertexShaderID);
                checkGlError("glAttachVertexShader: ");
                GLES30.glAttachShader(nProgram, nFragmentShaderID);
                checkGlError("glAttachFragmentShader: ");
                GLES30.glLinkProgram(nProgram);
                checkGlError("glLinkProgram: ");

                // Vertex data must be in a direct, native-order buffer because
                // glVertexAttribPointer reads it from native memory at draw time; position(0)
                // makes GL read from the first float.
                ByteBuffer bb = ByteBuffer.allocateDirect(squareCoords.length * 4);
                bb.order(ByteOrder.nativeOrder());
                vertexBuffer = bb.asFloatBuffer();
                vertexBuffer.put(squareCoords);
                vertexBuffer.position(0);

                ByteBuffer bb2 = ByteBuffer.allocateDirect(textureCoords.length * 4);
                bb2.order(ByteOrder.nativeOrder());
                textureBuffer = bb2.asFloatBuffer();
                textureBuffer.put(textureCoords);
                textureBuffer.position(0);

                // A uniform the linker dropped yields location -1, and glUniform calls on -1 are
                // ignored by GL.
                nMainTextureHandle = GLES30.glGetUniformLocation(nProgram, "u_Texture");
                checkGlError("nMainTextureHandle: ");

                nTextureTransformMatrixHandle = GLES30.glGetUniformLocation(nProgram, "camTextureTransform");
                checkGlError("nTextureTransformMatrixHandle: ");

                enableP3Handle = GLES30.glGetUniformLocation(nProgram, "ENABLE_P3");

                u3DLutSamplerLocation = GLES30.glGetUniformLocation(nProgram, "lut3dtex");

                u3DLutSizeHandle = GLES30.glGetUniformLocation(nProgram, "LUT_SIZE");

                enable3DLutHandle =  GLES30.glGetUniformLocation(nProgram, "ENABLE_USE_3D_LUT");

                checkGlError("3dlut points: ");

                // With null cubeData the LUT texture is never built, so ENABLE_USE_3D_LUT stays 0
                // on every frame.
                if (cubeData != null){
                    mRgbBuffer = cubeData.rgbBuffer;
                    setLutSize(cubeData.size);
                }
            }
        }
    }


    /**
     * Logs and throws on the first pending GL error; when none is pending it returns GL_NO_ERROR.
     */
    public int checkGlError(String op) {
        int error;
        int lastError = GLES30.GL_NO_ERROR;
        while ((error = GLES30.glGetError()) != GLES30.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            Logger.e(TAG, msg);
            throw new RuntimeException(msg);
        }
        return lastError;
    }

    /**
     * Returns the shader id as created; it is 0 only when creation itself fails, since compile
     * status is not queried.
     */
    public int loadShader(int type, String shaderCode) {
        int shader = GLES30.glCreateShader(type);
        GLES30.glShaderSource(shader, shaderCode);
        GLES30.glCompileShader(shader);
        return shader;
    }

    @Override
    public void onRender(int cameraTextureID, float[] cameraTextureTransformMatrix, int width, int height, int surface_rotation) {
        // Surfaces errors left by earlier GL work here, so they are reported with this label
        // rather than by a later call.
        checkGlError("onRender: ");

        Logger.v(TAG, "onRender texture id " + cameraTextureID + " size " + width + "x" + height);
        GLES30.glViewport(0, 0, width, height);
        checkGlError("glViewport: ");

        GLES30.glUseProgram(nProgram);
        checkGlError("glUseProgram: ");

        // Locations 0 and 1 are fixed by the layout qualifiers in the vertex shader. The stride of
        // 12 is 3 floats of 4 bytes each.
        GLES30.glEnableVertexAttribArray(0);
        GLES30.glVertexAttribPointer(0, 3, GLES30.GL_FLOAT, false, 12, vertexBuffer);
        checkGlError("glVertexAttribPointer vertexBuffer: ");

        GLES30.glEnableVertexAttribArray(1);
        GLES30.glVertexAttribPointer(1, 3, GLES30.GL_FLOAT, false, 12, textureBuffer);
        checkGlError("glVertexAttribPointer textureBuffer: ");

        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        checkGlError("glActiveTexture: GL_TEXTURE0: ");

        // Binds the frame on unit 0, which matches the value 0 given to the u_Texture sampler just
        // below.
        GLES30.glBindTexture(36197, cameraTextureID);
        checkGlError("glBindTexture: GL_TEXTURE_EXTERNAL_OES: ");

        GLES30.glUniform1i(nMainTextureHandle, 0);
        checkGlError("glGetUniformLocation: texTransformHandle: ");

        GLES30.glUniformMatrix4fv(nTextureTransformMatrixHandle, 1, false, cameraTextureTransformMatrix, 0);
        checkGlError("glUniform1i: texTransformHandle: ");


        // Unit 1 is switched to even when no LUT exists; binding id 0 then leaves the default 3D
        // texture on that unit.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        checkGlError("glActiveTexture: GL_TEXTURE1  ");
        Logger.v(TAG,"is3DLutEnable " + is3DLutEnable + " mLutTexture " + mLutTexture);
        // The texture is built once, while enabled and data is present, and the id is reused on
        // later frames; a size set after this point does not rebuild it.
        if(is3DLutEnable && mRgbBuffer != null) {
            if(mLutTexture <= 0) {
                mLutTexture = GlUtil.generate3DLutTextureID(mRgbBuffer, mLutSize);
            }
        }
        GLES30.glBindTexture(GLES30.GL_TEXTURE_3D, mLutTexture);
        checkGlError("glBindTexture: mLutTexture  ");

        GLES30.glUniform1i(u3DLutSamplerLocation, 1);
        checkGlError("glUniform1i: u3DLutSamplerLocation: ");
        GLES30.glUniform1i(enableP3Handle, isConvertP3Enable ? 1 : 0);
        // All three conditions must hold. For example, enabled with a built texture but mLutSize 0
        // sends 0, and the shader skips the LUT.
        GLES30.glUniform1i(enable3DLutHandle, (is3DLutEnable && mLutTexture > 0 && mLutSize > 0) ? 1:0);
        final float LutSize = getLutSize();
        GLES30.glUniform1f(u3DLutSizeHandle, LutSize);

        // === Actual draw
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);
        GlUtil.checkGlError("glDrawArrays");

        // Disables the attributes and unbinds both texture units and the program, so later GL work
        // in this context does not draw with this renderer's state.
        GLES30.glDisableVertexAttribArray(0);
        GLES30.glDisableVertexAttribArray(1);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_3D, 0);
        GLES30.glUseProgram(0);
    }

    @Override
    public void release() {
        Logger.v(TAG, "deleting program " + nProgram);
        mRgbBuffer = null;
        vertexBuffer = null;
        textureBuffer = null;
        // Only a texture that was actually built is deleted. Zeroing the id stops a later onRender
        // from binding a deleted name.
        if (mLutTexture > 0){
            removeTexutre(mLutTexture);
            mLutTexture = 0;
        }
        GLES30.glDeleteShader(nVertexShaderID);
        nVertexShaderID = 0;
        GLES30.glDeleteShader(nFragmentShaderID);
        nFragmentShaderID = 0;
        GLES30.glDeleteProgram(nProgram);
        nProgram = 0;

    }

    /**
     * Wraps the single id in a one-element array, as glDeleteTextures requires.
     */
    public void removeTexutre(int oldId) {
        Logger.v(TAG, "removeTexutre " + oldId);
        int textures[] = new int[1];
        textures[0] = oldId;
        GLES30.glDeleteTextures(1, textures, 0);
    }

    public void setConvertP3Enable(boolean enable) {
        isConvertP3Enable = enable;
    }

    public void setIs3DLutEnable(boolean isEnable) {
        this.is3DLutEnable = isEnable;
    }

    /**
     * Only records the size; the LUT_SIZE uniform follows it on the next render, but an already
     * built texture keeps the size it was made with.
     */
    public void setLutSize(int size) {
        mLutSize = size;
        Logger.v(TAG, "setLutSize : " + size);
    }
}
