package androidx.appcompat.widget;

import android.view.Gravity;
import android.view.ViewGroup;

/**
 * Layout params of a view placed in a toolbar: the gravity it sits at and its view type.
 */
public class ToolbarLayoutParams extends ViewGroup.MarginLayoutParams {

    /** Gravity of the view in the toolbar. */
    public int a = Gravity.START | Gravity.CENTER_VERTICAL;

    /** The view's type: 0 custom, 1 system, 2 expanded. */
    public int b = 0;

    public ToolbarLayoutParams(int width, int height) {
        super(width, height);
    }
}
