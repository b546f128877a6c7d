/*
 * Keeps five 4x4 matrices for drawing: projection, camera view, model (currMatrix), mask and an
 * extra absolute matrix, along with camera and light positions packed into direct float buffers.
 * Each transform method edits one of these matrices in place through android.opengl.Matrix,
 * post-multiplying the new transform. pushMatrix saves copies of all five onto parallel stacks,
 * and popMatrix restores them together, so calls must pair up. getFinalMatrix combines the
 * matrices into a new array for a shader.
 */
package com.vivo.videoeditorsdk.render;

import android.opengl.Matrix;

import androidx.preference.LogJoiner;

import com.vivo.videoeditorsdk.layer.TransformParameters;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Stack;

public class RenderMatrix {
    public float[] lightLocation = new float[]{0.0F, 0.0F, 0.0F};
    private float[] mProjMatrix = new float[16];
    private float[] mVMatrix = new float[16];
    private float[] currMatrix = new float[16];
    private float[] maskMatrix = new float[16];
    private float[] mAbsoluteMatrix = new float[16];
    public FloatBuffer cameraFB;
    public FloatBuffer lightPositionFB;
    /**
     * The five stacks are always pushed and popped together, so they hold the same depth.
     */
    public Stack<float[]> mProjMatrixStack = new Stack<>();
    public Stack<float[]> mVMatrixStack = new Stack<>();
    public Stack<float[]> mStack = new Stack<>();
    public Stack<float[]> mMaskStack = new Stack<>();
    public Stack<float[]> mAbsoluteMatrixStack = new Stack<>();

    /**
     * Model and mask start as identity and so does the absolute matrix, but projection and view
     * stay all zeros until a projection or camera setter runs.
     */
    public RenderMatrix() {
        this.setInitStack();
        Matrix.setIdentityM(this.mAbsoluteMatrix, 0);
    }

    /**
     * Center translation and scale go into the absolute matrix. Rotations go into the model
     * matrix, in degrees, about X, then Y, then Z.
     */
    public void applyTransform(TransformParameters transformParameters, boolean centerTransform, boolean scaleTransform, boolean rotateTransform) {
        if (centerTransform) {
            this.translateAbsoluteMatrix(transformParameters.centerX, transformParameters.centerY, transformParameters.centerZ);
        }

        if (scaleTransform) {
            this.scaleAbsoluteMatrix(transformParameters.scaleX, transformParameters.scaleY, transformParameters.scaleZ);
        }

        if (rotateTransform) {
            this.rotate(transformParameters.rotationX, 1.0F, 0.0F, 0.0F);
            this.rotate(transformParameters.rotationY, 0.0F, 1.0F, 0.0F);
            this.rotate(transformParameters.rotationZ, 0.0F, 0.0F, 1.0F);
        }

    }

    public float[] getCaMatrix() {
        return this.mVMatrix;
    }

    /**
     * The result is absolute times projection times view times model, so the absolute matrix acts
     * after projection.
     */
    public float[] getFinalMatrix() {
        float[] mMVPMatrix = new float[16];
        Matrix.multiplyMM(mMVPMatrix, 0, this.mVMatrix, 0, this.currMatrix, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, this.mProjMatrix, 0, mMVPMatrix, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, this.mAbsoluteMatrix, 0, mMVPMatrix, 0);
        return mMVPMatrix;
    }

    public float[] getMMatrix() {
        return this.currMatrix;
    }

    public float[] getMaskMatrix() {
        return this.maskMatrix;
    }

    public float[] getProjMatrix() {
        return this.mProjMatrix;
    }

    /**
     * Throws EmptyStackException when there is no matching pushMatrix.
     */
    public void popMatrix() {
        this.mProjMatrix = this.mProjMatrixStack.pop();
        this.mVMatrix = this.mVMatrixStack.pop();
        this.currMatrix = this.mStack.pop();
        this.maskMatrix = this.mMaskStack.pop();
        this.mAbsoluteMatrix = this.mAbsoluteMatrixStack.pop();
    }

