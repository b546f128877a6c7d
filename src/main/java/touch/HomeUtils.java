package touch;

import android.view.MotionEvent;
import android.view.View;

import app.dialog.VDialog;

/**
 * Touch listener that hands a view's touches to its target. Kind 4: the dialog's bounds cover
 * view, whose touches go to VDialog.onTouchEvent (a tap outside the panel cancels the dialog).
 */
public final class HomeUtils implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public HomeUtils(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return ((VDialog) this.target).onTouchEvent(motionEvent);
    }
}
