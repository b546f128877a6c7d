package app.dialog;

import com.torviria.widget.dialog.VCustomRoundRectLayout;

/**
 * Relays the card's split-layout changes to its dialog, which lays its window out again.
 */
public final class DialogSplitLayoutListener implements VCustomRoundRectLayout.SplitChangedCallback {
    public final VDialog dialog;

    public DialogSplitLayoutListener(VDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onSplitChanged(boolean split) {
        this.dialog.updateWindowLayout(split);
    }
}
