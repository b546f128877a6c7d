/*
 * Makes a blurred copy of a GL texture in one off-screen pass: a shader that averages a 9x9 grid
 * of samples draws the source into a newly made 2D texture attached to a temporary framebuffer.
 * The program, framebuffer and vertex buffers exist only for the length of one call. The caller's
 * viewport and framebuffer binding are read first and put back before returning, so the call can
 * sit in the middle of another render pass on the thread that has the GL context current.
 */
package com.vivo.videoeditorsdk.render;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Builds a blurred copy of a texture: the source is drawn into a new width x height 2D texture
 * through a 9x9 box filter. The caller owns the returned texture.
 */
public class BlurEffect {
    private static final String TAG = "BlurEffect";

    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTexCoord = aTexCoord;\n" +
            "}\n";

    /**
     * Each output fragment sums 81 samples at offsets of -4 to 4 steps in x and y and divides by
     * 81, an unweighted box. sTexture is not declared here; createBlurTexture puts in front the
     * sampler line that matches the source type.
     */
    private static final String FRAGMENT_BODY =
            "varying vec2 vTexCoord;\n" +
            "uniform vec2 uStep;\n" +
            "void main() {\n" +
            "    vec4 sum = vec4(0.0);\n" +
            "    for (int x = -4; x <= 4; x++) {\n" +
            "        for (int y = -4; y <= 4; y++) {\n" +
            "            sum += texture2D(sTexture, vTexCoord + vec2(float(x), float(y)) * uStep);\n" +
            "        }\n" +
            "    }\n" +
            "    gl_FragColor = sum / 81.0;\n" +
            "}\n";

    private static final float[] POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    /**
     * Returns the blurred texture id, or 0 when the GL program cannot be built.
     */
    public static int createBlurTexture(int width, int height, int textureId, boolean isExternal) {
        // The external-image extension line has to be the first line of the source, so it goes
        // ahead of the precision and sampler declarations.
        String fragment = isExternal
                ? "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nuniform samplerExternalOES sTexture;\n" + FRAGMENT_BODY
                : "precision mediump float;\nuniform sampler2D sTexture;\n" + FRAGMENT_BODY;
        int program = GlUtil.createProgram(VERTEX_SHADER, fragment);
        if (program == 0) {
            return 0;
        }
        int target = GlUtil.createTexture2D(width, height);
        // The current viewport and framebuffer are read before the temporary framebuffer is bound,
        // so both can be restored at the end.
        int[] saved = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, saved, 0);
        int[] savedFbo = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, savedFbo, 0);
        int[] fbo = new int[1];
        GLES20.glGenFramebuffers(1, fbo, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, target, 0);
        GLES20.glViewport(0, 0, width, height);

        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(isExternal ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        // uStep is one texel of the output size. For width 1080 the x step is about 0.000926, so
        // the box reaches 4/1080 to either side. With a source of a different size, one step is
        // not one source texel.
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uStep"), 1.0f / width, 1.0f / height);
        FloatBuffer positions = GlUtil.createFloatBuffer(POSITIONS);
        FloatBuffer texCoords = GlUtil.createFloatBuffer(TEX_COORDS);
        int positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoordHandle = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(positionHandle);
        // A stride of 8 is two floats per vertex. Both arrays list the corners in strip order,
        // with texture coordinate 0,0 at the bottom left.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, positions);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlUtil.checkGlError(TAG + " draw");
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);

        // The caller's framebuffer is bound again before the temporary one is deleted. The program
        // is deleted too, so every call compiles it again.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, savedFbo[0]);
        GLES20.glDeleteFramebuffers(1, fbo, 0);
        GLES20.glDeleteProgram(program);
        GLES20.glViewport(saved[0], saved[1], saved[2], saved[3]);
        return target;
    }

    /**
     * Each blur builds and deletes its own program and framebuffer, so an instance holds no GL
     * objects and there is nothing left to free here.
     */
    public void release() {
    }
}
