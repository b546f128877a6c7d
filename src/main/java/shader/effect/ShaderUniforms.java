/*
 * Static helpers that each set one named uniform on a ThemedShader, a CurveView or a
 * RuntimeShader. Each forwards to setFloatUniform or setIntUniform with a fixed name and passes
 * its values through as one to three components, sometimes filling a component with a constant.
 * Several helpers write the same uniform: setColor, setColorAlt, setColorRgb and setColorPreset
 * all write uColor, and setAlpha, setAlphaOnly and setAlphaPreset all write uAlpha, so they behave
 * the same. Android's RuntimeShader rejects a value whose component count does not match the
 * uniform's declared type, so the one- and two-component pairs for uPos and uLength cannot both
 * match one shader.
 */
package shader.effect;

import android.graphics.RuntimeShader;

import graphics.curve.CurveView;

// Thin wrappers that set named uniforms on a shader.
public abstract class ShaderUniforms {

    public static void setFeather(ThemedShader shader, float v)            { shader.setFloatUniform("feather", v); }
    public static void setLength(ThemedShader shader, float x, float y)    { shader.setFloatUniform("uLength", x, y); }
    public static void setHorCP1(ThemedShader shader, float x, float y)    { shader.setFloatUniform("uHorCP1", x, y); }
    public static void setHorCP2(ThemedShader shader, float x, float y)    { shader.setFloatUniform("uHorCP2", x, y); }
    /**
     * Writes the single float 0.56 to uLength, whereas setLength writes two components to the same
     * name.
     */
    public static void setDefaultLength(ThemedShader shader)               { shader.setFloatUniform("uLength", 0.56F); }
    public static void setOffset(ThemedShader shader, float v)             { shader.setFloatUniform("uOffset", v); }
    /**
     * Writes two components to uPos; setPosOnly writes one to the same name.
     */
    public static void setPos(ThemedShader shader, float x, float y)       { shader.setFloatUniform("uPos", x, y); }
    public static void setColor(ThemedShader shader, float r, float g, float b)        { shader.setFloatUniform("uColor", r, g, b); }

    /**
     * The third component is fixed to 0: setAreaBottoms(c, 0.2, 0.4) writes (0.2, 0.4, 0), the
     * same uniform that setAreaBottomsRgb fills with three free values.
     */
    public static void setAreaBottoms(CurveView curve, float x, float y)               { curve.setFloatUniform("uAreaBottoms", x, y, 0); }
    public static void setAreaBottomsRgb(CurveView curve, float r, float g, float b)   { curve.setFloatUniform("uAreaBottoms", r, g, b); }
    /**
     * setControl0 and setControl1 both write uControl, as (v, 0) and (v, 1); the second component
     * is what tells them apart.
     */
    public static void setControl0(CurveView curve, int v)                             { curve.setIntUniform("uControl", v, 0); }

    /**
     * Accepts any RuntimeShader, not only a ThemedShader.
     */
    public static void setRotateAngle(RuntimeShader shader, float v)                   { shader.setFloatUniform("u_rotateAngle", v); }

    public static void setBarSizes(RuntimeShader shader, float x, float y)             { shader.setFloatUniform("uBarSizes", x, y); }
    /**
     * The whole array is passed as is, so its length must fit the declared size of uGradientDir.
     */
    public static void setGradientDir(RuntimeShader shader, float[] dir)               { shader.setFloatUniform("uGradientDir", dir); }

    /**
     * Takes no value and always sets uShadowSize to 1.
     */
    public static void setShadowSize(ThemedShader shader)                              { shader.setFloatUniform("uShadowSize", 1F); }

    public static void setAlpha(ThemedShader shader, float v)                          { shader.setFloatUniform("uAlpha", v); }

    public static void setVerIndentCP1(ThemedShader shader, float x, float y)                  { shader.setFloatUniform("uVerIndentCP1", x, y); }
    public static void setColorAlt(ThemedShader shader, float r, float g, float b)             { shader.setFloatUniform("uColor", r, g, b); }
    public static void setAreaAlphas(CurveView curve, float a0, float a1, float a2)            { curve.setFloatUniform("uAreaAlphas", a0, a1, a2); }
    public static void setControl1(CurveView curve, int v)                                     { curve.setIntUniform("uControl", v, 1); }
    public static void setPosOnly(ThemedShader shader, float v)                                { shader.setFloatUniform("uPos", v); }
    public static void setAlphaOnly(ThemedShader shader, float v)                              { shader.setFloatUniform("uAlpha", v); }

    public static void setVerIndentCP2(ThemedShader shader, float x, float y)                  { shader.setFloatUniform("uVerIndentCP2", x, y); }
    public static void setColorRgb(ThemedShader shader, float r, float g, float b)             { shader.setFloatUniform("uColor", r, g, b); }

    public static void setShadowIntensity(ThemedShader shader, float v)                        { shader.setFloatUniform("uShadowIntensity", v); }
    public static void setVerCP1(ThemedShader shader, float x, float y)                        { shader.setFloatUniform("uVerCP1", x, y); }

    public static void setColorPreset(ThemedShader shader, float r, float g, float b)          { shader.setFloatUniform("uColor", r, g, b); }
    public static void setAlphaPreset(ThemedShader shader, float v)                            { shader.setFloatUniform("uAlpha", v); }

    public static void setVerCP2(ThemedShader shader, float x, float y)                        { shader.setFloatUniform("uVerCP2", x, y); }
}
