/*
 * Holds rename dialog settings and also answers EGL config attribute queries, for which
 * attribValues must be an int array.
 */
package app.rename;

import app.egl.EglConfigSource;

import java.io.Serializable;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public final class RenameDialogConfig implements EglConfigSource {
    public Object attribValues;
    public int duplicateWarning;
    public Serializable hint;
    public int hintVisibility;
    public int maxBytes;
    public int maxChars;
    public int overLimitWarning;

    public int getConfigAttrib(EGL10 egl, EGLDisplay egl_disp, EGLConfig config, int i) {
        int[] value = (int[]) this.attribValues;
        // Returns 0 when any argument is null or the query fails; otherwise returns the first slot
        // of the buffer.
        if (egl != null && egl_disp != null && config != null && egl.eglGetConfigAttrib(egl_disp, config, i, value)) {
            return value[0];
        }
        return 0;
    }

    public RenameDialogConfig() {
        // -1 marks a limit or warning as unset.
        this.maxChars = -1;
        this.maxBytes = -1;
        this.overLimitWarning = -1;
        this.duplicateWarning = -1;
        this.hintVisibility = 0;
    }

    /**
     * Leaves every field at its Java default, so both limits are 0 and no length filter is
     * applied.
     */
    public RenameDialogConfig(int i) {
    }
}
