/*
 * Assembles one GLSL ES 2.0 fragment shader for textured drawing from fixed source strings: a
 * uniform header, the sampler for the source texture, LUT lookup functions, the colour effect, the
 * blend functions and main. getTextueFragmentCode joins them in the order GLSL needs: the
 * extension directive first, uniforms before the functions that read them, and every function
 * before main. ColorEffectFunction and BlendFunction are also used by GLSLCodeBuilderV3, so they
 * may only refer to names that header declares as well, such as brightness, contrast and
 * saturation.
 */
package com.vivo.videoeditorsdk.render;

/**
 * Builds the GLSL ES 2.0 fragment shader of TextureRender from shared parts: LUT mapping, the
 * colour effect (brightness, contrast and saturation offsets, 0 meaning unchanged), the shader
 * blend modes of BlendMode against the base texture, mask, background and alpha threshold.
 */
class GLSLCodeBuilder {
    /**
     * In 1x64 the LUT is 64 horizontal slices, one per blue step, each quadHeight (1/64) tall.
     * Green picks x, red picks the row inside the slice (kept minoffset away from the slice
     * edges), and y is flipped. In 8x8 the slices are 0.125-sized cells in an 8x8 grid. For
     * example, blue 0.5 gives blueColor 31.5: floor 31 is cell (7,3) and ceil 32 is cell (0,4),
     * each is sampled at the red and green offsets, and the two are mixed by 0.5. Softgray reads
     * each channel from the same channel of a one-row strip at y 0.5. Type 0 selects 8x8, 1
     * selects 1x64, and any other value selects softgray.
     */
    static final String LutFunctions =
            "vec3 lutMapping1x64(vec3 color, sampler2D lutTexture) {\n"
                    + "    mediump float blueColor = clamp(color.b * 63.0, 0.0, 63.0);\n"
                    + "    const highp float quadHeight = 0.015625;\n"
                    + "    highp float minoffset = 0.000244140625 / 2.0;\n"
                    + "    highp float quadoffset = clamp(color.r * quadHeight, minoffset, quadHeight - minoffset);\n"
                    + "    vec3 color1 = texture2D(lutTexture, vec2(color.g, 1.0 - (floor(blueColor) * quadHeight + quadoffset))).rgb;\n"
                    + "    vec3 color2 = texture2D(lutTexture, vec2(color.g, 1.0 - (ceil(blueColor) * quadHeight + quadoffset))).rgb;\n"
                    + "    return mix(color1, color2, fract(blueColor));\n"
                    + "}\n"
                    + "vec3 lutMapping8x8(vec3 color, sampler2D lutTexture) {\n"
                    + "    mediump float blueColor = clamp(color.b * 63.0, 0.0, 63.0);\n"
                    + "    highp float pixelsSize = 0.001953125;\n"
                    + "    highp float quadSize = 0.125;\n"
                    + "    mediump vec2 quad1;\n"
                    + "    quad1.y = floor(floor(blueColor) / 8.0);\n"
                    + "    quad1.x = floor(blueColor) - (quad1.y * 8.0);\n"
                    + "    mediump vec2 quad2;\n"
                    + "    quad2.y = floor(ceil(blueColor) / 8.0);\n"
                    + "    quad2.x = ceil(blueColor) - (quad2.y * 8.0);\n"
                    + "    float offsetx = clamp(color.r * quadSize, pixelsSize / 2.0, quadSize - pixelsSize / 2.0);\n"
                    + "    float offsety = clamp(color.g * quadSize, pixelsSize / 2.0, quadSize - pixelsSize / 2.0);\n"
                    + "    vec3 newColor1 = texture2D(lutTexture, quad1 * quadSize + vec2(offsetx, offsety)).rgb;\n"
                    + "    vec3 newColor2 = texture2D(lutTexture, quad2 * quadSize + vec2(offsetx, offsety)).rgb;\n"
                    + "    return mix(newColor1, newColor2, fract(blueColor));\n"
                    + "}\n"
                    + "vec3 lutMappingSoftgray(vec3 color, sampler2D lutTexture) {\n"
                    + "    return vec3(texture2D(lutTexture, vec2(color.r, 0.5)).r,\n"
                    + "                texture2D(lutTexture, vec2(color.g, 0.5)).g,\n"
                    + "                texture2D(lutTexture, vec2(color.b, 0.5)).b);\n"
                    + "}\n"
                    + "vec3 lutMapping(vec3 color, sampler2D lutTexture, int type) {\n"
                    + "    if (type == 0) {\n"
                    + "        return lutMapping8x8(color, lutTexture);\n"
                    + "    } else if (type == 1) {\n"
                    + "        return lutMapping1x64(color, lutTexture);\n"
                    + "    }\n"
                    + "    return lutMappingSoftgray(color, lutTexture);\n"
                    + "}\n";

