/*
 * Runnable that acts on a VEditLayout: mode 0 requests a layout, and any other mode sends an
 * accessibility event. In the second case it picks a target. The layout itself is chosen when the
 * center title is attached and its WidgetViewUtils.m value is not blank, or when a custom title is
 * attached. Otherwise it tries the left button group and then the right one, each only if attached
 * with a non-blank value. With no target nothing happens; otherwise refreshTalkback runs before
 * the event is sent.
 */
package editlayout;

import android.view.View;

import com.torviria.core.utils.WidgetViewUtils;

import util.CommonUtils;

public final class ViewRunnable implements Runnable {
    public final int mode;
    public final VEditLayout view;

    /**
     * 0 selects the layout request; any other value selects the accessibility path.
     */
    public ViewRunnable(VEditLayout vEditLayout, int mode) {
        this.mode = mode;
        this.view = vEditLayout;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.view.requestLayout();
                return;
            default:
                VEditLayout vEditLayout = this.view;
                View view = null;
                // Pick the view that should receive accessibility focus.
                if ((!ToolbarStyles.isViewAttachedTo(vEditLayout, vEditLayout.centerTitleView) || CommonUtils.isBlankOrNull(WidgetViewUtils.m(vEditLayout.centerTitleView) + "")) && !ToolbarStyles.isViewAttachedTo(vEditLayout, vEditLayout.customTitleView)) {
                    if (ToolbarStyles.isViewAttachedTo(vEditLayout, vEditLayout.leftButtonGroup) && !CommonUtils.isBlankOrNull(WidgetViewUtils.m(vEditLayout.leftButtonGroup) + "")) {
                        view = vEditLayout.leftButtonGroup;
                    } else if (ToolbarStyles.isViewAttachedTo(vEditLayout, vEditLayout.rightButtonGroup) && !CommonUtils.isBlankOrNull(WidgetViewUtils.m(vEditLayout.rightButtonGroup) + "")) {
                        view = vEditLayout.rightButtonGroup;
                    }
                } else {
                    // A title takes priority over the button groups, and the event then goes to
                    // the whole layout rather than to the title view.
                    view = vEditLayout;
                }
                if (view != null) {
                    vEditLayout.refreshTalkback();
                    view.sendAccessibilityEvent(128);
                    return;
                }
                return;
        }
    }
}
