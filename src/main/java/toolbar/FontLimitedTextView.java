/*
 * Text view subclass that builds its text layout as a CollapseTextViewLayout wired to
 * layoutCallback, and refreshes that layout after each measure pass.
 */
package toolbar;

import app.collapse.CollapseItem;
import app.collapse.CollapseTextViewLayout;

import android.content.Context;
import android.text.BoringLayout;
import android.text.Layout;

public final class FontLimitedTextView extends FontLimitedTextView2 {
    /**
     * Passed into each new layout, so a changed callback reaches only layouts created afterwards.
     */
    public CollapseItem layoutCallback;

    public FontLimitedTextView(Context context, int i) {
        super(context, i);
    }

    @Override
    public final void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        // Any other Layout type, or none, is left alone.
        Layout layout = getLayout();
        if (layout instanceof CollapseTextViewLayout) {
            ((CollapseTextViewLayout) layout).refreshLayout();
        }
    }

    @Override
    public final CollapseTextViewLayout createLayout(Layout layout, BoringLayout.Metrics metrics, BoringLayout.Metrics metrics2) {
        return new CollapseTextViewLayout(layout, this, layoutCallback);
    }
}
