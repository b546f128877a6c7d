/*
 * Animation-finished callback that routes to one of two static reset helpers of the stable text
 * view: code 0 resets the button state and any other code resets the button label. The view passed
 * to the callback is not used.
 */
package app.caltavo.ui;

import android.view.View;

import app.compat.AnimationCallback;
import com.android.vivo.tws.caltavo.widgets.TwsCaltaVoStableTextView;

public final class StableTextViewClickListener implements AnimationCallback {
    public final int action;
    public final TwsCaltaVoStableTextView textView;

    public StableTextViewClickListener(TwsCaltaVoStableTextView twsCaltaVoStableTextView, int i) {
        this.action = i;
        this.textView = twsCaltaVoStableTextView;
    }

    @Override // app.compat.AnimationCallback
    public final void onAnimationDone(View view) {
        switch (this.action) {
            case 0:
                TwsCaltaVoStableTextView.resetButtonState(this.textView);
                return;
            default:
                TwsCaltaVoStableTextView.resetButtonLabel(this.textView);
                return;
        }
    }
}
