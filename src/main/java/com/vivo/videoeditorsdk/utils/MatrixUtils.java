/*
 * Builds 4x4 column-major matrices that transform texture coordinates, either fixed flips or a
 * rotation about the texture center. It also wraps float arrays in native-order direct buffers so
 * GL calls can read them.
 */
package com.vivo.videoeditorsdk.utils;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 4x4 column-major texture matrices (as android.opengl.Matrix uses them) and buffer helpers.
 */
public class MatrixUtils {
    public static final float[] MatrixIdentify = {
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f};

    // t' = 1 - t
    public static final float[] MatrixFlipV = {
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, -1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 1.0f};

    // s' = 1 - s
    public static final float[] MatrixFlipH = {
            -1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            1.0f, 0.0f, 0.0f, 1.0f};

    /**
     * Rotates texture coordinates by degrees about the texture center (0.5, 0.5).
     */
    public static float[] getTextureRotateMatrix(int degrees) {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        // Any multiple of 360, including -360 and 720, returns the exact identity matrix and skips
        // the rotation.
        if (degrees % 360 == 0) {
            return matrix;
        }
        // The three steps act on a point from last to first: move the center to the origin, rotate
        // counterclockwise, and move it back. With 90 degrees, (1, 0.5) becomes (0.5, 0), then (0,
        // 0.5), then (0.5, 1).
        Matrix.translateM(matrix, 0, 0.5f, 0.5f, 0.0f);
        Matrix.rotateM(matrix, 0, degrees, 0.0f, 0.0f, 1.0f);
        Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0.0f);
        return matrix;
    }

    public static FloatBuffer FloatArray2FloatBuffer(float[] array) {
        // Four bytes per float in native order; the position is reset to 0 after the put so that
        // readers start at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(array.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(array);
        buffer.position(0);
        return buffer;
    }
}
