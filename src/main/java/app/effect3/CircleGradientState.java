/*
 * Holds the animation state of one gradient circle and writes it to a FadeShader as uniforms whose
 * names end with the circle's index. In normal mode, each updateCircle call advances a looping
 * phase across five keyframe directions and angles. In fade-out mode it advances fadeProgress and
 * computes the values from startDir and the first keyframe. The direction and angle are computed
 * with CommonUtilsAliases.b.
 */
package app.effect3;

import com.bumptech.glide.CommonUtilsAliases;

import graphics.FadeShader;
import graphics.ShaderUniforms;
import graphics.WaveUniforms;

/**
 * 单个光点的状态数据
 */
public final class CircleGradientState {
    public final float[] color;
    public float angle;
    public final float[][] directions;
    public final float[] angles;
    public final int index;
    /**
     * Scratch vector, rewritten on every update and uploaded as uCircleDir followed by the index.
     */
    public final float[] currentDir = new float[3];
    public final float[] startDir = new float[3];
    /**
     * Looping position for the keyframe cycle. It advances by speedMul only while the circle is
     * not fading out.
     */
    public float phase;
    public float fadeProgress;

    public CircleGradientState(int index, float[] color, float[][] directions, float[] angles) {
        this.index = index;
        this.color = color;
        this.directions = directions;
        this.angles = angles;
    }

    public void updateCircle(FadeShader shader, float speedMul, boolean fadeOut) {
        float textureScaleFactor = 1.0f;
        float[] dir = currentDir;
        int seed = index;
        if (fadeOut) {
            // fadeProgress is capped at 1 and is not reset in this class, so once it reaches 1,
            // repeated fade-out calls produce the same values.
            fadeProgress = Math.min(1.0f, this.fadeProgress + speedMul);
            dir[0] = CommonUtilsAliases.b(directions[0][0], startDir[0], fadeProgress, startDir[0]);
            dir[1] = CommonUtilsAliases.b(directions[0][1], startDir[1], fadeProgress, startDir[1]);
            dir[2] = CommonUtilsAliases.b(directions[0][2], startDir[2], fadeProgress, startDir[2]);
            angle = CommonUtilsAliases.b(angles[0], 0.0f, fadeProgress, 0.0f);
        } else {
            float progress = phase + speedMul;
            phase = progress;
            // Wraps by subtracting 1 once. For example, phase 0.9 plus speedMul 0.3 gives 1.2,
            // which becomes 0.2. A speedMul above 1 can leave phase above 1.
            if (progress > textureScaleFactor) {
                phase = progress - textureScaleFactor;
            }
            // Each of the five keyframes spans 0.2 of the phase. Phase 0.45 gives seed2 2, index0
            // 2, index1 3, t 0.05 and scaledT 0.25. The modulo pairs keyframe 4 with keyframe 0.
            int seed2 = (int) Math.floor(phase / 0.2f);
            int index0 = seed2 % 5;
            int index1 = (seed2 + 1) % 5;
            float t = phase - seed2 * 0.2f;
            float scaledT = t * 5.0f;
            dir[0] = CommonUtilsAliases.b(directions[index1][0], directions[index0][0], scaledT, directions[index0][0]);
            dir[1] = CommonUtilsAliases.b(directions[index1][1], directions[index0][1], scaledT, directions[index0][1]);
            dir[2] = CommonUtilsAliases.b(directions[index1][2], directions[index0][2], scaledT, directions[index0][2]);
            angle = CommonUtilsAliases.b(angles[index1], angles[index0], scaledT, angles[index0]);
        }
                WaveUniforms.setNamedArray(shader, "uCircleDir" + seed, dir);
                ShaderUniforms.setFloatUniform(shader, "uCircleAngle" + seed, this.angle);
                WaveUniforms.setNamedArray(shader, "uCircleColor" + seed, color);
                // Only circles with an index below 4 clear their uGradientSize uniform.
                if (seed < 4) {
                    ShaderUniforms.clearFloatUniform(shader, "uGradientSize" + seed);
                }
    }
}
