package com.vivo.videoeditorsdk.lyrics;

import android.graphics.Color;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A fixed-size ring of particles: position, colour, direction and start time per particle. When
 * full, the oldest particles are overwritten.
 */
public class ParticleSystem {
    private static final int POSITION_COMPONENTS = 3;
    private static final int COLOR_COMPONENTS = 3;
    private static final int VECTOR_COMPONENTS = 3;
    private static final int START_TIME_COMPONENTS = 1;
    private static final int TOTAL_COMPONENTS =
            POSITION_COMPONENTS + COLOR_COMPONENTS + VECTOR_COMPONENTS + START_TIME_COMPONENTS;
    private static final int STRIDE = TOTAL_COMPONENTS * 4;

    private final float[] mParticles;
    private final FloatBuffer mBuffer;
    private final int nMaxParticleCount;
    private int nCurrentParticleCount = 0;
    private int nNextParticle = 0;

    public ParticleSystem(int maxParticleCount) {
        nMaxParticleCount = maxParticleCount;
        mParticles = new float[maxParticleCount * TOTAL_COMPONENTS];
        mBuffer = ByteBuffer.allocateDirect(mParticles.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public void addParticle(Geometry.Point position, int color, Geometry.Vector direction, float startTime) {
        int offset = nNextParticle * TOTAL_COMPONENTS;
        int start = offset;
        nNextParticle++;
        if (nCurrentParticleCount < nMaxParticleCount) {
            nCurrentParticleCount++;
        }
        if (nNextParticle == nMaxParticleCount) {
            nNextParticle = 0;
        }
        mParticles[offset++] = position.x;
        mParticles[offset++] = position.y;
        mParticles[offset++] = position.z;
        mParticles[offset++] = Color.red(color) / 255f;
        mParticles[offset++] = Color.green(color) / 255f;
        mParticles[offset++] = Color.blue(color) / 255f;
        mParticles[offset++] = direction.x;
        mParticles[offset++] = direction.y;
        mParticles[offset++] = direction.z;
        mParticles[offset] = startTime;
        mBuffer.position(start);
        mBuffer.put(mParticles, start, TOTAL_COMPONENTS);
        mBuffer.position(0);
    }

    public void bindData(ParticleShaderProgram program) {
        bindAttribute(0, program.aPositionLocation, POSITION_COMPONENTS);
        bindAttribute(POSITION_COMPONENTS, program.aColorLocation, COLOR_COMPONENTS);
        bindAttribute(POSITION_COMPONENTS + COLOR_COMPONENTS, program.aDirectionVectorLocation, VECTOR_COMPONENTS);
        bindAttribute(POSITION_COMPONENTS + COLOR_COMPONENTS + VECTOR_COMPONENTS,
                program.aParticleStartTimeLocation, START_TIME_COMPONENTS);
    }

    private void bindAttribute(int dataOffset, int location, int componentCount) {
        mBuffer.position(dataOffset);
        GLES20.glVertexAttribPointer(location, componentCount, GLES20.GL_FLOAT, false, STRIDE, mBuffer);
        GLES20.glEnableVertexAttribArray(location);
        mBuffer.position(0);
    }

    public void draw() {
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, nCurrentParticleCount);
    }
}
