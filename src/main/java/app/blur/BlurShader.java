/*
 * Builds two AGSL runtime shaders that together blur an input shader, each one averaging samples
 * along a single axis with offset and weight tables that the caller uploads as uniforms. The
 * constructor flag picks one of two source pairs. One pair averages raw RGBA values; the other
 * converts every sample from sRGB to CIE Lab, averages there and converts back. The object itself
 * is the vertical pass and also carries the final brightness and opacity steps, while the
 * horizontal pass is a separate RuntimeShader kept in shader2. Both passes drop samples outside
 * the texture rectangle, renormalize by the weights actually used, and add a small per-pixel
 * dither.
 */
package app.blur;

import android.graphics.RuntimeShader;

import app.dalmevik.ShaderUtils;

// Two-pass blur: this shader is the vertical pass, shader2 the horizontal pass.
public final class BlurShader extends RuntimeShader {

    /**
     * Refers back to this same instance. As a final field initializer it is assigned right after
     * super(...) returns and before the constructor body builds shader2.
     */
    public final BlurShader self = this;
    /**
     * Horizontal pass, built once in the constructor from the source that matches useLab. Its
     * uniforms (inputShader, radius, texSize, offset, weight) belong to that shader object, so
     * they have to be set on shader2 separately from the outer shader's.
     */
    public final RuntimeShader shader2;

