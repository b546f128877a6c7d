/*
 * Gives a bottom-sheet view its outline. When the version check passes and the sheet has a nonzero
 * side inset, the sheet's clipView does the clipping and the outline is left unset. Otherwise the
 * top corners are rounded, or a plain rectangle is used while the width or height is zero.
 */
package app.sheet;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.torviria.widget.sheet.VBottomSheetBehavior;
import com.vivo.ai.skillkit.client.ClientUtils;

public final class ExpandedOutlineProvider extends ViewOutlineProvider {
    public final View view;
    public final VBottomSheetBehavior sheet;
    public final int offset;

    public ExpandedOutlineProvider(VBottomSheetBehavior vBottomSheetBehavior, int i, View view) {
        this.sheet = vBottomSheetBehavior;
        this.offset = i;
        this.view = view;
    }

    @Override
    public final void getOutline(View v, Outline outline) {
        int j = v.getWidth();
        int i = v.getHeight();
        VBottomSheetBehavior bottomSheetBehavior = this.sheet;
        if (ClientUtils.isVersionAtLeast17(bottomSheetBehavior.context) && bottomSheetBehavior.horizontalInset != 0) {
            bottomSheetBehavior.clipView(this.offset, this.view);
        } else if (j > 0 && i > 0) {
            int radius = bottomSheetBehavior.cornerRadius;
            // Extending the outline one radius below the view hides the bottom corners: a 1080 by
            // 1500 view with radius 24 gives 0,0 to 1080,1524.
            outline.setRoundRect(0, 0, j, i + radius, radius);
        } else {
            outline.setRect(0, 0, j, i);
        }
    }
}
