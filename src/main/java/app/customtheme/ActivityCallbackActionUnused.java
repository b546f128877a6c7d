package app.customtheme;

import android.view.View;

/**
 * Branches of ActivityCallbackAction for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class ActivityCallbackActionUnused {

    /** Kind 0. */
    private static void kind0(Object obj, View view) {
        StickerCreateCustomThemeViewModel.onDeleteConfirmClick((StickerCreateCustomThemeViewModel) obj, view);
    }

    /** Kind 1. */
    private static void kind1(Object obj, View view) {
        StickerCreateCustomThemeViewModel.deleteChange((StickerCreateCustomThemeViewModel) obj, view);
    }
}
