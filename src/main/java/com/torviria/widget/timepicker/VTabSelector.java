package com.torviria.widget.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torviria.core.utils.SystemStyleConfig;

/**
 * A row of tabs (TabUnderlineView children), the selected one drawn in the selected text colour.
 */
public class VTabSelector extends LinearLayout {
    /** The context the selector was made with. */
    public final Context k;
    /** Text colour of the selected tab. */
    public int m;

    public VTabSelector(Context context) {
        this(context, null);
    }

    public VTabSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        k = context;
        m = SystemStyleConfig.d(context);
        setOrientation(HORIZONTAL);
    }

    /** Recolours the selected tab with the colour. */
    public static void a(VTabSelector selector, int color) {
        for (int i = 0; i < selector.getChildCount(); i++) {
            View child = selector.getChildAt(i);
            if (child instanceof TabUnderlineView && child.isSelected()) {
                TabUnderlineView tab = (TabUnderlineView) child;
                tab.selectedColor = color;
                tab.updateTextColor();
            }
        }
    }
}
