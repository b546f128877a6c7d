/*
 * Forwards each ImageWriter image-release callback to Camera.handleImageReleased with the writer
 * that fired it.
 */
package com.vivo.videoeditorsdk.camera;

import android.media.ImageWriter;

public final class ImageReleaseListener implements ImageWriter.OnImageReleasedListener {
    @Override
    public final void onImageReleased(ImageWriter imageWriter) {
        Camera.handleImageReleased(imageWriter);
    }
}
