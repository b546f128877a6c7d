package androidx.appcompat.widget;

import android.view.View;

/**
 * The title callback of a VToolbar: the edit layout tells it when its centre title changed, and
 * the toolbar lays out or redraws again.
 */
public final class ToolbarTitleCallback {
    private final View toolbar;

    public ToolbarTitleCallback(View toolbar) {
        this.toolbar = toolbar;
    }

    /** The title text changed: its width may differ, so the toolbar lays out again. */
    public void d() {
        toolbar.requestLayout();
    }

    /** The title alpha changed. */
    public void e() {
        toolbar.invalidate();
    }

    /** The title colour changed. */
    public void h() {
        toolbar.invalidate();
    }
}
