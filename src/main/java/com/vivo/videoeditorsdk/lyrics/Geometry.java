/*
 * Immutable three-float value types: Point holds positions and Vector holds directions for the
 * particle shooter.
 */
package com.vivo.videoeditorsdk.lyrics;

/**
 * Points and vectors of the particle effects, in the layer's normalized coordinates.
 */
public class Geometry {
    public static class Point {
        public final float x;
        public final float y;
        public final float z;

        public Point(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    /**
     * Its length is the speed, since ParticleShooter multiplies each component by one shared speed
     * factor.
     */
    public static class Vector {
        public final float x;
        public final float y;
        public final float z;

        public Vector(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
