package app.dialog;

import com.torviria.core.utils.WidgetLogUtils;
import com.torviria.widget.dialog.VCustomRoundRectLayout;

/**
 * Recomputes a VCustomRoundRectLayout's split state when run. Mode 0 and any other mode do the
 * same.
 */
public final class SplitLayoutUpdater implements Runnable {
    public final int mode;
    public final VCustomRoundRectLayout layout;

    public SplitLayoutUpdater(VCustomRoundRectLayout layout, int mode) {
        this.mode = mode;
        this.layout = layout;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                VCustomRoundRectLayout layout = this.layout;
                boolean isSplitLayout = DialogUtils.isSplitLayout(layout.getContext());
                WidgetLogUtils.h("VDialog/VCustomRoundRectLayout", "newIsSplitLayout = " + isSplitLayout + ", mIsSplitLayout = " + layout.splitLayout);
                // The listener is told only when the split state flips.
                if (layout.splitLayout != isSplitLayout) {
                    layout.splitLayout = isSplitLayout;
                    VCustomRoundRectLayout.SplitChangedCallback listener = layout.splitChangedCallback;
                    if (listener != null) {
                        listener.onSplitChanged(isSplitLayout);
                    }
                }
                // The corner radius is applied again on every run, even when the split state is
                // unchanged.
                layout.updateFillet();
                return;
            default:
                layout = this.layout;
                isSplitLayout = DialogUtils.isSplitLayout(layout.getContext());
                WidgetLogUtils.h("VDialog/VCustomRoundRectLayout", "newIsSplitLayout = " + isSplitLayout + ", mIsSplitLayout = " + layout.splitLayout);
                if (layout.splitLayout != isSplitLayout) {
                    layout.splitLayout = isSplitLayout;
                    VCustomRoundRectLayout.SplitChangedCallback listener = layout.splitChangedCallback;
                    if (listener != null) {
                        listener.onSplitChanged(isSplitLayout);
                    }
                }
                layout.updateFillet();
                return;
        }
    }
}
