/*
 * Animation-finished callback for a local picture view, whose integer action picks what happens
 * once the animation ends. Codes 0 and 1 load a pair of bitmaps from the UI's online bitmap helper
 * into the picture view and then fade the animated view back in. Any other code hands off to the
 * picture view's static click handler.
 */
package app.caltavo.ui;

import android.view.View;

import app.compat.AnimationCallback;
import app.compat.AnimationUtils2;
import com.android.vivo.tws.caltavo.bean.CaltaVoBitmapBean;
import com.android.vivo.tws.caltavo.bean.CaltaVoUI;
import com.android.vivo.tws.caltavo.utils.OnlineBitmapHelper;
import com.android.vivo.tws.caltavo.widgets.TwsCaltaVoLocalPicView;

public final class LocalPicClickListener implements AnimationCallback {
    public final int action;
    public final TwsCaltaVoLocalPicView picView;
    public final CaltaVoUI caltaVoUI;

    public LocalPicClickListener(TwsCaltaVoLocalPicView twsCaltaVoLocalPicView, CaltaVoUI caltaVoUI, int i) {
        this.action = i;
        this.picView = twsCaltaVoLocalPicView;
        this.caltaVoUI = caltaVoUI;
    }

    @Override // app.compat.AnimationCallback
    public final void onAnimationDone(View view) {
        TwsCaltaVoLocalPicView view2;
        CaltaVoUI caltaVoUI;
        OnlineBitmapHelper helper;
        OnlineBitmapHelper helper2;
        CaltaVoBitmapBean.BitmapBean bean;
        switch (this.action) {
            case 0:
                view2 = this.picView;
                caltaVoUI = this.caltaVoUI;
                helper = caltaVoUI.getOnlineBitmapHelper();
                // Code 0 pairs the change bitmap with the circle bitmap; a null bitmapBean passes
                // null for that slot.
                bean = helper.bitmapBean != null ? helper.bitmapBean.getChange() : null;
                helper2 = caltaVoUI.getOnlineBitmapHelper();
                view2.showBitmaps(bean, helper2.bitmapBean != null ? helper2.bitmapBean.getCircle() : null);
                // Fades in the view handed to this callback, with no follow-up callback.
                AnimationUtils2.fadeIn(view, null);
                return;
            case 1:
                view2 = this.picView;
                caltaVoUI = this.caltaVoUI;
                helper = caltaVoUI.getOnlineBitmapHelper();
                // Code 1 puts the connecting bitmap in both slots.
                bean = helper.bitmapBean != null ? helper.bitmapBean.getConnecting() : null;
                helper2 = caltaVoUI.getOnlineBitmapHelper();
                view2.showBitmaps(bean, helper2.bitmapBean != null ? helper2.bitmapBean.getConnecting() : null);
                AnimationUtils2.fadeIn(view, null);
                return;
            default:
                TwsCaltaVoLocalPicView.handleUiClick(this.picView, this.caltaVoUI, view);
                return;
        }
    }
}
