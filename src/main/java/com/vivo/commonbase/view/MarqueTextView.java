/*
 * TextView that always reports itself focused, which lets a marquee ellipsize keep scrolling
 * without holding real input focus.
 */
package com.vivo.commonbase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueTextView extends TextView {
    public MarqueTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final boolean isFocused() {
        return true;
    }

    public void setFontWeight(int i) {
    }
    public MarqueTextView(Context context) {
        super(context);
    }
}
