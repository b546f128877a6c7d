/*
 * Public holder for a tip's close button, title, scroll view, and the extra width that TipsPopup
 * subtracts before capping the title width.
 */
package app.tips;

import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

public final class TipsContent {
    public ImageButton closeButton;
    public int extraWidth;
    public TextView title;
    public ScrollView scrollView;
}
