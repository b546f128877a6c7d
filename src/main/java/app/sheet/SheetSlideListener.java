/*
 * For each progress value, moves the sheet behavior's top to the round rect layout's top plus the
 * offset, taking the holder's target as the BottomSheetDialog.
 */
package app.sheet;

import app.menu.LayoutListener;
import motion.ProgressListener;

public final class SheetSlideListener implements ProgressListener {
    public final LayoutListener holder;

    public SheetSlideListener(LayoutListener holder) {
        this.holder = holder;
    }

    @Override
    public final void onProgress(float offset) {
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) holder.target;
        bottomSheetDialog.getBehavior().updateTop((int) (bottomSheetDialog.roundRectLayout.getTop() + offset));
        // The first update that finds the layout not VISIBLE (0) shows it and resets the behavior
        // offset to 0; later calls skip this step.
        if (bottomSheetDialog.roundRectLayout.getVisibility() != 0) {
            bottomSheetDialog.roundRectLayout.setVisibility(0);
            bottomSheetDialog.getBehavior().updateOffset(0);
        }
    }
}
