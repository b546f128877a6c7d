/*
 * Runs one fixed UI step on a ZendeDexFragment, chosen by the action code given at construction,
 * so a single Runnable type can be posted to handlers for every step. Step 0 prepares the
 * animation and schedules step 1 to play it, and step 3 shows a dialog built once and then reused.
 * Codes outside 0–4 refresh the fragment's state.
 */
package app.spatial;

import android.os.Handler;
import android.os.Looper;

import app.compat.DeviceTypeUtils;
import app.dialog.AlertDialogBuilder;

public final class ActionRunnable implements Runnable {
    public final int action;
    public final ZendeDexFragment fragment;

    public ActionRunnable(ZendeDexFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                ZendeDexFragment fragment = this.fragment;
                // Loads the resource, then holds it paused on frame 0 while the view fades in.
                // Playback starts only when the step-1 runnable fires 300 ms later on the main
                // thread.
                fragment.animationView.setAnimation(fragment.mAnimationResId);
                fragment.animationView.pauseAnimation();
                fragment.animationView.setProgress(0.0f);
                fragment.animationView.setFrame(0);
                ZendeDexFragment.fadeInView(fragment.animationView, null);
                new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(fragment, 1), 300L);
                return;
            }

            case 1: {
                ZendeDexFragment fragment = this.fragment;
                // Rewinds again right before playing so the animation starts from its first frame.
                fragment.animationView.setProgress(0.0f);
                fragment.animationView.setFrame(0);
                fragment.animationView.playAnimation();
                return;
            }
            case 2: {
                ZendeDexFragment fragment = this.fragment;
                ZendeDexFragment.fadeInView(fragment.descTitleView, null);
                return;
            }
            case 3: {
                ZendeDexFragment fragment = this.fragment;
                // The dialog is built once and cached in mDialog; later runs reuse it.
                if (fragment.mDialog == null) {
                    AlertDialogBuilder builder = new AlertDialogBuilder(fragment.context, -2);
                    // The title depends on whether the model is supported, and this is checked
                    // only when the dialog is first built. A reused dialog keeps its first title.
                    builder.setTitleRes(DeviceTypeUtils.isModelSupported(fragment.mModelId)
                            ? R.string.spatial_connect_loss_dialog_msg
                            : R.string.spatial_connect_loss_dialog_msg_enc);
                    builder.setPositiveButtonRes(R.string.common_btn_confirm, null);
                    fragment.mDialog = builder.create();
                }
                // The dialog is shown only when not already visible, so repeated posts of step 3
                // leave a single dialog on screen.
                if (!fragment.mDialog.isShowing()) {
                    fragment.mDialog.show();
                }
                return;
            }
            case 4:
                this.fragment.hideContainer(false);
                return;
            // Any code other than 0–4 ends up here.
            default:
                this.fragment.refreshState();
        }
    }
}
