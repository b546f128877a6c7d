package transition;

import app.audio.filter.FilterCoefficients;
import app.shape2.TransitionSchedule;

import ball.shader.BallColorShader;

/**
 * One change of a ball shader's color plate: the plate and ball stops it moves to, the transition
 * it follows (null for the first), and the seed of its animation (-1 for a change without
 * animation).
 */
public final class ColorTransition {
    public final BallColorShader shader;
    public final ColorTransition previous;
    public final FilterCoefficients plate;
    public final TransitionSchedule[] stops;
    public final int seed;

    public ColorTransition(BallColorShader shader, ColorTransition previous, FilterCoefficients plate, TransitionSchedule[] stops, int seed) {
        this.shader = shader;
        this.previous = previous;
        this.plate = plate;
        this.stops = stops;
        this.seed = seed;
    }
}
