/*
 * Compiles one point-sprite particle program per instance and caches its uniform and attribute
 * locations, so callers can bind vertex data by location. The constructor needs a current GL
 * context. Call useProgram before setUniforms, because glUniform calls act on the program in use.
 * After release deletes the program, the object must not be used.
 */
package com.vivo.videoeditorsdk.lyrics;

import android.opengl.GLES20;

import com.vivo.videoeditorsdk.render.GlUtil;

/**
 * Draws particles as round points that move from their origin along their direction, fall under
 * a slight gravity and fade out over two seconds. A particle is hidden before its start time.
 */
public class ParticleShaderProgram {
    /**
     * Position is a_Position + direction·t, with y lowered by t²/8. For a direction of (0, 1, 0)
     * at t = 2 s, y rises by 2 − 0.5 = 1.5.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 u_Matrix;\n" +
            "uniform float u_Time;\n" +
            "attribute vec3 a_Position;\n" +
            "attribute vec3 a_Color;\n" +
            "attribute vec3 a_DirectionVector;\n" +
            "attribute float a_ParticleStartTime;\n" +
            "varying vec3 v_Color;\n" +
            "varying float v_ElapsedTime;\n" +
            "void main() {\n" +
            "    v_Color = a_Color;\n" +
            "    v_ElapsedTime = u_Time - a_ParticleStartTime;\n" +
            "    vec3 position = a_Position + a_DirectionVector * v_ElapsedTime;\n" +
            "    position.y -= v_ElapsedTime * v_ElapsedTime / 8.0;\n" +
            "    gl_Position = u_Matrix * vec4(position, 1.0);\n" +
            "    gl_PointSize = 8.0;\n" +
            "}\n";
    /**
     * Alpha is the fade times 1 − 2·distance, so a point is opaque only at its centre. At t = 1 s
     * and distance 0.25, alpha is 0.5 × 0.5 = 0.25.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec3 v_Color;\n" +
            "varying float v_ElapsedTime;\n" +
            "void main() {\n" +
            "    float distance = length(gl_PointCoord - vec2(0.5));\n" +
            "    if (v_ElapsedTime < 0.0 || distance > 0.5) {\n" +
            "        discard;\n" +
            "    }\n" +
            "    float fade = clamp(1.0 - v_ElapsedTime / 2.0, 0.0, 1.0);\n" +
            "    gl_FragColor = vec4(v_Color, fade * (1.0 - 2.0 * distance));\n" +
            "}\n";

    private final int mProgram;
    /**
     * These locations are package-visible so the particle system can bind its arrays.
     * glGetAttribLocation gives -1 for an attribute the linker dropped.
     */
    final int uMatrixLocation;
    final int uTimeLocation;
    final int aPositionLocation;
    final int aColorLocation;
    final int aDirectionVectorLocation;
    final int aParticleStartTimeLocation;

    public ParticleShaderProgram() {
        mProgram = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        uMatrixLocation = GLES20.glGetUniformLocation(mProgram, "u_Matrix");
        uTimeLocation = GLES20.glGetUniformLocation(mProgram, "u_Time");
        aPositionLocation = GLES20.glGetAttribLocation(mProgram, "a_Position");
        aColorLocation = GLES20.glGetAttribLocation(mProgram, "a_Color");
        aDirectionVectorLocation = GLES20.glGetAttribLocation(mProgram, "a_DirectionVector");
        aParticleStartTimeLocation = GLES20.glGetAttribLocation(mProgram, "a_ParticleStartTime");
    }

    public void useProgram() {
        GLES20.glUseProgram(mProgram);
    }

    /**
     * elapsedTime is in seconds, on the same clock as the particles' start times.
     */
    public void setUniforms(float[] matrix, float elapsedTime) {
        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, matrix, 0);
        GLES20.glUniform1f(uTimeLocation, elapsedTime);
    }

    public void release() {
        GLES20.glDeleteProgram(mProgram);
    }
}
