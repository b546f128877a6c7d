package com.vivo.tws.settings.home.widget;

import android.view.View;

import app.compat.AnimationCallback;

/**
 * Ends one side of a ResourceTipView cross-fade. The view that faded out is hidden the way
 * setDownloading checks for it next time (the button GONE, the progress bar INVISIBLE); the view
 * that faded in stays shown.
 */
public final class TipAnimCallback implements AnimationCallback {
    public final ResourceTipView tipView;
    public final int kind;

    public TipAnimCallback(ResourceTipView tipView, int kind) {
        this.tipView = tipView;
        this.kind = kind;
    }

    @Override // app.compat.AnimationCallback
    public void onAnimationDone(View view) {
        switch (this.kind) {
            case 0:
                // Button faded out in favour of the progress bar.
                this.tipView.button.setVisibility(View.GONE);
                return;
            case 2:
                // Progress bar faded out in favour of the button.
                this.tipView.progressBar.setVisibility(View.INVISIBLE);
                return;
            default:
                view.setVisibility(View.VISIBLE);
                return;
        }
    }
}
