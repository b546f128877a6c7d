/*
 * Draws an external video texture as one full-screen quad. Each PQ-coded pixel is turned into
 * linear light, converted by a fixed matrix into a space whose y component the shader treats as
 * luminance, rescaled to the luminance read from a per-frame curve texture, then converted back
 * and encoded with the sRGB curve. The program is compiled in the constructor, so the object must
 * be created with a GL context current; if compiling fails, onRender returns without drawing. The
 * vertex buffers are made once for each instance.
 */
package com.vivo.videoeditorsdk.render;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Renders an HDR10+ (BT.2020, ST 2084) video texture to SDR in one full-screen pass, tone mapped
 * by the per-frame curve built from the clip's dynamic metadata. The curve comes as a 1024x1
 * luminance-alpha texture: entry i maps the PQ code i / 1023 of the input luminance to the output
 * relative luminance, stored as 16 bits (high byte in luminance, low byte in alpha). GL calls
 * need a current context.
 */
public class HDR10PlusVideoRender implements Render {
    private static final String TAG = "HDR10PlusVideoRender";
    private static final String VERTEX_SHADER =
            "attribute vec4 vPosition;\n" +
            "attribute vec4 vTexCoordinate;\n" +
            "uniform mat4 textureTransform;\n" +
            "varying vec2 v_TexCoordinate;\n" +
            "void main() {\n" +
            "    v_TexCoordinate = (textureTransform * vTexCoordinate).xy;\n" +
            "    gl_Position = vPosition;\n" +
            "}\n";
    /**
     * EOTF and InverseEOTF are the two directions of the same PQ curve and use the constants
     * above, so the curve index is the PQ code of the pixel's luminance. Luminance is floored at
     * 0.000001 so the later division by inY never meets zero on black pixels. Scaling all of xyz
     * by outY / inY changes only the luminance and keeps the ratios between the components. The
     * output alpha is always 1.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision highp float;\n" +
            "uniform samplerExternalOES texture;\n" +
            "uniform sampler2D toneMapTexture;\n" +
            "uniform mat4 inputTransformMatrix;\n" +
            "uniform mat4 outputTransformMatrix;\n" +
            "varying vec2 v_TexCoordinate;\n" +
            "const float m1 = (2610.0 / 4096.0) / 4.0;\n" +
            "const float m2 = (2523.0 / 4096.0) * 128.0;\n" +
            "const float c1 = 3424.0 / 4096.0;\n" +
            "const float c2 = (2413.0 / 4096.0) * 32.0;\n" +
            "const float c3 = (2392.0 / 4096.0) * 32.0;\n" +
            "vec3 EOTF(vec3 color) {\n" +
            "    vec3 tmp = pow(clamp(color, 0.0, 1.0), vec3(1.0 / m2));\n" +
            "    tmp = max(tmp - c1, 0.0) / (c2 - c3 * tmp);\n" +
            "    return pow(tmp, vec3(1.0 / m1));\n" +
            "}\n" +
            "float InverseEOTF(float linear) {\n" +
            "    float tmp = pow(clamp(linear, 0.0, 1.0), m1);\n" +
            "    return pow((c1 + c2 * tmp) / (1.0 + c3 * tmp), m2);\n" +
            "}\n" +
            "float OETF_sRGB(float linear) {\n" +
            "    return linear <= 0.0031308 ? linear * 12.92 : (pow(linear, 1.0 / 2.4) * 1.055) - 0.055;\n" +
            "}\n" +
            "void main() {\n" +
            "    vec3 xyz = vec3(inputTransformMatrix * vec4(EOTF(texture2D(texture, v_TexCoordinate).rgb), 1.0));\n" +
            "    float inY = max(xyz.y, 0.000001);\n" +
            "    float code = InverseEOTF(inY);\n" +
            "    vec4 entry = texture2D(toneMapTexture, vec2(code * (1023.0 / 1024.0) + 0.5 / 1024.0, 0.5));\n" +
            "    float outY = (entry.r * 65280.0 + entry.a * 255.0) / 65535.0;\n" +
            "    vec3 rgb = clamp(vec3(outputTransformMatrix * vec4(xyz * (outY / inY), 1.0)), 0.0, 1.0);\n" +
            "    gl_FragColor = vec4(OETF_sRGB(rgb.r), OETF_sRGB(rgb.g), OETF_sRGB(rgb.b), 1.0);\n" +
            "}\n";
    private static final float[] POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * The homogeneous coordinates the vertex shader expects, (s, t, 0, 1) for each corner, so the
     * translation part of transformMatrix takes effect.
     */
    private static final float[] TEX_COORDS = {0f, 0f, 0f, 1f, 1f, 0f, 0f, 1f, 0f, 1f, 0f, 1f, 1f, 1f, 0f, 1f};

    private int mProgram;
    private final FloatBuffer mVertexBuffer = GlUtil.createFloatBuffer(POSITIONS);
    private final FloatBuffer mTexCoordBuffer = GlUtil.createFloatBuffer(TEX_COORDS);

    public HDR10PlusVideoRender() {
        mProgram = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    /**
     * toneMapTexture is the curve texture of this frame; the caller keeps and frees it.
     */
    @Override
    public void onRender(int textureId, float[] transformMatrix, int width, int height, int toneMapTexture) {
        if (mProgram == 0) {
            return;
        }
        // Fills the whole width x height of whatever draw target is bound at the time.
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "texture"), 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // The curve is sampled at texel centres: code 0 reads 0.5/1024, the middle of entry 0, and
        // code 1 reads 1023.5/1024, the middle of entry 1023. A high byte of 128 and a low byte of
        // 0 decode to 128 * 256 / 65535, about 0.5, because entry.r * 65280 equals the byte times
        // 256.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, toneMapTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "toneMapTexture"), 1);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "textureTransform"), 1, false, transformMatrix, 0);
        // Both colour matrices are static fields of HDRVideoRender, shared by all instances rather
        // than set for each frame.
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "inputTransformMatrix"), 1, false, HDRVideoRender.mBt2020ToXyz, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "outputTransformMatrix"), 1, false, HDRVideoRender.mXyzToSrgb, 0);
        int positionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
        int texCoordHandle = GLES20.glGetAttribLocation(mProgram, "vTexCoordinate");
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, 4, GLES20.GL_FLOAT, false, 16, mTexCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlUtil.checkGlError(TAG + " draw");
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        // Unit 1 is still active at this point, so this unbinds the curve texture; then unit 0 is
        // made active again and the video texture is unbound, which leaves unit 0 active for later
        // draws.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glUseProgram(0);
    }

    @Override
    public void release() {
        // Deleting sets mProgram to 0, so onRender after release draws nothing and a second
        // release does nothing.
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }
}
