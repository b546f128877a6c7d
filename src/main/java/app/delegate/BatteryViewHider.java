/*
 * Runnable acting on a CustomImageAndBatteryView, where kind picks the action: kind 0 fades the
 * whole view in with no completion callback, and any other kind hides backPicView.
 */
package app.delegate;

import android.widget.ImageView;

import app.compat.AnimationUtils2;

import com.vivo.commonbase.view.CustomImageAndBatteryView;

public final class BatteryViewHider implements Runnable {
    public final int kind;
    public final CustomImageAndBatteryView view;

    public BatteryViewHider(CustomImageAndBatteryView customImageAndBatteryView, int i) {
        this.kind = i;
        this.view = customImageAndBatteryView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        CustomImageAndBatteryView customImageAndBatteryView = this.view;
        switch (i) {
            case 0:
                int i2 = CustomImageAndBatteryView.INITIAL_VALUE;
                AnimationUtils2.fadeIn(customImageAndBatteryView, null);
                return;
            default:
                ImageView imageView = customImageAndBatteryView.backPicView;
                if (imageView != null) {
                    // 8 is View.GONE; when backPicView is null the run does nothing at all.
                    imageView.setVisibility(8);
                    return;
                }
                return;
        }
    }
}
