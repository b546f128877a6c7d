package com.vivo.videoeditorsdk.lyrics;

import android.opengl.Matrix;

import java.util.Random;

/**
 * Emits particles along a base direction, each turned by a random angle within the angle
 * variance and scaled by a random speed within the speed variance.
 */
public class ParticleShooter {
    private final Geometry.Point mPosition;
    private final int nColor;
    private final float fAngleVariance;
    private final float fSpeedVariance;
    private final Random mRandom = new Random();
    private final float[] mRotationMatrix = new float[16];
    private final float[] mDirectionVector = new float[4];
    private final float[] mResultVector = new float[4];

    public ParticleShooter(Geometry.Point position, Geometry.Vector direction, int color,
                           float angleVarianceInDegrees, float speedVariance) {
        mPosition = position;
        nColor = color;
        fAngleVariance = angleVarianceInDegrees;
        fSpeedVariance = speedVariance;
        mDirectionVector[0] = direction.x;
        mDirectionVector[1] = direction.y;
        mDirectionVector[2] = direction.z;
    }

    /**
     * Adds count particles starting at currentTime (seconds) from origin, or from the shooter's
     * own position when origin is null.
     */
    public void addParticles(ParticleSystem particleSystem, float currentTime, int count, Geometry.Point origin) {
        Geometry.Point from = origin != null ? origin : mPosition;
        for (int i = 0; i < count; i++) {
            Matrix.setRotateEulerM(mRotationMatrix, 0,
                    (mRandom.nextFloat() - 0.5f) * fAngleVariance,
                    (mRandom.nextFloat() - 0.5f) * fAngleVariance,
                    (mRandom.nextFloat() - 0.5f) * fAngleVariance);
            Matrix.multiplyMV(mResultVector, 0, mRotationMatrix, 0, mDirectionVector, 0);
            float speedAdjustment = 1f + mRandom.nextFloat() * fSpeedVariance;
            Geometry.Vector direction = new Geometry.Vector(
                    mResultVector[0] * speedAdjustment,
                    mResultVector[1] * speedAdjustment,
                    mResultVector[2] * speedAdjustment);
            particleSystem.addParticle(from, nColor, direction, currentTime);
        }
    }
}
