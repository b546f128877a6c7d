package bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.torviria.widget.sheet.VBottomSheetBehavior;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Branches of PostedAction for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class PostedActionUnused {
    public int kind;
    public Object data;
    public Object view;
    public int value;

    /**
     * Used for kinds 0 and 1. Kind 0 needs a BottomSheetBehavior and kind 1 a
     * VBottomSheetBehavior. Any other kind reaches the default branch and casts data to Typeface,
     * which throws for a behavior.
     */
    public PostedActionUnused(CoordinatorLayout.Behavior data, View view, int value, int kind) {
        this.kind = kind;
        this.data = data;
        this.view = view;
        this.value = value;
    }

    public final void run() {
        switch (kind) {
            case 0:
                ((BottomSheetBehavior) data).A(value, (View) view);
                break;
            case 1:
                ((VBottomSheetBehavior) data).H(value, (View) view);
                break;
        }
    }
}