    public void pushMatrix() {
        // Pushes clones, so later in-place edits to the live matrices leave the saved state
        // intact.
        this.mProjMatrixStack.push(this.mProjMatrix.clone());
        this.mVMatrixStack.push(this.mVMatrix.clone());
        this.mStack.push(this.currMatrix.clone());
        this.mMaskStack.push(this.maskMatrix.clone());
        this.mAbsoluteMatrixStack.push(this.mAbsoluteMatrix.clone());
    }

    /**
     * Resets the model matrix, not the camera view matrix.
     */
    public void resetViewMatrix() {
        Matrix.setIdentityM(this.currMatrix, 0);
    }

    public void rotate(float angle, float x, float y, float z) {
        Matrix.rotateM(this.currMatrix, 0, angle, x, y, z);
    }

    public void rotateAbsoluteMatrix(float angle, float x, float y, float z) {
        Matrix.rotateM(this.mAbsoluteMatrix, 0, angle, x, y, z);
    }

    public void rotateMask(float angle, float x, float y, float z) {
        Matrix.rotateM(this.maskMatrix, 0, angle, x, y, z);
    }

    public void scale(float x, float y, float z) {
        Matrix.scaleM(this.currMatrix, 0, x, y, z);
    }

    public void scaleAbsoluteMatrix(float x, float y, float z) {
        Matrix.scaleM(this.mAbsoluteMatrix, 0, x, y, z);
    }

    public void scaleMask(float x, float y, float z) {
        Matrix.scaleM(this.maskMatrix, 0, x, y, z);
    }

    /**
     * The camera position is also packed into a 12-byte direct buffer (three 4-byte floats), and
     * its position is rewound to 0 so readers start at the first value.
     */
    public void setCamera(float cx, float cy, float cz, float tx, float ty, float tz, float upx, float upy, float upz) {
        Matrix.setLookAtM(this.mVMatrix, 0, cx, cy, cz, tx, ty, tz, upx, upy, upz);
        float[] cameraLocation = new float[]{cx, cy, cz};
        this.cameraFB = LogJoiner.f(ByteBuffer.allocateDirect(3 * 4));
        this.cameraFB.put(cameraLocation);
        ((Buffer) this.cameraFB).position(0);
    }

    public void setInitStack() {
        // A rotation of 0 degrees yields the identity matrix.
        Matrix.setRotateM(this.currMatrix, 0, 0.0F, 1.0F, 0.0F, 0.0F);
        Matrix.setIdentityM(this.maskMatrix, 0);
    }

    public void setLightLocation(float x, float y, float z) {
        this.lightLocation[0] = x;
        this.lightLocation[1] = y;
        this.lightLocation[2] = z;
        // Allocates a new 12-byte buffer on each call and rewinds it, like setCamera does.
        this.lightPositionFB = LogJoiner.f(ByteBuffer.allocateDirect(3 * 4));
        this.lightPositionFB.put(this.lightLocation);
        ((Buffer) this.lightPositionFB).position(0);
    }

    public void setPerspectiveM(float angle, float ratio, float near, float far) {
        Matrix.perspectiveM(this.mProjMatrix, 0, angle, ratio, near, far);
        // Also resets the view to identity, which discards any earlier setCamera.
        Matrix.setIdentityM(this.mVMatrix, 0);
    }

    public void setProjectFrustum(float left, float right, float bottom, float top, float near, float far) {
        Matrix.frustumM(this.mProjMatrix, 0, left, right, bottom, top, near, far);
    }

    public void setProjectOrtho(float left, float right, float bottom, float top, float near, float far) {
        Matrix.orthoM(this.mProjMatrix, 0, left, right, bottom, top, near, far);
    }

    public void translate(float x, float y, float z) {
        Matrix.translateM(this.currMatrix, 0, x, y, z);
    }

    public void translateAbsoluteMatrix(float x, float y, float z) {
        Matrix.translateM(this.mAbsoluteMatrix, 0, x, y, z);
    }

    public void translateMask(float x, float y, float z) {
        Matrix.translateM(this.maskMatrix, 0, x, y, z);
    }
}
