/*
 * Assembles a GLSL ES 3.00 fragment shader that colours by an interpolated vertex colour instead
 * of a texture, reusing the colour effect and blend functions of GLSLCodeBuilder. Its header
 * declares the brightness, contrast and saturation uniforms those shared functions read. The
 * header stays first because the version directive must open the source.
 */
package com.vivo.videoeditorsdk.render;

/**
 * Builds the GLSL ES 3.0 fragment shader of ColorRender: a vertex colour with the colour effect
 * and blend modes of GLSLCodeBuilder, optionally mapped through a 3D LUT (SDR to HDR).
 */
class GLSLCodeBuilderV3 {
    private static final String ColorHeader =
            "#version 300 es\n"
                    + "precision mediump float;\n"
                    + "precision mediump sampler3D;\n"
                    + "in vec4 vfragColor;\n"
                    + "in vec2 vPosition;\n"
                    + "in vec2 vBaseTextureCoord;\n"
                    + "out vec4 fragColor;\n"
                    + "uniform sampler2D sBlendBaseTexture;\n"
                    + "uniform sampler3D lut3dtex;\n"
                    + "uniform float LUT_SIZE;\n"
                    + "uniform int ENABLE_USE_3D_LUT;\n"
                    + "uniform int blendMode;\n"
                    + "uniform float alpha;\n"
                    + "uniform float brightness;\n"
                    + "uniform float contrast;\n"
                    + "uniform float saturation;\n";

    /**
     * Samples the LUT at texel centres, so 0 and 1 hit the first and last entries exactly.
     */
    private static final String Lut3DFunction =
            "vec3 lut3D(vec3 color) {\n"
                    + "    vec3 coord = clamp(color, 0.0, 1.0) * ((LUT_SIZE - 1.0) / LUT_SIZE) + 0.5 / LUT_SIZE;\n"
                    + "    return texture(lut3dtex, coord).rgb;\n"
                    + "}\n";

    /**
     * Unlike the textured shader, this one applies the 3D LUT after the colour effect and the
     * blend. The check LUT_SIZE > 1.0 skips the lookup when the size is 0, which would divide by
     * zero, or 1, which would map every colour to one texel. With LUT_SIZE 33, lut3D maps 0 to
     * 0.5/33 and 1 to 32.5/33, the centres of the first and last texels.
     */
    private static final String ColorMain =
            "void main() {\n"
                    + "    vec4 color = vfragColor;\n"
                    + "    color.rgb = applyColorEffect(color.rgb);\n"
                    + "    if (blendMode != 0) {\n"
                    + "        vec4 base = texture(sBlendBaseTexture, vBaseTextureCoord);\n"
                    + "        color.rgb = mix(color.rgb, blendColor(base.rgb, color.rgb, blendMode), base.a);\n"
                    + "    }\n"
                    + "    if (ENABLE_USE_3D_LUT == 1 && LUT_SIZE > 1.0) {\n"
                    + "        color.rgb = lut3D(color.rgb);\n"
                    + "    }\n"
                    + "    color.a = color.a * alpha;\n"
                    + "    fragColor = color;\n"
                    + "}\n";

    static String getColorFragmentCode() {
        return ColorHeader
                + GLSLCodeBuilder.ColorEffectFunction
                + GLSLCodeBuilder.BlendFunction
                + Lut3DFunction
                + ColorMain;
    }
}
