/*
 * Static helpers that each set one named uniform on a runtime shader for ball, glow, arc and two-
 * or three-stop gradient programs. BallShader uses the ball helpers both at construction and on
 * every frame. ColorStopShader.applyColorStops uses the colors2/steps2 and colors3/steps3 helpers
 * for its smallest counts. Several helpers share a uniform name with helpers elsewhere but take a
 * different shader type, which narrows the program they target.
 */
package graphics;

import android.graphics.RuntimeShader;

import shader.effect.ThemedShader;

public abstract class GlowUniforms {

    public static void setAlpha(final ThemedShader themedShader, final float floatUniform) {
        themedShader.setFloatUniform("uAlpha", floatUniform);
    }

    /**
     * steps2 and colors2 are written only as a pair, by applyColorStops when it receives exactly
     * two stops.
     */
    public static void setSteps2(final ColorStopShader colorStopShader, final float[] array) {
        colorStopShader.setFloatUniform("steps2", array);
    }

    public static void setBrightness(final RuntimeShader runtimeShader, final float floatUniform) {
        runtimeShader.setFloatUniform("uBrightness", floatUniform);
    }

    /**
     * Same uSaturation name as setBallSaturation, but accepts any RuntimeShader.
     */
    public static void setSaturation(final RuntimeShader runtimeShader, final float floatUniform) {
        runtimeShader.setFloatUniform("uSaturation", floatUniform);
    }

    public static void setOuterRadius(final ThemedShader themedShader, final float floatUniform) {
        themedShader.setFloatUniform("outerRadius", floatUniform);
    }

    public static void setDirection(final ThemedShader themedShader, final float n, final float n2) {
        themedShader.setFloatUniform("uDir", n, n2);
    }

    public static void setArcMoving(final ThemedShader themedShader, final int intUniform) {
        themedShader.setIntUniform("isArcMoving", intUniform);
    }

    public static void setColors3(final ColorStopShader colorStopShader, final float[] array) {
        colorStopShader.setFloatUniform("colors3", array);
    }

    /**
     * Writes 0, whereas enableSelfHardLight writes 1 to the same int uniform on any RuntimeShader.
     */
    public static void disableSelfHardLight(final BallShader ballShader) {
        ballShader.setIntUniform("uEnableSelfHardLight", 0);
    }

    public static void setBallSaturation(final BallShader ballShader, final float floatUniform) {
        ballShader.setFloatUniform("uSaturation", floatUniform);
    }

    public static void setGlobalPos(final BallShader ballShader, final float n, final float n2) {
        ballShader.setFloatUniform("uGlobalPos", n, n2);
    }

    /**
     * advanceFrame passes 6 or 8 here every frame, replacing the 8 written by setBallNumDefault.
     */
    public static void setBallNum(final BallShader ballShader, final int intUniform) {
        ballShader.setIntUniform("uActualBallNum", intUniform);
    }

    /**
     * Receives the flat positions array, three floats per ball: x, y and radius, each divided by
     * scale.
     */
    public static void setBallPosAndR(final BallShader ballShader, final float[] array) {
        ballShader.setFloatUniform("uBallPosAndR", array);
    }

    /**
     * setBlendMode and setEnabled write int arrays, so each array length must match the declared
     * int array size.
     */
    public static void setBlendMode(final ColorShader colorShader, final int[] array) {
        colorShader.setIntUniform("uBlendMode", array);
    }

    public static void enableSelfHardLight(final RuntimeShader runtimeShader) {
        runtimeShader.setIntUniform("uEnableSelfHardLight", 1);
    }

    /**
     * Writes brightness, a different name from the uBrightness used by setBrightness and
     * setBallBrightness.
     */
    public static void setPlainBrightness(final RuntimeShader runtimeShader, final float floatUniform) {
        runtimeShader.setFloatUniform("brightness", floatUniform);
    }

    /**
     * Same iResolution name as EdgeUniforms.setResolution, which only accepts a StrokeShader.
     */
    public static void setResolution(final RuntimeShader runtimeShader, final float n, final float n2) {
        runtimeShader.setFloatUniform("iResolution", n, n2);
    }

    /**
     * Writes color from an array, whereas FadeShader.applyParams writes the same name from four
     * separate floats.
     */
    public static void setColor(final RuntimeShader runtimeShader, final float[] array) {
        runtimeShader.setFloatUniform("color", array);
    }

    public static void setInsideRadius(final ThemedShader themedShader, final float floatUniform) {
        themedShader.setFloatUniform("insideRadius", floatUniform);
    }

    public static void setSteps3(final ColorStopShader colorStopShader, final float[] array) {
        colorStopShader.setFloatUniform("steps3", array);
    }

    /**
     * Constant 8, the larger of the two counts that advanceFrame chooses between.
     */
    public static void setBallNumDefault(final BallShader ballShader) {
        ballShader.setIntUniform("uActualBallNum", 8);
    }

    public static void setBallBrightness(final BallShader ballShader, final float floatUniform) {
        ballShader.setFloatUniform("uBrightness", floatUniform);
    }

    /**
     * Receives the normals array, three floats per ball, under the name uBallColor.
     */
    public static void setBallColor(final BallShader ballShader, final float[] array) {
        ballShader.setFloatUniform("uBallColor", array);
    }

    public static void setEnabled(final ColorShader colorShader, final int[] array) {
        colorShader.setIntUniform("uEnable", array);
    }

    public static void setTime(final RuntimeShader runtimeShader, final float floatUniform) {
        runtimeShader.setFloatUniform("iTime", floatUniform);
    }

    public static void setHalfAngle(final ThemedShader themedShader, final float floatUniform) {
        themedShader.setFloatUniform("uHalfAngle", floatUniform);
    }

    /**
     * A single-float uSize, unlike the two-float uSize helpers in EdgeUniforms and
     * GradientUniforms.
     */
    public static void setSize(final ThemedShader themedShader, final float floatUniform) {
        themedShader.setFloatUniform("uSize", floatUniform);
    }

    public static void setColors2(final ColorStopShader colorStopShader, final float[] array) {
        colorStopShader.setFloatUniform("colors2", array);
    }

    /**
     * Receives the lightDirection array, whose first three values advanceFrame fills each frame.
     */
    public static void setBackColor(final BallShader ballShader, final float[] array) {
        ballShader.setFloatUniform("uBackColor", array);
    }

    public static void setDisplacementSpeed(final RuntimeShader runtimeShader, final float floatUniform) {
        runtimeShader.setFloatUniform("displacementSpeed", floatUniform);
    }
}
