package scan.listener;

import android.view.MotionEvent;
import android.view.View;

import com.vivo.tws.deepx.ui.CustomizedSoundEffectActivity;

/**
 * Touch feedback on a button, chosen by kind. 2 dims the reset button of the customised sound
 * effect while it is pressed and lets the activity set its alpha again once the touch ends. The
 * touch is never consumed, so the click still reaches the button's click listener.
 */
public final class ResetTouchListener implements View.OnTouchListener {

    public final Object owner;

    public final int kind;

    public ResetTouchListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (this.kind == 2) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                view.setAlpha(0.3f);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // The activity sets 0.3 when every band is at the flat default, else 1.0.
                ((CustomizedSoundEffectActivity) this.owner).updateApplyButton();
            }
        }
        return false;
    }
}
