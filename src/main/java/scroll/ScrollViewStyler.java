package scroll;

import android.content.Context;
import android.widget.ScrollView;

/**
 * Sets up the scroll view that holds a dialog's long text.
 */
public final class ScrollViewStyler {

    private ScrollViewStyler() {
    }

    /** Shows the vertical scroll bar of scrollView when showScrollBar is set and hides it otherwise. */
    public static void setupScrollView(Context context, boolean showScrollBar, ScrollView scrollView) {
        if (scrollView == null) {
            return;
        }
        scrollView.setVerticalScrollBarEnabled(showScrollBar);
    }
}
