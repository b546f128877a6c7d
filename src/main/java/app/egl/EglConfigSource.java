package app.egl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Reads one attribute of an EGL config.
 */
public interface EglConfigSource {
    int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute);
}
