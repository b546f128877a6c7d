/*
 * Scroll listener whose behaviour depends on kind. Kind 0 treats the target as a bottom-sheet
 * behavior and tells each registered sheet callback whether its nested scrolling child can still
 * scroll up. Any other kind treats the target as a tab layout and, on tablets with a hover effect,
 * resets the hover pointer and reschedules the layout's fade action. The target's type must match
 * kind, because the cast is unchecked until the listener runs.
 */
package app.sheet;

import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import app.analytics.DeviceHelper;
import app.tabs.anim.TabLayoutAction;
import app.tabs.anim.TabLayoutInternal;

import com.torviria.widget.sheet.VBottomSheetBehavior;
import com.torviria.widget.tabs.VTabLayout;
import com.vivo.widget.hover.HoverEffect;

import java.lang.ref.Reference;
import java.util.ArrayList;

public final class ScrollStateListener implements ViewTreeObserver.OnScrollChangedListener {
    public final int kind;

    public final Object target;

    public ScrollStateListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onScrollChanged() {
        switch (this.kind) {
            case 0:
                VBottomSheetBehavior bottomSheetBehavior = (VBottomSheetBehavior) this.target;
                ArrayList arrayList = bottomSheetBehavior.F;
                Reference reference = bottomSheetBehavior.nestedScrollingChildRef;
                // The child is held by reference and may already be gone; with no child, no
                // callback is notified.
                View view2 = reference != null ? (View) reference.get() : null;
                if (view2 != null) {
                    // canScrollVertically(-1) is true while content remains above, so a child
                    // scrolled to its top passes false to setSheetVisible.
                    for (int i = 0; i < arrayList.size(); i++) {
                        ((SheetCallback) arrayList.get(i)).setSheetVisible(view2.canScrollVertically(-1));
                        SheetCallback bottomSheetCallback = (SheetCallback) arrayList.get(i);
                        view2.canScrollVertically(1);
                        bottomSheetCallback.onSheetUpdate();
                    }
                    return;
                }
                return;
            default:
                TabLayoutInternal tabLayout = (VTabLayout) this.target;
                TabLayoutAction tabLayoutAction = tabLayout.fadeRunnable;
                Handler handler = tabLayout.uiHandler;
                if (DeviceHelper.isDeviceType("tablet")) {
                    HoverEffect hoverEffect = tabLayout.hoverEffect;
                    if (hoverEffect != null) {
                        hoverEffect.resetPointer(false);
                        // Removing before posting keeps a single pending fade, so a burst of
                        // scroll events keeps pushing it to 17 ms after the last event.
                        handler.removeCallbacks(tabLayoutAction);
                        handler.postDelayed(tabLayoutAction, 17L);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
