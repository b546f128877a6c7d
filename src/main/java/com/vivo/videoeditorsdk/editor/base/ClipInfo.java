/*
 * Immutable record of a clip's width, height and video rotation, fixed at construction. Its
 * getters return the values as given and never swap width and height for a 90 or 270 degree
 * rotation the way ClipCompositionParams does.
 */
package com.vivo.videoeditorsdk.editor.base;

public class ClipInfo {

    private final int mWidth;
    private final int mHeight;
    private final int mVideoRotation;

    public ClipInfo(int width, int height, int videoRotation) {
        mWidth = width;
        mHeight = height;
        mVideoRotation = videoRotation;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getVideoRotation() {
        return mVideoRotation;
    }

    public int getWidth() {
        return mWidth;
    }

    @Override
    public String toString() {
        return "ClipInfo{" +
                "mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                ", mVideoRotation=" + mVideoRotation +
                '}';
    }
}
