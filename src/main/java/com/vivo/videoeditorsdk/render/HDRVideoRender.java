/*
 * Converts an HDR video frame held in a GL texture to SDR sRGB output by drawing a full-screen
 * quad through a fragment shader that is put together when the object is constructed. The
 * constructor picks the sampler type and the HLG or ST2084 transfer pieces, compiles and links the
 * program, looks up attribute and uniform locations, and fills the quad buffers. Each onRender
 * call binds the texture, uploads the texture, colour and luminance uniforms, and draws. Per
 * pixel, the shader decodes the signal, converts BT.2020 to XYZ, scales to nits, tone-maps and
 * normalises, then converts XYZ to sRGB and applies sRGB encoding. The constructor, onRender and
 * release all issue GL calls, so they need a current GL context.
 */
package com.vivo.videoeditorsdk.render;

import Cc.LogHelper;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import androidx.activity.CollapseState;
import androidx.preference.LogBufferUtils;

import com.vivo.videoeditorsdk.media.HDR2SDRParameter;
import com.vivo.videoeditorsdk.utils.MatrixUtils;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class HDRVideoRender implements Render {
    /**
     * These values select the transfer pieces in the constructors. COLOR_TRANSFER_HLG builds the
     * HLG decode and scaling, and any other value builds the ST2084 ones.
     */
    public static final int COLOR_TRANSFER_ST2084 = 6;
    public static final int COLOR_TRANSFER_HLG = 7;
    /**
     * These are the defaults used by the public onRender overloads. ToneMap takes the smaller of
     * the mastering and content peaks as its input peak, so with both at 1000 the input peak is
     * 1000 nits.
     */
    public static final float DefaultMaxMasteringLuminance = 1000;
    public static final float DefaultMaxContentLuminance = 1000;
    /**
     * Positions pass through unchanged, and each texture coordinate is multiplied by
     * textureTransform. A per-frame crop or flip matrix is therefore applied here and not in the
     * fragment shader.
     */
    private static final String vertexShaderCode =
            "attribute vec4 vPosition;" +
                    "attribute vec4 vTexCoordinate;" +
                    "uniform mat4 textureTransform;" +
                    "varying vec2 v_TexCoordinate;" +
                    "void main() {" +
                    "   v_TexCoordinate = (textureTransform * vTexCoordinate).xy;" +
                    "   gl_Position = vPosition;" +
                    "}";

    /**
     * This is the fragment header for external OES textures. The extension directive has to come
     * first in the shader source, so it opens this string and every other piece is appended after
     * it.
     */
    private static final String FragmentShader_ExternalOES_HEADR =
                    "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "uniform samplerExternalOES texture;\n" +
                    "varying vec2 v_TexCoordinate;\n" +
                    "uniform float displayMaxLuminance;\n" +
                    "uniform float maxMasteringLumi;\n" +
                    "uniform float maxContentLumi;\n" +
                    "uniform mat4 inputTransformMatrix;\n" +
                    "uniform mat4 outputTransformMatrix;\n";

    /**
     * This header declares the same uniforms as the OES header but uses an ordinary 2D sampler.
     * The uniform names must match the ones the constructor looks up.
     */
    private static final String FragmentShader_Texture2D_HEADR =
                    "precision mediump float;\n" +
                    "uniform sampler2D texture;\n" +
                    "varying vec2 v_TexCoordinate;\n" +
                    "uniform float displayMaxLuminance;\n" +
                    "uniform float maxMasteringLumi;\n" +
                    "uniform float maxContentLumi;\n" +
                    "uniform mat4 inputTransformMatrix;\n" +
                    "uniform mat4 outputTransformMatrix;\n";

    private static final String FragmentShader_HEADR_Variables =
                    "varying vec2 v_TexCoordinate;\n" +
                    "uniform float displayMaxLuminance;\n" +
                    "uniform float maxMasteringLumi;\n" +
                    "uniform float maxContentLumi;\n" +
                    "uniform mat4 inputTransformMatrix;\n" +
                    "uniform mat4 outputTransformMatrix;\n";

    /**
     * sRGB encoding works per channel. Linear 0.002 gives 0.002 × 12.92 ≈ 0.0259, and linear 0.5
     * gives 0.5^(1/2.4) × 1.055 − 0.055 ≈ 0.735. The sign/abs wrapper handles negative inputs
     * symmetrically, so pow never gets a negative base.
     */
    private static final String OETF =
                    "float OETF_sRGB(const float linear) {\n" +
                    "    return linear <= 0.0031308 ? linear * 12.92 : (pow(linear, 1.0 / 2.4) * 1.055) - 0.055;\n" +
                    "}\n" +
                    "vec3 OETF_sRGB(const vec3 linear) {\n" +
                    "    return vec3(OETF_sRGB(linear.r), OETF_sRGB(linear.g), OETF_sRGB(linear.b));\n" +
                    "}\n" +
                    "vec3 OETF(const vec3 linear) {\n" +
                    "    return sign(linear.rgb) * OETF_sRGB(abs(linear.rgb));\n" +
                    "}\n";

    /**
     * Decodes PQ-coded values to linear light, where 1.0 means the full range of the curve. Inputs
     * are clamped to 0..1 first. An input of 1.0 gives tmp = 1, then (1 − c1)/(c2 − c3) = 1, so
     * the output is 1.0. An input of 0 is held at 0 by max().
     */
    private static final String EOTF_ST2084 =
                    "vec3 EOTF(const highp vec3 color) {\n" +
                    "  const highp float m1 = (2610.0 / 4096.0) / 4.0;\n" +
                    "  const highp float m2 = (2523.0 / 4096.0) * 128.0;\n" +
                    "  const highp float c1 = (3424.0 / 4096.0);\n" +
                    "  const highp float c2 = (2413.0 / 4096.0) * 32.0;\n" +
                    "  const highp float c3 = (2392.0 / 4096.0) * 32.0;\n" +
                    "  highp vec3 tmp = pow(clamp(color, 0.0, 1.0), 1.0 / vec3(m2));\n" +
                    "  tmp = max(tmp - c1, 0.0) / (c2 - c3 * tmp);\n" +
                    "  return pow(tmp, 1.0 / vec3(m1));\n" +
                    "}\n";
    /**
     * This is the HLG inverse curve, applied per channel. The square branch covers inputs up to
     * 0.5, so 0.5 gives 0.0833. The exponential branch reaches about 1.0 at input 1.0, because
     * exp((1 − c)/a) ≈ 11.715 and (11.715 + b)/12 ≈ 1.0.
     */
    private static final String EOTF_HLG =
                    "highp float EOTF_channel(const highp float channel) {\n" +
                    "    const highp float a = 0.17883277;\n" +
                    "    const highp float b = 0.28466892;\n" +
                    "    const highp float c = 0.55991073;\n" +
                    "    return channel <= 0.5 ? channel * channel / 3.0 : (exp((channel - c) / a) + b) / 12.0;\n" +
                    "}\n" +
                    "vec3 EOTF(const highp vec3 color) {\n" +
                    "    return vec3(EOTF_channel(color.r), EOTF_channel(color.g), EOTF_channel(color.b));\n" +
                    "}\n";
    /**
     * A PQ output of 1.0 stands for 10000 nits. Multiplying by 10000 turns the normalised XYZ into
     * absolute nits before tone mapping.
     */
    private static final String ScaleLuminance_ST2084 =
                    "highp vec3 ScaleLuminance(highp vec3 color) {\n" +
                    "  return color * 10000.0;\n" +
                    "}\n";

    /**
     * Scales to a 1000-nit peak and multiplies by Y^0.2, so luminance grows as Y^1.2. Y = 1 gives
     * 1000 nits, and Y = 0.5 gives about 435.
     */
    private static final String ScaleLuminance_HLG =
                    "highp vec3 ScaleLuminance(highp vec3 color) {\n" +
                    "    return color * 1000.0 * pow(color.y, 0.2);\n" +
                    "}\n";

    /**
     * Maps luminance Y in nits into the display range and rescales XYZ by the same ratio, which
     * keeps chromaticity. If the input peak fits the display, every value is scaled by
     * maxOut/maxIn, so 1000 in and 1500 out gives ×1.5. Otherwise the curve has a linear toe below
     * 10 nits, then a line from (10,17) to (x1,y1), then two cubic Hermite segments ending at the
     * display peak. With 1000 in and 500 out: x1 = y1 = 375, x2 = 687.5, y2 = 468.75, m1 = 0.3, m3
     * = 0.1, m2 = 0.2. A 5-nit pixel is multiplied by 1.7.
     */
    private static final String ToneMap =
                    "highp vec3 ToneMap(highp vec3 color) {\n" +
                    "  float maxInLumi = min(maxMasteringLumi, maxContentLumi);\n" +
                    "  float maxOutLumi = displayMaxLuminance;\n" +
                    "  highp float nits = color.y;\n" +
                    "  nits = clamp(nits, 0.0, maxInLumi);\n" +
                    "  if (maxInLumi <= maxOutLumi) {\n" +
                    "    return color * (maxOutLumi / maxInLumi);\n" +
                    "  } else {\n" +
                    "    const float x0 = 10.0;\n" +
                    "    const float y0 = 17.0;\n" +
                    "    float x1 = maxOutLumi * 0.75;\n" +
                    "    float y1 = x1;\n" +
                    "    float x2 = x1 + (maxInLumi - x1) / 2.0;\n" +
                    "    float y2 = y1 + (maxOutLumi - y1) * 0.75;\n" +
                    "    float h12 = x2 - x1;\n" +
                    "    float h23 = maxInLumi - x2;\n" +
                    "    float m1 = (y2 - y1) / h12;\n" +
                    "    float m3 = (maxOutLumi - y2) / h23;\n" +
                    "    float m2 = (m1 + m3) / 2.0;\n" +
                    "    if (nits < x0) {\n" +
                    "      float slope = y0 / x0;\n" +
                    "      return color * slope;\n" +
                    "    } else if (nits < x1) {\n" +
                    "      float slope = (y1 - y0) / (x1 - x0);\n" +
                    "      nits = y0 + (nits - x0) * slope;\n" +
                    "    } else if (nits < x2) {\n" +
                    "      float t = (nits - x1) / h12;\n" +
                    "      nits = (y1 * (1.0 + 2.0 * t) + h12 * m1 * t) * (1.0 - t) * (1.0 - t) +\n" +
                    "         (y2 * (3.0 - 2.0 * t) + h12 * m2 * (t - 1.0)) * t * t;\n" +
                    "    } else {\n" +
                    "      float t = (nits - x2) / h23;\n" +
                    "      nits = (y2 * (1.0 + 2.0 * t) + h23 * m2 * t) * (1.0 - t) * (1.0 - t) +\n" +
                    "         (maxOutLumi * (3.0 - 2.0 * t) + h23 * m3 * (t - 1.0)) * t * t;\n" +
                    "    }\n" +
                    "  }\n" +
                    "  return color * (nits / color.y);\n" +
                    "}\n";

    /**
     * Dividing by the display peak puts the tone-mapped peak at 1.0. In the ×1.5 case above, 1500
     * nits becomes 1.0.
     */
    private static final String NormalizeLuminance =
                    "highp vec3 NormalizeLuminance(highp vec3 color) {\n" +
                    "  return color / displayMaxLuminance;\n" +
                    "}\n";

    /**
     * The matrix is stored column by column, as glUniformMatrix4fv reads it when transpose is
     * false, so each group of four values is one column. Pure red (1,0,0) therefore maps to X
     * 0.636958, Y 0.2627, Z 0. The three Y terms sum to 1.0, so white maps to Y = 1.
     */
    public static final float[] mBt2020ToXyz = {
            0.636958f, 0.2627f,   0.0f,      0,
            0.144617f, 0.677998f, 0.028073f, 0,
            0.168881f, 0.059302f, 1.060985f, 0,
            0,         0,         0,         1};

    /**
     * This matrix is also stored column by column. Its last row and column are (0,0,0,1), so
     * multiplying vec4(color, 1.0) adds no offset to the colour.
     */
    public static final float[] mXyzToSrgb = {
            3.24097f,   -0.969244f, 0.05563f,  0,
            -1.537383f, 1.875968f,  -0.203977f, 0,
            -0.498611f, 0.041555f,  1.056971f, 0,
            0,          0,          0,         1};

    /**
     * Clamps XYZ to 0..1 before scaling. As a result, the Y passed to ScaleLuminance never exceeds
     * 1, which caps PQ at 10000 nits and HLG at 1000.
     */
    private static final String InputTransform =
                    "highp vec3 InputTransform(const highp vec3 color) {\n" +
                    "    return clamp(vec3(inputTransformMatrix * vec4(color, 1.0)), 0.0, 1.0);\n" +
                    "}\n";

    /**
     * The clamp after the matrix removes the negative components that the negative coefficients of
     * the XYZ-to-sRGB matrix can produce.
     */
    private static final String OutputTransform =
                    "highp vec3 OutputTransform(const highp vec3 color) {\n" +
                    "    return clamp(vec3(outputTransformMatrix * vec4(color, 1.0)), 0.0, 1.0);\n" +
                    "}\n";

    /**
     * Alpha is forced to 1 before the colour is converted. The order of calls matters. ToneMap
     * reads color.y as luminance, which only holds after InputTransform has moved the colour into
     * XYZ. OutputTransform expects the display-normalised XYZ that NormalizeLuminance produces.
     */
    private static final String FragmentShader_MAIN =
                    "void main () {\n" +
                    "  gl_FragColor = texture2D(texture, v_TexCoordinate);\n" +
                    // SetAlphaOne
                    "  gl_FragColor.a = 1.0;\n" +
                    "  gl_FragColor.rgb = OETF(OutputTransform(NormalizeLuminance(ToneMap(ScaleLuminance(InputTransform(EOTF(gl_FragColor.rgb)))))));\n" +
                    "}\n";

    int nVertexShaderID;
    int nFragmentShaderID;
    int nProgram;
    int naPositionHandle;
    int naTexCoorHandle;
    int nTextureTransformMatrixHandle;
    int nInputTransformMatrixHandle;
    int nOutputTransformMatrixHandle;
    int nMasteringLumiHandle;
    int nContentLumiHandle;
    int nDisplayMaxLumiHandle;
    FloatBuffer mVertexBuffer;
    FloatBuffer mTexCoorBuffer;
    String TAG = "HDRVideoRender";
    /**
     * This flag chooses both the sampler type compiled into the shader and the bind target used in
     * onRender. It is set only in the constructor, so the two always agree.
     */
    boolean isExternalImage = true;
    /**
     * Both matrices start as copies of the identity. For HLG and ST2084 the constructor points
     * them at the shared static arrays, and onRender uploads them on every frame.
     */
    private float[] mInputTransformMatrix;
    private float[] mOutputTransformMatrix;

    public HDRVideoRender() {
        this(COLOR_TRANSFER_ST2084);
    }

    public HDRVideoRender(boolean isExternalImage) {
        this(isExternalImage, COLOR_TRANSFER_ST2084);
    }

    public HDRVideoRender(int color) {
        this(true, color);
    }

    /**
     * Builds the fragment source in a fixed order. The header comes first, then the EOTF and
     * ScaleLuminance for the chosen transfer, then the shared stages, and main last. GLSL needs
     * each function declared before it is called.
     */
    public HDRVideoRender(boolean isExternalImage, int color) {
        mInputTransformMatrix = MatrixUtils.MatrixIdentify.clone();
        mOutputTransformMatrix = MatrixUtils.MatrixIdentify.clone();
        LogBufferUtils.logPrefixed(color, "color-transfer is ", TAG);
        this.isExternalImage = isExternalImage;
        nVertexShaderID = GlUtil.loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        // If the vertex shader id is 0, the constructor returns at once. The program, the handles
        // and the buffers then stay at their default values.
        if (nVertexShaderID == 0) {
            return;
        }
        StringBuilder FragmentShaderHEADR = new StringBuilder();
        if (this.isExternalImage) {
            FragmentShaderHEADR.append(FragmentShader_ExternalOES_HEADR);
        } else {
            FragmentShaderHEADR.append(FragmentShader_Texture2D_HEADR);
            FragmentShaderHEADR.append("\n");
        }

        // Only COLOR_TRANSFER_HLG selects the HLG pieces. The value 6 and any other value compile
        // the ST2084 decode.
        if (color == COLOR_TRANSFER_HLG) {
            FragmentShaderHEADR.append(EOTF_HLG);
            FragmentShaderHEADR.append("\n");
            FragmentShaderHEADR.append(ScaleLuminance_HLG);
            FragmentShaderHEADR.append("\n");
        } else {
            FragmentShaderHEADR.append(EOTF_ST2084);
            FragmentShaderHEADR.append("\n");
            FragmentShaderHEADR.append(ScaleLuminance_ST2084);
            FragmentShaderHEADR.append("\n");
        }


        FragmentShaderHEADR.append(InputTransform);
        FragmentShaderHEADR.append("\n");
        FragmentShaderHEADR.append(ToneMap);
        FragmentShaderHEADR.append("\n");
        FragmentShaderHEADR.append(NormalizeLuminance);
        FragmentShaderHEADR.append("\n");
        FragmentShaderHEADR.append(OutputTransform);
        FragmentShaderHEADR.append("\n");
        FragmentShaderHEADR.append(OETF);
        FragmentShaderHEADR.append("\n");
        FragmentShaderHEADR.append(FragmentShader_MAIN);
        FragmentShaderHEADR.append("\n");
        nFragmentShaderID = GlUtil.loadShader(GLES20.GL_FRAGMENT_SHADER, FragmentShaderHEADR.toString());
        // If the fragment shader id is 0, construction also ends here, before linking.
        if (nFragmentShaderID == 0) {
            return;
        }
        // For any other transfer value the identity matrices stay in place, while the ST2084
        // shader is still compiled.
        if (color == COLOR_TRANSFER_HLG || color == COLOR_TRANSFER_ST2084) {
            mInputTransformMatrix = mBt2020ToXyz;
            mOutputTransformMatrix = mXyzToSrgb;
        }
        nProgram = GlUtil.createProgram(nVertexShaderID, nFragmentShaderID);
        // Locations are looked up once after linking and reused on every frame. A name that is not
        // active in the linked program returns -1.
        naPositionHandle = GLES20.glGetAttribLocation(nProgram, "vPosition");
        naTexCoorHandle = GLES20.glGetAttribLocation(nProgram, "vTexCoordinate");
        nTextureTransformMatrixHandle = GLES20.glGetUniformLocation(nProgram, "textureTransform");
        nInputTransformMatrixHandle = GLES20.glGetUniformLocation(nProgram, "inputTransformMatrix");
        nOutputTransformMatrixHandle = GLES20.glGetUniformLocation(nProgram, "outputTransformMatrix");
        GlUtil.checkGlError("textureTransform");
        nMasteringLumiHandle = GLES20.glGetUniformLocation(nProgram, "maxMasteringLumi");
        nContentLumiHandle = GLES20.glGetUniformLocation(nProgram, "maxContentLumi");
        nDisplayMaxLumiHandle = GLES20.glGetUniformLocation(nProgram, "displayMaxLuminance");
        GlUtil.checkGlError("displayMaxLuminance");
        // 设置顶点坐标
        float mVertexArray[] = {
                -1.0f, -1.0f, 0.0f,
                1.0f, -1.0f, 0.0f,
                -1.0f, 1.0f, 0.0f,
                1.0f, 1.0f, 0.0f,
        };
        // The four corners of clip space are in triangle-strip order: bottom-left, bottom-right,
        // top-left, top-right. This lets two triangles cover the viewport. The direct buffer holds
        // 4 bytes per float and is rewound so that drawing reads from the start.
        mVertexBuffer = LogBufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(mVertexArray.length * 4));
        mVertexBuffer.put(mVertexArray);
        mVertexBuffer.position(0);

        // 设置纹理坐标
        float mTexCoorArray[] = {
                0.0f, 0.0f,
                1.0f, 0.0f,
                0.0f, 1.0f,
                1.0f, 1.0f
        };
        // Texture coordinates follow the same corner order, with (0,0) at the bottom-left, before
        // textureTransform is applied in the vertex shader.
        mTexCoorBuffer = LogBufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(mTexCoorArray.length * 4));
        mTexCoorBuffer.put(mTexCoorArray);
        mTexCoorBuffer.position(0);
    }

    public void onRender(int textureid, float[] mtx, int width, int height) {
        onRender(textureid, mtx, width, height, 0);
    }

    @Override
    public void onRender(int textureid, float[] mtx, int width, int height, int texUnit) {
         // The texUnit argument is not passed on. The draw uses the default mastering and content
         // peaks and the display peak reported by HDR2SDRParameter.
         onRender(textureid, mtx, width, height, DefaultMaxMasteringLuminance, DefaultMaxContentLuminance, HDR2SDRParameter.getHDR10_DisplayMaxLuminance());
    }

    private void onRender(int textureid, float[] mtx, int width, int height, float fDisplayMaxLuminance) {
        onRender(textureid, mtx, width, height, DefaultMaxMasteringLuminance, DefaultMaxContentLuminance, fDisplayMaxLuminance);
    }

    /**
     * The viewport is set to width by height. The steps then follow this order: program, texture,
     * uniforms, attributes, draw. Uniform calls come after glUseProgram because they apply to the
     * program currently in use.
     */
    private void onRender(int textureid, float[] uTextureMatrix, int width, int height, float fMaxMasteringLuminance, float fMaxContentLuminance, float fDisplayMaxLuminance) {
        LogHelper.logWithSuffix(height, CollapseState.formatPair(textureid, width, "onRender texture id ", " size ", "x"), TAG);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(nProgram);
        GlUtil.checkGlError("glUseProgram");
        // The sampler uniform is never set, so it keeps its default of unit 0. That is why the
        // texture is always bound on GL_TEXTURE0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        if (isExternalImage) {
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureid);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureid);
        }
        GlUtil.checkGlError("glBindTexture");
        GLES20.glUniformMatrix4fv(nTextureTransformMatrixHandle, 1, false, uTextureMatrix, 0);
        GLES20.glUniformMatrix4fv(nInputTransformMatrixHandle, 1, false, mInputTransformMatrix, 0);
        GLES20.glUniformMatrix4fv(nOutputTransformMatrixHandle, 1, false, mOutputTransformMatrix, 0);

        GlUtil.checkGlError("uTextureTransform");
        GLES20.glEnableVertexAttribArray(naPositionHandle);
        // Each vertex has a stride of 3 floats of 4 bytes. These client-side buffers are read when
        // glDrawArrays runs.
        GLES20.glVertexAttribPointer(naPositionHandle, 3, GLES20.GL_FLOAT, false, 3 * 4, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(naTexCoorHandle);
        GLES20.glVertexAttribPointer(naTexCoorHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, mTexCoorBuffer);

        GLES20.glUniform1f(nMasteringLumiHandle, fMaxMasteringLuminance);
        GLES20.glUniform1f(nContentLumiHandle, fMaxContentLuminance);
        GLES20.glUniform1f(nDisplayMaxLumiHandle, fDisplayMaxLuminance);

        // Four vertices drawn as a triangle strip give the two triangles of the full-screen quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlUtil.checkGlError("ExternalImageRender glDrawArrays");
        // Afterwards the attributes, the texture binding and the program are reset, so later draws
        // on the same context start with nothing bound.
        GLES20.glDisableVertexAttribArray(naPositionHandle);
        GLES20.glDisableVertexAttribArray(naTexCoorHandle);
        if (isExternalImage) {
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
        GLES20.glUseProgram(0);
        GlUtil.checkGlError("onRender end");
    }

    @Override
    public void release() {
        // Deletes both shaders and the program and sets their ids to 0. GL ignores deletion of id
        // 0, so a second call deletes nothing more.
        LogHelper.logAppended(nProgram, new StringBuilder("deleting program "), TAG);
        GLES20.glDeleteShader(nVertexShaderID);
        nVertexShaderID = 0;
        GLES20.glDeleteShader(nFragmentShaderID);
        nFragmentShaderID = 0;
        GLES20.glDeleteProgram(nProgram);
        nProgram = 0;
    }
}
