package app.motion;

/**
 * How a velocity tracker fits its samples: a least-squares fit of degree 2, or the impulse
 * (kinetic energy) method.
 */
public enum AnimationTarget {
   Lsq2,
   Impulse
}
