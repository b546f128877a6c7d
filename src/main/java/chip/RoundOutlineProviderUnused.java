/*
 * Supplies a view's outline according to kind. Kind 0 takes the outline from the OptionItem in the
 * Chip's field e, or makes the outline fully transparent when that field is null. Any other kind
 * treats the stored view as a VCustomRoundRectLayout. When RoundCornerUtils.h returns false, it
 * sets a rounded rectangle over the whole view, using the layout's field a as the radius.
 */
package chip;

import android.graphics.Outline;
import android.view.View;

import com.google.android.material.chip.Chip;
import com.torviria.core.utils.RoundCornerUtils;

/**
 * Branches of RoundOutlineProvider for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class RoundOutlineProviderUnused {
    public int kind;
    public View view;

    public final void getOutline(View view, Outline outline) {
        switch (this.kind) {
            case 0:
                OptionItem optionItem = ((Chip) this.view).e;
                if (optionItem != null) {
                    optionItem.getOutline(outline);
                    return;
                } else {
                    outline.setAlpha(0.0f);
                    return;
                }
            default:
                // The size comes from the view passed in, while the layout and its field a come
                // from the stored view.
                int width3 = view.getWidth();
                int height3 = view.getHeight();
                com.torviria.widget.dialog.VCustomRoundRectLayout vCustomRoundRectLayout2 = (com.torviria.widget.dialog.VCustomRoundRectLayout) this.view;
                if (!RoundCornerUtils.h(outline, width3, height3, vCustomRoundRectLayout2.a, view)) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), vCustomRoundRectLayout2.a);
                    return;
                }
                return;
        }
    }
}
