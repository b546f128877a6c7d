package transition;

import app.audio.filter.FilterCoefficients;
import app.shape2.TransitionSchedule;

import ball.shader.BallColorShader;
import ball.shader.BallColorShaderManager;

/**
 * One change of a ball shader's color plate: the plate and ball stops it moves to, the transition
 * it follows (null for the first), and the seed of its animation (-1 for a change without
 * animation).
 */
public final class ColorTransition {
    /** Length in ms of the blend from the previous transition's balls to this one's. */
    public static final int CHANGE_DURATION = 1000;

    public final BallColorShader shader;
    public final ColorTransition previous;
    public final FilterCoefficients plate;
    public final TransitionSchedule[] stops;
    public final int seed;

    /** Per ball (at most eight) after the last advance: x, y and radius. */
    public final float[][] positionData = new float[8][3];
    /** Per ball after the last advance: its RGB color. */
    public final float[][] normalData = new float[8][3];
    /** The back color (RGB) after the last advance. */
    public float[] lightData = new float[3];

    public ColorTransition(BallColorShader shader, ColorTransition previous, FilterCoefficients plate, TransitionSchedule[] stops, int seed) {
        this.shader = shader;
        this.previous = previous;
        this.plate = plate;
        this.stops = stops;
        this.seed = seed;
    }

    /**
     * Steps the balls to timeMs, on the same 200000 ms clock as the seed. While the change is
     * animating, the previous transition is stepped too and blended into this one.
     */
    public final void advance(int timeMs) {
        float progress = -1.0f;
        ColorTransition from = this.previous;
        if (from != null && this.seed != -1) {
            // The clock wraps every 200000 ms, so the elapsed time is taken modulo that.
            int elapsed = ((timeMs - this.seed) % 200000 + 200000) % 200000;
            if (elapsed < CHANGE_DURATION) {
                progress = elapsed / (float) CHANGE_DURATION;
            }
        }
        if (progress >= 0.0f) {
            from.advance(timeMs);
            BallColorShaderManager.updateBalls(this.stops, this.plate, timeMs, from.normalData, from.positionData, progress, this.normalData, this.positionData);
            this.lightData = BallColorShaderManager.interpolate(from.lightData, this.plate.weights, progress);
        } else {
            BallColorShaderManager.updateBalls(this.stops, this.plate, timeMs, null, null, -1.0f, this.normalData, this.positionData);
            this.lightData = this.plate.weights;
        }
    }
}
