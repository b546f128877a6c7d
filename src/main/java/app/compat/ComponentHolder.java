/*
 * Contract for a component that exposes its ComponentName and has init and release hooks.
 */
package app.compat;

import android.content.ComponentName;

public interface ComponentHolder {
    ComponentName getComponentName();

    void init();

    void release();
}
