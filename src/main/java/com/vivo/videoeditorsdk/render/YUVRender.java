/*
 * Converts a two-plane YUV frame, made of a full-size one-byte-per-pixel Y plane and a half-width,
 * half-height plane of byte pairs, to RGB on the GPU. It does this by drawing one OpenGL ES 2.0
 * program over a full-viewport quad. The constructor builds the quad buffers and compiles and
 * links the program once, choosing one of two fragment shaders by mColorSpace; every later draw
 * reuses the program and its attribute and uniform locations. drawYUVTexture is the shared draw
 * step. renderFrame uploads planes and draws into the bound framebuffer, yuvBytesToTexture uploads
 * planes and draws into a new RGBA texture it returns, and drawYUVBytesToTexture draws textures
 * already uploaded by the caller. All of these need a current GL context on the calling thread,
 * and release deletes the program and shaders.
 */
package com.vivo.videoeditorsdk.render;

import static android.opengl.GLES20.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES20.GL_LINEAR;
import static android.opengl.GLES20.GL_NEAREST;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.GL_TEXTURE_MAG_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_MIN_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_S;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_T;

import helpers.LogHelper;

import android.graphics.Rect;
import android.opengl.GLES20;
import android.util.Log;

import androidx.preference.LogJoiner;

import com.vivo.videoeditorsdk.utils.Logger;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class YUVRender {
    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTexCoordBuffer;
    private String TAG = "YUVRender";
    private int mYUVProgram;
    /**
     * Shader handles from ShaderUtil.loadShader, kept after linking so release can delete them.
     */
    int vertexShader;
    int pixelShader;
    /**
     * Attribute locations looked up once in initShader and used by every draw.
     */
    private int aPositionHande;
    private int aTexCoordHande;

    private int yUniformLocation;
    private int uvUniformLocation;
    private int yuvLimited;
    /**
     * Holds the location of the shader's uvSequence uniform, not the flag itself; the flag value
     * comes from isUVSequence.
     */
    private int uvSequence;
    private int yuvTextureMatrixLocation;
    private int colorConvertMatrixLocation;
    /**
     * Passes positions through unchanged and multiplies each texture coordinate by yuvTransform,
     * keeping only xy. The two-component attribute data is widened by GL to a vec4 with z = 0 and
     * w = 1, so translation terms in the 4x4 matrix take effect.
     */
    private String mYUVVertexShader =
            "attribute vec3 aYUVPosition;\n" +
            "attribute vec4 aYUVTexCoord;\n" +
            "varying vec2 vYUVTextureCoord;\n" +
            "uniform mat4 yuvTransform;\n" +
            "void main(){\n" +
            "   gl_Position = vec4(aYUVPosition, 1);\n" +
            "   vYUVTextureCoord = (yuvTransform * aYUVTexCoord).xy;\n" +
            "}\n";

    /**
     * Chroma is sampled as GL_LUMINANCE_ALPHA, so .r is the first byte of each pair and .a the
     * second. With uvSequence true, the second byte goes to yuv.y and the first to yuv.z;
     * otherwise the two are swapped, and both are centered by subtracting 0.5. The limited branch
     * offsets and scales luma, applies fixed coefficients and then colorConvertMatrix. The other
     * branch applies a column-major mat3, giving r = y + 1.403z, g = y - 0.344y' - 0.714z and b =
     * y + 1.770y', where y' is yuv.y. Example: luma 0.5 with both chroma bytes at 0.5 centers to 0
     * and yields grey (0.5, 0.5, 0.5).
     */
    private String mYUVFragmentShader_709 =
            "precision mediump float;\n" +
            "varying vec2 vYUVTextureCoord;\n" +
            "uniform sampler2D y_texture;\n" +
            "uniform sampler2D uv_texture;\n" +
            "uniform bool uvSequence;\n" +
            "uniform bool limited;\n" +
            "uniform mat3 colorConvertMatrix;\n" +
            "void main(){\n" +
            "   vec3 yuv;\n" +
            "   vec3 rgb;\n" +
            "   yuv.x = texture2D(y_texture, vYUVTextureCoord).r;\n" +
            "   if (uvSequence) {\n" +
            "       yuv.yz = texture2D(uv_texture, vYUVTextureCoord).ar - 0.5;\n" +
            "   } else {\n" +
            "       yuv.zy = texture2D(uv_texture, vYUVTextureCoord).ar - 0.5;\n" +
            "   }\n" +
            "   if (limited) {\n" +
            "       float x = 1.1644 * (yuv.x - 0.0627);\n" +
            "       vec3 sRGB;\n" +
            "       sRGB.r = x + 1.7928 * yuv.z;\n" +
            "       sRGB.g = x - 0.2133 * yuv.y - 0.533 * yuv.z;\n" +
            "       sRGB.b = x + 2.1124 * yuv.y;\n" +
            "       rgb = colorConvertMatrix * sRGB;\n" +
            "   } else {\n" +
            "       rgb = mat3( 1.0, 1.0, 1.0, 0.0, -0.344, 1.770, 1.403, -0.714, 0.0) * yuv;\n" +
            "   }\n" +
            "   gl_FragColor = vec4(rgb, 1.0);\n" +
            "}\n";

    /**
     * Here chroma is not centered at sampling; each branch subtracts 0.5 itself. The limited
     * branch first removes the 0.0627 offset and divides by 0.859 for luma and 0.878 for chroma,
     * so luma 0.0627 maps to 0. This shader declares no colorConvertMatrix, so that uniform's
     * location is -1 and GL ignores the matrix upload in drawYUVTexture.
     */
    private String mYUVFragmentShader_601 =
            "precision mediump float;\n" +
            "varying vec2 vYUVTextureCoord;\n" +
            "uniform sampler2D y_texture;\n" +
            "uniform sampler2D uv_texture;\n" +
            "uniform bool uvSequence;\n" +
            "uniform bool limited;\n" +
            "void main(){\n" +
            "   vec3 yuv;\n" +
            "   vec3 rgb;\n" +
            "   yuv.x = texture2D(y_texture, vYUVTextureCoord).r;\n" +
            "   if (uvSequence) {\n" +
            "       yuv.yz = texture2D(uv_texture, vYUVTextureCoord).ar;\n" +
            "   } else {\n" +
            "       yuv.zy = texture2D(uv_texture, vYUVTextureCoord).ar;\n" +
            "   }\n" +
            "   if (limited) {\n" +
            "       float y = (yuv.x - 0.0627) / 0.859;\n" +
            "       float u = (yuv.y - 0.0627) / 0.878 - 0.5;\n" +
            "       float v = (yuv.z - 0.0627) / 0.878 - 0.5;\n" +
            "       rgb.r = y + 1.402 * v;\n" +
            "       rgb.g = y - 0.334 * u - 0.714 * v;\n" +
            "       rgb.b = y + 1.772 * u;\n" +
            "   } else {\n" +
            "       float y = yuv.x;\n" +
            "       float u = yuv.y - 0.5;\n" +
            "       float v = yuv.z- 0.5;\n" +
            "       rgb.r = y + 1.402 * v;\n" +
            "       rgb.g = y - 0.334 * u - 0.714 * v;\n" +
            "       rgb.b = y + 1.770 * u;\n" +
            "   }\n" +
            "   gl_FragColor = vec4(rgb, 1.0);\n" +
            "}\n";

    /**
     * Number of vertices handed to glDrawArrays; initVertex sets it to 6, two triangles.
     */
    private int vCount = 0;

    /**
     * Read only in initShader: 1 selects the 709-named fragment shader and any other value the
     * 601-named one.
     */
    int mColorSpace = 1;
    boolean isLimited = false;
    boolean isUVSequence = true;
    /**
     * Column-major 3x3 matrix used only in the limited branch of the 709 shader. It starts as
     * identity, so that branch's output is unchanged until setColorConvert replaces it.
     */
    private float[] colorConvertMatrix = new float[] {
            1.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 1.0f,
    };

    /**
     * isLimited true maps to colorSpace 2, the 601 shader, and false to 1, the 709 shader; chroma
     * order is always uvSequence true.
     */
    public YUVRender(boolean isLimited) {
        this(isLimited ? 2 : 1, isLimited, true);
    }

    /**
     * Creates GL objects right away, so it must run with a current GL context. mColorSpace is
     * fixed once initShader has run, while isLimited and isUVSequence are read again on every
     * draw.
     */
    public YUVRender(int colorSpace, boolean isLimited, boolean isUVSequence) {
        mColorSpace = colorSpace;
        this.isLimited = isLimited;
        this.isUVSequence = isUVSequence;
        initVertex();
        initShader();
    }

    private void initShader() {
        vertexShader = ShaderUtil.loadShader(GLES20.GL_VERTEX_SHADER, mYUVVertexShader);
        pixelShader = ShaderUtil.loadShader(GLES20.GL_FRAGMENT_SHADER,
                mColorSpace == 1 ? mYUVFragmentShader_709 : mYUVFragmentShader_601);
        // glCreateProgram returns 0 on failure. A link failure logs the info log, deletes the
        // program and sets mYUVProgram to 0, which release then skips.
        mYUVProgram = GLES20.glCreateProgram();
        if (mYUVProgram != 0) {
            GLES20.glAttachShader(mYUVProgram, vertexShader);
            GLES20.glAttachShader(mYUVProgram, pixelShader);
            GLES20.glLinkProgram(mYUVProgram);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(mYUVProgram, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.e(TAG, "Could not link program: ");
                Log.e(TAG, GLES20.glGetProgramInfoLog(mYUVProgram));
                GLES20.glDeleteProgram(mYUVProgram);
                mYUVProgram = 0;
            }
        }
        aPositionHande = GLES20.glGetAttribLocation(mYUVProgram, "aYUVPosition");
        aTexCoordHande = GLES20.glGetAttribLocation(mYUVProgram, "aYUVTexCoord");

        yUniformLocation = GLES20.glGetUniformLocation(mYUVProgram,"y_texture");
        uvUniformLocation = GLES20.glGetUniformLocation(mYUVProgram,"uv_texture");
        uvSequence = GLES20.glGetUniformLocation(mYUVProgram,"uvSequence");
        yuvLimited = GLES20.glGetUniformLocation(mYUVProgram, "limited");
        yuvTextureMatrixLocation = GLES20.glGetUniformLocation(mYUVProgram, "yuvTransform");
        colorConvertMatrixLocation = GLES20.glGetUniformLocation(mYUVProgram, "colorConvertMatrix");
    }

    /**
     * Two triangles spanning clip space from -1 to 1 on both axes cover the whole viewport; z is 0
     * throughout.
     */
    private void initVertex() {
        vCount = 6;
        final float UNIT_SIZE = 1.0f;
        float vertices[] = {
                -1 * UNIT_SIZE, -1 * UNIT_SIZE, 0,
                1 * UNIT_SIZE, -1 * UNIT_SIZE, 0,
                1 * UNIT_SIZE, 1 * UNIT_SIZE, 0,
                -1 * UNIT_SIZE, -1 * UNIT_SIZE, 0,
                1 * UNIT_SIZE, 1 * UNIT_SIZE, 0,
                -1 * UNIT_SIZE, 1 * UNIT_SIZE, 0,
        };
        // Four bytes per float. The position is reset to 0 so glVertexAttribPointer reads from the
        // first vertex.
        mVertexBuffer = LogJoiner.f(ByteBuffer.allocateDirect(vertices.length * 4));
        mVertexBuffer.put(vertices);
        mVertexBuffer.position(0);

        // Texture coordinates for the two triangles that cover the whole quad.
        float textureVertices[] = {
                0, 1,
                1, 1,
                1, 0,
                0, 1,
                1, 0,
                0, 0,
        };

        mTexCoordBuffer = LogJoiner.f(ByteBuffer.allocateDirect(textureVertices.length * 4));
        mTexCoordBuffer.put(textureVertices);
        mTexCoordBuffer.position(0);
    }

    /**
     * Draws the caller's Y texture (uTextureId) and chroma texture (vTextureId) into whatever
     * framebuffer is bound, within a viewport taken from mTextureBound. GL counts the viewport's y
     * from the bottom, so mTextureBound.top is measured from the bottom edge. It then binds the
     * default framebuffer and returns nTextureId as given.
     */
    public int drawYUVBytesToTexture(int uTextureId, int vTextureId, int nTextureId, Rect mTextureBound, float[] mTextureTransformMatrix) {
        GLES20.glViewport(mTextureBound.left, mTextureBound.top, mTextureBound.width(), mTextureBound.height());
        drawYUVTexture(uTextureId,vTextureId,mTextureTransformMatrix);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return nTextureId;
    }

    /**
     * Sets all per-draw state and issues one six-vertex draw into the bound framebuffer and
     * current viewport. texture is bound to unit 0 as the Y plane and textureU to unit 1 as the
     * chroma plane. Unit 1 stays active afterwards, so a caller that binds textures next should
     * select a unit first.
     */
    public void drawYUVTexture(int texture, int textureU, float[] mTextureTransformMatrix) {

        GLES20.glUseProgram(mYUVProgram);
        GLES20.glVertexAttribPointer(aPositionHande, 3, GLES20.GL_FLOAT, false, 3 * 4, mVertexBuffer);
        GLES20.glVertexAttribPointer(aTexCoordHande, 2, GLES20.GL_FLOAT, false, 2 * 4, mTexCoordBuffer);

        GLES20.glEnableVertexAttribArray(aPositionHande);
        GLES20.glEnableVertexAttribArray(aTexCoordHande);
        // Needs at least 16 floats, read column-major because transpose is false.
        GLES20.glUniformMatrix4fv(yuvTextureMatrixLocation, 1, false, mTextureTransformMatrix, 0);
        GlUtil.checkGlError("uTextureTransform");

        if (isUVSequence) {
            GLES20.glUniform1i(uvSequence, 1);
        } else {
            GLES20.glUniform1i(uvSequence, 0);
        }

        if (isLimited) {
            GLES20.glUniform1i(yuvLimited, 1);
        } else {
            GLES20.glUniform1i(yuvLimited, 0);
        }

        // Uploads the current matrix on every draw, so a change made through setColorConvert shows
        // up on the next draw.
        GLES20.glUniformMatrix3fv(colorConvertMatrixLocation, 1, false, colorConvertMatrix, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(yUniformLocation, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureU);
        GLES20.glUniform1i(uvUniformLocation, 1);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vCount);

    }

    /**
     * Zeroes each handle after deletion. A second call passes 0 to glDeleteShader, which GL
     * ignores, and skips the program.
     */
    public void release() {
        GLES20.glDeleteShader(vertexShader);
        vertexShader = 0;
        GLES20.glDeleteShader(pixelShader);
        pixelShader = 0;
        if (mYUVProgram != 0) {
            LogHelper.appendAndLog(mYUVProgram, new StringBuilder("deleting program "), TAG);
            GLES20.glDeleteProgram(mYUVProgram);
            mYUVProgram = 0;
        }
    }

    public void releaseFrameBuffer(int frameBuffer) {
        // 0 is never a generated name, so it is skipped.
        if (frameBuffer != 0) {
            int[] frameBuffers = new int[]{frameBuffer};
            GLES20.glDeleteFramebuffers(1, frameBuffers, 0);
        }
    }

    public void releaseTexture(int texture) {
        if (texture != 0) {
            int[] textures = new int[]{texture};
            GLES20.glDeleteTextures(1, textures, 0);
        }
    }

    /**
     * Uploads yArray as width x height luminance and uvArray as (width/2) x (height/2)
     * luminance-alpha pairs into two temporary textures. It clears the bound framebuffer to
     * transparent black, draws, and deletes both textures. Example: 1920x1080 needs 2,073,600 Y
     * bytes and 960 * 540 * 2 = 1,036,800 chroma bytes. The viewport is whatever the caller last
     * set.
     */
    public void renderFrame(ByteBuffer yArray, ByteBuffer uvArray, int width, int height, float[] mTextureTransformMatrix) {
        int[] yTextures = new int[1];
        GLES20.glGenTextures(1, yTextures, 0);
        int yTexture = yTextures[0];
        GLES20.glBindTexture(GL_TEXTURE_2D, yTexture);
        GLES20.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
        GLES20.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        GLES20.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        // Only yArray is rewound; uvArray is read from its current position.
        yArray.position(0);
        GLES20.glTexImage2D(GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, yArray);

        int[] uvTextures = new int[1];
        GLES20.glGenTextures(1, uvTextures, 0);
        int uvTexture = uvTextures[0];
        GLES20.glBindTexture(GL_TEXTURE_2D, uvTexture);
        GLES20.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
        GLES20.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        GLES20.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        GLES20.glTexImage2D(GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, width / 2, height / 2, 0, GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, uvArray);

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        drawYUVTexture(yTexture, uvTexture, mTextureTransformMatrix);

        releaseTexture(yTexture);
        releaseTexture(uvTexture);
    }

    /**
     * Stores the caller's array itself, so later writes to it change what later draws upload; null
     * keeps the current matrix. It should hold nine column-major floats.
     */
    public void setColorConvert(float[] colorConvertMatrix) {
        if (colorConvertMatrix != null) {
            this.colorConvertMatrix = colorConvertMatrix;
        }
    }

    /**
     * Source planes and output texture share one size.
     */
    public int yuvBytesToTexture(ByteBuffer buffer, ByteBuffer uvbuffer, int width, int height, float[] mTextureTransformMatrix) {
        return yuvBytesToTexture(buffer, uvbuffer, width, height, width, height, mTextureTransformMatrix);
    }

    /**
     * imagebuffer's last two bytes replace the bottom-right chroma pair.
     */
    public int yuvBytesToTexture(ByteBuffer buffer, ByteBuffer uvbuffer, ByteBuffer imagebuffer, int width, int height, float[] mTextureTransformMatrix) {
        return yuvBytesToTexture(buffer, uvbuffer, imagebuffer, width, height, width, height, mTextureTransformMatrix, -1);
    }

    /**
     * Chroma comes from uvbuffer, or when that is null, from buffer directly after the Y plane.
     */
    public int yuvBytesToTexture(ByteBuffer buffer, ByteBuffer uvbuffer, int width, int height, int srcWidth, int srcHeight, float[] mTextureTransformMatrix) {
        return yuvBytesToTexture(buffer, uvbuffer, null, width, height, srcWidth, srcHeight, mTextureTransformMatrix, -1);
    }

    /**
     * Single-buffer form: chroma starts at byte uvPosition of buffer, and a negative uvPosition
     * falls back to srcWidth * srcHeight.
     */
    public int yuvBytesToTexture(ByteBuffer buffer, int uvPosition, int width, int height, int srcWidth, int srcHeight, float[] mTextureTransformMatrix) {
        return yuvBytesToTexture(buffer, null, null, width, height, srcWidth, srcHeight, mTextureTransformMatrix, uvPosition);
    }

    // 创建FBO，使用并绑定FBO，创建FBO纹理并和FBO绑定
    public int yuvBytesToTexture(ByteBuffer yBuffer, ByteBuffer uvbuffer, ByteBuffer iBuffer, int width, int height, int srcWidth, int srcHeight, float[] mTextureTransformMatrix, int uvPosition) {
        // The planes are uploaded at srcWidth x srcHeight while the output is width x height, so
        // the draw stretches the source to fill the output.
        int[] yTextures = new int[1];
        GLES20.glGenTextures(1, yTextures, 0);
        int yTexture = yTextures[0];
        GLES20.glBindTexture(GL_TEXTURE_2D, yTexture);
        GLES20.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
        GLES20.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        GLES20.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        yBuffer.position(0);
        GLES20.glTexImage2D(GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, srcWidth, srcHeight, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, yBuffer);

        int[] uvTextures = new int[1];
        GLES20.glGenTextures(1, uvTextures, 0);
        int uvTexture = uvTextures[0];
        GLES20.glBindTexture(GL_TEXTURE_2D, uvTexture);
        GLES20.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
        GLES20.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        GLES20.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        // With no uvbuffer, chroma is read from yBuffer at uvPosition, by default just after the Y
        // plane; for 1280x720 that is byte 921,600. yBuffer's position is left there when the
        // method returns. Otherwise uvbuffer is read from its start, and the reassignment changes
        // only the local variable.
        if (uvbuffer == null) {
            if (uvPosition < 0) {
                uvPosition = srcWidth * srcHeight;
            }
            yBuffer.position(uvPosition);
        } else {
            uvbuffer.position(0);
            yBuffer = uvbuffer;
        }

        GLES20.glTexImage2D(GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, srcWidth / 2, srcHeight / 2, 0, GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, yBuffer);

        // Overwrites the single chroma texel at (srcWidth/2 - 1, srcHeight/2 - 1) with iBuffer's
        // last two bytes; for 1280x720 that is texel (639, 359). iBuffer needs a limit of at least
        // 2, and rewind leaves its position at 0.
        if (iBuffer != null) {
            GLES20.glBindTexture(GL_TEXTURE_2D, uvTexture);
            iBuffer.position(iBuffer.limit() - 2);
            Logger.d(TAG, "glTexSubImage2D position:" + iBuffer.position());
            GLES20.glTexSubImage2D(GL_TEXTURE_2D, 0,
                    srcWidth / 2 - 1, srcHeight / 2 - 1,
                    1, 1, GLES20.GL_LUMINANCE_ALPHA,
                    GLES20.GL_UNSIGNED_BYTE, iBuffer);
            Logger.d(TAG, "glTexSubImage2D end position:" + iBuffer.position());
            iBuffer.rewind();
        }

        // A temporary framebuffer takes a new width x height RGBA texture as color attachment 0.
        // The texture outlives the framebuffer and is returned, so the caller owns it and must
        // delete it, for example through releaseTexture.
        int[] yuvFrameBuffer = new int[1];
        GLES20.glGenFramebuffers(1, yuvFrameBuffer, 0);
        int mDstFBO = yuvFrameBuffer[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mDstFBO);

        int[] mDstTextures = new int[1];
        GLES20.glGenTextures(1, mDstTextures, 0);
        int mDstTexture2d = mDstTextures[0];
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GL_TEXTURE_2D, mDstTexture2d);
        GLES20.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
        GLES20.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        GLES20.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        // Null data allocates storage without contents; the clear below fills it before the draw.
        GLES20.glTexImage2D(GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mDstTexture2d, 0);

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glViewport(0, 0, width, height);
        drawYUVTexture(yTexture, uvTexture, mTextureTransformMatrix);

        // The source plane textures are deleted as soon as the draw has been issued.
        releaseTexture(yTexture);
        releaseTexture(uvTexture);

        // Rebinds the default framebuffer before deletion, so it is the one bound on return.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteFramebuffers(1, yuvFrameBuffer, 0);
        releaseFrameBuffer(mDstFBO);
        // Blocks until the GPU has finished, so the returned texture holds the finished frame when
        // the method returns.
        GLES20.glFinish();
        return mDstTexture2d;
    }
}
