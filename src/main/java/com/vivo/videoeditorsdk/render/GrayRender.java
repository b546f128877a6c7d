/*
 * Converts an 8-bit single-channel plane held in memory into an RGBA texture, with the grey value
 * copied to r, g and b and alpha set to 1. grayBufferToTexture uploads the bytes into a luminance
 * texture kept between calls, then draws it through a full-screen quad into a new texture attached
 * to a framebuffer that is made once, together with the program. The program, framebuffer and
 * luminance texture belong to the instance until release, and the caller's viewport and
 * framebuffer binding are restored after each draw.
 */
package com.vivo.videoeditorsdk.render;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * Turns a single-channel (grey) plane into an RGBA texture: the plane is uploaded as a luminance
 * texture and drawn into a new texture through a texture matrix. Must run with a current GL
 * context.
 */
public class GrayRender {
    private static final String TAG = "GrayRender";
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTexCoord;\n" +
            "uniform mat4 uTextureTransform;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTexCoord = (uTextureTransform * aTexCoord).xy;\n" +
            "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    float gray = texture2D(sTexture, vTexCoord).r;\n" +
            "    gl_FragColor = vec4(gray, gray, gray, 1.0);\n" +
            "}\n";
    private static final float[] POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Four components per vertex (s, t, 0, 1); the w of 1 lets textureMatrix apply its
     * translation. The corners follow POSITIONS in strip order.
     */
    private static final float[] TEX_COORDS = {0f, 0f, 0f, 1f, 1f, 0f, 0f, 1f, 0f, 1f, 0f, 1f, 1f, 1f, 0f, 1f};

    /**
     * mProgram also serves as the lazy-init flag: while it is 0, the next call builds both the
     * program and mFrameBuffer.
     */
    private int mProgram = 0;
    private int mGrayTexture = 0;
    private int mGrayWidth = 0;
    private int mGrayHeight = 0;
    private final int[] mFrameBuffer = new int[1];

    /**
     * Returns a new RGBA texture of width x height, which the caller owns, or 0 when the program
     * cannot be built. textureMatrix maps the quad's texture coordinates (MatrixFlipV turns the
     * plane's top-down rows into GL's bottom-up order).
     */
    public int grayBufferToTexture(ByteBuffer gray, int width, int height, float[] textureMatrix) {
        if (mProgram == 0) {
            mProgram = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
            if (mProgram == 0) {
                return 0;
            }
            // The framebuffer is made only after the program compiles, and is then reused for
            // every later target texture.
            GLES20.glGenFramebuffers(1, mFrameBuffer, 0);
        }
        // gray must hold at least width * height bytes, since the upload reads one byte per pixel
        // with no row padding.
        uploadGray(gray, width, height);
        int target = GlUtil.createTexture2D(width, height);

        int[] savedViewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, savedViewport, 0);
        int[] savedFbo = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, savedFbo, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[0]);
        // Attaching the new target replaces whatever texture the shared framebuffer had attached
        // on an earlier call.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, target, 0);
        GLES20.glViewport(0, 0, width, height);

        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mGrayTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "sTexture"), 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "uTextureTransform"), 1, false, textureMatrix, 0);
        FloatBuffer positions = GlUtil.createFloatBuffer(POSITIONS);
        FloatBuffer texCoords = GlUtil.createFloatBuffer(TEX_COORDS);
        int positionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        int texCoordHandle = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, positions);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        // Four floats per texture coordinate, which gives the 16-byte stride.
        GLES20.glVertexAttribPointer(texCoordHandle, 4, GLES20.GL_FLOAT, false, 16, texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlUtil.checkGlError(TAG + " draw");
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);

        // Only texture unit 0 was used, so unbinding it there leaves no binding to the luminance
        // texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, savedFbo[0]);
        GLES20.glViewport(savedViewport[0], savedViewport[1], savedViewport[2], savedViewport[3]);
        return target;
    }

    /**
     * The luminance texture is kept between frames and rebuilt only when the size changes.
     */
    private void uploadGray(ByteBuffer gray, int width, int height) {
        // Rewinds the buffer so GL reads from the first byte, whatever position the caller left it
        // at.
        gray.position(0);
        // Alignment 1 is needed because rows are exactly width bytes with no padding. At width
        // 641, the default alignment of 4 would make GL expect 644-byte rows and skew the image.
        // The alignment is set back to 4 afterwards.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        // At the same size the texture is reused through glTexSubImage2D, which cannot resize it;
        // any change of size deletes the texture and allocates it again.
        if (mGrayTexture == 0 || mGrayWidth != width || mGrayHeight != height) {
            if (mGrayTexture != 0) {
                GlUtil.removeTexutre(mGrayTexture);
            }
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            mGrayTexture = textures[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mGrayTexture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, gray);
            mGrayWidth = width;
            mGrayHeight = height;
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mGrayTexture);
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, gray);
        }
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);
    }

    /**
     * After release the fields are back at 0, so a later grayBufferToTexture builds everything
     * again. Textures it returned earlier are not touched.
     */
    public void release() {
        if (mGrayTexture != 0) {
            GlUtil.removeTexutre(mGrayTexture);
            mGrayTexture = 0;
        }
        if (mFrameBuffer[0] != 0) {
            GLES20.glDeleteFramebuffers(1, mFrameBuffer, 0);
            mFrameBuffer[0] = 0;
        }
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }
}
