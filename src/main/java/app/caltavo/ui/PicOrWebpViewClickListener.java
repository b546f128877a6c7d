package app.caltavo.ui;

import android.view.View;

import app.compat.AnimationCallback;
import app.compat.AnimationUtils2;
import com.android.vivo.tws.caltavo.widgets.TwsCaltaVoPicOrWebpOrVideoView;
import logutil.TwsLogUtils;

/**
 * Animation-end callback that swaps which child is shown. 0 goes from local picture to battery, 1
 * from webp to battery, 2 from webp to local picture, and 3 from local picture to webp. Any other
 * code acts like 1 and also logs.
 */
public final class PicOrWebpViewClickListener implements AnimationCallback {
    public final int action;
    public final TwsCaltaVoPicOrWebpOrVideoView target;

    public PicOrWebpViewClickListener(TwsCaltaVoPicOrWebpOrVideoView twsCaltaVoPicOrWebpOrVideoView, int i) {
        this.action = i;
        this.target = twsCaltaVoPicOrWebpOrVideoView;
    }

    @Override // app.compat.AnimationCallback
    public final void onAnimationDone(View view) {
        TwsCaltaVoPicOrWebpOrVideoView view2;
        switch (this.action) {
            case 0:
                view2 = this.target;
                // Each child may be null, so each visibility change is guarded on its own.
                if (view2.mLocalPicView != null) {
                    // GONE rather than INVISIBLE, so the hidden child takes no layout space.
                    view2.mLocalPicView.setVisibility(View.GONE);
                }
                if (view2.mImageBatteryView != null) {
                    view2.mImageBatteryView.setVisibility(View.VISIBLE);
                }
                AnimationUtils2.fadeIn(view2.mImageBatteryView, (AnimationCallback) null);
                return;
            case 1:
                view2 = this.target;
                if (view2.mWebpView != null) {
                    view2.mWebpView.setVisibility(View.GONE);
                }
                if (view2.mImageBatteryView != null) {
                    view2.mImageBatteryView.setVisibility(View.VISIBLE);
                }
                AnimationUtils2.fadeIn(view2.mImageBatteryView, (AnimationCallback) null);
                return;
            case 2:
                view2 = this.target;
                if (view2.mWebpView != null) {
                    view2.mWebpView.setVisibility(View.GONE);
                }
                if (view2.mLocalPicView != null) {
                    view2.mLocalPicView.setVisibility(View.VISIBLE);
                }
                AnimationUtils2.fadeIn(view2.mLocalPicView, (AnimationCallback) null);
                return;
            case 3:
                view2 = this.target;
                if (view2.mLocalPicView != null) {
                    view2.mLocalPicView.setVisibility(View.GONE);
                }
                if (view2.mWebpView != null) {
                    view2.mWebpView.setVisibility(View.VISIBLE);
                }
                AnimationUtils2.fadeIn(view2.mWebpView, (AnimationCallback) null);
                return;
            // Same swap as case 1, plus a log line.
            default:
                view2 = this.target;
                if (view2.mWebpView != null) {
                    view2.mWebpView.setVisibility(View.GONE);
                }
                if (view2.mImageBatteryView != null) {
                    view2.mImageBatteryView.setVisibility(View.VISIBLE);
                }
                AnimationUtils2.fadeIn(view2.mImageBatteryView, (AnimationCallback) null);
                TwsLogUtils.logInfo("TwsCaltaVoPicOrWebpOrVideoView",
                        "updateMelriLiaView applyAppearAnim mWebpView and setEarphoneViewUpdateOnline");
                return;
        }
    }
}
