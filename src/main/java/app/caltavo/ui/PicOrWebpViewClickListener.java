/*
 * Animation-finished callback that swaps which child of a combined picture, webp and video view is
 * shown. Each action code hides one child, makes another visible and fades it in: 0 goes from
 * local picture to battery image, 1 from webp video to battery image, 2 from webp video to local
 * picture and 3 from local picture to webp video. Any other code repeats the webp-to-battery swap
 * and also logs it. A null child is skipped when visibility is set, but fadeIn still receives the
 * field as it is.
 */
package app.caltavo.ui;

import android.view.View;

import app.compat.AnimationCallback;
import app.compat.AnimationUtils2;
import com.android.vivo.tws.caltavo.widgets.TwsCaltaVoPicOrWebpOrVideoView;
import logutil.TwsLogUtils;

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
        // The hidden child is set to GONE, so it also gives up its layout space.
        switch (this.action) {
            case 0:
                // Visibility is set before fadeIn, so the target is already shown when its fade
                // starts.
                view2 = this.target;
                if (view2.localPicView != null) {
                    view2.localPicView.setVisibility(View.GONE);
                }
                if (view2.imageBatteryView != null) {
                    view2.imageBatteryView.setVisibility(View.VISIBLE);
                }
                AnimationUtils2.fadeIn(view2.imageBatteryView, (AnimationCallback) null);
                return;
            case 1:
                view2 = this.target;
                if (view2.webpVideoView != null) {
                    view2.webpVideoView.setVisibility(View.GONE);
                }
                if (view2.imageBatteryView != null) {
                    view2.imageBatteryView.setVisibility(View.VISIBLE);
                }
                AnimationUtils2.fadeIn(view2.imageBatteryView, (AnimationCallback) null);
                return;
            case 2:
                view2 = this.target;
                if (view2.webpVideoView != null) {
                    view2.webpVideoView.setVisibility(View.GONE);
                }
                if (view2.localPicView != null) {
                    view2.localPicView.setVisibility(View.VISIBLE);
                }
                AnimationUtils2.fadeIn(view2.localPicView, (AnimationCallback) null);
                return;
            case 3:
                view2 = this.target;
                if (view2.localPicView != null) {
                    view2.localPicView.setVisibility(View.GONE);
                }
                if (view2.webpVideoView != null) {
                    view2.webpVideoView.setVisibility(View.VISIBLE);
                }
                AnimationUtils2.fadeIn(view2.webpVideoView, (AnimationCallback) null);
                return;
            default:
                // Same steps as code 1; only the log line differs.
                view2 = this.target;
                if (view2.webpVideoView != null) {
                    view2.webpVideoView.setVisibility(View.GONE);
                }
                if (view2.imageBatteryView != null) {
                    view2.imageBatteryView.setVisibility(View.VISIBLE);
                }
                AnimationUtils2.fadeIn(view2.imageBatteryView, (AnimationCallback) null);
                // Logged under the combined view's tag rather than this listener's.
                TwsLogUtils.logInfo("TwsCaltaVoPicOrWebpOrVideoView",
                        "updateMelriLiaView applyAppearAnim mWebpView and setEarphoneViewUpdateOnline");
                return;
        }
    }
}
