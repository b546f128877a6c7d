/*
 * Holds the GL state for drawing an external OES texture onto a full-screen quad, where each frame
 * packs color in its left half and an alpha mask in its right half. The instance initializer fills
 * two direct vertex buffers. setupProgram must then run on a thread with a current GL context to
 * compile the shaders and look up attribute and uniform locations, which keep their default values
 * until it does.
 */
package render.gl;

import android.opengl.GLES20;

import app.gl.ShaderUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class ExternalTextureProgram {

    public final FloatBuffer vertexBuffer;

    public final FloatBuffer texCoordBuffer;

    public final int[] textureIds = new int[1];

    public final int[] bufferIds = new int[1];

    public int textureId = -1;

    public int frameBufferId = -1;

    public int program;

    public int positionLocation;
    public int textureLocation;
    public int coordinateLocation;
    public int brightnessLocation;

    public int bkAlphaLocation;
    public float bkAlpha = 0.0f;

    /**
     * Stays -1 until setupProgram runs, and GL ignores uniform updates at location -1.
     */
    public int stMatrixLocation = -1;

    public float alphaScale = 1.0f;

    {
        // Eight floats at four bytes each, in a direct, native-order buffer that GL can read. The
        // corners run bottom-left, bottom-right, top-left, top-right.
        vertexBuffer = ByteBuffer.allocateDirect(8 * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(new float[]{
                        -1.0f, -1.0f, 1.0f, -1.0f,
                        -1.0f, 1.0f, 1.0f, 1.0f,
                });
        // put leaves the position at 8, so it is reset to 0 so that GL reads from the start.
        vertexBuffer.position(0);
        // Texture coordinates span 0 to 1, in the same corner order as the vertices.
        texCoordBuffer = ByteBuffer.allocateDirect(8 * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(new float[]{
                        0.0f, 0.0f, 1.0f, 0.0f,
                        0.0f, 1.0f, 1.0f, 1.0f});
        texCoordBuffer.position(0);
    }

    public void setupProgram() {
        // 顶点着色器，负责设置坐标
        String vertexShader = "attribute vec4 vPosition;" +
                "attribute vec2 vCoordinate;" +
                "varying vec2 aCoordinate;" +
                "void main() {" +
                "  gl_Position = vPosition;" +
                "  aCoordinate = vCoordinate;" +
                "}";

        // For aCoordinate.x of 0.4, the color comes from logical x 0.2 and the alpha from 0.7,
        // both mapped through uSTMatrix. Brightness scales from mBrightness at alpha 0 to 1.0 at
        // alpha 1. bkAlpha is added to the alpha and clamped, and the output color is
        // premultiplied by that alpha.
        String fragmentShader = "#extension GL_OES_EGL_image_external : require\n" +
                "precision highp float;\n" +
                "uniform samplerExternalOES uTexture;\n" +
                "uniform mat4 uSTMatrix;\n" +
                "uniform float bkAlpha;\n" +
                "uniform float mBrightness;\n" +
                "varying vec2 aCoordinate;\n" +
                "void main() {\n" +
                "    vec4 colorLogicPos = vec4(aCoordinate.x * 0.5,       aCoordinate.y, 0.0, 1.0);\n" +
                "    vec4 alphaLogicPos = vec4(aCoordinate.x * 0.5 + 0.5, aCoordinate.y, 0.0, 1.0);\n" +
                "    vec2 colorUV = (uSTMatrix * colorLogicPos).xy;\n" +
                "    vec2 alphaUV = (uSTMatrix * alphaLogicPos).xy;\n" +
                "    vec3 rgb    = texture2D(uTexture, colorUV).rgb;\n" +
                "    float alpha = texture2D(uTexture, alphaUV).r;\n" +
                "    float currentBrightness = mix(mBrightness, 1.0, alpha);\n" +
                "    // 1. 计算出最终的 RGB 和最终的 Alpha\n" +
                "    vec3 finalRGB = rgb * currentBrightness;\n" +
                "    float finalAlpha = clamp(bkAlpha + alpha, 0.0, 1.0);\n" +
                "    \n" +
                "    // 2. 【核心修改】执行预乘：将 finalRGB 乘以 finalAlpha\n" +
                "    gl_FragColor = vec4(finalRGB * finalAlpha, finalAlpha);\n" +
                "}";

        // Each location is -1 for any name the linked program does not expose as active.
        program = ShaderUtils.createProgram(vertexShader, fragmentShader);
        positionLocation = GLES20.glGetAttribLocation(program, "vPosition");
        coordinateLocation = GLES20.glGetAttribLocation(program, "vCoordinate");
        textureLocation = GLES20.glGetUniformLocation(program, "uTexture");
        bkAlphaLocation = GLES20.glGetUniformLocation(program, "bkAlpha");
        brightnessLocation  = GLES20.glGetUniformLocation(program, "mBrightness");
        stMatrixLocation = GLES20.glGetUniformLocation(program, "uSTMatrix");
    }
}
