package editlayout;

import android.view.View;

import com.torviria.core.utils.x_2;

import util.CommonUtils;

/**
 * Mode 0 re-lays out the edit layout. Any other mode moves accessibility focus.
 */
public final class ViewRunnable implements Runnable {
    public final int mode;
    public final VEditLayout view;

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
                if ((!ToolbarStyles.isViewAttachedTo(vEditLayout, vEditLayout.firstLabel) || CommonUtils.isBlankOrNull(x_2.m(vEditLayout.firstLabel) + "")) && !ToolbarStyles.isViewAttachedTo(vEditLayout, vEditLayout.accessoryView)) {
                    if (ToolbarStyles.isViewAttachedTo(vEditLayout, vEditLayout.secondLabel) && !CommonUtils.isBlankOrNull(x_2.m(vEditLayout.secondLabel) + "")) {
                        view = vEditLayout.secondLabel;
                    } else if (ToolbarStyles.isViewAttachedTo(vEditLayout, vEditLayout.thirdLabel) && !CommonUtils.isBlankOrNull(x_2.m(vEditLayout.thirdLabel) + "")) {
                        view = vEditLayout.thirdLabel;
                    }
                } else {
                    view = vEditLayout;
                }
                // When no view qualifies, neither the talkback refresh nor the event happens.
                if (view != null) {
                    VEditLayout.callRefreshTalkback(vEditLayout);
                    // 128 is AccessibilityEvent.TYPE_VIEW_HOVER_ENTER.
                    view.sendAccessibilityEvent(128);
                    return;
                }
                return;
        }
    }
}
