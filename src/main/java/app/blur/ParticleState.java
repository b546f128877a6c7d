/*
 * Holds the mutable state of one particle: its emitter configuration, an optional parent, and
 * position, velocity, size, spin and lifetime. Scale, gravity and alpha start at 1, and damping
 * starts at one third.
 */
package app.blur;

public final class ParticleState {
    public final ParticleEmitterNode config;
    public ParticleState parent;
    public float[] positions;
    public float[] velocities;
    public float[] colors;
    public float age;
    public float x, y, z;
    public float velocityX, velocityY, velocityZ;
    public float sizeX, sizeY, sizeZ;
    public float spin;
    public float lifetime, opacity;
    public float scale = 1, scaleY = 1, gravity = 1, alpha = 1;
    public float damping = 0.33333F;

    public ParticleState(ParticleEmitterNode config) {
        this.config = config;
    }
}
