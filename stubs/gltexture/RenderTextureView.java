/*
 * Stand-in for the GL texture view of a bundled rendering library (gltexture.RenderTextureView, a
 * TextureView that drives a GLSurfaceView.Renderer on its own EGL render thread), which is not in
 * this tree and not served. It is a plain TextureView that keeps the renderer it is given; it
 * makes no EGL context, so the renderer is never drawn and the GL settings are not kept.
 */
package gltexture;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.view.TextureView;

public class RenderTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    /** The renderer given to setRenderer; null until then. */
    protected GLSurfaceView.Renderer mRenderer;

    /** Made by setRenderer; started by the caller. */
    protected Thread renderThread;

    public RenderTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    // No EGL context is made, so the three GL settings below have nothing to apply to.
    public void setEGLContextClientVersion(int version) {
    }

    /** A second call keeps the first renderer and leaves renderThread null. */
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        if (mRenderer != null) {
            renderThread = null;
            return;
        }
        mRenderer = renderer;
        renderThread = new Thread("GLThread");
    }

    public void setRenderMode(int mode) {
    }

    public void setPreserveEGLContextOnPause(boolean preserve) {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
