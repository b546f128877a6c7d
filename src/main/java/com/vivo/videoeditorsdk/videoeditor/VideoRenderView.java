/*
 * Contract for preview views: report surface size and register a listener that receives the
 * drawing Surface and its teardown.
 */
package com.vivo.videoeditorsdk.videoeditor;

import android.util.Size;
import android.view.Surface;

public interface VideoRenderView {

    interface VideoSurfaceListener {

        void setVideoSurface(Surface surface, int width, int height);

        void surfaceDestroyed();
    }

    Size getSurfaceSize();

    void setVideoSurfaceListener(VideoSurfaceListener videoSurfaceListener);

}
