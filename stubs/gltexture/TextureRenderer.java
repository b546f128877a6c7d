/*
 * Stand-in for the video texture renderer of the bundled GL texture view library
 * (gltexture.TextureRenderer, which draws an external OES texture into its view), which is not in
 * this tree and not served. The stand-in RenderTextureView makes no EGL context, so nothing calls
 * these methods; they draw nothing.
 */
package gltexture;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TextureRenderer implements GLSurfaceView.Renderer {

    public final RenderTextureView view;
    public final int textureId;

    public TextureRenderer(RenderTextureView view, int textureId) {
        this.view = view;
        this.textureId = textureId;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
