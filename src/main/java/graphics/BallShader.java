/*
 * Drives a ball-based runtime shader from a BallColorShader simulation. The constructor builds the
 * simulation and uploads its fixed color filter values, and advanceFrame is then called once per
 * frame. Each frame steps the simulation's current transition and copies its per-ball position and
 * normal samples and its light vector into flat arrays. Those arrays are then uploaded together
 * with the ball count. The ball count is 8 when navBarHeight is nonzero and useDefaultFilters is
 * false, and 6 otherwise.
 */
package graphics;

import android.content.Context;

import app.lighteffect.render.AssetRuntimeShader;
import ball.shader.BallColorShader;
import ball.shader.BallColorShaderManager;
import ball.shader.ColorFilter2;
import app.shape2.TransitionSchedule;

public final class BallShader extends AssetRuntimeShader {

    public final BallColorShader simulation;

    public final void advanceFrame() {
        BallColorShaderManager.getInstance().getClass();
        // The remainder keeps the seed in 0..199999, so the long fits an int without overflow; for
        // example, 1234567 ms gives 34567.
        int seed = (int) (System.currentTimeMillis() % 200000);
        BallColorShader ball = this.simulation;
        ball.currentTransition.advance(seed);
        // Each sample holds x, y and radius. They are stored unscaled in the matching colorStops
        // entry and, divided by scale, at slot i*3 of positions, so ball 2 fills indices 6, 7 and
        // 8.
        for (int i = 0; i < (ball.navBarHeight != 0 && !ball.useDefaultFilters ? 8 : 6); ++i) {
            float[] sample = ((float[][]) ball.currentTransition.positionData)[i];
            final float x = sample[0];
            final float y = sample[1];
            final float radius = sample[2];
            final TransitionSchedule batch = ball.colorStops[i];
            batch.minLevel = x;
            batch.maxLevel = y;
            batch.targetLevel = radius;
            // A zero scale is replaced by 1 before dividing, so the positions never become
            // infinite or NaN.
            if (ball.scale == 0.0f) {
                ball.scale = 1.0f;
            }
            float[] positions = ball.positions;
            final int offset = i * 3;
            positions[offset] = x / ball.scale;
            positions[offset + 1] = y / ball.scale;
            positions[offset + 2] = radius / ball.scale;
        }
        // Uses the same 6-or-8 count as the position loop, so normals holds three floats per ball
        // in the same order.
        for (int j = 0; j < (ball.navBarHeight != 0 && !ball.useDefaultFilters ? 8 : 6); ++j) {
            float[] sample2 = ((float[][]) ball.currentTransition.normalData)[j];
            float[] normals = ball.normals;
            final int offset = j * 3;
            normals[offset] = sample2[0];
            normals[offset + 1] = sample2[1];
            normals[offset + 2] = sample2[2];
        }
        // Only the first three values of lightData are copied into lightDirection.
        float[] bundle = (float[]) ball.currentTransition.lightData;
        float[] lightDirection = ball.lightDirection;
        lightDirection[0] = bundle[0];
        lightDirection[1] = bundle[1];
        lightDirection[2] = bundle[2];
        GlowUniforms.setBallPosAndR(this,simulation.positions);
        GlowUniforms.setBallColor(this,simulation.normals);
        GlowUniforms.setBackColor(this,simulation.lightDirection);
        GlowUniforms.setBallNum(this, simulation.navBarHeight != 0 && !simulation.useDefaultFilters ? 8 : 6);
    }

    public BallShader(Context context, int colorTable, float scale) {
        super(context, 2131755015);
        simulation = new BallColorShader(context, colorTable, scale);
        // The count starts at 8 balls, and each advanceFrame call rewrites it as 6 or 8.
        GlowUniforms.setBallNumDefault(this);
        final ColorFilter2 colorFilter = simulation.colorFilter;
        GlowUniforms.setBallSaturation(this, colorFilter.saturation);
        GlowUniforms.setBallBrightness(this, colorFilter.brightness);
        GlowUniforms.disableSelfHardLight(this);
    }
}
