package blur;

import com.torviria.core.utils.ResourceUtils;
import com.torviria.core.utils.ThemeUtils;
import com.torviria.widget.tabs.VTabLayout;

/**
 * Told whether a widget's blur could be applied, by kind; kind 7 is a VTabLayout, which falls
 * back to its plain background colour when the blur fails.
 */
public final class BlurCallback implements ThemeUtils.OnBlurResultListener {
    public final int kind;
    public final Object target;

    public BlurCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onBlurResult(boolean success) {
        switch (this.kind) {
            case 7: {
                VTabLayout layout = (VTabLayout) this.target;
                // Without blur the background colour set by setBackgroundColorResId is shown.
                if (!success && layout.backgroundColorResId != 0) {
                    layout.applyBackgroundDrawableColor(ResourceUtils.getColor(layout.getContext(), layout.backgroundColorResId));
                }
                return;
            }
            default:
                return;
        }
    }
}
