/*
 * Runnable that makes one deferred adjustment to a VTabLayout, chosen by mode: it turns off
 * clipping on the tab strip, builds the hover effect, or repositions the hover targets.
 */
package app.tabs.anim;

import android.view.ViewGroup;
import android.view.ViewParent;

import app.analytics.DeviceHelper;

import com.torviria.widget.tabs.VTabLayout;
import com.vivo.widget.hover.HoverEffect;

public final class TabLayoutAction implements Runnable {

    public final int mode;

    public final VTabLayout tabLayout;

    public TabLayoutAction(VTabLayout vTabLayout, int mode) {
        this.mode = mode;
        this.tabLayout = vTabLayout;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.mode;
        VTabLayout vTabLayout = this.tabLayout;
        switch (mode) {
            case 0:
                // Turning off clipping on the strip, and on its parent when that parent is a
                // ViewGroup, lets the strip's children draw outside their own bounds. A parent
                // that is not a ViewGroup is left unchanged.
                TabIndicatorLayout effectEntry = vTabLayout.mTabStrip;
                effectEntry.setClipChildren(false);
                ViewParent parent = effectEntry.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).setClipChildren(false);
                    return;
                }
                return;
            case 1:
                vTabLayout.buildHoverEffect();
                return;
            default:
                // Any mode other than 0 or 1 lands here. It acts only when the device type is
                // tablet and a hover effect already exists; otherwise it returns without doing
                // anything.
                if (DeviceHelper.isDeviceType("tablet")) {
                    HoverEffect hoverEffect = vTabLayout.hoverEffect;
                    if (hoverEffect != null) {
                        hoverEffect.updateTargetsPosition(vTabLayout.mTabStrip);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
