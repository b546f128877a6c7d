/*
 * Draws one textured quad that fills the viewport with OpenGL ES 2.0. It samples a base texture,
 * which is either a regular 2D texture or an external OES image, fixed when the object is built.
 * On top of that it can apply a blend mask that sets alpha, a colour lookup table mixed in by a
 * level, and a BT.601-to-BT.709 colour adjustment. The constructors upload the vertex data and
 * compile the vertex shader with the matching fragment shader, keeping the program and its
 * attribute and uniform locations in fields that every draw reads. All drawTexture overloads end
 * in one method that binds the program, feeds buffers and uniforms, draws a four-vertex strip and
 * unbinds; the framebuffer overloads wrap that call so the output lands in a target texture. Every
 * call needs a current GL context on the calling thread, and release frees the program and
 * shaders.
 */
package com.vivo.videoeditorsdk.render;

import common.LogFormat;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import androidx.preference.LogJoiner;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class BlendRender {
    /**
     * Tag passed to the logging calls in drawTexture and release.
     */
    String TAG = "BlendRender";
    String mVertexShader;
    String mFragmentShader;
    /**
     * Buffers of vertex positions and texture coordinates. drawTexture hands them to
     * glVertexAttribPointer as 3 and 2 floats per vertex, and GL reads each one from its current
     * position.
     */
    FloatBuffer mVertexBuffer;
    FloatBuffer mTexCoorBuffer;
    /**
     * Linked program name. It is 0 until initShader links one and again after release, and
     * drawTexture binds whatever value it holds.
     */
    int mProgram = 0;
    int nVertexShaderID = 0;
    int nFragmentShaderID = 0;
    /**
     * Vertex count drawn as a triangle strip; both initVertexData methods set it to 4 whatever the
     * array sizes are.
     */
    int vCount = 0;

    /**
     * Uniform and attribute locations are looked up once in initShader. Under GL rules a location
     * of -1, meaning the name is absent from the linked program, turns the matching glUniform call
     * into a no-op.
     */
    int nTextureTransformMatrixHandle;

    int maPositionHandle;
    int maTexCoorHandle;
    int nMainTextureHandle;
    int nBlendTextureHandle;
    int nIsNeedBlendHandle;
    int nLutTextureHandle;
    int nIsNeedlutHandle;
    int nLutTypeHandle;
    int nLutTextureMixLevelHandle;
    int nChange601To709Handle;

    /**
     * Identity matrix the constructors fill in. It is sent as uTextureTransform whenever a draw
     * passes a null matrix, leaving texture coordinates unchanged.
     */
    float IdentityMatrix[] = new float[16];

    /**
     * Chosen at construction and changed nowhere in this class. It selects both the fragment
     * shader compiled by the constructor and the bind target used for the base texture in
     * drawTexture, and the two must agree.
     */
    boolean isExtImage;

    /**
     * Read on every draw to set is601To709; only setChange601To709 changes it.
     */
    boolean mChange601To709 = false;

    /**
     * Passes positions through unchanged, so the coordinates are already clip space. Only the base
     * coordinate is multiplied by uTextureTransform. The blend coordinate stays untransformed, so
     * the mask remains aligned with the output quad even when the base image is flipped or cropped
     * by the matrix.
     */
    final String VertexShader =
            "attribute vec4 a_position;\n"
                    + "attribute vec4 a_texCoord;\n"
                    + "uniform mat4 uTextureTransform;\n"
                    + "varying highp vec2 v_v2TexCoord0;\n"
                    + "varying highp vec2 v_v2BlendTexCoord0;\n"
                    + "void main()\n"
                    + "{\n"
                    + "    v_v2TexCoord0 = (uTextureTransform * a_texCoord).xy;\n"
                    + "    v_v2BlendTexCoord0 = a_texCoord.xy;"
                    + "    gl_Position = a_position;\n"
                    + "}\n";

    /**
     * Fragment pipeline in three steps, applied in this order. First the blend mask keeps the base
     * RGB and replaces alpha with the mask's mean RGB; for example, a mask texel of (0.9, 0.6,
     * 0.3) gives alpha 0.6. Next the LUT result is mixed in by lutMixLevel. Last comes the
     * 601-to-709 step, which writes alpha 1.0 and so discards the mask alpha whenever both flags
     * are on.
     */
    final String FragmentShader =
            "precision mediump float;\n"
                    + "varying highp vec2 v_v2TexCoord0;\n"
                    + "varying highp vec2 v_v2BlendTexCoord0;\n"
                    + "uniform sampler2D sBlendTexture;\n"
                    + "uniform sampler2D sLutTexture;\n"
                    + "uniform bool isNeedlut;\n"
                    + "uniform int luttype;\n"
                    + "uniform float lutMixLevel;\n"
                    + "uniform bool isNeedBlend;\n"
                    + "uniform bool is601To709;\n"
                    + "vec3 lutMapping1x64(vec3 color) {\n"
                    + "    mediump float blueColor = color.b * 63.0;\n"
                    + "    blueColor = clamp(blueColor, 0.0, 63.0);"
                    + "    const highp float quadHeight = 0.015625;\n"
                    + "    highp float lineHeight = 0.000244140625;\n"
                    + "    highp float quadoffset = color.r * quadHeight;\n"
                    + "    highp float minoffset = lineHeight / 2.0;\n"
                    + "    if (quadoffset < minoffset) quadoffset = minoffset;\n"
                    + "    if (quadoffset > (quadHeight - minoffset)) quadoffset = quadHeight -"
                    + " minoffset;\n"
                    + "    highp vec2 texPos1;\n"
                    + "    texPos1.x = color.g;\n"
                    + "    texPos1.y = 1.0 - (floor(blueColor) * quadHeight + quadoffset);\n"
                    + "    vec3 color1 = texture2D(sLutTexture, texPos1).rgb;\n"
                    + "    highp vec2 texPos2;\n"
                    + "    texPos2.x = color.g;\n"
                    + "    texPos2.y = 1.0 - (ceil(blueColor) * quadHeight + quadoffset);\n"
                    + "    vec3 color2 = texture2D(sLutTexture, texPos2).rgb;\n"
                    + "    vec3 newColor = mix(color1, color2, fract(blueColor));\n"
                    + "    return newColor;\n"
                    + "}\n"
                    + "\n"
                    + "vec3 lutMapping8x8(in vec3 textureColor, sampler2D lutTexture){\n"
                    + "    mediump float blueColor = textureColor.b * 63.0;\n"
                    + "    blueColor = clamp(blueColor, 0.0, 63.0);"
                    + "    highp float pixelsSize = 0.001953125;\n"
                    + "    highp float quadSize = 0.125;\n"
                    + "    mediump vec2 quad1;\n"
                    + "    quad1.y = floor(floor(blueColor) / 8.0);\n"
                    + "    quad1.x = floor(blueColor) - (quad1.y * 8.0);\n"
                    + "    mediump vec2 quad2;\n"
                    + "    quad2.y = floor(ceil(blueColor) / 8.0);\n"
                    + "    quad2.x = ceil(blueColor) - (quad2.y * 8.0);\n"
                    + "    highp vec2 texPos1;\n"
                    + "    float offsetx = textureColor.r * quadSize;\n"
                    + "    float offsety = textureColor.g * quadSize;\n"
                    + "    offsetx = clamp(offsetx, pixelsSize / 2.0, quadSize - pixelsSize /"
                    + " 2.0);"
                    + "    offsety = clamp(offsety, pixelsSize / 2.0, quadSize - pixelsSize / "
                    + "2.0);"
                    + "    texPos1.x = (quad1.x * quadSize) + offsetx;\n"
                    + "    texPos1.y = (quad1.y * quadSize) + offsety;\n"
                    + "    highp vec2 texPos2;\n"
                    + "    texPos2.x = (quad2.x * quadSize) + offsetx;\n"
                    + "    texPos2.y = (quad2.y * quadSize) + offsety;\n"
                    + "    lowp vec3 newColor1 = texture2D(lutTexture, texPos1).rgb;\n"
                    + "    lowp vec3 newColor2 = texture2D(lutTexture, texPos2).rgb;\n"
                    + "    lowp vec3 newColor = mix(newColor1, newColor2, fract(blueColor));\n"
                    + "    return newColor;\n"
                    + "    }\n"
                    + "\n"
                    + "vec3 lutMappingSoftgray(in vec3 textureColor){\n"
                    + "    lowp vec3 newColor;\n"
                    + "    highp vec2 rpos = vec2(textureColor.r, 0.5);\n"
                    + "    newColor.r = texture2D(sLutTexture, rpos).r;\n"
                    + "    highp vec2 gpos = vec2(textureColor.g, 0.5);\n"
                    + "    newColor.g = texture2D(sLutTexture, gpos).g;\n"
                    + "    highp vec2 bpos = vec2(textureColor.b, 0.5);\n"
                    + "    newColor.b = texture2D(sLutTexture, bpos).b;\n"
                    + "    return newColor;\n"
                    + "    }\n"
                    + "\n"
                    + "vec3 lutMapping(in vec3 textureColor){\n"
                    + "     if (luttype == 0) {\n"
                    + "         return lutMapping8x8(textureColor, sLutTexture);\n"
                    + "     } else if (luttype == 1) {\n"
                    + "         return lutMapping1x64(textureColor);\n"
                    + "     } else {\n"
                    + "         return lutMappingSoftgray(textureColor);\n"
                    + "     }"
                    + "}\n"
                    + "void main(){\n"
                    + "    gl_FragColor = texture2D(baseTexture, v_v2TexCoord0);\n"
                    + "    if (isNeedBlend) {\n"
                    + "        highp vec4 blendColor = texture2D(sBlendTexture, v_v2BlendTexCoord0);\n"
                    + "        gl_FragColor = vec4(gl_FragColor.rgb, (blendColor.r + blendColor"
                    + ".g + blendColor.b) / 3.0);\n"
                    + "    }\n"
                    + "    if (isNeedlut == true) {\n"
                    + "       gl_FragColor.rgb = mix(gl_FragColor.rgb, lutMapping(gl_FragColor"
                    + ".rgb), lutMixLevel);\n"
                    + "    }\n"
                    + "    if (is601To709 == true) {\n"
                    + "            float Y_601 =  0.299 * gl_FragColor.r + 0.587 * gl_FragColor"
                    + ".g + 0.114 * gl_FragColor.b;\n"
                    + "            float U_601 = -0.1687 * gl_FragColor.r - 0.3313 * gl_FragColor"
                    + ".g + 0.5 * gl_FragColor.b;\n"
                    + "            float V_601 =  0.5 * gl_FragColor.r - 0.4187 * gl_FragColor"
                    + ".g - 0.0813 * gl_FragColor.b;\n"
                    + "            float Y_709 = Y_601;\n"
                    + "            float U_709 = U_601 * 0.994;\n"
                    + "            float V_709 = V_601 * 0.995;\n"
                    + "            float R_709 = Y_709 + 1.5748 * V_709;\n"
                    + "            float G_709 = Y_709 - 0.1873 * U_709 - 0.4681 * V_709;\n"
                    + "            float B_709 = Y_709 + 1.8556 * U_709;\n"
                    + "            gl_FragColor = vec4(R_709, G_709, B_709, 1.0);\n"
                    + "     }\n"
                    + "}";

    /**
     * Fragment shader for a regular 2D base texture, with the same steps as above. In the 8x8
     * lookup, blue times 63 picks two neighbouring tiles i = floor and ceil, placed at (i mod 8, i
     * div 8) in 0.125 steps, and red and green give the offset inside a tile. For blue 0.5 this
     * gives 31.5: tile 31 at (7,3) and tile 32 at (0,4), mixed with weight 0.5. Offsets are
     * clamped to [0.0009765625, 0.1240234375] so a sample never reaches a neighbouring tile.
     */
    final String ImageFramegmentShader =
            "uniform sampler2D baseTexture;\n"
                    + "precision mediump float;\n"
                    + "varying highp vec2 v_v2TexCoord0;\n"
                    + "varying highp vec2 v_v2BlendTexCoord0;\n"
                    + "uniform sampler2D sBlendTexture;\n"
                    + "uniform sampler2D sLutTexture;\n"
                    + "uniform bool isNeedlut;\n"
                    + "uniform int luttype;\n"
                    + "uniform float lutMixLevel;\n"
                    + "uniform bool isNeedBlend;\n"
                    + "uniform bool is601To709;\n"
                    + "vec3 lutMapping1x64(vec3 color) {\n"
                    + "    mediump float blueColor = color.b * 63.0;\n"
                    + "    blueColor = clamp(blueColor, 0.0, 63.0);"
                    + "    const highp float quadHeight = 0.015625;\n"
                    + "    highp float lineHeight = 0.000244140625;\n"
                    + "    highp float quadoffset = color.r * quadHeight;\n"
                    + "    highp float minoffset = lineHeight / 2.0;\n"
                    + "    if (quadoffset < minoffset) quadoffset = minoffset;\n"
                    + "    if (quadoffset > (quadHeight - minoffset)) quadoffset = quadHeight -"
                    + " minoffset;\n"
                    + "    highp vec2 texPos1;\n"
                    + "    texPos1.x = color.g;\n"
                    + "    texPos1.y = 1.0 - (floor(blueColor) * quadHeight + quadoffset);\n"
                    + "    vec3 color1 = texture2D(sLutTexture, texPos1).rgb;\n"
                    + "    highp vec2 texPos2;\n"
                    + "    texPos2.x = color.g;\n"
                    + "    texPos2.y = 1.0 - (ceil(blueColor) * quadHeight + quadoffset);\n"
                    + "    vec3 color2 = texture2D(sLutTexture, texPos2).rgb;\n"
                    + "    vec3 newColor = mix(color1, color2, fract(blueColor));\n"
                    + "    return newColor;\n"
                    + "}\n"
                    + "\n"
                    + "vec3 lutMapping8x8(in vec3 textureColor, sampler2D lutTexture){\n"
                    + "    mediump float blueColor = textureColor.b * 63.0;\n"
                    + "    blueColor = clamp(blueColor, 0.0, 63.0);"
                    + "    highp float pixelsSize = 0.001953125;\n"
                    + "    highp float quadSize = 0.125;\n"
                    + "    mediump vec2 quad1;\n"
                    + "    quad1.y = floor(floor(blueColor) / 8.0);\n"
                    + "    quad1.x = floor(blueColor) - (quad1.y * 8.0);\n"
                    + "    mediump vec2 quad2;\n"
                    + "    quad2.y = floor(ceil(blueColor) / 8.0);\n"
                    + "    quad2.x = ceil(blueColor) - (quad2.y * 8.0);\n"
                    + "    highp vec2 texPos1;\n"
                    + "    float offsetx = textureColor.r * quadSize;\n"
                    + "    float offsety = textureColor.g * quadSize;\n"
                    + "    offsetx = clamp(offsetx, pixelsSize / 2.0, quadSize - pixelsSize /"
                    + " 2.0);"
                    + "    offsety = clamp(offsety, pixelsSize / 2.0, quadSize - pixelsSize /"
                    + " 2.0);"
                    + "    texPos1.x = (quad1.x * quadSize) + offsetx;\n"
                    + "    texPos1.y = (quad1.y * quadSize) + offsety;\n"
                    + "    highp vec2 texPos2;\n"
                    + "    texPos2.x = (quad2.x * quadSize) + offsetx;\n"
                    + "    texPos2.y = (quad2.y * quadSize) + offsety;\n"
                    + "    lowp vec3 newColor1 = texture2D(lutTexture, texPos1).rgb;\n"
                    + "    lowp vec3 newColor2 = texture2D(lutTexture, texPos2).rgb;\n"
                    + "    lowp vec3 newColor = mix(newColor1, newColor2, fract(blueColor));\n"
                    + "    return newColor;\n"
                    + "    }\n"
                    + "\n"
                    + "vec3 lutMappingSoftgray(in vec3 textureColor){\n"
                    + "    lowp vec3 newColor;\n"
                    + "    highp vec2 rpos = vec2(textureColor.r, 0.5);\n"
                    + "    newColor.r = texture2D(sLutTexture, rpos).r;\n"
                    + "    highp vec2 gpos = vec2(textureColor.g, 0.5);\n"
                    + "    newColor.g = texture2D(sLutTexture, gpos).g;\n"
                    + "    highp vec2 bpos = vec2(textureColor.b, 0.5);\n"
                    + "    newColor.b = texture2D(sLutTexture, bpos).b;\n"
                    + "    return newColor;\n"
                    + "    }\n"
                    + "\n"
                    + "vec3 lutMapping(in vec3 textureColor){\n"
                    + "     if (luttype == 0) {\n"
                    + "         return lutMapping8x8(textureColor, sLutTexture);\n"
                    + "     } else if (luttype == 1) {\n"
                    + "         return lutMapping1x64(textureColor);\n"
                    + "     } else {\n"
                    + "         return lutMappingSoftgray(textureColor);\n"
                    + "     }"
                    + "}\n"
                    + "void main(){\n"
                    + "    gl_FragColor = texture2D(baseTexture, v_v2TexCoord0);\n"
                    + "    if (isNeedBlend) {\n"
                    + "        highp vec4 blendColor = texture2D(sBlendTexture, v_v2BlendTexCoord0);\n"
                    + "        gl_FragColor = vec4(gl_FragColor.rgb, (blendColor.r + blendColor"
                    + ".g + blendColor.b) / 3.0);\n"
                    + "    }\n"
                    + "    if (isNeedlut == true) {\n"
                    + "       gl_FragColor.rgb = mix(gl_FragColor.rgb, lutMapping(gl_FragColor"
                    + ".rgb), lutMixLevel);\n"
                    + "    }\n"
                    + "    if (is601To709 == true) {\n"
                    + "            float Y_601 =  0.299 * gl_FragColor.r + 0.587 * gl_FragColor"
                    + ".g + 0.114 * gl_FragColor.b;\n"
                    + "            float U_601 = -0.1687 * gl_FragColor.r - 0.3313 * gl_FragColor"
                    + ".g + 0.5 * gl_FragColor.b;\n"
                    + "            float V_601 =  0.5 * gl_FragColor.r - 0.4187 * gl_FragColor"
                    + ".g - 0.0813 * gl_FragColor.b;\n"
                    + "            float Y_709 = Y_601;\n"
                    + "            float U_709 = U_601 * 0.994;\n"
                    + "            float V_709 = V_601 * 0.995;\n"
                    + "            float R_709 = Y_709 + 1.5748 * V_709;\n"
                    + "            float G_709 = Y_709 - 0.1873 * U_709 - 0.4681 * V_709;\n"
                    + "            float B_709 = Y_709 + 1.8556 * U_709;\n"
                    + "            gl_FragColor = vec4(R_709, G_709, B_709, 1.0);\n"
                    + "     }\n"
                    + "}";

    /**
     * Same pipeline, but the base sampler is samplerExternalOES, which needs the
     * GL_OES_EGL_image_external extension line and a texture bound to GL_TEXTURE_EXTERNAL_OES. In
     * the 1x64 lookup, green is x and the tiles stack vertically, 0.015625 each, with y flipped;
     * blue 0 and red 0.5 give y = 1 - 0.0078125 = 0.9921875. The softgray lookup samples each
     * channel at (value, 0.5) and keeps only that channel.
     */
    final String VideoFramegmentShader =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "uniform samplerExternalOES baseTexture;\n"
                    + "precision mediump float;\n"
                    + "varying highp vec2 v_v2TexCoord0;\n"
                    + "varying highp vec2 v_v2BlendTexCoord0;\n"
                    + "uniform sampler2D sBlendTexture;\n"
                    + "uniform sampler2D sLutTexture;\n"
                    + "uniform bool isNeedlut;\n"
                    + "uniform int luttype;\n"
                    + "uniform float lutMixLevel;\n"
                    + "uniform bool isNeedBlend;\n"
                    + "uniform bool is601To709;\n"
                    + "vec3 lutMapping1x64(vec3 color) {\n"
                    + "    mediump float blueColor = color.b * 63.0;\n"
                    + "    blueColor = clamp(blueColor, 0.0, 63.0);"
                    + "    const highp float quadHeight = 0.015625;\n"
                    + "    highp float lineHeight = 0.000244140625;\n"
                    + "    highp float quadoffset = color.r * quadHeight;\n"
                    + "    highp float minoffset = lineHeight / 2.0;\n"
                    + "    if (quadoffset < minoffset) quadoffset = minoffset;\n"
                    + "    if (quadoffset > (quadHeight - minoffset)) quadoffset = quadHeight -"
                    + " minoffset;\n"
                    + "    highp vec2 texPos1;\n"
                    + "    texPos1.x = color.g;\n"
                    + "    texPos1.y = 1.0 - (floor(blueColor) * quadHeight + quadoffset);\n"
                    + "    vec3 color1 = texture2D(sLutTexture, texPos1).rgb;\n"
                    + "    highp vec2 texPos2;\n"
                    + "    texPos2.x = color.g;\n"
                    + "    texPos2.y = 1.0 - (ceil(blueColor) * quadHeight + quadoffset);\n"
                    + "    vec3 color2 = texture2D(sLutTexture, texPos2).rgb;\n"
                    + "    vec3 newColor = mix(color1, color2, fract(blueColor));\n"
                    + "    return newColor;\n"
                    + "}\n"
                    + "\n"
                    + "vec3 lutMapping8x8(in vec3 textureColor, sampler2D lutTexture){\n"
                    + "    mediump float blueColor = textureColor.b * 63.0;\n"
                    + "    blueColor = clamp(blueColor, 0.0, 63.0);"
                    + "    highp float pixelsSize = 0.001953125;\n"
                    + "    highp float quadSize = 0.125;\n"
                    + "    mediump vec2 quad1;\n"
                    + "    quad1.y = floor(floor(blueColor) / 8.0);\n"
                    + "    quad1.x = floor(blueColor) - (quad1.y * 8.0);\n"
                    + "    mediump vec2 quad2;\n"
                    + "    quad2.y = floor(ceil(blueColor) / 8.0);\n"
                    + "    quad2.x = ceil(blueColor) - (quad2.y * 8.0);\n"
                    + "    highp vec2 texPos1;\n"
                    + "    float offsetx = textureColor.r * quadSize;\n"
                    + "    float offsety = textureColor.g * quadSize;\n"
                    + "    offsetx = clamp(offsetx, pixelsSize / 2.0, quadSize - pixelsSize /"
                    + " 2.0);"
                    + "    offsety = clamp(offsety, pixelsSize / 2.0, quadSize - pixelsSize /"
                    + " 2.0);"
                    + "    texPos1.x = (quad1.x * quadSize) + offsetx;\n"
                    + "    texPos1.y = (quad1.y * quadSize) + offsety;\n"
                    + "    highp vec2 texPos2;\n"
                    + "    texPos2.x = (quad2.x * quadSize) + offsetx;\n"
                    + "    texPos2.y = (quad2.y * quadSize) + offsety;\n"
                    + "    lowp vec3 newColor1 = texture2D(lutTexture, texPos1).rgb;\n"
                    + "    lowp vec3 newColor2 = texture2D(lutTexture, texPos2).rgb;\n"
                    + "    lowp vec3 newColor = mix(newColor1, newColor2, fract(blueColor));\n"
                    + "    return newColor;\n"
                    + "    }\n"
                    + "\n"
                    + "vec3 lutMappingSoftgray(in vec3 textureColor){\n"
                    + "    lowp vec3 newColor;\n"
                    + "    highp vec2 rpos = vec2(textureColor.r, 0.5);\n"
                    + "    newColor.r = texture2D(sLutTexture, rpos).r;\n"
                    + "    highp vec2 gpos = vec2(textureColor.g, 0.5);\n"
                    + "    newColor.g = texture2D(sLutTexture, gpos).g;\n"
                    + "    highp vec2 bpos = vec2(textureColor.b, 0.5);\n"
                    + "    newColor.b = texture2D(sLutTexture, bpos).b;\n"
                    + "    return newColor;\n"
                    + "    }\n"
                    + "\n"
                    + "vec3 lutMapping(in vec3 textureColor){\n"
                    + "     if (luttype == 0) {\n"
                    + "         return lutMapping8x8(textureColor, sLutTexture);\n"
                    + "     } else if (luttype == 1) {\n"
                    + "         return lutMapping1x64(textureColor);\n"
                    + "     } else {\n"
                    + "         return lutMappingSoftgray(textureColor);\n"
                    + "     }"
                    + "}\n"
                    + "void main(){\n"
                    + "    gl_FragColor = texture2D(baseTexture, v_v2TexCoord0);\n"
                    + "    if (isNeedBlend) {\n"
                    + "        highp vec4 blendColor = texture2D(sBlendTexture, v_v2BlendTexCoord0);\n"
                    + "        gl_FragColor = vec4(gl_FragColor.rgb, (blendColor.r + blendColor"
                    + ".g + blendColor.b) / 3.0);\n"
                    + "    }\n"
                    + "    if (isNeedlut == true) {\n"
                    + "       gl_FragColor.rgb = mix(gl_FragColor.rgb, lutMapping(gl_FragColor"
                    + ".rgb), lutMixLevel);\n"
                    + "    }\n"
                    + "    if (is601To709 == true) {\n"
                    + "            float Y_601 =  0.299 * gl_FragColor.r + 0.587 * gl_FragColor"
                    + ".g + 0.114 * gl_FragColor.b;\n"
                    + "            float U_601 = -0.1687 * gl_FragColor.r - 0.3313 * gl_FragColor"
                    + ".g + 0.5 * gl_FragColor.b;\n"
                    + "            float V_601 =  0.5 * gl_FragColor.r - 0.4187 * gl_FragColor"
                    + ".g - 0.0813 * gl_FragColor.b;\n"
                    + "            float Y_709 = Y_601;\n"
                    + "            float U_709 = U_601 * 0.994;\n"
                    + "            float V_709 = V_601 * 0.995;\n"
                    + "            float R_709 = Y_709 + 1.5748 * V_709;\n"
                    + "            float G_709 = Y_709 - 0.1873 * U_709 - 0.4681 * V_709;\n"
                    + "            float B_709 = Y_709 + 1.8556 * U_709;\n"
                    + "            gl_FragColor = vec4(R_709, G_709, B_709, 1.0);\n"
                    + "     }\n"
                    + "}";

    /**
     * Builds a renderer with the default full-screen quad. It compiles the fragment shader that
     * matches isExtImage, so it must run on a thread with a current GL context.
     */
    public BlendRender(boolean isExtImage) {
        this.isExtImage = isExtImage;
        Matrix.setIdentityM(IdentityMatrix, 0);
        initVertexData();

        String fmt;
        // The fragment shader is picked once here; a renderer cannot later switch between OES and
        // 2D base textures.
        if (isExtImage) {
            fmt = VideoFramegmentShader;
        } else {
            fmt = ImageFramegmentShader;
        }
        initShader(VertexShader, fmt);
    }

    /**
     * Same as the default constructor but takes caller vertex and texture coordinates, which are
     * copied into new direct buffers by initVertexData.
     */
    public BlendRender(boolean isExtImage, float[] vertexCoords, float[] texCoords) {
        this.isExtImage = isExtImage;
        Matrix.setIdentityM(IdentityMatrix, 0);
        initVertexData(vertexCoords, texCoords);

        String fmt;
        if (isExtImage) {
            fmt = VideoFramegmentShader;
        } else {
            fmt = ImageFramegmentShader;
        }
        initShader(VertexShader, fmt);
    }

    /**
     * Draws only the base texture with the identity transform: blend ID 0 and LUT ID 0 disable
     * both effects, and mix level 0 applies no LUT.
     */
    public void drawTexture(int baseTextureID) {
        drawTexture(baseTextureID, null, 0);
    }

    /**
     * Draws the base texture with an optional mask; LUT arguments of 0, 0 and 0.0 turn the lookup
     * off.
     */
    public void drawTexture(int baseTextureID, float[] mMatrix, int blendTextureID) {
        drawTexture(baseTextureID, mMatrix, blendTextureID, 0, 0, 0.0f);
    }

    /**
     * Core draw into whatever framebuffer and viewport are current. The base uses texture unit 0,
     * the blend mask unit 1 and the LUT unit 2. Each optional effect is switched on by passing a
     * texture ID above 0. The program and both vertex attributes are unbound again before
     * returning.
     */
    public void drawTexture(int baseTextureID, float[] mMatrix, int blendTextureID,
            int lutTextureID, int luttype,
            float lutTextureMixLevel) {
        LogJoiner.g(baseTextureID, blendTextureID, "drawTexture baseTextureID ", " blendTextureID ",
                TAG);
        // Only sets the clear colour for later glClear calls. This method never clears, so the
        // quad simply overwrites the viewport.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

        GlUtil.checkGlError("before glUseProgram");
        // The program must be in use before any glUniform call, because those calls write into the
        // currently used program.
        GLES20.glUseProgram(mProgram);
        GlUtil.checkGlError("drawTexture glUseProgram");

        // Strides are 12 and 8 bytes: 3 floats and 2 floats of 4 bytes per vertex, matching
        // initVertexData's layout.
        GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, 3 * 4,
                mVertexBuffer);
        GLES20.glVertexAttribPointer(maTexCoorHandle, 2, GLES20.GL_FLOAT, false, 2 * 4,
                mTexCoorBuffer);
        GlUtil.checkGlError("set sampling Matrix");
        // A null matrix falls back to the identity, so base texture coordinates pass through
        // unchanged.
        if (mMatrix != null) {
            GLES20.glUniformMatrix4fv(nTextureTransformMatrixHandle, 1, false, mMatrix, 0);
        } else {
            GLES20.glUniformMatrix4fv(nTextureTransformMatrixHandle, 1, false, IdentityMatrix, 0);
        }

        GLES20.glEnableVertexAttribArray(maPositionHandle);
        GLES20.glEnableVertexAttribArray(maTexCoorHandle);

        GlUtil.checkGlError("set sampling texture");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The bind target must match the sampler type compiled in the constructor:
        // samplerExternalOES reads GL_TEXTURE_EXTERNAL_OES and sampler2D reads GL_TEXTURE_2D.
        if (isExtImage) {
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, baseTextureID);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, baseTextureID);
        }
        GLES20.glUniform1i(nMainTextureHandle, 0);

        GlUtil.checkGlError("set blending picture");
        // The mask texture is bound even when its ID is 0; the shader only samples it when
        // isNeedBlend is set below.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, blendTextureID);
        GLES20.glUniform1i(nBlendTextureHandle, 1);

        // Any positive ID turns blending on, while 0 or a negative value turns it off.
        if (blendTextureID > 0) {
            GLES20.glUniform1i(nIsNeedBlendHandle, 1);
        } else {
            GLES20.glUniform1i(nIsNeedBlendHandle, 0);
        }

        if (mChange601To709) {
            GLES20.glUniform1i(nChange601To709Handle, 1);
        } else {
            GLES20.glUniform1i(nChange601To709Handle, 0);
        }

        // luttype 0 selects the 8x8 tile layout, 1 the vertical 1x64 strip, and any other value
        // the per-channel softgray lookup.
        GLES20.glUniform1i(nLutTypeHandle, luttype);
        GlUtil.checkGlError("set luttype");
        // Level 0 keeps the original colour and 1 uses the LUT colour fully; for example, 0.25
        // gives 75 percent original plus 25 percent mapped.
        GLES20.glUniform1f(nLutTextureMixLevelHandle, lutTextureMixLevel);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lutTextureID);
        GLES20.glUniform1i(nLutTextureHandle, 2);

        // As with the mask, a LUT ID above 0 enables the lookup, so an ID of 0 ignores luttype and
        // the level.
        if (lutTextureID > 0) {
            GLES20.glUniform1i(nIsNeedlutHandle, 1);
        } else {
            GLES20.glUniform1i(nIsNeedlutHandle, 0);
        }

        // With vCount 4 the strip forms triangles (v0,v1,v2) and (v1,v2,v3), covering the whole
        // quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vCount);
        GlUtil.checkGlError("after glDrawArrays");

        // Disables the attributes and unbinds the program so later GL code in the same context
        // does not inherit this renderer's state.
        GLES20.glDisableVertexAttribArray(maTexCoorHandle);
        GLES20.glDisableVertexAttribArray(maPositionHandle);
        GLES20.glUseProgram(0);
        GlUtil.checkGlError("drawTexture");
    }

    /**
     * Renders into targetTextureID over a viewport at origin 0,0 of width by height, with the LUT
     * disabled.
     */
    public void drawTexture(int baseTextureID, float[] mMatrix, int blendTextureID,
            int targetTextureID, int width, int height) {
        drawTexture(baseTextureID, mMatrix, blendTextureID, targetTextureID, 0, 0, width, height,
                0, 0, 0.0f);
    }

    /**
     * Like the overload above but with an explicit viewport origin, so only the given rectangle of
     * the target is drawn.
     */
    public void drawTexture(int baseTextureID, float[] mMatrix, int blendTextureID,
            int targetTextureID, int x, int y, int width, int height) {
        drawTexture(baseTextureID, mMatrix, blendTextureID, targetTextureID, x, y, width, height,
                0, 0, 0.0f);
    }

    /**
     * Renders into the target from origin 0,0 with LUT parameters passed through unchanged.
     */
    public void drawTexture(int baseTextureID, float[] mMatrix, int blendTextureID,
            int targetTextureID, int width, int height,
            int lutTextureID, int luttype,
            float lutTextureMixLevel) {
        drawTexture(baseTextureID, mMatrix, blendTextureID, targetTextureID, 0, 0, width, height,
                lutTextureID, luttype, lutTextureMixLevel);
    }

    /**
     * Renders into a 2D texture through a temporary framebuffer that is created and deleted on
     * every call. The previous framebuffer binding is always restored.
     */
    public void drawTexture(int baseTextureID, float[] mMatrix, int blendTextureID,
            int targetTextureID, int x, int y, int width, int height,
            int lutTextureID, int luttype, float lutTextureMixLevel) {
        GlUtil.checkGlError("drawTexture enter");
        int oldFramebuffer[] = new int[1];
        // The current binding is saved so the finally block can put it back; this can be the
        // default framebuffer, 0.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, oldFramebuffer, 0);

        try {
            int[] frameBuffer = new int[1];
            GLES20.glGenFramebuffers(1, frameBuffer, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
            // Under GL rules the target must be a GL_TEXTURE_2D with level 0 storage already
            // allocated, or the framebuffer is incomplete and the draw produces nothing.
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D,
                    targetTextureID, 0);

            GlUtil.checkGlError("drawTexture ---- targetTextureID");
            // The viewport maps the clip-space quad onto this rectangle of the target. It is not
            // restored, so it stays in effect after the call returns.
            GLES20.glViewport(x, y, width, height);

            drawTexture(baseTextureID, mMatrix, blendTextureID, lutTextureID, luttype,
                    lutTextureMixLevel);
            // Detaches the texture before deleting the framebuffer, so the target texture is no
            // longer referenced by it.
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D,
                    0, 0);
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
        } finally {
            // Runs even if drawing throws, so the caller's framebuffer binding survives.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, oldFramebuffer[0]);
        }
    }

    /**
     * Compiles both shaders, links them, then caches every attribute and uniform location used by
     * drawTexture. If either shader returns 0 from loadShader, it returns early, leaving mProgram
     * at 0 and all locations at their defaults of 0.
     */
    public void initShader(String VertexShader, String FragmentShader) {
        nVertexShaderID = GlUtil.loadShader(GLES20.GL_VERTEX_SHADER, VertexShader);
        if (nVertexShaderID == 0) {
            return;
        }

        nFragmentShaderID = GlUtil.loadShader(GLES20.GL_FRAGMENT_SHADER, FragmentShader);
        if (nFragmentShaderID == 0) {
            return;
        }

        mProgram = GlUtil.createProgram(nVertexShaderID, nFragmentShaderID);
        GlUtil.checkGlError("createProgram");

        // Locations can only be read after linking, and they are specific to this program, so they
        // are fetched here once rather than on every draw.
        maPositionHandle = GLES20.glGetAttribLocation(mProgram, "a_position");
        maTexCoorHandle = GLES20.glGetAttribLocation(mProgram, "a_texCoord");
        nMainTextureHandle = GLES20.glGetUniformLocation(mProgram, "baseTexture");
        GlUtil.checkGlError("nMainTextureHandle");
        nBlendTextureHandle = GLES20.glGetUniformLocation(mProgram, "sBlendTexture");
        GlUtil.checkGlError("nBlendTextureHandle");
        nIsNeedBlendHandle = GLES20.glGetUniformLocation(mProgram, "isNeedBlend");
        GlUtil.checkGlError("isNeedlut");
        nLutTextureHandle = GLES20.glGetUniformLocation(mProgram, "sLutTexture");
        GlUtil.checkGlError("sLutTexture");
        nIsNeedlutHandle = GLES20.glGetUniformLocation(mProgram, "isNeedlut");
        GlUtil.checkGlError("isNeedlut");
        nLutTypeHandle = GLES20.glGetUniformLocation(mProgram, "luttype");
        GlUtil.checkGlError("luttype");
        nLutTextureMixLevelHandle = GLES20.glGetUniformLocation(mProgram, "lutMixLevel");
        GlUtil.checkGlError("lutMixLevel");

        nTextureTransformMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uTextureTransform");
        GlUtil.checkGlError("uTextureTransform");

        nChange601To709Handle = GLES20.glGetUniformLocation(mProgram, "is601To709");
        GlUtil.checkGlError("is601To709");
    }

    /**
     * Sets up a full-screen quad. Vertex order is bottom-left, bottom-right, top-left, top-right,
     * which is the order a triangle strip needs to cover the square with two triangles.
     */
    public void initVertexData() {
        vCount = 4;
        final float verticeCoords[] = {
                -1, -1, 0, //(x, y, z)
                1, -1, 0,
                -1, 1, 0,
                1, 1, 0
        };
        // 4 bytes times 3 floats times 4 vertices gives 48 bytes, which holds all 12 position
        // values.
        mVertexBuffer = LogJoiner.f(ByteBuffer.allocateDirect(4 * 3 * vCount));
        // put advances the position to the end, so the next line rewinds it to 0 so GL reads from
        // the first float. The cast to Buffer binds the call to Buffer.position, which avoids
        // linkage errors between JDK versions where FloatBuffer overrides it.
        mVertexBuffer.put(verticeCoords);
        ((Buffer) mVertexBuffer).position(0);

        // Texture coordinates pair with the vertices in the same order, so clip-space (-1,-1)
        // samples (0,0) and (1,1) samples (1,1); -0f compares equal to 0.
        final float textureCoords[] = {
                -0f, -0f,
                1, -0f,
                -0f, 1,
                1, 1
        };
        // 4 bytes times 2 floats times 4 vertices gives 32 bytes.
        mTexCoorBuffer = LogJoiner.f(ByteBuffer.allocateDirect(4 * 2 * vCount));
        mTexCoorBuffer.put(textureCoords);
        ((Buffer) mTexCoorBuffer).position(0);
    }

    /**
     * vCount stays 4 whatever the array sizes are, and drawTexture reads 3 and 2 floats per
     * vertex. The arrays therefore need at least 12 and 8 values, in strip order.
     */
    public void initVertexData(float[] verticeCoords, float[] textureCoords) {
        vCount = 4;
        // Each buffer is sized from its array, 4 bytes per float, so a shorter array yields a
        // buffer too small for four vertices.
        mVertexBuffer = LogJoiner.f(ByteBuffer.allocateDirect(4 * verticeCoords.length));
        mVertexBuffer.put(verticeCoords);
        ((Buffer) mVertexBuffer).position(0);

        mTexCoorBuffer = LogJoiner.f(ByteBuffer.allocateDirect(4 * textureCoords.length));
        mTexCoorBuffer.put(textureCoords);
        ((Buffer) mTexCoorBuffer).position(0);
    }

    /**
     * Replaces the vertex buffer used by later draws. It must hold 3 floats per vertex for vCount
     * vertices, and GL reads from its current position.
     */
    public void setVertexBuffer(FloatBuffer buffer) {
        mVertexBuffer = buffer;
    }

    /**
     * Replaces the texture-coordinate buffer used by later draws. It must hold 2 floats per
     * vertex, with the position set to the first value.
     */
    public void setTexCoorBuffer(FloatBuffer buffer) {
        mTexCoorBuffer = buffer;
    }

    /**
     * Returns true when the requested base kind differs from the one compiled in. This instance
     * cannot draw that kind, because its shader and bind target were fixed in the constructor.
     */
    public boolean isExtImageChange(boolean isExtImage) {
        return this.isExtImage != isExtImage;
    }

    /**
     * Frees the GL objects in the current context. Shader names are zeroed after deletion; under
     * GL rules deleting name 0 is ignored, so a second call is harmless. The program is deleted
     * and logged only when it is nonzero, and a later draw would use program 0.
     */
    public void release() {
        GLES20.glDeleteShader(nVertexShaderID);
        nVertexShaderID = 0;
        GLES20.glDeleteShader(nFragmentShaderID);
        nFragmentShaderID = 0;
        if (mProgram != 0) {
            StringBuilder builder = new StringBuilder("deleting program ");
            LogFormat.appendAndLog(mProgram, builder, TAG);
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }

    /**
     * Takes effect from the next drawTexture call, which reads the flag each time. It applies to
     * every draw, whether or not a LUT or mask is used.
     */
    public void setChange601To709(boolean change601To709) {
        mChange601To709 = change601To709;
    }
}
