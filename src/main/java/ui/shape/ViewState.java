/*
 * Base styling state for a view, tied to a context and to a resource id that counts as valid while
 * it is set and not dirty.
 */
package ui.shape;

import android.content.Context;

public class ViewState {

    public final Context context;

    public int resId = -1;

    public int fallbackResId = -1;

    public boolean dirty;

    public ViewState(Context context) {
        this.context = context;
    }

    /**
     * Clears dirty on each state passed in.
     */
    public static void clearDirty(ViewState... viewStates) {
        if (viewStates.length == 0) {
            return;
        }
        for (ViewState viewState : viewStates) {
            viewState.dirty = false;
        }
    }

    public boolean isValid() {
        return !dirty && resId != -1;
    }
}