    /**
     * useLab is read only here and picks the sources of both passes together, so the two passes
     * always share one averaging space; switching modes needs a new BlurShader. In Lab mode each
     * tap goes from sRGB through linear light and XYZ (D65 white) to L, a, b, and the weighted
     * average is taken there, while alpha is averaged directly. The inverse chain then runs and
     * rgb is clamped to 0..1. Example: white (1,1,1) gives XYZ (0.95047, 1.0, 1.08883), which
     * normalizes to 1, 1, 1, so L = 100 and a = b = 0.
     */
    public BlurShader(boolean useLab) {
        // Vertical source. The loop index runs from 1 to 59 and a tap is taken only while i <
        // radius, so the shader reads weight[0..radius-1] and offset[1..radius-1]. Any radius
        // above 60 acts as 60, and array slots 60 to 99 are never read. Each tap samples at plus
        // and minus offset[i] on y and is dropped when it falls outside 0..texSize, and sum counts
        // only the weights kept. Example with weights 0.4, 0.2, 0.1, radius 3 and positive
        // offsets: inside the image sum is 0.4 + 0.4 + 0.2 = 1.0. At y = 0 the minus-side taps
        // drop, so sum is 0.7 and the result is divided by 0.7.
        super(useLab ?
            "uniform shader inputShader;\n" +
                    "uniform int radius;\n" +
                    "const int MAX_BLUR_RADIUS = 100;\n" +
                    "const int MAX_USED_BLUR_RADIUS = 60;\n" +
                    "uniform float2 texSize;\n" +
                    "uniform float offset[MAX_BLUR_RADIUS];\n" +
                    "uniform float weight[MAX_BLUR_RADIUS];\n" +
                    "uniform float uAlpha;\n" +
                    "uniform float hdrRatio;\n" +
                    "\n" +
                    "bool isBeyondEdge(float2 coord) {\n" +
                    "   if (coord.x < 0 || coord.x > texSize.x || coord.y < 0 || coord.y > texSize.y) {\n" +
                    "       return true;\n" +
                    "   }\n" +
                    "   return false;\n" +
                    "}\n" +
                    "\n" +
                    "float noise(float2 st) {\n" +
                    "   return fract(sin(dot(st.xy, float2(12.9898, 78.233))) * 43758.5453);\n" +
                    "}\n" +
                    "\n" +
                    "vec3 processLinearBrightness(vec3 srcColor, float hdrRatio) {\n" +
                    "    vec3 adjustedColor = srcColor * hdrRatio;\n" +
                    "    return clamp(adjustedColor, 0.0, 1.0);\n" +
                    "}\n" +
                    "\n" +
                    "// RGB转XYZ色彩空间\n" +
                    "vec3 rgbToXyz(vec3 rgb) {\n" +
                    "    // Gamma校正：sRGB -> 线性RGB\n" +
                    "    vec3 linear;\n" +
                    "    linear.r = rgb.r <= 0.04045 ? rgb.r / 12.92 : pow((rgb.r + 0.055) / 1.055, 2.4);\n" +
                    "    linear.g = rgb.g <= 0.04045 ? rgb.g / 12.92 : pow((rgb.g + 0.055) / 1.055, 2.4);\n" +
                    "    linear.b = rgb.b <= 0.04045 ? rgb.b / 12.92 : pow((rgb.b + 0.055) / 1.055, 2.4);\n" +
                    "    \n" +
                    "    // 转换矩阵：RGB -> XYZ (D65标准光源)\n" +
                    "    vec3 xyz;\n" +
                    "    xyz.x = linear.r * 0.4124564 + linear.g * 0.3575761 + linear.b * 0.1804375;\n" +
                    "    xyz.y = linear.r * 0.2126729 + linear.g * 0.7151522 + linear.b * 0.0721750;\n" +
                    "    xyz.z = linear.r * 0.0193339 + linear.g * 0.1191920 + linear.b * 0.9503041;\n" +
                    "    \n" +
                    "    return xyz;\n" +
                    "}\n" +
                    "\n" +
                    "// XYZ转Lab色彩空间\n" +
                    "vec3 xyzToLab(vec3 xyz) {\n" +
                    "    // D65标准光源白点\n" +
                    "    const vec3 whitePoint = vec3(0.95047, 1.0, 1.08883);\n" +
                    "    vec3 normalized = xyz / whitePoint;\n" +
                    "    \n" +
                    "    // f函数转换\n" +
                    "    const float delta = 6.0 / 29.0;\n" +
                    "    const float deltaCube = delta * delta * delta;\n" +
                    "    const float factor = 1.0 / (3.0 * delta * delta);\n" +
                    "    const float offset = 4.0 / 29.0;\n" +
                    "    \n" +
                    "    vec3 f;\n" +
                    "    f.x = normalized.x > deltaCube ? pow(normalized.x, 1.0/3.0) : factor * normalized.x + offset;\n" +
                    "    f.y = normalized.y > deltaCube ? pow(normalized.y, 1.0/3.0) : factor * normalized.y + offset;\n" +
                    "    f.z = normalized.z > deltaCube ? pow(normalized.z, 1.0/3.0) : factor * normalized.z + offset;\n" +
                    "    \n" +
                    "    vec3 lab;\n" +
                    "    lab.x = 116.0 * f.y - 16.0;  // L: [0, 100]\n" +
                    "    lab.y = 500.0 * (f.x - f.y); // a: [-128, 127]\n" +
                    "    lab.z = 200.0 * (f.y - f.z); // b: [-128, 127]\n" +
                    "    \n" +
                    "    return lab;\n" +
                    "}\n" +
                    "\n" +
                    "// Lab转XYZ色彩空间\n" +
                    "vec3 labToXyz(vec3 lab) {\n" +
                    "    float fy = (lab.x + 16.0) / 116.0;\n" +
                    "    float fx = lab.y / 500.0 + fy;\n" +
                    "    float fz = fy - lab.z / 200.0;\n" +
                    "    \n" +
                    "    const float delta = 6.0 / 29.0;\n" +
                    "    const float deltaCube = delta * delta * delta;\n" +
                    "    const float factor = 3.0 * delta * delta;\n" +
                    "    const float offset = 4.0 / 29.0;\n" +
                    "    \n" +
                    "    vec3 xyz;\n" +
                    "    xyz.x = fx * fx * fx > deltaCube ? fx * fx * fx : (fx - offset) * factor;\n" +
                    "    xyz.y = fy * fy * fy > deltaCube ? fy * fy * fy : (fy - offset) * factor;\n" +
                    "    xyz.z = fz * fz * fz > deltaCube ? fz * fz * fz : (fz - offset) * factor;\n" +
                    "    \n" +
                    "    // D65标准光源白点\n" +
                    "    const vec3 whitePoint = vec3(0.95047, 1.0, 1.08883);\n" +
                    "    xyz *= whitePoint;\n" +
                    "    \n" +
                    "    return xyz;\n" +
                    "}\n" +
                    "\n" +
                    "// XYZ转RGB色彩空间\n" +
                    "vec3 xyzToRgb(vec3 xyz) {\n" +
                    "    // 转换矩阵：XYZ -> RGB\n" +
                    "    vec3 linear;\n" +
                    "    linear.r = xyz.x *  3.2404542 + xyz.y * -1.5371385 + xyz.z * -0.4985314;\n" +
                    "    linear.g = xyz.x * -0.9692660 + xyz.y *  1.8760108 + xyz.z *  0.0415560;\n" +
                    "    linear.b = xyz.x *  0.0556434 + xyz.y * -0.2040259 + xyz.z *  1.0572252;\n" +
                    "    \n" +
                    "    // Gamma校正：线性RGB -> sRGB\n" +
                    "    vec3 srgb;\n" +
                    "    srgb.r = linear.r <= 0.0031308 ? linear.r * 12.92 : 1.055 * pow(linear.r, 1.0/2.4) - 0.055;\n" +
                    "    srgb.g = linear.g <= 0.0031308 ? linear.g * 12.92 : 1.055 * pow(linear.g, 1.0/2.4) - 0.055;\n" +
                    "    srgb.b = linear.b <= 0.0031308 ? linear.b * 12.92 : 1.055 * pow(linear.b, 1.0/2.4) - 0.055;\n" +
                    "    \n" +
                    "    return clamp(srgb, 0.0, 1.0);\n" +
                    "}\n" +
                    "\n" +
                    "// RGB转Lab（组合函数）\n" +
                    "vec3 rgbToLab(vec3 rgb) {\n" +
                    "    return xyzToLab(rgbToXyz(rgb));\n" +
                    "}\n" +
                    "\n" +
                    "// Lab转RGB（组合函数）\n" +
                    "vec3 labToRgb(vec3 lab) {\n" +
                    "    return xyzToRgb(labToXyz(lab));\n" +
                    "}\n" +
                    "\n" +
                    "float4 main(float2 fragCoord) {\n" +
                    "    float sum = 0.0;\n" +
                    "    vec4 centerPixel = inputShader.eval(fragCoord);\n" +
                    "    \n" +
                    "    // 转换中心像素到Lab空间\n" +
                    "    vec3 centerLab = rgbToLab(centerPixel.rgb);\n" +
                    "    vec3 finalLab = vec3(0.0);\n" +
                    "    float finalAlpha = 0.0;\n" +
                    "    \n" +
                    "    // 中心点权重\n" +
                    "    if (radius > 0) {\n" +
                    "        finalLab += centerLab * weight[0];\n" +
                    "        finalAlpha += centerPixel.a * weight[0];\n" +
                    "        sum += weight[0];\n" +
                    "    }\n" +
                    "    \n" +
                    "    // 垂直方向模糊（在Lab空间）\n" +
                    "    for (int i = 1; i < MAX_USED_BLUR_RADIUS; i++) {\n" +
                    "        if (i < radius) {\n" +
                    "            // 向上采样\n" +
                    "            if (!isBeyondEdge(fragCoord + float2(0.0, offset[i]))) {\n" +
                    "                vec4 samplePixel = inputShader.eval(fragCoord + float2(0.0, offset[i]));\n" +
                    "                vec3 sampleLab = rgbToLab(samplePixel.rgb);\n" +
                    "                finalLab += sampleLab * weight[i];\n" +
                    "                finalAlpha += samplePixel.a * weight[i];\n" +
                    "                sum += weight[i];\n" +
                    "            }\n" +
                    "            // 向下采样\n" +
                    "            if (!isBeyondEdge(fragCoord - float2(0.0, offset[i]))) {\n" +
                    "                vec4 samplePixel = inputShader.eval(fragCoord - float2(0.0, offset[i]));\n" +
                    "                vec3 sampleLab = rgbToLab(samplePixel.rgb);\n" +
                    "                finalLab += sampleLab * weight[i];\n" +
                    "                finalAlpha += samplePixel.a * weight[i];\n" +
                    "                sum += weight[i];\n" +
                    "            }\n" +
                    "        }\n" +
                    "    }\n" +
                    "    \n" +
                    "    // 归一化\n" +
                    "    finalLab /= sum;\n" +
                    "    finalAlpha /= sum;\n" +
                    "    \n" +
                    "    // 转回RGB空间\n" +
                    "    vec3 finalRgb = labToRgb(finalLab);\n" +
                    "    \n" +
                    "    // 添加噪声（抖动）\n" +
                    "    float n = noise(fragCoord/texSize);\n" +
                    "    finalRgb = mix(finalRgb - vec3(0.35/255.0), finalRgb + vec3(0.35/255.0), n);\n" +
                    "    \n" +
                    "    // HDR提亮处理\n" +
                    "    finalRgb = processLinearBrightness(finalRgb, hdrRatio);\n" +
                    "    \n" +
                    "    // Alpha处理\n" +
                    "    vec4 finalColor = vec4(finalRgb, finalAlpha);\n" +
                    "    if (uAlpha > 0.0) finalColor *= uAlpha;\n" +
                    "    \n" +
                    "    return finalColor;\n" +
                    "}" :
            "uniform shader inputShader;\n" +
                    "uniform int radius;\n" +
                    "const int MAX_BLUR_RADIUS = 100;\n" +
                    "const int MAX_USED_BLUR_RADIUS = 60;\n" +
                    "uniform float2 texSize;\n" +
                    "uniform float offset[MAX_BLUR_RADIUS];\n" +
                    "uniform float weight[MAX_BLUR_RADIUS];\n" +
                    "uniform float uAlpha;\n" +
                    "uniform float hdrRatio;\n" +
                    "\n" +
                    "bool isBeyondEdge(float2 coord) {\n" +
                    "   if (coord.x < 0 || coord.x > texSize.x || coord.y < 0 || coord.y > texSize.y) {\n" +
                    "       return true;\n" +
                    "   }\n" +
                    "   return false;\n" +
                    "}\n" +
                    "\n" +
                    "float noise(float2 st) {\n" +
                    "   return fract(sin(dot(st.xy, float2(12.9898, 78.233))) * 43758.5453);\n" +
                    "}\n" +
                    "\n" +
                    "vec3 processLinearBrightness(vec3 srcColor, float hdrRatio) {\n" +
                    "    vec3 adjustedColor = srcColor * hdrRatio;\n" +
                    "    return clamp(adjustedColor, 0.0, 1.0);\n" +
                    "}\n" +
                    "\n" +
                    "float4 main(float2 fragCoord) {\n" +
                    "    float sum = 0.0;\n" +
                    "    float4 finalColor = inputShader.eval(fragCoord);\n" +
                    "    if (radius > 0) {\n" +
                    "        finalColor.rgba *= weight[0];\n" +
                    "        sum += weight[0];\n" +
                    "    }\n" +
                    "    for (int i = 1; i < MAX_USED_BLUR_RADIUS; i++) {\n" +
                    "        if (i < radius) {\n" +
                    "           if (!isBeyondEdge(fragCoord + float2(0.0, offset[i]))) {\n" +
                    "               finalColor.rgba += inputShader.eval(fragCoord + float2(0.0, offset[i])).rgba * weight[i];\n" +
                    "               sum += weight[i];\n" +
                    "           }\n" +
                    "           if (!isBeyondEdge(fragCoord - float2(0.0, offset[i]))) {\n" +
                    "               finalColor.rgba += inputShader.eval(fragCoord - float2(0.0, offset[i])).rgba * weight[i];\n" +
                    "               sum += weight[i];\n" +
                    "           }\n" +
                    "        }\n" +
                    "    }\n" +
                    "    if (sum > 0.0) finalColor.rgba /= sum;\n" +
                    "    float n = noise(fragCoord/texSize);\n" +
                    "    finalColor.rgb = mix(finalColor.rgb - float3(0.35/255.), finalColor.rgb + float3(0.35/255.), n);\n" +
                    "    finalColor.rgb = processLinearBrightness(finalColor.rgb, hdrRatio);\n" +
                    "    if (uAlpha > 0.) finalColor *= uAlpha;\n" +
                    "    return finalColor;\n" +
                    "}"
        );

        // Horizontal source for shader2, picked by the same flag. Its loop mirrors the vertical
        // one with offsets on x, and it ends after the dither step. The dither is mix(c - d, c +
        // d, n) with d = 0.35/255, which equals c + d*(2n - 1) for n in 0..1 from
        // noise(fragCoord/texSize). So n = 0.5 leaves a channel unchanged and n = 0 lowers it by
        // 0.35/255. In the plain branch, radius <= 0 leaves sum at 0, so the division is skipped
        // and the dithered center pixel comes back as it is.
        String s = useLab ?
            "uniform shader inputShader;\n" +
                    "uniform int radius;\n" +
                    "const int MAX_BLUR_RADIUS = 100;\n" +
                    "const int MAX_USED_BLUR_RADIUS = 60;\n" +
                    "uniform float2 texSize;\n" +
                    "uniform float offset[MAX_BLUR_RADIUS];\n" +
                    "uniform float weight[MAX_BLUR_RADIUS];\n" +
                    "\n" +
                    "bool isBeyondEdge(float2 coord) {\n" +
                    "   if (coord.x < 0 || coord.x > texSize.x || coord.y < 0 || coord.y > texSize.y) {\n" +
                    "       return true;\n" +
                    "   }\n" +
                    "   return false;\n" +
                    "}\n" +
                    "\n" +
                    "float noise(float2 st) {\n" +
                    "   return fract(sin(dot(st.xy, float2(12.9898, 78.233))) * 43758.5453);\n" +
                    "}\n" +
                    "\n" +
                    "// RGB转XYZ色彩空间\n" +
                    "vec3 rgbToXyz(vec3 rgb) {\n" +
                    "    vec3 linear;\n" +
                    "    linear.r = rgb.r <= 0.04045 ? rgb.r / 12.92 : pow((rgb.r + 0.055) / 1.055, 2.4);\n" +
                    "    linear.g = rgb.g <= 0.04045 ? rgb.g / 12.92 : pow((rgb.g + 0.055) / 1.055, 2.4);\n" +
                    "    linear.b = rgb.b <= 0.04045 ? rgb.b / 12.92 : pow((rgb.b + 0.055) / 1.055, 2.4);\n" +
                    "    \n" +
                    "    vec3 xyz;\n" +
                    "    xyz.x = linear.r * 0.4124564 + linear.g * 0.3575761 + linear.b * 0.1804375;\n" +
                    "    xyz.y = linear.r * 0.2126729 + linear.g * 0.7151522 + linear.b * 0.0721750;\n" +
                    "    xyz.z = linear.r * 0.0193339 + linear.g * 0.1191920 + linear.b * 0.9503041;\n" +
                    "    \n" +
                    "    return xyz;\n" +
                    "}\n" +
                    "\n" +
                    "// XYZ转Lab色彩空间\n" +
                    "vec3 xyzToLab(vec3 xyz) {\n" +
                    "    const vec3 whitePoint = vec3(0.95047, 1.0, 1.08883);\n" +
                    "    vec3 normalized = xyz / whitePoint;\n" +
                    "    \n" +
                    "    const float delta = 6.0 / 29.0;\n" +
                    "    const float deltaCube = delta * delta * delta;\n" +
                    "    const float factor = 1.0 / (3.0 * delta * delta);\n" +
                    "    const float offset = 4.0 / 29.0;\n" +
                    "    \n" +
                    "    vec3 f;\n" +
                    "    f.x = normalized.x > deltaCube ? pow(normalized.x, 1.0/3.0) : factor * normalized.x + offset;\n" +
                    "    f.y = normalized.y > deltaCube ? pow(normalized.y, 1.0/3.0) : factor * normalized.y + offset;\n" +
                    "    f.z = normalized.z > deltaCube ? pow(normalized.z, 1.0/3.0) : factor * normalized.z + offset;\n" +
                    "    \n" +
                    "    vec3 lab;\n" +
                    "    lab.x = 116.0 * f.y - 16.0;\n" +
                    "    lab.y = 500.0 * (f.x - f.y);\n" +
                    "    lab.z = 200.0 * (f.y - f.z);\n" +
                    "    \n" +
                    "    return lab;\n" +
                    "}\n" +
                    "\n" +
                    "// Lab转XYZ色彩空间\n" +
                    "vec3 labToXyz(vec3 lab) {\n" +
                    "    float fy = (lab.x + 16.0) / 116.0;\n" +
                    "    float fx = lab.y / 500.0 + fy;\n" +
                    "    float fz = fy - lab.z / 200.0;\n" +
                    "    \n" +
                    "    const float delta = 6.0 / 29.0;\n" +
                    "    const float deltaCube = delta * delta * delta;\n" +
                    "    const float factor = 3.0 * delta * delta;\n" +
                    "    const float offset = 4.0 / 29.0;\n" +
                    "    \n" +
                    "    vec3 xyz;\n" +
                    "    xyz.x = fx * fx * fx > deltaCube ? fx * fx * fx : (fx - offset) * factor;\n" +
                    "    xyz.y = fy * fy * fy > deltaCube ? fy * fy * fy : (fy - offset) * factor;\n" +
                    "    xyz.z = fz * fz * fz > deltaCube ? fz * fz * fz : (fz - offset) * factor;\n" +
                    "    \n" +
                    "    const vec3 whitePoint = vec3(0.95047, 1.0, 1.08883);\n" +
                    "    xyz *= whitePoint;\n" +
                    "    \n" +
                    "    return xyz;\n" +
                    "}\n" +
                    "\n" +
                    "// XYZ转RGB色彩空间\n" +
                    "vec3 xyzToRgb(vec3 xyz) {\n" +
                    "    vec3 linear;\n" +
                    "    linear.r = xyz.x *  3.2404542 + xyz.y * -1.5371385 + xyz.z * -0.4985314;\n" +
                    "    linear.g = xyz.x * -0.9692660 + xyz.y *  1.8760108 + xyz.z *  0.0415560;\n" +
                    "    linear.b = xyz.x *  0.0556434 + xyz.y * -0.2040259 + xyz.z *  1.0572252;\n" +
                    "    \n" +
                    "    vec3 srgb;\n" +
                    "    srgb.r = linear.r <= 0.0031308 ? linear.r * 12.92 : 1.055 * pow(linear.r, 1.0/2.4) - 0.055;\n" +
                    "    srgb.g = linear.g <= 0.0031308 ? linear.g * 12.92 : 1.055 * pow(linear.g, 1.0/2.4) - 0.055;\n" +
                    "    srgb.b = linear.b <= 0.0031308 ? linear.b * 12.92 : 1.055 * pow(linear.b, 1.0/2.4) - 0.055;\n" +
                    "    \n" +
                    "    return clamp(srgb, 0.0, 1.0);\n" +
                    "}\n" +
                    "\n" +
                    "// RGB转Lab（组合函数）\n" +
                    "vec3 rgbToLab(vec3 rgb) {\n" +
                    "    return xyzToLab(rgbToXyz(rgb));\n" +
                    "}\n" +
                    "\n" +
                    "// Lab转RGB（组合函数）\n" +
                    "vec3 labToRgb(vec3 lab) {\n" +
                    "    return xyzToRgb(labToXyz(lab));\n" +
                    "}\n" +
                    "\n" +
                    "float4 main(float2 fragCoord) {\n" +
                    "    float sum = 0.0;\n" +
                    "    vec4 centerPixel = inputShader.eval(fragCoord);\n" +
                    "    \n" +
                    "    // 转换中心像素到Lab空间\n" +
                    "    vec3 centerLab = rgbToLab(centerPixel.rgb);\n" +
                    "    vec3 finalLab = vec3(0.0);\n" +
                    "    float finalAlpha = 0.0;\n" +
                    "    \n" +
                    "    // 中心点权重\n" +
                    "    if (radius > 0) {\n" +
                    "        finalLab += centerLab * weight[0];\n" +
                    "        finalAlpha += centerPixel.a * weight[0];\n" +
                    "        sum += weight[0];\n" +
                    "    }\n" +
                    "    \n" +
                    "    // 水平方向模糊（在Lab空间）\n" +
                    "    for (int i = 1; i < MAX_USED_BLUR_RADIUS; i++) {\n" +
                    "        if (i < radius) {\n" +
                    "            // 向右采样\n" +
                    "            if (!isBeyondEdge(fragCoord + float2(offset[i], 0.0))) {\n" +
                    "                vec4 samplePixel = inputShader.eval(fragCoord + float2(offset[i], 0.0));\n" +
                    "                vec3 sampleLab = rgbToLab(samplePixel.rgb);\n" +
                    "                finalLab += sampleLab * weight[i];\n" +
                    "                finalAlpha += samplePixel.a * weight[i];\n" +
                    "                sum += weight[i];\n" +
                    "            }\n" +
                    "            // 向左采样\n" +
                    "            if (!isBeyondEdge(fragCoord - float2(offset[i], 0.0))) {\n" +
                    "                vec4 samplePixel = inputShader.eval(fragCoord - float2(offset[i], 0.0));\n" +
                    "                vec3 sampleLab = rgbToLab(samplePixel.rgb);\n" +
                    "                finalLab += sampleLab * weight[i];\n" +
                    "                finalAlpha += samplePixel.a * weight[i];\n" +
                    "                sum += weight[i];\n" +
                    "            }\n" +
                    "        }\n" +
                    "    }\n" +
                    "    \n" +
                    "    // 归一化\n" +
                    "    finalLab /= sum;\n" +
                    "    finalAlpha /= sum;\n" +
                    "    \n" +
                    "    // 转回RGB空间\n" +
                    "    vec3 finalRgb = labToRgb(finalLab);\n" +
                    "    \n" +
                    "    // 添加噪声（抖动）\n" +
                    "    float n = noise(fragCoord/texSize);\n" +
                    "    finalRgb = mix(finalRgb - vec3(0.35/255.0), finalRgb + vec3(0.35/255.0), n);\n" +
                    "    \n" +
                    "    return vec4(finalRgb, finalAlpha);\n" +
                    "}\n" :
            "uniform shader inputShader;\n" +
                    "uniform int radius;\n" +
                    "const int MAX_BLUR_RADIUS = 100;\n" +
                    "const int MAX_USED_BLUR_RADIUS = 60;\n" +
                    "uniform float2 texSize;\n" +
                    "uniform float offset[MAX_BLUR_RADIUS];\n" +
                    "uniform float weight[MAX_BLUR_RADIUS];\n" +
                    "\n" +
                    "bool isBeyondEdge(float2 coord) {\n" +
                    "   if (coord.x < 0 || coord.x > texSize.x || coord.y < 0 || coord.y > texSize.y) {\n" +
                    "       return true;\n" +
                    "   }\n" +
                    "   return false;\n" +
                    "}\n" +
                    "\n" +
                    "float noise(float2 st) {\n" +
                    "   return fract(sin(dot(st.xy, float2(12.9898, 78.233))) * 43758.5453);\n" +
                    "}\n" +
                    "\n" +
                    "float4 main(float2 fragCoord) {\n" +
                    "    float sum = 0.0;\n" +
                    "    float4 finalColor = inputShader.eval(fragCoord);\n" +
                    "    if (radius > 0) {\n" +
                    "        finalColor.rgba *= weight[0];\n" +
                    "        sum += weight[0];\n" +
                    "    }\n" +
                    "    for (int i = 1; i < MAX_USED_BLUR_RADIUS; i++) {\n" +
                    "        if (i < radius) {\n" +
                    "           if (!isBeyondEdge(fragCoord + float2(offset[i], 0.0))) {\n" +
                    "               finalColor.rgba += inputShader.eval(fragCoord + float2(offset[i], 0.0)).rgba * weight[i];\n" +
                    "               sum += weight[i];\n" +
                    "           }\n" +
                    "           if (!isBeyondEdge(fragCoord - float2(offset[i], 0.0))) {\n" +
                    "               finalColor.rgba += inputShader.eval(fragCoord - float2(offset[i], 0.0)).rgba * weight[i];\n" +
                    "               sum += weight[i];\n" +
                    "           }\n" +
                    "        }\n" +
                    "    }\n" +
                    "    if (sum > 0.0) finalColor.rgba /= sum;\n" +
                    "    float n = noise(fragCoord/texSize);\n" +
                    "    finalColor.rgb = mix(finalColor.rgb - float3(0.35/255.), finalColor.rgb + float3(0.35/255.), n);\n" +
                    "    return finalColor;\n" +
                    "}\n";
        // s declares no hdrRatio or uAlpha, so the brightness and opacity steps run only in the
        // outer shader's pass. There rgb is multiplied by hdrRatio and clamped to 0..1; hdrRatio
        // 1.5 turns 0.4 into 0.6 and 0.8 into 1.0. After that, all four channels are multiplied by
        // uAlpha only when uAlpha > 0, so 0.5 halves rgb and alpha, while 0 or less leaves them
        // unchanged.
        shader2 = new RuntimeShader(s);
        // Called last, once both shaders exist and shader2 is assigned, with this object and 1.0F
        // passed as they are.
        ShaderUtils.bind(this, 1.0F);
    }
}
