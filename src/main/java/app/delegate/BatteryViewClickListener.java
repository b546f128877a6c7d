/*
 * Runs when an animation finishes and toggles the close control of a CustomImageAndBatteryView,
 * with kind choosing the branch: kind 0 hides the back picture and disables closeButton, and any
 * other kind makes closeButton clickable again.
 */
package app.delegate;

import android.view.View;
import android.widget.ImageView;

import app.compat.AnimationCallback;

import com.vivo.commonbase.view.CustomImageAndBatteryView;

public final class BatteryViewClickListener implements AnimationCallback {
    public final int kind;
    public final CustomImageAndBatteryView view;

    public BatteryViewClickListener(CustomImageAndBatteryView customImageAndBatteryView, int i) {
        this.kind = i;
        this.view = customImageAndBatteryView;
    }

    @Override // app.compat.AnimationCallback
    public final void onAnimationDone(View view) {
        switch (this.kind) {
            case 0:
                CustomImageAndBatteryView customImageAndBatteryView = this.view;
                ImageView imageView = customImageAndBatteryView.backPicView;
                if (imageView != null) {
                    // 8 is View.GONE, so the picture also stops taking layout space; a null
                    // backPicView is skipped.
                    imageView.setVisibility(8);
                }
                View view2 = customImageAndBatteryView.closeButton;
                if (view2 != null) {
                    view2.setClickable(false);
                    return;
                }
                return;
            default:
                // Other kinds leave backPicView as it is.
                View view3 = this.view.closeButton;
                if (view3 != null) {
                    view3.setClickable(true);
                    return;
                }
                return;
        }
    }
}
