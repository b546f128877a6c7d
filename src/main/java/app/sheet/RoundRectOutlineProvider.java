/*
 * Rounds a view's outline with a fixed radius, taking the height from the sheet's parent height
 * rather than from the view's own height.
 */
package app.sheet;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.torviria.widget.sheet.VBottomSheetBehavior;

public final class RoundRectOutlineProvider extends ViewOutlineProvider {

    public final VBottomSheetBehavior sheet;
    public final int radius;
    public final int topInset;

    public RoundRectOutlineProvider(VBottomSheetBehavior vBottomSheetBehavior, int i, int radius) {
        this.sheet = vBottomSheetBehavior;
        this.topInset = i;
        this.radius = radius;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        int i;
        i = view.getWidth();
        VBottomSheetBehavior bottomSheetBehavior = this.sheet;
        // Parent height 2000, top inset 300 and bottom offset 100 give an outline 1600 tall, while
        // the width follows the view.
        outline.setRoundRect(0, 0, i, bottomSheetBehavior.parentHeight - this.topInset - bottomSheetBehavior.bottomOffset, this.radius);
    }
}
