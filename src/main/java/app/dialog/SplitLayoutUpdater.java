package app.dialog;

import android.content.res.Configuration;

import com.torviria.core.utils.l_2;
import com.torviria.widget.dialog.VCustomRoundRectLayout;

/**
 * Recomputes a VCustomRoundRectLayout's split state when run. Mode 0 reads the box mode through b
 * and any other mode through c; the rest is identical.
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
                int boxMode = VCustomRoundRectLayout.b(layout);
                boolean isSplitLayout = DialogUtils.isSplitLayout(boxMode);
                l_2.h("VDialog/VCustomRoundRectLayout", "newIsSplitLayout = " + isSplitLayout + ", mIsSplitLayout = " + layout.E);
                // The listener is told only when the split state flips. It must be a
                // DialogSplitLayoutListener, or the cast throws.
                if (layout.E != isSplitLayout) {
                    layout.E = isSplitLayout;
                    SplitLayoutListener listener = layout.y;
                    if (listener != null) {
                        ((DialogSplitLayoutListener) listener).dialog.updateWindowLayout(isSplitLayout);
                    }
                }
                // The current configuration is applied again on every run, even when the split
                // state is unchanged.
                Configuration configuration = layout.getContext().getResources().getConfiguration();
                layout.g(configuration);
                return;
            default:
                layout = this.layout;
                boxMode = VCustomRoundRectLayout.c(layout);
                isSplitLayout = DialogUtils.isSplitLayout(boxMode);
                l_2.h("VDialog/VCustomRoundRectLayout", "newIsSplitLayout = " + isSplitLayout + ", mIsSplitLayout = " + layout.E);
                if (layout.E != isSplitLayout) {
                    layout.E = isSplitLayout;
                    SplitLayoutListener listener = layout.y;
                    if (listener != null) {
                        ((DialogSplitLayoutListener) listener).dialog.updateWindowLayout(isSplitLayout);
                    }
                }
                configuration = layout.getContext().getResources().getConfiguration();
                layout.g(configuration);
                return;
        }
    }
}