    /**
     * Offsets added by the theme styles: brightness shifts, contrast scales around mid grey by
     * 1 + contrast, saturation mixes from grey by 1 + saturation.
     */
    static final String ColorEffectFunction =
            "vec3 applyColorEffect(vec3 color) {\n"
                    + "    color = color + vec3(brightness);\n"
                    + "    color = (color - vec3(0.5)) * (1.0 + contrast) + vec3(0.5);\n"
                    + "    float gray = dot(color, vec3(0.299, 0.587, 0.114));\n"
                    + "    color = mix(vec3(gray), color, 1.0 + saturation);\n"
                    + "    return clamp(color, 0.0, 1.0);\n"
                    + "}\n";

    /**
     * Separable blend of src over base for the ids of BlendMode; multiply and screen also go
     * through here when a base texture is bound, NONE returns src.
     */
    static final String BlendFunction =
            "float blendOverlayC(float b, float s) {\n"
                    + "    return b < 0.5 ? 2.0 * b * s : 1.0 - 2.0 * (1.0 - b) * (1.0 - s);\n"
                    + "}\n"
                    + "float blendSoftLightC(float b, float s) {\n"
                    + "    return s < 0.5 ? b - (1.0 - 2.0 * s) * b * (1.0 - b)\n"
                    + "        : b + (2.0 * s - 1.0) * ((b < 0.25 ? ((16.0 * b - 12.0) * b + 4.0) * b : sqrt(b)) - b);\n"
                    + "}\n"
                    + "float blendColorDodgeC(float b, float s) {\n"
                    + "    return s >= 1.0 ? 1.0 : min(1.0, b / (1.0 - s));\n"
                    + "}\n"
                    + "float blendColorBurnC(float b, float s) {\n"
                    + "    return s <= 0.0 ? 0.0 : 1.0 - min(1.0, (1.0 - b) / s);\n"
                    + "}\n"
                    + "vec3 blendColor(vec3 base, vec3 src, int mode) {\n"
                    + "    if (mode == 1) return base * src;\n"
                    + "    if (mode == 2) return base + src - base * src;\n"
                    + "    if (mode == 3) return vec3(blendOverlayC(base.r, src.r), blendOverlayC(base.g, src.g), blendOverlayC(base.b, src.b));\n"
                    + "    if (mode == 4) return vec3(blendSoftLightC(base.r, src.r), blendSoftLightC(base.g, src.g), blendSoftLightC(base.b, src.b));\n"
                    + "    if (mode == 5) return vec3(blendOverlayC(src.r, base.r), blendOverlayC(src.g, base.g), blendOverlayC(src.b, base.b));\n"
                    + "    if (mode == 6) return min(base, src);\n"
                    + "    if (mode == 7) return max(base, src);\n"
                    + "    if (mode == 8) return vec3(blendColorDodgeC(base.r, src.r), blendColorDodgeC(base.g, src.g), blendColorDodgeC(base.b, src.b));\n"
                    + "    if (mode == 9) return vec3(blendColorBurnC(base.r, src.r), blendColorBurnC(base.g, src.g), blendColorBurnC(base.b, src.b));\n"
                    + "    if (mode == 10) return abs(base - src);\n"
                    + "    if (mode == 11) return base + src - 2.0 * base * src;\n"
                    + "    if (mode == 12) return min(base + src, vec3(1.0));\n"
                    + "    return src;\n"
                    + "}\n";

    /**
     * Declares every uniform and varying that the later parts read. brightness, contrast and
     * saturation must appear here, before ColorEffectFunction, and blendMode and the base sampler
     * must appear before main. sTexture is left out because its type depends on the input, so
     * getTextueFragmentCode appends it right after.
     */
    private static final String TextureHeader =
            "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "varying vec2 vMaskTextureCoord;\n"
                    + "varying vec2 vPosition;\n"
                    + "varying vec2 vBaseTextureCoord;\n"
                    + "uniform sampler2D sMaskTexture;\n"
                    + "uniform sampler2D sLutTexture;\n"
                    + "uniform sampler2D sExtraLutTexture;\n"
                    + "uniform sampler2D sBackgrondTexture;\n"
                    + "uniform sampler2D sBlendBaseTexture;\n"
                    + "uniform vec4 vBGTextureSize;\n"
                    + "uniform bool haveBackgroundTexture;\n"
                    + "uniform bool isNeedlut;\n"
                    + "uniform bool haveExtraLut;\n"
                    + "uniform bool isUseMask;\n"
                    + "uniform int luttype;\n"
                    + "uniform int blendMode;\n"
                    + "uniform float lutMixLevel;\n"
                    + "uniform float alpha;\n"
                    + "uniform float alphaThreshold;\n"
                    + "uniform float brightness;\n"
                    + "uniform float contrast;\n"
                    + "uniform float saturation;\n";

