/*
 * Manages a shadow object attached to the activity's decor view for a toolbar. canShowShadow gates
 * everything: shadowHost.C0 must be non-null with device 2, shadowEnabled must be true, and the
 * toolbar must be attached to a window. ensureShadowView creates shadowTarget lazily through
 * WidgetViewUtils.l, and scheduleShadowUpdate calls it before posting a delayed message 255 on the
 * handler. clearShadowTargets empties the three parallel lists and passes hostToolbar to the
 * shadow object's clearTargetsByParent. collectViews fills those lists, keeping them
 * index-aligned.
 */
package editlayout;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.PointerIcon;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.core.utils.WidgetViewUtils;
import com.torviria.core.utils.WidgetUtils;
import com.torviria.widget.toolbar.VToolbar;

import app.dispatch.MultiTargetHandler;
import app.grid.ResponsiveState;

import java.util.ArrayList;

public final class ToolbarShadow {
    /**
     * Static cache for the looked-up color resource; 0 means not yet resolved, so a lookup that
     * returns 0 is repeated on every call.
     */
    public static int shadowColorRes;
    public ArrayList heightList;
    public MultiTargetHandler handler;
    public VToolbarInternal shadowHost;
    public Object shadowTarget;
    public VToolbar toolbar;
    public VToolbar hostToolbar;
    public ArrayList viewList;
    public ArrayList widthList;
    public VEditLayout targetView;
    public boolean shadowEnabled;

    /**
     * Keeps the three lists parallel: entry i of each describes the same view, namely the view
     * itself and its measured width and height after conversion by CommonUtilsAliases.U. A null
     * view adds nothing, so alignment holds.
     */
    public static void collectViews(ArrayList list, ArrayList list2, ArrayList list3, View view) {
        if (view == null) {
            return;
        }
        view.setPointerIcon(PointerIcon.getSystemIcon(view.getContext(), 1000));
        list.add(view);
        list2.add(Integer.valueOf(com.bumptech.glide.CommonUtilsAliases.U(view.getContext(), view.getMeasuredWidth())));
        list3.add(Integer.valueOf(com.bumptech.glide.CommonUtilsAliases.U(view.getContext(), view.getMeasuredHeight())));
    }

    public final boolean canShowShadow() {
        ResponsiveState responsiveState = this.shadowHost.C0;
        // Short-circuit order matters: a null C0 returns false before device is read.
        return responsiveState != null && responsiveState.device == 2 && this.shadowEnabled && this.toolbar.isAttachedToWindow();
    }

    public final void ensureShadowView() {
        // Created at most once; while shadowTarget is non-null, later calls return immediately.
        if (this.shadowTarget != null || !canShowShadow()) {
            return;
        }
        Context context = this.toolbar.getContext();
        Activity activity = WidgetViewUtils.g(context);
        // With no Activity or no window, shadowTarget stays null and the next call tries again.
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        if (shadowColorRes == 0) {
            shadowColorRes = WidgetUtils.V(context, "minelin_shadow_light_background", "color", context.getPackageName());
        }
        this.shadowTarget = WidgetViewUtils.l(shadowColorRes, decorView);
    }

    public final void clearShadowTargets() {
        if (this.shadowTarget == null) {
            return;
        }
        this.viewList.clear();
        this.heightList.clear();
        this.widthList.clear();
        com.bumptech.glide.FontCallbackAndHelpers.y(this.shadowTarget, "clearTargetsByParent", new Class[]{View.class}, new Object[]{this.hostToolbar}, null);
    }

    public final void scheduleShadowUpdate() {
        Handler handler = this.handler;
        ensureShadowView();
        if (!canShowShadow() || this.shadowTarget == null) {
            return;
        }
        // Removing pending 255 messages before sending collapses rapid calls into one. For
        // example, calls at 0 ms and 60 ms leave a single message due at 160 ms.
        Message message = handler.obtainMessage(255);
        if (message != null) {
            handler.removeMessages(message.what);
            handler.sendMessageDelayed(message, 100);
        }
    }
}
