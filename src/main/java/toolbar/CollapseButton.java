/*
 * An image button that shows a toolbar's collapse icon and keeps two pairs of padding values, one
 * for left-to-right and one for right-to-left layout. The constructor reads both pairs once from
 * the toolbar's spacing styles. Whenever the button is attached to a window or its configuration
 * changes, it picks the pair for the toolbar's current layout direction and passes it to
 * WidgetViewUtils.e0. The icon can be set from a resource id or directly from a drawable.
 */
package toolbar;

import editlayout.MultiDelegate;
import editlayout.ToolbarStyles;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.widget.ImageButton;

import com.torviria.core.utils.WidgetViewUtils;
import com.torviria.widget.toolbar.VToolbar;

public final class CollapseButton extends ImageButton {
    public final VToolbar toolbar;
    public int collapseIconResId;
    public Drawable collapseIcon;
    public int startPadding = 0;
    public int endPadding = 0;
    public int rtlStartPadding = 0;
    public int rtlEndPadding = 0;

    public CollapseButton(Context context, VToolbar toolbar) {
        super(context, null, R.attr.vToolbarNavigationButtonStyle, 0);
        this.toolbar = toolbar;
        // The left-to-right pair comes from the toolbar's end spacing, and the right-to-left pair
        // below comes from its start spacing.
        int[] endSpacing = ToolbarStyles.getEndSpacing(toolbar);
        startPadding = endSpacing[0];
        endPadding = endSpacing[1];

        int[] startSpacing = ToolbarStyles.getStartSpacing(toolbar);
        rtlStartPadding = startSpacing[0];
        rtlEndPadding = startSpacing[1];
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        boolean rtl = toolbar.getLayoutDirection() == android.view.View.LAYOUT_DIRECTION_RTL;
        WidgetViewUtils.e0(this, rtl ? rtlStartPadding : startPadding, rtl ? rtlEndPadding : endPadding);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean rtl = toolbar.getLayoutDirection() == android.view.View.LAYOUT_DIRECTION_RTL;
        WidgetViewUtils.e0(this, rtl ? rtlStartPadding : startPadding, rtl ? rtlEndPadding : endPadding);
    }

    public void setCollapseIconResId(int collapseIconResId) {
        this.collapseIconResId = collapseIconResId;
        // Goes through setCollapseIcon so the field and the shown image stay in step. A direct
        // setCollapseIcon call leaves collapseIconResId as it was.
        this.collapseIcon = MultiDelegate.resolveDrawable(getContext(), this.collapseIconResId);
        setCollapseIcon(collapseIcon);
    }

    public void setCollapseIcon(Drawable collapseIcon) {
        this.collapseIcon = collapseIcon;
        setImageDrawable(collapseIcon);
    }

    public int getCollapseIconResId() {
        return collapseIconResId;
    }

    public Drawable getCollapseIcon() {
        return collapseIcon;
    }

}