    /**
     * Texture coordinates outside 0..1 fall on the background rectangle (x, y, w, h in the same
     * texture units) when one is bound. The mask's mean rgb scales alpha; the LUT is mixed in by
     * lutMixLevel, then the extra 8x8 LUT, the colour effect and the blend with the base.
     * Fragments under alphaThreshold are dropped, which is how stencil drawing keeps only the
     * visible shape.
     */
    private static final String TextureMain =
            "void main() {\n"
                    + "    vec4 color;\n"
                    + "    if (haveBackgroundTexture && (vTextureCoord.x < 0.0 || vTextureCoord.x > 1.0\n"
                    + "            || vTextureCoord.y < 0.0 || vTextureCoord.y > 1.0)) {\n"
                    + "        color = texture2D(sBackgrondTexture, (vTextureCoord - vBGTextureSize.xy) / vBGTextureSize.zw);\n"
                    + "    } else {\n"
                    + "        color = texture2D(sTexture, vTextureCoord);\n"
                    + "    }\n"
                    + "    if (isUseMask) {\n"
                    + "        vec4 maskColor = texture2D(sMaskTexture, vMaskTextureCoord);\n"
                    + "        color.a = color.a * (maskColor.r + maskColor.g + maskColor.b) / 3.0;\n"
                    + "    }\n"
                    + "    if (isNeedlut) {\n"
                    + "        color.rgb = mix(color.rgb, lutMapping(color.rgb, sLutTexture, luttype), lutMixLevel);\n"
                    + "    }\n"
                    + "    if (haveExtraLut) {\n"
                    + "        color.rgb = lutMapping8x8(color.rgb, sExtraLutTexture);\n"
                    + "    }\n"
                    + "    color.rgb = applyColorEffect(color.rgb);\n"
                    + "    if (blendMode != 0) {\n"
                    + "        vec4 base = texture2D(sBlendBaseTexture, vBaseTextureCoord);\n"
                    + "        color.rgb = mix(color.rgb, blendColor(base.rgb, color.rgb, blendMode), base.a);\n"
                    + "    }\n"
                    + "    color.a = color.a * alpha;\n"
                    + "    if (color.a < alphaThreshold) {\n"
                    + "        discard;\n"
                    + "    }\n"
                    + "    gl_FragColor = color;\n"
                    + "}\n";

    /**
     * externalImage picks a samplerExternalOES input (decoder output) over a sampler2D one.
     */
    static String getTextueFragmentCode(boolean externalImage) {
        StringBuilder sb = new StringBuilder();
        if (externalImage) {
            // A GLSL extension directive has to come before any declaration, so it is appended
            // ahead of the header; without it the samplerExternalOES declaration would not
            // compile.
            sb.append("#extension GL_OES_EGL_image_external : require\n");
        }
        sb.append(TextureHeader);
        // Appended before main, which is the only part that samples sTexture.
        sb.append(externalImage ? "uniform samplerExternalOES sTexture;\n" : "uniform sampler2D sTexture;\n");
        sb.append(LutFunctions);
        // For example, applyColorEffect with brightness 0.1, contrast 0.2 and saturation 0 first
        // turns grey 0.5 into 0.6, then gives (0.6 - 0.5) * 1.2 + 0.5 = 0.62. A grey input stays
        // grey at any saturation, and the result is clamped to 0..1, so with all three at 0 a
        // colour already in range comes out unchanged.
        sb.append(ColorEffectFunction);
        // blendColor takes the base first and the source second. For example, overlay with base
        // 0.25 and source 0.8 gives 2 * 0.25 * 0.8 = 0.4. Hard light is overlay with the two
        // arguments swapped. The dodge and burn helpers return 1 or 0 when the source is 1 or 0,
        // so they never divide by zero. Any id outside 1..12 returns the source unchanged.
        sb.append(BlendFunction);
        // For example, with vBGTextureSize (-0.25, 0, 1.5, 1), coordinate x -0.1 lies outside 0..1
        // and reads the background at (-0.1 + 0.25) / 1.5 = 0.1. A mid-grey mask halves alpha. The
        // blend result is mixed in by base alpha, so where the base is transparent the colour
        // stays unblended. Alpha is multiplied by the alpha uniform before the threshold test:
        // texel alpha 0.6 times 0.5 gives 0.3, which is discarded when alphaThreshold is 0.4.
        sb.append(TextureMain);
        // Each call builds a new string, and its text depends only on externalImage, so there are
        // just two distinct shaders.
        return sb.toString();
    }
}
