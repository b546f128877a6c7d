package com.vivo.videoeditorsdk.render;

/**
 * A GL pass that draws one texture, with its transform matrix, into a width x height target; the
 * last argument is a pass-specific option (color standard, mirror, texture unit ...).
 */
public interface Render {
    void onRender(int textureId, float[] transformMatrix, int width, int height, int option);

    void release();
}
