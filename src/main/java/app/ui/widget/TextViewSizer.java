/*
 * Sizes a TextView placed in a FrameLayout: minimum width and height come from dimension
 * resources, an end margin goes on its existing layout params, and the text is centered.
 */
package app.ui.widget;

import android.content.res.Resources;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import pool.Consumer2;

/** TextView post-configuration consumer. Applies standard dimensions and gravity. */
public final class TextViewSizer implements Consumer2 {

    /**
     * The object must be a TextView that already has FrameLayout.LayoutParams, or a cast or the
     * margin call throws. The width uses getDimensionPixelSize, which rounds, while the height and
     * margin use getDimensionPixelOffset, which truncates.
     */
    @Override
    public final void accept(Object object) {
        TextView textView = (TextView) object;
        Resources resources = textView.getResources();
        int minWidth = resources.getDimensionPixelSize(R.dimen.minelin_checkbox_min_width);
        int minHeight = resources.getDimensionPixelOffset(R.dimen.minelin_checkbox_min_height);
        int horizontalMargin = resources.getDimensionPixelOffset(R.dimen.viewer_text_margin_h);
        textView.setMinimumWidth(minWidth);
        textView.setMinimumHeight(minHeight);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
        params.setMarginEnd(horizontalMargin);
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
    }
}
