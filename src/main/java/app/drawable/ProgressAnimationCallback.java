/*
 * Reacts to the end of a progress bar's animation in one of three ways, chosen by mode. Mode 0
 * calls s() unless the bar's m0 flag is set. Mode 1 leaves indeterminate mode and applies values
 * stored on the bar. Any other mode sets the bar's visibility to its g field unless f is set.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.torviria.widget.components.progress.VProgressBar;

import app.progress.BaseProgressBar;

public final class ProgressAnimationCallback extends Animatable2Compat.AnimationCallback {
    public final int mode;
    public final VProgressBar progressBar;

    public ProgressAnimationCallback(VProgressBar vProgressBar, int mode) {
        super();
        this.mode = mode;
        this.progressBar = vProgressBar;
    }

    @Override
    public final void onAnimationEnd(Drawable drawable) {
        switch (this.mode) {
            case 0:
                VProgressBar vProgressBar = this.progressBar;
                if (!vProgressBar.m0) {
                    vProgressBar.s();
                    return;
                }
                return;
            case 1:
                BaseProgressBar progressBarBase = this.progressBar;
                progressBarBase.setIndeterminate(false);
                // The bar leaves indeterminate mode before the pendingProgress and pendingAnimate
                // values stored on it are applied.
                progressBarBase.applyProgress(progressBarBase.pendingProgress, progressBarBase.pendingAnimate);
                return;
            default:
                VProgressBar vProgressBar2 = this.progressBar;
                if (!vProgressBar2.f) {
                    vProgressBar2.setVisibility(vProgressBar2.g);
                    return;
                }
                return;
        }
    }
}
